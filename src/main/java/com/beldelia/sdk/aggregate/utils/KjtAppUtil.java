/*
 * Answers whether an app is installed by asking the package manager for its package info; a null
 * context or name, or an unknown package, gives false.
 */
package com.beldelia.sdk.aggregate.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class KjtAppUtil {

    /** Whether the app with this package name is installed. */
    public static boolean checkAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
