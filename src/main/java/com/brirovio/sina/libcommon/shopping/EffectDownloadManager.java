/*
 * Turns each effect's zip URL into an unpacked folder with a parsed BigGift. Downloads and unzips
 * run on two background HandlerThreads, and progress is reported by posting DlTask objects on the
 * EventBus. start3 must run before anything else: it registers this object for events, starts both
 * workers, and creates the task map and the ACache. A task goes from WAITING to DOWNLOAD, then
 * UNZIP, then SUC. onDownloadSuc, on the main thread, picks each next step from the task's state,
 * and a finished task triggers an EventEffectBigInfo if its id was asked for. Finished tasks are
 * saved in the cache under their effect id, so later sessions skip the download.
 */
package com.brirovio.sina.libcommon.shopping;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.brirovio.sina.libcommon.info.BigGift;
import com.brirovio.sina.libcommon.shopping.Event.EventEffectBigInfo;
import com.brirovio.sina.libcommon.shopping.bean.EffectDetail;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.FileUtils;
import com.brirovio.sina.libcommon.utils.Settings;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.Zip;
import com.brirovio.sina.libcommon.utils.gift.GiftMananger;
import com.brirovio.sina.libcommon.utils.web.IFileListner;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class EffectDownloadManager {

    /**
     * Effect ids that callers asked about before they were ready; notifyEffectReady posts an event
     * only for ids found here. An id is appended on each check that finds the effect not ready, so
     * it can appear more than once.
     */
    private final List<Integer> pendingIds = new ArrayList<>();
    /**
     * Maps an effect id to its task; created in start3 and filled by registerDetail.
     */
    private HashMap<Integer, DlTask> tasks;
    /**
     * Ids whose failure has already been retried through enqueueDownload. An id is added on its
     * first retry, so the automatic retry from onDownloadSuc happens at most once per id.
     */
    private HashMap<Integer, Integer> queuedIds;

    ACache cache;
    DLWorker downloadWorker;
    UNZipWorker unzipWorker;

    /**
     * Id passed to requestDownload before its task existed; registerDetail enqueues that task as
     * soon as it creates it. Starts at 0.
     */
    int waitingEffectId = 0;

    /**
     * Drops all known tasks and the pending queue entries of both workers; a download or unzip
     * already running keeps going. The try absorbs the exception thrown when start3 never ran and
     * the fields are still null.
     */
    public void stop() {

        try{
            tasks.clear();
            downloadWorker.clearQueue();
            unzipWorker.clearQueue();
        }catch (Exception e){

        }

    }

    public void registerDetail(EffectDetail effectDetail) {
        {

            // A task cached as SUC by an earlier session takes priority: it is restored under its
            // id and nothing is downloaded.
            Object object = cache.getAsObject(effectDetail.getEffect_id() + "");
            if(object!=null){
                DlTask cachedTask = (DlTask) object;
                if(cachedTask!=null && cachedTask.state == DlTask.STATE_SUC){
                    tasks.put(effectDetail.getEffect_id(),cachedTask);
                    return;
                }
            }
        }

        // An existing task is kept, so registering the same list again does not reset its
        // progress.
        if (!tasks.containsKey(effectDetail.getEffect_id())) {
            DlTask task = new DlTask(
                    effectDetail.getEffect_id(),
                    effectDetail.getUrl(),
                    Settings.giftCacheDir, effectDetail.getUrlMD5());

            tasks.put(effectDetail.getEffect_id(), task);
            // Completes a requestDownload that arrived before the list was loaded.
            if(waitingEffectId == effectDetail.getEffect_id()){
                downloadWorker.enqueue(task);
            }
        }
    }

    public ACache getCache() {
        return cache;
    }

    /**
     * Returns true only for an unpacked effect, and then also posts its BigGift together with the
     * folder path joined to the BigGift's getVname. A failed or waiting task goes back on the
     * download queue. A task that is downloading or unzipping is only remembered in pendingIds, so
     * notifyEffectReady fires when it finishes. An unknown id triggers a list refetch.
     */
    public boolean checkEffect(int effectId) {
        if (tasks.containsKey(effectId)) {
            DlTask task = tasks.get(effectId);
            if(task.state == DlTask.STATE_SUC){
                EventBus.getDefault().post(new EventEffectBigInfo(task.getBigGift(),task.getEffectId(),task.getLocalDir() + File.separator + task.getBigGift().getVname()));
                return true;
            }else if(task.state == DlTask.STATE_FAILED || task.state==DlTask.STATE_WAITING){
                pendingIds.add(effectId);
                downloadWorker.enqueue(task);
            }else{
                pendingIds.add(effectId);
            }
        } else {
            pendingIds.add(effectId);
            //自动拉一下之前失败的
            EffectDataWrap.getInstance().fetchEffectList();
        }
        return false;
    }

    public void start3(Context context) {
        // Registering first lets onDownloadSuc receive the tasks the workers post. The task map
        // and the cache are created here, so every other method depends on this call.
        EventBus.getDefault().register(this);
        downloadWorker = new DLWorker();
        downloadWorker.startThread();
        unzipWorker = new UNZipWorker();
        unzipWorker.startThread();
        tasks = new HashMap<>();
        cache = ACache.get(context, "EFFECT_CACHE");
    }


    /**
     * Same decision as checkEffect, but no EventEffectBigInfo is posted for a ready effect.
     */
    public boolean checkEffectState(int effectId) {
        if (tasks.containsKey(effectId)) {
            DlTask task = tasks.get(effectId);
            if(task.state == DlTask.STATE_SUC){
                return true;
            }else if(task.state == DlTask.STATE_FAILED || task.state==DlTask.STATE_WAITING){
                pendingIds.add(effectId);
                downloadWorker.enqueue(task);
            }else{
                pendingIds.add(effectId);
            }
        } else {
            pendingIds.add(effectId);
            //自动拉一下之前失败的
            EffectDataWrap.getInstance().fetchEffectList();
        }
        return false;
    }

    /**
     * The task becomes the worker's next pick, ahead of the queue. setCurrent also runs with null,
     * which clears any earlier priority task; in that case the id is stored for registerDetail.
     */
    public void requestDownload(int effectId) {
        DlTask task = tasks.get(effectId);
        downloadWorker.setCurrent(task);
        if (task != null) {
            downloadWorker.enqueue(task);
        } else {
            waitingEffectId = effectId;
        }
    }

    /**
     * Called on the main thread after a successful unzip. It reads Info.json from the unpacked
     * folder, builds the BigGift, marks the task SUC and posts it again, so onDownloadSuc reaches
     * notifyEffectReady. The task is cached only after this succeeds, so a failed parse is not
     * remembered across sessions.
     */
    private void parseInfo(DlTask task) {
        try {

            UtilLog.log("effect" ,"start parse id: " + task.getEffectId());

            String infoPath = task.getLocalDir() + File.separator + "Info.json";
            File file = new File(infoPath);
            if(file.exists()){
                String fileContent = GiftMananger.readFileToString(file);
                JSONObject obj = new JSONObject(fileContent);
                BigGift bigGift = GiftMananger.parseBigGift(obj, 0);
                task.state = DlTask.STATE_SUC;
                task.setBigGift(bigGift);
                EventBus.getDefault().post(task);
                cache.putObject(task.getEffectId()+"",task);
            } else {
                task.error("info file missing");
            }
        } catch (JSONException e) {
            task.error(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Posts at most one event per call, and only for an id asked about through a check; a task
     * finished in the background without such a check posts nothing.
     */
    private void notifyEffectReady(DlTask task) {
        for(int i=0;i<pendingIds.size();i++){
            int id = pendingIds.get(i);
            if(id == task.effectId){
                EventBus.getDefault().post(new EventEffectBigInfo(task.getBigGift(),task.getEffectId(),task.getLocalDir() + File.separator + task.getBigGift().getVname()));
                break;
            }
        }

    }

    private void enqueueUnzip(DlTask task) {
        unzipWorker.enqueue(task);
    }


    /**
     * Single receiver, on the main thread, for tasks posted by both workers and by parseInfo. Each
     * case sends the task to its next stage, so a task passes through here once per stage. A
     * WAITING task matches no case and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadSuc(DlTask task) {
        switch (task.state) {
            case DlTask.STATE_SUC:
                notifyEffectReady(task);
                break;
            case DlTask.STATE_FAILED:
                UtilLog.log("effect download error " , task.error());
                // Failed downloads and failed unzips both arrive here, and enqueueDownload lets
                // each id through only once.
                enqueueDownload(task);
                break;
            case DlTask.STATE_UNZIP:
                // The unzip worker posts every task it handled, but a failed unzip has already
                // switched to FAILED, so reaching UNZIP here means the files are in place.
                parseInfo(task);
                break;
            case DlTask.STATE_DOWNLOAD:
                enqueueUnzip(task);
                break;
        }
    }

    /**
     * queuedIds is created on first use. An id already in it is ignored, so after one automatic
     * retry a further failure stays FAILED until a check method queues the task again.
     */
    private void enqueueDownload(DlTask task) {
        if(queuedIds ==null){
            queuedIds = new HashMap<>();
        }
        if(task == null){
            return;
        }
        if (queuedIds.containsKey(task.effectId)){
            return;
        }
        queuedIds.put(task.effectId,1);
        downloadWorker.enqueue(task);
    }

    /**
     * Unpacks downloaded zips one at a time on its own HandlerThread. Each enqueue sends a message
     * after 100 ms, and each processed task schedules another, so the queue keeps draining; an
     * extra message finds an empty queue and returns.
     */
    public static class UNZipWorker implements Handler.Callback {
        private HandlerThread thread;
        private Handler handler;
        private boolean busy;
        private final ConcurrentLinkedQueue<DlTask> queue = new ConcurrentLinkedQueue<>();

        public void clearQueue(){
            queue.clear();
        }

        public void startThread() {
            thread = new HandlerThread("unzip");
            thread.start();
            handler = new Handler(thread.getLooper(), this);
        }

        /**
         * Needs startThread to have created the handler.
         */
        public void enqueue(DlTask task) {
            queue.offer(task);
            handler.sendEmptyMessageDelayed(1, 100);
        }

        private void processNext() {
            if (busy) {
                return;
            }
            DlTask task = queue.poll();
            if (task == null) {
                return;
            }
            // The state becomes UNZIP before the work starts. The finally block posts the task
            // with this state unless an error has changed it to FAILED.
            task.unziping();
            busy = true;

            try {

                UtilLog.log("effect","start unzip id: " + task.getEffectId());

                String unZipDir = task.getLocalDir();
                File file = new File(unZipDir);
                if (!file.exists()) {
                    file.mkdir(); // mkdir只则创建一级文件夹，mkdirs，创建多级文件夹
                }

                // Unpacks into a sibling folder and only then replaces the real one, so a failed
                // unzip does not overwrite an existing effect folder. Example: folder d/abc
                // unpacks first into d/abctmp, since the suffix is appended with no separator.
                // Leftover tmp contents from an earlier run are cleared first.
                String unZipTmp = unZipDir + "tmp";
                file = new File(unZipTmp);
                if (file.exists()) {
                    FileUtils.deleteDir(unZipTmp);
                } else {
                    file.mkdir(); // mkdir只则创建一级文件夹，mkdirs，创建多级文件夹
                }

                String path = Zip.unzip(task.getLocalPath(), unZipTmp);

                // An empty path from Zip.unzip counts as a failure and goes to the catch block.
                if (TextUtils.isEmpty(path)) {
                    throw new Exception("unzip file");
                } else {
                    File targetFile = new File(unZipDir);
                    if(targetFile.exists()){
                        FileUtils.deleteDir(unZipDir);
                    }
                    FileUtils.moveFile(new File(unZipTmp), targetFile);
                }
            }catch (Exception e){
                // Both the zip and its .tmp download are removed, so the next attempt downloads
                // again; DLWorker would otherwise skip the download because the zip exists.
                FileUtils.deleteRecursively(new File(task.getLocalPath()));
                FileUtils.deleteRecursively(new File(task.getLocalTmpPath()));
                task.error(e.toString());
                e.printStackTrace();
            }finally {
                busy = false;
                EventBus.getDefault().post(task);
            }

            // Schedules the next queued task; processNext returns at once when the queue is empty.
            handler.sendEmptyMessageDelayed(1, 100);
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                processNext();
            }
            return false;
        }
    }

    /**
     * Downloads zips one at a time on its own HandlerThread. busy stays true from the start of a
     * download until its callback, so messages arriving in between do nothing. Each callback
     * reschedules processing to pick up the next task.
     */
    public static class DLWorker implements Handler.Callback {
        private HandlerThread thread;
        private Handler handler;
        private final ConcurrentLinkedQueue<DlTask> queue = new ConcurrentLinkedQueue<>();
        private boolean busy = false;
        /**
         * Priority task set by requestDownload. It is taken before the queue head and removed from
         * the queue if it is also queued there.
         */
        private DlTask current;

        public void startThread() {
            thread = new HandlerThread("effect");
            thread.start();
            handler = new Handler(thread.getLooper(), this);
        }

        public void setCurrent(DlTask task){
            current = task;
        }

        public void enqueue(DlTask task) {
            queue.offer(task);
            scheduleProcess(0);
        }

        public void clearQueue(){
            queue.clear();
        }
        /**
         * Only one pending message of kind 0 is kept, so many enqueues collapse into one
         * processing pass.
         */
        private void scheduleProcess(int delay) {
            if (!handler.hasMessages(0)) {
                handler.sendEmptyMessageDelayed(0, delay);
            }
        }

        private void processNext() {
            if (busy) {
                return;
            }
            DlTask task;
            if(current!=null){
                task = current;
                queue.remove(current);
                current=null;
            }else{
                task = queue.poll();
            }

            if (task == null) {
                return;
            }
            busy = true;
            task.downloading();
            String localPath = task.getLocalPath();
            File zipFile = new File(localPath);

            // An existing zip means an earlier download finished. The task is posted in DOWNLOAD
            // state so it goes straight to unzipping.
            if (zipFile.exists()) {
                EventBus.getDefault().post(task);
                busy = false;
                scheduleProcess(0);
                return;
            }


            final File parentDir = new File(task.mDir);
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }

            UtilLog.log("effect","start download id: " + task.getEffectId());
            // The download writes to the .tmp name, and only onSuccess copies it to the .zip path,
            // so the zip exists only after a completed download. Example: with mDir d and mName
            // abc, d/abc.zip.tmp is written and then copied to d/abc.zip.
            DlTask target = task;
            IHttpClient.create()
                    .download(task.url, task.mDir, task.getLocalTmpName(), new IFileListner() {
                        @Override
                        public void onProgress(float progress) {

                        }

                        @Override
                        public void onFailure() {
                            // The task is marked FAILED and posted; onDownloadSuc then decides
                            // whether to retry.
                            busy = false;
                            target.error("download faield");
                            scheduleProcess(0);
                            EventBus.getDefault().post(target);

                        }

                        @Override
                        public void onSuccess(String path) {
                            UtilLog.log("effect"," suc start download id: " + target.getEffectId());
                            busy = false;
                            String localPath = target.getLocalPath();
                            String localTmpPath = target.getLocalTmpPath();
                            File tmpFile = new File(localTmpPath);
                            File file = new File(localPath);
                            try {
                                FileUtils.copyFile(tmpFile,file);
                                // Posted still in DOWNLOAD state, so onDownloadSuc hands it to the
                                // unzip worker.
                                EventBus.getDefault().post(target);
                                scheduleProcess(0);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                processNext();
            }
            return false;
        }
    }


    /**
     * Serializable so that parseInfo can store a finished task in ACache and registerDetail can
     * restore it. The state constants are the pipeline stages in order.
     */
    public static class DlTask implements Serializable {
        private static final long serialVersionUID = 7850479599973528315L;
        public static final int STATE_WAITING = 0;
        public static final int STATE_DOWNLOAD = 1;
        public static final int STATE_UNZIP = 2;
        public static final int STATE_SUC = 3;
        public static final int STATE_FAILED = 4;
        String url;
        String mDir;
        int effectId;
        String mName;
        /**
         * Public and set directly by parseInfo; the other stage changes go through downloading,
         * unziping and error.
         */
        public int state = STATE_WAITING;
        BigGift mBigGift;
        String error;

        public DlTask(int effectId, String url, String mDir, String mName) {
            this.effectId = effectId;
            this.url = url;
            this.mDir = mDir;
            this.mName = mName;
        }

        public void downloading() {
            state = STATE_DOWNLOAD;
        }

        public void unziping() {
            state = STATE_UNZIP;
        }

        public void error(String errmsg) {
            error = errmsg;
            state = STATE_FAILED;
        }

        public BigGift getBigGift() {
            return mBigGift;
        }

        public int getEffectId() {
            return effectId;
        }

        /**
         * mName is the URL MD5 given by registerDetail. With mDir d and mName abc, the folder is
         * d/abc, the zip d/abc.zip and the temp file d/abc.zip.tmp.
         */
        public String getLocalDir() {
            return mDir + File.separator + mName;
        }

        public String getLocalPath() {
            return mDir + File.separator + mName + ".zip";
        }

        public String getLocalTmpName() {
            return mName + ".zip.tmp";
        }

        public String getLocalTmpPath() {
            return mDir + File.separator + getLocalTmpName();
        }

        public void setBigGift(BigGift bigGift) {
            mBigGift = bigGift;
        }

        /**
         * Builds a log description from the id, URL and temp path. Unlike error(String), it
         * neither reads nor changes the stored message.
         */
        public String error() {
            StringBuffer sb = new StringBuffer();
            sb.append("id:").append(effectId).append("\n")
            .append("url:").append(url).append("\n")
                    .append("Name:").append(getLocalTmpPath());
            return sb.toString();
        }
    }
}
