/*
 * Shows a web page in a WebView, loading the address passed in the "landurl" extra, with a
 * progress bar, the page title, and close and back buttons. The WebViewClient decides per link
 * whether to load it here, open an external browser or app, or close the activity. Page script
 * reaches the activity through a bridge that can close the page or start a payment. The payment
 * result returns later through onNewIntent and is passed back to the page as a payResult call.
 * File picks requested by the page are held in uploadMessage until onActivityResult answers them.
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
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valratia.activity.custom.MyApplication;

import com.talnevia.live.R;
import com.brirovio.compatlibrary.utils.SwitfPassZhiFUtil;
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.Settings;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.WebViewUtils;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.statusBar.ImmerseStatusBar;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

/**
 * 网页界面，支持支付结果回调与文件选择
 */
public class ZhiboWebLandActivity extends FragmentActivityEx implements View.OnClickListener {
    /**
     * Request code for the file picker; onActivityResult matches on it to send the picked files
     * back to the page.
     */
    public static final int REQUEST_SELECT_FILE = 100;

    private TextView titleView, closeView;
    private ImageView backView;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Pending file-chooser callback from the page. It is set in onShowFileChooser and set to null
     * once answered, so at most one is waiting at a time.
     */
    public ValueCallback<Uri[]> uploadMessage;
    String landUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmerseStatusBar.setStatusBarColor(this, R.color.title);

        setContentView(R.layout.activity_web_land);
        this.webView = (WebView) findViewById(R.id.banner_web);
        this.titleView = (TextView) findViewById(R.id.tv_zhibo_title);
        this.closeView = (TextView) findViewById(R.id.tv_zhibo_close);
        this.backView = (ImageView) findViewById(R.id.iv_zhibo_back);
        this.progressBar = (ProgressBar) findViewById(R.id.pb_web_loading);
        closeView.setOnClickListener(this);
        this.backView.setOnClickListener(this);
        Intent intent = getIntent();
        // Must be read before initWebView below, which loads this address at its end.
        landUrl = intent.getStringExtra("landurl");


