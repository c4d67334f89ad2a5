/*
 * Holds one process-wide IWBAPI in a public static field, which IWeiboShareAPICompat and
 * SsoHandlerCompat share. init always creates and registers a new instance, replacing any earlier
 * one, so callers check the field for null before calling it. The registration listener takes no
 * action on success or failure.
 */
package com.brirovio.compatlibrary.weibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

public class WbSdkCompat {

    public static IWBAPI wbApi;

    public static void init(
            Context context, String appKey, String redirectUrl, Object o) {
        AuthInfo authInfo = new AuthInfo(context, appKey, redirectUrl, null);
        WbSdkCompat.wbApi = WBAPIFactory.createWBAPI(context);
        WbSdkCompat.wbApi.registerApp(context, authInfo, new SdkListener() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitFailure(Exception e) {
            }
        });
    }
}
