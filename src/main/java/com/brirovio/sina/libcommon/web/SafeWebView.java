/*
 * Subclass of the platform WebView whose three constructors each remove the same three named
 * JavaScript interfaces right after the superclass constructor returns, before any page can be
 * loaded.
 */
package com.brirovio.sina.libcommon.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 安全的WebView
 */
public class SafeWebView extends WebView {

    public SafeWebView(Context context) {
        super(context, null);
        removeJsInterfaces();
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        removeJsInterfaces();
    }

    public SafeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        removeJsInterfaces();
    }

    /**
     * Called only from the constructors, and the names are fixed, so interfaces added later
     * through addJavascriptInterface stay in place.
     */
    private void removeJsInterfaces() {
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
    }
}
