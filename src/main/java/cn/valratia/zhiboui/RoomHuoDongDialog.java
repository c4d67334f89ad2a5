/*
 * Shows a bottom-anchored, full-width dialog that hosts a WebView for in-room activity pages. The
 * constructors inflate the layout, fit the title bar below the status bar and install a
 * keyboard-driven scroll listener. showDialog then wires the header buttons, configures the
 * WebView (which also starts loading baseUrl) and shows the window, so it has to be called after
 * construction. The WebViewClient keeps the url field pointing at the current or page-reported
 * share address. It sends non-web schemes to external apps or payment screens and loads http(s)
 * links itself with a Referer header. Windows opened by scripts become child WebViews stacked in
 * the same container, and the share button builds a share dialog from url, shareText and the page
 * title.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.info.JSLocal_kingkr_obj;
import cn.valratia.sgame.SGameLogicWrap;
import cn.valratia.zhiboactivity.AbroadRechargeActivity;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.brirovio.compatlibrary.utils.SwitfPassZhiFUtil;
import com.brirovio.sina.libcommon.event.EventShowBlanceDialog;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.FitStatusBar;
import com.brirovio.sina.libcommon.utils.LogUtil;
import com.brirovio.sina.libcommon.utils.Settings;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.WebViewUtils;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.ShareWebDialog;
import com.brirovio.sina.libcommon.widget.WebLoading;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomHuoDongDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {


    private LinearLayout contentView;
    private TextView titleView;
    private TextView closeView;
    private ImageView shareView;
    private ImageView backButton;
    private WebView webView;
    private final String baseUrl;
    /**
     * Address handed to the share dialog; it is rewritten on every intercepted navigation and page
     * finish, and replaced by a non-empty share URL when the page reports one.
     */
    private String url;
    /**
     * Defaults to an empty string so the share dialog gets text even when only the two- or
     * three-argument constructor is used.
     */
    private String shareText = "";
    private String shareDesc;

    private WebLoading loading;
    /**
     * Held weakly so the dialog does not keep the host activity alive; every get() in this class
     * assumes the activity still exists.
     */
    private final WeakReference<Activity> activityRef;
    private RelativeLayout webContainer;
    private boolean showShareButton;
    private final Gson gson;
    private final Context context;
    /**
     * Records whether the container is currently scrolled up for the soft keyboard, so the layout
     * listener scrolls only when that state changes.
     */
    private boolean keyboardShown = false;
    /**
     * Switches the header to record/more buttons and skips the share-state query after each page
     * load.
     */
    private boolean isSgameMode;
    private ProgressBar progressBar;
    private String pageTitle;

    /**
     * 初始化
     */
    public RoomHuoDongDialog(Context context, String baseUrl) {
        this(context, R.style.PhotoDialog, baseUrl);
    }

    public RoomHuoDongDialog(Context context, int theme, String baseUrl) {
        super(context, theme);
        this.context = context;
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        this.activityRef = new WeakReference<>((Activity) context);
        this.baseUrl = baseUrl;
        if (contentView == null) {
            contentView = (LinearLayout) LayoutInflater.from(activityRef.get()).inflate(R.layout.activity_web_gxb, null);
            titleView = (TextView) contentView.findViewById(R.id.tv_zhibo_money_title);
            closeView = (TextView) contentView.findViewById(R.id.iv_zhibo_close);
            shareView = (ImageView) contentView.findViewById(R.id.iv_zhibo_share);
            titleView.setText("");
            webView = (WebView) contentView.findViewById(R.id.banner_web);
            webContainer = (RelativeLayout) contentView.findViewById(R.id.rela_web);
            progressBar = (ProgressBar) contentView.findViewById(R.id.pb_web_loading);
        }

        // The status-bar padding, keyboard listener and loading overlay all look up views inside
        // this content, so setContentView must run before them.
        setContentView(contentView);
        FitStatusBar.applyStatusBarHeight(findViewById(R.id.rela_title_gxb), context, AppUtils.getStatusBarHeight(activityRef.get()));
        gson = new Gson();
        setupKeyboardScroll(webContainer);
        loading = new WebLoading(context);
        loading.attachTo((RelativeLayout) findViewById(R.id.rela_web));

    }

    private void handleRechargeUrl(String url) {
        // Strips the scheme and parses the rest as JSON; the balance event is posted only if
        // parsing succeeds, otherwise the exception is printed or swallowed and nothing is posted.
        String json = url.substring("chong://".length());
        try {
            JSONObject jsonObject = new JSONObject(json);
            EventBus.getDefault().post(new EventShowBlanceDialog());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    private void configureWebView(WebView web) {
        // Exposes this dialog to page scripts as local_kingkr_obj through a weak reference, so the
        // bridge does not hold the dialog alive.
        web.addJavascriptInterface(new JSLocal_kingkr_obj(new WeakReference<>(this)), "local_kingkr_obj");
        WebSettings webSettings = web.getSettings();
        // Appends the channel code to the default user agent so pages can tell which channel the
        // app came from.
        String userAgentsString = web.getSettings().getUserAgentString() +
                Settings.getChannelCode(MyApplication.application);
        webSettings.setUserAgentString(userAgentsString);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 缓存模式
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true); // 支持js
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 缓存模式
        webSettings.setDefaultTextEncodingName("UTF-8");
        // These two settings let scripts open windows, which WebChromeClient.onCreateWindow below
        // turns into child WebViews.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  // 支持JavaScript打开新窗口
        webSettings.setSupportMultipleWindows(true);  // 支持打开多窗口

        // 不允许混合内容
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        web.setVerticalScrollBarEnabled(false);
        web.setHorizontalScrollBarEnabled(false);
        web.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String httpUrl) {
                super.onPageFinished(view, httpUrl);
                url = view.getUrl();
                titleView.setText(view.getTitle());
                if (loading != null) {
                    loading.hideLoading();
                }
                if (isSgameMode) {
                    // In record mode the header shows the more button on the exchange-history page
                    // and the record button everywhere else.
                    updateRecordButtons(httpUrl.startsWith(SGameLogicWrap.EXCHANGE_HISTORY_URL));
                } else {
                    // The listener only overwrites url when the page returns a non-empty share
                    // address; otherwise the page URL from above stays.
                    WebViewUtils.queryShareState(web, shareView, closeView, new WebViewUtils.OnGetShareUrlListener() {
                        @Override
                        public void onShareUrlReceived(String url) {
                            if (!TextUtils.isEmpty(url)) {
                                RoomHuoDongDialog.this.url = url;
                            }
                        }
                    });
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (loading != null) {
                    loading.showLoading();
                }
            }

            // 处理https请求
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

                // Every choice in this prompt, including the Back key, calls handler.cancel(), so
                // a request with a failed certificate never proceeds.
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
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
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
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

                // Stores the page being left, not the target; the target arrives as the url
                // parameter.
                RoomHuoDongDialog.this.url = view.getUrl();

                // Custom app schemes are handed to the system as VIEW intents; if no app handles
                // them, the exception is printed and the page stays put.
                if (url.startsWith("gojek:") || url.startsWith("line:")) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }

                    return true;
                } else if (isAlipayUrl(url)) {
                    try {
                        // Parses an intent: URI, limits it to browsable activities and clears any
                        // explicit component or selector before starting it.
                        Intent intent = Intent.parseUri(url,
                                Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 谷歌支付充值
                } else if (url.toLowerCase().startsWith("googlepay://")) {
                    AbroadRechargeActivity.startActivity(activityRef.get()
                            , "google", LogicCenter.getInstance().getRoomId(), 110);
                } else if (url.startsWith("https") || url.startsWith("http")) {
                    // Any ".apk" in the address, query included, sends it to the download helper
                    // instead of the WebView.
                    if (url.contains(".apk")) {
                        AppUtils.downloadApk(web.getContext(), url);
                    } else {
                        // Loading manually drops the Referer the WebView would send, so the
                        // current page is added back as a header when there is one.
                        final Map<String, String> headers = new HashMap<>();
                        if (view.getUrl() != null) {
                            headers.put("Referer", view.getUrl());
                        }
                        view.loadUrl(url, headers);
                    }
                } else if (url.startsWith("chong://")) {
                    handleRechargeUrl(url);
                } else {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException exception) {

                    }
                }
                // Returning true for every URL means the WebView never navigates on its own; only
                // the explicit loadUrl above changes the page.
                return true;
            }
        });

        web.setWebChromeClient(
                new

                        WebChromeClient() {
                            // Holds only the most recently created child window, so onCloseWindow
                            // can remove that one from the container.
                            WebView childWebView;

                            @Override
                            public void onCloseWindow(WebView view) {
                                super.onCloseWindow(view);
                                LogUtil.d("关闭当前窗口");

                                if (childWebView != null) {
                                    webContainer.removeView(childWebView);
                                }

                            }

                            @Override
                            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                                LogUtil.log("创建新窗口：" + isDialog + ";" + isUserGesture + ";" + resultMsg);
                                if (webContainer != null) {
                                    // The child gets the same configuration as the main view and
                                    // is stacked on top of it, filling the container.
                                    childWebView = new WebView(activityRef.get());
                                    configureWebView(childWebView);
                                    webContainer.addView(childWebView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                    // The transport hands the new view back to the opening page;
                                    // sendToTarget completes the window creation.
                                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                                    transport.setWebView(childWebView);
                                    resultMsg.sendToTarget();
                                    return true;
                                }
                                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                            }

                            @Override
                            public void onProgressChanged(WebView view, int newProgress) {
                                super.onProgressChanged(view, newProgress);
                                // 100 means loaded, so the bar hides; any lower value keeps it
                                // visible and shows that percentage.
                                if (newProgress == 100) { // 网页加载完毕，隐藏进度条
                                    progressBar.setVisibility(View.GONE);
                                } else {
                                    progressBar.setVisibility(View.VISIBLE);
                                    progressBar.setProgress(newProgress);
                                }
                            }

                            @Override
                            public void onReceivedTitle(WebView view, String title) {
                                super.onReceivedTitle(view, title);
                                titleView.setText(title);
                            }
                        }

        );

        WebViewUtils.addExternalInterface(web, getContext());

        // Without a network connection nothing is loaded and only a toast is shown.
        if (UtilNet.isNetworkAvailable(activityRef.get())) {
            UtilLog.d("gongxianbang", baseUrl);
            // The base address is converted by DomainCheck.toHttps before loading and stored as
            // the first share url.
            url = DomainCheck.toHttps(baseUrl);
            LogUtil.print("mWeb.loadUrl: " + url);
            web.loadUrl(url);

            // The close button is shown only when the base address contains the "buy" host with
            // the app's domain suffix.
            if (baseUrl.contains("buy" + DomainCheck.domainSuffix)) {
                closeView.setVisibility(View.VISIBLE);
            }


        } else {
            ZhiboUIUtils.showShortToast(MyApplication.application, getContext().getString(R.string.netword_error));
        }
    }

    /**
     * Loads the exchange-history page; any exception from the game wrapper is ignored and the page
     * stays where it is.
     */
    private void loadSgameHome() {
        try {

            webView.loadUrl(SGameLogicWrap.getInstance().getExchangeHistoryUrl());
        } catch (Exception e) {
            // 忽略
        }
    }

    private void updateRecordButtons(boolean isRecord) {
        if (!isRecord) {
            findViewById(R.id.tv_record).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_record).setOnClickListener(this);
            findViewById(R.id.iv_sg_more).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_record).setVisibility(View.GONE);
            findViewById(R.id.iv_sg_more).setOnClickListener(this);
            findViewById(R.id.iv_sg_more).setVisibility(View.VISIBLE);
        }
        // In record mode the close button stays hidden whichever header button is shown.
        closeView.setVisibility(View.GONE);
    }

    /**
     * Because showDialog sets SOFT_INPUT_ADJUST_NOTHING, the window never resizes for the
     * keyboard; this listener shifts the container instead.
     */
    private void setupKeyboardScroll(final RelativeLayout container) {
        container.getViewTreeObserver().

                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 将键盘遮住的部分隐藏，键盘显示后，隐藏出来第一次显示webview的头部，失去的话，在滑动返回原位置
                        Rect r = new Rect();
                        container.getWindowVisibleDisplayFrame(r);
                        UtilLog.d("roomhuodong", "visirect bottom" + r.bottom);
                        // Example: screen height 2000 and visible bottom 1200 give distance 800,
                        // which exceeds a quarter (500), so the container scrolls up 800; a
                        // visible bottom of 1900 gives 100, which scrolls back to 0 if it had been
                        // raised.
                        int distance = ZhiboUIUtils.getScreenHeight(activityRef.get()) - r.bottom;
                        if (distance - ZhiboUIUtils.getScreenHeight(activityRef.get()) / 4 > 0) {
                            if (keyboardShown) return;
                            container.scrollTo(0, distance);
                            keyboardShown = true;
                        } else if (keyboardShown) {
                            container.scrollTo(0, 0);
                            keyboardShown = false;
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Walks back through WebView history first and dismisses only when there is none left.
        if (webView.canGoBack()) {
            // On a page under this prefix, Back closes the dialog instead of going back.
            if (webView.getUrl().contains(ZhiboContext.URL_DUOBAO_URL + "thirdparty/index.php?ctl=duobao&data_id=")) {
                this.dismiss();
            } else {
                webView.goBack();
            }
        } else {
            this.dismiss();
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_zhibo_back:
                onBackPressed();
                break;
            case R.id.iv_zhibo_close:
                this.dismiss();
                break;

            case R.id.tv_record:
                //跳赛果免竞猜记录
                loadSgameHome();
                break;
            case R.id.iv_sg_more:
                // Calls the page's own getSearch() function rather than navigating.
                webView.loadUrl("javascript:getSearch()");
                break;

            case R.id.iv_zhibo_share:
                // Read at click time so the share carries the title of the page currently shown.
                pageTitle = webView.getTitle();
                ShareWebDialog.registerWechatReceiver(activityRef.get());

                // Any open share dialog is dismissed before a new one is built, so only one is
                // shown at a time.
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                shareDialog = null;
                // Shares the current url field with the constructor's shareText and the app
                // launcher icon as the image.
                shareDialog = new ShareWebDialog(activityRef.get(), R.style.TransDialog, url, shareText, BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher), pageTitle, shareDesc);

                shareDialog.setupView();


                break;

        }

    }

    ShareWebDialog shareDialog;

    @Override
    public void onDismiss(DialogInterface dialog) {

        //清除WebView缓存资源
        webView.stopLoading();
        webView.clearCache(true);

        if (loading != null) {
            loading.hideLoading();
            loading = null;

        }


    }

    public boolean isAlipayUrl(String url) {
        if (url.contains("platformapi/startapp")) {
            return true;
        }
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                && url.contains("platformapi")
                && url.contains("startapp");
    }

    /**
     * 展示对话框
     */
    public void showDialog() {
        // Listeners are wired here rather than in the constructor, so the buttons do nothing until
        // this runs.
        backButton = (ImageView) findViewById(R.id.iv_zhibo_back);
        backButton.setOnClickListener(this);
        // 设置点击事件
        closeView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        if (isSgameMode) {
            findViewById(R.id.tv_record).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_record).setOnClickListener(this);
            closeView.setVisibility(View.GONE);
        }
        // 开启JavaScript支持
        webView = (WebView) findViewById(R.id.banner_web);
        configureWebView(webView);
        Window window = getWindow();
        // The window is not resized for the keyboard; the scroll listener set up in the
        // constructor handles it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        this.setCanceledOnTouchOutside(true);

        Display display = activityRef.get().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        final Point size = new Point();
        // Uses the real display size, including system bars, so the dialog spans the full physical
        // width.
        display.getRealSize(size);

        params.width = size.x;
        window.setAttributes(params);
        show();

    }

    /**
     * 开始夺宝支付
     */
    public void startDuobaoPay(String order, String payType, String wxAppId) {
        // Hands the order, pay type and app id to the payment helper with the host activity.
        SwitfPassZhiFUtil.pay(activityRef.get(), order, payType, wxAppId);
        UtilLog.d("duobao", "order=" + order + "\n" + "payType=" + payType + "\n" + "wxAppId=" + wxAppId);
    }

    /**
     * Builds the dialog through the two-argument constructor, then stores the share text and, when
     * sharing is off, hides share and shows close.
     */
    public RoomHuoDongDialog(Context context, String baseUrl, String shareText, boolean isShowShare) {
        this(context, baseUrl);

        this.shareText = shareText;
        this.showShareButton = isShowShare;

        if (!showShareButton) {
            if (null != shareView) {
                shareView.setVisibility(View.GONE);
            }
            if (null != closeView) {
                closeView.setVisibility(View.VISIBLE);
            }
        }


    }
}
