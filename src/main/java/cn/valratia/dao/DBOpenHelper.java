/*
 * Opens the SQLite database user.db at schema version 10 and keeps its schema current. On first
 * open, SQLiteOpenHelper calls onCreate, which builds ten tables with CREATE TABLE IF NOT EXISTS.
 * When the stored version is lower, onUpgrade applies table and column steps chosen by the old
 * version, then reruns onCreate. That rerun adds only the tables still missing, because the IF NOT
 * EXISTS guard leaves existing tables and their columns as they are.
 */
package cn.valratia.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.valratia.info.InfoAnchorClass;

public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DBNAME = "user.db";
    /**
     * 数据库版本号
     */
    private static final int version = 10;

    /**
     * Passing version 10 makes SQLiteOpenHelper call onUpgrade on the next open of any database
     * stored at a lower version, so a schema change in onCreate needs a matching step there for
     * installed databases.
     */
    public DBOpenHelper(Context context) {
        super(context, DBNAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement uses IF NOT EXISTS, so rerunning this from onUpgrade leaves existing
        // tables as they are and adds no new columns to them.
        db.execSQL("CREATE TABLE IF NOT EXISTS user (_id integer primary key autoincrement, " +
                "apszNickName varchar(50), aiUserId varchar(50), ausPhotoNumber integer , password varchar(30), loginTime integer, email varchar(40), flat number(1))");
        db.execSQL("CREATE TABLE IF NOT EXISTS lateroom (_id integer primary key autoincrement, userid varchar(50), roomid varchar(50), roomname varchar(50)," +
                "picurl varchar(50),maxuser integer,cur_user integer,loginTime integer,lock number(1),column1 varchar(50),column2 varchar(50))");
        db.execSQL("CREATE TABLE IF NOT EXISTS roomtheme ( disp_order integer, father_id integer, has_son integer, if_hide integer, node_id integer," +
                " node_level integer, node_name varchar(50), pic_url varchar(150), root_id integer, allUser integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS infovalue ( p_order_id varchar(50), user_id integer, money integer, point integer, pay_type varchar(50)," +
                " insert_time varchar(50), pay_order_id varchar(50), agentid integer, agent_type integer, state varchar(50), pay_time varchar(50)," +
                " remark varchar(50), hall_id integer, cp_id varchar(50))");
        db.execSQL("CREATE TABLE IF NOT EXISTS infolocaluser ( aiUserId integer, apszNickName varchar(50), ausPhotoNumber integer, mbSex integer, " +
                "mlTotalOnlineTime integer, mwBirthdayYear integer, mbyBirthdayMonth integer, mbyBirthdayDay integer, mbyCountry integer, macProvince varchar(50)," +
                " macCity varchar(50), macUserIntro varchar(50), macUserEmotion varchar(50), macUserBloodType varchar(50), token varchar(50), signtype integer," +
                "phone varchar(20),password varchar(50), lasttime integer,realname integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS infoactivity ( id integer, name varchar(50), isShowed number(1), url varchar(200), pic varchar(200))");
        db.execSQL("CREATE TABLE IF NOT EXISTS advertising ( logourl varchar(50), updatetime varchar(50), siteUrlMd5 varchar(50))");
        db.execSQL("CREATE TABLE IF NOT EXISTS lateanchor ( userid varchar(50), anchor_id varchar(50), anchor_name varchar(50), room_id varchar(50)," +
                " anchor_picurl varchar(50), anchor_micindex integer, anchor_user_num integer, loginTime integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS gift_used ( gift_id integer, gift_time integer)");
        // Table and column names come from InfoAnchorClass constants, so renaming them there
        // changes the schema created here.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + InfoAnchorClass.TABLE_NAME
                + " ( "
                +InfoAnchorClass.VAR_CLASS_ID + " integer, "
                +InfoAnchorClass.VAR_CLASS_SORT + " integer, "
                +InfoAnchorClass.VAR_CLASS_NUM + " integer, "
                +InfoAnchorClass.VAR_CLASS_NAME + " varchar(50))");
    }

    /**
     * Worked paths: from 3, the missing tables are created, pic is added to infoactivity and the
     * login-column block is skipped; from 6, only the five login columns are added; from 9, only
     * onCreate runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Creates every table except user in the shapes listed here; tables that already exist
        // keep their old columns.
        if(oldVersion <= 3) {
            db.execSQL("CREATE TABLE IF NOT EXISTS lateroom (_id integer primary key autoincrement, userid varchar(50), roomid varchar(50), roomname varchar(50)," +
                    "picurl varchar(50),maxuser integer,cur_user integer,loginTime integer,lock number(1),column1 varchar(50),column2 varchar(50))");
            db.execSQL("CREATE TABLE IF NOT EXISTS roomtheme ( disp_order integer, father_id integer, has_son integer, if_hide integer, node_id integer," +
                    " node_level integer, node_name varchar(50), pic_url varchar(150), root_id integer, allUser integer)");
            db.execSQL("CREATE TABLE IF NOT EXISTS infovalue ( p_order_id varchar(50), user_id integer, money integer, point integer, pay_type varchar(50)," +
                    " insert_time varchar(50), pay_order_id varchar(50), agentid integer, agent_type integer, state varchar(50), pay_time varchar(50)," +
                    " remark varchar(50), hall_id integer, cp_id varchar(50))");
            // This form declares token, signtype, phone, password and lasttime itself; the ALTER
            // block below is limited to versions above 3, so a table created here does not get
            // those columns twice.
            db.execSQL("CREATE TABLE IF NOT EXISTS infolocaluser ( aiUserId integer, apszNickName varchar(50), ausPhotoNumber integer, mbSex integer, " +
                    "mlTotalOnlineTime integer, mwBirthdayYear integer, mbyBirthdayMonth integer, mbyBirthdayDay integer, mbyCountry integer, macProvince varchar(50)," +
                    " macCity varchar(50), macUserIntro varchar(50), macUserEmotion varchar(50), macUserBloodType varchar(50), " +
                    "token varchar(50), signtype varchar(20), " +
                    "phone varchar(20),password varchar(50), lasttime integer,realname integer)");
            // infoactivity is created here without pic; the oldVersion <= 4 step, which also
            // matches these versions, adds it next.
            db.execSQL("CREATE TABLE IF NOT EXISTS infoactivity ( id integer, name varchar(50), isShowed number(1), url varchar(50))");
            db.execSQL("CREATE TABLE IF NOT EXISTS advertising ( logourl varchar(50), updatetime varchar(50), siteUrlMd5 varchar(50))");
            db.execSQL("CREATE TABLE IF NOT EXISTS lateanchor ( userid varchar(50), anchor_id varchar(50), anchor_name varchar(50), room_id varchar(50),anchor_picurl varchar(50),anchor_micindex integer, anchor_user_num integer, loginTime integer)");
            db.execSQL("CREATE TABLE IF NOT EXISTS gift_used ( gift_id integer, gift_time integer)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + InfoAnchorClass.TABLE_NAME
                    + " ( "
                    +InfoAnchorClass.VAR_CLASS_ID + " integer, "
                    +InfoAnchorClass.VAR_CLASS_SORT + " integer, "
                    +InfoAnchorClass.VAR_CLASS_NUM + " integer, "
                    +InfoAnchorClass.VAR_CLASS_NAME + " varchar(50))");
        }
        if(oldVersion <= 4) {
            // SQLite's ALTER TABLE ADD COLUMN fails on a column that already exists, so this step
            // is limited to versions whose infoactivity lacks pic.
            db.execSQL("ALTER TABLE  infoactivity ADD COLUMN pic varchar(200)");
        }
        if(oldVersion > 3 && oldVersion <= 8) {
            // For versions 4 to 8, this adds the login columns to infolocaluser.
            db.execSQL("ALTER TABLE  infolocaluser ADD COLUMN token varchar(50)");
            db.execSQL("ALTER TABLE  infolocaluser ADD COLUMN signtype integer");
            db.execSQL("ALTER TABLE  infolocaluser ADD COLUMN phone varchar(20)");
            db.execSQL("ALTER TABLE  infolocaluser ADD COLUMN password varchar(50)");
            db.execSQL("ALTER TABLE  infolocaluser ADD COLUMN lasttime integer");
        }
        // Runs last so that any table no step above covers, such as user, exists once the upgrade
        // ends.
        onCreate(db);
    }

}
