package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes of the room's overlay parts for the screen the app runs on: the chat list takes about
 * two thirds of the width and a fixed 170dp of height (the normal height of ZhiboChatView).
 */
public class UISizeAdapter {
    private static UISizeAdapter instance;
    private final DisplayMetrics metrics;

    private UISizeAdapter(Context context) {
        // It holds the application context's metrics, so the singleton keeps no activity alive.
        metrics = context.getApplicationContext().getResources().getDisplayMetrics();
    }

    public static synchronized UISizeAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new UISizeAdapter(context);
        }
        return instance;
    }

    public int getChatWidth() {
        // On a 1080-pixel-wide screen this gives 720.
        return metrics.widthPixels * 2 / 3;
    }

    public int getChatHeight() {
        // At density 3.0 this is 510 pixels. Adding 0.5 rounds instead of truncating.
        return (int) (170 * metrics.density + 0.5f);
    }
}
