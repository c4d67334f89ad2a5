/*
 * Wraps one Agora RtcEngine session for an audio room. Construction creates the engine, sets the
 * channel profile and audio indications, applies the anchor or audience role, and then joins
 * channelName with the current user's ID; a failed join finishes the activity. The mute methods
 * change the local audio stream and mirror it in micOn. release leaves the channel, destroys the
 * engine and drops the activity, after which the mute methods do nothing.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.logic;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.valratia.activity.custom.MyApplication;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public class AudioConnectLogic {

    private static final String logTag = AudioConnectLogic.class.getSimpleName();

    /**
     * app的全局环境
     */
    private final Context appContext;

    /**
     * 连麦的频道名称
     */
    private final String channelName;

    /**
     * 用户的ID
     */
    private int uid = 0;

    /**
     * RTC客户端连接类
     */
    private RtcEngine rtcEngine;

    /**
     * 回调处理函数
     */
    IRtcEngineEventHandler eventHandler;

    /**
     * 麦克风是否打开
     */
    private boolean micOn = true;

    /**
     * Activity环境
     */
    private Activity activity;

    /**
     * 是否是主播
     */
    private final boolean anchor;


    /**
     * @param role        the default role.
     */
    public AudioConnectLogic(Activity activity, String channelName, boolean role) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.channelName = channelName;
        // The long user ID is narrowed to int, so only its low 32 bits reach the channel; values
        // above Integer.MAX_VALUE can turn negative.
        this.uid = (int) AppKernelManager.currentUser.getAiUserId();
        this.anchor = role;

        // Runs last, so channelName, uid and anchor are already set when the engine joins.
        initRtcEngine();

    }

    /**
     * 初始化 RTC对象
     */
    private void initRtcEngine() {
        try {
            eventHandler = new RtcEngineEventHandler();
            rtcEngine = RtcEngine.create(appContext,
                    UtilSwitch.getInstance().getLiveLinkAppId(),
                    eventHandler);

        } catch (Exception e) {
            Log.e(logTag, Log.getStackTraceString(e));
            // A creation failure is rethrown unchecked, so the constructor fails and the steps
            // below never run on a null engine.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }

        rtcEngine.setChannelProfile(1);
        rtcEngine.enableAudioVolumeIndication(600, 3, false);
        rtcEngine.enableAudioQualityIndication(true);

        // The role is applied before joining, so the user enters the channel with it.
        setClientRole(anchor);

        joinChannel();
    }

    private void joinChannel() {

        // Joins with a null token and an empty info string; any non-zero return is treated as
        // failure.
        int ret = rtcEngine.joinChannel(null, channelName, "", uid);

        // 加入频道失败时关闭页面并提示
        if (ret != 0) {
            activity.finish();
            // The toast goes through the application context, which stays usable while the
            // activity finishes.
            ZhiboUIUtils.showShortToast(MyApplication.application,
                    anchor ? activity.getString(R.string.audio_join_channel_error_anchor)
                            : activity.getString(R.string.audio_join_channel_error_audience));
        }
    }

    private void leaveChannel() {
        rtcEngine.leaveChannel();
    }

    public void setMuted(boolean muted) {
        if (rtcEngine != null) {
            if (muted) {
                rtcEngine.muteLocalAudioStream(true);
                micOn = false;
            } else {
                rtcEngine.muteLocalAudioStream(false);
                micOn = true;
            }
        }
    }

    public boolean isMuted() {
        // Reads micOn only; it starts true (not muted), and release does not reset it.
        return !micOn;
    }

    public void release() {
        if (rtcEngine != null) {
            rtcEngine.enableAudioQualityIndication(false);
            leaveChannel();
            // The field is cleared before the static destroy, so every other method sees a null
            // engine afterwards; a second release only clears activity.
            rtcEngine = null;
            RtcEngine.destroy();
        }
        activity = null;
    }

    public void setClientRole(boolean anchor) {
        if (rtcEngine != null) {
            // 1: 主播, 2: 观众
            rtcEngine.setClientRole(anchor ? 1 : 2);
        }
    }

    /**
     * Flips micOn and returns the new muted state, e.g. true right after muting; with no engine it
     * returns the current state unchanged.
     */
    public boolean toggleMute() {
        if (rtcEngine != null) {
            if (micOn) {
                rtcEngine.muteLocalAudioStream(true);
                micOn = false;
            } else {
                rtcEngine.muteLocalAudioStream(false);
                micOn = true;
            }
        }

        return !micOn;
    }


}
