package com.brirovio.sina.libcommon.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brirovio.compatlibrary.utils.SwitfPassZhiFUtil;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.Settings;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.WXPayUtil;
import com.brirovio.sina.libcommon.utils.WebViewUtils;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.zhiboentity.ChongMoneyEntity;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.net.URLEncoder;

/**
 * The dialog handles clicks on its own back button and registers itself as its own dismiss
 * listener.
 */
public class RoomChongWebDialog extends Dialog implements View.OnClickListener,
		DialogInterface.OnDismissListener {

	/**
	 * Put verbatim into the room pay URL; if it is never set, string concatenation writes the text
	 * "null" there.
	 */
	private String point;
	/**
	 * Must be an Activity or a ContextWrapper around one, because initViews reads the window
	 * manager from the Activity it finds and startSwitfPay casts this value to Activity.
	 */
	private final Context context;
	private WebView webView;
	private int themeResId;
	/**
	 * Read only in agent mode, while the signed URL is built in onCreate; a null value there
	 * throws.
	 */
	private AgentSale agentSale;
	private boolean agentMode;
	private ImageView backButton;

	/**
	 * Holds the agent-sale parameters; agent id, timestamp and signature go into the agent URL and
	 * its MD5 input, while level is exposed only through its getter.
	 */
	public static class AgentSale {
		private long agentId;

		private String agentSign;
		private long timestamp;
		private int level;

		public AgentSale(long agentId, String agentSign, long timestamp, int level) {
			this.agentId = agentId;
			this.agentSign = agentSign;
			this.timestamp = timestamp;
			this.level = level;
		}

		public long getAgentId() {
			return agentId;
		}

		public int getLevel() {
			return level;
		}

		public String getAgentSign() {
			return agentSign;
		}

		public long getTimestamp() {
			return timestamp;
		}
	}

	/**
	 * Page script reaches these methods as window.local_kingkr_obj; the WebView calls them on a
	 * background thread, not the UI thread.
	 */
	public class JavaScriptInterface {
		@JavascriptInterface
		public void closeWeb() {
			// Page script calls this on the bridge thread; the page is closed on the WebView's own thread.
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.stopLoading();
					RoomChongWebDialog.this.dismiss();
				}
			});
		}

		/**
		 * Unlike closeWeb, runs directly on the bridge thread and passes the page's order, pay
		 * type and WeChat app id unchanged to startSwitfPay.
		 */
		@JavascriptInterface
		public void payType(String order, String payType, String wxAppId) {
			startSwitfPay(order, payType, wxAppId);
		}

	}

	/**
	 * @param agentMode
	 *            代理充值
	 */
	public RoomChongWebDialog(Context context, int theme, boolean agentMode) {
		super(context, theme);
		this.agentMode = agentMode;
		this.context = context;
		this.themeResId = theme;
	}

	/**
	 * Views must be found before initWebView configures webView, and the URL is loaded during this
	 * call, so every setter must run before the first show.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_chong_dia);
		initViews();
		initWebView();
		setOnDismissListener(this);
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_back_chong);
		webView = (WebView) findViewById(R.id.web_chong);

		// set onclick
		backButton.setOnClickListener(this);

		// set cancelable
		setCanceledOnTouchOutside(true); // dissmiss on touch outside

		// set dialog style
		Window window = getWindow();
		// Bottom gravity combined with the screen-wide width set below makes the dialog a
		// full-width sheet at the bottom of the screen.
		window.setGravity(Gravity.BOTTOM); // set dialog gravity bottom
		window.setWindowAnimations(R.style.mystyle); // set dialog enter, exit
														// animation

		// get screen info
		Activity activity = findActivity(context);
		// findActivity returns null for a context that neither is nor wraps an Activity, and this
		// line then throws.
		Display display = activity.getWindowManager().getDefaultDisplay();

		// set dialog width equals screen width
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = display.getWidth();
		window.setAttributes(lp);
	}

	/**
	 * 初始化WebView
	 */
	private void initWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSupportZoom(true);

		// 设置网页自适应屏幕大小
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAppCacheEnabled(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setBuiltInZoomControls(true);
		// 设置布局，SINGLE_COLUMN: 将所有列排成单独列,并调整元素大小以适合当前viewport的宽度
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 设置缓存模式，LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDefaultTextEncodingName("UTF-8"); // 设置页面默认编码格式
		// 开启DOM storage
		webSettings.setDomStorageEnabled(true);
		// enable javascript
		webSettings.setJavaScriptEnabled(true); // 支持js
		// 允许JS自动打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// An HTTPS page loads no plain-HTTP content, not even images.
		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		// Appends the channel code, with no separator, to the WebView's default user agent.
		String userUA = webView.getSettings().getUserAgentString() + Settings.getChannelCode(getContext());
		webSettings.setUserAgentString(userUA);

		// Registered before any URL is loaded, so the first page can already call the bridge.
		webView.addJavascriptInterface(new JavaScriptInterface(),
				"local_kingkr_obj");

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setKeepScreenOn(true);

		// Every branch of shouldOverrideUrlLoading returns true, so the WebView never follows a
		// link on its own; each navigation is routed by the checks below.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webView.measure(0, 0);
				webView.getMeasuredHeight();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				UtilLog.d("urlurl", "url=" + url);
			}

			@Override
			public void onReceivedError(WebView view,
										WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
			}

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setMessage(getContext().getString(R.string.webview_ssl_verify_fail));
				builder.setPositiveButton(getContext().getString(R.string.webview_ssl_continue), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});
				builder.setNegativeButton(getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog,
										 int keyCode, KeyEvent event) {
						//如果点击了返回键
						if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
							handler.cancel();
							dialog.dismiss();
							return true;
						}
						return false;
					}
				});
				final AlertDialog dialog = builder.create();
				dialog.show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				UtilLog.d("shouldOverrideUrlLoading", "url=" + url);
				if (url.contains("open=2")) {
					AppUtils.openUrl(view.getContext(), url);
					return true;
				}
				if (url.contains("upointlivepay") || url.contains("upointpay")) {
					RoomChongWebDialog.this.dismiss();

				}
				// If no app handles the weixin scheme, the exception is only printed and the
				// navigation is still consumed.
				if (url.startsWith("weixin://wap/pay?")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
				if (url.contains("close")) {

					RoomChongWebDialog.this.dismiss();
				} else if (url.contains("pay://")) {
					UtilLog.d("shouldOverrideUrlLoading", "url=" + url);

					String body = url.substring(6);
					ChongMoneyEntity chongMoneyEntity = null;
					try {
						// Malformed JSON leaves chongMoneyEntity null, so no payment is launched.
						chongMoneyEntity = new Gson().fromJson(body, ChongMoneyEntity.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					if (chongMoneyEntity != null) {

						// pay_type picks the launcher, and a type that none of these branches
						// names is silently ignored.
						if ("ecpssLive".equals(chongMoneyEntity.pay_type) ||
								"heliApp".equals(chongMoneyEntity.pay_type)) {
							WXPayUtil.sendWeChatPay(context, chongMoneyEntity);
						} else if ("yunzhikj".equals(chongMoneyEntity.pay_type)) {
							WXPayUtil.launchMiniProgramPrepay(context, chongMoneyEntity);
						} else if ("small".equals(chongMoneyEntity.pay_type)) {
							WXPayUtil.launchMiniProgramConfirm(context, chongMoneyEntity);
						} else if ("kjtWechat".equals(chongMoneyEntity.pay_type)) {
							WXPayUtil.launchMiniProgramPay(context, chongMoneyEntity);
						} else if ("kjtZfb".equals(chongMoneyEntity.pay_type)) {
							WXPayUtil.payWithAlipay(context, chongMoneyEntity.pay_token);
						}
					}
				} else {
					try {
						// Any other URL is opened by whatever app handles it; if none is
						// installed, the navigation is simply dropped.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// 没有可打开该链接的应用，忽略
					}
				}
				return true;
			}
		});

		WebViewUtils.addExternalInterface(webView, getContext());
		String url = "";
		if (agentMode) {
			// Makes the WebView transparent in agent mode; mutate() keeps the alpha change off
			// drawable state shared with other views.
			webView.setBackgroundColor(0);
			webView.getBackground().mutate().setAlpha(0);

			String pid = ZhiboContext.PID;
			String userId = "" + AppKernelManager.currentUser.getAiUserId();
			String token = AppKernelManager.currentUser.getToken();
			String mac1 = ZhiboContext.getMac1();
			String key = "SIGN_KEY_PLACEHOLDER";
			String agentId = "" + this.agentSale.getAgentId();
			String time = "" + this.agentSale.getTimestamp();
			String sign = this.agentSale.getAgentSign();
			// The MD5 input is these eight values joined with no separator, in this order;
			// changing the order or adding a separator changes the digest sent as sign.
			String signString = pid + userId + token + mac1 + key + agentId
					+ time + sign;
			String penddingstr = MD5.md5OfBytes(signString.getBytes());
			// Unlike buildPayUrl, none of the values appended here is URL-encoded.
			url = ZhiboContext.URL_AGENT_RECHARGE_WEB + "?user_id=" + userId
					+ "&token=" + token + "&u=0&point=0&pid=" + pid
					+ "&pay_type=0&return_url=0&sign=" + penddingstr
					+ "&type_h5=android" + "&hall_id="
					+ LogicCenter.getInstance().getRoomId() + "&agent_id="
					+ agentId + "&timestamp=" + time + "&agentsign=" + sign
					+ "&unique_id=" + AppUtils.getUniqueId(context) + "&channel_id="
					+ UtilManager.getInstance().getInfo(getContext()).getChannelId() + "&app_name="
					+ AppUtils.getAppName(context) + "&user_version="
					+ AppUtils.getVersionName(context) + "&oaid="
					+ ZhiboUIUtils.getPageName();

			webView.loadUrl(url);
		} else {
			ViewGroup.LayoutParams param = webView.getLayoutParams();
			// The room pay page gets a fixed height of 260dp in place of the layout's own height.
			param.height = ZhiboUIUtils.dp2px(context, 260.0F);
			webView.setLayoutParams(param);

			url = buildPayUrl();
			webView.loadUrl(url);
		}
		if (!UtilNet.isNetworkAvailable(context)) {
			webView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the room pay URL from the current user, point and channel info; sign is the MD5 of
	 * PID, user id and key joined with no separator, and app_name is the only encoded value.
	 */
	private String buildPayUrl() {
		String url = ZhiboContext.URL_H5_PAY_ROOM
				+ "?user_id=" + AppKernelManager.currentUser.getAiUserId()
				+ "&u=" + 0
				+ "&point=" + getPoint()
				+ "&pid=" + Constant.PID
				+ "&pay_type=" + 0
				+ "&type_h5=" + "android"
				+ "&app_name=" + URLEncoder.encode(AppUtils.getAppName(context))
				+ "&unique_id=" + AppUtils.getUniqueId(context)
				+ "&channel_id=" + UtilManager.getInstance().getInfo(context).getChannelId()
				+ "&sign=" + MD5.md5OfBytes(("" + Constant.PID + AppKernelManager.currentUser.getAiUserId() + "SIGN_KEY_PLACEHOLDER").getBytes())
				+ "&qid=" + UtilManager.getInstance().getInfo(context).getChannelId()
				+ "&sqid=" + UtilManager.getInstance().getInfo(context).getValue(ZhiboContext.SQID)
				+ "&user_version=" + ZhiboContext.getVersion(context)
				+ "&oaid=" + ZhiboUIUtils.getPageName();
		UtilLog.d("goToPayH5", url);
		UtilLog.d("goToPayH5", "161" + AppKernelManager.currentUser.getAiUserId());
		return url;
	}

	/**
	 * 根据Context查找Activity
	 */
	private static Activity findActivity(Context context) {
		// Walks ContextWrapper base contexts until it reaches an Activity; a theme wrapper around
		// an Activity yields that Activity, while an application context yields null.
		if (context == null) {
			return null;
		} else if (context instanceof Activity) {
			return (Activity) context;
		} else if (context instanceof ContextWrapper) {
			return findActivity(((ContextWrapper) context).getBaseContext());
		} else {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back_chong) {
			RoomChongWebDialog.this.dismiss();
		}
	}

	/**
	 * SwitfPass支付
	 */
	private void startSwitfPay(String order, String payType, String wxAppId) {
		// Casts without a check, so a non-Activity context throws ClassCastException here, on the
		// bridge thread that called payType.
		SwitfPassZhiFUtil.pay((Activity) context, order, payType, wxAppId);
		UtilLog.d("duobao", "order=" + order + "\n" + "payType=" + payType
				+ "\n" + "wxAppId=" + wxAppId);
	}

	/**
	 * In room mode this must run before the first show, because buildPayUrl reads point during
	 * onCreate.
	 */
	public void setPoint(String point) {
		this.point = point;
	}

	public String getPoint() {
		return point;
	}

	/**
	 * In agent mode this must run before the first show, because onCreate reads agentSale.
	 */
	public void setAgentSale(AgentSale agentSale) {
		this.agentSale = agentSale;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}
