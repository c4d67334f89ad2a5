/*
 * Hosts a web page inside a fragment, taking the address from the "href" argument and showing the
 * page title, a progress bar and a back arrow that appears once the user has left the starting
 * address. onCreateView binds the views, then initWebView configures settings, installs the
 * JavaScript bridge and the chrome and page clients, and loads the address converted to HTTPS when
 * the network is up. shouldOverrideUrlLoading routes each navigation by scheme or query marker to
 * the browser, other apps, new activities, a broadcast or a permission request, and lets only
 * plain http(s) pages load in place. Page scripts reach payment and stop-loading through the
 * bridge object, and loadingView is shared between the page callbacks and onDestroy.
 */
package cn.valratia.main.homepage;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.ZhiboWebActivity;
import cn.valratia.zhiboactivity.ZhiboWebLandActivity;
import cn.valratia.zhiboactivity.xiaoyouxi.XyxGameWebviewActivity;

import com.talnevia.live.R;
import com.brirovio.compatlibrary.utils.SwitfPassZhiFUtil;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.FitStatusBar;
import com.brirovio.sina.libcommon.utils.LogUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.WebViewUtils;
import com.brirovio.sina.libcommon.widget.WebLoading;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class WebFragment extends Fragment implements View.OnClickListener {

    private WebView webView;
    private TextView titleView;
    private ProgressBar progressBar;
    private ImageView backButton;
    /**
     * The starting address read from the "href" argument; the progress callback compares the
     * current page against it to decide whether the back arrow is shown.
     */
    private String url;
    private final boolean enabled = false;
    /**
     * Cleared in onDestroy; the page callbacks check it for null, so late page events after
     * destruction do nothing to it.
     */
    private WebLoading loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root view's layout params come from the container
        // the fragment is added to, not from the XML.
        View view = inflater.inflate(R.layout.fragment_web, null);
        View vTop = view.findViewById(R.id.fly_title);
        FitStatusBar.applyStatusBarPadding(vTop, getContext());
        webView = view.findViewById(R.id.wb_main);
        titleView = view.findViewById(R.id.tv_zhibo_title);
        progressBar = view.findViewById(R.id.pb_web_loading);
        backButton = view.findViewById(R.id.iv_zhibo_back);
        backButton.setOnClickListener(this);
        // The arrow starts hidden because the first page has no history; onProgressChanged shows
        // it after navigation away from the starting address.
        backButton.setVisibility(View.INVISIBLE);
        // Precondition: the fragment must be built through newInstance, otherwise getArguments()
        // returns null and this line throws.
        url = getArguments().getString("href");
        loadingView = new WebLoading(getContext());
        loadingView.attachTo(view.findViewById(R.id.rela_web));
        // Must run last, after url and loadingView are set, because initWebView starts loading url
        // and its callbacks use loadingView.
        initWebView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingView != null) {
            loadingView.hideLoading();
            loadingView = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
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
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Appends the channel code to the default user agent, so every request from this page
        // carries it.
        webSettings.setUserAgentString(webView.getSettings().getUserAgentString() + com.brirovio.sina.libcommon.utils.Settings.getChannelCode(MyApplication.application));
        // Page scripts call payType and closeWeb on the object exposed under this name; those
        // methods run on the WebView's bridge thread, not the UI thread.
        webView.addJavascriptInterface(new JavaScriptInterface(), "local_kingkr_obj");
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setKeepScreenOn(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    if (view.getUrl().compareToIgnoreCase(url) != 0)
                        backButton.setVisibility(View.VISIBLE);
                    else
                        backButton.setVisibility(View.GONE);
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

            @Override
            @TargetApi(21)
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                return true;
            }

        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingView != null) {
                    loadingView.hideLoading();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                com.brirovio.sina.libcommon.utils.UtilLog.d("urlurl","url="+url);
                if (loadingView != null) {
                    loadingView.showLoading();
                }

            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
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
                // Back on key-up cancels the SSL load and dismisses the dialog; returning true
                // consumes the key so the dialog's default Back handling does not run as well.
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

                builder.create().show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                try {
                    // The order of these checks matters: an address containing "open=2" goes to
                    // AppUtils.openUrl even when it is also an http(s) link, because this test
                    // comes first.
                    if (url.contains("open=2")) {
                        AppUtils.openUrl(view.getContext(), url);
                    } else if (url.startsWith("weixin://wap/pay?")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } else if (parseScheme(url)) {
                        try {
                            Intent intent = Intent.parseUri(url,
                                    Intent.URI_INTENT_SCHEME);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (url.startsWith("onauthsuc://") || url.startsWith("yaoguo://Suc") || url.startsWith("yaoguo://")) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if (url.toLowerCase().startsWith("opentab://")) {
                        String tab = url.toLowerCase().substring(10);
                        UtilLog.d("TabFragment", "tab=" + tab);
                        Intent intent = new Intent();
                        intent.setAction("game.center.jump");
                        intent.putExtra("jump", tab);
                        getActivity().sendBroadcast(intent);
                    } else if (url.startsWith("https") || url.startsWith("http")) {
                        // Address routing: an ".apk" link goes to AppUtils.openUrl, "island=1"
                        // opens ZhiboWebLandActivity with the address under "landurl", and
                        // anything else forces portrait and returns the base result.
                        boolean allow = false;
                        if(url.contains(".apk")){
                            AppUtils.openUrl(webView.getContext(),url);
                        }else if(url.contains("island=1")){
                            // 横屏模式启动新的webactivity
                            Intent intent = new Intent(getActivity(),ZhiboWebLandActivity.class);
                            intent.putExtra("landurl",url);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }else {
                            //竖屏模式
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            // WebViewClient's default returns false, so a plain http(s) page is
                            // the only case loaded in this WebView; every other branch falls
                            // through to return true and is kept out of it.
                            allow = super.shouldOverrideUrlLoading(view, url);
                            return allow;
                        }

                    }else if(url.startsWith("liveroom://")){
                        // 不处理
                    } else if (url.toLowerCase().startsWith("gofindactivity://")) {
                        ZhiboWebActivity.start(getContext(), url.toLowerCase().replace("gofindactivity", "http"));
                    } else if (url.startsWith("gogameofo://")) { // 跳转到小游戏
                        requestPermissionsThenStartGame();
                    } else {
                        try {
                            Intent mainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(mainIntent);
                        } catch (ActivityNotFoundException ignore) {

                        }
                    }
                } catch (Exception e) {
                    // Any exception from the routing above, such as a missing activity or a failed
                    // start, is only logged, and the method still returns true so the WebView does
                    // not load the address.
                    e.printStackTrace();
                }
                return true;
            }
        });
        WebViewUtils.addExternalInterface(webView, getContext());
        // With no network nothing is loaded and the WebView is only made visible, leaving it blank
        // until something else loads a page.
        if (UtilNet.isNetworkAvailable(getActivity())) {
            String realUrl = DomainCheck.toHttps(url);
            LogUtil.log("mWeb.loadUrl: " + realUrl);
            webView.loadUrl(realUrl);
        } else {
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores href under the "href" key that onCreateView reads back; use this factory rather than
     * the constructor so that key is always present.
     */
    public static WebFragment newInstance(String href) {

        Bundle args = new Bundle();
        args.putString("href", href);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private class JavaScriptInterface {
        @JavascriptInterface
        public void payType(String jsonStr, String isWXCall, String wxAppId) {
            startPayment(jsonStr, isWXCall, wxAppId);
        }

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
     * 请求位置、储存权限和录音权限然后进入游戏
     */
    private void requestPermissionsThenStartGame() {
        // Request code 1111 is checked again in onSucceed, so both numbers must change together or
        // a grant will not open the game.
        AndPermission.with(getContext()).requestCode(1111)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION
                        , Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.RECORD_AUDIO)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        try {
                            // Showing the rationale dialog is wrapped in try because getActivity()
                            // may be gone by the time the callback fires; a failure is only
                            // logged.
                            AndPermission.rationaleDialog(getActivity(), rationale).setMessage(R.string.permission_location_storage_mic).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantedPermissions) {
                if (requestCode == 1111) {
                    XyxGameWebviewActivity.start(getContext());
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                // Any denial, even of one of the five permissions, shows the retry toast and does
                // not start the game.
                Toast.makeText(getActivity(), getString(R.string.retry_after_permission_granted), Toast.LENGTH_SHORT).show();
            }
        }).start();
    }

    private void startPayment(final String json, String payType, String wxAppId) {
        SwitfPassZhiFUtil.pay(getActivity(), json, payType, wxAppId);
        // Logs only after SwitfPassZhiFUtil.pay returns, so an exception from pay skips this log
        // line.
        UtilLog.d("duobao", "order=" + json + "\npayType=" + payType + "\nwxAppId=" + wxAppId);
    }

    public boolean parseScheme(String url) {
        if (url.contains("platformapi/startapp")) {
            return true;
        } else if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            if (url.contains("platformapi") && url.contains("startapp")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回上一个页面
     */
    public void goBack() {
        // With no history this is a no-op, so pressing the arrow on the first page does nothing.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only view this fragment registers as its click listener, so this
        // is the only id handled.
        switch (v.getId()) {
            case R.id.iv_zhibo_back:
                goBack();
                break;
        }

    }
}
