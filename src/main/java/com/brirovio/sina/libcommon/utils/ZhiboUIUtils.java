/*
 * Static UI helpers: navigation-bar detection, CJK-weighted text length and input trimming, dp
 * conversion, dialog and activity transitions, and custom toasts. Screen height and width are
 * cached in static fields the first time they are read and reused afterwards. Every toast method
 * reads the cached height both as a gate and as the vertical offset, so no toast appears until a
 * height getter has run. The toast methods all share one static Toast and swap in a freshly
 * inflated view each time. pageName is a static slot that callers set and read.
 */
package com.brirovio.sina.libcommon.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirovio.sina.libcommon.R;

import java.lang.reflect.Method;

public class ZhiboUIUtils {
    private static String pageName;
    private static int screenHeight;
    private static int screenWidth;

    /**
     * Starts from the framework's config_showNavigationBar resource, looked up by name with
     * getIdentifier; if the id is not found, the result starts as false.
     */
    public static boolean hasNavigationBar(Context ctx) {
        Resources rs = ctx.getResources();
        boolean hasNavigationBar = false;
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        // The qemu.hw.mainkeys system property overrides the resource value
        try {
            // SystemProperties is a hidden class, so it is reached by reflection; any failure is
            // swallowed and the resource value stands.
            Class< ? > systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // "1" clears the flag and "0" sets it; any other value, including null or empty,
            // leaves the resource result.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    public static int countCjkChars(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        int n = 0;
        for (int idx = 0; idx < s.length(); ++idx) {
            if (isCjkChar(s.charAt(idx))) {
                ++n;
            }
        }
        return n;
    }

    // CJK characters count as one, all others as half
    public static double getWeightedTextLength(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            return 0.0;
        }
        // Example: "ab中文" has length 4 with 2 CJK chars, giving (4-2)/2 + 2 = 3.0. The text is
        // scanned twice, once for each countCjkChars call.
        return ((double) (s.length() - countCjkChars(s)) / 2 + countCjkChars(s));
    }

    /**
     * The float argument is the dp value: it is multiplied by density and rounded half up by
     * adding 0.5 and truncating. For example, 10 dp at density 2.75 gives 27.5 + 0.5, which
     * becomes 28.
     */
    public static int dp2px(Context ctx, float density) {
        Resources res = ctx.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        return (int) (dm.density * density + 0.5f);
    }


    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void finishWithSlideAnim(Activity activity) {
        ZhiboUIUtils.finishWithAnim(activity, R.anim.slide_from_left, R.anim.slide_to_right);
    }

    public static void finishWithAnim(Activity activity, int animIn, int animOut) {
        // overridePendingTransition must come right after finish for the platform to apply the
        // animation to that finish.
        activity.finish();
        activity.overridePendingTransition(animIn, animOut);
    }

    public static String getPageName() {
        return pageName;
    }

    /**
     * Once screenHeight is non-zero, later calls return it without reading the display, even after
     * a rotation; getScreenHeightRefreshed re-reads it. The stored value ends up as
     * display.getHeight(), replacing the getSize result.
     */
    @SuppressLint("NewApi")
    public static int getScreenHeight(Activity ctx) {
        if (screenHeight == 0) {
            Display display = ctx.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenHeight = size.y;
            screenHeight = display.getHeight();
        }
        return screenHeight;
    }

    /**
     * With true, the height is re-read and cached again. With false, the cached value is returned
     * as-is, and it is 0 if nothing has filled it yet.
     */
    public static int getScreenHeightRefreshed(Activity ctx, boolean unused) {
        if (unused) {
            Display display = ctx.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenHeight = size.y;
            screenHeight = display.getHeight();
        }
        return screenHeight;
    }

    @SuppressLint("NewApi")
    public static int getScreenHeightFromContext(Context ctx) {
        if (screenHeight == 0) {
            Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenHeight = size.y;
            screenHeight = display.getHeight();
        }
        return screenHeight;
    }

