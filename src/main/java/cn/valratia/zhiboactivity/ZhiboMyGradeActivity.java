/*
 * Loads a remote page for the signed-in user into a WebView and keeps two loading indicators in
 * step with it. onCreate makes the status bar transparent, inflates the layout and calls
 * initViews. initViews configures the WebView and attaches two clients: a WebViewClient that shows
 * and hides the WebLoading overlay and handles errors and navigation, and a WebChromeClient that
 * drives the progress bar. The page URL is built from ZhiboContext constants and the current
 * user's id, and it is loaded only when a network is available. onDestroy hides the overlay and
 * drops it, which is why each overlay callback checks it for null.
 */
package cn.valratia.zhiboactivity;

import android.app.AlertDialog;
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
import android.widget.RelativeLayout;

import cn.valratia.activity.custom.ActivityEx;
import cn.valratia.activity.custom.MyApplication;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.FitStatusBar;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.WebViewUtils;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.statusBar.ImmerseStatusBar;
import com.brirovio.sina.libcommon.widget.WebLoading;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

public class ZhiboMyGradeActivity extends ActivityEx implements View.OnClickListener {
    private ImageView backButton;
    private WebView webView;
    private ProgressBar loadingProgress;
    private WebLoading webLoading;

    private void initViews() {
        FitStatusBar.applyStatusBarHeight(findViewById(R.id.rly_title), ZhiboMyGradeActivity.this, 49);
        loadingProgress = (ProgressBar) findViewById(R.id.pb_web_loading);

        //返回按钮
        backButton = (ImageView) findViewById(R.id.iv_zhibo_back);
        backButton.setOnClickListener(this);

        //WebView设置
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存
        webSettings.setDefaultTextEncodingName("UTF-8");

        //WebView的客户端
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                //页面加载完成后隐藏掉加载条
                if (webLoading != null) {
                    // The overlay is created at the end of initViews, after loadUrl, and cleared
                    // in onDestroy, so a callback arriving outside that span finds it null and
                    // skips it.
                    webLoading.hideLoading();
                }
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                //页面开始加载时显示加载条
                if (webLoading != null) {
                    webLoading.showLoading();
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                //错误码为-2时加载空白页面
                if (errorCode == -2) {
                    String html_error = "";
                    webView.loadData(html_error, "text/html", "UTF-8");
                } else {
                    // Every other error code keeps the default WebViewClient handling.
                    super.onReceivedError(webView, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The SSL error is settled through this dialog, and the handler stays pending
                // until the dialog answers it.
                AlertDialog.Builder builder = new AlertDialog.Builder(ZhiboMyGradeActivity.this);
                builder.setMessage(getString(R.string.webview_ssl_verify_fail));
                builder.setPositiveButton(getString(R.string.webview_ssl_continue), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                // Cancel refuses the certificate error, so the load stops.
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Reacts only to the release of Back: it cancels the handler and closes
                        // the dialog itself, and returning true consumes the key, while any other
                        // key returns false and keeps the default handling.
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
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                //返回值是true的时候控制去WebView打开，若为false则不可以
                webView.loadUrl(s);
                // Each link is loaded in this same WebView, and returning true tells WebView the
                // app has handled the navigation, so no other app is asked to open it.
                return true;
            }
        });
        //WebView的ChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value, e.g. 40, shows the bar and sets it to
                // 40, so a new load makes it reappear.
                if (newProgress == 100) {
                    loadingProgress.setVisibility(View.GONE);
                } else {
                    loadingProgress.setVisibility(View.VISIBLE);
                    loadingProgress.setProgress(newProgress);
                }
            }
        });

        //增加JS交互接口
        WebViewUtils.addExternalInterface(webView, this);

        if (UtilNet.isNetworkAvailable(this)) {
            // Requires AppKernelManager.currentUser to be set, since its id is read here; with
            // user id 123 the URL is URL_MY_GRADE + "123&pid=" + PID, which then goes through
            // DomainCheck.toHttps before loading.
            String url = ZhiboContext.URL_MY_GRADE + AppKernelManager.currentUser.getAiUserId() + "&pid=" + ZhiboContext.PID;
            url = DomainCheck.toHttps(url);
            webView.loadUrl(url);
        } else {
            // Without a network only a toast is shown and the WebView stays empty; the overlay
            // below is still created.
            ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.netword_error));
        }
        //初始化loading
        webLoading = new WebLoading(this);
        //把loading布局添加到根布局中
        webLoading.attachTo((RelativeLayout) findViewById(R.id.rela_web));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_zhibo_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmerseStatusBar.setStatusBarColor(this, R.color.transparent);
        setContentView(R.layout.activity_zhibo_my_grade);
        // The content view is set before initViews because every findViewById there looks in this
        // layout.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除全部加载框
        if (webLoading != null) {
            webLoading.hideLoading();
            // Clearing the field makes any later WebViewClient callback skip the overlay.
            webLoading = null;
        }
    }
}
