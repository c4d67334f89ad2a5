/*
 * Creates the app's SQLite file zhibo.db with two tables: the user table infolocaluser and
 * SystemMessage, whose rows each carry an aiUserId. SQLiteOpenHelper calls onCreate on the first
 * open and onUpgrade when the stored version is lower than version. Both paths run the same CREATE
 * TABLE IF NOT EXISTS statements.
 */
package com.brirovio.sina.libcommon.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Schema of the local store: the signed-in users (DaoUser) and the system messages
 * (SystemMessageDao). Raising version causes onUpgrade to run on existing installs.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DBNAME = "zhibo.db";
    /**
     * 数据库版本号
     */
    private static final int version = 1;

    /**
     * Nothing is opened yet; SQLiteOpenHelper creates or opens the file on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public DBOpenHelper(Context context) {
        super(context, DBNAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Neither table declares a primary key or a unique column, so the schema accepts several
        // rows with the same aiUserId.
        db.execSQL("CREATE TABLE IF NOT EXISTS infolocaluser ( aiUserId integer, apszNickName varchar(50), ausPhotoNumber integer, mbSex integer, " +
                "mlTotalOnlineTime integer, mwBirthdayYear integer, mbyBirthdayMonth integer, mbyBirthdayDay integer, mbyCountry integer, macProvince varchar(50)," +
                " macCity varchar(50), macUserIntro varchar(50), macUserEmotion varchar(50), macUserBloodType varchar(50), token varchar(50), signtype integer," +
                "phone varchar(20), bindPhone varchar(20), password varchar(50), lasttime integer, realname integer, country_code varchar(10), language_code varchar(20))");
        db.execSQL("CREATE TABLE IF NOT EXISTS SystemMessage ( aiUserId integer, sys_msg_id varchar(50), sys_msg_type varchar(10), sys_msg_time varchar(20)," +
                " sys_msg_read integer, sys_msg_title varchar(100), sys_msg_content text, sys_msg_detail_url varchar(200), sys_msg_img_url varchar(200))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Re-runs onCreate; because of IF NOT EXISTS, existing tables keep their columns and rows,
        // and only a missing table is created.
        onCreate(db);
    }

}
