/*
 * Wraps an RTC engine for a live room's mic seats. init stores the room parameters, builds the
 * seat video list, then creates and configures the engine. Below mode 4, a local camera view
 * pushes its textures into the engine as external frames and joins as broadcaster once its EGL
 * context is ready. Mode 4 and above joins as audience at once and drives a nine-seat adapter.
 * Engine callbacks arrive as EventBus events on the main thread and add or remove entries in the
 * shared userViews map and adapters, while outside room notifications update seat state through
 * the public methods.
 */
package cn.valratia.zhiboactivity.connectmic.videolib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioVolume;
import cn.valratia.zhiboactivity.connectmic.videolib.logic.VideoRtcHandler;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.VUserInfo;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.VideoMicLayoutManager;
import cn.valratia.zhiboactivity.connectmic.videolib.util.MicPositionUtil;

import com.talnevia.live.R;
import com.ixnono.magicfilter.widget.MagicCameraViewEx;
import com.brirovio.sina.libcommon.crs.connectmic.CrsAllMicCloseNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsConnectMicPropexpNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsMicChangeRQNotify;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.UtilWindow;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.VideoCanvas;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoConnectWrap {

    private static final String TAG = "VideoConnectWrap";
    /**
     * Chooses the layout and engine path: below 4 uses the vertical list with smallAdapter, and 4
     * or above builds adapter9mic. Most seat methods act only when this is exactly 4. Mode 3 also
     * selects a smaller video profile.
     */
    private int micMode;

    /**
     * 频道名称
     */
    private String channelName;
    /**
     * 推流地址
     */
    private String publishUrl="";
    /**
     * 根视图
     */
    private View rootView;

    /**
     * 引擎
     */
    private RtcEngine rtcEngine;

    /**
     * 本地摄像头
     */
    private MagicCameraViewEx cameraView;
    /**
     * 用户视图
     */
    private final Map<Integer, UserVideoView> userViews = new HashMap<>();

    /**
     * Set from roomId in init. It is the join uid when seatIndex is -1, the uid whose stream fills
     * the full-screen view, and it is passed to both adapters.
     */
    private int localUid;
    /**
     * -1 means the local user has no seat: the camera goes into local_video_view_container and the
     * join uses localUid. Otherwise the seat number is the join uid below mode 4 and is stored on
     * the self view; onSelfOnMic and onMicChanged update it.
     */
    private int seatIndex;
    /**
     * 直播间视频视图容器
     */
    private RecyclerView videoListView;
    /**
     * 渲染视图适配器
     */
    private SmallVideoAdapter smallAdapter;
    /**
     * Created only when micMode is 4 or above; some seat methods dereference it after checking
     * micMode == 4 without a null check.
     */
    private SmallVideoAdapter9mic adapter9mic;
    /**
     * 本端加入频道使用的用户 ID
     */
    private int handlerUid = 0;
    /**
     * 直播间是否已经连接
     */
    private volatile boolean rtcJoined=false;
    /**
     * 全屏远端视频视图
     */
    private SurfaceView fullSurface;

    /**
     * Identity 4x4 matrix, so pushed textures carry no extra rotation or flip; the same array
     * instance is assigned to every frame.
     */
    private final float[] transformMatrix = new float[]{
            1.0F, 0.0F, 0.0F, 0.0F,
            0.0F, 1.0F, 0.0F, 0.0F,
            0.0F, 0.0F, 1.0F, 0.0F,
            0.0F, 0.0F, 0.0F, 1.0F
    };

    /**
     * Queues switchCamera on the camera view's own event queue instead of calling it here;
     * cameraView must exist, i.e. after createCameraView and before releaseCamera.
     */
    public void runOnCameraThread() {
        cameraView.queueEvent(new Runnable() {
            @Override public void run() {
                cameraView.switchCamera();
            }
        });
    }

    /**
     * Exp is appended to "" and shown as the seat's nick text, e.g. exp 250 shows "250"; ignored
     * outside nine-seat mode.
     */
    public void updateMicExp(CrsConnectMicPropexpNotify notify) {
        if (micMode == 4) {
            adapter9mic.setUserNick(notify.getUid(), notify.getExp() + "");
        }
    }

    /**
     * Builds the local user's seat entry with both trailing flags false; onSelfOnMic calls it
     * before the camera view exists.
     */
    public void addSelfUser(int mic, long uid, String nickName, int photoNumber) {
        if (micMode == 4) {
            adapter9mic.updateUser(new VUserInfo(mic, nickName, uid, photoNumber, false, false));
        }
    }

    /**
     * 更新用户信息到队列
     */
    public void addUser(VUserInfo userInfo) {
        if (micMode == 4) {
            adapter9mic.updateUser(userInfo);
        }
    }

    /**
     * Returns right after unregistering when the engine was never created or has already been
     * released, so calling this twice is harmless.
     */
    public void releaseAll() {
        // Unregisters before the null check, because init registers before the engine is made and
        // initRtc swallows creation failures, leaving a registered wrapper with no engine.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (rtcEngine == null) {
            return;
        }

        if (rtcEngine != null) {
            rtcEngine.removePublishStreamUrl(publishUrl);
            rtcEngine.leaveChannel();
        }

        // The engine leaves the channel and the camera is released before the shared instance is
        // destroyed, so no frame is pushed into a destroyed engine through the cleared listener.
        releaseCamera();

        // Static destroy of the shared engine; rtcEngine is nulled only at the end, which is what
        // makes a second call return early.
        RtcEngine.destroy();

        if (smallAdapter != null) {
            smallAdapter.release();
        }
        if (adapter9mic != null) {
            adapter9mic.clearUsers();
        }
        // Emptying the map means refreshOverlays and later enter events start from no views.
        userViews.clear();

        // The full-screen remote view is detached from whatever container holds it, so nothing
        // keeps rendering a destroyed engine's stream.
        if (fullSurface != null) {
            ViewGroup parent = (ViewGroup) fullSurface.getParent();
            if (parent != null) {
                parent.removeView(fullSurface);
            }
            fullSurface = null;
        }
        rtcEngine = null;
        rootView = null;
    }

    /**
     * 静音
     */
    public void muteLocalAudio(boolean muted, int destLoc) {
        // Mutes only the audio stream and needs a live engine.
        rtcEngine.muteLocalAudioStream(muted);
    }

    /**
     * Time of the last accepted click; it starts at 0, so the first click always passes.
     */
    long lastClickTime;

    /**
     * 判断当前是否点击了麦位视图,500ms内多次点击只算一次点击行为
     */
    public boolean onMicClick(float x, float y) {
        // The throttle runs before the hit test, so even a tap outside every seat uses up the 500
        // ms window. Child i of the list is taken as adapter position i.
        if (micMode == 4 && adapter9mic != null) {
            if (isClickThrottled()) {
                return false;
            }
            for (int i = 0; i < adapter9mic.getItemCount(); ++i) {
                View box = videoListView.getChildAt(i);
                if (box != null && UtilWindow.isPointInView(box, (int) x, (int) y)) {
                    VUserInfo userInfo = adapter9mic.getUserAt(i);
                    // A seat that is showing video returns false so the caller handles the tap.
                    // Otherwise the seat index and avatar timestamp are posted as EventMicClick
                    // and the tap is consumed.
                    if (userInfo.isVideoOn()) {
                        return false;
                    }

                    EventBus.getDefault()
                            .post(new EventMicClick(i).setTimestamp(userInfo.getAvatarTime()));

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * lastClickTime moves only when a click is accepted, so taps every 300 ms pass every other
     * time: t=0 passes, 300 is blocked (300 < 500), 600 passes (600 - 0 >= 500).
     */
    public boolean isClickThrottled() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * The role is set before joining, so this client does not publish; the join uses a null token,
     * empty info and the current user's id cast to int.
     */
    public void joinAsAudience() {
        rtcEngine.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);
        rtcEngine.joinChannel(null, channelName, "",
                (int) AppKernelManager.currentUser.getAiUserId());
    }

    /**
     * 处理当前音视频事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRtcEvent(EventRtcNotify event) {
        // In these events getUserId carries the sub-operation code and getOp carries the uid, as
        // the handlers below read them.
        switch (event.getType())
        {
            case EventRtcNotify.TYPE_USER:
                handleRemoteVideo(event);
                break;

            case EventRtcNotify.TYPE_MEDIA:
                handleMicNotify(event);
                break;

            case EventRtcNotify.TYPE_ROLE:
                // Clearing the flag lets the next EGL context callback call joinAsBroadcaster
                // again.
                if (event.getUserId() == 2) {
                    rtcJoined = false;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Video codes update the speaking state for the uid in getOp. Audio codes apply only when that
     * uid is the anchor and pass the raw op field as the third argument. Other codes are ignored.
     */
    private void handleMicNotify(EventRtcNotify event) {
        switch (event.getUserId()) {

            case EventRtcNotify.OP_MEDIA_VIDEO:
                if (micMode == 4) {
                    adapter9mic.setSpeaking(event.getOp(), event.isVideoEnabled());
                }
                break;

            case EventRtcNotify.OP_MEDIA_AUDIO:
                if (micMode == 4) {
                    if (event.getOp() == LogicCenter.getInstance().getAnchorUserId()) {
                        adapter9mic.setUserEnabled(event.getOp(), event.isVideoEnabled(),
                                event.op);
                    }
                }
                break;
        }
    }

    private void handleRemoteVideo(EventRtcNotify notify) {
        switch (notify.getUserId()) {
            case EventRtcNotify.OP_USER_ENTER:
                // 用户视频加入
                UserVideoView myUserView = new UserVideoView();
                int uid = notify.getOp();
                myUserView.uid = uid;
                // The audio flag on an enter event marks the local user's own stream, so the
                // camera view is reused instead of a renderer. Below mode 4 it needs cameraView to
                // exist; in mode 4 it is skipped without one and records the current seatIndex.
                if (notify.isAudioEnabled()) {
                    if (micMode != 4) {
                        // 本地用户自己上麦,直接使用本地摄像头视图
                        myUserView.surfaceView = cameraView;
                        cameraView.setZOrderMediaOverlay(true);
                        userViews.put(myUserView.uid, myUserView);
                        smallAdapter.setVideoView(uid, myUserView);
                    } else {
                        if (cameraView != null) {
                            myUserView.surfaceView = cameraView;
                            cameraView.setZOrderMediaOverlay(true);
                            myUserView.seatIndex = seatIndex;
                            userViews.put(myUserView.uid, myUserView);
                            adapter9mic.setUserView(uid, myUserView);
                        }
                    }
                } else {
                    // Remote streams: below mode 4, the stream whose uid equals localUid fills the
                    // whole container, and any other uid gets a list renderer keyed by uid. Hidden
                    // render mode fills the view and crops the overflow.
                    if (micMode != 4) {
                        if (uid == localUid) {
                            setupFullSurface();
                        } else {
                            // 创建远端用户视图
                            myUserView.surfaceView = RtcEngine.CreateRendererView(rootView.getContext());
                            myUserView.surfaceView.setZOrderMediaOverlay(true);
                            userViews.put(uid, myUserView);
                            smallAdapter.setVideoView(uid, myUserView);
                            rtcEngine.setupRemoteVideo(new VideoCanvas(myUserView.surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                        }
                    } else {
                        // 创建远端用户视图
                        myUserView.surfaceView = RtcEngine.CreateRendererView(rootView.getContext());
                        myUserView.surfaceView.setZOrderMediaOverlay(true);
                        userViews.put(uid, myUserView);
                        adapter9mic.setUserView(uid, myUserView);
                        rtcEngine.setupRemoteVideo(new VideoCanvas(myUserView.surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                    }

                }
                break;

            // Drops the uid from the map and from whichever adapter exists; the null checks are
            // needed because each mode builds only one adapter.
            case EventRtcNotify.OP_USER_LIVE:
                int removeUid = notify.getOp();

                userViews.remove(removeUid);
                if (adapter9mic != null) {
                    adapter9mic.remove(removeUid);
                }

                if (smallAdapter != null) {
                    smallAdapter.remove(removeUid);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Clearing the EGL listener before onPause also stops a late context callback from joining as
     * broadcaster after release; nulling the field lets createCameraView build a fresh view.
     */
    private void releaseCamera() {
        if (cameraView != null) {
            cameraView.setOnFrameAvailableHandler(null);
            cameraView.setOnEGLContextHandler(null);
            cameraView.onPause();
            cameraView = null;
        }
    }

    private MagicCameraViewEx createCameraView(final Context context) {
        cameraView = new MagicCameraViewEx(context);
        cameraView.setOnFrameAvailableHandler(new MagicCameraViewEx.OnFrameAvailableListener() {
            @Override
            public void onFrameReady(
                    int tex, int w, int h, EGLContext eglContext, int index,
                    boolean isMirror) {
                // Each ready texture is wrapped as a TEXTURE_2D frame with stride equal to width,
                // a wall-clock millisecond timestamp and the camera's EGL context, so the engine
                // reads the texture directly; index is only logged.
                AgoraVideoFrame f = new AgoraVideoFrame();
                f.format = AgoraVideoFrame.FORMAT_TEXTURE_2D;
                f.timeStamp = System.currentTimeMillis();
                f.stride = w;
                f.height = h;
                f.textureID = tex;
                f.syncMode = true;
                f.eglContext11 = eglContext;
                f.transform = transformMatrix;
                boolean result = rtcEngine.pushExternalVideoFrame(f);
                Log.d(TAG, "onFrameAvailable " + eglContext + " " + index + " " + tex + " " + result);
            }
        });

        cameraView.setOnEGLContextHandler(new MagicCameraViewEx.OnEGLContextListener() {
            @Override public void onEGLContextReady(EGLContext eglContext) {
                Log.d(TAG, "onEGLContextReady " + eglContext + " " + rtcJoined);
                // Joins at most once while rtcJoined stays true, so further context callbacks do
                // not rejoin.
                if (!rtcJoined) {
                    joinAsBroadcaster();
                    rtcJoined = true;
                }
            }
        });

        cameraView.setZOrderMediaOverlay(true);

        // With no seat, the camera fills the local container. Otherwise it is registered under the
        // current user's id: in mode 4 the adapter is keyed by that uid, below 4 smallAdapter is
        // keyed by seatIndex, unlike handleRemoteVideo, which keys by uid.
        if (seatIndex == -1) {
            ((FrameLayout) rootView.findViewById(R.id.local_video_view_container)).addView(cameraView);
        } else {
            UserVideoView myUserView = new UserVideoView();

            myUserView.seatIndex = seatIndex;
            myUserView.uid = (int) AppKernelManager.currentUser.getAiUserId();
            myUserView.surfaceView = cameraView;
            cameraView.setZOrderMediaOverlay(true);
            userViews.put(myUserView.uid, myUserView);
            if (micMode == 4) {
                adapter9mic.setUserView(myUserView.uid, myUserView);
            } else {
                smallAdapter.setVideoView(seatIndex, myUserView);
            }
        }
        return cameraView;
    }

    /**
     * Frames are pushed as textures, so a device without texture encoding throws; initRtc catches
     * this, logs it and skips both the camera and the join. setExternalVideoSource enables a
     * texture source in push mode.
     */
    private void configureVideoEngine() {
        rtcEngine.enableVideo();

        if (!rtcEngine.isTextureEncodeSupported()) {
            throw new RuntimeException("Can not work on device do not supporting texture" + rtcEngine.isTextureEncodeSupported());
        }

        rtcEngine.setExternalVideoSource(true, true, true);

        // The int cast truncates the sizes: 112x120 by default and 100x105 in mode 3, at 15 fps
        // and bitrate 800.
        float videoWidth = 112.896F;
        float videoHeight = 120.89955F;
        if (micMode == 3) {
            videoWidth = 100.224F;
            videoHeight = 105.93103F;
        }
        rtcEngine.setVideoProfile((int) videoWidth, (int) videoHeight, 15, 800);
    }

    /**
     * 配置用户视图
     */
    private void setupVideoList() {
        // Below 4, a vertical list is placed by MicPositionUtil, which casts the list's context to
        // Activity, so the root must be inflated from an Activity. Otherwise the nine-seat grid
        // sits 102dp down, or 112dp in landscape.
        if (micMode < 4) {
            videoListView = rootView.findViewById(R.id.video_view_list);
            videoListView.setHasFixedSize(true);
            LinearLayoutManager layoutManager =
                    new LinearLayoutManager(rootView.getContext(), RecyclerView.VERTICAL, false);
            smallAdapter = new SmallVideoAdapter(rootView.getContext(), localUid, micMode);
            videoListView.setLayoutManager(layoutManager);
            videoListView.setAdapter(smallAdapter);

            Point point = MicPositionUtil.getMicPosition((Activity) videoListView.getContext(), micMode);
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) videoListView.getLayoutParams();
            params.setMargins(point.x, point.y, 0, 0);
            videoListView.setLayoutParams(params);
        } else {
            videoListView = rootView.findViewById(R.id.video_view_list_9mic);
            boolean isLandscape = AppUtils.isLandscape(null);
            int topMargin = 102;
            if (isLandscape) {
                topMargin += 10;
            }
            ConstraintLayout.LayoutParams params =
                    (ConstraintLayout.LayoutParams) videoListView.getLayoutParams();
            params.topMargin = ZhiboUIUtils.dp2px(rootView.getContext(), topMargin);
            videoListView.setLayoutParams(params);
            videoListView.setHasFixedSize(true);
            VideoMicLayoutManager layoutManager = new VideoMicLayoutManager(VideoMicLayoutManager.MIC_COUNT_9);
            adapter9mic = new SmallVideoAdapter9mic(rootView.getContext(), localUid, 9);
            videoListView.setLayoutManager(layoutManager);
            videoListView.setAdapter(adapter9mic);
            // With no item animator, seat swaps and updates apply without animation.
            videoListView.setItemAnimator(null);
        }
    }

    /**
     * The engine must exist and be configured before either path. The camera path joins later
     * through the EGL callback, while audience mode joins immediately.
     */
    private void startVideo() {
        createRtcEngine();
        configureVideoEngine();

        if (micMode < 4) {
            createCameraView(rootView.getContext().getApplicationContext());
        } else {
            joinAsAudience();
        }
    }

    private void initRtc() {
        try {
            startVideo();
            // Skipped when startVideo throws, since both share one try block.
            rtcEngine.setLocalVideoMirrorMode(Constants.VIDEO_MIRROR_MODE_ENABLED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The handler gets handlerUid and the app id comes from UtilSwitch; a creation failure is
     * rethrown with its stack trace and ends up caught in initRtc.
     */
    private void createRtcEngine() {
        try {
            VideoRtcHandler rtcEventHandler =
                    new VideoRtcHandler(handlerUid);
            String rtcId=UtilSwitch.getInstance().getLiveLinkAppId();
            rtcEngine = RtcEngine.create(
                    rootView.getContext().getApplicationContext(),                   // Context
                    rtcId,              // App ID
                    rtcEventHandler);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }

        rtcEngine.setAudioProfile(2, 1);

        // Reports speaker volumes every 600 ms with smoothing 3 and no local voice detection;
        // onVolume relays the resulting EventAudioVolume to the seats.
        rtcEngine.enableAudioVolumeIndication(600, 3, false);
        rtcEngine.enableAudioQualityIndication(true);

        rtcEngine.muteLocalAudioStream(false);
        rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
    }

    /**
     * The broadcaster role is set in every mode, but only below 4 does it join. Mode 4 already
     * joined as audience, so going on mic only switches the role. Example: seatIndex 3 joins as
     * uid 3, and -1 joins as localUid.
     */
    private void joinAsBroadcaster() {
        rtcEngine.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
        if (micMode != 4) {
            rtcEngine.joinChannel(null, channelName, "", seatIndex == -1 ? localUid : seatIndex);
        }
    }

    /**
     * The previous full surface is detached first so repeated enter events for localUid do not
     * stack views; the new renderer fills the container and binds to localUid.
     */
    private void setupFullSurface() {
        if (fullSurface != null && fullSurface.getParent() != null) {
            ((ViewGroup) fullSurface.getParent()).removeView(fullSurface);
        }
        fullSurface = RtcEngine.CreateRendererView(rootView.getContext());
        FrameLayout container = rootView.findViewById(R.id.local_video_view_container);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(fullSurface, lp);
        rtcEngine.setupRemoteVideo(new VideoCanvas(fullSurface, VideoCanvas.RENDER_MODE_HIDDEN, localUid));
    }

    /**
     * 1.初始化全体变量,初始化麦视图
     * 2.创建引擎
     */
    public void init(View root, int micMode, String channelName, String publishUrl, int roomId, int seatIndex) {
        // Registering first lets engine events raised during init reach onRtcEvent. setupVideoList
        // must run before initRtc because the camera and the handlers write into the adapters.
        EventBus.getDefault().register(this);
        this.channelName = channelName;
        this.publishUrl = publishUrl;
        rootView = root;
        this.localUid=roomId;
        this.seatIndex = seatIndex;
        this.micMode = micMode;
        // handlerUid follows the join uid: seatIndex 2 gives 2, and -1 gives roomId.
        if (seatIndex == -1) {
            handlerUid = roomId;
        } else {
            handlerUid = seatIndex;
        }

        setupVideoList();
        initRtc();
    }



    /**
     * 移除单个用户视图
     *
     * @param uid RTC用户ID
     */
    public void removeUser(long uid)
    {
        // 9人麦单独处理
        if (micMode != 4)
        {
            // Only nine-seat mode keeps removable seat entries; the uid is narrowed to int for the
            // adapter.
            return;
        }

        adapter9mic.remove((int) uid);
    }

    /**
     * 更新麦位禁言锁定状态
     *
     * @param uid RTC用户ID
     * @param muted 静音状态
     */
    public void updateSpeaking(int uid, boolean muted)
    {
        // 9人麦单独处理
        if (micMode == 4 && adapter9mic != null)
        {
            // The muted flag is forwarded as the seat's lock state.
            adapter9mic.setMicLocked(uid, muted);
        }
    }

    /**
     * 更新用户的直播状态,仅九人麦模式有效
     *
     * @param uid       uid
     * @param videoOn   视频开启状态
     * @param timestamp 时间戳
     */
    public void updateUserState(int uid, boolean videoOn, long timestamp)
    {
        // 9人麦单独处理
        if (micMode == 4)
        {
            adapter9mic.setUserEnabled(uid, videoOn, timestamp);
        }
    }

    /**
     * 关闭或开启本地视频推流
     *
     * @param videoMuted 是否关闭本地视频
     */
    public void muteLocalVideo(boolean videoMuted)
    {
        // Stops or resumes sending local video; in nine-seat mode it also sets the own seat's
        // speaking state to the muted flag.
        rtcEngine.muteLocalVideoStream(videoMuted);
        if (micMode == 4)
        {
            adapter9mic.setSpeaking(AppKernelManager.currentUser.getAiUserId(), videoMuted);
        }
    }

    /**
     * 通知视图容器刷新覆盖状态
     */
    public void refreshOverlays()
    {
        try
        {
            // Re-applies overlay z-order to every registered surface; any exception, such as an
            // entry with a null surfaceView, ends the loop and leaves later entries untouched.
            for (Map.Entry<Integer, UserVideoView> pair : userViews.entrySet())
            {
                pair.getValue().surfaceView.setZOrderMediaOverlay(true);
            }
        } catch (Exception e)
        {

        }
    }

    /**
     * 1.更新用户的实时音量
     * 2.音量等级
     *
     * @param event 麦序队列音量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVolume(EventAudioVolume event)
    {
        // Volume events are ignored outside nine-seat mode or before the adapter exists.
        if (micMode == 4 && adapter9mic != null)
        {
            adapter9mic.onAudioVolume(event);
        }
    }

    public void onAllMicClosed(CrsAllMicCloseNotify notify)
    {
        if (micMode == 4)
        {
            // Forwards the close-all notice only in nine-seat mode.
            adapter9mic.onAllMicClose(notify);
        }
    }

    /**
     * The seat is stored before createCameraView because that method reads seatIndex to place the
     * view. Its EGL callback then runs joinAsBroadcaster, which in mode 4 only switches the role.
     */
    public void onSelfOnMic(int seatIndex) {
        this.seatIndex = seatIndex;
        addSelfUser(seatIndex, AppKernelManager.currentUser.getAiUserId(),
                AppKernelManager.currentUser.getApszNickName(),
                AppKernelManager.currentUser.getAusPhotoNumber());
        createCameraView(rootView.getContext());
    }

    /**
     * Returns to audience, drops the own seat (nine-seat mode only) and releases the camera;
     * clearing rtcJoined lets the next onSelfOnMic switch back to broadcaster.
     */
    public void onSelfOffMic() {
        if (rtcEngine != null) {
            rtcEngine.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);
        }
        removeUser(AppKernelManager.currentUser.getAiUserId());
        releaseCamera();
        rtcJoined = false;
    }

    /**
     * When the moved user is the local user, the new seat is kept so later camera setup places the
     * view there.
     */
    public void onMicChanged(CrsMicChangeRQNotify notify)
    {
        if (micMode == 4 && adapter9mic != null)
        {
            adapter9mic.swapMics(notify);
            if (notify.getUid() == AppKernelManager.currentUser.getAiUserId()) {
                seatIndex = notify.getDestIndex();
            }
        }
    }
}
