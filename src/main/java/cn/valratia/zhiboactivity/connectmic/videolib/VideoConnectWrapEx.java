/*
 * Runs a multi-user video connection on the Agora RtcEngine: a filtered camera view renders local
 * frames as GL textures, which are pushed into the engine as an external video source, and remote
 * users announced through EventBus notifications get renderer views placed in one of several
 * layouts. startConnect registers for events, stores the session values, builds the RecyclerView
 * for the layout, then creates the engine, the video profile and the camera view. The channel is
 * joined only when the camera first reports its EGL context. When the local user id matches the
 * current user and the layout is at most 3, every change to the user map recomputes the
 * transcoding regions and re-adds the publish URL. stopVideoConnect undoes all of this and resets
 * the layout to 0.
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
import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.widget.MagicCameraViewEx;
import com.brirovio.sina.libcommon.crs.connectmic.CrsAllMicCloseNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsConnectMicPropexpNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsMicChangeRQNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsOnMicNotify;
import com.brirovio.sina.libcommon.info.Bitrate;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.AudioStateManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.ContextUtil;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.UtilWindow;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.microedition.khronos.egl.EGLContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoConnectWrapEx {
    private static final String TAG = VideoConnectWrapEx.class.getSimpleName();
    // 1: one-on-one (fl_self / fl_other), 2 and 3: small video list, other values: nine-mic grid
    private int layoutType = 0;
    private RtcEngine rtcEngine;
    private View rootView;
    private RecyclerView recyclerView;
    private SmallVideoAdapter smallAdapter;
    private SmallVideoAdapter9mic micAdapter;
    private String channelName;
    /**
     * Passed to both adapters, and compared with the current user's id in startConnect to decide
     * isSelfAnchor.
     */
    private int localUserId;
    /**
     * Push target given to addPublishStreamUrl in refreshPublishStream and removed again in
     * stopVideoConnect.
     */
    private String publishUrl = "";
    /**
     * Created once by initLiveTranscoding for every layout except 4, and set back to null in
     * stopVideoConnect so the next session builds a fresh one.
     */
    private LiveTranscoding transcoding;
    private boolean inChannel;
    private SurfaceView surfaceView;
    /**
     * The local camera surface; handleRemoteUserEvent also reuses it as the view of the entering
     * user flagged as audio-enabled.
     */
    private MagicCameraViewEx cameraView;
    /**
     * Keyed by uid; holds the remote renderers and, depending on layout, the local camera entry;
     * updateTranscodingUsers builds the mixed-stream regions from its values.
     */
    private final Map<Integer, UserVideoView> userViews = new HashMap<>();
    /**
     * Makes sure joinRtcChannel runs only on the first EGL-context callback; stopVideoConnect
     * clears it so a later session joins again. It is volatile because it is read and written from
     * the camera's callback.
     */
    private volatile boolean eglReady = false;
    /**
     * Identity 4x4 matrix attached to every pushed frame, so the engine applies no extra transform
     * to the texture.
     */
    private final float[] transformMatrix = new float[]{
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f};
    /**
     * True when the local user id passed to startConnect equals the current user's id;
     * shouldSkipPublish uses it so only that user drives transcoding and publishing.
     */
    private boolean isSelfAnchor;

    /**
     * Handles TYPE_MEDIA events, only in layout 4: the notify's user-id field is compared with the
     * OP_MEDIA_VIDEO code, and getOp is handed to setSpeaking together with the video flag. Other
     * layouts ignore the event.
     */
    private void handleMicStateNotify(EventRtcNotify notify) {
        if (notify.getUserId() == EventRtcNotify.OP_MEDIA_VIDEO && layoutType == 4) {
            micAdapter.setSpeaking(notify.getOp(), notify.isVideoEnabled());
        }
    }

    /**
     * getUserId is read here as an operation code: OP_USER_ENTER adds a view and OP_USER_LIVE
     * removes one, both keyed by getOp. Each path ends in refreshPublishStream, so the mixed
     * layout follows the user map.
     */
    private void handleRemoteUserEvent(EventRtcNotify notify) {
        boolean isServerUser;
        int remoteUserId = notify.getUserId();
        switch (remoteUserId) {
            case EventRtcNotify.OP_USER_ENTER:
                // Re-applies the stored mute state whenever a user enters, keeping the engine's
                // local audio in step with AudioStateManager.
                rtcEngine.muteLocalAudioStream(!AudioStateManager.isAudioOpen());
                UserVideoView newView = new UserVideoView();
                // The audio flag decides whether the entering uid is shown through the local
                // cameraView or gets a new remote renderer.
                isServerUser = notify.isAudioEnabled();
                int userId = notify.getOp();
                newView.uid = userId;
                if (isServerUser) {
                    newView.surfaceView = cameraView;
                    newView.surfaceView.setZOrderMediaOverlay(true);
                    // Only the grid layout needs the local camera bound to an adapter, at seat 0;
                    // layouts 1 to 3 already attached it in createCameraView.
                    if (layoutType > 3) {
                        newView.seatIndex = 0;
                        bindUserView(newView, userId);
                    }
                    userViews.put(newView.uid, newView);
                    refreshPublishStream();
                } else {
                    // seatIndex is set to the uid itself; buildTranscodingUsers uses seatIndex - 1
                    // as the vertical slot for secondary windows.
                    SurfaceView remoteView = RtcEngine.CreateRendererView(rootView.getContext());
                    remoteView.setZOrderMediaOverlay(true);
                    newView.surfaceView = remoteView;
                    newView.seatIndex = userId;
                    userViews.put(userId, newView);
                    // Layout 1 shows a single remote view: fl_other is emptied first, so a newer
                    // entrant replaces the previous one on screen.
                    if (layoutType == 1) {
                        FrameLayout fl = rootView.findViewById(R.id.fl_other);
                        fl.removeAllViews();
                        fl.addView(newView.surfaceView);
                        rtcEngine.setupRemoteVideo(new VideoCanvas(remoteView, 1, userId));
                        refreshPublishStream();
                    } else {
                        rtcEngine.setupRemoteVideo(new VideoCanvas(remoteView, 1, userId));
                        bindUserView(newView, userId);
                        refreshPublishStream();
                    }
                }
                break;
            // Removing a uid that is not in the map returns null, so fl_other is left alone; the
            // adapter removal and the republish still run.
            case EventRtcNotify.OP_USER_LIVE:
                int userId1 = notify.getOp();
                UserVideoView removedView = userViews.remove(userId1);
                removeUserFromAdapter(userId1);
                if (layoutType == 1 && removedView != null && removedView.surfaceView != null) {
                    FrameLayout flOther = rootView.findViewById(R.id.fl_other);
                    flOther.removeView(removedView.surfaceView);
                }
                refreshPublishStream();
                break;
        }
    }

    /**
     * Nulling both adapters matters: after stopVideoConnect, layoutType is 0, so the layout-4
     * guards in the public methods keep them from reaching a null micAdapter.
     */
    private void releaseAdapters() {
        if (smallAdapter != null) {
            smallAdapter.release();
            smallAdapter = null;
        }
        if (micAdapter != null) {
            micAdapter.clearUsers();
            micAdapter = null;
        }
    }

    /**
     * Mirrors bindUserView's dispatch: 2 and 3 use the list adapter, layout 1 has no adapter, and
     * every other value uses the grid adapter.
     */
    private void removeUserFromAdapter(int userId) {
        switch (layoutType) {
            case 2:
            case 3:
                if (smallAdapter != null) {
                    smallAdapter.remove(userId);
                }
                break;
            case 1:
                break;
            default:
                if (micAdapter != null) {
                    micAdapter.remove(userId);
                }
                break;
        }
    }

    /**
     * transcoding is non-null here because shouldSkipPublish passes only for layouts up to 3, and
     * startLiveVideo initialised transcoding for those before any user event.
     */
    private void updateTranscodingUsers() {
        if (shouldSkipPublish()) {
            return;
        }
        final ArrayList<UserVideoView> userViews1 = toUserViewList(userViews);
        // The canvas size comes from the stored transcoding, and the current user's id marks the
        // full-size main window.
        final ArrayList<LiveTranscoding.TranscodingUser> users = buildTranscodingUsers(userViews1, transcoding.width, transcoding.height, (int) AppKernelManager.currentUser.getAiUserId());
        transcoding.setUsers(users);
        // userCount is kept equal to the list just set, so the engine gets a consistent user
        // description.
        transcoding.userCount = users.size();
        rtcEngine.setLiveTranscoding(transcoding);
    }

    /**
     * Stores the new view in cameraView, wires its frame and EGL callbacks to the engine, then
     * attaches it by layout. rtcEngine must already exist, because both callbacks use it.
     */
    private MagicCameraViewEx createCameraView(Context context) {
        final MagicCameraViewEx magicCameraViewEx = new MagicCameraViewEx(context);
        cameraView = magicCameraViewEx;

        magicCameraViewEx.setOnFrameAvailableHandler(new MagicCameraViewEx.OnFrameAvailableListener() {
            @Override
            public void onFrameReady(int textureID, int stride, int height, EGLContext eglContext, int rotation, boolean flipHorizontal) {
                // Each rendered texture is wrapped in an AgoraVideoFrame stamped with wall-clock
                // milliseconds and pushed as external video. This matches setExternalVideoSource
                // in setupVideoEngine.
                AgoraVideoFrame frame = new AgoraVideoFrame();
                frame.format = 10;
                frame.timeStamp = System.currentTimeMillis();
                frame.stride = stride;
                frame.height = height;
                frame.textureID = textureID;
                frame.syncMode = true; // 如果为 true, 请确保传入的 EGL Content
                frame.eglContext11 = eglContext;
                frame.transform = transformMatrix;
                rtcEngine.pushExternalVideoFrame(frame);
            }
        });
        cameraView.setOnEGLContextHandler(new MagicCameraViewEx.OnEGLContextListener() {
            @Override
            public void onEGLContextReady(EGLContext eglContext) {
                Log.d(TAG, "onEGLContextReady " + eglContext + " " + eglReady);
                if (!eglReady) {
                    // The flag is set only after joining, so if joinRtcChannel throws, a later
                    // callback tries again.
                    joinRtcChannel();
                    eglReady = true;
                }
            }
        });
        // Layout 1 puts the camera in fl_self, and layouts 2 and 3 put it in rl_main_content
        // behind the small-video list. Layout 4 registers it in userViews and the grid under the
        // current user's id.
        switch (layoutType) {
            case 1:
                FrameLayout fl = rootView.findViewById(R.id.fl_self);
                fl.addView(magicCameraViewEx);
                break;
            case 2:
            case 3:
                RelativeLayout cl = rootView.findViewById(R.id.rl_main_content);
                cl.addView(magicCameraViewEx);
                break;
            case 4:
                UserVideoView videoView = new UserVideoView();
                videoView.uid = (int) AppKernelManager.currentUser.getAiUserId();
                videoView.surfaceView = magicCameraViewEx;
                // Keeps the camera surface above the grid's other surfaces.
                magicCameraViewEx.setZOrderOnTop(true);
                userViews.put(videoView.uid, videoView);
                // micAdapter exists because startConnect runs setupRecyclerView, which builds the
                // grid adapter, before startLiveVideo.
                micAdapter.setUserView(videoView.uid, videoView);
                break;
        }
        return cameraView;
    }

    /**
     * Enables video, requires texture encoding, and switches the engine to pushed texture frames.
     * On a device without texture encoding, the RuntimeException is caught and printed by
     * startLiveVideo, so video never starts.
     */
    private void setupVideoEngine() {
        rtcEngine.enableVideo();
        final boolean supportTextureEncode = rtcEngine.isTextureEncodeSupported();
        if (!supportTextureEncode) {
            throw new RuntimeException("Can not work on device do not supporting texture" + rtcEngine.isTextureEncodeSupported());
        }
        rtcEngine.setExternalVideoSource(true, true, true);
        // Profile size by layout. Layouts 2 and 3 use 432x768, and layout 4 truncates to 112x112.
        // Layout 1 uses half the screen width at 16:9: a 1080-pixel screen gives 540 by 16*540/9 =
        // 960. Any other value leaves 0x0.
        float videoWidth = 0, videoHeight = 0;
        switch (layoutType) {
            case 2:
            case 3:
                videoWidth = 432f;
                videoHeight = 768f;
                break;
            case 4:
                videoWidth = 112.896f;
                videoHeight = 112.896f;
                break;
            case 1:
                videoWidth = ZhiboUIUtils.getScreenWidthFromContext(rootView.getContext()) / 2;
                videoHeight = 16f * videoWidth / 9f;
                break;
        }
        // 15 fps and a bitrate of 500 go with the size chosen above.
        rtcEngine.setVideoProfile((int) videoWidth, (int) videoHeight, 15, 500);
    }

    /**
     * Copies the map's values in HashMap iteration order, so the list order is unspecified.
     * buildTranscodingUsers places users by uid and seatIndex, not by position.
     */
    public static ArrayList<UserVideoView> toUserViewList(Map<Integer, UserVideoView> userViews) {
        ArrayList<UserVideoView> userVideoViews = new ArrayList<>();
        final Iterator it = userViews.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry<Integer, UserVideoView> entry = (Map.Entry) it.next();
            userVideoViews.add(entry.getValue());
        }
        return userVideoViews;
    }

    /**
     * Layouts 2 and 3 build a vertical list offset by MicPositionUtil, and layout 1 has no list,
     * so recyclerView stays unset. Every other value builds the nine-seat grid. The layout-param
     * casts need the list inside a RelativeLayout or a ConstraintLayout.
     */
    private void setupRecyclerView() {
        switch (layoutType) {
            case 2:
            case 3:
                recyclerView = rootView.findViewById(R.id.video_view_list);
                recyclerView.setHasFixedSize(true);
                final LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext(), RecyclerView.VERTICAL, false);
                smallAdapter = new SmallVideoAdapter(rootView.getContext(), localUserId, layoutType);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(smallAdapter);
                // The list's context must be an Activity, or this cast throws.
                final Point videoItemPoint = MicPositionUtil.getMicPosition((Activity) recyclerView.getContext(), layoutType);
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                layoutParams.setMargins(videoItemPoint.x, videoItemPoint.y, 0, 0);
                recyclerView.setLayoutParams(layoutParams);
                smallAdapter.notifyDataSetChanged();
                return;
            case 1:
                return;
            default:
                recyclerView = rootView.findViewById(R.id.video_view_list_9mic);
                Activity ta = ContextUtil.getActivityFromView(rootView);
                boolean isLandscape = AppUtils.isLandscape(ta);
                final ConstraintLayout.LayoutParams layoutParams9mic = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
                // Top margin of 102dp, plus 10dp in landscape; at density 3, landscape gives 112dp
                // = 336px.
                layoutParams9mic.topMargin = ZhiboUIUtils.dp2px(rootView.getContext(), (isLandscape ? 10 : 0) + 102);
                recyclerView.setLayoutParams(layoutParams9mic);
                recyclerView.setHasFixedSize(true);
                final VideoMicLayoutManager layoutManager9mic = new VideoMicLayoutManager(VideoMicLayoutManager.MIC_COUNT_9);
                micAdapter = new SmallVideoAdapter9mic(rootView.getContext(), localUserId, 9);
                recyclerView.setLayoutManager(layoutManager9mic);
                recyclerView.setAdapter(micAdapter);
                // No item animator, so seat updates are applied without change animations.
                recyclerView.setItemAnimator(null);
                micAdapter.notifyDataSetChanged();
                return;
        }
    }

    /**
     * Order matters: the engine must exist before video is configured, and before the camera view
     * whose EGL callback joins the channel.
     */
    private void initVideoPipeline() {
        initRtcEngine();
        setupVideoEngine();
        Context applicationContext = rootView.getContext().getApplicationContext();
        createCameraView(applicationContext);
    }

    /**
     * Everything inside the try is caught and only printed, including engine-creation failures. A
     * failed start therefore leaves the object half set up, with no error reaching the caller.
     */
    private void startLiveVideo() {
        try {
            initVideoPipeline();
            rtcEngine.setLocalVideoMirrorMode(1);
            switch (layoutType) {
                case 4:
                    break;
                case 1:
                    // Layout 1 mixes two side-by-side windows on a 432x384 canvas at 600. Layout 4
                    // creates no transcoding.
                    initLiveTranscoding(432, 384, 600);
                    break;
                default:
                    // Falls back to 1300 when UtilSwitch has no bitrate, or when reading its
                    // standard bit throws.
                    int bitRate = 1300;
                    Bitrate liveBitrate = UtilSwitch.getInstance().getBitrate();
                    if (liveBitrate != null) {
                        try {
                            bitRate = liveBitrate.getStandard().getBit();
                        } catch (Exception ignored) { }
                    }
                    initLiveTranscoding(432, 768, bitRate);
                    break;
            }
            // In layouts 1 to 3 userViews is still empty at this point, so the first transcoding
            // sent has zero users until someone enters.
            updateTranscodingUsers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first call after construction or stopVideoConnect takes effect; later calls keep
     * the existing object and ignore their arguments.
     */
    private void initLiveTranscoding(int width, int height, int bitrate) {
        if (transcoding == null) {
            transcoding = new LiveTranscoding();
            transcoding.width = width;
            transcoding.height = height;
            transcoding.videoBitrate = bitrate;
            transcoding.videoFramerate = 15;
        }
    }

    /**
     * The handler is built with the current user's id. A creation failure is logged and rethrown,
     * so the rest of the setup never runs with a null engine.
     */
    private void initRtcEngine() {
        try {
            rtcEngine = RtcEngine.create(rootView.getContext().getApplicationContext(),
                    UtilSwitch.getInstance().getLiveLinkAppId(), new VideoRtcHandler((int) AppKernelManager.currentUser.getAiUserId()));
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
        final int audioProfile = 2;
        final int scenario = 1;
        rtcEngine.setAudioProfile(audioProfile, scenario);
        final int interval = 600;
        final int smooth = 3;
        // Volume reports every 600 ms with smoothing 3; local-speaker detection is turned off by
        // the final false.
        rtcEngine.enableAudioVolumeIndication(interval, smooth, false);
        rtcEngine.enableAudioQualityIndication(true);
        rtcEngine.setChannelProfile(1);
    }

    /**
     * Seat assignment mirrors removeUserFromAdapter; layout 1 places views directly in its frames
     * instead.
     */
    private void bindUserView(UserVideoView videoView, int userId) {
        switch (layoutType) {
            case 2:
            case 3:
                smallAdapter.setVideoView(userId, videoView);
                break;
            case 1:
                break;
            default:
                micAdapter.setUserView(userId, videoView);
                break;
        }
    }

    /**
     * Publishing runs only when the local user is the anchor and the layout is 1 to 3 or lower.
     * For example, layout 4 skips even for the anchor, and layout 2 skips for a non-anchor.
     */
    private boolean shouldSkipPublish() {
        return !isSelfAnchor || layoutType > 3;
    }

    /**
     * Sets the client role before joining, then joins with no token under the current user's id;
     * called only from the first EGL-context callback.
     */
    private void joinRtcChannel()
    {
        rtcEngine.setClientRole(1);
        rtcEngine.joinChannel(null, channelName, "", (int) AppKernelManager.currentUser.getAiUserId());
    }

    public void updateMicState(int micIndex, boolean isOn, long uid) {
        if (layoutType != 4) return;
        micAdapter.setUserEnabled(micIndex, isOn, uid);
    }

    /**
     * Queues a camera switch through the camera view's queueEvent rather than calling it on the
     * caller's thread; cameraView must already exist.
     */
    public void releaseCameraAsync() {
        cameraView.queueEvent(new Runnable() {
            @Override
            public void run() {
                cameraView.switchCamera();
            }
        });
    }

    /**
     * Runs on every user enter and leave, and on any nonzero result event. It sends the recomputed
     * transcoding, then adds the publish URL with transcoding enabled.
     */
    public void refreshPublishStream() {
        if (shouldSkipPublish()) {
            return;
        }
        updateTranscodingUsers();
        rtcEngine.addPublishStreamUrl(publishUrl, true);
    }

    public void onMicExpNotify(CrsConnectMicPropexpNotify data) {
        if (layoutType == 4) {
            // The experience value is turned into text and shown through the adapter's nick
            // setter.
            micAdapter.setUserNick(data.getUid(), data.getExp() + "");
        }
    }

    public void updateMicUser(VUserInfo user) {
        if (layoutType == 4) {
            micAdapter.updateUser(user);
        }
    }

    public void onMicOnNotify(CrsOnMicNotify data) {
        if (layoutType == 4) {
            // Builds the seat entry from the notify, with both trailing flags false.
            VUserInfo userInfo = new VUserInfo(data.getMicIndex(), data.getName(), data.getUid(), data.getPnum(), false, false);
            micAdapter.updateUser(userInfo);
        }
    }

    /**
     * Unregisters first, so no EventBus callbacks arrive during teardown. A null engine means the
     * session never started or was already stopped, so nothing else runs.
     */
    public void stopVideoConnect() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (rtcEngine == null) return;
        inChannel = false;
        if (rtcEngine != null) {
            // The publish URL is removed and the channel left before the engine is destroyed
            // below.
            rtcEngine.removePublishStreamUrl(publishUrl);
            rtcEngine.leaveChannel();
        }
        transcoding = null;
        RelativeLayout cl = rootView.findViewById(R.id.rl_main_content);
        if (cameraView != null) {
            // The callbacks are detached before pausing, so no frame is pushed into the destroyed
            // engine and no late EGL callback joins again.
            cameraView.setOnFrameAvailableHandler(null);
            cameraView.setOnEGLContextHandler(null);
            cameraView.onPause();
        }
        RtcEngine.destroy();
        releaseAdapters();
        // Layout 1 never assigned recyclerView, so only the other layouts clear the list; the
        // camera was placed in rl_main_content only for 2 and 3.
        if (layoutType != 1) {
            if (layoutType == 2 || layoutType == 3) {
                cl.removeView(cameraView);
            }
            recyclerView.removeAllViews();
        }
        userViews.clear();
        eglReady = false;
        if (surfaceView != null) {
            ViewGroup vp = (ViewGroup) surfaceView.getParent();
            if (vp != null) {
                vp.removeView(surfaceView);
            }
            surfaceView = null;
        }
        FrameLayout fl = rootView.findViewById(R.id.fl_self);
        if (fl != null) {
            fl.removeAllViews();
        }
        FrameLayout fl1 = rootView.findViewById(R.id.fl_other);
        if (fl1 != null) {
            fl1.removeAllViews();
        }
        // rootView and layoutType are reset last because the view cleanup above still reads them.
        rtcEngine = null;
        rootView = null;
        layoutType = 0;
    }

    /**
     * Flips both the engine mute and AudioStateManager, then in layout 4 updates seat 0's mic
     * icon. It returns the negation of isAudioOpen read afterwards; with no engine, nothing
     * changes and the current value is returned.
     */
    public boolean toggleMute() {
        if (rtcEngine != null) {
            if (AudioStateManager.isAudioOpen()) {
                rtcEngine.muteLocalAudioStream(true);
                AudioStateManager.setSpeakState(false);
            } else {
                rtcEngine.muteLocalAudioStream(false);
                AudioStateManager.setSpeakState(true);
            }
            if (layoutType == 4) {
                micAdapter.setUserEnabled(0, !AudioStateManager.isAudioOpen(), AppKernelManager.currentUser.getAiUserId());
            }
        }
        return !AudioStateManager.isAudioOpen();
    }

    /**
     * Flips the front-camera mirror flag and returns the new value; needs cameraView to exist.
     */
    public boolean toggleFrontCameraMirror() {
        boolean isMirror = !cameraView.isFrontCameraMirror();
        cameraView.setFrontCameraMirror(isMirror);
        return isMirror;
    }

    /**
     * Returns canvas regions per layout; any layout other than 1, 2 or 3 yields an empty list. In
     * layouts 2 and 3 the muid user fills the canvas at zOrder 0, and the others are small windows
     * at zOrder 2 stacked down one column.
     */
    public ArrayList<LiveTranscoding.TranscodingUser> buildTranscodingUsers(ArrayList<UserVideoView> views, int width, int height, int muid) {
        int size = views.size();
        ArrayList<LiveTranscoding.TranscodingUser> users = new ArrayList<>(size);
        if (layoutType == 2) {
            final float largeHeightRatio = 0.59145427f;
            final float largeWidthRatio = 0.648f;
            for (final UserVideoView view : views) {
                final LiveTranscoding.TranscodingUser user = new LiveTranscoding.TranscodingUser();
                user.uid = view.uid;
                // 主视频做底，辅助视频做子视频
                if (muid == user.uid) {
                    user.x = 0;
                    user.y = 0;
                    user.width = width;
                    user.height = height;
                    user.zOrder = 0;
                } else {
                    // Layout 2 on a 432x768 canvas puts the window at x = (int)(0.648*432) = 279.
                    // For seatIndex 2, y = (int)(0.59145427*768 + 120) = 574.
                    int offset = view.seatIndex - 1;
                    user.x = (int) (largeWidthRatio * width);
                    user.y = (int) (largeHeightRatio * height + offset * 120);
                    user.width = 112;
                    user.height = 120;
                    user.zOrder = 2;
                }
                user.audioChannel = 0;
                user.alpha = 1;
                users.add(user);
            }
        } else if (layoutType == 3) {
            final float largeHeightRatio = 0.36956522f;
            final float largeWidthRatio = 0.68266666f;
            for (final UserVideoView view : views) {
                final LiveTranscoding.TranscodingUser user = new LiveTranscoding.TranscodingUser();
                user.uid = view.uid;
                if (muid == user.uid) {
                    user.x = 0;
                    user.y = 0;
                    user.width = width;
                    user.height = height;
                    user.zOrder = 0;
                } else {
                    // Layout 3 on 432x768 puts the window at x = (int)(0.68266666*432) = 294. For
                    // seatIndex 2, y = (int)(0.36956522*768) + 105 = 283 + 105 = 388.
                    int offset = view.seatIndex - 1;
                    user.x = (int) (largeWidthRatio * width);
                    user.y = (int) (largeHeightRatio * height) + offset * 105;
                    user.width = 97;
                    user.height = 105;
                    user.zOrder = 2;
                }
                user.audioChannel = 0;
                user.alpha = 1;
                users.add(user);
            }
        } else if (layoutType == 1) {
            // side by side only when more than one user is present
            if (size > 1) {
                // On the 432x384 canvas with two users, each window is 216x384: the muid user is
                // at x 0 and every other user at x 216.
                width /= 2;
            }
            for (final UserVideoView view : views) {
                final LiveTranscoding.TranscodingUser user = new LiveTranscoding.TranscodingUser();
                user.uid = view.uid;
                if (muid == user.uid) {
                    user.x = 0;
                } else {
                    user.x = width;
                }
                user.y = 0;
                user.width = width;
                user.height = height;
                user.zOrder = 1;
                user.audioChannel = 0;
                user.alpha = 1;
                users.add(user);
            }
        }
        return users;
    }

    /**
     * Hit-tests the grid's child views against the point. The first hit returns true, and posts
     * EventMicClick only when that seat's video is off. A hit whose icon has no VUserInfo tag
     * returns false, and so does a point that hits no child.
     */
    public boolean dispatchMicClick(float x, float y) {
        if (layoutType != 4 || micAdapter == null) {
            return false;
        }
        for (int i = 0; i < micAdapter.getItemCount(); i++) {
            // Child index i is matched to adapter position i, which assumes every item is laid out
            // as a child.
            View root = recyclerView.getChildAt(i);
            if (root != null && UtilWindow.isPointInView(root, (int) x, (int) y)) {
                View view = root.findViewById(R.id.iv_mic_state);
                Object ot = view.getTag();
                if (ot == null) return false;
                VUserInfo user = (VUserInfo) ot;
                if (!user.isVideoOn()) {
                    EventBus.getDefault().post(new EventMicClick(user.getUserId()).setTimestamp(user.getAvatarTime()));
                }
                return true;
            }
        }
        return false;
    }

    public void onAllMicCloseNotify(CrsAllMicCloseNotify data) {
        if (layoutType == 4) {
            micAdapter.onAllMicClose(data);
        }
    }

    public String getPublishUrl() {
        return publishUrl;
    }

    /**
     * Delivered on the main thread, so the view and adapter work in the handlers below runs there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRtcEvent(EventRtcNotify notify) {
        final int type = notify.getType();
        switch (type) {
            case EventRtcNotify.TYPE_RESULT:
                // Any nonzero result code re-sends the transcoding and re-adds the publish URL.
                if (notify.getResultCode() != 0) {
                    refreshPublishStream();
                }
                break;
            case EventRtcNotify.TYPE_USER:
                handleRemoteUserEvent(notify);
                break;
            case EventRtcNotify.TYPE_MEDIA:
                handleMicStateNotify(notify);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVolume(EventAudioVolume volume) {
        // micAdapter is checked for null because volume events can still arrive while the adapter
        // is being released.
        if (layoutType == 4 && micAdapter != null) {
            micAdapter.onAudioVolume(volume);
        }
    }

    public boolean isCameraFrontFacing() {
        // Reads the shared CameraEngine singleton, not this object's camera view.
        return CameraEngine.getInstance().isFrontFacing;
    }

    /**
     * The local video is on while the camera view exists.
     */
    public boolean isVideoEnabled() {
        return cameraView != null;
    }

    public boolean isMicEnabled() {
        // True when audio is not open, the same value toggleMute returns.
        return !AudioStateManager.isAudioOpen();
    }

    public void removeMicUser(long uid) {
        if (layoutType == 4) {
            // The long uid is narrowed to int to match the adapter's keys.
            micAdapter.remove((int) uid);
        }
    }

    public void onMicChangeRequest(CrsMicChangeRQNotify data) {
        if (layoutType == 4) {
            micAdapter.swapMics(data);
        }
    }

    /**
     * Registering twice throws in EventBus, so each start needs a prior stop. The fields are set
     * before setupRecyclerView and startLiveVideo, which read layoutType, rootView and
     * localUserId.
     */
    public void startConnect(View rootView, int layoutType, String channelName, String publishUrl, int localUserId) {
        EventBus.getDefault().register(this);
        this.channelName = channelName;
        this.publishUrl = publishUrl;
        this.rootView = rootView;
        this.localUserId = localUserId;
        this.layoutType = layoutType;
        this.isSelfAnchor = localUserId == AppKernelManager.currentUser.getAiUserId();
        setupRecyclerView();
        startLiveVideo();
    }

    public void setMicMuteState(int index, boolean isMute) {
        if (layoutType == 4 && micAdapter != null) {
            // Only the grid layout has lockable seats; index is the seat position passed straight
            // to the adapter.
            micAdapter.setMicLocked(index, isMute);
        }
    }
}
