/*
 * Presenter behind the video edit screen: it fills the view's filter list from a RecodeEffectsEdit
 * and, in generateVideo, hands the source path, preview height, filter path, trim times, fps and
 * an output path to Mp4Edit.a together with a listener. When that listener's onSuc gets a path, it
 * takes one early frame of that video and saves it as a full-size cover and a smaller cover beside
 * the source file. It then reports success or failure to the view, posting each view call through
 * ExecutorUtil.mainThread().
 */
package com.dravonia.myshortvideo.ui.videoedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;

import com.faceunity.wrap.videoPlay.Mp4Edit;
import com.brirovio.sina.dr.mvpbase.baseImpl.MvpBasePresenter;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.dravonia.myshortvideo.entity.Config;
import com.dravonia.myshortvideo.ui.videoedit.module.RecodeEffectsEdit;
import com.dravonia.myshortvideo.user.LocalUserBean;
import com.dravonia.myshortvideo.util.async.ExecutorUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoEditPresenter extends MvpBasePresenter<VideoEditContract.EditPresenterView>
        implements VideoEditContract.Presenter {

    RecodeEffectsEdit effectsEdit = new RecodeEffectsEdit();

    public VideoEditPresenter(VideoEditContract.EditPresenterView view) {
        super(view);
        new RecodeEffectsEdit();
        new RecodeEffectsEdit();
    }

    @Override
    public void start() {
    }

    /**
     * Scales both axes by ratio with filtering on, so 0.5 turns 720x1280 into 360x640; a null
     * bitmap gives null.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, float ratio) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public void loadFilterData(Context context) {
        mvpView.setFilterData(effectsEdit
                .getFilterData(context.getApplicationContext()));
    }

    @Override
    public void generateVideo(String srcPath, int preHeight, String filterPath,
                              long startTime, long endTime, long fps) {
        final File srcFile = new File(srcPath);
        // splitPath yields {directory, base name}, so /sdcard/v/clip.mp4 leads to the output
        // /sdcard/v/clipimg.mp4 in the same folder.
        final String[] pathName = splitPath(srcPath);
        //最终视频可以有更好的名字
        final String videoPath = pathName[0] + "/" + pathName[1] + "img" + ".mp4";

        final long startTimestamp = System.currentTimeMillis() / 1000;

        final Mp4Edit.IGenrateListner generateListner = new Mp4Edit.IGenrateListner() {
            @Override
            public void onSuc(final String path) {
                generateTime = System.currentTimeMillis() / 1000;

                String imgPath = null;
                String sImgPath = null;
                File imgFile = srcFile.getParentFile();
                // The cover names are fixed, so each run overwrites the covers already in the
                // source folder.
                imgPath = imgFile.getAbsolutePath() + "/" + "video_cover.jpg";
                sImgPath = imgFile.getAbsolutePath() + "/" + "video_cover_small.jpg";

                MediaMetadataRetriever retriever = null;
                //获取第一帧当做封面
                boolean isSuc = false;
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                // Tries 17 times: 1 µs, then one more second each step up to about 16 s, since
                // getFrameAtTime takes microseconds, each snapped to the nearest sync frame. The
                // first frame that decodes is used and the loop breaks, so saveCover runs at most
                // once.
                for (int i = 0; i <= 16; i++) {
                    final Bitmap bitmap = retriever.getFrameAtTime(1 + i * 1000 * 1000L,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (bitmap == null) {
                        continue;
                    }
                    final Bitmap scaleBitmap = scaleBitmap(bitmap, 1.0f);
                    isSuc = saveCover(scaleBitmap, imgPath, sImgPath);
                    if (scaleBitmap != null) {
                        scaleBitmap.recycle();
                    }
                    break;
                }
                retriever.release();

                // isSuc stays false when no frame decoded or saveCover rejected the files, and
                // either case goes to the failure branch.
                if (isSuc) {
                    final String finalImgPath = imgPath;
                    final String finalSImgPath = sImgPath;
                    ExecutorUtil.mainThread().post(new Runnable() {
                        @Override
                        public void run() {
                            // Stores the video path on the shared LocalUserBean before the view
                            // hears of it.
                            LocalUserBean.getInstance().setVideoPath(path);
                            mvpView.onGenerateComplete(path, finalImgPath, finalSImgPath);
                        }
                    });

                } else {
                    ExecutorUtil.mainThread().post(new Runnable() {
                        @Override
                        public void run() {
                            mvpView.disDia();
                            mvpView.onGenerateFail(Mp4Edit.e);
                        }
                    });

                }
            }

            // Same view calls as the cover failure branch, but passing the received code instead
            // of Mp4Edit.e.
            @Override
            public void a(final int i) {
                ExecutorUtil.mainThread().post(new Runnable() {
                    @Override
                    public void run() {
                        mvpView.disDia();
                        mvpView.onGenerateFail(i);
                    }
                });
            }
        };

        Mp4Edit.a(srcPath, preHeight, filterPath, endTime, fps,
                startTime, videoPath, generateListner);
    }

    /**
     * Writes cover to imgPath as JPEG quality 100, then writes a copy to sImgPath at a third of
     * each side (720x1280 gives 240x426) via ZhiboContext.compressImage at 50. Returns true only
     * when both files exist and are larger than 10240 bytes. Any exception returns false, and the
     * finally block closes the streams.
     */
    public boolean saveCover(Bitmap cover, String imgPath, String sImgPath) {
        boolean isSucSave = false;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        FileOutputStream sos = null;

        try {
            // Creates Config.photoDir when missing; the cover paths come from the caller and need
            // not lie inside it.
            File photoDir = new File(Config.photoDir);
            if (!photoDir.exists()) {
                photoDir.mkdirs();
            }
            File file = new File(imgPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            cover.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            File sfile = new File(sImgPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            sos = new FileOutputStream(sfile);
            Bitmap bitmap1 = ZhiboContext.zoomImage(cover, cover.getWidth() / 3, cover.getHeight() / 3);
            ByteArrayOutputStream bos2 = ZhiboContext.compressImage(bitmap1, 50);
            byte[] buffer = bos2.toByteArray();
            // Closes the full-size stream, then reuses fos on sfile, wrapped in bos, to write the
            // small cover's bytes.
            fos.close();
            fos = new FileOutputStream(sfile);
            sos.flush();
            bos = new BufferedOutputStream(fos);
            bos.write(buffer);
            bos.flush();

            // A file of 10240 bytes or less counts as a failed save, so a 9 KB small cover makes
            // the whole save return false.
            if (file != null && file.exists() && file.length() > 10240
                    && sfile != null && sfile.exists() && sfile.length() > 10240) {
                isSucSave = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (sos != null) {
                    sos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSucSave;
    }

    private long generateTime;

    /**
     * Cuts at the last '/' and the last '.', so /a/b/clip.mp4 gives {"/a/b", "clip"}; returns null
     * when either character is missing.
     */
    public String[] splitPath(String path) {
        int sLen = path.lastIndexOf("/");
        int mp4Index = path.lastIndexOf(".");

        if (sLen == -1 || mp4Index == -1) {
            return null;
        }
        String pathName = path.substring(0, sLen);
        String name = path.substring(sLen + 1, mp4Index);
        return new String[]{pathName, name};
    }

}
