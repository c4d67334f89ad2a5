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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.xiaoyouxi.utils.MP3RecorderUtils;
import cn.valratia.zhiboactivity.xiaoyouxi.view.DateDialog;

import com.baidu.location.BDLocation;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.event.EventShowFragment;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.BaiduLocationUtils;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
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
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小游戏
 *
 */
public class XyxGameWebviewFragment extends Fragment implements BaiduLocationUtils.IMyBdLocationListener {
    /**
     * Created in onViewCreated and inserted at index 0 of rootLayout, so the launch images from
     * the layout draw above it. onDestroy removes it from the layout and nulls this field.
     */
    private WebView webView;
    /**
     * Read from the "webviewurl" argument that newInstance puts in the fragment's arguments.
     */
    String webViewUrl;
    private Uri cameraImageUri;
    private static String[] requiredPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    private ConstraintLayout rootLayout;
    /**
     * Created in onViewCreated and again after a permission grant. The record commands call it
     * without a null check, so it must exist before the page sends them. onDestroy stops any
     * recording through it.
     */
    private MP3RecorderUtils recorder;
    /**
     * Shared helper from getInstance. This fragment registers as its listener in initLocation and
     * unregisters in locationResult.
     */
    private BaiduLocationUtils locationUtils;
    private ImageView launchImageView;
    private ImageView launchBgImageView;
    /**
     * Frame animations for the launch overlay. startLaunchAnimation loads both together and
     * hideLaunchAnimation nulls both together, so they are either both set or both null.
     */
    private AnimationDrawable startAnimation;
    private AnimationDrawable endAnimation;

    /**
     * Exposed to page scripts under the name "sgame". onDestroy closes and releases it.
     */
    private JSAudioInvoker audioInvoker;

    /**
     * Attached to rootLayout in onViewCreated and detached in onDestroy.
     */
    private AndroidBug5497WorkaroundEx bug5497Workaround;


