/*
 * Hosts a web page for the live-streaming app and turns the page's special links and script calls
 * into native actions: payments, opening rooms, photo upload, logout and restart, status-bar modes
 * and handing links to the system browser. onCreate reads the launch extras, then configureWebView
 * sets up the view, installs the chrome and page clients and starts loading the href URL.
 * shouldOverrideUrlLoading sorts each navigation by prefix, and it posts some results through
 * messageHandler so the work runs on the UI thread. Photo, crop and file-chooser results come back
 * through onActivityResult. Pay results arrive through onNewIntent and the EventBus subscription,
 * which is registered in onCreate and unregistered in onDestroy.
 */
package cn.valratia.zhiboactivity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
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
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.valratia.activity.custom.ActivityEx;
import cn.valratia.activity.custom.MyApplication;
import cn.valratia.eventbus.HangTianPayResultEvent;
import cn.valratia.sgame.SGameLogicWrap;
import cn.valratia.util.WBH5FaceVerifySDK;
import cn.valratia.zhiboui.CommonSureDialog;
import cn.valratia.zhiboui.ToastTextDialog;
import cn.valratia.zhiboutil.JiGuangUtil;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.compatlibrary.getui.GeTuiCompat;
import com.brirovio.compatlibrary.utils.SwitfPassZhiFUtil;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.ActivityManagerEx;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.TalneViaTrackUtils;
import com.brirovio.sina.libcommon.utils.FileUtils;
import com.brirovio.sina.libcommon.utils.FitStatusBar;
import com.brirovio.sina.libcommon.utils.GetKikatUtil;
import com.brirovio.sina.libcommon.utils.LogUtil;
import com.brirovio.sina.libcommon.utils.Settings;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.WXPayUtil;
import com.brirovio.sina.libcommon.utils.WebViewUtils;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.GiftDialog;
import com.brirovio.sina.libcommon.widget.PhotoDialog;
import com.brirovio.sina.libcommon.widget.WebLoading;
import com.brirovio.sina.libcommon.zhiboentity.AnchorGameOfficialList;
import com.brirovio.sina.libcommon.zhiboentity.ChongMoneyEntity;
import com.brirovio.sina.libcommon.zhiboentity.ILoadAnchorListener;
import com.brirovio.sina.libcommon.zhiboentity.OpAnchorInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhiboWebActivity extends ActivityEx implements View.OnClickListener {

    /**
     * Message codes handled by messageHandler. DATA_OK, DATA_ERROR and DATA_NODATA all lead to the
     * same fallback, DATA_CANCLE does nothing, and DATA_OUT carries a URL in msg.obj to open
     * outside the app.
     */
    public static final int DATA_OK = 1000;
    public static final int DATA_ERROR = 1001;
    public static final int DATA_CANCLE = 1002;
    public static final int DATA_NODATA = 1003;
    public static final int DATA_OUT = 1004;

    /**
     * Puts only the "href" extra on the intent. The page therefore opens with type 0, no forced
     * share button, and the avatar image fallback from onCreate.
     */
    public static void start(Context context, String href) {
        Intent starter = new Intent(context, ZhiboWebActivity.class);
        starter.putExtra("href", href);
        context.startActivity(starter);
    }

    /**
     * Registered on every configured WebView under the name "local_kingkr_obj", so page script can
     * close this screen or start a payment without going through a URL.
     */
    public class JavaScriptInterface {

        @JavascriptInterface
        public void closeWeb() {
            // Page script calls this on the bridge thread; the page is closed on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.stopLoading();
                    ZhiboWebActivity.this.finish();
                }
            });
        }

        /**
         * Runs on the WebView's bridge thread, not the UI thread, and passes the three
         * page-supplied strings straight to startPayment.
         */
        @JavascriptInterface
        public void payType(String orderid, String pay_type, String appid) {
            startPayment(orderid, pay_type, appid);
        }
    }

    private WebView webView;
    private TextView titleText;
    private TextView closeText;
    private ImageView backButton;
    private ProgressBar progressBar;
    private RelativeLayout webContainer;
    private ImageView shareButton;
    /**
     * Read from the "showShare" extra in onCreate. The share button's actual visibility is
     * otherwise set by the URL_ANCHORRELATION check and by the share-state query after each page
     * finishes.
     */
    boolean showShare; // 显示右上角分享按钮

    public static final int REQUEST_SELECT_FILE = 100;
    /**
     * Pending callback for the page's file-chooser request. It must receive exactly one value,
     * whether results or null, before being cleared; otherwise the page's input stays waiting.
     */
    public ValueCallback<Uri[]> uploadMessage;
    private ValueCallback<Uri> legacyUploadMessage;
    /**
     * Camera capture target from FileUtils.getIconFileName. It is written by the camera app
     * (request 1) and read back in onActivityResult to start the crop.
     */
    private String photoPath;
    private Bitmap photoBitmap;
    private PhotoDialog photoDialog;
    /**
     * When true, album picks (request 2) are converted through GetKikatUtil.getImageUri before
     * cropping; otherwise the raw content URI is used.
     */
    boolean useKitKatUri = true;

    String hrefUrl;
    private ZhuboInfo.AnchorInfo anchorInfo;
    private OpAnchorInfo opAnchorInfo;

    private int systemUiMode;//显示标题栏
    private RelativeLayout topTitleLayout;
    private String imageUrl, description;

    private WebLoading webLoading;
    /**
     * The initializer is always replaced in onCreate by the "type" extra, which defaults to 0. In
     * practice 1 fixes the title to the pay string and 2 turns on the record/more toolbar, and
     * anything else shows the page title.
     */
    private int pageType = 1;
    int counter = 0;

    /**
     * Runs on the main thread, so URL routing and list-loading results can post here and then
     * start activities or show dialogs.
     */
    private final Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                // Each of the three result codes picks one official anchor uniformly at random,
                // e.g. index 2 of a five-item list, and opens that room. This happens only when
                // the list is non-empty and the official tab switch is on; otherwise the
                // customer-service dialog is shown.
                case DATA_OK:
                    List<ZhuboInfo.AnchorInfo> Officialhotlist = AnchorGameOfficialList.getInstance().getListOfficialAnchorInfo();
                    if (Officialhotlist != null && Officialhotlist.size() > 0 && UtilSwitch.getInstance().isTabOfficialShowEx()) {

                        ZhuboInfo.AnchorInfo aif = Officialhotlist.get(new Random().nextInt(Officialhotlist.size()));
                        LookRoomActivity.start(ZhiboWebActivity.this, getWindow().getDecorView(), aif, 0);
                    }else{
                        showCustomerService();
                    }

                    break;
                case DATA_ERROR:
                    List<ZhuboInfo.AnchorInfo> Officialhot = AnchorGameOfficialList.getInstance().getListOfficialAnchorInfo();
                    if (Officialhot != null && Officialhot.size() > 0 && UtilSwitch.getInstance().isTabOfficialShowEx()) {
                        ZhuboInfo.AnchorInfo aif = Officialhot.get(new Random().nextInt(Officialhot.size()));
                        LookRoomActivity.start(ZhiboWebActivity.this, getWindow().getDecorView(), aif, 0);
                    }else{
                        showCustomerService();
                    }
                    break;
                case DATA_CANCLE:
                    break;
                case DATA_NODATA:
                    List<ZhuboInfo.AnchorInfo> Officialhot2 = AnchorGameOfficialList.getInstance().getListOfficialAnchorInfo();
                    if (Officialhot2 != null && Officialhot2.size() > 0 && UtilSwitch.getInstance().isTabOfficialShowEx()) {
                        ZhuboInfo.AnchorInfo aif = Officialhot2.get(new Random().nextInt(Officialhot2.size()));
                        LookRoomActivity.start(ZhiboWebActivity.this, getWindow().getDecorView(), aif, 0);
                    }else{
                        showCustomerService();
                    }
                    break;
                // The URL was put in msg.obj by obtainMessage(DATA_OUT, url) in
                // shouldOverrideUrlLoading.
                case DATA_OUT:
                    AppUtils.openBrowser(ZhiboWebActivity.this, (String) msg.obj);
                    break;
                default:
                    break;

            }

        }
    };

    /**
     * Holds the URL handed to the share screen. It is set to the launch URL, refreshed from
     * view.getUrl() on each navigation and page finish, and replaced by the page's own share URL
     * when the share-state query returns a non-empty one.
     */
    private String currentUrl;//当前显示的url

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // The status bar is made transparent first, so the title bar below gets the status-bar
        // height padding through FitStatusBar.
        ImmersionBar.with(this).transparentStatusBar().init();
        // Registered before the page loads, so a pay-result event posted during the session
        // reaches onEvent. It is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        topTitleLayout = (RelativeLayout) findViewById(R.id.rela_top_title);
        FitStatusBar.applyStatusBarHeight(topTitleLayout, ZhiboWebActivity.this, 49);

        this.webContainer = findViewById(R.id.rela_web);
        this.webView = findViewById(R.id.banner_web);
        this.titleText = findViewById(R.id.tv_zhibo_title);
        this.closeText = findViewById(R.id.tv_zhibo_close);
        this.backButton = findViewById(R.id.iv_zhibo_back);
        this.progressBar = findViewById(R.id.pb_web_loading);
        this.shareButton = findViewById(R.id.iv_share);
        this.closeText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        Intent intent = getIntent();
        hrefUrl = intent.getStringExtra("href");
        // A missing "type" extra gives 0, not the field's initial 1. Only 2 adds the record button
        // here and hides the close text.
        pageType = intent.getIntExtra("type", 0);
        if (pageType == 2) {
            findViewById(R.id.tv_record).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_record).setOnClickListener(this);
            findViewById(R.id.tv_zhibo_close).setVisibility(View.GONE);
        }
        showShare = intent.getBooleanExtra("showShare", false);
        imageUrl = intent.getStringExtra("imageUrl");
        description = intent.getStringExtra("description");

        photoPath = FileUtils.getIconFileName(this);
        if (TextUtils.isEmpty(imageUrl)) {
            // If the caller gave no share image, the logged-in user's small avatar URL is used.
            // With no user it stays null.
            InfoLocalUser user = AppKernelManager.currentUser;
            if (user != null)
                imageUrl = BitmapUtil.getSmallImageUrl(user.getAiUserId(), AppKernelManager.currentUser.getAusPhotoNumber());
        }

        // This starts loading hrefUrl, and it runs before webLoading exists. That is why the page
        // callbacks check webLoading for null.
        configureWebView(webView);
        if(ZhiboContext.URL_ANCHORRELATION.equals(hrefUrl)){
            this.shareButton.setVisibility(View.VISIBLE);
            this.closeText.setVisibility(View.VISIBLE);

        }
        MyApplication.application.initImageLoader();

        // Created after the load has started. The first onPageStarted may therefore find it null
        // and show no overlay.
        webLoading = new WebLoading(this);
        webLoading.attachTo((RelativeLayout) findViewById(R.id.rela_web));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // By this point finish() has already torn the view down. Only the keep-screen-on flag and
        // the reference are dropped here.
        if (webView != null) {
			webView.setKeepScreenOn(false);
			webView = null;
		}
        if (webLoading != null) {
            webLoading.hideLoading();
            webLoading = null;
        }
        EventBus.getDefault().unregister(this);


    }

    /**
     * Navigates to about:blank and clears history so nothing keeps running or can be navigated
     * back to. Then the view is detached from its parent and destroyed; finish() calls this before
     * its own cleanup.
     */
    public void clearWebClient(WebView mWebView) {
        if (mWebView != null) {
            mWebView.loadUrl("about:blank");
            mWebView.clearHistory();
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
        }
    }

    /**
     * Every picked or captured photo goes through the crop screen first. The cropped result comes
     * back as UCrop.REQUEST_CROP in onActivityResult.
     */
    private void handlePhotoUri(Uri uri) {
        PhotoDialog.cropPhotoForActivity(uri, this);
    }

    /**
     * Returns null when the URI cannot be opened. onActivityResult then stops without uploading.
     */
    private Bitmap decodeBitmap(Uri uri) {
        try {
            return BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void loadAnchorRoom(String anchorid) {
        if (opAnchorInfo == null)
            opAnchorInfo = new OpAnchorInfo();

        opAnchorInfo.loadInfo(anchorid, new ILoadAnchorListener() {
            @Override
            public void onData(ZhuboInfo.AnchorInfo data) {
                anchorInfo = data;
                if (anchorInfo != null) {
                    LookRoomActivity.start(ZhiboWebActivity.this, getWindow().getDecorView(), anchorInfo, 3);
                }

            }

            @Override
            public void onError(String strError) {

            }
        });


    }

    private void handleChongUrl(String url) {
        url = url.substring(8);
        try {

            JSONObject jsonObject = new JSONObject(url);
            jsonObject.optString("src", "1");

            GiftDialog.showBalanceRecharge(this);


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);                //设置webview推荐使用的窗口 使html界面自适应屏幕
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);   //缩放的显示
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportMultipleWindows(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Appends the channel code to the default user agent so the server can tell which app
        // channel the page was opened from.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + Settings.getChannelCode(MyApplication.application));

        // The name given here is the object name page script uses to call closeWeb and payType.
        webView.addJavascriptInterface(new JavaScriptInterface(), "local_kingkr_obj");
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setKeepScreenOn(true);
        webSettings.setTextZoom(100);
        webSettings.setAllowFileAccess(true);


//启动数据库
        webSettings.setDatabaseEnabled(true);
//设置定位
        webSettings.setGeolocationEnabled(true);
//启动应用缓存
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
//缓存路径
        String appCacheDir = this.getDir("appcache", Context.MODE_PRIVATE).getPath();
        // App cache, databases and geolocation data each get a private app directory created by
        // getDir.
        webSettings.setAppCachePath(appCacheDir);
//设置数据库缓存路径
        String databasePath = this.getDir("databases", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);
        String geolocationDatabasePath = this.getDir("geolocation", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(geolocationDatabasePath);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //允许跨域
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        // Removes the bridge object that older system WebViews inject under this name, so only the
        // interfaces added here are reachable from script.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        webView.setWebChromeClient(new WebChromeClient() {
            // Tracks only the most recent child window. onCloseWindow removes that one.
            private WebView childView;

            @Override
            public void onCloseWindow(WebView view) {
                super.onCloseWindow(view);
                LogUtil.d("关闭当前窗口");
                if (childView != null){
                    webContainer.removeView(childView);
                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                LogUtil.log("创建新窗口：" + isDialog + ";" + isUserGesture + ";" + resultMsg);
                // The new view is configured like the main one and stacked over it full-size in
                // the container. It is then handed back through the WebViewTransport in resultMsg,
                // and sending that message completes the window creation.
                WebView childWebView = this.childView = new WebView(ZhiboWebActivity.this);
                configureWebView(childWebView);
                webContainer.addView(childView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                WebView.WebViewTransport wvTransport = (WebView.WebViewTransport) resultMsg.obj;
                wvTransport.setWebView(childWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it with that percentage, e.g. 40
                // gives a bar 40 of 100 filled.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A previous callback that never got an answer is completed with null first. The
                // page's earlier input is released before the new request takes its place.
                if (null != uploadMessage) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
                // The face-verification SDK gets first claim on the chooser. If it handles the
                // request, no system picker is started and the result returns through its own
                // receiveActivityResult.
                if (WBH5FaceVerifySDK.getInstance().receiveFileChooser(webView, filePathCallback, ZhiboWebActivity.this, fileChooserParams)) {
                    return true;
                }
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    // With no activity to pick files, the callback is dropped. Returning false
                    // tells the WebView no chooser was shown.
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
                // view.getUrl() is used rather than the argument, so redirects are reflected in
                // the URL shared later.
                currentUrl = view.getUrl();
                if (pageType == 1) {
                    titleText.setText(R.string.pay);
                } else {
                    titleText.setText(view.getTitle());
                }
                if (webLoading != null) {
                    webLoading.hideLoading();
                }
                if (pageType == 2) {
                    // Type-2 pages switch buttons by URL. On the exchange-history page the more
                    // button replaces the record button, and on any other page the record button
                    // shows.
                    updateToolbarButtons(url.startsWith(SGameLogicWrap.EXCHANGE_HISTORY_URL));
                } else {
                    // The share-state query may change the share and close buttons and supply a
                    // better share URL. An empty reply keeps the current one.
                    WebViewUtils.queryShareState(webView, shareButton, closeText, new WebViewUtils.OnGetShareUrlListener() {
                        @Override
                        public void onShareUrlReceived(String url) {
                            if (!TextUtils.isEmpty(url)) {
                                currentUrl = url;
                            }
                        }
                    });
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                UtilLog.d("urlurl", "url=" + url);
                if (webLoading != null) {
                    webLoading.showLoading();
                }

            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder b = new AlertDialog.Builder(ZhiboWebActivity.this);
                b.setMessage(getString(R.string.webview_ssl_verify_fail));
                b.setPositiveButton(getString(R.string.webview_ssl_continue), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        handler.cancel();
                    }
                });
                b.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        handler.cancel();
                    }
                });
                b.setOnKeyListener(new DialogInterface.OnKeyListener() {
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
                final AlertDialog dialog = b.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Routing below is first match wins, so the order of checks decides where a URL
                // goes. For example, an https link containing "open=2" goes to the external
                // browser, not the in-app load.
                currentUrl = view.getUrl();

				UtilLog.d("shouldOverrideUrlLoading", "url=" + url);

                if (url.contains("open=2")) {
                    final Message msg = messageHandler.obtainMessage(DATA_OUT, url);
                    msg.sendToTarget();
                    return true;
                }

                // These app schemes are handed to the system. If no app can handle them, the error
                // is logged and the WebView still does not load them.
                if (url.startsWith("gojek:") || url.startsWith("line:")) {
                    Intent intentUri = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    try {
                        view.getContext().startActivity(intentUri);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        ZhiboWebActivity.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                //当前如果为支付宝协议，则优先使用支付宝sdk支付
                if (parseScheme(url)) {
                    // Reached by any URL containing both "platformapi" and "startapp", including
                    // http ones, because it is checked before the http branch. Component and
                    // selector are cleared so the parsed intent can only resolve through a
                    // browsable app.
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        ZhiboWebActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                if (url.startsWith("onauthsuc://") || url.startsWith("yaoguo://Suc") || url.startsWith("yaoguo://")) {

                    ZhiboWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    finish();
                    return true;
                }

                if (url.toLowerCase().startsWith("opentab://")) {


                    String tempurl = url.toLowerCase();
                    String tab = tempurl.substring(10);
                    UtilLog.d("TabFragment", "tab=" + tab);
                    Intent orientationTo = new Intent();
                    orientationTo.setAction("game.center.jump");
                    orientationTo.putExtra("jump", tab);
                    ZhiboWebActivity.this.sendBroadcast(orientationTo);
                    finish();
                    return true;
                }


                if (url.startsWith("chong://")) {
                    handleChongUrl(url);
                    return true;
                }

                if (url.toLowerCase().startsWith("googlepay://")) {
                    // Request code 110 is paired with onActivityResult, where result 506 from that
                    // screen reloads this page.
                    AbroadRechargeActivity.startActivity(ZhiboWebActivity.this, "google", 0, 110);
                    return true;
                }


                if (url.startsWith("https") || url.startsWith("http")) {
                    // Any http(s) URL containing ".apk" goes to the external browser so the
                    // download happens outside the WebView.
                    if (url.contains(".apk")) {
                        Message msg = messageHandler.obtainMessage(DATA_OUT, url);
                        msg.sendToTarget();
                        return true;
                    } else {

                        // "island=1" opens the link in the landscape web screen as a new task,
                        // while this page stays where it is. Other http(s) links stay here in
                        // portrait, and the superclass decides whether to load them.
                        if (url.contains("island=1")) {
                            Intent intent = new Intent(ZhiboWebActivity.this, ZhiboWebLandActivity.class);
                            intent.putExtra("landurl", url);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ZhiboWebActivity.this.startActivity(intent);
                        } else {
                            ZhiboWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                        return true;

                    }

                } else if (url.startsWith("liveroom://")) {

                    String userid = getValueByName(url, "id");
                    if (!TextUtils.isEmpty(userid)) {
                        loadAnchorRoom(userid);
                    } else {
                        String st = getValueByName(url, "st");
                        if (!TextUtils.isEmpty(st) && "g".equals(st)) {

                            if (UtilSwitch.getInstance().isTabOfficialShowEx()) {
                                String filePath = ZhiboContext.URL_OFFICIAL_ANCHOR_LIST + "?page=";
                                // messageHandler is passed as the target for the list request's
                                // result. The DATA_* cases then choose a room or fall back; when
                                // the switch is off, DATA_ERROR is sent directly to take the same
                                // fallback.
                                AnchorGameOfficialList.getInstance().requesetNextRoomList(ZhiboWebActivity.this, messageHandler, true, filePath, 2, true);
                            } else {
                                messageHandler.sendEmptyMessage(DATA_ERROR);
                            }
                        } else {
                            showCustomerService();
                        }
                    }
                    return true;


                } else if (url.startsWith("photo://")) {   //   photo://
                    //调用图片拍摄功能，开始图片拍摄并回调onPhotoSuc函数
                    photoDialog = new PhotoDialog(ZhiboWebActivity.this, -1, new PhotoDialog.PhotoDialogListener() {
                        @Override
                        public void onPhotoSelected(View v) {
                            if (v.getId() == R.id.ll_dia_camera) {
                                File out = new File(photoPath);
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(MyApplication.application, AppUtils.getPackageName(ZhiboWebActivity.this) + ".fileprovider", out);
                                } else {
                                    uri = Uri.fromFile(out);
                                }
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                startActivityForResult(intent, 1);
                            } else if (v.getId() == R.id.ll_dia_album) {
                                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                                i.addCategory(Intent.CATEGORY_OPENABLE);
                                i.setType("image/*");
                                startActivityForResult(i, 2);
                            }
                        }
                    });
                    photoDialog.show();
                    return true;
                } else if (url.startsWith("pay://")) {
                    UtilLog.d("shouldOverrideUrlLoading", "url=" + url);
                    Gson gson = new Gson();
                    ChongMoneyEntity chongMoneyEntity = null;
                    try {
                        chongMoneyEntity = gson.fromJson(url.substring(6), ChongMoneyEntity.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (chongMoneyEntity != null) {
                        if ("ecpssLive".equals(chongMoneyEntity.pay_type) || "heliApp".equals(chongMoneyEntity.pay_type)) {
                            WXPayUtil.sendWeChatPay(ZhiboWebActivity.this, chongMoneyEntity);
                        } else if ("yunzhikj".equals(chongMoneyEntity.pay_type)) {
                            WXPayUtil.launchMiniProgramPrepay(ZhiboWebActivity.this, chongMoneyEntity);
                        } else if ("small".equals(chongMoneyEntity.pay_type)) {
                            WXPayUtil.launchMiniProgramConfirm(ZhiboWebActivity.this, chongMoneyEntity);
                        } else if ("kjtWechat".equals(chongMoneyEntity.pay_type)) {
                            WXPayUtil.launchMiniProgramPay(ZhiboWebActivity.this, chongMoneyEntity);
                        } else if ("kjtZfb".equals(chongMoneyEntity.pay_type)) {
                            WXPayUtil.payWithAlipay(ZhiboWebActivity.this, chongMoneyEntity.pay_token);
                        }
                    }
                    return true;
                } else if (url.startsWith("client://")) {
                    try {
                        String notificationUrl = URLDecoder.decode(url.substring(9), "utf8");
                        JSONObject jsonObject = new JSONObject(notificationUrl);
                        if (jsonObject.optInt("op") == 1) {
                            TalneViaTrackUtils.getInstance(ZhiboWebActivity.this).trackLogout();
                            LogicCenter.getInstance().logout(ZhiboWebActivity.this);
                            ImageLoader.getInstance().clearDiskCache();
                            ImageLoader.getInstance().clearMemoryCache();
                            ImageLoader.getInstance().destroy();
                            if (JiGuangUtil.useGeTui(ZhiboWebActivity.this)) {
                                GeTuiCompat.setAlias(ZhiboWebActivity.this, "");
                            }
                            MyApplication.application.initImageLoader();

                            restartApp();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("statebar://")) {
                    try {
                        int id = Integer.parseInt(url.substring(11));
                        showSystemUI(id);
                    } catch (Exception e) {

                    }
                    return true;
                } else {
                    // Any scheme not matched above leaves the app through the external browser.
                    Message msg = messageHandler.obtainMessage(DATA_OUT, url);
                    msg.sendToTarget();
                    return true;
                }
                return true;
            }
        });

        // Added after the clients so extra script bridges are in place before the initial load
        // below.
        WebViewUtils.addExternalInterface(webView, this);
        // Offline, the view is only made visible and nothing is loaded. Online, the href is
        // rewritten by DomainCheck.toHttps and also becomes the first share URL.
        if (UtilNet.isNetworkAvailable(this)) {
            currentUrl = DomainCheck.toHttps(hrefUrl);
            LogUtil.print("mWeb.loadUrl: " + currentUrl);
            webView.loadUrl(currentUrl);
        } else {
            webView.setVisibility(View.VISIBLE);
        }

    }

    private void loadRecordPage() {
        webView.loadUrl(SGameLogicWrap.getInstance().getExchangeHistoryUrl());
    }

    /**
     * isGame is true only on the exchange-history URL. That page gets the more button, which runs
     * the page's getSearch script, and every other type-2 page gets the record button. Close is
     * hidden in both cases.
     */
    private void updateToolbarButtons(boolean isGame) {
        if (!isGame) {
            findViewById(R.id.tv_record).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_record).setOnClickListener(this);
            findViewById(R.id.iv_sg_more).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_record).setVisibility(View.GONE);
            findViewById(R.id.iv_sg_more).setOnClickListener(this);
            findViewById(R.id.iv_sg_more).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.tv_zhibo_close).setVisibility(View.GONE);
    }

    /**
     * The restart flag is cached before all activities are finished and the process is killed.
     * Nothing after killProcess runs.
     */
    private void restartApp() {
        Intent intent = new Intent("restart.dravonia.live");
        sendBroadcast(intent);
        ACache.get(this).put("restart", "1");
        ActivityManagerEx.finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Expects a JSON array of objects that each have a "wechat" field. One entry is picked at
     * random, e.g. index 1 of three, and shown in a confirm dialog. An empty array returns
     * silently, and a parse error or missing field is caught and logged.
     */
    private void showCustomerService() {
        String data = UtilSwitch.getInstance().getCustomerServiceInfoText();
        try {
            JSONArray jsonArray = new JSONArray(data);
            String[] wechats = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                wechats[i] = jsonObject.getString("wechat");
            }
            if (wechats.length == 0) {
                return;
            }
            Random random = new Random();
            int index = random.nextInt(wechats.length);
            final String customerService = wechats[index];
            String tip = String.format(getString(R.string.contact_customer_service), customerService);
            CommonSureDialog commonSureDialog = CommonSureDialog.newInstance(tip, getString(R.string.confirm));
            // The chosen contact is copied to the clipboard only when the dialog is dismissed, and
            // the copy tip is shown after that.
            commonSureDialog.setOnDismissListener(new CommonSureDialog.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cmb.setText(customerService);
                    ToastTextDialog toastTextDialog = new ToastTextDialog(ZhiboWebActivity.this, R.style.MyDialog2);
                    toastTextDialog.setToastText(getString(R.string.copy_wechat_tip));
                    toastTextDialog.show();
                }
            });
            commonSureDialog.show(getFragmentManager(), "COMMONSURE.DIALOG");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getValueByName(String packageName, String key) {
        String value = "";
        int index = packageName.indexOf("/");
        packageName = packageName.substring(index + 2);
        String[] words = packageName.split("&");
        for (String valueWord : words) {
            if (valueWord.contains(key)) {
                value = valueWord.replace(key + "=", "");
                return value;
            }
        }
        return value;

    }

    @Override
    public void finish() {
        // Teardown happens here rather than in onDestroy, so the page stops right away on every
        // finish path, including the script closeWeb call.
        super.finish();
        clearWebClient(webView);
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The face-verification SDK checks every result first. When it takes one, none of the
        // handling below runs.
        if (WBH5FaceVerifySDK.getInstance().receiveActivityResult(requestCode, resultCode, intent)) {
            return;
        }

        if (requestCode == 110 && resultCode == 506) {
            webView.reload();
        }
        // A cancelled picker or camera still has to answer the page. Both pending callbacks get
        // null so the page's file input is released.
        if (resultCode == RESULT_CANCELED) {
            if (legacyUploadMessage != null) {
                legacyUploadMessage.onReceiveValue(null);
                legacyUploadMessage = null;
            }

            if (null != uploadMessage) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            return;
        }

        // Handled before the null-intent check because a camera app told to write to EXTRA_OUTPUT
        // can return no intent. The photo is read back from photoPath instead.
        if (requestCode == 1) {
            File out = new File(photoPath);
            System.out.println("------------------------" + out.getPath());
            handlePhotoUri(FileProvider.getUriForFile(ZhiboWebActivity.this, AppUtils.getPackageName(this) + ".fileprovider", out));
        }

        if (intent == null) {
            return;
        }

        // Album picks carry their URI in the intent data, so they need the non-null intent.
        if (requestCode == 2) {
            if (useKitKatUri)
                handlePhotoUri(GetKikatUtil.getImageUri(this, intent.getData()));
            else
                handlePhotoUri(intent.getData());
        }

        // After a successful crop, the image at PhotoDialog.tempUri is decoded and the photo
        // dialog closed before uploading. A decode failure stops here with no upload.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP && PhotoDialog.tempUri != null) {
            photoBitmap = decodeBitmap(PhotoDialog.tempUri);
            if (photoBitmap == null)
                return;
            if (photoDialog != null) {
                photoDialog.dismiss();
            }
            uploadPhoto();
        } else if (requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage == null)
                return;
            Uri[] results = null;
            results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
            uploadMessage.onReceiveValue(results);
            uploadMessage = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The page whose URL contains DUOBAO_WEB_MY_SHOUYE closes on back instead of going through
        // history. Elsewhere, back goes through history first and closes the screen only when
        // there is none.
        if (webView != null && !TextUtils.isEmpty(webView.getUrl()) && webView.getUrl().contains(ZhiboContext.DUOBAO_WEB_MY_SHOUYE)) {
            finish();
        } else {
            // 如果能返回，则back
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            }
            // 否则销毁当前
            else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the share screen with the latest share URL and image, the page's current
            // title, and the launch description.
            case R.id.iv_share:
                if (webView != null) {
                    Intent intent1 = new Intent(v.getContext(), ShareDialogActivity.class);
                    intent1.putExtra("url", currentUrl);
                    intent1.putExtra("imageUrl", imageUrl);
                    intent1.putExtra("title", webView.getTitle());
                    intent1.putExtra("description", description);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent1);
                }
                break;
            case R.id.tv_zhibo_close:
                webView.stopLoading();
                finish();
                break;
            case R.id.iv_zhibo_back:
                onBackPressed();
                break;
            case R.id.tv_record: {
                loadRecordPage();
                break;
            }
            case R.id.iv_sg_more: {
                // Calls the page's own getSearch function. This button is only shown on the
                // exchange-history page by updateToolbarButtons.
                webView.loadUrl("javascript:getSearch()");
                break;
            }
        }
    }

    private void uploadPhoto() {
        // The byte size of the cropped file is measured first and sent in the upload request. A
        // missing or unreadable file leaves it at 0.
        File f = new File(PhotoDialog.tempUri.getPath());
        long len = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                //文件大小（字节大小）
                len = fis.available();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        final long size = len;
        // The network upload runs on a new thread. Results are posted back through webView.post
        // because the page and toasts must be touched on the UI thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Reloads the stored user if none is in memory, since the request below needs
                    // the user id and token.
                    if (AppKernelManager.currentUser == null) {
                        LogicCenter ct = LogicCenter.getInstance();
                        ct.loadLocalUser(MyApplication.application);
                    }

                    // The request URL is filled, in order, with the user id, token, device value
                    // and measured file size.
                    String request = String.format(ZhiboContext.URL_AUTH_PIC_UPLOAD, AppKernelManager.currentUser.getAiUserId(), AppKernelManager.currentUser.getToken(), ZhiboContext.getMac1(), size);
                    ByteArrayOutputStream bos = ZhiboContext.compressImage(photoBitmap, 5 * 1024);
                    String url = "";
                    url = ZhiboContext.sendHttpPostUpload(request, bos.toByteArray());
                    UtilLog.d("", "----" + url);

                    // The server reply must be JSON with "code", "msg" and "data". A code other
                    // than "1" shows msg as a toast, and a missing field throws and is only
                    // logged.
                    JSONObject jsonObject = new JSONObject(url);
                    String code = jsonObject.getString("code");
                    final String msg = jsonObject.getString("msg");
                    final String result = jsonObject.getString("data");

                    if (code.equals("1")) {
                        JSONObject data = new JSONObject(result);
                        final String photonum = data.getString("photo_num");
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                // The page receives success through its onPhotoSuc(1,
                                // "<photo_num>") function, with the number passed as a quoted
                                // string.
                                webView.loadUrl("javascript:onPhotoSuc(1," + "\"" + photonum + "\"" + ")");
                            }
                        });
                    } else {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ZhiboWebActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    private void startPayment(String orderid, String pay_type, String appid) {
        SwitfPassZhiFUtil.pay(this, orderid, pay_type, appid);

        UtilLog.d("duobao", "order=" + orderid + "\n" + "payType=" + pay_type + "\n" + "wxAppId=" + appid);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 解析scheme。
     */
    public boolean parseScheme(String tel) {
        if (tel.contains("platformapi/startapp")) {
            return true;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return false;
        }
        return (tel.contains("platformapi") && tel.contains("startapp"));
    }

    /**
     * Delivered on the main thread, so finish() can be called directly. Only a JSON result whose
     * errCode is 200 closes the page; other codes and bad JSON leave it open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HangTianPayResultEvent event) {
        if (event != null) {
            String errMsg = event.getResult();
            try {
                JSONObject jsonObject = new JSONObject(errMsg);
                int errorCode = jsonObject.getInt("errCode");
                if (errorCode == 200) {
                    finish();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // Replaces the stored intent so later getIntent calls see this one. The pay_result extra
        // is then passed to the page as payResult 1 for success, 2 for cancel and 3 for fail; any
        // other value or no extra calls nothing.
        setIntent(intent);
        String result = intent.getStringExtra("pay_result");
        UtilLog.d("ZhiboWebActivity", result);
        if (webView != null && result != null && result.equals("success")) {
            webView.loadUrl("javascript:payResult(1)");
        } else if (webView != null && result != null && result.equals("cancel")) {
            webView.loadUrl("javascript:payResult(2)");
        } else if (webView != null && result != null && result.equals("fail")) {
            webView.loadUrl("javascript:payResult(3)");
        }
    }


    /**
     * Each case resets ImmersionBar before applying its mode so settings from an earlier mode do
     * not carry over. 0 shows the title bar under a transparent status bar, 1 hides it, 2 also
     * hides the status bar, and 3 uses a white status bar with dark text; other ids only update
     * systemUiMode.
     */
    public void showSystemUI(int id) {
        this.systemUiMode = id;
        switch (id) {
            case 0:
                ImmersionBar.with(this).reset().transparentStatusBar().init();
                topTitleLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                ImmersionBar.with(this).reset().transparentStatusBar().init();
                topTitleLayout.setVisibility(View.GONE);
                break;
            case 2:
                ImmersionBar.with(this).reset().hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
                topTitleLayout.setVisibility(View.GONE);
                break;
            case 3:
                ImmersionBar.with(this).reset().statusBarColor("#ffffff").statusBarDarkFont(true).fitsSystemWindows(true).init();
                topTitleLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

}
