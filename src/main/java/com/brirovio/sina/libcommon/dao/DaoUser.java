/*
 * Reads, writes and clears rows of the infolocaluser table, mapping each row to and from an
 * InfoLocalUser. Each public method gets its own database handle from the helper and closes it
 * before returning, so no connection is held between calls. Boolean fields are kept as integers:
 * insert writes 1 or 0, and queryAll treats only 1 as true.
 */
package com.brirovio.sina.libcommon.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.utils.UtilLog;

import java.util.ArrayList;

public class DaoUser {
    private final static String TAG = DaoUser.class.getSimpleName();
    /**
     * Every method takes a fresh readable or writable handle from this helper and closes that
     * handle itself.
     */
    private final DBOpenHelper dbHelper;

    public DaoUser(Context context) {
        dbHelper = new DBOpenHelper(context);
    }

    /**
     * Removes every stored user row with no condition; the table stays, so a later insert or
     * queryAll works at once.
     */
    public void clearAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        UtilLog.d(TAG, "delete from infolocaluser");
        db.execSQL("delete from infolocaluser");
        db.close();
    }

    /**
     * Returns one InfoLocalUser per row in cursor order, or an empty list when the table has no
     * rows; it never returns null. Columns are looked up by name, so the table's column order does
     * not matter here.
     */
    public ArrayList<InfoLocalUser> queryAll() {
        ArrayList<InfoLocalUser> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        UtilLog.d(TAG, "select * from infolocaluser");
        Cursor cursor = db.rawQuery("select * from infolocaluser", null);
        // 返回的是查询到结果的指针，需要moveToNext获取记录内容值
        while (cursor.moveToNext()) {
            InfoLocalUser user = new InfoLocalUser();
            user.setAiUserId(cursor.getLong(cursor.getColumnIndex("aiUserId")));
            user.setApszNickName(cursor.getString(cursor.getColumnIndex("apszNickName")));
            user.setAusPhotoNumber(cursor.getInt(cursor.getColumnIndex("ausPhotoNumber")));
            user.setMlTotalOnlineTime(cursor.getInt(cursor.getColumnIndex("mlTotalOnlineTime")));
            user.setMwBirthdayYear(cursor.getInt(cursor.getColumnIndex("mwBirthdayYear")));
            // These values are read as int and narrowed to byte, which keeps only the low 8 bits;
            // a stored 300 would come back as 44.
            user.setMbyBirthdayMonth((byte) cursor.getInt(cursor.getColumnIndex("mbyBirthdayMonth")));
            user.setMbyBirthdayDay((byte) cursor.getInt(cursor.getColumnIndex("mbyBirthdayDay")));
            user.setMbyCountry((byte) cursor.getInt(cursor.getColumnIndex("mbyCountry")));
            user.setMacProvince(cursor.getString(cursor.getColumnIndex("macProvince")));
            user.setMacCity(cursor.getString(cursor.getColumnIndex("macCity")));
            user.setMacUserIntro(cursor.getString(cursor.getColumnIndex("macUserIntro")));
            user.setMacUserEmotion(cursor.getString(cursor.getColumnIndex("macUserEmotion")));
            user.setMacUserBloodType(cursor.getString(cursor.getColumnIndex("macUserBloodType")));
            user.setToken(cursor.getString(cursor.getColumnIndex("token")));
            // realname feeds the bang flag: only 1 gives true, and any other number, such as 0 or
            // 2, gives false.
            int realname = cursor.getInt(cursor.getColumnIndex("realname"));
            user.setBang(realname == 1 ? true : false);
            user.setSignType(cursor.getInt(cursor.getColumnIndex("signtype")));
            user.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            user.setBindPhone(cursor.getString(cursor.getColumnIndex("bindPhone")));
            user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
            user.setLoginTime(cursor.getLong(cursor.getColumnIndex("lasttime")));

            int mbSex = cursor.getInt(cursor.getColumnIndex("mbSex"));
            user.setMbSex(mbSex == 1);
            user.setCountryCode(cursor.getString(cursor.getColumnIndex("country_code")));
            user.setLanguageCode(cursor.getString(cursor.getColumnIndex("language_code")));
            list.add(user);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Adds one row with bound parameters. The 23 column names, the 23 placeholders and the 23
     * array values are matched by position, so a new field must be added at the same place in all
     * three.
     */
    public void insert(InfoLocalUser user) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "insert into infolocaluser(" +
                "aiUserId," +
                "apszNickName," +
                "ausPhotoNumber," +
                "mbSex," +
                "mlTotalOnlineTime," +
                "mwBirthdayYear," +
                "mbyBirthdayMonth," +
                "mbyBirthdayDay," +
                "mbyCountry," +
                "macProvince," +
                "macCity," +
                "macUserIntro," +
                "macUserEmotion," +
                "macUserBloodType," +
                "token," +
                "signtype," +
                "phone," +
                "bindPhone," +
                "password," +
                "lasttime," +
                "realname," +
                "country_code," +
                "language_code" +
                ") values(" +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?," +
                "?" +
                ")";
        // Only the statement text with its placeholders is logged, so bound values such as the
        // password and token do not appear.
        UtilLog.d(TAG, sql);
        // Booleans become 1 or 0 here so that queryAll can read them back with its equals-1 test.
        db.execSQL(sql, new Object[]{
                user.getAiUserId(),
                user.getApszNickName(),
                user.getAusPhotoNumber(),
                user.isMbSex() ? 1 : 0,
                user.getMlTotalOnlineTime(),
                user.getMwBirthdayYear(),
                user.getMbyBirthdayMonth(),
                user.getMbyBirthdayDay(),
                user.getMbyCountry(),
                user.getMacProvince(),
                user.getMacCity(),
                user.getMacUserIntro(),
                user.getMacUserEmotion(),
                user.getMacUserBloodType(),
                user.getToken(),
                user.getSignType(),
                user.getPhone(),
                user.getBindPhone(),
                user.getPassword(),
                user.getLoginTime(),
                user.isBang() ? 1 : 0,
                user.getCountryCode(),
                user.getLanguageCode()
        });
        db.close();
    }

}
