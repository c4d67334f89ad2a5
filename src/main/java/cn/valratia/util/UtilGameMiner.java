/*
 * init stores the given context and builds a UtilPhone from it, keeping both in static fields;
 * minerValue starts at -1.
 */
package cn.valratia.util;

import com.brirovio.sina.libcommon.utils.UtilPhone;

import android.content.Context;

public class UtilGameMiner {
    private static final String tag = UtilGameMiner.class.getSimpleName();
    private static float minerValue = -1;
    private static UtilPhone phoneUtil;
    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
        phoneUtil = new UtilPhone(appContext);
    }
}
