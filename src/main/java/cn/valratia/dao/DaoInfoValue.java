/*
 * Holds a DBOpenHelper on user.db built from the given Context, with the class's simple name as
 * tag.
 */
package cn.valratia.dao;

import android.content.Context;

public class DaoInfoValue {
    private static final String tag = DaoInfoValue.class.getSimpleName();
    private DBOpenHelper dbHelper;

    public DaoInfoValue(Context context) {
        dbHelper = new DBOpenHelper(context);
    }
}
