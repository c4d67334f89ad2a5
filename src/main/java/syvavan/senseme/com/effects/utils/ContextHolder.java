package syvavan.senseme.com.effects.utils;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * The application context the effects code reads its assets and preferences through (the running
 * application, as the platform reports it), and whether the effects licence check passed.
 */
public class ContextHolder {
    /**
     * Volatile, so a result set on one thread is seen on the others.
     */
    private static volatile boolean checkLicenseSuccess;

    @SuppressLint("PrivateApi")
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }

    public static boolean isCheckLicenseSuccess() {
        return checkLicenseSuccess;
    }

    public static void setCheckLicenseSuccess(boolean success) {
        checkLicenseSuccess = success;
    }
}
