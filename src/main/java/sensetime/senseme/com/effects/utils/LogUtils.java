package sensetime.senseme.com.effects.utils;

import android.util.Log;

/**
 * Debug logging for the effects display.
 */
public class LogUtils {
    public static void d(String tag, String msg) {
        // There is no level check here, so every call is handed to Log.d.
        Log.d(tag, msg);
    }
}
