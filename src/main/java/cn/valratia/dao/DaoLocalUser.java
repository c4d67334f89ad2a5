/*
 * Holds a database helper for the given context; defines no queries.
 */
package cn.valratia.dao;

import android.content.Context;

public class DaoLocalUser {
	private DBOpenHelper dbHelper;

	public DaoLocalUser(Context context) {
		dbHelper = new DBOpenHelper(context);
	}


}
