package com.brirovio.compatlibrary.utils;

import android.content.Context;

import com.hmt.analytics.HMTAgent;

/**
 * Page reports to the HMT analytics SDK: every page report is a resume of that page.
 */
public class HMTAgentUtil {

    /**
     * All four methods send the same HMTAgent.onResume; the names only tell the call sites apart.
     */
    public static void onResume(Context context) {
        HMTAgent.onResume(context);
    }

    public static void onPageResume(Context context) {
        HMTAgent.onResume(context);
    }

    public static void onRechargePageResume(Context context) {
        HMTAgent.onResume(context);
    }

    public static void reportPage(Context context) {
        HMTAgent.onResume(context);
    }
}
