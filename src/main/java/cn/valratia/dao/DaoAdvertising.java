/*
 * Holds a DBOpenHelper on user.db built from the given Context; tag stores the class's simple
 * name.
 */
package cn.valratia.dao;

import android.content.Context;

public class DaoAdvertising {
    private DBOpenHelper dbHelper;
    private static final String tag = DaoAdvertising.class.getSimpleName();

    public DaoAdvertising(Context context) {
        dbHelper = new DBOpenHelper(context);
    }
}
