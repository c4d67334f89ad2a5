/*
 * Shares a webpage link to WeChat, either to the timeline or to a chat, through the open SDK's
 * IWXAPI. getApi creates a single API object lazily. Each share first checks that WeChat is
 * installed and supports the needed API level, and shows a toast if not; otherwise it registers
 * the app id once and sends. registerApp and the send methods use the static api directly, so
 * getApi must already have run, and the install check makes sure of that. compressBitmap turns a
 * bitmap into JPEG bytes for the thumbnail.
 */
package cn.valratia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import cn.valratia.zhiboutil.ZhiboUIUtils;

import com.talnevia.live.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class UtilWeixin {
	private static boolean registered = false;
	private static IWXAPI api;
	
	/**
	 * The context from the first call creates the shared API; later contexts are ignored.
	 */
	public static IWXAPI getApi(Context context) {
		if(api == null) {
			api = WXAPIFactory.createWXAPI(context, ZhiboContext.LOGINFO.WEIXIN_APPID, true);			
		}
		return api;
	}

    /**
     * With type "img" at millisecond 12345 the result is "img12345", so two requests in the same
     * millisecond get the same id.
     */
    private static String buildTransactionId(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    
    // 分享到朋友圈
    public static void shareToTimeline(Context context, String url, String title, byte[] sharedImage) {
        if (!isWeixinInstalled(context)) {
            ZhiboUIUtils.showToastResource(context, R.string.moresetting_msg_weixin_noinstall);
        } else if (!isTimelineSupported(context)) {
            ZhiboUIUtils.showToastResource(context, R.string.moresetting_msg_weixin_lowapiforfriends);
        } else {
        	registerApp(context);
            // title is passed as the sharedText parameter, and sendTimeline uses it as the message
            // title.
            sendTimeline(title, url, sharedImage);
        }
    }
    
    // 分享给微信好友
    public static void shareToFriends(Context context, byte[] sharedImage, String sharedUrl, String sharedText, String nickname) {
        if (!isWeixinInstalled(context)) {
            ZhiboUIUtils.showToastResource(context, R.string.moresetting_msg_weixin_noinstall);
        } else if (!isFriendsSupported(context)) {
            ZhiboUIUtils.showToastResource(context, R.string.moresetting_msg_weixin_lowapi);
        } else {
        	registerApp(context);
            sendFriends(sharedImage, sharedUrl, sharedText, nickname);
        }
    }

    // 发送到朋友圈
    private static void sendTimeline(String sharedText, String sharedUrl, byte[] sharedImage) {
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = sharedUrl;

        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
        msg.thumbData = sharedImage;
        msg.title = sharedText;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    // 发送给微信好友
    private static void sendFriends(byte[] sharedImage, String sharedUrl, String sharedText, String nickname) {
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = sharedUrl;

        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
        msg.thumbData = sharedImage;
        msg.description = sharedText;
        //标题
        msg.title = "『"+nickname+"』的直播";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("img");
        req.message = msg;
        // WXSceneSession sends to a chat, where sendTimeline uses WXSceneTimeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
    
    /**
     * Keeps the top-left square whose side is the shorter dimension, without scaling: a 300x500
     * bitmap yields its top 300x300 pixels. The RGB_565 copy drops any alpha, and the result is
     * encoded as JPEG at quality 100.
     */
    public static byte[] compressBitmap(Bitmap bitmap,boolean isRecycle) {
    	int w  = 0,h = 0;
		Bitmap b2;
		if (bitmap.getHeight() > bitmap.getWidth()) {
			w = bitmap.getWidth();
			h = bitmap.getWidth();
		} else {
			w = bitmap.getHeight();
			h = bitmap.getHeight();
		}
		b2 = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(b2);
		canvas.drawBitmap(bitmap, new Rect(0, 0, w, h), new Rect(0, 0, w, h),null);
		// With isRecycle the source bitmap is freed, so the caller must not draw it afterwards.
		if(isRecycle)
			bitmap.recycle();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		b2.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		b2.recycle();
		byte[] b = baos.toByteArray();
		try {
			// Closing a ByteArrayOutputStream has no effect, and the bytes were already copied out
			// above.
			baos.close();
		} catch (Exception e) {
		}
		return b;
    }
    
    public static boolean isWeixinInstalled(Context context) {
    	IWXAPI api = getApi(context);
        return api.isWXAppInstalled();
    }
    
    public static boolean isFriendsSupported(Context context) {
    	IWXAPI api = getApi(context);
        return api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT;
    }

    public static boolean isTimelineSupported(Context context) {
    	IWXAPI api = getApi(context);
        // Timeline sharing uses its own fixed threshold in place of the SDK's MIN_SDK_INT, which
        // isFriendsSupported uses.
        return api.getWXAppSupportAPI() >= 0x21020001;
    }
    
    public static void registerApp(Context context) {
    	// The static flag makes registration happen once per process, on the first share that
    	// passes the checks.
    	if(!registered) {
	    	api.registerApp(ZhiboContext.LOGINFO.WEIXIN_APPID);
	    	registered = true;
    	}
    }
}
