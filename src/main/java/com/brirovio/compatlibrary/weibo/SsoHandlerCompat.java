/*
 * Runs Weibo OAuth through the shared IWBAPI from WbSdkCompat, and calls init only if no API
 * exists yet. authorize wraps the caller's listener in an adapter that holds it only weakly.
 * onActivityResult passes the activity result to authorizeCallback, using the activity saved at
 * construction.
 */
package com.brirovio.compatlibrary.weibo;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;

import java.lang.ref.WeakReference;

public class SsoHandlerCompat {
    private final IWBAPI wbApi;
    private Activity activity;


    /**
     * appKey, redirectUrl and scope are used only when this call creates the SDK. Otherwise the
     * existing instance keeps its settings.
     */
    public SsoHandlerCompat(Activity activity, String appKey, String redirectUrl, Object scope) {
        if (WbSdkCompat.wbApi == null) {
            WbSdkCompat.init(activity, appKey, redirectUrl, scope);
        }
        this.wbApi = WbSdkCompat.wbApi;
        this.activity = activity;
    }

    public void authorize(WeiboAuthListenerCompat listener) {
        wbApi.authorize(activity, new SsoHandlerCompat.MyWeiboAuthListener(listener));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        wbApi.authorizeCallback(activity, requestCode, resultCode, data);
    }

    /**
     * Holds the caller's listener only weakly. If nothing else keeps the listener alive, results
     * are dropped, so every callback checks for null first.
     */
    public static class MyWeiboAuthListener implements WbAuthListener {
        private final WeakReference<WeiboAuthListenerCompat> listenerRef;

        public MyWeiboAuthListener(WeiboAuthListenerCompat listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onCancel() {
            if (listenerRef.get() != null) {
                listenerRef.get().onCancel();
            }
        }

        @Override
        public void onComplete(Oauth2AccessToken oauth2AccessToken) {
            // A token whose session is invalid is reported to nobody: neither onComplete nor
            // onError is called.
            if (oauth2AccessToken.isSessionValid()) {
                if (listenerRef.get() != null) {
                    listenerRef.get().onComplete(oauth2AccessToken);
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (listenerRef.get() != null) {
                // Only the error message is passed on; the error code and detail are not.
                listenerRef.get().onError(uiError.errorMessage);
            }
        }
    }
}
