/*
 * Shows a full-screen, bottom-anchored dialog whose WebView loads a phone-binding page and reads
 * the outcome from a URL the page navigates to. A caller builds the dialog and then calls
 * loadBindUrl, or showWithUrl with a ready URL; that stores the URL, sets up the WebView, sizes
 * the window to the real display and shows it. The page reports completion by navigating to a URL
 * containing "gouserinfo/?param="; a JSON code of 100 stores the phone, the dialog dismisses
 * itself, and callers can then read getPhone. Scripts on the page can also query user and anchor
 * details through an object registered as "external".
 */
package com.brirovio.sina.libcommon.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.net.http.SslError;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.FitStatusBar;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.UtilSina;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBindNewDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    private WebView webView;
    private LinearLayout rootView;
    private ImageView backButton;
    private ProgressBar progressBar;
    /**
     * Cast from the constructor's Context, so constructing the dialog with anything but an
     * Activity throws ClassCastException; showWithUrl later uses it for the display size.
     */
    private final Activity activity;
    private final Gson gson;
    /**
     * Filled by loadBindUrl from the anchor id; aiUserId below holds the current user's id and
     * goes into the bind URL.
     */
    private String userId;
    private String aiUserId;
    /**
     * Stays null until the page reports code 100 with a phone field.
     */
    private String phone;
    /**
     * Set by showWithUrl before initWebView loads it; isBindPageHost also compares against it, so
     * it must be set before any navigation is intercepted.
     */
    private String url;

    public PhoneBindNewDialog(Context context) {
        super(context, R.style.MyphotoDialog);
        this.activity = (Activity) context;
        // rootView is still null when the constructor runs, so the layout is inflated every time.
        if (this.rootView == null) {
            this.rootView = (LinearLayout) LayoutInflater.from(this.activity).inflate(R.layout.dialog_phone_bind_new, null);
            this.rootView.findViewById(R.id.iv_zhibo_close).setOnClickListener(this);
        }
        // The content view must be set before findViewById on the next line, because
        // Dialog.findViewById searches only the content view.
        setContentView(this.rootView);
        FitStatusBar.applyStatusBarPadding(findViewById(R.id.fly_title), context);
        gson = new Gson();
    }

    /**
     * Runs once per showWithUrl call, after url is set; it installs the clients and the JS bridge
     * and then starts the load.
     */
    private void initWebView() {
        this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.pb_web_loading);
        // Found through the dialog rather than rootView; both work because rootView is already the
        // content view.
        this.backButton = (ImageView) findViewById(R.id.iv_zhibo_back);
        this.backButton.setOnClickListener(this);
        this.webView = (WebView) this.rootView.findViewById(R.id.banner_web);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Cache mode 2 is WebSettings.LOAD_NO_CACHE, so each load goes to the network.
        webSettings.setCacheMode(2);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Compatibility mode lets an https page load some http subresources instead of blocking
        // all of them.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        this.webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView webView, String str) {
                super.onPageFinished(webView, str);
            }

            public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                super.onPageStarted(webView, str, bitmap);
            }

            // Instead of proceeding, the load waits on a prompt; both buttons and the back key
            // call cancel() on the handler.
            public void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler,
                                           SslError sslError) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PhoneBindNewDialog.this.getContext());
                builder.setMessage(PhoneBindNewDialog.this.getContext().getString(R.string.webview_ssl_verify_fail));
                builder.setPositiveButton(PhoneBindNewDialog.this.getContext().getResources().getString(R.string.webview_ssl_continue),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                sslErrorHandler.cancel();
                            }
                        });
                builder.setNegativeButton(PhoneBindNewDialog.this.getContext().getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                sslErrorHandler.cancel();
                            }
                        });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only the key-up of Back is handled, so the prompt is not closed twice by
                        // the down and up events; returning true consumes the key.
                        if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
                            return false;
                        }
                        sslErrorHandler.cancel();
                        dialog.dismiss();
                        return true;
                    }
                });
                Dialog create = builder.create();
                create.show();
            }

            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                if (str.indexOf("gouserinfo/?param=") != -1) {
                    // Everything from index 25 onward is URL-decoded and parsed as JSON; a parse
                    // failure is printed and leaves the dialog open.
                    String substring = str.substring(25);
                    try {
                        JSONObject jSONObject = new JSONObject(URLDecoder.decode(substring));
                        int optInt = jSONObject.optInt("code");
                        String optString = jSONObject.optString("msg");
                        // The page's msg is shown whatever the code is.
                        ZhiboUIUtils.showLongToast(PhoneBindNewDialog.this.getContext(), optString);
                        // With code 100, getString throws if "phone" is absent; that skips dismiss
                        // and leaves the dialog open after the toast. Any other code dismisses
                        // with phone unchanged.
                        if (optInt == 100) {
                            PhoneBindNewDialog.this.phone = jSONObject.getString("phone");
                        }
                        PhoneBindNewDialog.this.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (!str.startsWith("photo://")) {
                    // Links on the bind page's host stay in the WebView, upgraded through
                    // DomainCheck.toHttps; links to any other host open in the external browser.
                    if (PhoneBindNewDialog.this.isBindPageHost(str)) {
                        webView.loadUrl(DomainCheck.toHttps(str));
                    } else {
                        AppUtils.openInBrowser(webView.getContext(), str);
                    }
                }
                return true;
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                // The bar is hidden at 100 percent and shown with the current value below that, so
                // a new load makes it visible again.
                if (i == 100) {
                    PhoneBindNewDialog.this.progressBar.setVisibility(View.GONE);
                } else {
                    PhoneBindNewDialog.this.progressBar.setVisibility(View.VISIBLE);
                    PhoneBindNewDialog.this.progressBar.setProgress(i);
                }
            }
        });
        addJsInterface(this.webView);
        // With no network only a toast is shown; showWithUrl still shows the dialog, with an empty
        // WebView.
        if (!UtilNet.isNetworkAvailable(this.activity)) {
            ZhiboUIUtils.showShortToast(getContext(), getContext().getString(R.string.netword_error));
        } else {
            this.webView.loadUrl(DomainCheck.toHttps(this.url));
        }
    }

    /**
     * Compares the host of the bind URL with the host of str, ignoring letter case and scheme, so
     * an http link to the same host matches. A bind URL without a host returns false.
     */
    private boolean isBindPageHost(String str) {
        String host = Uri.parse(DomainCheck.toHttps(this.url)).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(str).getHost());
    }

    /**
     * Static so other WebViews can reuse it; the object is exposed to scripts as window.external
     * on every page this WebView loads, and its methods run on a WebView background thread, not
     * the UI thread.
     */
    public static void addJsInterface(final WebView webView2) {
        webView2.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String getUserInfo() {
                InfoLocalUser infoLocalUser = AppKernelManager.currentUser;
                String str = "";
                if (infoLocalUser == null) {
                    return str;
                }
                long ai_userId = infoLocalUser.getAiUserId();
                String token = AppKernelManager.currentUser.getToken();
                String mac1 = ZhiboContext.getMac1();
                StringBuilder sb = new StringBuilder();
                sb.append(ai_userId);
                sb.append(",");
                sb.append(URLEncoder.encode(UtilSina.encrypt(webView2.getContext().getApplicationContext(), token)));
                sb.append(",");
                sb.append(mac1);
                sb.append(",");
                sb.append(ZhiboContext.PID);
                sb.append(",");
                sb.append(AppUtils.getVersionName(webView2.getContext()));
                return sb.toString();
            }

            @JavascriptInterface
            public String getUserInfo_new() {
                InfoLocalUser currentUser = AppKernelManager.currentUser;
                String str = "";
                if (currentUser == null) {
                    return str;
                }
                StringBuilder sb = new StringBuilder();
                sb.append(currentUser.getAiUserId());
                // Appending the empty string only turns the long id into text for encryption.
                sb.append(str);
                String d = UtilSina.encrypt(webView2.getContext().getApplicationContext(), sb.toString());
                String d2 = UtilSina.encrypt(webView2.getContext().getApplicationContext(), AppKernelManager.currentUser.getToken());
                String d3 = UtilSina.encrypt(webView2.getContext().getApplicationContext(), ZhiboContext.getMac1());
                String d4 = UtilSina.encrypt(webView2.getContext().getApplicationContext(), ZhiboContext.PID);
                String d5 = UtilSina.encrypt(webView2.getContext().getApplicationContext(), AppUtils.getVersionName(webView2.getContext()));
                StringBuilder sb2 = new StringBuilder();
                sb2.append("talnevia");
                sb2.append(",");
                sb2.append(URLEncoder.encode(d));
                sb2.append(",");
                sb2.append(URLEncoder.encode(d2));
                sb2.append(",");
                sb2.append(URLEncoder.encode(d3));
                sb2.append(",");
                sb2.append(URLEncoder.encode(d4));
                sb2.append(",");
                sb2.append(URLEncoder.encode(d5));
                return sb2.toString();
            }

            @JavascriptInterface
            public String getanchorinfo() {
                StringBuilder sb = new StringBuilder();
                sb.append("talnevia");
                sb.append(",");
                sb.append(LogicCenter.getInstance().getAnchorUserId());
                sb.append(",");
                sb.append(LogicCenter.getInstance().getRoomId());
                return sb.toString();
            }

            @JavascriptInterface
            public void jumpOutBrowser(String str) {
                AppUtils.openInBrowser(webView2.getContext(), str);
            }
        }, "external");
    }

    /**
     * Lets content draw under a transparent status bar. The translucent flags must be cleared and
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or setStatusBarColor has no effect.
     */
    protected void setFullScreenStatusBar(Window window) {
        View decorView = window.getDecorView();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Meaningful only after the dialog has dismissed itself on code 100; otherwise it returns
     * null.
     */
    public String getPhone() {
        return this.phone;
    }

    /**
     * Requires AppKernelManager.currentUser to be non-null, since it is dereferenced for the id
     * and token. The query starts right after ZhiboContext.URL_PHONE_BIND, so that constant
     * supplies the "?" separator.
     */
    public void loadBindUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(LogicCenter.getInstance().getAnchorUserId());
        sb.append("");
        this.userId = sb.toString();
        StringBuilder sb2 = new StringBuilder();
        sb2.append(AppKernelManager.currentUser.getAiUserId());
        sb2.append("");
        this.aiUserId = sb2.toString();
        StringBuilder sb3 = new StringBuilder();
        sb3.append(ZhiboContext.URL_PHONE_BIND);
        sb3.append("token=");
        sb3.append(AppKernelManager.currentUser.getToken());
        sb3.append("&reg_mac=");
        sb3.append(ZhiboContext.getMac1());
        sb3.append("&user_id=");
        sb3.append(this.aiUserId);
        sb3.append("&ver=");
        sb3.append(UtilManager.getInstance().getAppInfo(getContext()).getVersion());
        sb3.append("&pid=");
        sb3.append(ZhiboContext.PID);
        showWithUrl(sb3.toString());
    }

    /**
     * url must be assigned before initWebView, which loads it. The window is configured before
     * show() so the first frame already has the full-screen size, bottom gravity and animation.
     */
    public void showWithUrl(String str) {
        this.url = str;
        initWebView();
        Window window = getWindow();
        setFullScreenStatusBar(window);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        setCanceledOnTouchOutside(true);
        Display defaultDisplay = this.activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = window.getAttributes();
        Point point = new Point();
        defaultDisplay.getRealSize(point);
        // getRealSize includes the system bars, so the dialog covers the whole physical screen.
        attributes.width = point.x;
        attributes.height = point.y;
        window.setAttributes(attributes);
        show();
    }

    /**
     * The back arrow closes the dialog like the close button; it does not step back through
     * WebView history.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.iv_zhibo_close || view.getId() == R.id.iv_zhibo_back) {
            dismiss();
        }
    }

    /**
     * Stops any load and clears the WebView cache, including disk files. It needs initWebView to
     * have run, because webView is assigned only there.
     */
    public void onDismiss(DialogInterface dialogInterface) {
        this.webView.stopLoading();
        this.webView.clearCache(true);
    }
}
