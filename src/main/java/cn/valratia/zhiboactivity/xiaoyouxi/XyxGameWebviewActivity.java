package cn.valratia.zhiboactivity.xiaoyouxi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.util.AdapterUtils;
import cn.valratia.zhiboactivity.xiaoyouxi.utils.MP3RecorderUtils;
import cn.valratia.zhiboactivity.xiaoyouxi.view.DateDialog;

import com.talnevia.live.R;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.OnKeyboardListener;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.statusBar.ImmerseStatusBar;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小游戏h5展示界面
 */

public class XyxGameWebviewActivity extends AppCompatActivity implements OnKeyboardListener {

    /**
     * Required by OnKeyboardListener because onCreate registers this activity with ImmersionBar;
     * keyboard show/hide and height changes are ignored here.
     */
    @Override
    public void onKeyboardChange(boolean show, int height) {
    }

    /**
     * Activity request code for the system camera; onActivityResult routes it to
     * handleCameraResult.
     */
    public final int TAKE_PHOTO = 11;
    /**
     * Permission request codes for the runtime requests made here; onRequestPermissionsResult
     * matches them after checking for REQUEST_EXTERNAL_STORAGE, the code the AndPermission batch
     * uses.
     */
    private final int cameraRequestCode = 3;
    private final int storageRequestCode = 4;
    /**
     * Activity request codes: 1 for the single-Uri chooser, 2 for the Uri[] chooser, 5 for
     * ThirdWebviewActivity; each case in onActivityResult completes the matching pending callback.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 1;
    public static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 2;
    public static final int THIRDWEBVIEW_REQUEST_CODE = 5;
    /**
     * Temp image the camera writes into; prepareImageFile recreates it empty, and
     * handleAndroid5Result recompresses it in place before handing it to the page.
     */
    private File photoFile;
    private Uri photoUri;
    /**
     * Pending upload callbacks from the WebView; a non-null value means a page is waiting for a
     * file, and the result, dismiss and permission paths set them back to null once a value is
     * delivered.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * Lobby entry URL read from the "webviewurl" extra that start() puts in the intent.
     */
    String webviewUrl;

    /*与h5交互的回调参数*/
    private String jsCallback = "";

    /**
     * Null until openMiniGame creates it and again after removewebView destroys it, so lobby-side
     * paths check it before use.
     */
    private WebView gameWebView;
    private WebView lobbyWebView;
    /**
     * Shared audio recorder; the record actions and onDestroy call it, and permission results may
     * replace it with a new instance.
     */
    private MP3RecorderUtils recorder;
    private ImageView launchImage;
    private ImageView launchBgImage;

    /**
     * URL-encoded game URL from "startMiniGame" waiting to be passed to the game page; the empty
     * string means nothing is pending.
     */
    private String pendingGameUrl = "";
    /**
     * Set when the game page finishes loading and cleared once startPendingGame delivers a URL; it
     * also decides whether the back key sends ClientQuit to the game page.
     */
    private boolean gamePageLoaded = false;
    /**
     * Set once the lobby page has finished loading; gates the back-key ClientQuit call to the
     * lobby.
     */
    private boolean lobbyPageLoaded = false;
    /**
     * Launch frames: startAnimation plays first, then SmartHandler swaps in endAnimation, which
     * closeLaunch stops.
     */
    private AnimationDrawable startAnimation;
    private AnimationDrawable endAnimation;
    /**
     * Object the lobby page reaches from JavaScript under the name "sgame".
     */
    private JSAudioInvoker audioInvoker;

    //标记，防止重复弹出
    private boolean pickerClicked = false;

    /**
     * Container that gains and loses the game WebView.
     */
    private ConstraintLayout rootLayout;
    /**
     * Fixed location reply with zero coordinates, empty address fields and state 0;
     * sendLocationCallback sends this string for every location request, and it stays empty if
     * building the JSON fails.
     */
    private String initialJson = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar set to transparent before the layout is inflated, so the content can draw
        // under it.
        ImmerseStatusBar.setStatusBarColor(this, R.color.transparent);
        setContentView(R.layout.activity_webview);
        // Keyboard-aware insets: with keyboardEnable ImmersionBar adjusts the layout when the soft
        // keyboard opens and reports changes to onKeyboardChange.
        immersionBar = ImmersionBar.with(this);
        immersionBar.setOnKeyboardListener(this);
        immersionBar.keyboardEnable(true).init();

        // photoFile must be set before prepareImageFile runs, since that step deletes and
        // recreates this file.
        photoFile = AdapterUtils.getTempPhotoFile(this);

        // The views must be looked up after setContentView; launchImage and launchBgImage are
        // later needed by the launch animation and closeLaunch.
        lobbyWebView = findViewById(R.id.webView1);
        rootLayout = findViewById(R.id.llroot);
        launchImage = (ImageView) findViewById(R.id.iv_game_launch);
        launchBgImage = (ImageView) findViewById(R.id.iv_game_launch_bg);
        //1,取网页地址
        webviewUrl = getIntent().getStringExtra("webviewurl");
        //2,初始化设置
        WebSettings settings = lobbyWebView.getSettings();
        // JavaScript must be on: every native reply to the page is a "javascript:" URL, and the
        // page calls native code through the "sgame" interface.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setNeedInitialFocus(true);
        // The lobby always loads fresh from the network and never mixes plain-HTTP content into
        // its pages, unlike the game WebView, which allows mixed content.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // Starts the AndPermission request for location, storage and microphone; its failure
        // callback finishes this activity.
        verifyStoragePermissions(this);
        recorder = new MP3RecorderUtils();

