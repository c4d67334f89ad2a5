/*
 * Pulls evenly spaced thumbnail frames from a video, scales each to a fixed width, saves them as
 * files and reports each one to a Handler. extractFrames wipes the output directory and walks the
 * frame times in order. For each time, extractFrame grabs, scales and stores a bitmap, then
 * sendFrameMessage posts the result. cancel sets a volatile flag that is checked per frame and
 * before each post, so another thread can call it.
 */
package com.dravonia.myshortvideo.util.video;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;

/***
 *   视频处理工具类
 */

public class VideoExtractFrameAsyncUtils {

    private Handler handler;
    private int targetWidth;
    private volatile boolean cancelled;

    public VideoExtractFrameAsyncUtils(int targetWidth, int targetHeight, Handler handler) {
        this.handler = handler;
        this.targetWidth = targetWidth;
    }

    //保持比例
    private Bitmap scaleBitmap(Bitmap origin) {
        if (origin == null) {
            return null;
        }
        int height = origin.getHeight();
        int width = origin.getWidth();
        // One factor for both axes keeps the aspect ratio: a 1080x1920 frame with targetWidth 60
        // gets 60/1080 ≈ 0.056, giving about 60x107.
        float scaleWidth = (targetWidth * 1.0f) / width;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        // The source bitmap is recycled here, so the caller must not use it after scaling.
        if (!origin.isRecycled()) {
            origin.recycle();
        }
        return newBM;
    }

    private String extractFrame(MediaMetadataRetriever retriever, long time, String path) {

        // Times are in milliseconds and are turned into the microseconds the retriever expects;
        // the nearest sync frame is taken, not an exact one.
        Bitmap b = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (b == null) {
            return null;
        }
        Bitmap scaledBitmap = scaleBitmap(b);
        String pathToStorage = PictureUtils.saveBitmap(scaledBitmap, path,
                System.currentTimeMillis() + "_" + time + ".jpegc");
        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
        }
        return pathToStorage;
    }

    //清空文件夹里的所有文件
    private void clearDirectory(String path) {
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
        }
    }

    private void sendFrameMessage(String path, long time, int frameTime) {
        if (!cancelled) {
            VideoEditInfo videoEditInfo = new VideoEditInfo();
            videoEditInfo.path = path;
            videoEditInfo.time = time;
            videoEditInfo.position = frameTime;
            Message message = handler.obtainMessage(0);
            message.obj = videoEditInfo;
            handler.sendMessage(message);
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public void extractFrames(String videoPath, String saveFilePath, long startTime, long endTime, int extractW) {
        clearDirectory(saveFilePath);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        // Spacing puts the first frame at startTime and the last at endTime: start 0, end 10000
        // and 11 frames give step 1000.
        long step = (endTime - startTime) / (extractW - 1);
        for (int i = 0; i < extractW; i++) {
            if (cancelled) {
                Log.d("ExtractFrame", "-------ok-stop-stop-->>>>>>>>>");
                retriever.release();
                break;
            }
            long frameTime = startTime + (step * i);
            // With a wide step, the last frame is pulled back to 800 ms before endTime, e.g. end
            // 20000 with step 2000 reads 19200; narrower steps read endTime itself.
            if (i == extractW - 1 && step > 1000) {
                frameTime = endTime - 800;
            } else if (i == extractW - 1) {
                frameTime = endTime;
                sendFrameMessage(extractFrame(retriever, frameTime, saveFilePath), frameTime, i);
                continue;
            }
            sendFrameMessage(extractFrame(retriever, frameTime, saveFilePath), frameTime, i);
        }
        retriever.release();

    }


}
