/*
 * Manages a header row in the anchor list adapter that shows two anchors side by side, each with a
 * video preview and a photo. requestAnchors clears the list, cancels pending rotations and sends a
 * signed request, and onAnchorsLoaded fills the list. With at least two anchors, showCarousel
 * inflates the header once and calls showPage. bindLeft and bindRight each take the anchor at
 * currentIndex, advance the shared index, and schedule a 10-second message on CarouseHandler that
 * binds that side again with the next anchor. The playing flag decides whether freshly bound
 * videos start, and hideHeader removes the header and tears down players and the handler.
 */
package cn.valratia.main.homepage.specialanchor;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.main.homepage.tabcontent.AnchorAdatper;
import cn.valratia.main.homepage.tabcontent.AnchorListWrap;
import cn.valratia.main.homepage.tabcontent.VarListFragment;
import cn.valratia.zhiboactivity.LookRoomActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.lzy.okgo.model.Response;
import com.player.utils.MD5;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;
import com.brirovio.sina.libcommon.zhiboentity.AnchorListInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.media.IjkVideoViewRound;

public class SpecialAnchorWrap {
    WeakReference<Activity> activityRef;
    /**
     * Shared rotation list: bindLeft and bindRight read it, and removeAnchorById and
     * onAnchorsLoaded change it.
     */
    List<AbsInfo> anchors;

    /**
     * 当前显示索引
     */
    private int currentIndex;

    /**
     * The header is inserted at index 0 of this adapter.
     */
    private AnchorAdatper adapter;

    private View headerView;

    private View leftView;
    private IjkVideoViewRound leftVideo;
    /**
     * The anchor currently shown in the left slot, used by its click listener and by resume.
     */
    private ZhuboInfo.AnchorInfo leftAnchor;
    private SimpleDraweeView leftPhoto;

    private View rightView;
    private IjkVideoViewRound rightVideo;
    /**
     * Same role for the right slot.
     */
    private ZhuboInfo.AnchorInfo rightAnchor;
    private SimpleDraweeView rightPhoto;

    private WeakReference<VarListFragment> fragmentRef;
    private CarouseHandler carouselHandler;

    /**
     * 是否是播放状态
     */
    private boolean playing;

    /**
     * True once showCarousel has added a header; reset by refresh and resetState.
     */
    private boolean loaded;

    /**
     * Start time of the last accepted refresh, used to throttle requests.
     */
    long lastLoadTime;

    /**
     * Must be called before any other method, since every other member relies on these fields.
     */
    public void init(Activity activity, AnchorAdatper adapter,
                     VarListFragment fragment) {
        anchors = new ArrayList<>();
        fragmentRef = new WeakReference<>(fragment);
        this.adapter = adapter;
        carouselHandler = new CarouseHandler(this);
        activityRef = new WeakReference<>(activity);
    }

    /**
     * 播放列表是否已显示
     * true为已显示
     * false未显示
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The playing flag makes repeated calls do nothing.
     */
    public void pause() {
        if (!playing) {
            return;
        }
        playing = false;
        pauseVideos();
    }

    /**
     * Restarts both slots with their current anchors. playVideo skips a slot whose video view is
     * not bound yet.
     */
    public void resume() {
        if (playing) {
            return;
        }
        playing = true;
        // 恢复播放视频
        playVideo(leftVideo, leftAnchor);
        playVideo(rightVideo, rightAnchor);
    }

    /**
     * Playing is set even when throttled. Example: refresh at 0 s loads, at 4 s returns early, at
     * 12 s loads again.
     */
    public void refresh() {
        playing = true;
        long current = System.currentTimeMillis();
        if (current - lastLoadTime < 10 * 1000) {
            return;
        }
        lastLoadTime = current;
        loaded = false;
        requestAnchors();
    }