    @SuppressLint("NewApi")
    public static int getScreenWidth(Activity ctx) {
        if (screenWidth == 0) {
            Display display = ctx.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        }
        return screenWidth;
    }

    @SuppressLint("NewApi")
    public static int getScreenWidthRefreshed(Activity ctx, boolean unused) {
        if (unused) {
            Display display = ctx.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenWidth = display.getWidth();
        }
        return screenWidth;
    }

    @SuppressLint("NewApi")
    public static int getScreenWidthFromContext(Context ctx) {
        if (screenWidth == 0) {
            screenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    /** Width of a centred dialog (the agreement dialogs): most of the screen width. */
    public static int getDialogWidth(Context ctx) {
        // Integer math: a width of 1080 px gives 1080*4/5 = 864.
        return getScreenWidthFromContext(ctx) * 4 / 5;
    }

    /** Height of a centred dialog: as tall as its content. */
    public static int getDialogHeight(Context ctx) {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * textSize is in pixels. The fresh TextPaint has only its size set, so the typeface and other
     * styling are defaults.
     */
    public static float measureTextWidth(String text, float textSize) {
        if (TextUtils.isEmpty(text)) {
            return 0f;
        }
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }

    /**
     * Besides ideographs, CJK and general punctuation and half/full-width forms also count, so a
     * full-width comma or an em dash weighs 1.
     */
    private static boolean isCjkChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    /**
     * If txt weighs more than maxLen, exactly one trailing char is cut from txt (not from the
     * field's current text) and the cursor moves to the end. Example with maxLen 5: "ab中文字文"
     * weighs (6-4)/2 + 4 = 5 and is kept; adding "c" makes it 5.5, so it is trimmed. setText also
     * fires any attached TextWatcher again.
     */
    public static void limitInputLength(CharSequence txt, EditText editText, int maxLen, int minLen) {
        if (EmptyUtils.isEmpty(txt)) {
            return;
        }
        if (EmptyUtils.isEmpty(editText)) {
            return;
        }
        if (ZhiboUIUtils.getWeightedTextLength(txt) > maxLen) {
            CharSequence newText = txt.subSequence(0, txt.length() - 1);
            editText.setText(newText);
            editText.setSelection(editText.getText().length());
        }
    }

    public static void setPageName(String pageName) {
        ZhiboUIUtils.pageName = pageName;
    }

    public static void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Shared by every toast method, so a new toast replaces the view of one still on screen. It is
     * built from the application context.
     */
    static Toast toast;

    public static void showNetworkToast(Context ctx, boolean wifi) {
        // Returns silently until a height is cached, since that height places the toast:
        // Gravity.BOTTOM with y set to half the height, so 1920 px puts it 960 px up from the
        // bottom.
        if (screenHeight == 0) {
            return;
        }
        try {
            View layoutView = LayoutInflater.from(ctx.getApplicationContext()).inflate(
                    R.layout.zhibo_custom_toast_image, null);
            ImageView tvTextToast = (ImageView) layoutView.findViewById(R.id.tvTextToast);
            TextView textView = (TextView) layoutView.findViewById(R.id.tv_wifi_content);
            // true shows the small wifi image with network_ok; false shows the 4g image with
            // network_turn1.
            if (wifi) {
                tvTextToast.setBackgroundResource(R.drawable.image_wifi_small);
                textView.setText(R.string.network_ok);
            } else {
                tvTextToast.setBackgroundResource(R.drawable.image_4g1);
                textView.setText(R.string.network_turn1);
            }

            if (toast == null) {
                toast = new Toast(ctx.getApplicationContext());
            }
            toast.setGravity(Gravity.BOTTOM, 0, screenHeight / 2);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layoutView);
            toast.show();
        } catch (Exception e) {
            if (toast != null) {
                toast.cancel();
            }
        }
    }

    /**
     * Long-duration toast for a string resource, resolved through the application context's
     * resources.
     */
    public static void showLongToastRes(Context ctx, int strId) {
        if (screenHeight == 0) {
            return;
        }
        try {
            View layoutView = LayoutInflater.from(ctx.getApplicationContext().getApplicationContext()).inflate(
                    R.layout.zhibo_custom_toast, null);
            TextView tvTextToast = (TextView)layoutView.findViewById(R.id.tvTextToast);
            if (TextUtils.isEmpty(String.valueOf(strId))) {
                return;
            }
            tvTextToast.setText(ctx.getApplicationContext().getResources().getString(strId));

            if (toast == null) {
                toast = new Toast(ctx.getApplicationContext());
            }
            toast.setGravity(Gravity.BOTTOM, 0, screenHeight / 2);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layoutView);
            toast.show();
        } catch (Exception e) {
            if (toast != null) {
                toast.cancel();
            }
        }
    }

    /**
     * An empty info returns after inflating but before the shared toast is touched, so a previous
     * toast stays on screen.
     */
    public static void showLongToast(Context ctx, String info) {
        if (screenHeight == 0) {
            return;
        }
        try {
            View layoutView = LayoutInflater.from(ctx.getApplicationContext()).inflate(
                    R.layout.zhibo_custom_toast, null);
            TextView tvTextToast = (TextView)layoutView.findViewById(R.id.tvTextToast);
            if (TextUtils.isEmpty(info)) {
                return;
            }
            tvTextToast.setText(info);

            if (toast == null) {
                toast = new Toast(ctx.getApplicationContext());
            }
            toast.setGravity(Gravity.BOTTOM, 0, screenHeight / 2);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layoutView);
            toast.show();
        } catch (Exception e) {
            if (toast != null) {
                toast.cancel();
            }
        }
    }

