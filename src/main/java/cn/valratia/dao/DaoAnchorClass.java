/*
 * Holds a DBOpenHelper on user.db built from the given Context.
 */
package cn.valratia.dao;

import android.content.Context;

public class DaoAnchorClass {
    private DBOpenHelper dbHelper;
    public DaoAnchorClass(Context context) {
        dbHelper = new DBOpenHelper(context);
    }
}
