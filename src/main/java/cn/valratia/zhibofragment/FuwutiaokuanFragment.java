/*
 * Shows the service-terms web page inside this screen's own WebView. onCreate sets the layout, a
 * transparent status bar and title padding, creates the progress dialog, then calls initWebView.
 * initWebView configures JavaScript and no caching, hooks page and progress callbacks, and loads
 * the terms URL with the app name as a query. When the network is down it only shows a toast. The
 * back icon finishes the screen, and onDestroy stops and destroys the WebView before the
 * superclass teardown.
 */
package cn.valratia.zhibofragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.valratia.activity.custom.ActivityEx;
import cn.valratia.activity.custom.MyApplication;

import com.talnevia.live.R;
import com.gyf.immersionbar.ImmersionBar;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.FitStatusBar;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.WebViewUtils;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.net.URLEncoder;

/**
 * Runs as an activity: it calls setContentView and finish on itself.
 */
public class FuwutiaokuanFragment extends ActivityEx implements View.OnClickListener {

    private WebView webView;
    /**
     * Created in onCreate before initWebView, because the page start and finish callbacks show and
     * dismiss it.
     */
    private LiveProgressDialog progressDialog;
    private ImageView backButton;

    private ProgressBar pb_web_loading;
    /**
     * 初始化WebView
     */
    private void initWebView() {
        pb_web_loading=findViewById(R.id.pb_web_loading);
        webView = (WebView) findViewById(R.id.wv_guanzhu);
        backButton = (ImageView) findViewById(R.id.iv_zhibo_back);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置支持Javascript
        // Every load skips the cache and fetches from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("UTF -8");
        backButton.setOnClickListener(this);

        /**
         * 为WebView设置WebViewClient,
         */
        webView.setWebViewClient(new WebViewClient() {
            // This check is skipped once the activity is finishing, so the dialog is not touched
            // while the window closes.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(!isFinishing())
                    ZhiboUIUtils.dismissDialog(progressDialog);
            }

            // Runs on each page start, including links that shouldOverrideUrlLoading keeps in this
            // WebView. The matching finish hides the dialog again.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if(!isFinishing())
                    ZhiboUIUtils.showDialog(progressDialog);
            }

            public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                           SslError error) {
                // Shows a notice on each SSL error; the load waits until the handler gets cancel.
                AlertDialog.Builder builder = new AlertDialog.Builder(FuwutiaokuanFragment.this);
                builder.setMessage(FuwutiaokuanFragment.this.getString(R.string.webview_ssl_verify_fail));
                builder.setPositiveButton(FuwutiaokuanFragment.this.getString(R.string.webview_ssl_continue), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });

                builder.setNegativeButton(FuwutiaokuanFragment.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only the key-up of Back reacts, so one press cancels once. Returning
                        // true consumes the key.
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

            /*
             * 点击新页面不借助系统浏览器浏览
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this same WebView. Returning true tells the WebView the
                // host handled the URL.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            //获取网页的加载进度并显示
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows it at that progress, so 40 draws
                // the bar at 40.
                if (newProgress == 100) {
                    pb_web_loading.setVisibility(View.GONE);
                } else {
                    pb_web_loading.setVisibility(View.VISIBLE);
                    pb_web_loading.setProgress(newProgress);
                }
            }
        });

        // This is called before loadUrl, so whatever it attaches is in place for the first page.
        WebViewUtils.addExternalInterface(webView, this);

        if(UtilNet.isNetworkAvailable(this))
        {
            // The app name is form-encoded into the "name" query, so "My App" becomes "My+App".
            // The whole URL is then passed through DomainCheck.toHttps before loading.
            String url = ZhiboContext.URL_PROTECAL+"?name=" + URLEncoder.encode(AppUtils.getAppName(this));
            webView.loadUrl(DomainCheck.toHttps(url));                //重定向url


        }
        else
        {
            // Without a network nothing is loaded, so the WebView stays blank behind the toast.
            Context zhiboActivity = MyApplication.application;
            String errormessage= zhiboActivity.getResources().getString(R.string.netword_error);
            ZhiboUIUtils.showShortToast(zhiboActivity, errormessage);
        }



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_zhibo_back:
                this.finish();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhibo_fragment_fuwu);
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .init();
        // The title root is padded for the status bar, which the line above made transparent.
        FitStatusBar.applyStatusBarPadding(findViewById(R.id.fly_title_root), this);
        progressDialog = new LiveProgressDialog(this);
        initWebView();
    }

    @Override
    protected void onDestroy() {
        try {
            // Loading stops and both clients are detached before destroy, so no page or progress
            // callback reaches this closing screen.
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            // The dialog is dismissed only when the activity is destroyed without finishing. Any
            // exception in this teardown is ignored, so super.onDestroy still runs.
            if(!isFinishing())
                ZhiboUIUtils.dismissDialog(progressDialog);
        }catch (Exception e){

        }
        super.onDestroy();
    }
}
