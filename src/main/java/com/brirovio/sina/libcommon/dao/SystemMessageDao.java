/*
 * Stores system messages per user in the SystemMessage table, with every query, count and update
 * filtered on the aiUserId column. insert adds one row for a user, exists reports whether a
 * message id is already stored for that user, queryByUser reads messages back into SystemMessage
 * objects, and the read-status methods count or set the read flag.
 */
package com.brirovio.sina.libcommon.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirovio.sina.libcommon.info.SystemMessage;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageDao {
    private final DBOpenHelper dbHelper;

    public SystemMessageDao(Context context) {
        dbHelper = new DBOpenHelper(context);
    }

    /**
     * Returns null, not an empty list, when the database is not open or the user has no rows, so
     * callers must check for null.
     */
    public List<SystemMessage> queryByUser(long userId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (!db.isOpen()) {
            return null;
        }
        Cursor cursor = db.query("SystemMessage", null, "aiUserId = ?"
                , new String[]{String.valueOf(userId)}, null, null, null);
        if (null == cursor || cursor.getCount() <= 0) {
            db.close();
            return null;
        }
        List<SystemMessage> list = new ArrayList<>();
        // 只取最近的 100 条
        if (cursor.getCount() > 100) {
            cursor.move(cursor.getCount() - 100);
        }
        while (cursor.moveToNext()) {
            String sys_msg_id = cursor.getString(cursor.getColumnIndex("sys_msg_id"));
            String sys_msg_type = cursor.getString(cursor.getColumnIndex("sys_msg_type"));
            String sys_msg_time = cursor.getString(cursor.getColumnIndex("sys_msg_time"));
            // The read flag is fetched as text; below, only "1" or "true" count as read, and
            // anything else, including null, counts as unread.
            String sys_msg_read = cursor.getString(cursor.getColumnIndex("sys_msg_read"));
            String sys_msg_title = cursor.getString(cursor.getColumnIndex("sys_msg_title"));
            String sys_msg_content = cursor.getString(cursor.getColumnIndex("sys_msg_content"));
            String sys_msg_detail_url = cursor.getString(cursor.getColumnIndex("sys_msg_detail_url"));
            String sys_msg_img_url = cursor.getString(cursor.getColumnIndex("sys_msg_img_url"));
            // 布尔值以 1/0 存储
            list.add(new SystemMessage(sys_msg_time, sys_msg_id, sys_msg_type,
                    "1".equals(sys_msg_read) || "true".equals(sys_msg_read), sys_msg_title,
                    sys_msg_content, sys_msg_detail_url, sys_msg_img_url));
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Matches the read column against the text "1" or "0", counts the matching rows through the
     * cursor, and returns 0 if the database is not open.
     */
    public int countByReadStatus(long userId, boolean isRead) {
        int count = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (!db.isOpen()) {
            return count;
        }
        Cursor cursor = db.rawQuery("select * from SystemMessage where sys_msg_read = ? and aiUserId = ?",
                new String[]{isRead ? "1" : "0", String.valueOf(userId)});
        if (null != cursor) {
            count = cursor.getCount();
            cursor.close();
        }
        db.close();
        return count;
    }

    /**
     * A null id gives false without opening the database; otherwise any matching row gives true,
     * however many there are.
     */
    public boolean exists(String sys_msg_id, long userId) {
        if (null == sys_msg_id) return false;
        boolean found = false;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (!db.isOpen()) {
            return found;
        }
        Cursor cursor = db.rawQuery("select * from SystemMessage where sys_msg_id = ? and aiUserId = ?",
                new String[]{sys_msg_id, String.valueOf(userId)});
        if (null != cursor) {
            if (cursor.getCount() > 0) {
                found = true;
            }
            cursor.close();
        }
        db.close();
        return found;
    }

    /**
     * Sets the read flag on every message of the user at once, not on a single message.
     */
    public void updateReadStatus(long userId, boolean isRead) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (!db.isOpen()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("sys_msg_read", isRead);
        db.update("SystemMessage", values, "aiUserId = ?", new String[]{String.valueOf(userId)});
        db.close();
    }

    public void insert(SystemMessage message, long userId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (!db.isOpen()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("sys_msg_id", message.getSys_msg_id());
        values.put("sys_msg_type", message.getSys_msg_type());
        values.put("sys_msg_time", message.getSys_msg_time());
        values.put("sys_msg_read", message.isSys_msg_read());
        values.put("sys_msg_title", message.getSys_msg_title());
        values.put("sys_msg_content", message.getSys_msg_content());
        values.put("sys_msg_detail_url", message.getSys_msg_detail_url());
        values.put("sys_msg_img_url", message.getSys_msg_img_url());
        values.put("aiUserId", userId);
        // sys_msg_content is named as the column SQLite may set to null when values is empty; here
        // values always carries nine entries.
        db.insert("SystemMessage", "sys_msg_content", values);
        db.close();
    }
}
