/*
 * Hosts a game-center web page inside a dialog fragment and routes the page's navigation requests
 * to other apps, activities or broadcasts. When the view is built, the WebView is configured and
 * then loads either the last intercepted http URL or a fresh URL from getUrl, which caches a
 * per-user encoded key in ZhiboContext. Page JavaScript can resize the dialog through the
 * "android" bridge, which hops to the UI thread and calls setHeight. The webUrl field is shared
 * between the URL interceptor and the initial load choice.
 */
package cn.valratia.zhibofragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.util.CoderTool;
import cn.valratia.util.PixValue;
import cn.valratia.zhiboactivity.ZhiboWebActivity;
import cn.valratia.zhiboactivity.ZhiboWebLandActivity;

import com.talnevia.live.R;
import com.brirovio.sina.dr.lib.json.JsonUtils;
import com.brirovio.sina.libcommon.crs.KeyEntity;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.LogUtil;
import com.brirovio.sina.libcommon.utils.Settings;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.WebViewUtils;
import com.brirovio.sina.libcommon.widget.WebLoading;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

/**
 * function:游戏中心
 */
public class GameCenterDF extends BaseDialogFragment {
	private WebLoading webLoading;
	private WebView mWeb;
	private ProgressBar pbWebLoading;
	/**
	 * Last URL seen by shouldOverrideUrlLoading; it survives a rebuilt view, so a later
	 * initWebView reloads it instead of the start page when it begins with "http".
	 */
	private String webUrl;
	/**
	 * Screen height in pixels, set in initView and used by setHeight for quarter-screen heights.
	 */
	private int screenHeight;
	/**
	 * Rebuilds the encoded key only when the cached key belongs to another user id or is empty, so
	 * repeated opens by the same user reuse ZhiboContext.gameCenterKey. The user's token is
	 * appended fresh on each call, so it is not part of the cached value.
	 */
	private String getUrl() {
		if (ZhiboContext.gameCenterKeyId != AppKernelManager.currentUser.getAiUserId() || TextUtils.isEmpty(ZhiboContext.gameCenterKey)){
			String imageUrl = BitmapUtil.getSmallImageUrl(AppKernelManager.currentUser.getAiUserId(),AppKernelManager.currentUser.getAusPhotoNumber());
			KeyEntity keyEntity = new KeyEntity(AppKernelManager.currentUser.getAiUserId(),AppKernelManager.currentUser.getApszNickName(),imageUrl);
			keyEntity.token = CoderTool.createToken("talnevia_" + keyEntity.useridx);
			String json = JsonUtils.toJson(keyEntity);
			json = CoderTool.encode(json);
			ZhiboContext.gameCenterKeyId = keyEntity.useridx;
			ZhiboContext.gameCenterKey = json;
		}

		String url = ZhiboContext.URL_GAME_CENTER + ZhiboContext.gameCenterKey + "&fbtoken=" + AppKernelManager.currentUser.getToken();
		return url;
	}