        //设置交互回调
        lobbyWebView.setWebViewClient(getLobbyWebViewClient());
        // Shared chrome client: it shows JavaScript alerts as native dialogs and turns file-input
        // requests into the camera/gallery picker.
        lobbyWebView.setWebChromeClient(getwebChromeClient());

        // JSAudioInvoker receives this activity and is exposed to lobby scripts as window.sgame.
        audioInvoker = new JSAudioInvoker(this);
        lobbyWebView.addJavascriptInterface(audioInvoker, "sgame");

        //准备空的定位数据，回调定位请求时使用
        JSONObject json = new JSONObject();
        // Builds the location placeholder once; if JSONException is thrown, initialJson keeps its
        // empty default.
        try {
            json.put("longitude", 0);
            json.put("latitude", 0);
            json.put("altitude", 0);
            json.put("country", "");
            json.put("province", "");
            json.put("city", "");
            json.put("area", "");
            json.put("address", "");
            json.put("street", "");
            json.put("geocoder", "");
            json.put("state", 0);
            initialJson = json.toString();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        //准备文件
        prepareImageFile();

        //加载网页
        loadWebUrl(lobbyWebView, webviewUrl);

        // Runs after the views are bound, because the animation is drawn into launchImage.
        startLaunchAnimation();
    }


    /**
     * 检查相机拍照权限
     */
    private void takePhotoWithPermission() {
        // Taking a photo needs both camera and storage read access; when either is missing both
        // are requested under cameraRequestCode, and onRequestPermissionsResult opens the camera
        // once all are granted.
        int cameraPer = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storagePer = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (cameraPer != PackageManager.PERMISSION_GRANTED || storagePer != PackageManager.PERMISSION_GRANTED) {
            // The toast only appears when the system reports the user refused the camera before;
            // the request is made either way.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Toast.makeText(this, R.string.you_had_refused, Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, cameraRequestCode);
        }
        else {
            takePicture(this, photoUri, TAKE_PHOTO);
        }
    }

