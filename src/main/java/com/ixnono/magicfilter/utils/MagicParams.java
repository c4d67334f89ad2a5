package com.ixnono.magicfilter.utils;

import android.content.Context;

/** The application context the filters read their assets through. */
public class MagicParams {
    public static Context context;

    public static void setContext(Context ctx) {
        // Keeps the application context, so this static field never holds an activity.
        context = ctx.getApplicationContext();
    }
}