        initWebView();
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        // 设置缓存模式
        webSettings.setAppCacheEnabled(false);
        webSettings.setUseWideViewPort(true);
        //显示放大缩小
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Every request carries the default user agent with the channel code appended directly,
        // with no separator.
        webSettings.setUserAgentString(webView.getSettings().getUserAgentString() + Settings.getChannelCode(MyApplication.application));
        // The bridge is added before the loadUrl at the end of this method, so the first page can
        // already call closeWeb and payType on local_kingkr_obj.
        webView.addJavascriptInterface(new ZhiboWebLandActivity.JavaScriptInterface(), "local_kingkr_obj");
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setKeepScreenOn(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar. Any lower value, for example 40, shows the bar
                // filled to 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            // For Android 5.0
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // A chooser that is still waiting is answered with null, as if cancelled, before
                // the new callback replaces it.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;

                // If no app can pick files, the callback is dropped and false is returned, which
                // tells the WebView that no chooser was shown.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    uploadMessage = null;
                    ZhiboUIUtils.showShortToast(MyApplication.application, getString(R.string.open_album_fail));
                    return false;
                }
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page finishes, the title bar shows that page's title.
                titleView.setText(view.getTitle());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                UtilLog.d("urlurl", "url=" + url);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Each of the two buttons, and releasing the back key, calls handler.cancel(), so
                // the page with the certificate error is not loaded.
                AlertDialog.Builder builder = new AlertDialog.Builder(ZhiboWebLandActivity.this);
                builder.setMessage(ZhiboWebLandActivity.this.getString(R.string.webview_ssl_verify_fail));
                builder.setPositiveButton(ZhiboWebLandActivity.this.getString(R.string.webview_ssl_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton(ZhiboWebLandActivity.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                        // Only the back key release is handled here. Key down and all other keys
                        // return false and get the dialog's default handling.
                        if (arg2.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            handler.cancel();
                            arg0.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                builder.create().show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//当要加载一个url的时候，webview的行为
                if (url.contains("open=2")) {//下载链接
                    AppUtils.openBrowser(view.getContext(), url);
                    return true;
                }else if (url.startsWith("weixin://wap/pay?")) {
                    // Links of this pay scheme are handed to whatever app handles them. If none is
                    // installed, the exception is only printed and the current page stays.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (parseScheme(url)) {
                    try {
                        // The URL is parsed as an intent URI, BROWSABLE is added, and component
                        // and selector are cleared, so only activities that accept browsable links
                        // can start. Any failure is printed, and the final return true still
                        // blocks loading.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("onauthsuc://") || url.startsWith("yaoguo://Suc")|| url.startsWith("yaoguo://")) {
                    //H5授权成功，直接关闭当前页面
                    ZhiboWebLandActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // The orientation is first set to portrait, then the activity closes without
                    // loading the URL.
                    ZhiboWebLandActivity.this.finish();
                    return true;
                } else if (url.startsWith("https") || url.startsWith("http")) {
                    // Inside http(s), any URL containing ".apk" opens in the external browser.
                    // Other http(s) URLs go to the default handling, which loads them in this
                    // WebView.
                    if (url.contains(".apk")) {
                        AppUtils.openBrowser(webView.getContext(), url);
                        return true;
                    }
                    else
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    // Any other scheme is tried as a plain VIEW intent. With no handler it is
                    // silently ignored, and the return true below keeps the WebView from loading
                    // it.
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }

                return true;

            }
        });

        //此逻辑用于解决有一些地方接口不通的问题
        WebViewUtils.addExternalInterface(webView, this);

        // When offline, nothing is loaded and the WebView is only made visible.
        if (UtilNet.isNetworkAvailable(this)) {
            webView.loadUrl(DomainCheck.toHttps(landUrl));
        } else {
            webView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Called from page script through payType. It passes the order details to the payment util,
     * and the outcome arrives later in onNewIntent.
     */
    private void startPay(String order, String payType, String wxAppId) {
        SwitfPassZhiFUtil.pay(this, order, payType, wxAppId);
        UtilLog.d("duobao", "order=" + order + "\npayType=" + payType + "\nwxAppId=" + wxAppId);

    }

    @Override
    public void finish() {
        super.finish();
        // The WebView is destroyed as the activity finishes. The field keeps pointing at the
        // destroyed view until onDestroy sets it to null.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // parseResult turns the result code and returned intent into the Uri array for the page.
        // The callback is then cleared so the next chooser starts fresh.
        if (requestCode == REQUEST_SELECT_FILE) {
            // A result that arrives with no pending callback is ignored.
            if (uploadMessage == null) {
                return;
            }
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            uploadMessage = null;
        }
    }

    /**
     * Methods here are reached from page script as local_kingkr_obj.closeWeb() and
     * local_kingkr_obj.payType(...). Calls arrive on a WebView background thread, not the UI
     * thread.
     */
    public class JavaScriptInterface {
        @JavascriptInterface
        public void closeWeb() {
            // Page script calls this on the bridge thread; the page is closed on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.stopLoading();
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void payType(String order, String payType, String wxAppId) {
            // Unlike closeWeb, this calls startPay directly on the bridge thread.
            startPay(order, payType, wxAppId);
        }
    }


    @Override
    public void onBackPressed() {
        // On a URL containing the DUOBAO_WEB_MY_SHOUYE marker, back closes the activity at once.
        // Elsewhere it steps back through history and leaves only when no history is left.
        if (webView.getUrl() != null && webView.getUrl().contains(ZhiboContext.DUOBAO_WEB_MY_SHOUYE)) {
            finish();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The close button stops loading and finishes. The back arrow behaves exactly like the
        // hardware back key.
        switch (v.getId()) {
            case R.id.tv_zhibo_close:
                webView.stopLoading();
                finish();
                break;
            case R.id.iv_zhibo_back:
                onBackPressed();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Clears the keep-screen-on flag set in initWebView and drops the reference;
            // destroying the view itself is done in finish.
            webView.setKeepScreenOn(false);
            webView = null;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The result arrives as the "pay_result" extra on a new intent to this running activity.
        // "success" maps to payResult(1), "cancel" to payResult(2) and "fail" to payResult(3). A
        // missing extra or any other value sends nothing.
        if (intent != null) {
            setIntent(intent);
            String callback = intent.getStringExtra("pay_result");
            UtilLog.d("ZhiboWebActivity", callback);
            if (webView != null && callback != null && callback.equals("success")) {
                webView.loadUrl("javascript:payResult(1)");
            } else if (webView != null && callback != null && callback.equals("cancel")) {
                webView.loadUrl("javascript:payResult(2)");
            } else if (webView != null && callback != null && callback.equals("fail")) {
                webView.loadUrl("javascript:payResult(3)");
            }

        }
    }


    public boolean parseScheme(String url) {
        if (url.contains("platformapi/startapp")) {
            return true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url.contains("startapp")) {
            return true;
        } else {
            return false;
        }
    }


}
