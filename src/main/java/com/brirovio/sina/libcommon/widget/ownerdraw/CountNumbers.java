/*
 * Supplies the drawable resource ids for the gift count overlay: ten digit images indexed by digit
 * value plus one icon, with a separate set chosen when ChannelUtil.isYetu reports true for the
 * context.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw;

import android.content.Context;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;

/**
 * 飘屏礼物数字图片资源
 */

public class CountNumbers {
    private CountNumbers() {

    }

    private static final CountNumbers INSTANCE = new CountNumbers();

    public static CountNumbers getInstance() {
        return INSTANCE;
    }


    /**
     * Static, so every caller shares one set, loaded by whichever getter runs first; the context
     * of that first call decides the set, and later contexts are not consulted.
     */
    private static int[] digits;
    private static int icon;
    private void loadResources(Context context) {
        if (ChannelUtil.isYetu(context)) {
            icon = R.mipmap.number_yetu_x;
            digits = new int[] {
                    R.mipmap.number_yetu_0, R.mipmap.number_yetu_1, R.mipmap.number_yetu_2,
                    R.mipmap.number_yetu_3, R.mipmap.number_yetu_4, R.mipmap.number_yetu_5,
                    R.mipmap.number_yetu_6, R.mipmap.number_yetu_7, R.mipmap.number_yetu_8,
                    R.mipmap.number_yetu_9,
            };
        } else {
            icon = R.mipmap.number_x;
            digits = new int[] {
                    R.mipmap.number_0, R.mipmap.number_1, R.mipmap.number_2,
                    R.mipmap.number_3, R.mipmap.number_4, R.mipmap.number_5,
                    R.mipmap.number_6, R.mipmap.number_7, R.mipmap.number_8,
                    R.mipmap.number_9,
            };
        }
    }

    public int[] getDigits(Context context) {
        if (digits == null) {
            loadResources(context);
        }
        return digits;
    }

    public int getIcon(Context context) {
        // Resource ids are never 0, so 0 means not yet loaded; loadResources fills digits at the
        // same time.
        if (icon == 0) {
            loadResources(context);
        }
        return icon;
    }
}
