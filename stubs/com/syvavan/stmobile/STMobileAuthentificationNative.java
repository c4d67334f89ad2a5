// Stand-in for the effects engine's native licence check (libstmobile_jni, not to be had): it
// refuses every licence and activation code, as a licence server that can't be reached does, so
// the licence check stays in force and nothing passes it.
package com.syvavan.stmobile;

import android.content.Context;

import com.syvavan.stmobile.model.LicenseResult;

public class STMobileAuthentificationNative {
    /** The engine's "invalid licence" result. */
    public static final int ST_E_INVALID_AUTH = -13;

    public static int checkActiveCodeFromBuffer(Context context, String licenseBuffer, int licenseSize, String activationCode, int activationCodeSize) {
        return ST_E_INVALID_AUTH;
    }

    public static LicenseResult generateActiveCodeFromBuffer(Context context, String licenseBuffer, int licenseSize) {
        return new LicenseResult(ST_E_INVALID_AUTH, null);
    }

    public static LicenseResult generateActiveCodeFromBufferOnline(Context context, String licenseBuffer, int licenseSize) {
        return new LicenseResult(ST_E_INVALID_AUTH, null);
    }
}
