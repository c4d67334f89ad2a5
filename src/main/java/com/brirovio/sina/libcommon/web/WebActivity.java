/*
 * Hosts one WebView page named by the "href" extra and carries navigation, native calls from page
 * script, photo capture and upload, and payment results between that page and the app. onCreate
 * reads the extras and, unless Android 8.0 reports no WebView package, calls initWebSettings,
 * which installs a chrome client for progress and file choosers, the webClient that intercepts
 * URLs, and the "local_kingkr_obj" script bridge. Activity results flow back into the page:
 * chooser uris go to uploadMessage, and cropped photos are uploaded on a background thread and
 * reported through javascript:onPhotoSuc. Payment outcomes arriving in onNewIntent become
 * javascript:payResult calls. The webViewUnavailable flag guards most WebView use, so the activity
 * stays up without a usable WebView.
 */
package com.brirovio.sina.libcommon.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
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
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brirovio.compatlibrary.utils.SwitfPassZhiFUtil;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.FileUtils;
import com.brirovio.sina.libcommon.utils.GetKikatUtil;
import com.brirovio.sina.libcommon.utils.Settings;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.WXPayUtil;
import com.brirovio.sina.libcommon.utils.WebViewUtils;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.statusBar.ImmerseStatusBar;
import com.brirovio.sina.libcommon.widget.PhotoDialog;
import com.brirovio.sina.libcommon.widget.ShareWebDialog;
import com.brirovio.sina.libcommon.zhiboentity.ChongMoneyEntity;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Implements OnClickListener so the back, close and share views of the title bar all route to
 * onClick.
 */
public class WebActivity extends FragmentActivityEx implements View.OnClickListener {

    private WebView webView;
    private RelativeLayout topTitleLayout;
    private TextView titleView;
    private TextView closeView;
    private ImageView backView;
    private ImageView shareView;
    private ProgressBar progressBar;

    ShareWebDialog shareDialog;
    /**
     * Start URL from the "href" extra; also compared with ZhiboContext.URL_ANCHORRELATION to
     * decide whether the share button shows.
     */
    String href;
    /**
     * The initial 1 is replaced in onCreate by the "type" extra, which defaults to 0, so only
     * callers passing type 1 get the fixed pay title.
     */
    private int pageType = 1;

    /**
     * Decoded from the crop output in onActivityResult and read by the upload thread in
     * uploadPhoto.
     */
    private Bitmap uploadBitmap;
    private PhotoDialog photoDialog;
    /**
     * Camera output file, chosen in onCreate and read again when request code 1 returns.
     */
    private String photoFilePath;
    /**
     * URL handed to the share dialog; set on first load, on every intercepted navigation, and by
     * the share-state listener when it reports a non-empty URL.
     */
    private String currentUrl;
    /**
     * Pending page callback from onShowFileChooser; it must be answered once (null on cancel,
     * parsed uris otherwise) and then cleared.
     */
    public ValueCallback<Uri[]> uploadMessage;
    public static final int REQUEST_SELECT_FILE = 100;
    private ValueCallback<Uri> uriCallback;
    /**
     * Set only on API 26 when no WebView package exists; when true, initWebSettings is skipped and
     * back, finish, destroy, new-intent and upload-result paths leave webView alone.
     */
    private boolean webViewUnavailable;
    /**
     * When true, album results are resolved through GetKikatUtil.getKitKatUri before cropping.
     */
    boolean useKitKatPicker = true;

    public static String getValueByName(String uri, String name) {
        String[] temp = uri.substring(uri.indexOf("/") + 2).split("&");
        for (String s : temp) {
            // key值需要和具体的URL里面所对应
            if (s.contains(name)) {
                return s.replace(name + "=", "");
            }
        }
        return "";
    }

    /**
     * 拍照或打开相册后处理返回的uri
     *
     * @param uri 图片资源uri
     */
    private void handlePhotoUri(Uri uri) {
        // onActivityResult later handles the crop under UCrop.REQUEST_CROP, reading the output
        // from PhotoDialog.tempUri.
        PhotoDialog.cropPhotoForActivity(uri, this);
    }

