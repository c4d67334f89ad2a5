/*
 * Abstract base giving subclasses getReadlurl, which builds a small image url from a user id and a
 * photo number.
 */
package cn.valratia.info;

import com.brirovio.sina.libcommon.utils.BitmapUtil;

/**
 * 作用描述	  base类
 */
public abstract class BaseHead {
    public  String getReadlurl(String userId, String photoNum) {
        return BitmapUtil.getSmallImageUrlByName(userId, photoNum);
    }

}
