/*
 * Reads facts about this phone. getNativePhoneNumber checks READ_PHONE_STATE before asking
 * TelephonyManager for the line number. The model and version come straight from Build fields.
 */
package cn.valratia.zhiboutil;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * This phone's own number, model and Android version.
 */
public class PhoneInfo {
    private final Context context;

    public PhoneInfo(Context context) {
        this.context = context;
    }

    /**
     * The SIM's number without a leading "+86", or null when unknown or not permitted.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getNativePhoneNumber() {
        // Without a context or without the permission, the method returns null before touching the
        // telephony service.
        if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = null;
        // A SecurityException thrown here is mapped to null, the same as an unknown number.
        try {
            number = tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
        if (number == null || number.length() == 0) {
            return null;
        }
        // Only a +86 prefix is removed: "+8612345" becomes "12345", and other numbers pass through
        // unchanged.
        return number.startsWith("+86") ? number.substring(3) : number;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}
