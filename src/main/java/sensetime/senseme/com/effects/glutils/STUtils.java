/*
 * Maps slider values between -100..100 and 0..100, and converts dp to pixels.
 */
package sensetime.senseme.com.effects.glutils;

import android.content.Context;

public class STUtils {

    public static int fromSignedRange(int i) {
        // Out-of-range input gives 0; -100, 0 and 100 map to 0, 50 and 100.
        if (i < -100 || i > 100) {
            return 0;
        }
        return (i + 100) / 2;
    }

    public static int toSignedRange(int i) {
        // 0, 50 and 100 map back to -100, 0 and 100.
        if (i < 0 || i > 100) {
            return 0;
        }
        return (i * 2) - 100;
    }

    public static int dpToPx(Context context, float f) {
        // Adding 0.5 rounds, so 10dp at density 2.75 gives 28.
        return (int) ((f * context.getResources().getDisplayMetrics().density) + 0.5f);
    }
}
