/*
 * Holds a DBOpenHelper on user.db built from the given Context, with the class's simple name as
 * tag.
 */
package cn.valratia.dao;

import android.content.Context;

public class DaoInfoTheme {

    private DBOpenHelper dbHelper;
    private static final String tag = DaoInfoTheme.class.getSimpleName();

    public DaoInfoTheme(Context context) {
        dbHelper = new DBOpenHelper(context);
    }


}
