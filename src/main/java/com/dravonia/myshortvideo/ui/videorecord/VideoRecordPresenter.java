/*
 * Drives the record screen: it fetches and caches effect stickers, records clips as parts, and
 * merges them into one result video and audio track. start() must run first, since it creates the
 * RecordHandler given to the view and the PcmRecorder that startRecording and stopRecording use
 * without a null check. Each startRecording call appends a RecordInfo to recordInfos, the shared
 * ordered list that removeLastRecord, getCount, isComplete and generateResult read or trim. In
 * splice mode each part gets its own files named by a random UUID under workDir, so setWorkDir
 * must come before any path call; otherwise the recording goes straight to the result paths.
 */
package com.dravonia.myshortvideo.ui.videorecord;

import android.text.TextUtils;

import com.faceunity.wrap.encoder.RecordControl;
import com.faceunity.wrap.encoder.RecordHandler;
import com.faceunity.wrap.videoPlay.AudioConvert;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.brirovio.sina.dr.lib.file.FileUtils;
import com.brirovio.sina.dr.mvpbase.baseImpl.MvpBasePresenter;
import com.brirovio.sina.dr.retrofit2.subscriber.CommonSubscriber;
import com.brirovio.sina.dr.retrofit2.subscriber.SubscriberListener;
import com.brirovio.sina.libcommon.utils.MD5;
import com.dravonia.myshortvideo.R;
import com.dravonia.myshortvideo.entity.EffectResult;
import com.dravonia.myshortvideo.entity.EffectResult.EffectBean;
import com.dravonia.myshortvideo.service.Api;
import com.dravonia.myshortvideo.service.AppServerApi;
import com.dravonia.myshortvideo.service.download.DownloadListener;
import com.dravonia.myshortvideo.service.download.DownloadUtils;
import com.dravonia.myshortvideo.user.LocalUserBean;
import com.dravonia.myshortvideo.util.PathUtils;
import com.dravonia.myshortvideo.util.async.AsyncUtils;
import com.dravonia.myshortvideo.util.async.ExecutorUtil;
import com.dravonia.myshortvideo.widget.videowidget.VideoEffectsLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.ossrs.yasea.AppendVideo;
import net.surina.PcmRecorder;
import net.surina.WavWriter;

public class VideoRecordPresenter extends MvpBasePresenter<VideoRecordContract$PresenterView> implements VideoRecordContract$Presenter {
    /**
     * Root handed to PathUtils for every video, audio and work path; when null or empty,
     * deleteWorkDir does nothing.
     */
    private String workDir;
    /**
     * Created once in start() and released in detach().
     */
    private RecordHandler recordHandler;
    /**
     * Non-null after start(); startRecording and stopRecording dereference it directly.
     */
    private PcmRecorder pcmRecorder;

    /**
     * Recorded parts in recording order; the merge in generateResult concatenates their files in
     * this order.
     */
    private List<RecordInfo> recordInfos = new ArrayList<>();
    /**
     * Guards start() so that only its first call builds the RecordHandler.
     */
    private boolean firstStart = true;

    public VideoRecordPresenter(VideoRecordContract$PresenterView presenterView) {
        super(presenterView);
    }

    /**
     * Forwards start and stop to the view, and releases or rebuilds the PcmRecorder when the
     * handler calls a() or b().
     */
    private RecordHandler.IRecordListner recordListener = new RecordHandler.IRecordListner() {

        @Override
        public void onStart() {
            view.onStartRecord();

        }

        @Override
        public void onStop() {
            view.onStopRecord();
        }

        @Override
        public void a() {
            // Clearing the field after a() lets b() or start() build a fresh recorder later.
            if (pcmRecorder != null) {
                pcmRecorder.a();
                pcmRecorder = null;
            }

        }

        @Override
        public void b() {
            if (pcmRecorder == null) {
                // Uses the same arguments as start(), so a rebuilt recorder matches the first one.
                pcmRecorder = new PcmRecorder(44100, 2);

            }
        }
    };

    /**
     * Removes both files of one part; the paths come from the same builders used while recording,
     * so they match what startRecording wrote in splice mode.
     */
    private void deleteRecordFiles(String id) {
        String nowPartFileName = getVideoPartPath(id);
        FileUtils.deleteFile(new File(nowPartFileName));
        nowPartFileName = getAudioPartPath(id);
        FileUtils.deleteFile(new File(nowPartFileName));
    }

    @Override
    public RecordInfo getRecordInfo(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to getCount()-1.
        return recordInfos.get(index);
    }