    /**
     * Settings, clients and the bridge are all installed before the loadUrl at the end, so the
     * first page already sees them.
     */
    private void initWebSettings() {
        WebSettings mWebSettings;
        mWebSettings = webView.getSettings();
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setAppCacheEnabled(false);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        WebSettings settings = webView.getSettings();
        // An https page may not load any http subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Appends the channel code to the default user agent, so every request from this page
        // carries it.
        settings.setUserAgentString(webView.getSettings().getUserAgentString() + Settings.getChannelCode(getApplicationContext()));
        // Page script reaches the JavaScriptInterface methods as local_kingkr_obj.closeWeb() and
        // local_kingkr_obj.payType(...).
        webView.addJavascriptInterface(new JavaScriptInterface(), "local_kingkr_obj");
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides only at exactly 100; every other value shows it with that
                // progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A chooser still pending is answered with null first, so the page's earlier
                // request finishes before the new callback replaces it.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;

                // The intent is built from the page's accept types; its result comes back as
                // REQUEST_SELECT_FILE.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    // With no app to pick files, the callback is dropped and false tells WebView
                    // no chooser was shown.
                    uploadMessage = null;
                    ZhiboUIUtils.showShortToast(getApplicationContext(), getString(R.string.open_album_fail));
                    return false;
                }
                return true;
            }
        });

        webView.setWebViewClient(new webClient());
        webView.setKeepScreenOn(true);
        WebViewUtils.addExternalInterface(webView, this);
        // Offline, nothing is loaded and the view is only made visible.
        if (UtilNet.isNetworkAvailable(this)) {
            // The URL given to the view is also kept as currentUrl, so sharing works before any
            // navigation.
            currentUrl = DomainCheck.toHttps(href);
            webView.loadUrl(currentUrl);
        } else {
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets only "href", so pageType becomes 0 and the title follows the page's own title.
     */
    public static void start(Context context, String url) {
        Intent it = new Intent(context, WebActivity.class);
        it.putExtra("href", url);
        context.startActivity(it);
    }

    /**
     * webViewClient用于处理一些关于网页加载事件
     */
    private class webClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Type 1 fixes the title to the pay string; any other type shows the document title.
            if (pageType == 1)
                titleView.setText(R.string.pay);
            else
                titleView.setText(view.getTitle());

            // The listener keeps the previous currentUrl when the page reports an empty share URL.
            WebViewUtils.queryShareState(webView, shareView, closeView, new WebViewUtils.OnGetShareUrlListener() {
                @Override
                public void onShareUrlReceived(String url) {
                    if (!TextUtils.isEmpty(url)) {
                        currentUrl = url;
                    }
                }
            });
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            UtilLog.d("urlurl", "url=" + url);
        }

        //开启SSL验证
        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this);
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

            // On release of the back key the handler is cancelled and the dialog dismissed; other
            // keys pass through.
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

        /**
         * 渲染进程退出时的处理
         */
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // From API 26 on, a renderer that exited without crashing detaches and destroys the
            // WebView and returns true so the app process survives; a crash, or an older API,
            // returns false and takes the system default, which ends the process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !detail.didCrash()) {
                if (webView != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                    webView.destroy();
                }
                return true;
            }
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Records the page now shown, not the target URL, as the share URL.
            currentUrl = view.getUrl();
            UtilLog.d("shouldOverrideUrlLoading", "url=" + url);
            // Checks run in order and the first match wins: "open=2" anywhere, even in an http
            // URL, sends the link to the external browser.
            if (url.contains("open=2")) {
                AppUtils.openInBrowser(view.getContext(), url);
                return true;
            }
            // The pay link goes to the system as ACTION_VIEW; a missing handler is only logged,
            // and true still stops WebView from loading it.
            if(url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
            // Matches are parsed as intent: URIs; adding BROWSABLE and clearing component and
            // selector limits the launch to activities that accept browsable links.
            if (parseScheme(url)) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("onauthsuc://") || url.startsWith("yaoguo://Suc") || url.startsWith("yaoguo://")) {
                WebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                finish();
                return true;
            } else if (url.startsWith("https") || url.startsWith("http")) {
                if (url.contains(".apk")) {
                    AppUtils.openInBrowser(webView.getContext(), url);
                    return true;
                }
                else if (!url.contains("island=1")) {
                    WebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return super.shouldOverrideUrlLoading(view, url);
                }

                return true;
            } else if (url.startsWith("photo://")) {
                // Camera starts request 1 writing to photoFilePath; album starts request 2; both
                // end in handlePhotoUri and the crop.
                photoDialog = new PhotoDialog(WebActivity.this, -1, new PhotoDialog.PhotoDialogListener() {
                    @Override
                    public void onPhotoSelected(View selectView) {
                        if (selectView.getId() == R.id.ll_dia_camera) {
                            File f = new File(photoFilePath);
                            Uri u;
                            // From API 24, file uris passed to other apps throw, so a FileProvider
                            // content uri with authority "<package>.fileprovider" is used.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                u = FileProvider.getUriForFile(getApplicationContext(), AppUtils.getPackageName(getApplicationContext()) + ".fileprovider", f);
                            } else {
                                u = Uri.fromFile(f);
                            }
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                            startActivityForResult(intent, 1);
                        } else if (selectView.getId() == R.id.ll_dia_album) {//相册
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("image/*");
                            startActivityForResult(intent, 2);
                        }
                    }
                });
                photoDialog.show();
                return true;
            } else if (url.startsWith("pay://")) {
                UtilLog.d("shouldOverrideUrlLoading", "url=" + url);
                ChongMoneyEntity request = null;
                try {
                    request = new Gson().fromJson(url.substring(6), ChongMoneyEntity.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (request != null) {
                    // pay_type picks the WXPayUtil entry; an unknown type does nothing.
                    if ("ecpssLive".equals(request.pay_type) || "heliApp".equals(request.pay_type)) {
                        WXPayUtil.sendWeChatPay(WebActivity.this, request);
                    } else if ("yunzhikj".equals(request.pay_type)) {
                        WXPayUtil.launchMiniProgramPrepay(WebActivity.this, request);
                    } else if ("small".equals(request.pay_type)) {
                        WXPayUtil.launchMiniProgramConfirm(WebActivity.this, request);
                    }
                }
                return true;
            } else {
                try {
                    // Any other scheme goes to the system; if no app handles it the link is
                    // dropped, since the method returns true.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    /* Do nothing */
                }
            }
            return true;
        }
    }

    /**
     * Called directly from payType, so it runs on the thread that delivers bridge calls, not the
     * UI thread.
     */
    private void startSwitfPay(String order, String payType, String wxAppId) {
        SwitfPassZhiFUtil.pay(this, order, payType, wxAppId);
        UtilLog.d("duobao", "order=" + order + "\n" +
                "payType=" + payType + "\n" +
                "wxAppId=" + wxAppId);
    }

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
            startSwitfPay(order, payType, wxAppId);
        }
    }

    public boolean parseScheme(String url) {
        if (url.contains("platformapi/startapp")) {
            return true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && (url.contains("startapp"))) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmerseStatusBar.setStatusBarColor(this, R.color.transparent);
        setContentView(R.layout.activityweb);

        topTitleLayout = findViewById(R.id.rela_top_title);
        ImmerseStatusBar.setStatusBarColor(this, R.color.transparent);

        // Android 8.0 上当前 WebView 包可能为空，此时不使用 WebView
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            webViewUnavailable = WebView.getCurrentWebViewPackage() == null;
        }
        webView = findViewById(R.id.banner_web);
        titleView = findViewById(R.id.tv_zhibo_title);
        closeView = findViewById(R.id.tv_zhibo_close);
        backView = findViewById(R.id.iv_zhibo_back);
        progressBar = findViewById(R.id.pb_web_loading);
        shareView = findViewById(R.id.iv_share);
        closeView.setOnClickListener(this);
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        href = getIntent().getStringExtra("href");
        pageType = getIntent().getIntExtra("type", 0);

        // The camera file path is fixed before any photo request, since both the capture intent
        // and its result read it.
        photoFilePath = FileUtils.getIconFileName(this);
        if (!webViewUnavailable) {
            initWebSettings();
        }
        // The share button shows only for an exact match with this URL.
        if (ZhiboContext.URL_ANCHORRELATION.equals(href)) {
            shareView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back icon behaves like the hardware back key.
        if (id == R.id.iv_zhibo_back) {
            onBackPressed();
        } else if (id == R.id.tv_zhibo_close) {
            if (!webViewUnavailable) {
                webView.stopLoading();
            }
            finish();
        } else if (id == R.id.iv_share) {
            // Without a WebView the share title stays empty.
            String shareTitle = "";
            if (!webViewUnavailable) {
                shareTitle = webView.getTitle();

            }
            ShareWebDialog.registerWechatReceiver(this);

            // The dialog is built once, so later taps reuse the first URL and title;
            // AppKernelManager.currentUser must be set here.
            if (shareDialog == null) {
                shareDialog = new ShareWebDialog(this, R.style.TransDialog, currentUrl,
                        BitmapUtil.getSmallImageUrl(AppKernelManager.currentUser.getAiUserId(), AppKernelManager.currentUser.getAusPhotoNumber()),
                        BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher), shareTitle, "");
            }
            shareDialog.setupView();
        }
    }

    /**
     * Returns null when the uri cannot be opened or decoded; callers stop on null.
     */
    private Bitmap decodeUriBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void uploadPhoto() {
        // The crop file's length from available() is sent with the upload; it stays 0 if the file
        // is missing or cannot be read.
        File file = new File(PhotoDialog.tempUri.getPath());
        long l = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                l = fis.available();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        final long fileLength = l;
        // Network work runs on a new thread; results reach the UI through titleView.post.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Loads the saved user if none is in memory, since the upload URL needs its id
                    // and token.
                    if (AppKernelManager.currentUser == null) {
                        LogicCenter.getInstance().loadLocalUser(getApplicationContext());
                    }
                    // The upload URL is formatted with user id, token, getMac1 and file length;
                    // the body is uploadBitmap compressed by ZhiboContext.compressImage.
                    String result = ZhiboContext.sendHttpPostUpload(String.format(ZhiboContext.URL_AUTH_PIC_UPLOAD, AppKernelManager.currentUser.getAiUserId(),
                            AppKernelManager.currentUser.getToken(), ZhiboContext.getMac1(), fileLength), ZhiboContext.compressImage(uploadBitmap, 5 * 1024).toByteArray());
                    UtilLog.d("", "----" + result);
                    JSONObject json = new JSONObject(result);
                    final String code = json.getString("code");
                    final String msg = json.getString("msg");
                    String data = json.getString("data");
                    // Code "1" means success. Example:
                    // {"code":"1","msg":"","data":"{\"photo_num\":\"3\"}"} makes the page run
                    // onPhotoSuc(1,"3"); any other code toasts msg.
                    if (code.equals("1")) {
                        final String photoNum = new JSONObject(data).getString("photo_num");
                        titleView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (webViewUnavailable) {
                                    return;
                                }
                                webView.loadUrl("javascript:onPhotoSuc(1,\"" + photoNum + "\")");
                            }
                        });
                    } else {
                        titleView.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();;
                            }
                        });
                    }

                } catch (Exception e) {
                    // Any failure, including a missing JSON key, is only printed; the page gets no
                    // callback.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Blanks the page, clears history, detaches and destroys; exceptions such as a view with no
     * parent are swallowed.
     */
    public void clearWebClient(WebView webview) {
        if (webview != null) {
            try {
                webview.loadUrl("about:blank");
                webview.clearHistory();
                ((ViewGroup) webview.getParent()).removeView(webview);
                webview.destroy();
            } catch (Exception ex) {
                //ignore this exception
            }
        }
    }

    @Override
    public void finish() {
        // Teardown lives in finish, so every closing path (close button, closing schemes,
        // closeWeb, back) releases the WebView.
        super.finish();
        if (webViewUnavailable) {
            return;
        }

        clearWebClient(webView);
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel from any request answers both pending callbacks with null, so the page is not
        // left waiting, and ends handling.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (uriCallback != null) {
                uriCallback.onReceiveValue(null);
                uriCallback = null;
            }
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            return;
        } else if (requestCode == 1) {
            File file = new File(photoFilePath);
            System.out.println("------------------------" + file.getPath());
            Uri uri = FileProvider.getUriForFile(this, AppUtils.getPackageName(this) + ".fileprovider", file);
            handlePhotoUri(uri);
        }

        // Every later branch reads data.
        if (data == null)
            return;

        if (requestCode == 2) {// 相册
            if (useKitKatPicker) {
                Uri u = GetKikatUtil.getKitKatUri(this, data.getData());
                handlePhotoUri(u);
            } else {
                handlePhotoUri(data.getData());
            }
        }
        // 69: 图片裁剪结果
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            if (PhotoDialog.tempUri != null) {
                uploadBitmap = decodeUriBitmap(PhotoDialog.tempUri);
                if (uploadBitmap == null)
                    return;
                if (photoDialog != null)
                    photoDialog.dismiss();
                uploadPhoto();
            }
        } else if (requestCode == REQUEST_SELECT_FILE) {// 安卓5.0版本以上处理
            if (uploadMessage == null)
                return;
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            uploadMessage = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Without a WebView, back is ignored and the activity stays open.
        if (webViewUnavailable) {
            return;
        }

        //当前为多宝首页时直接关闭页面，不返回上一层
        if (webView != null && !TextUtils.isEmpty(webView.getUrl()) && webView.getUrl().contains(ZhiboContext.DUOBAO_WEB_MY_SHOUYE)) {
            finish();
            return;
        }
        // Steps back in page history when possible; otherwise the default back behavior finishes
        // the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A payment result arrives as a new intent with "pay_result": success sends 1, cancel 2,
        // fail 3, and any other or missing value sends nothing. setIntent makes getIntent return
        // this intent.
        if (intent != null) {
            setIntent(intent);
            String result = intent.getStringExtra("pay_result");
            UtilLog.d("ZhiboWebActivity", result);
            if (webViewUnavailable) {
                return;
            }

            if (webView != null && result != null && result.equals("success")) {
                webView.loadUrl("javascript:payResult(1)");
            } else if (webView != null && result != null && result.equals("cancel")) {
                webView.loadUrl("javascript:payResult(2)");
            } else if (webView != null && result != null && result.equals("fail")) {
                webView.loadUrl("javascript:payResult(3)");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webViewUnavailable) {
            return;
        }

        // Clears keep-screen-on and drops the reference once the activity is destroyed.
        if (webView != null) {
            webView.setKeepScreenOn(false);
            webView = null;
        }
    }
}
