/*
 * Stores local user accounts in table infolocaluser. deleteAll empties the table, insertUser
 * writes one row per call, and loadAllUsers rebuilds an InfoLocalUser from each row. Each method
 * opens a database from the helper, logs the SQL it runs and closes the database before returning.
 * Booleans are written as 1 or 0 and read back by comparing with 1. This means the column names in
 * insertUser and loadAllUsers must stay in step.
 */
package cn.valratia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valratia.info.InfoLocalUser;
import com.brirovio.sina.libcommon.utils.UtilLog;

import java.util.ArrayList;

public class DaoUser {
	private DBOpenHelper dbHelper;
	private static final String tag = DaoUser.class.getSimpleName();

	public DaoUser(Context context) {
		dbHelper = new DBOpenHelper(context);
	}

	/**
	 * Removes every row in the table, for all users, with no filter.
	 */
	public void deleteAll() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		UtilLog.logInfo(tag, "delete from infolocaluser");

		db.execSQL("delete from infolocaluser");
		db.close();
	}

	/**
	 * Appends one row per call without checking for an existing user with the same aiUserId.
	 */
	public void insertUser(InfoLocalUser user) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		UtilLog.logInfo(tag,
				"insert into infolocaluser(aiUserId,apszNickName,ausPhotoNumber,mbSex,mlTotalOnlineTime,mwBirthdayYear,"
						+ "mbyBirthdayMonth,mbyBirthdayDay,mbyCountry,macProvince,macCity,macUserIntro,macUserEmotion,macUserBloodType,token,signtype,phone,password,lasttime,realname)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

		// The twenty placeholders take the twenty values in the same order as the column list.
		// isMbSex and isBang become 1 or 0, and isBang goes into the realname column.
		db.execSQL(
				"insert into infolocaluser(aiUserId,apszNickName,ausPhotoNumber,mbSex,mlTotalOnlineTime,mwBirthdayYear,"
						+ "mbyBirthdayMonth,mbyBirthdayDay,mbyCountry,macProvince,macCity,macUserIntro,macUserEmotion,macUserBloodType,token,signtype,phone,password,lasttime,realname)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new java.lang.Object[] { user.getAiUserId(),
								user.getApszNickName(),
								user.getAusPhotoNumber(), user.isMbSex() ? 1 : 0,
								user.getMlTotalOnlineTime(),
								user.getMwBirthdayYear(),
								user.getMbyBirthdayMonth(),
								user.getMbyBirthdayDay(), user.getMbyCountry(),
								user.getMacProvince(), user.getMacCity(),
								user.getMacUserIntro(), user.getMacUserEmotion(),
								user.getMacUserBloodType(), user.getToken(), user.getSignType(), user.getPhone(), user.getPassword(), user.getLoginTime(),user.isBang() ? 1 : 0 });
		db.close();
	}

	/**
	 * Builds one InfoLocalUser per row; an empty table gives an empty list, not null.
	 */
	public ArrayList<InfoLocalUser> loadAllUsers() {
		ArrayList<InfoLocalUser> users = new ArrayList<>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		UtilLog.logInfo(tag, "select * from infolocaluser");
		Cursor cursor = db.rawQuery("select * from infolocaluser", null);
		// The query has no order by, so the list follows whatever order the cursor returns.
		while (cursor.moveToNext()) {
			InfoLocalUser user = new InfoLocalUser();
			user.setAiUserId(cursor.getLong(cursor.getColumnIndex("aiUserId")));
			user.setApszNickName(cursor.getString(cursor
					.getColumnIndex("apszNickName")));
			user.setAusPhotoNumber(cursor.getInt(cursor
					.getColumnIndex("ausPhotoNumber")));
			// mlTotalOnlineTime is read back with getInt.
			user.setMlTotalOnlineTime(cursor.getInt(cursor
					.getColumnIndex("mlTotalOnlineTime")));
			user.setMwBirthdayYear(cursor.getInt(cursor
					.getColumnIndex("mwBirthdayYear")));
			// Month, day and country are narrowed to byte, so any stored value outside -128 to 127
			// wraps; for example 200 becomes -56.
			user.setMbyBirthdayMonth((byte) cursor.getInt(cursor
					.getColumnIndex("mbyBirthdayMonth")));
			user.setMbyBirthdayDay((byte) cursor.getInt(cursor
					.getColumnIndex("mbyBirthdayDay")));
			user.setMbyCountry((byte) cursor.getInt(cursor
					.getColumnIndex("mbyCountry")));
			user.setMacProvince(cursor.getString(cursor
					.getColumnIndex("macProvince")));
			user.setMacCity(cursor.getString(cursor.getColumnIndex("macCity")));
			user.setMacUserIntro(cursor.getString(cursor
					.getColumnIndex("macUserIntro")));
			user.setMacUserEmotion(cursor.getString(cursor
					.getColumnIndex("macUserEmotion")));
			user.setMacUserBloodType(cursor.getString(cursor
					.getColumnIndex("macUserBloodType")));
			user.setToken(cursor.getString(cursor.getColumnIndex("token")));
			// The realname column holds isBang as 1 or 0; any value other than 1 reads back as
			// false.
			user.setBang(cursor.getInt(cursor.getColumnIndex("realname")) == 1);
			user.setSignType(cursor.getInt(cursor
					.getColumnIndex("signtype")));
			user.setPhone(cursor.getString(cursor
					.getColumnIndex("phone")));
			user.setPassword(cursor.getString(cursor
					.getColumnIndex("password")));
			// The lasttime column holds the login time written by insertUser.
			user.setLoginTime(cursor.getLong(cursor
					.getColumnIndex("lasttime")));
			// Sex is restored from mbSex, true only when the stored value is 1.
			user.setMbSex(cursor.getInt(cursor.getColumnIndex("mbSex")) == 1);
			users.add(user);
		}
		cursor.close();
		
		db.close();
		
		return users;
	}
}
