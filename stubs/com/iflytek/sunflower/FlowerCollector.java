// Stand-in for the iflytek usage-statistics collector (an analytics service, not served here).
// It records nothing beyond which page is open.
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {
    private static String currentPage;

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
        currentPage = pageName;
    }

    public static void onPageEnd(String pageName) {
        if (pageName != null && pageName.equals(currentPage)) {
            currentPage = null;
        }
    }
}
