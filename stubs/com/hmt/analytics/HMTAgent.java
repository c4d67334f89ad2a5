// Stand-in for the HMT analytics SDK (com.hmt.analytics), which no registry serves. An analytics
// service is not rebuilt: page reports go nowhere. Called members only.
package com.hmt.analytics;

import android.content.Context;

public class HMTAgent {

    /** Reports that a page came to the foreground. */
    public static void onResume(Context context) {
    }

    /** Reports that a page left the foreground. */
    public static void onPause(Context context) {
    }
}
