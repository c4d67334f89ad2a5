package cn.valratia.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.valratia.activity.custom.MyApplication;

/**
 * The flag of a country code, from the drawable flag_xx (xx the lower-case code); null when the
 * app has none for it.
 */
public class UtilFlag {

    public static Bitmap getFlag(String country) {
        // Also null before the application object has been set.
        if (country == null || country.length() == 0 || MyApplication.application == null) {
            return null;
        }
        Resources res = MyApplication.application.getResources();
        // getIdentifier returns 0 when no such drawable exists; "CN" looks for flag_cn.
        int resId = res.getIdentifier("flag_" + country.toLowerCase(), "drawable", MyApplication.application.getPackageName());
        return resId == 0 ? null : BitmapFactory.decodeResource(res, resId);
    }
}
