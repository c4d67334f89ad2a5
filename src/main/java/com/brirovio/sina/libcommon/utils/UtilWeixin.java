/*
 * Sends content to WeChat through the OpenSDK. getApi creates one IWXAPI lazily and caches it in a
 * static field. The public share methods check installation and the reported API level, register
 * the app once, and then build a SendMessageToWX.Req around a webpage, image or mini-program
 * object for the session or timeline scene. compressBitmap prepares thumbnail bytes by cropping a
 * bitmap to a square and encoding it as JPEG. registerApp and the private senders read the static
 * api field directly, so getApi must have run before them.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class UtilWeixin {

	private static IWXAPI api = null;
	private static boolean registered = false;

	/**
	 * Crops the top-left square whose side is the shorter edge, e.g. 300x500 becomes 300x300, into
	 * an RGB_565 copy. When needrecle is true the source bitmap is recycled and must not be used
	 * afterwards.
	 */
	public static byte[] compressBitmap(Bitmap bit, boolean needrecle) {

		boolean need = false;
		int width = 0;
		int height = 0;
		if (bit.getHeight() > bit.getWidth()) {
			width = bit.getWidth();
			height = bit.getWidth();
		} else {
			height = bit.getHeight();
			width = bit.getHeight();
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(bit, new Rect(0, 0, width, height), new Rect(0, 0, width, height), null);
		if (needrecle) {
			bit.recycle();
		}

		// JPEG quality scales a raw estimate of side*side*4 bytes against 128 KiB. Side 500 gives
		// k = 131072/1000000 ≈ 0.131 and quality 13. Side 100 gives k ≈ 3.28, capped to 1, quality
		// 100. Sides of 1811 and up truncate to quality 0.
		float a = 128.0f * 1024.0f;
		float b = width * 1.0f;
		float c = height * 1.0f;
		float d = b * c * 4;

		float k = a / d;
		if (k > 1.0f) {
			need = true;
		} else {
			need = false;
		}
		if (need) {
			k = 1.0f;
		}

		float qu = k * 100;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, (int) qu, output);
		// The cropped copy is recycled after encoding; only the byte array leaves the method.
		bitmap.recycle();
		byte[] byteArray = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
		}
		return byteArray;
	}

	// 生成带时间戳的 transaction 标识
	private static String buildTransaction(final String type) {
		// A null type yields only the millisecond count; otherwise the type is prefixed, e.g.
		// "img" followed by the millis.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * 微信AppApi
	 */
	public static IWXAPI getApi(Context context) {
		// Created once per process from the application context rather than the passed context
		// itself; later calls ignore their context argument.
		if (api == null) {
			api = WXAPIFactory.createWXAPI(context.getApplicationContext(), ZhiboContext.LOGINFO.WEIXIN_APPID, true);
		}
		return api;
	}

	/**
	 * 判断微信Api版本是否满足要求
	 */
	public static boolean isTimelineSupported(Context context) {
		// Strictly greater than this constant, whereas isFriendsSupported also accepts equality
		// with its own constant; shareWebpage gates on this check.
		return getApi(context).getWXAppSupportAPI() > 0x25030100;
	}

	/**
	 * 判断Api是否支持朋友圈
	 */
	public static boolean isFriendsSupported(Context context) {
		// Gates shareImageFile and shareWebpageToFriends, the two paths that send to the timeline
		// scene.
		return getApi(context).getWXAppSupportAPI() >= 0x21020001;
	}

	public static boolean isInstalled(Context context) {
		return getApi(context).isWXAppInstalled();
	}

	public static void registerApp(Context context) {
		// The static flag makes registration happen once per process. It uses the cached api,
		// which every caller of this method has already created through isInstalled.
		if (!registered) {
			api.registerApp(ZhiboContext.LOGINFO.WEIXIN_APPID);
			registered = true;
		}
	}

	public static void shareWebpage(Context context, byte[] thumbbyte, String webpagepath, String description, String title) {
		// Checks run in order and stop at the first failure with a toast; only when both pass is
		// the app registered and the page sent.
		if (!isInstalled(context)) {
			ZhiboUIUtils.showShortToastRes(context, R.string.moresetting_msg_weixin_noinstall);
		} else if (!isTimelineSupported(context)) {
			ZhiboUIUtils.showShortToastRes(context, R.string.moresetting_msg_weixin_lowapi);
		} else {
			registerApp(context);
			sendWebpage(context, thumbbyte, webpagepath, description, title);
		}
	}

	/**
	 * Sends the bytes to the session scene with no install, version or registration check. It
	 * reads the cached api directly, so getApi must have been called beforehand.
	 */
	public static void shareImageData(byte[] imageData, String description) {
		WXImageObject imgObj = new WXImageObject();
		imgObj.imageData = imageData;
		final WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		msg.description = description;
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// 调用api接口，发送数据到微信
		api.sendReq(req);
	}

	public static void shareImageFile(Context context, String imagePath, String description) {
		if (!isInstalled(context)) {
			ZhiboUIUtils.showShortToastRes(context, R.string.moresetting_msg_weixin_noinstall);
		} else if (!isFriendsSupported(context)) {
			ZhiboUIUtils.showShortToastRes(context, R.string.moresetting_msg_weixin_lowapiforfriends);
		} else {
			registerApp(context);
			sendImageFile(imagePath, description);
		}
	}

	public static void shareWebpageToFriends(Context context, String webpageUrl, String title, byte[] thumbData) {
		if (!isInstalled(context)) {
			ZhiboUIUtils.showShortToastRes(context, R.string.moresetting_msg_weixin_noinstall);
		} else if (!isFriendsSupported(context)) {
			ZhiboUIUtils.showShortToastRes(context, R.string.moresetting_msg_weixin_lowapiforfriends);
		} else {
			registerApp(context);
			sendWebpageToFriends(title, webpageUrl, thumbData);
		}
	}

	private static void sendImageFile(String imgPath, String description) {
		// 初始化一个WXImageObject对象，填写你本地图片的路径
		WXImageObject imgObj = new WXImageObject();
		// The SDK reads the image from this local path rather than from in-memory bytes as in
		// shareImageData.
		imgObj.imagePath = imgPath;

		// 初始化WXMediaMessage对象，然后加载上面已经初始化好的imgObj
		final WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		msg.description = description;
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;

		// 调用api接口，发送数据到微信
		api.sendReq(req);
	}

	/**
	 * Performs no install or version check and does not register, but goes through getApi, so it
	 * needs no prior call to create the api.
	 */
	public static void shareMiniProgram(Context context, byte[] bim, String webpageUrl, String describe, String title, long aid) {

		WXMiniProgramObject miniProgram = new WXMiniProgramObject();
		miniProgram.webpageUrl = webpageUrl; // 兼容低版本的网页链接
        miniProgram.userName = "YOUR_MINIPROGRAM_ID";     // 小程序原始id
		// The numeric aid becomes a query parameter, e.g. aid 42 gives /pages/index/index?aid=42.
		miniProgram.path = "/pages/index/index?aid=" + aid; //小程序页面路径
		miniProgram.miniprogramType = 0; // 正式版
		WXMediaMessage msg = new WXMediaMessage(miniProgram);
		msg.title = title;
		msg.description = describe;
		msg.thumbData = bim;  // 小程序消息封面图片

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "";
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		getApi(context).sendReq(req);

	}

	private static void sendWebpage(Context mContext, byte[] thumb, String webpageUrl, String description, String title) {
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.thumbData = thumb;
		msg.description = description;
		msg.title = title;
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;

		// 调用api接口，发送数据到微信
		api.sendReq(req);
	}

	/**
	 * Timeline counterpart of sendWebpage without a description; it is reached only through
	 * shareWebpageToFriends after that method's checks and registerApp.
	 */
	private static void sendWebpageToFriends(String title, String webpageUrl, byte[] thumb) {
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.thumbData = thumb;
		msg.title = title;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;

		// 调用api接口，发送数据到微信
		api.sendReq(req);
	}
}
