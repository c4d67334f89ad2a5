package cn.valratia.util;

import android.content.Context;

import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import syvavan.senseme.com.effects.utils.STLicenseUtils;

/**
 * Checks the beauty engine's licence once the main screen is up.
 */
public class STLicLoad {

    public static void loadLicense(Context context) {
        // The application context is passed, so the licence check keeps no reference to the
        // calling screen.
        STLicenseUtils.checkLicense(context.getApplicationContext(), ZhiboContext.lic);
    }
}
