/*
 * Cover photo entry with a photo number, package code and status, plus a bitmap kept only in
 * memory; getReadlurl turns the entry into a small image url for the current user.
 */
package cn.valratia.info;

import android.graphics.Bitmap;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BitmapUtil;

/**
 * 作用描述	  封面集合类
 */
public class HeadBean {
    public String photo_num;
    public String pack_code;
    public int status;
    public boolean isAdd;
    /**
     * 只记录在内存中拿报名照的bitmap
     */
    public transient Bitmap loadBp;

    public HeadBean() {

    }

    public HeadBean(String pack_code, boolean isAdd) {
        this.pack_code = pack_code;
        this.isAdd = isAdd;
    }

    /**
     * With isPkg the name is pack_code, an underscore, then the user id, e.g. p1_42; otherwise it
     * is just the id. AppKernelManager.currentUser must be set.
     */
    public String getReadlurl(boolean isPkg) {
        if (isPkg) {
            return BitmapUtil.getSmallImageUrlByName(pack_code+"_"+ AppKernelManager.currentUser.getAiUserId(), photo_num);
        } else {
            return BitmapUtil.getSmallImageUrlByName( AppKernelManager.currentUser.getAiUserId()+"", photo_num);
        }

    }
}
