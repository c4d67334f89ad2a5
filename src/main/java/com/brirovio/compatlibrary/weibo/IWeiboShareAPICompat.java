/*
 * Lazily created singleton that shares text and an image to Weibo through the shared IWBAPI kept
 * by WbSdkCompat. It is also the share callback, and shows a toast for cancel, success or failure.
 * register must run before shareContent, because shareContent uses wbApi and activity without a
 * null check. register must also run before any callback, because the toasts need the stored
 * context. handleResultIntent passes results back into this object and does nothing until register
 * has set wbApi.
 */
package com.brirovio.compatlibrary.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brirovio.compatlibrary.R;
import com.brirovio.compatlibrary.utils.ToastUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * 微博分享
 */
public class IWeiboShareAPICompat implements WbShareCallback {
    private static       IWeiboShareAPICompat instance;
    /**
     * Read by register only when WbSdkCompat has no API yet. Changing it after the SDK exists has
     * no effect.
     */
    public               String               appKey      = "YOUR_WEIBO_APP_KEY";
    public final         String               redirectUrl = "http://sns.whalecloud.com/sina2/callback";

    private Context  context;
    private Activity activity;

    private IWBAPI wbApi;

    private IWeiboShareAPICompat() {
    }

    /**
     * The thumbnail is used whenever it is non-null, and the original only when it is null. For
     * example, passing both bitmaps sends the thumbnail.
     */
    private ImageObject buildImageObject(Bitmap bitmap, Bitmap thumbBitmap) {
        ImageObject imageObject = new ImageObject();
        if (thumbBitmap == null) {
            imageObject.setImageData(bitmap);
        } else {
            imageObject.setImageData(thumbBitmap);
        }
        return imageObject;
    }

    /**
     * Synchronized so that two threads calling it the first time cannot create two instances.
     */
    public static synchronized IWeiboShareAPICompat getInstance() {
        if (instance == null) {
            instance = new IWeiboShareAPICompat();
        }
        return instance;
    }

    public void handleResultIntent(Intent intent) {
        if (wbApi != null) {
            wbApi.doResultIntent(intent, this);
        }
    }

    public void register(Activity activity) {
        // Reuses an SDK instance already created by SsoHandlerCompat or an earlier register,
        // instead of registering the app again.
        if (WbSdkCompat.wbApi == null) {
            WbSdkCompat.init(activity, appKey, redirectUrl, null);
        }
        wbApi = WbSdkCompat.wbApi;
        // The application context is kept for the toast callbacks. The activity is kept because
        // shareMessage needs it.
        this.context = activity.getApplicationContext();
        this.activity = activity;
    }

    /**
     * 微博分享内容
     */
    public void shareContent(String url, boolean text, boolean image,
                             boolean webpage, boolean video, boolean voice, boolean music,
                             String title, Bitmap originBitmap, Bitmap thumbBitmap) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        if (text) {
            TextObject textObject = new TextObject();
            // Joins title and url with a single space, so "Hi" and "x.io" give "Hi x.io". A null
            // title becomes the text "null" by Java string concatenation.
            textObject.text = title + " " + url;
            weiboMessage.textObject = textObject;
        }
        if (image) {
            weiboMessage.imageObject = buildImageObject(originBitmap,
                    thumbBitmap);
        }

        // Only the text and image flags shape the message. A message with neither flag set is
        // still sent.
        wbApi.shareMessage(activity, weiboMessage, false);
    }

    @Override
    public void onCancel() {
        // The toast text comes from string resources, so it follows the app's locale.
        ToastUtil.showToast(context, context.getString(R.string.share_cancel));
    }

    @Override
    public void onComplete() {
        ToastUtil.showToast(context, context.getString(R.string.share_ok));
    }

    @Override
    public void onError(UiError uiError) {
        ToastUtil.showToast(context, context.getString(R.string.share_lose));
    }
}