    /**
     * Returns a new bitmap rotated by alpha degrees, with filtering; the source bitmap is not
     * changed and null input gives null. A 90 or 270 degree turn swaps the sides, so a 480x800
     * bitmap comes out 800x480.
     */
    public static Bitmap rotateBitmap(Bitmap origin, int alpha) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(alpha);
        // 围绕原地进行旋转
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    /**
     * Turns a file URI into a File, recompresses that file in place with compressImage, and
     * returns a URI parsed from the bare path, which has no scheme. The File(URI) constructor
     * accepts only file: URIs, so the input must be one. A URISyntaxException is printed and
     * leaves file null.
     */
    private Uri getCompressedUri (Uri uri) {
        File file = null;
        try {
            file = new File(new URI(uri.toString()));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        File result = compressImage(file);
        return Uri.parse(result.getPath());
    }

    /**
     * Packs the user id, token, seconds timestamp, device MAC, app version name, QID and PID into
     * one JSON object and URL-encodes it as the data parameter. The sign parameter is the MD5 of
     * userId + token + time followed by a fixed suffix. The server can therefore recompute the
     * sign from the three values it also finds inside data. The URL travels in the "webviewurl"
     * argument, so it survives recreation of the fragment.
     */
    public static XyxGameWebviewFragment newInstance(Context context) {
        JSONObject obj = new JSONObject();
        String userId = "" + AppKernelManager.currentUser.getAiUserId();
        String token = AppKernelManager.currentUser.getToken();
        // The timestamp is in whole seconds: 12345678 ms gives "12345".
        String time = "" + System.currentTimeMillis() / 1000;
        try {
            obj.put("user_id", userId);
            obj.put("token", token);
            obj.put("version", "3");
            obj.put("reg_mac", ZhiboContext.getMac());
            obj.put("user_version", AppUtils.getVersionName(MyApplication.application));
            obj.put("time", time);
            obj.put("QID", "" + UtilManager.getInstance().getUserInfo(context).getQid());
            obj.put("pid", "" + Constant.PID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data =  obj.toString();
        // The encode overload without a charset uses the platform default encoding.
        String encodeData = URLEncoder.encode(data);
        // Only these three values, in this order, enter the signature. Reordering them or adding
        // fields changes every sign.
        String s = userId + token + time + "YOUR_SIGN_KEY";
        String sign = MD5.md5OfBytes(s.getBytes());
        String f = "https://h5lobby.example/lobby/index.html?entry_mode=2&support_voice=true&data=%s&sign=%s";
        String url = String.format(f, encodeData, sign);

        XyxGameWebviewFragment game = new XyxGameWebviewFragment();
        Bundle args = new Bundle();
        args.putString("webviewurl", url);
        game.setArguments(args);
        return game;
    }

    private void handleFileResult(int resultCode, Intent intent) {
        File srcphoto = new File(photoFile.getAbsolutePath());
        File file = compressImage(srcphoto);
        Uri result = null;
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = Uri.fromFile(file);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            getActivity().sendBroadcast(mediaScanIntent);
            result = Uri.fromFile(srcphoto);
        } else {
            result = intent == null ? null : intent.getData();
        }
        // An empty array ends the chooser request with no file picked.
        if (result != null) {
            Uri uri = Uri.parse(file.getPath());
            uploadMessageLollipop.onReceiveValue(new Uri[] {result});
        } else {
            uploadMessageLollipop.onReceiveValue(new Uri[] {});
        }
        // Cleared so that a later result for another request code cannot answer this finished
        // request a second time.
        uploadMessageLollipop = null;
    }

    /**
     * Routes a camera result. When both callbacks are pending, the array callback wins. The
     * single-URI callback gets the compressed copy of the given URI. When neither is pending, the
     * result is dropped.
     */
    private void handleImageResult(Uri cameraImageUri, int resultCode, Intent intent) {
        if (uploadMessage == null && uploadMessageLollipop == null) {
            return;
        }
        if (uploadMessageLollipop != null) {
            handleFileResult(resultCode, intent);
        } else {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(getCompressedUri(cameraImageUri));
                uploadMessage = null;
            }
        }
    }

    /**
     * Opens a system chooser over an image picker with request code 2. onActivityResult answers
     * the uploadMessageLollipop field for that code, not this parameter.
     */
    private void openImageChooser(ValueCallback<Uri[]> uploadMessageLollipop) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, 2);
    }

    /**
     * Pending single-URI file callback, answered and cleared by request code 1 in
     * onActivityResult.
     */
    public ValueCallback<Uri> uploadMessage;

    private void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    /**
     * 主动调用js函数
     */
    private void callJs(String jsVal, String jsName) {
        // A null or empty name falls back to defaultJsCallback. jsVal is placed inside single
        // quotes without escaping, so it must not contain a single quote or a line break.
        // buildResultJson output fits this rule, because JSON quotes its strings with double
        // quotes.
        if (jsName == null || jsName.equals("")) {
            jsName = "defaultJsCallback";
        }
        webView.loadUrl("javascript:" + jsName + "('" + jsVal + "')");
    }

    /**
     * Registers this fragment as the location listener and starts the helper. locationResult
     * unregisters and stops it after the first fix or failure, so each call yields at most one
     * result.
     */
    private void initLocation(final Activity activity) {
        // 初始化BaiduLocationApi
        locationUtils = BaiduLocationUtils.getInstance(MyApplication.application);
        locationUtils.setListener(this);
        locationUtils.start();
    }

    /**
     * Like openImageChooser, but built with Intent.createChooser and request code 1, whose result
     * goes to uploadMessage.
     */
    private void openFileChooser(ValueCallback<Uri> uploadMsg) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
    }

    /**
     * Starts playback and replies with the state code. handleJsCommand passes "" as the name, so
     * callJs sends this reply to defaultJsCallback.
     */
    private void playRecord(String testJson) {
        int state = recorder.playRecord();
        String buildJson = buildResultJson(state, "");
        callJs(buildJson, testJson);
    }

    /**
     * Last successful location as JSON text, written by locationResult. It stays empty until a fix
     * arrives, so startLocation may hand the page ''.
     */
    private String locationJson = "";

    /**
     * Replies with the cached location and does not start a new lookup. With no callback name,
     * nothing is sent.
     */
    private void startLocation(String jsCallbackName) {
        if (jsCallbackName == null || jsCallbackName.equals("")) {
            return;
        }
        webView.loadUrl("javascript:" + jsCallbackName + "('" + locationJson + "')");
    }

    private void handleJsCommand(String jsonData) {
        try {
            String decodedData = URLDecoder.decode(jsonData, "utf-8"); //解码url

            JSONObject json = new JSONObject(decodedData);

            String keyword;
            Log.e("keyWord", json.toString());
            if (json.has("callJsFoo")) {
                keyword = json.getString("callJsFoo");
                // Stored only when the key is present. A command without callJsFoo leaves the
                // previous name in place for showDatePicker.
                jsCallbackName = keyword;
            } else {
                keyword = "";
            }
            if (json.get("foo").equals("startRecord")) {
                startRecord(keyword);
            } else if (json.get("foo").equals("stopRecord")) {
                stopRecord(keyword);
            } else if (json.get("foo").equals("stopPlayRecord")) {
                stopPlayRecord(keyword);
            } else if (json.get("foo").equals("playRecord")) {
                playRecord("");
            } else if (json.get("foo").equals("startLocation")) {
                startLocation(keyword);
            } else if (json.get("foo").equals("goMiniGame")) {
                // goMiniGame passes the game URL through as given; startMiniGame below URL-encodes
                // it first.
                String url = json.getString("gameurl");
                GameWebActivity.startGame(getContext(), url, "goMiniGame");
            } else if (json.get("foo").equals("datePicker")) {
                showDatePicker();
            } else if (json.get("foo").equals("startMiniGame")) {
                // Kept in UTF-8 URL-encoded form, so "a b" becomes "a+b" and "/" becomes "%2F".
                encodedGameUrl = json.getString("gameurl");
                encodedGameUrl = URLEncoder.encode(encodedGameUrl, "UTF-8");
                GameWebActivity.startGame(getContext(), encodedGameUrl, "startMiniGame");
            } else if (json.get("foo").equals("exeGameJsFunction")) {
                // JSONObject.quote turns the raw, still-encoded command text into a JavaScript
                // string literal. The script calls propLobbyJsCall with it only when the page
                // defines that function. GameWebActivity receives this script as its url argument.
                String jsFuncCall = "javascript:if(typeof(propLobbyJsCall) == 'function')propLobbyJsCall(" + JSONObject.quote(jsonData) + ")";
                GameWebActivity.startGame(getContext(), jsFuncCall,"exeGameJsFunction");
            } else if (json.get("foo").equals("openWebview")) {
                Intent intent = new Intent(getContext(), ThirdWebviewActivity.class);
                intent.putExtra("title", json.getString("title"));
                intent.putExtra("url", json.getString("url"));
                intent.putExtra("callback", keyword);
                // Request code 5: onActivityResult reads the "callback" extra from the returned
                // intent and sends {"webViewClose":1} to that page function.
                startActivityForResult(intent, 5);
            } else if (json.get("foo").equals("vibrate")) {
                // Falls back to a 300 ms vibration when "time" is absent.
                long value = 300;
                if (json.has("time")) {
                    value = json.getLong("time");
                }
                vibrate2(value);
            } else if (json.get("foo").equals("h5LobbyLoaded")) {
                // The page reports that it has loaded, so the launch overlay is taken down.
                hideLaunchAnimation();
            } else if (json.get("foo").equals("closeH5Lobby")) {
                // "reason" must be present, or getString throws and no event is posted. An empty
                // reason skips the code check. Inside a non-empty reason, code 3 and code 4 each
                // show a toast; other codes show nothing.
                int type = -1;
                String msg = "";
                String reason = json.getString("reason");
                if (!TextUtils.isEmpty(reason)) {
                    JSONObject reasonObj = new JSONObject(reason);
                    type = reasonObj.getInt("code");
                    msg = reasonObj.getString("msg");
                    switch (type) {
                        case 0:
                        case 1:
                        case 2:
                            break;
                        case 3:
                            ZhiboUIUtils.showShortToastRes(MyApplication.application, R.string.xiaoyouxi_token_other);
                            break;
                        case 4:
                            ZhiboUIUtils.showShortToastRes(MyApplication.application, R.string.netword_error);
                            break;
                    }

                }
                // Asks EventBus subscribers to switch to the live home page.
                EventBus.getDefault().post(new EventShowFragment(EventShowFragment.LIVE_HOME_PAGE));
            } else if (json.get("foo").equals("openWebview")) {
                Intent intent = new Intent(getActivity(), ThirdWebviewActivity.class);
                intent.putExtra("title", json.getString("title"));
                intent.putExtra("url", json.getString("url"));
                intent.putExtra("callback", keyword);
                startActivityForResult(intent, 5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * State 0 is the success case in buildResultJson. The data passed is empty, so the success
     * reply has an empty path, and encodeFileBase64 returns "" for it.
     */
    private void startRecord(String jsCallbackName) {
        int state = recorder.startRecord();
        String data = "";
        if (state == 0) {
            data = "";
        }
        String buildJson = buildResultJson(state, data);
        callJs(buildJson, jsCallbackName);
    }

    /**
     * Stops playback and reports the recorder's state code to the named callback.
     */
    private void stopPlayRecord(String jsCallbackName) {
        int state = recorder.stopPlayRecord();
        String buildJson = buildResultJson(state, "");
        callJs(buildJson, jsCallbackName);
    }

    /**
     * On success the reply carries the recorded file's path and, through buildResultJson, its full
     * contents as Base64.
     */
    private void stopRecord(String jsCallbackName) {
        int state = recorder.stopRecord();
        String buildJson = buildResultJson(state, recorder.getRecordFilePath());
        callJs(buildJson, jsCallbackName);
    }

    /**
     * Last callJsFoo seen by handleJsCommand; showDatePicker replies to it.
     */
    private String jsCallbackName = "";
    private String encodedGameUrl = "";
    private boolean pendingFlag = false;
    private boolean pageFinished = false;

    /**
     * Holds the fragment through a WeakReference, so the pending delayed message does not keep the
     * fragment reachable. When a message arrives and the fragment still exists, it switches the
     * overlay to the end animation.
     */
    static class SmartHandler extends Handler {
        private WeakReference<XyxGameWebviewFragment> fragmentRef;

        public SmartHandler (XyxGameWebviewFragment fragment) {
            fragmentRef = new WeakReference<XyxGameWebviewFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            XyxGameWebviewFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.showEndAnimation();
        }
    }

    private void prepareCameraFile() {
        if (isSdCardMounted()) {
            try {
                if (photoFile.exists()) {
                    photoFile.delete();
                }
                photoFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            cameraImageUri = Uri.fromFile(photoFile);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraImageUri = FileProvider.getUriForFile(getActivity(),
                        AppUtils.getPackageName((Context) getActivity()) + ".fileprovider", photoFile);
            }
        } else {
            ZhiboUIUtils.showShortToastRes(MyApplication.application, R.string.deviece_has_no_sd);
        }
    }

    /**
     * Sums the start animation's frame durations and schedules the switch to the end animation
     * after that total. For example, 10 frames of 100 ms give a 1000 ms delay. Both drawables are
     * loaded here, so showEndAnimation and hideLaunchAnimation depend on this running first.
     */
    private void startLaunchAnimation() {
        startAnimation = (AnimationDrawable) getResources().getDrawable((R.drawable.anim_sgame_launch_start));
        endAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_sgame_launch_end);
        Handler handler = new SmartHandler(this);

        int total = 0;
        for (int i = 0; i < startAnimation.getNumberOfFrames(); i++) {
            total += startAnimation.getDuration(i);
        }
        handler.sendEmptyMessageDelayed(0, total);
        launchImageView.setImageDrawable(startAnimation);
        startAnimation.start();
    }

    /**
     * endAnimation is null once hideLaunchAnimation has run, so a timer that fires after the page
     * has loaded does nothing.
     */
    private void showEndAnimation() {
        if (endAnimation != null) {
            launchImageView.setImageDrawable(endAnimation);
            startAnimation.stop();
            endAnimation.start();
        }
    }

    /**
     * Passes the numeric version code unquoted, for example javascript:H5AppVersion(42);.
     */
    private void notifyAppVersion() {
        int version = AppUtils.getVersionCode(MyApplication.application);
        if (webView != null) {
            webView.loadUrl("javascript:H5AppVersion(" + version + ");");
        }
    }

    /**
     * Forwards EventGameLoadFinish to the page's GameFinishLoad function. It runs on the main
     * thread because WebView calls must happen there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GameFinishLoad(EventGameLoadFinish event) {
        webView.loadUrl("javascript:GameFinishLoad();");
    }


    /**
     * Set in onViewCreated; findView needs it.
     */
    View rootView;

    /**
     * Code 0 gives {state, path, data, type:"mp3"}, where data is the Base64 of the file at
     * content. Any other code gives only {"msg":code}; for example, code 2 yields {"msg":2}.
     */
    public String buildResultJson(int code, String content) {
        JSONObject obj = new JSONObject();
        try {
            if (code == 0) {
                obj.put("state", code);
                obj.put("path", content);
                obj.put("data", encodeFileBase64(content));
                obj.put("type", "mp3");
            } else {
                obj.put("msg", code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Tells an item choice apart from a plain dismiss of the source dialog.
     */
    private boolean dialogItemClicked;

    /**
     * 选择图库或者拍摄
     */
    public void showImageSourceDialog(final int type, final ValueCallback<Uri> uploadMessage, final ValueCallback<Uri[]> uploadMessageLollipop) {
        // Type 3 opens the single-URI chooser and type 5 the array chooser; the camera item
        // ignores type. If the dialog closes without a choice, the pending callback receives null,
        // so the page is not left waiting. After a choice, onActivityResult gives the answer. The
        // flag is reset here because one field serves every dialog.
        dialogItemClicked = false;
        final CharSequence[] items =
                {getString(R.string.photo),
                        getString(R.string.photo_storage)};
        AlertDialog dlg = new AlertDialog.Builder(getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialogItemClicked = true;
                        switch(which){
                            case 0:
                                // Relies on cameraImageUri from prepareCameraFile. The activity
                                // starts the camera, so the result reaches the activity's
                                // onActivityResult; this fragment sees REQUEST_CODE_CAMERA only if
                                // the activity passes it on.
                                startCamera(getActivity(), cameraImageUri, REQUEST_CODE_CAMERA);
                                break;
                            case 1:
                                if (type == 3) {
                                    openFileChooser(uploadMessage);
                                } else if (type == 5) {
                                    openImageChooser(uploadMessageLollipop);
                                }
                                break;
                        }
                    }
                })
                .show();
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!dialogItemClicked){
                    //取消
                    if (XyxGameWebviewFragment.this.uploadMessageLollipop != null){
                        XyxGameWebviewFragment.this.uploadMessageLollipop.onReceiveValue(null);
                    } else if (XyxGameWebviewFragment.this.uploadMessage != null) {
                        XyxGameWebviewFragment.this.uploadMessage.onReceiveValue(null);
                        XyxGameWebviewFragment.this.uploadMessage = null;
                    }
                }
            }
        });
    }

    /**
     * Matched in onActivityResult to route the camera result to handleImageResult.
     */
    public final int REQUEST_CODE_CAMERA = 11;
    private final int REQUEST_CODE_GALLERY = 3;
    private final int REQUEST_CODE_FILE = 4;
    // 拍摄照片文件
    private File photoFile = new File(Environment.getExternalStorageDirectory()
            .getPath() + "/" + "photo" + System.currentTimeMillis() + ".jpg");

    /**
     * Vibrates for time milliseconds using the activity's Vibrator service.
     */
    public void vibrate2(long time) {
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(time);
    }

    /**
     * Requests location, storage, audio and phone-state permissions with request code 1111 and
     * shows a rationale dialog on the given activity. On success it creates the recorder if
     * missing and starts location. On denial it answers a pending file callback with null and
     * shows a toast. onViewCreated also creates the recorder and starts location right after this
     * call, without waiting for the outcome.
     */
    public void requestPermissions(final Activity activity) {
        AndPermission.with(getActivity())
                .requestCode(1111)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_PHONE_STATE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int i, Rationale rationale) {
                        AndPermission.rationaleDialog(activity, rationale).show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onFailed(int requestCode, List<String> deniedList) {
                        if (uploadMessageLollipop != null){
                            uploadMessageLollipop.onReceiveValue(null);
                        } else if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }
                        ZhiboUIUtils.showShortToast(MyApplication.application, getString(R.string.retry_after_permission_granted));
                    }

                    @Override
                    public void onSucceed(int requestCode, List<String> grantedList) {
                        if (requestCode == 1111){
                            if (recorder == null) {
                                recorder = new MP3RecorderUtils();
                            }
                            initLocation(activity);
                        }

                    }
                })
                .start();
    }

    /**
     * From API 24 the read grant flag lets the camera use the content URI. EXTRA_OUTPUT makes the
     * camera write the full-size photo to uri, which is why handleFileResult reads photoFile and
     * not the returned intent.
     */
    public void startCamera(Activity activity, Uri uri, int requestCode){
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses the smaller of the two rounded ratios. A 1200x1600 image against 480x800 gives a height
     * ratio of round(2.0) = 2 and a width ratio of round(2.5) = 3, so inSampleSize is 2. Images
     * within both bounds keep 1, and any exception also yields 1.
     */
    public int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        try {
            // 原始图片的宽高
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;
            if (height > reqHeight || width > reqWidth) {

                // 计算出实际宽高和目标宽高的比率
                final int heightRatio = Math.round((float) height / (float) reqHeight);
                final int widthRatio = Math.round((float) width / (float) reqWidth);
                // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
                // 一定都会大于等于目标的宽和高。
                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            }
            return inSampleSize;
        } catch (Exception e) {
            Log.d("dev", "class:"+XyxGameWebviewFragment.class.getName()+" method："+ Thread.currentThread().getStackTrace()[0].getMethodName()+" Exception "+e);
        }

        return 1;
    }

    /**
     * The first decode reads only the bounds. The second decodes pixels at the sample size
     * computed for a 480x800 target. It returns null for an undecodable file or on any exception.
     */
    public Bitmap decodeBitmapFile(File file){
        try {
            String filePath = file.getAbsolutePath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            options.inSampleSize = calculateInSampleSize(options,480,800);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(filePath,options);
        }catch (Exception e){
            return null;
        }
    }
    /**
     * Rewrites the given file in place as JPEG at quality 60, from the downsampled bitmap rotated
     * according to EXIF. It returns the same File object. If decoding fails, the file is returned
     * unchanged.
     */
    public File compressImage(File file) {
        Bitmap image = decodeBitmapFile(file);
        if (image == null) {
            return file;
        }
        int degree = readExifRotation(file.getAbsolutePath());
        if (degree != 0) {
            image = rotateBitmap(image, degree);
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            image.compress(Bitmap.CompressFormat.JPEG, 60, bos);
            bos.close();
            image.recycle();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }


    <T extends View> T findView(int id) {
        // An id of -1 returns null. Otherwise the view is cast unchecked to the type the caller
        // expects, which needs rootView to be set.
        if (id == -1) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    /**
     * Reads the whole file into a buffer sized by its length, then encodes it without line breaks
     * so it can sit inside one JSON string. A missing or unreadable file returns "".
     */
    public String encodeFileBase64(String filePath){
        try {
            File file = new File(filePath);
            FileInputStream inputFile = new FileInputStream(file);
            byte[] buffer = new byte[(int)file.length()];
            inputFile.read(buffer);
            inputFile.close();
            return Base64.encodeToString(buffer, Base64.NO_WRAP);
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees. A missing tag, a mirrored
     * orientation or an unreadable file gives 0.
     */
    public int readExifRotation(String imagePath) {
        int rotation = 0;
        try {
            File file = new File(imagePath);
            ExifInterface exifReader = new ExifInterface(file.getAbsolutePath());
            int orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rotation;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // EventBus is registered first, so events arrive as soon as the view exists. The WebView
        // is then created, configured and given its clients and JS interface before the URL loads.
        // The launch animation starts after loading has been kicked off.
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        GameWebActivity.startGame(getContext(), "", "back");

        rootView = view;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        webView = new WebView(this.getContext());
        rootLayout = findView(R.id.llroot);
        ConstraintLayout.LayoutParams params =
                new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(webView, 0, params);
        bug5497Workaround = AndroidBug5497WorkaroundEx.assistActivity(rootLayout);

        launchImageView = findView(R.id.iv_game_launch);
        launchBgImageView = findView(R.id.iv_game_launch_bg);
        // Arguments must exist and hold "webviewurl", as newInstance ensures.
        webViewUrl = getArguments().getString("webviewurl");

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setNeedInitialFocus(true);
        // Every load skips the cache and fetches from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // https
            webSettings.setMixedContentMode(
                    WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        requestPermissions(getActivity());

        initLocation(getActivity());

        recorder = new MP3RecorderUtils();

        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(createChromeClient());

        audioInvoker = new JSAudioInvoker(getContext());
        // Page scripts reach audioInvoker through the global object "sgame". From API 17 on, only
        // its @JavascriptInterface methods are visible to them.
        webView.addJavascriptInterface(audioInvoker, "sgame");
        // Must run before the user can pick the camera item, which uses cameraImageUri.
        prepareCameraFile();
        loadUrl(webView, webViewUrl);
        startLaunchAnimation();
    }

    /**
     * 隐藏游戏背景和启动动画
     */
    public void hideLaunchAnimation() {
        // A null startAnimation means hiding already happened or the animation never started.
        // Repeated calls, such as the one in onDestroy, therefore return early.
        if (startAnimation == null) {
            return;
        }
        launchBgImageView.setVisibility(View.GONE);
        launchImageView.setVisibility(View.GONE);
        if (endAnimation.isRunning()) {
            endAnimation.stop();
        }
        if (startAnimation.isRunning()) {
            startAnimation.stop();
        }
        endAnimation = null;
        startAnimation = null;
    }

    public WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                pageFinished = true;
                if (XyxGameWebviewFragment.this.webView != null) {
                    XyxGameWebviewFragment.this.webView.loadUrl("javascript:UsePreload(true);");
                }
                notifyAppVersion();
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }

            @Override
            public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError sslError) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
                builder.setOnKeyListener(new Dialog.OnKeyListener() {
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
                // 拦截ufonative通信：
                final String SCHEME_IDENTIFIER = "ufonative://";
                if (url.length() > SCHEME_IDENTIFIER.length() && url.substring(0, SCHEME_IDENTIFIER.length()).equals(SCHEME_IDENTIFIER)) {
                    // parse message foo
                    int beginIndex = url.indexOf("://") + "://".length();
                    String foo = url.substring(beginIndex);
                    // invoke source codes
                    handleJsCommand(foo);
                    // mark this url Overrided
                    return true;
                }
                return false;
            }
        };
    }

    public WebChromeClient createChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.tishi) + ":").setMessage(message)
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                b.setCancelable(false);
                b.create();
                b.show();
                return true;
            }

            /**
             * 是用于5.0以上用于选择图片的，你可以忽略onrecivevalue方法 直接调用系统的，也可以自己控制 ValueCallback是我们返回的图片数据的地址
             */
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Stores the callback and shows the source dialog in array mode. Returning true
                // takes on the duty to answer filePathCallback.
                XyxGameWebviewFragment.this.uploadMessageLollipop = filePathCallback;
                showImageSourceDialog(5, null, filePathCallback);
                return true;
            }


        };
    }

    /**
     * Pending array file callback, answered and cleared on request code 2 or through the camera
     * path.
     */
    public ValueCallback<Uri[]> uploadMessageLollipop;


    public boolean isSdCardMounted() {
        return (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
    }

    /**
     * 时间选择器
     */
    public void showDatePicker() {
        // Replies with the chosen date text to jsCallbackName. For a datePicker command carrying
        // callJsFoo, handleJsCommand sets that name just before calling here.
        Dialog d = new DateDialog(getActivity(), getString(R.string.choose_age), new DateDialog.InterfaceDateDialog() {

            @Override
            public void onDateSelected(String time) {
                webView.loadUrl("javascript:" + jsCallbackName + "('" + time + "')");
            }
        });
        // Must be called before show, because a window feature can no longer be requested once the
        // dialog's content is set.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.show();

    }

    // 百度定位回调
    @Override
    public void locationResult(BDLocation bdLocation) {
        // Only a GPS or network fix counts as success, and it refreshes the cached locationJson. A
        // failure keeps the previous cache. In both cases the listener is removed and the helper
        // stopped, so startLocation reports whatever was cached last.
        if (bdLocation == null) {
            return;
        }
        Log.d("dingwei", "bdLocation = " + bdLocation.getLocType());
        if (bdLocation.getLocType() == BDLocation.TypeGpsLocation || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
            // 定位成功
            locationUtils.setLocationSuccess(true);


            Double Latitude = bdLocation.getLatitude();
            Double Longitude = bdLocation.getLongitude();
            Double altitude = bdLocation.getAltitude();

            JSONObject obj = new JSONObject();
            try {
                obj.put("longitude", Longitude);
                obj.put("latitude", Latitude);
                obj.put("altitude", altitude);
                obj.put("country", bdLocation.getCountry());
                obj.put("province", bdLocation.getProvince());
                obj.put("city", bdLocation.getCity());
                obj.put("area", bdLocation.getDistrict());
                obj.put("address", bdLocation.getStreet());
                obj.put("street", bdLocation.getStreetNumber());
                obj.put("geocoder", bdLocation.getCityCode());
                obj.put("state", 0);
                locationJson = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Longitude = bdLocation.getLongitude();
            Latitude = bdLocation.getLatitude();
            altitude = bdLocation.getAltitude();
            String country = bdLocation.getCountry();
            String proc = bdLocation.getProvince();
            String city = bdLocation.getCity();
            String dist = bdLocation.getDistrict();
            String addr = bdLocation.getStreet();
            String addrnumber = bdLocation.getStreetNumber();
            String code = bdLocation.getCityCode();


        } else {
            locationUtils.setLocationSuccess(false);
            UtilLog.log("dingwei", "location failed");
        }
        // Ends this location session. initLocation is the only way in this class to get another
        // fix.
        this.locationUtils.setListener((BaiduLocationUtils.IMyBdLocationListener) null);
        this.locationUtils.stop();
    }

    /**
     * 更新位置信息
     */
    // 百度定位回调
    @Override
    public void updateLocation() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result holds the returned URI only for RESULT_OK with data. Request codes route as
        // follows: camera 11 to handleImageResult, 2 to the array callback, 1 to the single-URI
        // callback, and 5 to the closed third-party web view.
        Uri result = null;
        if (data != null && resultCode == Activity.RESULT_OK) {
            result = data.getData();
        }
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                handleImageResult(result, resultCode, data);
                break;
            case 2:
                if (uploadMessageLollipop == null){
                    return;
                }
                if (result != null){
                    uploadMessageLollipop.onReceiveValue(new Uri[]{result});
                } else {
                    uploadMessageLollipop.onReceiveValue(new Uri[]{});
                }
                uploadMessageLollipop = null;
                break;
            case 1:
                if (uploadMessage == null){
                    return;
                }
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
                break;
            case 5:
                // The name comes from the returned intent's "callback" extra. The reply is the
                // JSON {"webViewClose":1}.
                String callback = data.getStringExtra("callback");
                JSONObject obj = new JSONObject();
                try {
                    obj.put("webViewClose", 1);
                    webView.loadUrl("javascript:" + callback + "('" + obj.toString() + "')");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without a parent. The layout must contain llroot, iv_game_launch and
        // iv_game_launch_bg, which onViewCreated looks up.
        return inflater.inflate(R.layout.activity_webview, null);
    }

    @Override
    public void onDestroy() {
        // Loading about:blank stops the page's scripts before the WebView is detached and its
        // reference dropped.
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.clearHistory();
            rootLayout.removeView(webView);
            webView = null;
        }
        if (bug5497Workaround != null) {
            bug5497Workaround.detach();
            bug5497Workaround = null;
        }
        hideLaunchAnimation();
        recorder.stopRecord();
        if (audioInvoker != null){
            audioInvoker.Close();
            audioInvoker.release();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onViewCreated. The event handlers touch webView, which
        // exists until onDestroy.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void webLoadGame(EventWebLoad event) {
        // Runs any script or URL carried by the event in this WebView.
        webView.loadUrl(event.getScript());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameCallBack(EventJSCallBack eventGameCallBack) {
        // Passes getName as the value and getValue as the function name, in callJs's parameter
        // order.
        callJs(eventGameCallBack.getName(), eventGameCallBack.getValue());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission is counted as granted only if every result is granted; the loop stops at the
        // first denial, and an empty grantResults counts as granted. Location restarts either way.
        // For other request codes, the pending file callback is answered with null.
        if (requestCode == 1111) {
            boolean granted = true;
            for (int i : grantResults) {
                if (i == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                } else {
                    granted = false;
                }
                if (!granted) {
                    break;
                }
            }
            if (granted) {
                recorder = new MP3RecorderUtils();
            }
            initLocation(getActivity());
        } else {
            if (uploadMessageLollipop != null){
                uploadMessageLollipop.onReceiveValue(null);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the page the app is in the foreground; onStop sends BackGround for the opposite
        // case. Both need webView, which exists from onViewCreated until onDestroy.
        webView.loadUrl("javascript:BackFront()");
    }

    @Override
    public void onStop() {
        super.onStop();
        webView.loadUrl("javascript:BackGround()");
    }
}
