package cn.valratia.zhiboactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboui.UserPopupWndOut;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.FitStatusBar;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.WebViewUtils;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.statusBar.ImmerseStatusBar;
import com.brirovio.sina.libcommon.widget.WebLoading;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

public class ZhiboGongxianbangActivity extends FragmentActivityEx implements View.OnClickListener{
    private WebView banner_web;
    private TextView tvGongxiTitle;
    private TextView close;
    private ImageView back;
    /**
     * Page address built in onCreate; InitViews reads it, so it must be set before that call.
     */
    private String url;
    private Activity activity;
    /**
     * Profile of the user last opened from the page; showUserInfo sets it before binding the
     * popup.
     */
    private UserInfo userInfo;
    private UserPopupWndOut popupWnd;
    private Gson gson;
    private String userId = "";
    private ProgressBar mProgressBar;
    private WebLoading webLoading;

    private void InitViews()
    {
        FitStatusBar.applyStatusBarHeight(findViewById(R.id.rela_title_gxb), this, 44);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_web_loading);
        back = (ImageView) findViewById(R.id.iv_zhibo_back);
        back.setOnClickListener(this);
        tvGongxiTitle = (TextView) findViewById(R.id.tv_zhibo_money_title);
        close= (TextView) findViewById(R.id.iv_zhibo_close);
        close.setOnClickListener(this);
        tvGongxiTitle.setText(R.string.title_contribute);
        banner_web = (WebView) findViewById(R.id.banner_web);
        WebSettings webSettings = banner_web.getSettings();
        // MIXED_CONTENT_NEVER_ALLOW blocks http subresources on an https page.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("UTF-8");
        banner_web.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // webLoading is created only after loadUrl and set to null in onDestroy, so this
                // check skips callbacks that arrive while it does not exist.
                if(webLoading != null){
                    webLoading.hideLoading();
                }
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if(webLoading != null){
                    webLoading.showLoading();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A DNS failure swaps in empty HTML so the WebView's built-in error page is not
                // shown; other errors keep the default handling.
                if (errorCode == ERROR_HOST_LOOKUP) {
                    view.loadData("", "text/html", "UTF-8");
                } else {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

            }

            // The certificate error is shown in a dialog whose two buttons and back key all call
            // handler.cancel(), which stops this load.
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ZhiboGongxianbangActivity.this);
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
                        // Acting on ACTION_UP only handles one press once; returning true consumes
                        // the key so the dialog's own back handling does not also run.
                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            handler.cancel();
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                } else if (url.startsWith("showuserinfo://")) {
                    String a = url.split("://")[1];
                    UtilLog.d("gongxianbang","a="+a);
                    showUserInfo(a);
                }
                return true;

            }
        });

        banner_web.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100)
                {
                    mProgressBar.setVisibility(View.GONE);
                }
                else
                {

                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }

        });
        WebViewUtils.addExternalInterface(banner_web, this);
        // activity is assigned in onCreate before InitViews runs, so the network check has a
        // context.
        if (UtilNet.isNetworkAvailable(activity)) {
            UtilLog.d("gongxianbang", url);
            banner_web.loadUrl(DomainCheck.toHttps(url));
        } else {
            String msg = getResources().getString(R.string.netword_error);
            ZhiboUIUtils.showShortToast(MyApplication.application, msg);
        }

        // Attached after the load has started; until then the page callbacks skip it through their
        // null checks.
        webLoading = new WebLoading(this);
        webLoading.attachTo((RelativeLayout) findViewById(R.id.rela_web));
    }

    /**
     * Fetches the profile for the given id through UserSet with the application context, and shows
     * nothing on error. On success it keeps the profile, creates the popup on first use, binds it
     * and shows it with index 0 and no follow callback.
     */
    private void showUserInfo(String userid) {
        UserSet.instatnce().getUserInfo(
                activity.getApplicationContext(), userid, false,
                new UserSet.IUserlisnter() {

                    @Override
                    public void onStateError(String aiErrorCode) {

                    }

                    @Override
                    public void onSuc(UserInfo userInfo) {
                        ZhiboGongxianbangActivity.this.userInfo = userInfo;
                        if (popupWnd == null)

                        {
                            popupWnd = UserPopupWndOut
                                    .createWithTheme(ZhiboGongxianbangActivity.this);
                        }
                        popupWnd.bindUserInfo(activity, ZhiboGongxianbangActivity.this.userInfo);
                        popupWnd.showWithCallback(0, null);
                    }
                });

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, or Android rejects it.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ImmerseStatusBar.setStatusBarColor(this,R.color.transparent);
        setContentView(R.layout.activity_web_gxb);
        activity = this;
        gson = new Gson();
        // With no user in memory the local user is loaded first, since the id read next comes from
        // AppKernelManager.currentUser.
        if(AppKernelManager.currentUser == null)
        {
            LogicCenter.getInstance().loadLocalUser(MyApplication.application);
        }
        userId = AppKernelManager.currentUser.getAiUserId() + "";
        // The same id fills both user_id and uid, e.g. id 42 gives URL_GONGXIAN +
        // ?r=rankinglist/contribution&user_id=42&uid=42.
        url = ZhiboContext.URL_GONGXIAN + "?r=rankinglist/contribution&user_id=" + userId + "&uid=" + userId;

        InitViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the overlay and drops the reference so page callbacks arriving after destroy skip
        // it.
        if(webLoading != null){
            webLoading.hideLoading();
            webLoading = null;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The back arrow and the close text both just finish the activity.
        if(viewId==R.id.iv_zhibo_back
           || viewId == R.id.iv_zhibo_close){
            ZhiboGongxianbangActivity.this.finish();
        }
    }
}
