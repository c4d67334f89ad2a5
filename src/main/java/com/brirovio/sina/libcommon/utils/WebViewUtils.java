/*
 * Connects a WebView page to native views. queryShareState runs the page's WhetherShare() script,
 * parses its JSON reply, hands a share URL to a listener and switches two views between shown and
 * gone. addExternalInterface exposes a JSExternalInvoke object to page scripts under the name
 * external.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.brirovio.sina.libcommon.info.JSExternalInvoke;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewUtils {
    public interface OnGetShareUrlListener {
        void onShareUrlReceived(String url);
    }

    public static void queryShareState(WebView edWebView, final View fxdataLayout,
                                       final View noneOne, final OnGetShareUrlListener onGetShareUrlListener) {
        edWebView.evaluateJavascript("javascript:WhetherShare()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // A script result that is undefined or null arrives as the text null, and both
                // views are left unchanged.
                if (!TextUtils.isEmpty(value) && value.compareToIgnoreCase("null") != 0) {
                    UtilLog.d("onReceiveValue", "share=" + value);
                    // The result arrives as a quoted JSON string; strip the quotes and unescape it
                    if (value.startsWith("\"")) {
                        value = value.substring(1);
                    }
                    if (value.endsWith("\"")) {
                        value = value.substring(0, value.length() - 1);
                    }
                    // Replaces each backslash-quote pair with a plain quote; other escape
                    // sequences stay as they are.
                    value = value.replaceAll("\\\\\"", "\"");
                    UtilLog.d("onReceiveValue", "share=" + value);
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        // getBoolean and getString throw when a key is missing or of the wrong
                        // type, which jumps to the catch before the listener is called.
                        boolean share = jsonObject.getBoolean("is_share");
                        String shareUrl = jsonObject.getString("share_url");
                        if (onGetShareUrlListener != null && !TextUtils.isEmpty(shareUrl)) {
                            if (!shareUrl.startsWith("http://") && !shareUrl.startsWith("https://")) {
                                shareUrl = "http://" + shareUrl;
                            }
                            onGetShareUrlListener.onShareUrlReceived(shareUrl);
                        }
                        if (fxdataLayout != null) {
                            fxdataLayout.setVisibility(share ? View.VISIBLE : View.GONE);
                        }
                        if (noneOne != null) {
                            noneOne.setVisibility(share ? View.GONE : View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (fxdataLayout != null) {
                            fxdataLayout.setVisibility(View.GONE);
                        }
                        if (noneOne != null) {
                            noneOne.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    public static void addExternalInterface(WebView webView, Context context) {
        webView.addJavascriptInterface(new JSExternalInvoke(context), "external");
    }
}
