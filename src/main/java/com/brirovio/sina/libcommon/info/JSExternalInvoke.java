package com.brirovio.sina.libcommon.info;

import android.content.Context;

/**
 * The object that web pages reach as "external" (WebViewUtils.addExternalInterface).
 */
public class JSExternalInvoke {
    /**
     * Set once in the constructor and kept for this object's life.
     */
    private final Context context;

    public JSExternalInvoke(Context context) {
        this.context = context;
    }
}
