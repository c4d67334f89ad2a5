/*
 * Does for rooms what the anchor store does: it finds, inserts, counts, evicts and updates rows of
 * lateroom for the resolved user id, and appends each insert to Constant.roomList. The
 * synchronized lock is this DaoLateRoom instance, so the serialisation only covers calls made
 * through the same object. A separate instance would build its own helper and take its own lock.
 */
package cn.valratia.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valratia.info.InfoRoom;
import cn.valratia.manager.AppKernelManager;
import cn.valratia.util.Constant;
import com.brirovio.sina.libcommon.utils.UtilLog;

import java.util.Date;

/**
 * Stores recently visited rooms per local user in table lateroom, with the same per-call open and
 * close pattern as the anchor table; one call at a time, since each call closes the database that
 * another (a room login's write thread) may be reading.
 */
public class DaoLateRoom {
	private DBOpenHelper dbHelper;
	private static final String tag = DaoLateRoom.class.getSimpleName();

	public DaoLateRoom(Context context){
		dbHelper = new DBOpenHelper(context);
	}

	/**
	 * Returns the room stored for this id and user, or null when no row matches.
	 */
	public synchronized InfoRoom findRoom(long roomId){
		InfoRoom room = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		long userId = AppKernelManager.localUserInfo.getAiUserId();

		// a fixed user id replaces the logged-in one while Constant.isReady()
		if (Constant.isReady()){
			userId = 3L;
		}
		String sql = "select * from lateroom where roomid = ? and userid = "+userId;
		UtilLog.logInfo(tag, sql);
		// The room id is bound as a string argument, while the user id is placed into the SQL
		// text.
		Cursor cursor = db.rawQuery(sql, new String [] { roomId + "" });
		// Only the first matching row is turned into an InfoRoom.
		if (cursor.moveToNext()) {
			room = new InfoRoom();
			room.setId(cursor.getLong(cursor
					.getColumnIndex("roomid")));
			room.setName(cursor.getString(cursor.getColumnIndex("roomname")));
			room.setPicUrl(cursor.getString(cursor
					.getColumnIndex("picurl")));
			room.setMaxUser(cursor.getInt(cursor
					.getColumnIndex("maxuser")));
			room.setCur_user(cursor.getInt(cursor
					.getColumnIndex("cur_user")));
			// The lock column is read as an int and passed to setLock unchanged.
			room.setLock(cursor.getInt(cursor
					.getColumnIndex("lock")));
			room.setmLoginTime(cursor.getLong(cursor
					.getColumnIndex("loginTime")));
		}
		cursor.close();
		db.close();
		return room;
	}

	/**
	 * Adds a new row each call, even if one already exists for this room and user.
	 */
	public synchronized void insertRoom(InfoRoom room) {
		// The whole room is logged before anything is written.
		UtilLog.logInfo(tag, "save---------" + room.toString());
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long userId = AppKernelManager.localUserInfo.getAiUserId();
		if (Constant.isReady()){
			userId = 3L;
		}
		String sql = "insert into lateroom(userid,roomid,roomname,picurl,maxuser,cur_user,lock,loginTime) values(?,?,?,?,?,?,?,?)";
		UtilLog.logInfo(tag, sql);
		Date date = new Date();
		// One timestamp serves as both the stored loginTime and the object's login time, so the
		// two match.
		long millis = date.getTime();
		db.execSQL(sql , new java.lang.Object[]{userId,room.getId(),room.getName(),room.getPicUrl(),room.getMaxUser(),room.getCur_user(),room.getLock(),millis });
		room.setmLoginTime(millis);
		// Removing an equal room before adding moves it to the end of Constant.roomList; unlike
		// the anchor store, no lookup map is updated here.
		if (Constant.roomList.contains(room)){
			Constant.roomList.remove(room);
		}
		Constant.roomList.add(room);
		db.close();
	}

	public synchronized boolean isOverLimit() {
		boolean flag = false;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		long userId = AppKernelManager.localUserInfo.getAiUserId();
		if (Constant.isReady()){
			userId = 3L;
		}
		String sql = "select count(*) from lateroom where userid = "+userId;
		UtilLog.logInfo(tag, sql);
		Cursor cursor = db.rawQuery(sql, null);
		// count(*) always returns exactly one row, which is 0 when nothing is stored; the check is
		// true from 20 rows upward.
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
	public synchronized void deleteOldest() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long userId = AppKernelManager.localUserInfo.getAiUserId();
		if (Constant.isReady()){
			userId = 3L;
		}
		// Removes this user's rows whose loginTime equals the smallest loginTime in the whole
		// lateroom table; ties are all deleted.
		String sql = "delete from lateroom where loginTime in (select min(loginTime) from lateroom) and userid = "+userId;
		UtilLog.logInfo(tag, sql);

		db.execSQL(sql, new Object[] {});
		db.close();
	}

	/**
	 * Refreshes the capacity, current user count, lock and loginTime of the matching row; name and
	 * picture url are left as stored.
	 */
	public synchronized void updateRoom(InfoRoom room) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long userId = AppKernelManager.localUserInfo.getAiUserId();
		if (Constant.isReady()){
			userId = 3L;
		}
		String sql = "update lateroom set maxuser = ? , cur_user = ? , lock = ? , loginTime = ? where roomid = ? and userid = "+userId;
		UtilLog.logInfo(tag, sql);
		Date date = new Date();
		long millis = date.getTime();

		// The values line up with the placeholders: maxuser, cur_user, lock, time, then the room
		// id used in the where clause.
		db.execSQL(sql,
				new java.lang.Object[] { (room.getMaxUser()),room.getCur_user(),room.getLock(),millis,room.getId() });
		db.close();
	}
}
