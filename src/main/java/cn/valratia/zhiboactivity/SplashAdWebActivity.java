/*
 * Shows a web page, whose address comes from the "href" extra of the starting intent, in a WebView
 * with a title bar, a progress bar and close and back controls. The page can call native code
 * through a script object to close the screen or start a payment, and payment outcomes that arrive
 * later through onNewIntent are handed back to the page as a script call. shouldOverrideUrlLoading
 * intercepts every navigation: it sends app-scheme, payment, command and download links to other
 * activities or broadcasts, and loads ordinary web links itself. A file-picker request from the
 * page opens a chooser activity, and its callback is held in a field until onActivityResult
 * answers it.
 */
package cn.valratia.zhiboactivity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.activity.custom.ActivityEx;
import cn.valratia.activity.custom.MyApplication;

import com.talnevia.live.R;
import com.brirovio.compatlibrary.utils.SwitfPassZhiFUtil;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.FitStatusBar;
import com.brirovio.sina.libcommon.utils.Settings;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.WebViewUtils;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.statusBar.ImmerseStatusBar;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

public class SplashAdWebActivity extends ActivityEx implements View.OnClickListener {

    private TextView titleView;

    /**
     * Starts as the "href" extra; the url parameters of the client callbacks below shadow this
     * field.
     */
    String url;
    private WebView webView;
    private TextView closeView;
    private ImageView backView;
    private ProgressBar progressBar;
    private RelativeLayout titleLayout;

    /**
     * 文件选择数据接收变量
     */
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * 文件选择请求值
     */
    public static final int REQUEST_SELECT_FILE = 100;


    /**
     * Read from the "towitch" extra, -1 when absent, and passed to exitPage on every close path.
     */
    private int targetType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ImmerseStatusBar.setStatusBarColor(this, R.color.transparent);
        setContentView(R.layout.activity_web);
        titleLayout =(RelativeLayout) findViewById(R.id.rela_top_title);
        FitStatusBar.applyStatusBarHeight(titleLayout,this,49);
        webView = (WebView) findViewById(R.id.banner_web);
        titleView = (TextView) findViewById(R.id.tv_zhibo_title);
        closeView = (TextView) findViewById(R.id.tv_zhibo_close);
        backView = (ImageView) findViewById(R.id.iv_zhibo_back);
        progressBar = (ProgressBar) findViewById(R.id.pb_web_loading);

        closeView.setOnClickListener(this);
        backView.setOnClickListener(this);

        url = getIntent().getStringExtra("href");
        // Both extras are read before initWebView, which loads this url right away.
        targetType = getIntent().getIntExtra("towitch", -1);


        initWebView();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Replaces the stored intent so later getIntent calls see the payment result rather
            // than the launch intent.
            setIntent(intent);
            String payResult = intent.getStringExtra("pay_result");