    public void setVisibleState(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            resume();
        } else {
            pause();
        }
    }

    /**
     * Wraps around the list. With 3 anchors the index runs 0, 1, 2, 0.
     */
    private void advanceIndex() {
        int size = anchors.size();
        currentIndex = ++currentIndex % size;
    }

    /**
     * The player is reset before a new path is set, so each call starts playback from scratch.
     */
    private void playVideo(IjkVideoViewRound videoView, ZhuboInfo.AnchorInfo anchor) {
        if (videoView == null) {
            return;
        }
        videoView.resetPlayer();
        videoView.setVideoPath(anchor.getUrl(), anchor.id, anchor.phid);
        videoView.start();
        videoView.hideLastFrame();
    }

    private void loadPhoto(SimpleDraweeView photo, ZhuboInfo.AnchorInfo anchor) {
        long id = anchor.id;
        int phid = anchor.phid;

        String bigImage = BitmapUtil.getBigImageUrl(id, phid);
        if (phid == 1) {
            String uri = "res://" + AppUtils.getPackageName(MyApplication.application)
                    + "/" + R.drawable.ntp_unknown_zhubo;
            FrescoUtil.loadImage(uri, photo);
        } else {
            FrescoUtil.loadImage(bigImage, photo);
        }
    }

    /**
     * Position 1 is the left slot and anything else the right. The video view is looked up only on
     * first use. The photo is looked up on every call and kept in its slot field so pauseVideos
     * can show it.
     */
    private IjkVideoViewRound bindAnchorItem(int position, IjkVideoViewRound videoView, View view, AbsInfo info) {
        if (videoView == null) {
            videoView = view.findViewById(R.id.ijk_video_anchor);
        }

        ZhuboInfo.AnchorInfo anchor = (ZhuboInfo.AnchorInfo) info;

        videoView.clearDisplay();
        videoView.resetPlayer();
        videoView.setVideoPath(anchor.getUrl(), anchor.id, anchor.phid);

        // 播放状态继续播放
        if (playing) {
            videoView.start();
        }

        if (position == 1) {
            leftPhoto = view.findViewById(R.id.iv_main_photo);
        } else {
            rightPhoto = view.findViewById(R.id.iv_main_photo);
        }
        SimpleDraweeView photo = position == 1 ? leftPhoto : rightPhoto;

        loadPhoto(photo, anchor);

        ((TextView) view.findViewById(R.id.tv_niname)).setText(anchor.name);
        return videoView;
    }

    /**
     * Fields are joined in this order (user id, version, timestamp, token, secret, 1, MAC), and
     * requestAnchors sends the MD5 of the result as sign, so any change of order changes the sign.
     */
    private StringBuffer buildSignBuffer(String versionCode, long tstamp, String secret) {
        return new StringBuffer()
                .append(AppKernelManager.currentUser.getAiUserId())
                .append(versionCode)
                .append(tstamp)
                .append(AppKernelManager.currentUser.getToken())
                .append(secret)
                .append(1)
                .append(ZhiboContext.getMac1());
    }

    private void showCarousel() {
        // Two slots need at least two anchors. With fewer, the header is removed.
        if (anchors.size() < 2) {
            hideHeader();
            return;
        }
        if (headerView == null) {

            headerView = LayoutInflater.from(MyApplication.application).inflate(R.layout.item_special_anchor, null);
            // 设置具体高度
            View videoContainer = headerView.findViewById(R.id.ll_video_container);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
            int width = MyApplication.application.getResources().getDisplayMetrics().widthPixels;
            int height = MyApplication.application.getResources().getDisplayMetrics().heightPixels;
            // Half the shorter screen side, scaled by 475/345 with integer math. Example: 1080 px
            // gives 540, then 540*475/345 = 743.
            params.height = Math.min(width,height)/2*475/345;

            adapter.addHeaderView(headerView, 0);
        }

        loaded = true;

        showPage();
    }

    private void requestAnchors() {
        // Cleared up front, so the list stays empty while the request is in flight; the carousel
        // waits for the answer, as it cannot turn on an empty list.
        anchors.clear();
        // Pending rotation messages would otherwise rebind slots against the now-empty list.
        carouselHandler.removeCallbacksAndMessages(null);

        String qid = UtilManager.getInstance().getDeviceInfo(MyApplication.application).getQid();
        String versionCode = UtilManager.getInstance().getDeviceInfo(MyApplication.application).getVersion();

        // The same seconds value goes into both the tstamp parameter and the sign.
        long tstamp = System.currentTimeMillis() / 1000;
        String secret = "YOUR_SIGN_SECRET";

        String url = ZhiboContext.URL_SPECIAL_ANCHOR_LIVE_INFO;
        StringBuffer buffer = buildSignBuffer(versionCode, tstamp, secret);

        IHttpClient.create()
                .setUrl(url)
                .addParam("qid", qid)
                .addIntParam("pid", Constant.PID)
                .addParam("reg_mac", ZhiboContext.getMac1())
                .addParam("token", AppKernelManager.currentUser.getToken())
                .addLongParam("user_id", AppKernelManager.currentUser.getAiUserId())
                .addLongParam("tstamp", tstamp)
                .addParam("version", versionCode)
                .addParam("languageCode", MultiLanguageUtil.getInstance().getFullLanguageTag())
                .addParam("regionCode", MultiLanguageUtil.getInstance().getUserCountryCode())
                .addParam("sign", MD5.getMD5(buffer.toString().getBytes()))
                .setListener(new URLListner<List<ZhuboInfo.AnchorInfo>>() {

                    @Override
                    public void onData(List<ZhuboInfo.AnchorInfo> infos) {
                        onAnchorsLoaded(infos);
                    }

                    @Override
                    public List<ZhuboInfo.AnchorInfo> parse(String response) {
                        // optInt returns 0 for a missing key, so a response without "ret" passes
                        // the ret >= 0 test. An empty info array or a JSON error yields null,
                        // which hides the header.
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.optInt("code");
                            int ret = json.optInt("ret");
                            if (code == 1 || ret >= 0) {
                                if (json.has("info")) {
                                    JSONArray infoArr = json.getJSONArray("info");
                                    if (infoArr.length() <= 0) {
                                        return null;
                                    }
                                    List<ZhuboInfo.AnchorInfo> infos = new ArrayList<>(infoArr.length());
                                    for (int i = 0; i < infoArr.length(); ++i) {
                                        infos.add(AnchorListInfo
                                                .paresAnchor(infoArr.getJSONObject(i)));
                                    }
                                    return infos;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    // Failures change nothing here, so the header keeps its earlier state.
                    @Override
                    public void onError(Response<List<ZhuboInfo.AnchorInfo>> response) {
                        super.onError(response);
                    }
                }).execute2();
    }

    private void onAnchorsLoaded(List<ZhuboInfo.AnchorInfo> infos) {
        // A new list always starts rotating from its first anchor.
        currentIndex = 0;
        anchors.clear();
        if (infos == null) {
            hideHeader();
        } else {
            anchors.addAll(infos);
            showCarousel();
        }
    }

    /**
     * Clearing the header and slot views makes the next showCarousel inflate and add a fresh
     * header. The anchor list and photo references are kept.
     */
    private void resetState() {
        loaded = false;
        pauseVideos();

        if (carouselHandler != null) {
            carouselHandler.release();
        }

        headerView = null;

        leftView = null;
        leftVideo = null;

        rightVideo = null;
        rightView = null;
    }

    /**
     * Removes every entry with this id, not just the first. It is called from the handler only for
     * messages whose arg1 is 1 and whose obj is the id.
     */
    private void removeAnchorById(long uid) {
        Iterator<AbsInfo> its = anchors.iterator();
        while (its.hasNext()) {
            ZhuboInfo.AnchorInfo info = (ZhuboInfo.AnchorInfo) its.next();
            if (info.id == uid) {
                its.remove();
            }
        }
    }

    /**
     * Example with 4 anchors: showPage gives left index 0 and right index 1, leaving the index at
     * 2. Ten seconds later the left slot gets 2, the right gets 3, and the index is back at 0.
     */
    private void bindLeft() {
        if (leftView == null) {
            leftView = headerView.findViewById(R.id.anchor_left);
        }
        leftAnchor = (ZhuboInfo.AnchorInfo) anchors.get(currentIndex);

        // Slot 0 is pinned in AnchorListWrap for the left anchor, slot 1 for the right.
        AnchorListWrap.getInstance().setPinned(0,leftAnchor);
        leftVideo = bindAnchorItem(1, leftVideo, leftView, leftAnchor);
        advanceIndex();

        leftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fragmentRef.get().openAnchorRoom(leftAnchor);
            }
        });

        // Removing any pending left message first keeps at most one rotation message per slot.
        carouselHandler.removeMessages(CarouseHandler.MSG_LEFT);
        Message leftMessage = carouselHandler.obtainMessage(CarouseHandler.MSG_LEFT);
        leftMessage.arg1 = 0;
        carouselHandler.sendMessageDelayed(leftMessage, 10 * 1000);
    }

    private void bindRight() {
        if (rightView == null) {
            rightView = headerView.findViewById(R.id.anchor_right);
        }

        rightAnchor = (ZhuboInfo.AnchorInfo) anchors.get(currentIndex);
        AnchorListWrap.getInstance().setPinned(1,rightAnchor);

        rightVideo = bindAnchorItem(2, rightVideo, rightView, rightAnchor);
        advanceIndex();

        rightView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the room directly through LookRoomActivity with the decor view and source
                // value 7, while the left slot goes through the fragment.
                LookRoomActivity.start(activityRef.get(), activityRef.get().getWindow().
                        getDecorView(), rightAnchor, 7);
            }
        });

        carouselHandler.removeMessages(CarouseHandler.MSG_RIGHT);
        Message rightMessage = carouselHandler.obtainMessage(CarouseHandler.MSG_RIGHT);
        rightMessage.arg1 = 0;
        carouselHandler.sendMessageDelayed(rightMessage, 10 * 1000);
    }

    private void showPage() {
        // Left is bound first, so it takes the lower index of each pair.
        bindLeft();
        bindRight();
    }

    /**
     * Releases both players and shows the photos over the slots.
     */
    private void pauseVideos() {
        if (leftVideo != null) leftVideo.release(true);
        if (rightVideo != null) rightVideo.release(true);
        if (leftPhoto != null) leftPhoto.setVisibility(View.VISIBLE);
        if (rightPhoto != null) rightPhoto.setVisibility(View.VISIBLE);

    }

    public void hideHeader() {
        // Does nothing if the header was never added.
        if (headerView == null) return;

        adapter.removeHeaderView(headerView);
        resetState();
    }

    /**
     * Static with a weak reference, so queued messages do not keep the wrap alive. It runs on the
     * looper of the thread that called init.
     */
    private static class CarouseHandler extends Handler {

        private static final int MSG_LEFT = 1;
        private static final int MSG_RIGHT = 2;
        WeakReference<SpecialAnchorWrap> wrapRef;
        private boolean released;

        public CarouseHandler(SpecialAnchorWrap wrap) {
            wrapRef = new WeakReference<>(wrap);
        }

        /**
         * After this, dispatchMessage ignores every message, including ones already queued.
         */
        public void release() {
            released = true;
            removeCallbacksAndMessages(null);
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Messages are dropped once release has been called.
            if (released) return;

            // arg1 1 with an id in obj removes that anchor before the slot is rebound. Messages
            // sent in this class set arg1 to 0.
            if (msg.arg1 == 1 && wrapRef.get() != null) {
                long id = (long) msg.obj;
                wrapRef.get().removeAnchorById(id);
            }

            switch (msg.what) {
                case MSG_LEFT:
                    wrapRef.get().bindLeft();
                    break;
                case MSG_RIGHT:
                    wrapRef.get().bindRight();
                    break;
            }
        }
    }
}
