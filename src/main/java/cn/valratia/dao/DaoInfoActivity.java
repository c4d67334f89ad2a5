/*
 * Holds a DBOpenHelper on user.db built from the given Context; tag stores the class's simple
 * name.
 */
package cn.valratia.dao;

import android.content.Context;

public class DaoInfoActivity {
    private DBOpenHelper dbHelper;
    private static final String tag = DaoInfoActivity.class.getSimpleName();

    public DaoInfoActivity(Context context) {
        dbHelper = new DBOpenHelper(context);
    }
}
