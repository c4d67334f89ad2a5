/*
 * Exposes one shared instance whose native methods, together with the static native patch, come
 * from the ksypatch library loaded when the class initializes. tryPatch calls patch only on
 * Android P (API 28) or later, and prints any exception instead of throwing it.
 */
package cn.valratia.patch;

import android.os.Build;

public class KsyPatch {
    static {
        System.loadLibrary("ksypatch");
    }

    private static final KsyPatch ourInstance = new KsyPatch();

    public static KsyPatch getInstance() {
        return ourInstance;
    }

    private KsyPatch() {
    }

    public native int refresh(boolean protectProcess);

    public native void enableDebug(boolean debug);

    public native void enableSigSegvProtection(boolean enable);

    public native void clear();


    public static void tryPatch() {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                patch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static native boolean patch();
}
