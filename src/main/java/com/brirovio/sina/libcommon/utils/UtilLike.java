package com.brirovio.sina.libcommon.utils;

import com.brirovio.sina.libcommon.R;

/** The icon that a fan's like shows with in the chat. */
public class UtilLike {

    /**
     * Every like in the chat shows this same heart.
     */
    public static int getLikeIconRes() {
        return R.drawable.zhibo_heart1;
    }
}
