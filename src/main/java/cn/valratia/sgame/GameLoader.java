package cn.valratia.sgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.FileUtils;
import com.brirovio.sina.libcommon.utils.UtilLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class GameLoader extends WebViewClient {
    private final String baseUrl;
    /**
     * Request paths are appended to this with no separator added, so a lookup only lands inside
     * the directory when this value ends with one.
     */
    private final String cacheDir;
    /**
     * Keys are exact and case-sensitive: "a.PNG" finds no type and is not served locally.
     */
    private Map<String, String> mimeTypes;
    Context context;
    /**
     * Held weakly so the loader does not keep a finished activity alive; it stays null until
     * setActivity runs.
     */
    private WeakReference<Activity> activityRef;

    public GameLoader(Context context, String baseUrl) {
        this.baseUrl = baseUrl;
        this.context = context;
        this.cacheDir = FileUtils.getInsideDir(context);
        initMimeTypes();
    }

    /**
     * Every way out of the dialog (either button or the back key) ends in handler.cancel(), so the
     * resource with the certificate error is not loaded.
     */
    private void showSslErrorDialog(final SslErrorHandler handler) {
        AlertDialog.Builder builder = new AlertDialog
                .Builder(activityRef.get());
        builder.setMessage(context.getResources().getString(R.string.webview_ssl_verify_fail));
        builder.setPositiveButton(context.getString(R.string.webview_ssl_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one back press cancels once rather than on both
                // the down and up events.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && KeyEvent.KEYCODE_BACK == keyCode) {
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

    /**
     * Both paths are made canonical and the file is accepted only if it lies strictly inside
     * cacheDir, so a decoded path such as "../x.js" resolves outside and gets null. A missing file
     * throws FileNotFoundException, an IOException, and also yields null, which makes the caller
     * fall back to the network.
     */
    private InputStream openCachedFile(String path) {
        String filePath = cacheDir + path;
        InputStream stream = null;
        try {
            File base = new File(cacheDir).getCanonicalFile();
            File file = new File(filePath).getCanonicalFile();
            // Adding the separator stops a sibling such as "cacheX" from matching the prefix
            // "cache", and it also rejects the directory itself.
            if (!file.getPath().startsWith(base.getPath() + File.separator)) {
                return null;
            }
            stream = new FileInputStream(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public String getCacheDir() {
        return cacheDir;
    }

    /**
     * shouldInterceptRequest can run off the main thread, so lookups go through a concurrent map;
     * each call replaces the whole table.
     */
    public void initMimeTypes() {
        mimeTypes = new ConcurrentHashMap<>();
        mimeTypes.put("js", "application/x-javascript");
        mimeTypes.put("png", "image/png");
        mimeTypes.put("jpg", "image/jpeg");
        mimeTypes.put("jpeg", "image/jpeg");
        mimeTypes.put("ico", "application/octet-stream");
        mimeTypes.put("xml", "text/xml");
        mimeTypes.put("css", "text/css");
        mimeTypes.put("html", "text/html");
        mimeTypes.put("vsh", "text/plain");
        mimeTypes.put("fsh", "text/plain");
        mimeTypes.put("txt", "text/plain");
        mimeTypes.put("atlas", "application/json");
        mimeTypes.put("json", "application/json");
        mimeTypes.put("tmx", "text/plain");
        mimeTypes.put("ExportJson", "application/json");
        mimeTypes.put("plist", "text/xml");
        mimeTypes.put("mp3", "audio/x-mpeg");
        mimeTypes.put("wav", "audio/x-wav");
        mimeTypes.put("mp4", "video/mp4");
    }

    public void reset() {
    }

    // 使用本地加载时间统计
    private long startTime;

    /**
     * Epoch milliseconds. Every elapsed time in the timing messages is measured from this value.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void logTime(String s) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        UtilLog.log("game", "load suc" + url);
        // SGameLogicWrap.onPageLoaded listens for this event and starts a pending game once the
        // site index has loaded.
        EventBus.getDefault().post(new EventPageLoad(url));
        logTime("白屏时间:" + (System.currentTimeMillis() - startTime) + "ms");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        logTime("started Time: onPageStare" + (System.currentTimeMillis() - startTime) + "ms");
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        showSslErrorDialog(handler);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = null;
        if (url.startsWith(baseUrl) && url.length() > baseUrl.length()) {
            // The +1 drops the character right after the prefix, which is expected to be the '/'
            // separator.
            String path = url.substring(baseUrl.length() + 1);
            try {
                // If decoding fails, the path stays encoded. URLDecoder also turns '+' into a
                // space.
                path = URLDecoder.decode(path, "UTF-8");
            } catch (Exception ignore) {
            }
            // len > 0 rules out names with no dot (-1) and names like ".png" (0). A query string
            // defeats the lookup: "a.js?v=1" yields "js?v=1", which is not in the map.
            int len = path.lastIndexOf(".");
            if (len > 0) {
                String mime = mimeTypes.get(path.substring(len + 1));
                if (mime != null) {
                    try {
                        Log.i("success", path);
                        InputStream is = openCachedFile(path);
                        if (is != null) {
                            // The open stream is handed to the WebView, which reads the body from
                            // it.
                            response = new WebResourceResponse(mime, "UTF-8", is);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached for other hosts, unknown extensions, rejected paths and missing files.
        if (response == null) {
            response = super.shouldInterceptRequest(view, url);
        }
        return response;
    }

    /**
     * 加载自定义协议的内容时候的回调
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(url != null && url.startsWith("game://")) {
            if(url.endsWith("boot")) {
                logTime("boot:" +  (System.currentTimeMillis() - startTime) + "ms");
            } else if(url.endsWith("onstart")) {
                logTime("开始初始化cocos:" +  (System.currentTimeMillis() - startTime) + "ms");
            } else if(url.endsWith("startloading")) {
                logTime("开始loading耗时:" +  (System.currentTimeMillis() - startTime) + "ms");
            } else if(url.endsWith("onload")) {
                logTime("显示界面耗时:" +  (System.currentTimeMillis() - startTime) + "ms");
            } else if(url.endsWith("startgame")) {
                logTime("游戏开始耗时:" +  (System.currentTimeMillis() - startTime) + "ms");
            }
            return true;
        } else return super.shouldOverrideUrlLoading(view, url);
    }
}