	private void initWebView() {
		WebSettings webSettings = mWeb.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 设置是否支持变焦
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAppCacheEnabled(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setBuiltInZoomControls(true); // 设置组件
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Blocks http resources on an https page.
		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		webSettings.setUserAgentString(mWeb.getSettings().getUserAgentString() + Settings
				.getChannelCode(MyApplication.application));
		// Exposes JavaScriptInterface to page scripts under the name "android".
		mWeb.addJavascriptInterface(new JavaScriptInterface(), "android");
		mWeb.setVerticalScrollBarEnabled(false);
		mWeb.setHorizontalScrollBarEnabled(false);
		mWeb.setKeepScreenOn(true);
		mWeb.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress 100 hides the bar; any lower value shows it and updates its level.
				if (newProgress == 100) {
					pbWebLoading.setVisibility(View.GONE);
				} else {
					pbWebLoading.setVisibility(View.VISIBLE);
					pbWebLoading.setProgress(newProgress);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);

			}

			@TargetApi(21)
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				// Returning true claims the chooser request without ever calling filePathCallback.
				return true;
			}
		});
		mWeb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (webLoading != null) {
					webLoading.hideLoading();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				UtilLog.d("urlurl", "url=" + url);
				if (webLoading != null) {
					webLoading.showLoading();
				}
			}

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				AlertDialog.Builder builder = new AlertDialog.Builder(GameCenterDF.this.getContext());
				builder.setMessage(getString(R.string.webview_ssl_verify_fail));
				builder.setPositiveButton(getString(R.string.webview_ssl_continue), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});
				builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_UP
								&& keyCode == KeyEvent.KEYCODE_BACK) {
							handler.cancel();
							dialog.dismiss();
							return true;
						}
						return false;
					}

				});
				builder.create().show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// Stored before any branch, so even URLs handed to other apps become the
					// reload target in initWebView.
					webUrl = url;
					// An "open=2" marker takes priority over every scheme check below.
					if (url.contains("open=2")){
						AppUtils.openUrl(view.getContext(),url);
						return true;
					}
					if (url.startsWith("weixin://wap/pay?")) {
						final Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
						return true;
					} else if (parseScheme(url)) {
						Intent intent = Intent.parseUri(url,
								Intent.URI_INTENT_SCHEME);
						intent.addCategory("android.intent.category.BROWSABLE");
						intent.setComponent(null);
						intent.setSelector(null);
						startActivity(intent);
					} else if (url.startsWith("onauthsuc://")
							|| url.startsWith("yaoguo://Suc")
							|| url.startsWith("yaoguo://")) {
						getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						return true;
					} else if (url.toLowerCase().startsWith("opentab://")) {
						String tab = url.toLowerCase().substring(10);
						UtilLog.d(TAG, "tab=" + tab);
						Intent intent = new Intent();
						intent.setAction("game.center.jump");
						intent.putExtra("jump", tab);
						getActivity().sendBroadcast(intent);
					} else if (url.startsWith("https") || url.startsWith("http")) {
						if (url.contains(".apk")) {
							AppUtils.openUrl(mWeb.getContext(), url);
						} else if (url.contains("island=1")) {// 横屏页面
							Intent intent1 = new Intent(getActivity(),
									ZhiboWebLandActivity.class);
							intent1.putExtra("landurl", url);
							intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent1);
						} else {
							getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							// Portrait is forced before loading, undoing any landscape request
							// from earlier handling.
							return super.shouldOverrideUrlLoading(view, url);
						}

					} else if (url.startsWith("liveroom://")) {
						// 直播间
					} else if (url.toLowerCase().startsWith("gofindactivity://")) {
						ZhiboWebActivity.start(getContext(), url.toLowerCase().replace("gofindactivity", "http"));
					} else {
						// Unknown schemes go to any app that can view them; if none exists the
						// error is ignored.
						try {
							final Intent intent3 = new Intent("android.intent.action.VIEW", Uri.parse(url));
							startActivity(intent3);
						} catch (ActivityNotFoundException ex) {

						}
					}
				} catch (Exception localException) {
					localException.printStackTrace();
				}

				return true;
			}
		});
		WebViewUtils.addExternalInterface(mWeb, getContext());

		// Offline, nothing is loaded and the WebView is only made visible.
		if (UtilNet.isConnected(getActivity())){

			String webURL ="";
			if(!TextUtils.isEmpty(webUrl) && webUrl.startsWith("http")){
				webURL = webUrl;
			}else{
				webURL = getUrl();
			}
			mWeb.loadUrl(webURL);
		}else {
			mWeb.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getLayoutResId() {
		return R.layout.df_webview;
	}

	@Override
	protected void initView(View view) {
		// Views must be bound before initWebView, whose callbacks use mWeb and pbWebLoading.
		mWeb = (WebView) view.findViewById(R.id.wb_main);
		pbWebLoading = (ProgressBar) view.findViewById(R.id.pb_web_loading);
		webLoading = new WebLoading(getContext());
		webLoading.attachTo((ViewGroup) view);
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		// Default dialog height of 340dp, used by setHeight for codes it does not map.
		DFHeight = PixValue.dip.valueOf(340f);
		isBackTrans = true;
		initWebView();
	}

	/**
	 * Matches app-launch links: "platformapi/startapp" on any API level, or both words separately
	 * on API levels above M (23).
	 */
	public boolean parseScheme(String url) {
		if (url.contains("platformapi/startapp")) {
			return true;
		} else if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M
				&& url.contains("platformapi")
				&& url.contains("startapp")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Maps the page's height code: 1 to 3 give that many quarters of the screen (code 2 on a
	 * 1920px screen gives 960), 4 fills the parent, above 50 is taken as dp with a transparent
	 * background, and 0, negatives and 5 to 50 fall back to DFHeight on white.
	 */
	void setHeight(int dp_height) {

		int height = DFHeight;// 默认值
		int bgcolor = Color.WHITE;
		if (dp_height > 0 && dp_height < 4) {
			height = screenHeight * dp_height / 4;
		} else if (dp_height == 4) {
			height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else if (dp_height > 50) {
			height = PixValue.dip.valueOf(dp_height);
			bgcolor = Color.TRANSPARENT;//透明
		}
		mWeb.setBackgroundColor(bgcolor);
		// The dialog is always pinned to the bottom at full width; only its height varies.
		setWindowAttr(Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, height);
	}

	private class JavaScriptInterface {
		@JavascriptInterface
		public void SetHeight(final int height) {
			LogUtil.debug("song", "SetHeight:" + height);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setHeight(height);
				}
			});
		}

	}
}
