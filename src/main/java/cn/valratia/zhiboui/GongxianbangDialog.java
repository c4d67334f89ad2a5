package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.http.SslError;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.FitStatusBar;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.WebViewUtils;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.WebLoading;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

public class GongxianbangDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    /**
     * The context passed to the constructor is cast to Activity, so a non-Activity context throws
     * ClassCastException. This activity supplies the inflater, the display size and the popup
     * host.
     */
    private final Activity activity;
    /**
     * Holds the result of the latest user lookup, which is stored even when it is null.
     */
    UserInfo userInfo;
    private LinearLayout contentLayout;
    private WebView webView;
    private ProgressBar progressBar;
    private boolean loading = false;
    private ImageView backButton;
    private TextView closeLabel;
    private String userId;
    private String aiUserId;
    private String url;
    private final Gson gson;


    /**
     * Created on the first successful lookup and reused for every later one.
     */
    private UserPopupWnd userPopupWnd;

    public GongxianbangDialog(Context context, int themeResId) {
        super(context, themeResId);
        activity = (Activity) context;
        // Inflates the ranking layout and hides its close label, which leaves the back arrow as
        // the button that closes the sheet.
        if (contentLayout == null) {
            contentLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.activity_web_gxb, null);
            closeLabel = (TextView) contentLayout.findViewById(R.id.iv_zhibo_close);
            closeLabel.setVisibility(View.GONE);

        }
        // The content must be set before findViewById below can reach the title bar inside it.
        setContentView(contentLayout);

        FitStatusBar.applyStatusBarHeight(findViewById(R.id.rela_title_gxb), context, AppUtils.getStatusBarHeight(activity));
        gson = new Gson();
    }

    /**
     * Created fresh in openDialog and set to null in onDismiss, which is why the page callbacks
     * null-check it.
     */
    private WebLoading webLoading;

    /** The web settings the room's web dialogs share: scripts on, no cache, UTF-8 text. */
    public static void configWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("UTF-8");
    }

    /**
     * Binds the progress bar, back arrow and WebView, then configures the WebView and starts
     * loading url. It relies on openDialog having built url first.
     */
    private void initWebView() {
        progressBar = contentLayout.findViewById(R.id.pb_web_loading);
        backButton = (ImageView) findViewById(R.id.iv_zhibo_back);
        backButton.setOnClickListener(this);
        webView = (WebView) contentLayout.findViewById(R.id.banner_web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("UTF-8");       //设置字符编码
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webLoading != null)
                    webLoading.hideLoading();

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (webLoading != null)
                    webLoading.showLoading();
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

                // Back-key release on this prompt cancels the pending SSL request and closes the
                // prompt; returning true consumes the key.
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
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                } else if (url.startsWith("showuserinfo://")) {
                    String userid = url.split("://")[1];
                    UtilLog.d("gongxianbang", "a=" + userid);
                    showUserInfo(userid);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides. Any lower value shows it and sets its fill, so 40 fills 40
                // percent under ProgressBar's default maximum of 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        WebViewUtils.addExternalInterface(webView, getContext());

        // Without a network the page is never requested; only a toast appears and the WebView
        // stays blank.
        if (UtilNet.isNetworkAvailable(activity)) {
            webView.loadUrl(DomainCheck.toHttps(url));
        } else {
            ZhiboUIUtils.showShortToast(MyApplication.application, getContext().getString(R.string.netword_error));
        }
    }

    /**
     * Must be used instead of plain show so that the URL, WebView and window width are set up.
     * Each call creates a new overlay and reloads the page.
     */
    public void openDialog() {
        webLoading = new WebLoading(getContext());
        webLoading.attachTo((RelativeLayout) findViewById(R.id.rela_web));
        // Appending an empty string turns the numeric ids into strings for the query.
        userId = LogicCenter.getInstance().getAnchorUserId() + "";
        aiUserId = AppKernelManager.currentUser.getAiUserId() + "";
        // The trailing timestamp makes every URL unique, e.g. user_id=42&uid=7&1234567890123, so
        // no earlier response is reused.
        url = ZhiboContext.URL_GONGXIAN + "?r=rankinglist/contribution&user_id=" + userId
                + "&uid=" + aiUserId
                + "&" + System.currentTimeMillis();
        initWebView();
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.mystyle);
        setCanceledOnTouchOutside(true);


        // The real display size includes system bar areas, so the sheet's width covers the whole
        // screen edge to edge.
        android.view.Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        Point scrPointSize = new Point();
        d.getRealSize(scrPointSize);

        p.width = scrPointSize.x;

        dialogWindow.setAttributes(p);
        show();
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is wired to this listener, and it just closes the dialog.
        switch (v.getId()) {
            case R.id.iv_zhibo_back:
                dismiss();
                break;
        }

    }

    /**
     * Looks up the user asynchronously. A non-null result opens the popup with gifts turned off,
     * while a null result or an error shows nothing.
     */
    private void showUserInfo(String userid) {
        UserSet.instatnce().getUserInfo(activity.getApplicationContext(), userid, false, new UserSet.IUserlisnter() {
            @Override
            public void onSuc(UserInfo userInfo) {
                GongxianbangDialog.this.userInfo = userInfo;
                if (userInfo != null) {
                    if (userPopupWnd == null)
                        userPopupWnd = UserPopupWnd.create(activity);

                    userPopupWnd.setup(activity, GongxianbangDialog.this.userInfo, true, new UserPopupWnd.UserFollowCallBack() {
                        @Override
                        public void onFollowChanged(boolean isFollowing) {

                        }
                    },false,1);
                    userPopupWnd.setGiftEnabled(false);
                    userPopupWnd.showWithUser(true,userInfo);

                }
            }

            @Override
            public void onStateError(String error) {

            }
        });


    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops any page still loading and clears the WebView cache, including disk files, so the
        // next open fetches fresh content.
        webView.stopLoading();
        webView.clearCache(true);
        if (webLoading != null) {
            webLoading.hideLoading();
            // Setting the overlay to null makes any late page callback a no-op; openDialog creates
            // a new one.
            webLoading = null;
        }
    }

}
