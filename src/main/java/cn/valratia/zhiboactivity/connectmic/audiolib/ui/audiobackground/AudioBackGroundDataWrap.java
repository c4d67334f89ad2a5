/*
 * Uploads a user's image or video as a voice-room background, and lists, recommends and deletes
 * stored backgrounds over HTTP. upload stores the listener and starts a thread for doUpload.
 * doUpload prepares the file, builds a multipart form with the user's credentials and posts it
 * synchronously. Every listener callback is posted to the main looper. The listener is one shared
 * field, so a second upload call redirects the first upload's callbacks as well. The list,
 * recommend and delete calls go through IHttpClient and report to the URLListner they are given.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.connectmic.Mp4ParseUtil;
import cn.valratia.zhiboactivity.connectmic.audiolib.beans.AudioBackgroundBeans;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.FileUtils;
import com.brirovio.sina.libcommon.utils.image.Compressor;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.OKGoClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AudioBackGroundDataWrap {

    /**
     * These URLs are built once, when the class loads, from the hosts ZhiboContext returns at that
     * time.
     */
    static final String addUrl = ZhiboContext.host("api") + "/userinfo/speech-bg/add.html";
    static final String listUrl = ZhiboContext.host("api") + "/userinfo/speech-bg/list.html";
    static final String recommendUrl = ZhiboContext.host("live") + "/list/json/speech_recommend_bg.json";
    static final String deleteUrl = ZhiboContext.host("api") + "/userinfo/speech-bg/delete.html";
    public static final String imageBaseUrl = ZhiboContext.host("img") + "/pic/speech/";
    private IUploadListner uploadListener;


    /**
     * Type 1 sends one "file" part. Any other type is treated as video: a "file_ext_1" part is
     * added before the "file" part. Returns false only when no frame could be taken from the
     * video.
     */
    private boolean appendFile(String path, MultipartBody.Builder builder, int type) {
        if (type == 1) {
            builder.addFormDataPart("file", path, RequestBody.create(MediaType.parse("application/octet-stream"), new File(path)));
        } else {
            String saveVideoFrame = saveVideoFrame(path);
            if (saveVideoFrame == null) {
                return false;
            }
            // videos also send their first frame as a thumbnail
            builder.addFormDataPart("file_ext_1", path, RequestBody.create(MediaType.parse("application/octet-stream"), new File(saveVideoFrame)));
            builder.addFormDataPart("file", path, RequestBody.create(MediaType.parse("application/octet-stream"), new File(path)));
        }
        return true;
    }

    /**
     * Returns the original path when the ratio 8192 / file size exceeds 1 or compression throws.
     * Otherwise it writes a JPEG capped at 432x768 into the public Pictures directory.
     */
    private String compressImage(String originPath) {
        try {
            File newFile = new File(originPath);
            double k = 8192d / FileUtils.getFileSize(originPath, 2);
            if (k > 1) {
                return originPath;
            }
            // Quality scales with the ratio. For example, a size of 16384 gives k = 0.5, so
            // quality is 50; a size of exactly 8192 gives k = 1, which still compresses, at
            // quality 100.
            int quality = (int) (k * 100);
            File compressTo = new Compressor(MyApplication.application)
                    .setMaxWidth(432).setMaxHeight(768).setQuality(quality)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                    .compressToFile(newFile);
            return compressTo.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return originPath;
        }

    }

    /**
     * Runs on the worker thread started by upload, so the blocking execute call below stays off
     * the main thread.
     */
    private void doUpload(String path, int type) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        String uploadFile;
        try {
            // Any failure during preparation, such as a failed video remux, ends the upload with
            // onFailure and an empty path.
            uploadFile=prepareUploadFile(path,type);
        } catch (Exception e) {
         e.printStackTrace();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (uploadListener != null) {
                        uploadListener.onFailure("", "parse file error");
                    }
                }
            });
            return;
        }

        System.currentTimeMillis();
        File cacheDir = MyApplication.application.getExternalCacheDir();
        // A new client is built for each upload, with 15 s connect, 20 s read and write timeouts,
        // and a 10 MiB cache in the external cache directory.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .cache(new Cache(cacheDir.getAbsoluteFile(), 1024 * 1024 * 10))
                .build();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", AppKernelManager.currentUser.getAiUserId() + "");
        builder.addFormDataPart("reg_mac", ZhiboContext.getMac1());
        builder.addFormDataPart("token", AppKernelManager.currentUser.getToken());
        builder.addFormDataPart("type", type + "");
        builder.addFormDataPart("env", "dev");
        if (!appendFile(uploadFile, builder, type)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (uploadListener != null) {
                        uploadListener.onFailure(uploadFile, "parse file error");
                    }
                }
            });
            return;
        }

        String url = DomainCheck.toHttps(addUrl);
        MultipartBody body = builder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        try {
            // onStart is posted before the request runs, so the listener always sees it before
            // onSuccess or onFailure for this call.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (uploadListener != null) {
                        uploadListener.onStart(uploadFile);
                    }
                }
            });
            Response response = client.newCall(request)
                    .execute();
            ResponseBody responseBody = response.body();
            // The body is read whatever the HTTP status, so a non-2xx response still reaches
            // onSuccess with its body text.
            String body1 = responseBody.string();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (uploadListener != null)
                        uploadListener.onSuccess(uploadFile, body1);
                }
            });
        } catch (Exception e) {
            // Network errors and failures reading the body both arrive here and are reported with
            // the exception text.
            String resultString = e.toString();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (uploadListener != null) {
                        uploadListener.onFailure(uploadFile, resultString);
                    }
                }
            });
        }


    }

    /**
     * Returns null when the retriever finds no frame. The release call sits in its own try because
     * it can declare IOException.
     */
    public static Bitmap getVideoFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        retriever.setDataSource(path);

        bitmap = retriever.getFrameAtTime();
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns null when no frame can be taken. The JPEG name uses the time in seconds, so two
     * saves within the same second write to the same file.
     */
    private String saveVideoFrame(String path) {
        Bitmap bitmap = getVideoFrame(path);
        if (bitmap == null) {
            return null;
        }
        String fileparent = MyApplication.application.getCacheDir().getAbsolutePath();
        String filePath = fileparent + "/" + (System.currentTimeMillis() / 1000) + ".jpg";

        BitmapUtil.saveBitmap(filePath, bitmap);
        return filePath;
    }

    /**
     * Images go through compressImage. Anything else has its video track remuxed into a new
     * timestamped mp4 in the cache directory. A failed remux throws IOException, which doUpload
     * reports as "parse file error".
     */
    private String prepareUploadFile(String path, int type) throws IOException {
        if (type == 1) {
            return compressImage(path);
        } else {
            String filePath = MyApplication.application.getCacheDir() + "/audio_bg_" + System.currentTimeMillis() + ".mp4";
            boolean b = Mp4ParseUtil.remuxVideoTrack(path, filePath);
            if (!b) {
                throw new IOException("mp4 decode failed");
            }
            return b ? filePath : path;
        }
    }

    /**
     * Each call starts a new thread and cannot be cancelled. The listener is replaced before the
     * thread starts.
     */
    public void upload(String path, int type, IUploadListner listner) {
        uploadListener = listner;
        new Thread(new Runnable() {
            @Override
            public void run() {
                doUpload(path, type);
            }
        }).start();

    }

    /**
     * Sends the background's id as photo_id together with user id, token and MAC, and reports the
     * server reply to the listener.
     */
    public void deleteBackground(int id, URLListner listner) {
        IHttpClient.create().setUrl(deleteUrl).
                addLongParam("user_id", AppKernelManager.currentUser.getAiUserId()).
                addParam("token", AppKernelManager.currentUser.getToken()).
                addParam("reg_mac", ZhiboContext.getMac1()).
                addIntParam("photo_id", id).
                setListener(listner).
                execute2();

    }

    /**
     * Fetches a static JSON list and sends no user credentials.
     */
    public void getRecommendList( URLListner listner) {
        IHttpClient.create().setUrl(recommendUrl).
               setListener(listner)
                .execute2();
    }

    /**
     * Requests the current user's own backgrounds, authenticated the same way as delete.
     */
    public void getBackgroundList(URLListner<AudioBackgroundBeans> listner) {
        IHttpClient.create().setUrl(listUrl)
                .addLongParam("user_id", AppKernelManager.currentUser.getAiUserId())
                .addParam("token", AppKernelManager.currentUser.getToken())
                .addParam("reg_mac", ZhiboContext.getMac1())
                .setListener(listner)
                .execute2();

    }
}