    /**
     * Same as showLongToastRes, but with LENGTH_SHORT.
     */
    public static void showShortToastRes(Context ctx, int strId) {
        if (screenHeight == 0) {
            return;
        }
        try {
            View layoutView = LayoutInflater.from(ctx.getApplicationContext()).inflate(
                    R.layout.zhibo_custom_toast, null);
            TextView tvTextToast = (TextView)layoutView.findViewById(R.id.tvTextToast);
            if (TextUtils.isEmpty(String.valueOf(strId))) {
                return;
            }
            tvTextToast.setText(ctx.getApplicationContext().getResources().getString(strId));

            if (toast == null) {
                toast = new Toast(ctx.getApplicationContext());
            }
            toast.setGravity(Gravity.BOTTOM, 0, screenHeight / 2);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layoutView);
            toast.show();
        } catch (Exception e) {
            if (toast != null) {
                toast.cancel();
            }
        }

    }

    /**
     * Same as showLongToast, but with LENGTH_SHORT. The WeChat helpers use it for their install
     * prompt.
     */
    public static void showShortToast(Context ctx, String info) {
        if (screenHeight == 0) {
            return;
        }
        try {
            View layoutView = LayoutInflater.from(ctx.getApplicationContext()).inflate(
                    R.layout.zhibo_custom_toast, null);
            TextView tvTextToast = (TextView) layoutView.findViewById(R.id.tvTextToast);
            if (TextUtils.isEmpty(info)) {
                return;
            }
            tvTextToast.setText(info);

            if (toast == null) {
                toast = new Toast(ctx.getApplicationContext());
            }
            toast.setGravity(Gravity.BOTTOM, 0, screenHeight / 2);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layoutView);
            toast.show();
        } catch (Exception e) {
            if (toast != null) {
                toast.cancel();
            }
        }
    }

    public static void startActivityForResultWithAnim(Activity activity, int requestCode, Intent intent,
            int animIn, int animOut) {
        // Starts the activity first and sets the transition right after, the order the platform
        // requires, as in finishWithAnim.
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(animIn, animOut);
    }

    public static void startActivitiesWithAnim(Activity activity, Intent[] intents) {
        // Starts all the intents as one back stack; the last intent's activity is the one shown,
        // and it slides in from the right.
        activity.startActivities(intents);
        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

}
