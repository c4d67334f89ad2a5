/*
 * Tracks recently used gifts in gift_used as pairs of gift_id and last-use time, and mirrors new
 * entries into an in-memory list of often-used gifts. saveGift ties these steps together: it looks
 * the gift up with findGift, then either refreshes its time or trims the table and inserts a row.
 * Returned gifts come from the current room's gift map, keyed by the id as a decimal string.
 */
package cn.valratia.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valratia.info.InfoGift;
import cn.valratia.manager.AppKernelManager;
import cn.valratia.util.Constant;
import cn.valratia.zhiboentity.ZhiboGift;
import com.brirovio.sina.libcommon.utils.UtilLog;

public class DaoGiftUsed {
    private DBOpenHelper dbHelper;

    public DaoGiftUsed(Context context) {
        super();
        dbHelper = new DBOpenHelper(context);
    }

    /**
     * Counts every row of gift_used by loading them into a cursor and reading getCount.
     */
    private int getGiftUsedCount() {
        int count = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select * from gift_used";
        UtilLog.logInfo("DaoGiftUsed",sql);
        Cursor rawQuery = db.rawQuery("select * from gift_used", null);
        count = rawQuery.getCount();
        rawQuery.close();
        return count;
    }

    /**
     * 查找是否使用过礼品
     */
    public synchronized InfoGift findGift(long giftID) {
        // Returns null when no row matches. When a row exists and the room's gift map is present,
        // the result is that map's entry for the id; the empty InfoGift is returned only when the
        // map is null.
        InfoGift infoGift = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select * from gift_used where gift_id = ?";
        UtilLog.logInfo("DaoGiftUsed",sql);
        Cursor rawQuery = db.rawQuery(sql, new String[]{giftID + ""});
        if (rawQuery.moveToNext()){
            infoGift = new InfoGift();
            if(AppKernelManager.localUserInfo.getInfoRoom().getGiftMap() != null){
                long gift_id = rawQuery.getLong(rawQuery.getColumnIndex("gift_id"));
                infoGift = AppKernelManager.localUserInfo.getInfoRoom().getGiftMap().get(gift_id + "");
            }
        }
        rawQuery.close();
        db.close();
        return infoGift;
    }

    public void deleteOldestGift() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deletes every row sharing the smallest gift_time, so rows with equal times all go
        // together.
        String sql = "delete from gift_used where gift_time in (select min(gift_time) from gift_used)";
        UtilLog.logInfo("DaoGiftUsed",sql);
        db.execSQL("delete from gift_used where gift_time in (select min(gift_time) from gift_used)");
        db.close();
    }

    /**
     * The trim check runs before the insert: at 21 rows the oldest goes and the new row makes 21
     * again, while at 20 or fewer nothing is deleted, so with distinct times the table holds at
     * most 21 rows.
     */
    public synchronized void saveGift(InfoGift gInfo) {
        InfoGift giftInfo = findGift(gInfo.getGift_id());
        if (giftInfo != null) {
            updateGiftTime(gInfo);
        } else {
            if (getGiftUsedCount() > 20) {
                deleteOldestGift();
            }

            if(AppKernelManager.localUserInfo.getInfoRoom() != null && AppKernelManager.localUserInfo.getInfoRoom().getGiftMap() != null){
                Constant.giftList.add(AppKernelManager.localUserInfo.getInfoRoom().getGiftMap().get(gInfo.getGift_id()+""));
                // The in-memory list is stored in the map under GIFT_OFTEN_ID. This happens next to
                // the database insert.
                AppKernelManager.localUserInfo.getInfoRoom().getGiftGifMap_new().put(ZhiboGift.GIFT_OFTEN_ID,Constant.giftList);
            }

            // Stores the current time in milliseconds, which updateGiftTime later overwrites and
            // deleteOldestGift compares.
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("gift_id", gInfo.getGift_id());
            values.put("gift_time", System.currentTimeMillis());
            db.insert("gift_used", null, values);
            db.close();
        }
    }

    /**
     * Sets the last-use time to now, which moves this gift furthest from the next
     * deleteOldestGift.
     */
    public void updateGiftTime(InfoGift gInfo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "update gift_used set gift_time = ? where gift_id = ?";
        UtilLog.logInfo("DaoGiftUsed",sql);
        db.execSQL("update gift_used set gift_time = ? where gift_id = ?", new Object[]{System.currentTimeMillis(), gInfo.getGift_id()});
        db.close();
    }


}
