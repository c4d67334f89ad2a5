/*
 * Keeps a per-user list of recently viewed anchors in table lateanchor and mirrors each insert
 * into the shared collections in Constant. Every method opens a database from the one helper and
 * works out the user id: the logged-in user's id, or the fixed id while Constant.isReady(). It
 * then runs one statement filtered by that id and closes the database before returning.
 * insertAnchor and updateAnchor stamp loginTime with the current clock; isOverLimit counts rows,
 * and deleteOldest picks its rows by the minimum of that column.
 */
package cn.valratia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valratia.info.InfoAnchor;
import cn.valratia.manager.AppKernelManager;
import cn.valratia.util.Constant;
import com.brirovio.sina.libcommon.utils.UtilLog;

import java.util.Date;

public class DaoLateAnchor {
	private DBOpenHelper dbHelper;
	private static final String tag = DaoLateAnchor.class.getSimpleName();

	public DaoLateAnchor(Context context){
		dbHelper = new DBOpenHelper(context);
	}

	/**
	 * Returns the first row matching both the anchor id and the resolved user, or null when there
	 * is none; the anchor id is bound as text, so 1024 is passed as "1024".
	 */
	public InfoAnchor findAnchor(long anchorId){
		InfoAnchor anchor = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		long userId = AppKernelManager.localUserInfo.getAiUserId();
		// a fixed user id replaces the logged-in one while Constant.isReady()
		if (Constant.isReady()){
			userId = 3L;
		}
		String sql = "select * from lateanchor where anchor_id = ? and userid = "+userId;
		UtilLog.logInfo(tag, sql);
		Cursor cursor = db.rawQuery(sql, new String [] { anchorId + "" });
		// Only one row is read, and an empty cursor makes moveToNext false, leaving anchor null.
		if (cursor.moveToNext()) {
			anchor = new InfoAnchor();
			anchor.setM_i64AnchorID(cursor.getLong(cursor
					.getColumnIndex("anchor_id")));
			anchor.setmRoomID(cursor.getInt(cursor.getColumnIndex("room_id")));
			anchor.setmNickName(cursor.getString(cursor
					.getColumnIndex("anchor_name")));
			anchor.setmMicIndex(cursor.getInt(cursor
					.getColumnIndex("anchor_micindex")));
			anchor.setmPhotoUrl(cursor.getString(cursor
					.getColumnIndex("anchor_picurl")));
			anchor.setmAudienceNum(cursor.getInt(cursor
					.getColumnIndex("anchor_user_num")));
			anchor.setmLoginTime(cursor.getLong(cursor
					.getColumnIndex("loginTime")));
		}
		// The cursor is closed before the database that produced it.
		cursor.close();
		db.close();
		return anchor;
	}

	/**
	 * Adds a new row without looking for an existing one for the same anchor and user.
	 */
	public void insertAnchor(InfoAnchor anchor) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long userId = AppKernelManager.localUserInfo.getAiUserId();
		if (Constant.isReady()){
			userId = 3L;
		}
		String sql = "insert into lateanchor(userid,anchor_id,room_id,anchor_picurl,anchor_name,anchor_micindex,anchor_user_num,loginTime) values(?,?,?,?,?,?,?,?)";
		UtilLog.logInfo(tag, sql);
		// The same millis value is written to the row and set on the object, so the in-memory
		// anchor and the stored row agree on loginTime.
		Date date = new Date();
		long millis = date.getTime();
		db.execSQL(sql , new java.lang.Object[]{userId,anchor.getM_i64AnchorID(),anchor.getmRoomID(),anchor.getmPhotoUrl(),anchor.getmNickName(),anchor.getmMicIndex(),anchor.getmAudienceNum(),millis });
		anchor.setmLoginTime(millis);
		// Removing an equal entry before adding moves it to the end of Constant.anchorList rather
		// than listing it twice; which entries count as equal is decided by InfoAnchor.equals.
		if (Constant.anchorList.contains(anchor)){
			Constant.anchorList.remove(anchor);
		}
		Constant.anchorList.add(anchor);
		// Keyed by the anchor id as a decimal string, so id 1024 is stored under "1024" and
		// replaces any earlier anchor with that id.
		Constant.anchorByName.put(String.valueOf(anchor.getM_i64AnchorID()),anchor);
		db.close();
	}

	public boolean isOverLimit() {
		boolean flag = false;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		long userId = AppKernelManager.localUserInfo.getAiUserId();
		if (Constant.isReady()){
			userId = 3L;
		}
		String sql = "select count(*) from lateanchor where userid = "+userId;
		UtilLog.logInfo(tag, sql);
		Cursor cursor = db.rawQuery(sql, null);
		// count(*) always yields one row, holding 0 when the user has no entries, so moveToFirst
		// has a row to land on; 20 rows gives 20 > 19 and true, 19 rows gives false.
		cursor.moveToFirst();
		System.out.println("cursor.getLong(0): " + cursor.getLong(0));
		// more than 19 stored entries
		if (cursor.getLong(0) > 19) {
			flag = true;
		} else {
			flag = false;
		}
		cursor.close();
		db.close();
		return flag;
	}

	/**
	 * 删除数据
	 */
	public void deleteOldest() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long userId = AppKernelManager.localUserInfo.getAiUserId();
		if (Constant.isReady()){
			userId = 3L;
		}
		// Deletes this user's rows whose loginTime equals the smallest loginTime in lateanchor;
		// several rows sharing that time are all removed.
		String sql = "delete from lateanchor where loginTime in (select min(loginTime) from lateanchor) and userid = "+userId;
		UtilLog.logInfo(tag, sql);

		db.execSQL(sql, new Object[] {});
		db.close();
	}

	/**
	 * Rewrites the name, mic index, audience count and loginTime of the matching row; room id and
	 * photo url stay as stored, and neither the passed object nor the Constant collections change.
	 * No matching row means nothing changes.
	 */
	public void updateAnchor(InfoAnchor anchor) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long userId = AppKernelManager.localUserInfo.getAiUserId();

		if (Constant.isReady()){
			userId = 3L;
		}
		String sql = "update lateanchor set anchor_name = ? , anchor_micindex = ? , loginTime = ? , anchor_user_num = ? where anchor_id = ? and userid = "+userId;
		UtilLog.logInfo(tag, sql);
		Date date = new Date();
		long millis = date.getTime();

		// The values must follow the placeholder order: name, mic index, time, audience count,
		// then the anchor id for the where clause.
		db.execSQL(sql,
				new java.lang.Object[] { (anchor.getmNickName()),anchor.getmMicIndex(),millis,anchor.getmAudienceNum(),anchor.getM_i64AnchorID() });
		db.close();
	}
}