    @Override
    public void selectEffect(int nowEffectPosition, EffectBean bean) {
        // A null bean clears the selection without touching the disk.
        if (bean == null) {
            view.onEffectItemSelected(nowEffectPosition, null);
        } else {
            String effectUrl = bean.getUrl();
            String path = PathUtils.getEffectPath(view.getContext(), effectUrl);
            File effectFile = new File(path);
            // A zero-length file counts as missing, so an interrupted earlier download is fetched
            // again.
            if (effectFile.exists() && effectFile.length() > 0) {
                view.onEffectItemSelected(nowEffectPosition, path);
            } else {
                DownloadUtils.download(bean.getUrl(), path, new DownloadListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(int progress) {
                        view.showProgress(progress);
                    }

                    @Override
                    public void onSuccess(String path) {
                        bean.setDownloaded(true);
                        view.onEffectItemSelected(nowEffectPosition, path);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A progress of -1 tells the view the download ended in failure.
                        view.showProgress(-1);
                        view.showMsg(R.string.load_lose);
                    }
                });
            }
        }
    }

    /**
     * Each call appends a new RecordInfo, even outside splice mode, where every part writes to the
     * same result paths.
     */
    public void startRecording(int nowEffectPosition, boolean complete) {
        String id = UUID.randomUUID().toString();

        String nowPartVideoFileName;
        String nowPartAudioFileName;
        RecordInfo recordInfo;
        // Example: for id abc the splice part files are abcVideoPart.mp4 via getVideoPath and
        // abcVideoPart.wav via getAudioPath, the same path getAudioPartPath(abc) returns, which is
        // what deleteRecordFiles and generateResult later look up.
        if (view.isSpliceMode()) {
            nowPartVideoFileName = getVideoPartPath(id);
            nowPartAudioFileName = getFilePath(id + "VideoPart.wav");
            recordInfo = new RecordInfo(id, nowEffectPosition, complete);
        } else {
            // Without splicing the clip goes straight to the final result, so generateResult has
            // nothing to merge.
            nowPartVideoFileName = getResultVideoPath();
            nowPartAudioFileName = getFilePath("VideoResult.mp3");
            // Both branches use the three-argument constructor, so a fresh part is never finished
            // and must pass the RecordLog check later.
            recordInfo = new RecordInfo(id, nowEffectPosition, complete);
        }
        // The part is listed before the view starts recording; generateResult drops it later if
        // its log falls short.
        recordInfos.add(recordInfo);
        view.onStartRecording(nowPartVideoFileName);
        // Throws NullPointerException if start() has not run or the listener's a() has cleared the
        // recorder.
        pcmRecorder.a(nowPartAudioFileName);
    }

    @Override
    public void setCurrentTime(long t) {
    }

    public void setWorkDir(String workDir) {
        this.workDir = workDir;
    }

    public void addRecordInfos(List<RecordInfo> tempInfos) {
        // Appends after any existing parts without checking for duplicates.
        recordInfos.addAll(tempInfos);
    }

    public void removeLastRecord(boolean deleteFile) {
        int index = recordInfos.size();
        // An empty list makes this a no-op.
        if (index > 0) {
            RecordInfo recordInfo = recordInfos.get(index - 1);
            // With deleteFile false only the list entry goes and the part's files stay on disk.
            if (deleteFile) {
                deleteRecordFiles(recordInfo.getId());
            }

            recordInfos.remove(index - 1);
        }
    }

    public String getVideoPartPath(String id) {
        return PathUtils.getVideoPath(workDir, id + "VideoPart.mp4");
    }

    public void clearRecords() {
        // Deletes the whole parent directory of the result video, not just the file, and only when
        // the result exists; otherwise part files stay on disk while the list is still cleared.
        String finalPath = getResultVideoPath();
        File resultVideoFile = new File(finalPath);
        if (resultVideoFile.exists()) {
            FileUtils.deleteFile(resultVideoFile.getParentFile());
        }
        recordInfos.clear();
    }


    @Override
    public void setMaxTime(long maxDuration) {
    }

    public String getAudioPartPath(String id) {
        return PathUtils.getAudioPath(workDir, id + "VideoPart.wav");
    }

    public void deleteWorkDir() {
        if (TextUtils.isEmpty(workDir)) {
            return;
        }
        // Deletion runs on a background executor, so the caller does not wait on disk I/O; it
        // targets the parent of the work path, one level above it.
        ExecutorUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String dirPath = PathUtils.getWorkPath(workDir);
                File file = new File(dirPath);
                if (file.getParentFile() != null) {
                    FileUtils.deleteFile(file.getParentFile());
                }
            }
        });

    }

    @Override
    public void fetchEffects() {
        Map<String, String> mapAll = new HashMap<>();
        // Appending an empty string turns the uid into text for both the map and the signature.
        String uid = LocalUserBean.getInstance().getUid() + "";
        String token = LocalUserBean.getInstance().getToken();
        // Seconds, not milliseconds: 1700000000123 ms gives "1700000000", and the same string goes
        // into both the signature and the request.
        String timeStamp = (System.currentTimeMillis() / 1000) + "";
        // request signature: md5(uid + timeStamp + salt)
        String str = uid + timeStamp + "SIGN_SALT_PLACEHOLDER";
        String sign = MD5.getMD5(str.getBytes());

        // All parameters travel as one map to effectByGET on the AppServerApi built by Api.create.
        mapAll.put("Token", token);
        mapAll.put("uid", uid);
        mapAll.put("type", "2");
        mapAll.put("timeStamp", timeStamp);
        mapAll.put("sign", sign);
        mapAll.put("system", "1");
        Api.create(
                AppServerApi.class,
                "https://api.example/")
                .effectByGET(mapAll)
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .a(new CommonSubscriber<>(new SubscriberListener<EffectResult>() {
                    @Override
                    public void onNext(EffectResult entity) throws Exception {
                        // A missing entity, a nonzero code or null data all lead to the get_failed
                        // message.
                        if (entity != null && entity.getCode() == 0 && entity.getData() != null) {
                            List<EffectBean> data = entity.getData();
                            EffectBean localDraftBean = new EffectBean();
                            for (int i = 0; i < data.size(); i++) {
                                EffectBean bean = data.get(i);
                                String effectUrl = bean.getUrl();
                                String path = PathUtils.getEffectPath(view.getContext(), effectUrl);
                                File effectFile = new File(path);
                                // The downloaded flag is set from disk for every bean, using the
                                // same non-empty-file test as selectEffect.
                                if (effectFile.exists() && effectFile.length() > 0) {
                                    bean.setDownloaded(true);
                                } else {
                                    bean.setDownloaded(false);
                                }
                            }
                            localDraftBean.setType(VideoEffectsLayout.TYPE_DRAFT);
                            localDraftBean.setName("draft");
                            localDraftBean.setDownloaded(true);
                            // Inserted at index 0 after the scan, so every server effect sits one
                            // position later in the list the view gets; the draft entry has no url
                            // and is never checked on disk.
                            data.add(0, localDraftBean);
                            view.setEffectSticker(data);
                        } else {
                            view.showMsg(R.string.get_failed);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                }, this, true));
    }


    @Override
    public void detach() {
        super.detach();
        // Still null when start() was never called.
        if (recordHandler != null) {
            recordHandler.a();
        }

    }

    public String getResultVideoPath() {
        return PathUtils.getVideoPath(workDir, "VideoResult.mp4");
    }

    public String getFilePath(String fileName) {
        return PathUtils.getAudioPath(workDir, fileName);
    }

    public void stopRecording() {
        pcmRecorder.b();
    }

    public int getCount() {
        // The list is never reassigned, so in effect this returns size().
        if (recordInfos == null || recordInfos.size() == 0) {
            return 0;
        }
        return recordInfos.size();
    }

    public int generateResult() {
        // Returns 0 without calling the view when no parts exist.
        if (recordInfos == null || recordInfos.size() == 0) {
            return 0;
        }

        if (view.isSpliceMode()) {
            // drop parts whose recording is missing or unusable
            Iterator<RecordInfo> iterator = recordInfos.iterator();
            while (iterator.hasNext()) {
                RecordInfo recordInfo = iterator.next();
                // Parts built with finished true keep their place without a log lookup.
                if (recordInfo.isFinished()) {
                    continue;
                }
                String currentFileName = getVideoPartPath(recordInfo.getId());
                RecordControl.RecordLog recordLog = RecordControl.b(currentFileName);
                if (recordLog != null) {
                    // A part stays only if its log exists, a() is at least 5 and c() is true;
                    // example: parts with a() of 3, 7 and 7, where the last has c() false, leave
                    // one part.
                    if (recordLog.a() >= 5 && recordLog.c()) {
                        continue;
                    }
                }
                // Dropped parts leave the list, but their files are not deleted here.
                iterator.remove();
            }
            // The merge runs through AsyncUtils, with its subscription registered through
            // addDisposable and its Boolean result passed to the view in onNext.
            AsyncUtils.run(new AsyncUtils.AsyncCallBack<Boolean>() {
                @Override
                public Boolean doInBackground() {
                    String finalPath = getResultVideoPath();
                    File resultVideoFile = new File(finalPath);
                    // keep the previous result until the new one is built
                    File oldResultVideoFileBack = null;
                    if (resultVideoFile.exists()) {
                        // Example: the result VideoResult.mp4 is moved to VideoResult.mp4.temp
                        // before the merge writes to the original path.
                        oldResultVideoFileBack = new File(resultVideoFile.getAbsolutePath() + ".temp");
                        FileUtils.moveFile(resultVideoFile, oldResultVideoFileBack);
                    }

                    List<String> videoPathList = new ArrayList<>();

                    // Uses recordInfos in its current order, so the n-th segment of the result is
                    // the n-th kept part.
                    for (RecordInfo recordInfo : recordInfos) {
                        videoPathList.add(getVideoPartPath(recordInfo.getId()));
                    }
                    try {
                        AppendVideo.a(videoPathList, finalPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed video merge returns false and puts the ".temp" backup back
                        // as the result video.
                        if (oldResultVideoFileBack != null && oldResultVideoFileBack.exists()) {
                            FileUtils.deleteFile(resultVideoFile);
                            FileUtils.moveFile(oldResultVideoFileBack, resultVideoFile);
                        }
                        return false;
                    }

                    List<String> audioPathList = new ArrayList<>();

                    // Audio parts are collected in the same order as the video parts, so both
                    // tracks follow the same sequence.
                    for (RecordInfo recordInfo : recordInfos) {
                        audioPathList.add(getAudioPartPath(recordInfo.getId()));
                    }

                    String audioWAVPath = getFilePath("VideoResult.WAV");
                    WavWriter wavWriter = new WavWriter(audioWAVPath, 44100, 2, 2);
                    // The parts are combined into VideoResult.WAV first, and that file is then
                    // converted into VideoResult.mp3, the same name startRecording uses outside
                    // splice mode.
                    wavWriter.a(audioPathList, audioWAVPath);


                    String audioMP3Path = getFilePath("VideoResult.mp3");
                    AudioConvert audioConvert = new AudioConvert();
                    audioConvert.convertmp3(audioWAVPath, audioMP3Path);
                    // The backup is removed only after both audio steps finish; any exception
                    // thrown before this point reaches onError instead.
                    if (oldResultVideoFileBack != null && oldResultVideoFileBack.exists()) {
                        FileUtils.deleteFile(oldResultVideoFileBack);
                    }
                    return true;
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(Boolean aBoolean) {
                    view.onGenerateResult(aBoolean);
                }

                @Override
                public void onError(Throwable e) {
                    // Rebuilds the backup path, since the one made in doInBackground is not in
                    // scope here; it moves the backup back whenever it exists, and the view is not
                    // told.
                    String finalPath = getResultVideoPath();
                    File resultVideoFile = new File(finalPath);
                    File oldResultVideoFileBack = new File(resultVideoFile.getAbsolutePath() + ".temp");
                    if (oldResultVideoFileBack.exists()) {
                        FileUtils.moveFile(oldResultVideoFileBack, resultVideoFile);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            view.onGenerateResult(true);
        }

        // Counted after filtering but before the background merge ends, so it is the number of
        // parts to be merged, not proof of success.
        return recordInfos.size();
    }

    /**
     * An empty list counts as complete. Unfinished parts need a log with c true; the log is looked
     * up by the part's video path, as in generateResult.
     */
    public boolean isComplete() {
        if (recordInfos == null || recordInfos.size() == 0) {
            return true;
        }

        for (RecordInfo recordInfo : recordInfos) {
            if (recordInfo.isFinished()) {
                continue;
            }
            // Unlike generateResult, a() is not checked here, so a part can count as complete yet
            // still be dropped at merge time.
            RecordControl.RecordLog recordLog = RecordControl.b(getVideoPartPath(recordInfo.getId()));
            if (recordLog == null) {
                return false;
            }
            if (!recordLog.c()) {
                return false;
            }
        }
        return true;
    }


    public static class RecordInfo {
        private String id;
        private boolean finished;

        /**
         * Only id is stored; nowEffectPosition and complete are not kept, and finished stays
         * false.
         */
        public RecordInfo(String id, int nowEffectPosition, boolean complete) {
            this.id = id;

        }

        /**
         * The only way to mark a part finished, which skips the RecordLog checks in generateResult
         * and isComplete.
         */
        public RecordInfo(boolean finished, String id, int nowEffectPosition, boolean complete) {
            this.finished = finished;
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public boolean isFinished() {
            return finished;
        }
    }

    @Override
    public void start() {
        // The RecordHandler is built and given to the view only once per presenter, even if
        // start() runs again.
        if (firstStart) {
            firstStart = false;
            recordHandler = new RecordHandler(recordListener);
            view.setRecordHandler(recordHandler);
        }

        // Re-created on any start() call after the listener's a() has cleared it.
        if (pcmRecorder == null) {
            pcmRecorder = new PcmRecorder(44100, 2);
        }

        CameraEngine.g();
    }
}