            UtilLog.d("ZhiboWebActivity",payResult);
            // Maps the result text to the page's payResult code: "success" is 1, "cancel" is 2,
            // "fail" is 3; any other value, or no value, sends nothing.
            if (webView != null && payResult!= null && payResult.equals("success"))
                webView.loadUrl("javascript:payResult(1)");
            else if (webView != null && payResult!= null && payResult.equals("cancel"))
                webView.loadUrl("javascript:payResult(2)");
            else if (webView != null && payResult!= null && payResult.equals("fail"))
                webView.loadUrl("javascript:payResult(3)");
        }
    }

    /**
     * Registered in initWebView under the name "local_kingkr_obj", so page script reaches these
     * methods as that global object.
     */
    public class JavaScriptInterface {
        @JavascriptInterface
        public void closeWeb() {
            // Page script calls this on the bridge thread; the page is closed on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.stopLoading();
                    exitPage(targetType);
                }
            });
        }

        @JavascriptInterface
        public void payType(String url, String payType, String wxAppId) {
            startPay(url, payType, wxAppId);
            
        }
    }

    private void exitPage(int resultCode) {
        ZhiboUIUtils.finishWithSlideAnim(SplashAdWebActivity.this);
    }


    private void initWebView() {
        WebSettings webSettings = webView.getSettings();

        // The cache mode is set to LOAD_NO_CACHE both here and again below; both calls give the
        // same value.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setUseWideViewPort(true);    //自适应屏幕
        webSettings.setDisplayZoomControls(false);// 不显示webview的放大、缩小（按钮）
        webSettings.setBuiltInZoomControls(true);//可以缩放
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //启用js
        webSettings.setJavaScriptEnabled(true);
        //不使用缓存，只从网络获取数据.
        webSettings.setCacheMode(webSettings.LOAD_NO_CACHE);
        //设置文本编码格式
        webSettings.setDefaultTextEncodingName("UTF-8");


        String userAgent = webView.getSettings().getUserAgentString();
        // The channel code is appended straight onto the default user agent with no separator, so
        // the server sees the default string with the code at its end.
        String merge = userAgent + Settings.getChannelCode(MyApplication.application);
        webView.getSettings().setUserAgentString(merge);

        webView.addJavascriptInterface(new JavaScriptInterface(),"local_kingkr_obj");
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setKeepScreenOn(true);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Progress 100 hides the bar; any lower value shows it and sets that value.
                if (newProgress == 100) {

                    progressBar.setVisibility(View.GONE);

                } else {

                    progressBar.setVisibility(View.VISIBLE);

                    progressBar.setProgress(newProgress);//设置进度值
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A callback left from an earlier request is answered with null first, so WebView
                // is not left waiting on it before the new one replaces it.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    // On failure the callback is dropped and false is returned, so the WebView
                    // handles the unanswered request itself instead of waiting on
                    // onActivityResult.
                    uploadMessage = null;
                    ZhiboUIUtils.showShortToast(MyApplication.application,getString(R.string.open_album_fail));
                    return false;
                }
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                UtilLog.d("webView", view.getUrl());
                titleView.setText(view.getTitle());

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                UtilLog.d("urlurl", "url=" + url);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashAdWebActivity.this);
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
                // Back is handled on key release only; it cancels the load, dismisses the dialog
                // and consumes the key so the activity's own back handling does not run.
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
                // Checked first, so any link carrying "open=2" opens in an external browser
                // whatever its scheme.
                if(url.contains("open=2")){
                    AppUtils.openInBrowser(view.getContext(), url);
                    return true;
                }

                if (url.startsWith("weixin://wap/pay?")) {
                    Intent payIntent = new Intent();
                    payIntent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(url);
                    payIntent.setData(uri);
                    try {
                        startActivity(payIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                // Intent-URI links are parsed with the browsable category and with component and
                // selector cleared, so only activities that accept browsable links can be started;
                // any parse or start error is printed and the method still returns true.
                if (parseScheme(url)) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("onauthsuc://")) {// 通过回调 onauthsuc:// 的方式回调H5标签按钮退出时使用
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    exitPage(targetType);
                    return true;
                } else if (url.toLowerCase().startsWith("opentab://")) {
                    String tabStr = url.toLowerCase().substring(10);
                    UtilLog.d("TabFragment", "tab=" + tabStr);
                    Intent jumpIntent = new Intent();
                    jumpIntent.setAction("game.center.jump");
                    jumpIntent.putExtra("jump", tabStr);
                    sendBroadcast(jumpIntent);
                    exitPage(targetType);
                    return true;
                } else if (url.startsWith("https")
                        || url.startsWith("http")) {
                    if(url.contains(".apk")){
                        AppUtils.openInBrowser(webView.getContext(), url);
                    }else if (url.contains("island=1")){
                        Intent intent = new Intent(SplashAdWebActivity.this, ZhiboWebLandActivity.class);
                        intent.putExtra("landurl", url);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    else{
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        url = DomainCheck.toHttps(url);
                        view.loadUrl(url);
                    }
                } else {
                    // Any other scheme is offered to the system as a view intent; when no app
                    // handles it the link is ignored.
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                    catch (ActivityNotFoundException e)
                    {

                    }


                }
                // Every branch reports the link as handled, so WebView never navigates by itself;
                // web links load only through the explicit view.loadUrl above.
                return true;
            }

        });

        WebViewUtils.addExternalInterface(webView,this);

        // Without a network the url is not loaded at all; the WebView is only made visible.
        if (UtilNet.isNetworkAvailable(this)) {
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //文件选择点击响应
        if (requestCode == REQUEST_SELECT_FILE) {
            // A result that arrives after the callback was already cleared is ignored.
            if (null == uploadMessage)
                return;
            // parseResult turns the chooser's result code and intent into the Uri array the page
            // expects, or null when the user cancelled.
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            uploadMessage = null;
        }
    }

    @Override
    public void onBackPressed() {
        // On the page whose url contains DUOBAO_WEB_MY_SHOUYE, back closes the screen at once
        // instead of stepping back through history.
        if (webView.getUrl() != null && webView.getUrl().contains(ZhiboContext.DUOBAO_WEB_MY_SHOUYE)) {
            exitPage(targetType);
            return;
        }
        // Otherwise back first walks the WebView history and closes the screen only when there is
        // no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            exitPage(targetType);
        }
    }

    public boolean parseScheme(String url) {
        if(url.contains("platformapi/startapp")){
            return true;
        }else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url.contains("startapp")){
            return true;
        }
        return false;
    }

    private void startPay(String url, String payType, String wxAppId) {
        SwitfPassZhiFUtil.pay(SplashAdWebActivity.this, url, payType, wxAppId);
        UtilLog.d("duobao", "order=" + url+ "\npayType="+ payType + "\nwxAppId="+ wxAppId);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_zhibo_close: {
                // Close stops any load in progress before leaving, so a page still loading does
                // not keep running.
                webView.stopLoading();
                exitPage(targetType);
                break;
            }
            case R.id.iv_zhibo_back: {
                // The back arrow goes through onBackPressed, so it follows the same history and
                // early-exit rules as the system back key.
                onBackPressed();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.setKeepScreenOn(false);
            // Child views are removed before destroy, and the field is set to null afterwards so
            // the null checks in onNewIntent skip script calls on a destroyed view.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

    }

}
