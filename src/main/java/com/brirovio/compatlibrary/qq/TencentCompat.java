/*
 * Wraps one Tencent SDK instance for login and sharing, and turns SDK callbacks into
 * IUiListenerCompat calls. login keeps its adapter in a field, and onActivityResult later passes
 * that same adapter to the SDK. So login must run on the same instance first, or onActivityResult
 * does nothing. handleResultIntent is static and builds a new adapter on each call, apart from
 * that field. The two share methods each fill a Bundle of parameters and pass an anonymous adapter
 * that decides which outcomes reach the caller.
 */
package com.brirovio.compatlibrary.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

public class TencentCompat {

    /**
     * Created once per TencentCompat from the app id, and used by login and both share methods.
     */
    private final Tencent tencent;

    public TencentCompat(Context context, String appId) {
        this.tencent = Tencent.createInstance(appId, context);
    }

    /**
     * Set by login and read by onActivityResult. Each new login replaces the previous adapter.
     */
    private LoginIUiListener listener;

    /**
     * Holds the caller's listener strongly, so it stays alive until the callback arrives.
     */
    public static class LoginIUiListener implements IUiListener {

        /**
         * Every callback reads the listener through this weak reference. It cannot be cleared
         * while strongListener holds the same object.
         */
        private final WeakReference<IUiListenerCompat> listenerRef;

        private final IUiListenerCompat strongListener;

        public LoginIUiListener(IUiListenerCompat listener) {
            this.listenerRef = new WeakReference<>(listener);
            this.strongListener = listener;
        }

        @Override
        public void onComplete(Object response) {
            // No null check here, as strongListener keeps the listener reachable until the
            // callback arrives.
            listenerRef.get().onComplete2(response);
        }

        @Override
        public void onError(UiError error) {
            // Copies the SDK error's code, message and detail into a UiErrorCompat, so callers get
            // that type instead of the SDK's UiError.
            listenerRef.get()
                    .onError(new UiErrorCompat(error.errorCode, error.errorMessage, error.errorDetail));
        }

        /**
         * Warnings are dropped, because IUiListenerCompat has no matching method.
         */
        @Override
        public void onWarning(int i) {
        }

        @Override
        public void onCancel() {
            listenerRef.get().onCancel();
        }
    }

    /**
     * Needs no login on any instance. The given listener gets the result through its own new
     * adapter.
     */
    public static void handleResultIntent(Intent data, IUiListenerCompat listener) {
        Tencent.handleResultData(data, new LoginIUiListener(listener));
    }

    public void login(Activity activity, String scope, IUiListenerCompat listener) {
        this.listener = new LoginIUiListener(listener);
        this.tencent.login(activity, scope, this.listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Skipped when login has not run on this instance, so the SDK never sees the result.
        if (listener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

    /**
     * 分享图片
     */
    public void shareToQzone(Activity activity, Bitmap bitmap, String wapurl,
                             String appname, final IUiListenerCompat listener) {
        Bundle params = new Bundle();
        // The bitmap is only checked for null here. A non-null bitmap sends wapurl as the local
        // image path; null sends the fixed logo URL instead.
        if (bitmap != null) {
            params.putString("imageLocalUrl", wapurl);
        } else {
            String indexUrl = "http://media.example/images/logo.ico";
            params.putString("imageLocalUrl", indexUrl);
        }
        params.putString("appName", appname);
        params.putInt("req_type", 5);
        params.putInt("cflag", 2);
        // Only errors reach the caller. Cancel and warnings are ignored, and success is only
        // logged, so onComplete2 is never called for this share.
        tencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onWarning(int p1) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(UiError uiError) {
                listener.onError(new UiErrorCompat(uiError.errorCode, uiError.errorMessage, uiError.errorDetail));
            }

            @Override
            public void onComplete(final Object response) {
                Log.i("Tencent", response.toString());
            }
        });
    }

    /**
     * qq
     */
    public void shareToQq(Activity activity,
                          String shareurl, String title, Bitmap bitmap,
                          String imageurl, String summary, String appname,
                          final IUiListenerCompat listener) {

    /* 分享图文 */
        Bundle params = new Bundle();
        // All five strings go in as given, with no check for null or empty values.
        params.putString("targetUrl", shareurl);
        params.putString("title", title);
        params.putString("imageUrl", imageurl);
        params.putString("summary", summary);
        params.putString("appName", appname);
        params.putInt("req_type", 1);
        // Unlike shareToQzone, cancel, error and completion are all forwarded to the caller; only
        // warnings are dropped.
        tencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onWarning(int p1) {
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onError(UiError uiError) {
                listener.onError(new UiErrorCompat(uiError.errorCode, uiError.errorMessage, uiError.errorDetail));
            }

            @Override
            public void onComplete(Object response) {
                listener.onComplete2(response);
            }
        });
    }

}
