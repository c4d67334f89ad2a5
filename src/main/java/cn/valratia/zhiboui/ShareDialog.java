/*
 * Shows a bottom sheet of share buttons for a live room and sends the share to WeChat friends,
 * WeChat Moments, Weibo or QQ. The constructor builds three share lines around the host's nickname
 * and loads a small thumbnail once. showDialog stores the room's ids and shows the sheet. A button
 * click builds the share page URL from those ids, hands it to one platform method and files
 * reports. Platform methods fall back to a bundled image when no thumbnail was loaded. Weibo
 * results come back through onResponse, and WeChat results come back through a receiver added with
 * registerWechatReceiver.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.info.InfoBaseResp;
import cn.valratia.manager.AppKernelManager;
import cn.valratia.util.UtilWeixin;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import cn.valratia.zhiboutil.UserFollow;
import cn.valratia.zhiboutil.UserReport;
import com.brirovio.sina.libcommon.utils.UtilLog;
import cn.valratia.zhiboutil.ZhiboUIUtils;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Random;

public class ShareDialog extends Dialog  implements View.OnClickListener,IWeiboHandler.Response {

	/**
	 * Button ids that share one click handler; onClick tells them apart by view id, and showDialog
	 * needs every one of them to be present in the inflated layout.
	 */
	private int[] shareButtonIds = {R.id.ll_share_weixin,R.id.ll_share_weibo,R.id.ll_share_weipyq,R.id.ll_share_qq};

	private FrameLayout contentLayout;
	private Context hostContext;
	private long userId;
	private long liveId;
	private boolean shareFlag;
	private String hid;
	private String pageUrl;

	/**
	 * Static, so it is created on first use and kept across dialogs, built with the context of
	 * whichever dialog used it first.
	 */
	private static IWeiboShareAPI weiboShareApi = null;
	/**
	 * Static like weiboShareApi: created once, with the first QQ share's context, and reused by
	 * later dialogs.
	 */
	private static  Tencent tencent = null;

	private  boolean useLocalUser = false;
	private  String imageUrl = "";
	/**
	 * Thumbnail computed once in the constructor; when it is null, each platform method uses a
	 * bundled fallback image instead.
	 */
	private   Bitmap shareImage  = null;
	Bitmap thumbnail=null;
	/**
	 * Static and replaced by each new dialog; nextInt(3) yields 0 to 2, one index into shareTexts.
	 */
	public static Random random = null;

	/**
	 * Three share lines filled in the constructor; each share picks one at random, so repeated
	 * shares can differ.
	 */
	public String[] shareTexts = new String[3];

	public interface IonShareMsgToWX {
		void onWechatResult(InfoBaseResp result);
	}

	//微博分享
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Null responses and codes other than 0, 1 and 2 are ignored; success and cancel close the
		// sheet, while failure only shows a toast and leaves the sheet open.
		if (baseResp != null) {
			switch (baseResp.errCode) {
				case 0:
					ZhiboUIUtils.showToast(hostContext, "分享成功");
					dismiss();
					break;
				case 1:
					ZhiboUIUtils.showToast(hostContext, "取消分享");
					this.dismiss();
					break;
				case 2:
					ZhiboUIUtils.showToast(hostContext, "分享失败");
					break;
			}
		}
	}

	/**
	 * Takes the local user's small bitmap, or else decodes the image loader's disk-cached file for
	 * imageUrl, then scales it to 100 by 100 and round-trips it through compressImage at quality
	 * 25 to get a smaller bitmap. Returns null when no source bitmap was found.
	 */
	private  Bitmap loadThumbnail(){
		if(useLocalUser ==true){
			thumbnail = AppKernelManager.localUserInfo.getSmallBitmap();
		}else{
			ImageLoader imageLoader = ImageLoader.getInstance();
			File memoryCacheFile = imageLoader.getDiskCache().get(imageUrl);
			thumbnail = BitmapFactory.decodeFile(memoryCacheFile.getAbsolutePath());
		}
		Bitmap tmpbitmap=null;
		if (thumbnail!=null) {
			Bitmap zoomBitmap = ZhiboContext.zoomImage(thumbnail, 100, 100);
			ByteArrayOutputStream aData = ZhiboContext.compressImage(zoomBitmap, 25);
			ByteArrayInputStream isBitmap = new ByteArrayInputStream(aData.toByteArray());
			tmpbitmap = BitmapFactory.decodeStream(isBitmap);
		}

		return  tmpbitmap;
	}

	/**
	 * 创建分享对话框
	 * @param contxt
	 * @param themeResId
	 * @param useLocalUserInfo
	 * @param niCallName
	 * @param headUrl
	 * @param pageUrl
	 */

	public ShareDialog(Context contxt, int themeResId, boolean useLocalUserInfo, String niCallName, String headUrl, String pageUrl) {
		super(contxt, themeResId);
		this.pageUrl = pageUrl;
		hostContext = contxt;
		random = new Random();
		useLocalUser=useLocalUserInfo;
		this.imageUrl = headUrl;
		// Must come after the two assignments above, because loadThumbnail reads useLocalUser and
		// imageUrl.
		shareImage  = loadThumbnail();
		// niCallName is inserted into each line exactly as given.
		shareTexts[0]=niCallName+"直播间这么多人，发生了啥？快来凑凑热闹";
		shareTexts[1]=niCallName+"正在直播，是兄弟的快来顶下!";
		shareTexts[2]="快来和"+niCallName+"聊聊直播的那点事...";
	}


	/**
	 * Example: uid 42, video true and hid "abc" give a query ending in
	 * &user_id=42&stype=0&hid=abc; with video false it ends in &stype=1 and hid is left out. The
	 * query's uid parameter is the local user's id, not the uid argument.
	 */
	public static String buildShareUrl(long uid,boolean isVideoSharing, String hid) {
		String typeId = isVideoSharing ? "0" : "1";
		String url = "http://app.example/frontend/web/index.php?r=share/index&uid=" + AppKernelManager.localUserInfo.getAiUserId() + "&user_id=" + uid + "&stype=" + typeId;
		if (isVideoSharing) {
			url += "&hid=" + hid;
		}
		return url;
	}

	/**
	 * Registers a receiver at the highest priority. On the first intent whose onResp extra is an
	 * InfoBaseResp, it passes that result to listener and unregisters itself, so each registration
	 * delivers at most one result.
	 */
	public static void registerWechatReceiver(Context context, final IonShareMsgToWX listener) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_WECHAT_SEND_MESSAGE");
		intentFilter.setPriority(Integer.MAX_VALUE);
		BroadcastReceiver receiver= new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Object resp;
				// Any runtime exception while reading the extra drops the intent.
				try {
					resp = intent.getSerializableExtra("onResp");
				} catch (RuntimeException e) {
					return;
				}
				if (resp instanceof InfoBaseResp) {
					if (listener != null) {
						listener.onWechatResult((InfoBaseResp) resp);
						context.unregisterReceiver(this);
					}
				}
			}
		};
		context.registerReceiver(receiver, intentFilter);
	}

	// 初始化控件
	public void showDialog(long liveUid, long liveId, boolean isVideoSharing, String hid) {
		// The layout is inflated once and reused, so calling showDialog again only updates the
		// stored ids and reattaches the listeners.
		if (contentLayout == null)
			contentLayout = (FrameLayout) LayoutInflater.from(hostContext).inflate(R.layout.share_framelayout, null);

		setContentView(contentLayout);

		// onClick reads these four fields to build the share URL, so they must be set before the
		// sheet can be tapped.
		this.userId = liveUid;
		this.liveId = liveId;
		this.shareFlag = isVideoSharing;
		this.hid = hid;

		for(int id:shareButtonIds){
			contentLayout.findViewById(id).setOnClickListener(this);
		}

		contentLayout.findViewById(R.id.id_share_cancel).setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						dismiss();
					}
				});

		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);// 弹出动画
		this.setCanceledOnTouchOutside(true);

		// 取消默认的窗口大小，全屏设置对话窗口大小
		Activity activity = (Activity) hostContext;
		// hostContext is cast to Activity just above, so this dialog must be built with an
		// Activity; the sheet then spans the full display width at 0.9 opacity.
		Display display = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = display.getWidth();
		p.alpha = 0.9f;
		window.setAttributes(p);
		show();
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	/**
	 * Returns false without sharing when WeChat is not installed. Otherwise it compresses
	 * shareImage, or the raw launcher icon when that is null, and shares with a random line.
	 */
	public boolean shareToWeixin(Context context, String dialogLiveId) {
		boolean mod = false;
		if (UtilWeixin.isWeixinInstalled(context)) {
			byte[] thumb;
			if(shareImage == null) {
				InputStream is = context.getResources().openRawResource(
						R.raw.ic_launcher);
				BitmapDrawable drawable = new BitmapDrawable(is);
				Bitmap bitmap = drawable.getBitmap();
				thumb = UtilWeixin.compressBitmap(bitmap, false);
			} else {
				thumb = UtilWeixin.compressBitmap(shareImage, false);
			}
			UtilWeixin.shareToFriends(context, thumb, dialogLiveId, shareTexts[random.nextInt(3)], pageUrl);
			mod = true;
		}
		return mod;
	}

	/**
	 * Works like shareToWeixin but also requires Moments support; shareToTimeline takes its
	 * arguments in a different order and is not given pageUrl.
	 */
	public boolean shareToWeixinTimeline(Context context, String dialogLiveId) {
		boolean mod = false;
		if (UtilWeixin.isWeixinInstalled(context) && UtilWeixin.isTimelineSupported(context)) {
			byte[] thumb;
			if(shareImage == null) {
				InputStream is = context.getResources().openRawResource(
						R.raw.ic_launcher);
				BitmapDrawable drawable = new BitmapDrawable(is);
				Bitmap bitmap = drawable.getBitmap();
				thumb = UtilWeixin.compressBitmap(bitmap, false);
			} else {
				thumb = UtilWeixin.compressBitmap(shareImage, false);
			}
			UtilWeixin.shareToTimeline(context, dialogLiveId,
					shareTexts[random.nextInt(3)], thumb);
			mod = true;
		}
		return mod;
	}

	/**
	 * 分享到qq
	 */
	public void shareToQQ(Context context, String dialogLiveId) {
		// The QQ client is created once, with the first context passed in, which must be an
		// Activity.
		if(tencent ==null)
			tencent = Tencent.createInstance(ZhiboContext.QQOPEN.QQAPPID, (Activity)context);
		Bundle params = new Bundle();
		// targetUrl receives the share page URL that onClick built.
		params.putString("targetUrl", dialogLiveId); //分享跳转页面
		params.putString("title", context.getString(R.string.app_name));  //分享的标题
		// headUrl is sent only when a thumbnail was loaded; otherwise a fixed logo image is sent.
		if(shareImage!=null)
			params.putString("imageUrl",imageUrl);
		else
			params.putString("imageUrl","http://app.example/images/logo.ico"); //分享的图片
		params.putString("summary", shareTexts[random.nextInt(3)]); //分享的摘要
		params.putString("appName", MyApplication.application.getmAppName()); //应用名称
		params.putInt("req_type", 1);//类型设置为图文分享
		// Errors are only logged; completion and cancel do nothing, and the sheet stays open.
		tencent.shareToQQ((Activity)context, params, new IUiListener() {
			@Override
			public void onComplete(Object o) {
			}
			@Override
			public void onError(UiError uiError) {
				UtilLog.logInfo("qq",uiError.toString());
			}
			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * 分享到微博
	 */
	public  void shareToWeibo(Context context, String dialogLiveId){
		// Builds a message with text and an image; the share URL reaches Weibo as part of the
		// text.
		shareMultiMessage(context, dialogLiveId, true, true, true, false, false, false);
	}

	/**
	 * 发送请求消息给微博，唤起微博分享界面。
	 * @param hasText    分享的内容是否有文本
	 * @param hasImage   分享的内容是否有图片
	 * @param hasWebpage 分享的内容是否有网页
	 * @param hasMusic   分享的内容是否有音乐
	 * @param hasVideo   分享的内容是否有视频
	 * @param hasVoice   分享的内容是否有音频
	 */
	private void shareMultiMessage(Context context, String dialogLiveId, boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {
		// Registered once per process on first use, with that caller's context.
		if (weiboShareApi == null){
			weiboShareApi = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
			weiboShareApi.registerApp();
		}

		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		if (hasText) {
			weiboMessage.textObject = new TextObject();
			// Example: the share URL is appended after one space to a randomly chosen share line.
			weiboMessage.textObject.text = shareTexts[random.nextInt(3)] + " " + dialogLiveId;
		}
		if (hasImage) {
			weiboMessage.imageObject = getImageObj();
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		// 3. 发送请求消息到微博，唤起微博分享界面
		weiboShareApi.sendRequest((Activity)context, request);
	}

	/**
	 * Uses shareImage, or decodes the mipmap launcher icon when no thumbnail was loaded.
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		if(shareImage!=null) {
			imageObject.setImageData(shareImage);
		}
		else  imageObject.setImageData(BitmapFactory.decodeResource(hostContext.getResources(), R.mipmap.ic_launcher));
		return imageObject;
	}

	@Override
	public void onClick(View view) {
		// Rebuilt on every click from the fields that showDialog stored.
		String dialogLiveId = buildShareUrl(userId, shareFlag, hid);
		switch (view.getId()) {
			case R.id.ll_share_weixin:
					shareToWeixin(hostContext, dialogLiveId);
					UserReport.reportShare(hostContext, liveId, userId);//微信好友
				break;
			case R.id.ll_share_weibo:
					shareToWeibo(hostContext, dialogLiveId);
					UserReport.reportShareType1(hostContext, liveId, userId);//新浪微博
				break;
			case R.id.ll_share_weipyq:
					shareToWeixinTimeline(hostContext, dialogLiveId);
					UserReport.reportShareType2(hostContext, liveId, userId);//微信朋友圈
				break;
			case R.id.ll_share_qq:
					shareToQQ(hostContext, dialogLiveId);
					UserReport.reportShareType3(hostContext, liveId, userId);//qq
				break;
			default:
				break;
		}
		// Sent after every click, whichever button was pressed.
		UserReport.sendStateReport(hostContext, UserFollow.TYPE_SHARE);
	}

}
