/*
 * Shows a web page in a dialog pinned to the bottom of the screen and stretched to the display
 * width, with a transparent background and a progress bar that tracks loading. onCreate inflates
 * the layout first. initViews then finds the views and sizes the window, and initWebView
 * configures the WebView, installs its clients and the script bridge, and starts the load.
 * Navigating to any URL containing "close" dismisses the dialog. The back key first walks back
 * through the WebView history before the dialog handles it itself.
 */
package com.brirovio.sina.libcommon.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.Settings;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.WebViewUtils;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

/**
 * Bottom-anchored dialog that loads the page at ZhiboContext.URL_QUALIFYING in a transparent
 * WebView with JavaScript enabled. The page can close the dialog by navigating to a URL
 * containing "close".
 */
public class AnchorMissionWebDialog extends Dialog implements DialogInterface.OnDismissListener {
    private final Context context;

    private WebView webView;
    private ProgressBar progressBar;

    public AnchorMissionWebDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    private String getQualifyingUrl(){
        return ZhiboContext.URL_QUALIFYING;
    }

    /**
     * Must run after setContentView, because both views are looked up in the inflated layout and
     * initWebView uses webView right after this.
     */
    private void initViews() {
        progressBar = findViewById(R.id.pb_web_loading);
        webView = findViewById(R.id.webView);

        setCanceledOnTouchOutside(true);
        //设置window属性
        final Window dialogWindow = getWindow();

        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.mystyle);

        // The window width is set to the full display width in pixels, so the dialog spans the
        // screen edge to edge. The context passed to the constructor must lead to an Activity,
        // either directly or through ContextWrapper layers.
        Activity act = getActivity(context);
        Display d = act.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = d.getWidth();
        dialogWindow.setAttributes(layoutParams);
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The channel code is appended to the WebView's default user agent, so the served page can
        // tell which channel the app came from.
        webSettings.setUserAgentString(webView.getSettings().getUserAgentString() + Settings.getChannelCode(getContext()));
        // Page script reaches closeWeb through a global object with this name.
        webView.addJavascriptInterface(new JavaScriptInterface(), "local_kingkr_obj");
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setKeepScreenOn(true);

        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                // Re-measures the WebView with unspecified size specs once the page is done, so
                // its measured size reflects the loaded content.
                webView.measure(0, 0);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                UtilLog.d("urlurl", "url=" + url);
            }

            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            public void onReceivedSslError(WebView view, final SslErrorHandler sslHandler, SslError error) {
                super.onReceivedSslError(view, sslHandler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This tests the url being navigated to. Any navigation to a URL containing
                // "close" dismisses the dialog.
                if (url.contains("close")) {
                    // Returning true stops the WebView from loading the close URL itself.
                    dismiss();
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden at 100 and shown with the current value for anything lower, so
                // each new navigation makes it reappear.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

        });

        WebViewUtils.addExternalInterface(webView, getContext());
        // 设置背景透明
        webView.setBackgroundColor(Color.TRANSPARENT);
        // mutate gives the background drawable its own state, so setting its alpha to 0 does not
        // change other drawables that share that state.
        webView.getBackground().mutate().setAlpha(0);

        // Loaded last, after both clients and the bridges are installed, so no callbacks for the
        // first page are missed.
        webView.loadUrl(getQualifyingUrl());
    }

    /**
     * Methods marked with JavascriptInterface can be called from page script through the object
     * registered in initWebView.
     */
    public class JavaScriptInterface {

        @JavascriptInterface
        public void closeWeb() {
            // Page script calls this on the bridge thread; the WebView is stopped on its own thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.stopLoading();
                }
            });
        }
    }

    /**
     * Walks down the chain of ContextWrapper base contexts until it finds an Activity. Returns
     * null for a null context or for a chain that ends without one.
     */
    private static Activity getActivity(Context ctx) {
        if (ctx == null) {
            return null;
        } else if (ctx instanceof Activity) {
            return (Activity) ctx;
        } else if (ctx instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) ctx).getBaseContext());
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_web_anchor_mission);

        // Order matters: initViews fills webView, which initWebView then configures and loads.
        initViews();

        initWebView();

        setOnDismissListener(this);
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //后退WEBVIEW里的上一页
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                    // The outer check ignores auto-repeat events while the key is held. When the
                    // WebView has no history to go back to, false is returned, so the dialog's
                    // default back handling closes it.
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }

        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

}