    /**
     * 检查存储卡读取权限
     */
    private void selectFileWithPermission(ValueCallback<Uri> fileCallback) {
        // Without read access the chooser waits for onRequestPermissionsResult, which reopens it
        // with the stored mUploadMessage after a grant.
        int per = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (per != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, storageRequestCode);
        }
        else {
            openFileChooser(fileCallback);
        }
    }

    /**
     * 检查存储卡读取权限
     */
    private void selectImagesWithPermission(ValueCallback<Uri[]> imageCallback) {
        // Same gate for the multi-Uri chooser; after a grant onRequestPermissionsResult reopens it
        // for mUploadMessageForAndroid5.
        int per = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (per != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, storageRequestCode);
        }
        else {
            openChooserForAndroid5(imageCallback);
        }
    }

    /**
     * 处理拍照返回结果
     *
     * @param data
     */
    private void handleCameraResult(Uri data, int resultCode, Intent intent) {
        //是否有回调
        if (mUploadMessage != null || mUploadMessageForAndroid5 != null) {
            //for 5.0+
            if (mUploadMessageForAndroid5 != null) {
                // The Uri[] callback wins when both are set; its result is built from photoFile
                // and resultCode, not from the returned data Uri.
                handleAndroid5Result(resultCode, intent);
            }
            //for 4.0-
            else if (mUploadMessage != null) {
                //得到path
                mUploadMessage.onReceiveValue(compressPickedUri(data));

                // Cleared after delivery so a later result cannot call the same callback again.
                mUploadMessage = null;
            }
        }
    }

    /**
     * Turns a file: Uri into a File through java.net.URI, recompresses it in place, and returns a
     * Uri parsed from the bare path, e.g. "/sdcard/a.jpg" with no scheme.
     */
    private Uri compressPickedUri(Uri uri) {
        File file = null;
        try {
            file = new File(new URI(uri.toString()));
        }
        catch (URISyntaxException e) {
            e.printStackTrace();
        }
        file = compressImage(file);
        //返回选择的图片path
        Uri fileUri = Uri.parse(file.getPath());
        return fileUri;
    }

    private void handleGameEvent(String url) {
        try {
            String keyWord = URLDecoder.decode(url, "utf-8");
            JSONObject json = new JSONObject(keyWord);
            Log.e("keyWord", json.toString());

            String operation = json.getString("op");
            if (operation.equals("")) {
                return;
            }
            else if (operation.equals("closeh5")) {
                // The lobby is told before removewebView runs, so the game closing is reported
                // even though the game view is about to be destroyed.
                invokeJsCallback(json.toString(), jsCallback);
                removewebView();
            }
            else if (operation.equals("switchvoice")) {
                // Replies straight to the game page with a fixed argument string rather than going
                // through the lobby.
                gameWebView.loadUrl("javascript:SwitchVoiceResult('0,-1,0')");
            }
            else if (operation.equals("exeLobbyJsFunction")) {
                // Relays the whole decoded payload to the lobby's propGameJsCall, only if that
                // function exists; escaping keeps quotes in the payload from ending the
                // single-quoted literal.
                lobbyWebView.loadUrl("javascript:if(typeof(propGameJsCall) == 'function')propGameJsCall('" + escapeJsString(Uri.decode(url)) + "')");
            }
            else {
                // Any other op is forwarded unchanged to the lobby callback most recently named by
                // a lobby "callJsFoo".
                invokeJsCallback(json.toString(), jsCallback);
            }
        }
        catch (Exception e) {
            Log.e("dealWithGameEvent", e.toString());
            e.printStackTrace();
        }
    }

    private void handleLobbyEvent(String url) {
        try {
            String keyWord = URLDecoder.decode(url, "utf-8");
            final JSONObject json = new JSONObject(keyWord);
            Log.e("keyWord", json.toString());

            String callbackString = "";
            if (json.has("callJsFoo")) {
                callbackString = json.getString("callJsFoo");
                // jsCallback changes only when the message carries "callJsFoo"; otherwise the name
                // from an earlier message stays, while callbackString is "" and replies go to
                // defaultJsCallback.
                jsCallback = callbackString;
            }

            if (json.get("foo").equals("startRecord")) {
                sendStartRecordResult(callbackString);
            }
            else if (json.get("foo").equals("stopRecord")) {
                sendStopRecordResult(callbackString);
            }
            else if (json.get("foo").equals("stopPlayRecord")) {
                sendStopPlayRecordResult(callbackString);
            }
            else if (json.get("foo").equals("playRecord")) {
                // Always answers through defaultJsCallback, since an empty name is passed
                // regardless of "callJsFoo".
                sendPlayRecordResult("");
            }
            else if (json.get("foo").equals("startLocation")) {
                // Replies only when the message named a callback; the reply is always the fixed
                // initialJson.
                sendLocationCallback(callbackString);
            }
            else if (json.get("foo").equals("goMiniGame")) {
                // Loads the raw game URL, creating the game WebView (hidden) on first use.
                String startUrl = json.getString("gameurl");
                openMiniGame(startUrl);
            }
            else if (json.get("foo").equals("datePicker")) {
                showDatePickerDialog();
            }
            else if (json.get("foo").equals("startMiniGame")) {
                // The URL is URL-encoded so it can sit inside a single-quoted JavaScript argument;
                // it is handed over now if the game page is already loaded, otherwise by the game
                // page's onPageFinished.
                pendingGameUrl = json.getString("gameurl");
                pendingGameUrl = URLEncoder.encode(pendingGameUrl, "UTF-8");
                startPendingGame();
                // Expects the game WebView to exist from an earlier "goMiniGame"; if it does not,
                // the exception is caught below and nothing is shown.
                gameWebView.setVisibility(View.VISIBLE);
            }
            else if (json.get("foo").equals("exeGameJsFunction")) {
                if (gameWebView != null) {
                    // Mirror of the game's exeLobbyJsFunction: relays the decoded payload to
                    // propLobbyJsCall on the game page when that function exists.
                    gameWebView.loadUrl("javascript:if(typeof(propLobbyJsCall) == 'function')propLobbyJsCall('" + escapeJsString(Uri.decode(url)) + "')");
                }
            }
            else if (json.get("foo").equals("openWebview")) {
                // Opens a separate page; onActivityResult reads "callback" back from the result
                // under THIRDWEBVIEW_REQUEST_CODE and reports the close to the lobby.
                Intent intent = new Intent(this, ThirdWebviewActivity.class);
                intent.putExtra("title", json.getString("title"));
                intent.putExtra("url", json.getString("url"));
                intent.putExtra("callback", callbackString);
                startActivityForResult(intent, THIRDWEBVIEW_REQUEST_CODE);
            }
            else if (json.get("foo").equals("vibrate")) {
                // Vibration length in milliseconds, 300 unless the message carries "time".
                long time = 300;
                if (json.has("time")) {
                    time = json.getLong("time");
                }
                Vibrate(time);
            }
            else if (json.get("foo").equals("h5LobbyLoaded")) {
                // The lobby reports it has rendered, so the launch images are hidden.
                closeLaunch();
            }
            else if (json.get("foo").equals("closeH5Lobby")) {
                // "reason" is itself a JSON string with "code" and "msg"; code 3 and code 4 show a
                // toast, other codes show nothing, and the activity finishes in every case,
                // including an empty reason.
                String resonString = json.getString("reason");
                if (!TextUtils.isEmpty(resonString)) {
                    JSONObject reasnJson = new JSONObject(resonString);
                    int code = reasnJson.getInt("code");
                    String msg = reasnJson.getString("msg");
                    switch (code) {
                        case 3:
                            Toast.makeText(this, R.string.xiaoyouxi_token_other, Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        case 4:
                            Toast.makeText(this, R.string.netword_error, Toast.LENGTH_SHORT).show();

                            break;
                    }
                }
                finish();
            }
            else if (json.get("foo").equals("openWebview")) {
                {
                    Intent intent = new Intent(this, ThirdWebviewActivity.class);
                    intent.putExtra("title", json.getString("title"));
                    intent.putExtra("url", json.getString("url"));
                    intent.putExtra("callback", callbackString);
                    startActivityForResult(intent, THIRDWEBVIEW_REQUEST_CODE);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A Uri is only taken from a successful result with data; a cancelled picker leaves it
        // null.
        Uri uri = null;
        if (null != intent && RESULT_OK == resultCode) {
            uri = intent.getData();
        }
        switch (requestCode) {
            case FILE_CHOOSER_RESULT_CODE:
                if (mUploadMessage == null)
                    return;
                // A cancel is passed as null so the page's file input is released and can be used
                // again.
                mUploadMessage.onReceiveValue(uri);
                mUploadMessage = null;
                break;
            case FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5:
                if (mUploadMessageForAndroid5 == null) {
                    return;
                }
                // The Uri[] callback gets an empty array rather than null on cancel.
                if (uri != null) {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{uri});
                }
                else {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                }
                mUploadMessageForAndroid5 = null;
                break;
            case TAKE_PHOTO:
                handleCameraResult(uri, resultCode, intent);
                break;
            case THIRDWEBVIEW_REQUEST_CODE: {
                // Expects ThirdWebviewActivity to return a result intent carrying "callback"; with
                // callback "onClose" the lobby runs onClose('{"webViewClose":1}').
                String callback = intent.getStringExtra("callback");
                JSONObject json = new JSONObject();
                try {
                    json.put("webViewClose", 1);
                    lobbyWebView.loadUrl("javascript:" + callback + "('" + json + "')");
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }


    /**
     * 选择后压缩图片，覆盖原图
     *
     * @param srcFile
     * @return
     */
    public File compressImage(File srcFile) {
        //1，读取图片
        Bitmap bmImage = getSmallBitmap(srcFile);

        //2，角度计算
        int digree = getCameraPhotoOrientation(srcFile.getAbsolutePath());
        // The rewritten JPEG carries no orientation tag, so the pixels are rotated to match the
        // EXIF angle before saving.
        if (digree != 0) {
            bmImage = rotateBitmap(bmImage, digree);
        }

        //3，进行图片压缩
        BufferedOutputStream bos = null;
        try {
            // Overwrites the source file at JPEG quality 60; the same File object is returned, so
            // callers keep using the original path.
            bos = new BufferedOutputStream(new FileOutputStream(srcFile));
            //4，图片写入文件
            bmImage.compress(Bitmap.CompressFormat.JPEG, 60, bos);
            bmImage.recycle();
            bos.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return srcFile;
    }

    /**
     * 获取图片角度
     *
     * @param fullPath
     * @return
     */
    public int getCameraPhotoOrientation(String fullPath) {
        // Maps the EXIF orientation to degrees: ROTATE_90, 180 and 270 give 90, 180 and 270; any
        // other tag value, a missing tag or a read error gives 0.
        int digree = 0;
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            File f = new File(fullPath);
            ExifInterface exif = new ExifInterface(f.getAbsolutePath());
            orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return digree;
    }

    /**
     * 图片按指定角度旋转
     *
     * @param bitmap
     * @param degrees
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // Returns a new rotated bitmap and leaves the input untouched; for 90 or 270 the sides
        // swap, so 480x800 becomes 800x480.
        if (bitmap == null) {
            return null;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix mtx = new Matrix();
        mtx.postRotate(degrees);

        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }

    /**
     * 使用相机或文件选择
     *
     * @param fileCallback
     */
    public void takePhotoOrSelectPicture(final int type, final ValueCallback<Uri> fileCallback, final ValueCallback<Uri[]> imageCallback) {
        // pickerClicked is reset for each dialog so the dismiss listener can tell a cancel from a
        // choice. Item 0 always opens the camera. Item 1 opens the single-Uri chooser for type 3
        // or the Uri[] chooser for type 5, and does nothing for other types.
        pickerClicked = false;
        final CharSequence[] items =
                {getString(R.string.photo), getString(R.string.photo_storage)};

        //选择弹出框
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set before acting because onDismiss also runs after an item is clicked.
                pickerClicked = true;
                switch (which) {
                    case 0:
                        takePhotoWithPermission();
                        break;
                    case 1:
                        if (type == 3) {
                            selectFileWithPermission(fileCallback);
                        }
                        else if (type == 5) {
                            selectImagesWithPermission(imageCallback);
                        }
                        break;
                }
            }
        }).show().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissed with no choice (back key or outside touch): the waiting callback gets
                // null so the page can ask again.
                if (!pickerClicked) {
                    if (mUploadMessageForAndroid5 != null) {
                        mUploadMessageForAndroid5.onReceiveValue(null);
                    }
                    else if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
            }
        });
    }


    /**
     * 从文件读取图片
     *
     * @param file
     * @return
     */
    public Bitmap getSmallBitmap(File file) {
        // Two decode passes: the first reads only the bounds, the second decodes at the sample
        // size chosen for a 480x800 target. Any exception gives null.
        try {
            String filePath = file.getAbsolutePath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            options.inSampleSize = calculateInSampleSize(options, 480, 800);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(filePath, options);
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * 计算图片缩放比例
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public int calculateInSampleSize(BitmapFactory.Options options,
                                     int reqWidth, int reqHeight) {
        // Returns the smaller of the two rounded ratios, and 1 if neither side exceeds the target.
        // A 3000x4000 image gives round(4000/800)=5 and round(3000/480)=6, so 5. A 500x100 image
        // gives 0 from the height ratio, which BitmapFactory treats like 1.
        int inSampleSize = 1;
        try {
            final int height = options.outHeight;
            final int width = options.outWidth;

            if (height > reqHeight || width > reqWidth) {
                final int heightRatio = Math.round((float) height / (float) reqHeight);
                final int widthRatio = Math.round((float) width / (float) reqWidth);

                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            }
        }
        catch (Exception e) {
            Log.d("devlog",
                    "class:" + getClass().getName() + " method：" + Thread.currentThread()
                            .getStackTrace()[0].getMethodName() + " Exception " + e);
        }
        return inSampleSize;
    }

    //选取照片Android 5.0
    private void handleAndroid5Result(int resultCode, Intent intent) {
        Uri results = null;
        File photo = new File(photoFile.getAbsolutePath());
        if (resultCode == RESULT_OK) {
            photo = compressImage(photo);
            Uri fileUri = Uri.fromFile(photo);
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
            this.sendBroadcast(localIntent);
            results = Uri.fromFile(new File(photoFile.getAbsolutePath()));
        }
        else {
            if (intent == null) {
                results = null;
            }
            else {
                results = intent.getData();
            }
        }
        if (results != null) {
            Uri fileUri = Uri.parse(photo.getPath());
            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{results});
        }
        else {
            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
        }
        mUploadMessageForAndroid5 = null;
    }

    // 选取图片，For Android 5.0+
    private void openChooserForAndroid5(ValueCallback<Uri[]> imageCallback) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
    }



    /**
     * 文件选择(File类型,4.4以下版本)
     *
     * @param fileCallback
     */
    private void openFileChooser(ValueCallback<Uri> fileCallback) {
        //设置意图
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        // Single-Uri variant: images only, result code 1, delivered to mUploadMessage by
        // onActivityResult.
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        //启动意图
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Kept from onCreate; ImmersionBar owns the status-bar and keyboard handling for this window.
     */
    private ImmersionBar immersionBar;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any recording still running when the screen is destroyed.
        recorder.stopRecord();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: pages that finished loading get ClientQuit(0), and the
        // activity only closes when the lobby later sends "closeH5Lobby".
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //通知游戏页面退出
            if (gameWebView != null && gamePageLoaded) {
                String jscallback = "javascript:ClientQuit(0)";
                gameWebView.loadUrl(jscallback);
            }

            //通知大厅页面退出
            if (lobbyWebView != null && lobbyPageLoaded) {
                String jscallback = "javascript:ClientQuit(0)";
                lobbyWebView.loadUrl(jscallback);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Result of the AndPermission batch: the recorder is rebuilt only when every listed
        // permission was granted; an empty grant array counts as granted here.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {

            boolean flag = true;
            for (int grantResult : grantResults) {
                flag = grantResult == PackageManager.PERMISSION_GRANTED;
                if (!flag) {
                    break;
                }
            }

            if (!flag) {
                return;
            }
            recorder = new MP3RecorderUtils();
        }
        else {
            // Other codes require a non-empty result with every entry granted; camera then opens
            // the camera, storage reopens whichever chooser is pending.
            boolean granted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted && requestCode == cameraRequestCode) {
                takePicture(this, photoUri, TAKE_PHOTO);
                return;
            }
            if (granted && requestCode == storageRequestCode) {
                if (mUploadMessageForAndroid5 != null) {
                    openChooserForAndroid5(mUploadMessageForAndroid5);
                    return;
                }
                else if (mUploadMessage != null) {
                    openFileChooser(mUploadMessage);
                    return;
                }
            }
            // Any denial, or a grant with no pending chooser, releases the waiting upload callback
            // with null.
            if (mUploadMessageForAndroid5 != null) {
                mUploadMessageForAndroid5.onReceiveValue(null);
            }
            else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Tells both pages the app is in the foreground; this also runs on first launch, before
        // the lobby page has finished loading.
        lobbyWebView.loadUrl("javascript:BackFront()");
        if (gameWebView != null) {
            gameWebView.loadUrl("javascript:BackFront()");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Mirror of onResume: both pages hear BackGround() when the activity stops.
        lobbyWebView.loadUrl("javascript:BackGround()");
        if (gameWebView != null) {
            gameWebView.loadUrl("javascript:BackGround()");
        }
    }

    /**
     * Each record action passes the recorder's int status through RecordJson and answers the
     * callback named in the lobby message.
     */
    private void sendStartRecordResult(String callbackString) {
        int result = recorder.startRecord();
        String json = RecordJson(result, "");
        invokeJsCallback(json, callbackString);
    }

    private void sendStopPlayRecordResult(String callbackString) {
        int result = recorder.stopPlayRecord();
        String json = RecordJson(result, "");
        invokeJsCallback(json, callbackString);
    }

    private void sendStopRecordResult(String callbackString) {
        int result = recorder.stopRecord();
        // Only the stop-record reply carries a file path, so only it can return base64 audio data.
        String filepath = recorder.getRecordFilePath();
        String json = RecordJson(result, filepath);
        invokeJsCallback(json, callbackString);
    }

    private void sendPlayRecordResult(String callbackString) {
        int result = recorder.playRecord();
        String json = RecordJson(result, "");
        invokeJsCallback(json, callbackString);
    }


    /**
     * Delivers only when a URL is pending and the game page has finished loading; startMiniGame
     * and the game page's onPageFinished both call this, so whichever happens second sends
     * AppStartGame. Both flags are then cleared.
     */
    private void startPendingGame() {
        if (!pendingGameUrl.equals("") && gamePageLoaded) {
            gameWebView.loadUrl("javascript:AppStartGame('" + pendingGameUrl + "')");
            gamePageLoaded = false;
            pendingGameUrl = "";
        }
    }

    private void notifyAppVersion() {
        int verCode = AppUtils.getVersionCode(MyApplication.application);
        // The integer version code is inserted unquoted, e.g. "javascript:H5AppVersion(42);".
        lobbyWebView.loadUrl("javascript:H5AppVersion(" + verCode + ");");
    }

    private void notifyGameFinishLoad() {
        // Called after every game page load so the lobby can react.
        lobbyWebView.loadUrl("javascript:GameFinishLoad();");
    }

    private void openMiniGame(String url) {
        // The first call builds the game WebView; later calls reuse it and just navigate.
        if (gameWebView == null) {
            CreateWebview(url);
        }
        else {
            gameWebView.loadUrl(url);
        }
    }

    private void invokeJsCallback(String json, String callback) {
        // Null or empty names fall back to defaultJsCallback; e.g. json {"a":"it's"} becomes
        // javascript:cb('{\"a\":\"it\'s\"}').
        if (callback == null || callback.equals("")) {
            callback = "defaultJsCallback";
        }

        lobbyWebView.loadUrl("javascript:" + callback + "('" + escapeJsString(json) + "')");
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '%': sb.append("\\u0025"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }



    /**
     * Code shared by the AndPermission request and onRequestPermissionsResult's first branch.
     */
    public static final int REQUEST_EXTERNAL_STORAGE = 1111;
    /**
     * Location, storage and microphone permissions requested together by verifyStoragePermissions.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };


    private void loadWebUrl(WebView webView, String loadUrl) {
        webView.loadUrl(loadUrl);
    }

    private void sendLocationCallback(String callback) {
        // Nothing is sent when the lobby named no callback.
        if (callback != null && !callback.equals("")) {
            lobbyWebView.loadUrl("javascript:" + callback + "('" + initialJson + "')");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-hides the system bars each time the window regains focus, e.g. after a dialog closes.
        if (hasFocus) {
            hideSystemBars();
        }
    }

    private void hideSystemBars() {
        View decorView = getWindow().getDecorView();
        // Hides the navigation bar in sticky immersive mode; the listener puts the flags back
        // whenever a reported visibility lacks SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });
    }


    public void closeLaunch() {
        // Triggered by the lobby's "h5LobbyLoaded"; both launch layers are hidden and the end loop
        // stopped.
        launchBgImage.setVisibility(View.GONE);
        launchImage.setVisibility(View.GONE);
        endAnimation.stop();
    }

    private void startLaunchAnimation() {
        // The delay is the sum of the start animation's frame durations, e.g. 10 frames of 100 ms
        // send message 0 after 1000 ms, when SmartHandler switches to endAnimation.
        startAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_sgame_launch_start);
        endAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_sgame_launch_end);
        Handler mHandler = new SmartHandler(this);

        // 开始动画的总时长
        int delayMillis = 0;
        for (int i = 0; i < startAnimation.getNumberOfFrames(); i++) {
            delayMillis += startAnimation.getDuration(i);
        }

        mHandler.sendEmptyMessageDelayed(0, delayMillis);

        launchImage.setImageDrawable(startAnimation);
        startAnimation.start(); // 开始动画
    }

    /**
     * Looks the activity up through a weak reference when the delayed message arrives and does
     * nothing if it has been collected.
     */
    class SmartHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        public SmartHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = activityRef.get();
            if (activity == null) return;

            // 切换到结束动画
            ((XyxGameWebviewActivity) activity).stopLaunchAnimation();
        }
    }

    // 开始动画播完后切换到结束动画
    public void stopLaunchAnimation() {
        // The end animation replaces the start frames in the same ImageView and plays until
        // closeLaunch stops it.
        launchImage.setImageDrawable(endAnimation);
        startAnimation.stop();
        endAnimation.start();
    }

    public static void start(Context context) {
        // Builds the lobby entry URL from the current user's id and token, the device MAC, app
        // version, channel id, app id and the time in seconds. AppKernelManager.currentUser must
        // be set before calling.
        JSONObject json = new JSONObject();
        String userid = AppKernelManager.currentUser.getAiUserId() + "";
        String token = AppKernelManager.currentUser.getToken();
        long time = System.currentTimeMillis();
        // Seconds as text, e.g. 1234567890123 ms gives "1234567890"; the same string goes into the
        // JSON and the signature.
        String sTime = time / 1000 + "";
        try {
            json.put("user_id", userid);//用户id
            json.put("token", token);//用户token
            json.put("version", "3"); //android系统
            json.put("reg_mac", ZhiboContext.getMac1()); //设备mac
            json.put("user_version", AppUtils.getVersionName(MyApplication.application)); //app版本
            json.put("time", sTime);//系统时间(秒单位)
            json.put("QID", "" + UtilManager.getInstance().getChannelInfo(context).getQid()); //渠道号
            json.put("pid", "" + Constant.PID); //app id
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // The one-argument URLEncoder.encode uses the platform default charset.
        String data = URLEncoder.encode(json.toString());//小游戏拼接data参数
        // The signature is MD5 over user id, token, the seconds string and a fixed suffix, in that
        // order.
        String sign = MD5.md5OfBytes((userid + token + sTime + "SIGN_SALT_PLACEHOLDER").getBytes());//小游戏签名

        // The first %s receives the encoded data and the second the sign; DomainCheck.onBaseHost
        // receives the template before formatting.
        String gameUrl = String.format(
                DomainCheck.onBaseHost("https://h5lobby.example/fblobby/index.html?entry_mode=2&support_voice=true&data=%s&sign=%s"),
                data,
                sign
        );

        Log.d("gameUrl", "gameUrl=" + gameUrl);


        Intent it = new Intent(context, XyxGameWebviewActivity.class);
        //加载网页
        it.putExtra("webviewurl", gameUrl);
        context.startActivity(it);

    }


    public void CreateWebview(String url) {

        // The game runs full screen; removewebView clears the flag again.
        enableFullScreen();

        //初始化设置
        gameWebView = new WebView(this);
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        gameWebView.setLayoutParams(vlp);
        gameWebView.setWebChromeClient(getwebChromeClient());
        // Added last, so it draws above the lobby in rootLayout.
        rootLayout.addView(gameWebView);


        WebSettings settings = gameWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setNeedInitialFocus(true);
        // Unlike the lobby, the game view renders on a hardware layer, plays media without a user
        // gesture and allows mixed content.
        gameWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        //设置交互回调
        gameWebView.setWebViewClient(getGameWebViewClient());

        try {
            gameWebView.loadUrl(url);
            // Only the log line can throw UnsupportedEncodingException; loadUrl has already been
            // called.
            Log.e("webViewGame   url", URLDecoder.decode(url, "utf-8"));
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Starts hidden; the lobby's "startMiniGame" makes it visible.
        gameWebView.setVisibility(View.INVISIBLE);
    }


    public String RecordJson(int state, String path) {
        JSONObject json = new JSONObject();
        //写入成功
        try {
            // Status 0 means success and yields state, path, base64 file data and "mp3"; any other
            // status yields only {"msg":status}, e.g. {"msg":2}. A success with path "" (start,
            // play) sends data "" because encodeBase64File fails on that path.
            if (state == 0) {
                json.put("state", state);
                json.put("path", path);
                json.put("data", encodeBase64File(path));
                json.put("type", "mp3");
            }
            else {
                json.put("msg", state);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    public void Vibrate(long time) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates once for the given milliseconds.
        vibrator.vibrate(time);
    }

    public void takePicture(Activity activity, Uri imgUri, int requestCode) {
        //调用系统的拍照功能
        Intent intent = new Intent();
        // On API 24+ the camera receives a content Uri, so read access is granted through the
        // intent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        //指定照片存放的位置
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        //跳转到调用系统相机
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Recreates photoFile empty and derives photoUri for the camera. On API 24+ the FileProvider
     * authority is the package name plus ".fileprovider", which must match the manifest provider.
     * Without mounted storage only a toast is shown and photoUri stays null.
     */
    private void prepareImageFile() {
        //0，申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //申请WRITE_EXTERNAL_STORAGE权限
            verifyStoragePermissions(this);
        }

        //1，准备临时文件
        if (hasSdcard()) {
            try {
                if (photoFile.exists()) {
                    photoFile.delete();
                }
                photoFile.createNewFile();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            //把文件地址转换成Uri格式
            photoUri = Uri.fromFile(photoFile);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(this,
                        AppUtils.getPackageName(this) + ".fileprovider", photoFile);
            }

        }
        else {
            Toast.makeText(this, R.string.deviece_has_no_sd, Toast.LENGTH_SHORT).show();
        }
    }

    public void showDatePickerDialog() {
        Dialog dialog = new DateDialog(this, getString(R.string.choose_age),
                new DateDialog.InterfaceDateDialog() {
                    @Override
                    public void onDateSelected(String dateStr) {
                        // Answers through jsCallback, the name from the most recent lobby message
                        // that carried "callJsFoo".
                        lobbyWebView.loadUrl("javascript:" + jsCallback + "('" + dateStr + "')");
                    }
                });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    public String encodeBase64File(String path) {
        // Reads the whole file into one buffer sized by its length and encodes it without line
        // breaks so it fits in one JavaScript string; any exception gives "".
        try {
            File file = new File(path);
            FileInputStream inputFile = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            inputFile.close();
            return Base64.encodeToString(buffer, Base64.NO_WRAP);
        }
        catch (Exception e) {
            return "";
        }
    }

    public WebViewClient getLobbyWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                // On a certificate error a dialog is shown; each button and the back key call
                // handler.cancel(), so the failing load does not go on.
                AlertDialog.Builder builder = new AlertDialog.Builder(XyxGameWebviewActivity.this);
                builder.setMessage(getString(R.string.webview_ssl_verify_fail));
                builder.setPositiveButton(getString(R.string.webview_ssl_continue),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                builder.setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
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
                builder.create().show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //页面加载完成
                super.onPageFinished(view, url);

                // Runs on every lobby page load: mark it loaded, call UsePreload(true), then send
                // the app version.
                lobbyPageLoaded = true;
                lobbyWebView.loadUrl("javascript:UsePreload(true);");
                notifyAppVersion();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //页面开始加载
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                //请求失败
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //等待被加载的页面url请求跳转是否拦截

                //拦截非手机协议
                if (url.length() > 12 && url.startsWith("ufonative://")) {
                    int pos = url.indexOf("://");
                    handleLobbyEvent(url.substring(pos + 3));
                    return true;
                }

                return false;
            }
        };
    }

    public WebViewClient getGameWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                AlertDialog.Builder builder = new AlertDialog.Builder(XyxGameWebviewActivity.this);
                builder.setMessage(getString(R.string.webview_ssl_verify_fail));
                builder.setPositiveButton(getString(R.string.webview_ssl_continue),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                builder.setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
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

                builder.create().show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //页面加载完成
                super.onPageFinished(view, url);

                // Order matters: the flag must be set before startPendingGame, which checks it,
                // and the lobby is then told the game page loaded.
                gamePageLoaded = true;
                startPendingGame();
                notifyGameFinishLoad();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //页面开始加载
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                //请求失败
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //等待被加载的页面url请求跳转是否拦截
                //拦截非手机协议
                if (url.length() > 7 && url.startsWith("game://")) {
                    // The payload is taken after the last "://", so it must not itself contain
                    // "://" unencoded.
                    int pos = url.lastIndexOf("://");
                    handleGameEvent(url.substring(pos + 3));
                    return true;
                }

                return false;
            }
        };
    }

    public WebChromeClient getwebChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String url, String message,
                                     final JsResult result) {
                // Page alerts become a non-cancelable native dialog; its only button confirms the
                // JsResult so the page's script continues.
                AlertDialog.Builder bd = new AlertDialog.Builder(XyxGameWebviewActivity.this).setTitle(getString(R.string.tishi) + ":")
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                });

                bd.setCancelable(false);
                bd.create();
                bd.show();
                return true;
            }

            // For Android 5.0+
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {

                // The callback is stored before the picker opens; returning true tells the WebView
                // the app will answer it.
                mUploadMessageForAndroid5 = filePathCallback;
                takePhotoOrSelectPicture(5, null, filePathCallback);
                return true;
            }
        };
    }

    public void verifyStoragePermissions(final Activity activity) {
        // Requests PERMISSIONS through AndPermission under REQUEST_EXTERNAL_STORAGE and shows a
        // rationale dialog when the library asks for one.
        AndPermission.with(this).requestCode(REQUEST_EXTERNAL_STORAGE).permission(PERMISSIONS).rationale(new RationaleListener() {
            @Override
            public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                AndPermission.rationaleDialog(activity, rationale)
                        .setMessage(getString(R.string.permission_location_storage_mic)).show();
                return;
            }
        }).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermission) {
                // 申请权限成功。
                if (requestCode == REQUEST_EXTERNAL_STORAGE && recorder == null) {
                    // The recorder is only created here if none exists yet.
                    recorder = new MP3RecorderUtils();
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                // On failure any pending upload is released with null, a toast asks the user to
                // grant access, and the activity finishes.
                if (mUploadMessageForAndroid5 != null) {
                    mUploadMessageForAndroid5.onReceiveValue(null);
                }
                else if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }

                // 申请权限失败。
                Toast.makeText(XyxGameWebviewActivity.this,
                        getString(R.string.retry_after_permission_granted), Toast.LENGTH_SHORT)
                        .show();
                finish();
            }
        }).start();
    }


    public void removewebView() {
        // Leaves full screen and detaches the view before stopping and destroying it; nulling the
        // field makes the next openMiniGame build a fresh one.
        disableFullScreen();

        rootLayout.removeView(gameWebView);

        gameWebView.stopLoading();
        gameWebView.removeAllViews();
        gameWebView.destroy();
        gameWebView = null;
    }

    private void disableFullScreen() {
        //退出全屏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void enableFullScreen() {
        //设置窗口全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts; read-only or missing storage returns false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        else {
            return false;
        }
    }


}
