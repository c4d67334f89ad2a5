/*
 * Builds an Alipay scheme link that wraps a web address plus the caller's token, then launches it
 * as an intent and reports the outcome through KjtOnAlipayCallback. openAlipay validates its input
 * and rate-limits calls through the static mLastTime. getKjtUrl then picks one of two Base64
 * prefixes by the gray flag, and getRealUrl embeds the result in the scheme link. openAlipayInner
 * checks that the app is installed before starting the activity. Every failure path reports
 * onError with a code and a message instead of throwing.
 */
package com.beldelia.sdk.aggregate.module.ali;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.beldelia.sdk.aggregate.KjtOnAlipayCallback;
import com.beldelia.sdk.aggregate.utils.KjtAppUtil;

public class KjtAliPayManager {
    /**
     * Time of the last accepted openAlipay call, shared by every caller in the process.
     */
    private static long mLastTime = 0;
    private static final String PACKAGE_NAME_ALIPAY = "com.eg.android.AlipayGphone";
    private static final String KJT_URL_ONLINE = "aHR0cHMlM0EvL3BvbHljb2RlLmtqdHBheS5jb20vcHVyc2UlM0Z0b2tlbiUzRA==";
    private static final String KJT_URL_PRE = "aHR0cHMlM0EvL3pwb2x5Y29kZS5ranRwYXkuY29tL3B1cnNlJTNGdG9rZW4lM0Q=";

    /**
     * Decodes the chosen prefix and appends the raw token. If decoding throws, kjtUrl stays empty
     * and only the token is returned.
     */
    private static String getKjtUrl(String token, boolean gray) {
        String kjtUrl = "";

        try {
            kjtUrl = gray ? new String(Base64.decode(KJT_URL_ONLINE, Base64.NO_WRAP)) : new String(Base64.decode(KJT_URL_PRE, Base64.NO_WRAP));
        } catch (Exception e) {
        }

        return kjtUrl + token;
    }

    private static String getRealUrl(String url) {
        // The url parameter is formatted with an empty value, so the caller's url is appended
        // directly after "url=", producing "...&url=" followed by the prefix and token.
        String appIdParam = String.format("%s=%s", "appId", "20000067");
        String urlParam = String.format("%s=%s", "url", "");
        String realUrl = "alipays://platformapi/startapp?" + appIdParam + "&" + urlParam + url;

        return realUrl;
    }

    /**
     * Minimum gap in milliseconds between two accepted openAlipay calls.
     */
    private static final int ANTI_DELAY = 700;

    /**
     * 打开支付宝（可以在activity中直接使用）
     *
     * @param context       上下文
     * @param gray          使用线上地址
     * @param alipayCallback 支付宝支付回调
     */
    public static void openAlipay(Context context, String token, boolean gray, KjtOnAlipayCallback alipayCallback) {
        if (context == null || TextUtils.isEmpty(token)) {
            if (alipayCallback != null) {
                alipayCallback.onError("SDK_100", "context or url is null");
            }
            return;
        }

        // 防止频繁调用
        if (System.currentTimeMillis() - mLastTime < ANTI_DELAY) {
            if (alipayCallback != null) {
                alipayCallback.onError("SDK_101", "frequency is too fast");
            }
            return;
        }
        // Set before the link is built or launched, so a launch that later fails still starts a
        // new 700 ms window.
        mLastTime = System.currentTimeMillis();

        String url = getKjtUrl(token, gray);
        String realUrl = getRealUrl(url);
        Log.v("xxxxx--", "realUrl = " + realUrl);
        openAlipayInner(context, realUrl, alipayCallback);
    }

    private static void openAlipayInner(Context context, String url, KjtOnAlipayCallback alipayCallback) {
        if (KjtAppUtil.checkAppInstalled(context, PACKAGE_NAME_ALIPAY)) {
            try {
                // onSuccess below only means startActivity did not throw; it says nothing about
                // whether a payment completed.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                context.startActivity(intent);
                if (alipayCallback != null) {
                    alipayCallback.onSuccess();
                }
            } catch (Exception e) {
                if (alipayCallback != null) {
                    // Parse and launch exceptions reuse the code SDK_101, the same as the rate
                    // limit, with the full stack trace as the message.
                    alipayCallback.onError("SDK_101", Log.getStackTraceString(e));
                }
            }
        } else {
            if (alipayCallback != null) {
                alipayCallback.onError("SDK_101", "alipay have not installed");
            }
        }
    }
}
