/*
 * Receives voice-engine callbacks, forwards speaker volume reports to the event bus as
 * EventAudioVolume, and logs most other callbacks under the "videoConnect" tag. Leaving the
 * channel also destroys the engine, so a new engine has to be created before joining again.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.logic;

import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioVolume;

import com.brirovio.sina.libcommon.utils.UtilLog;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.greenrobot.eventbus.EventBus;

public class RtcEngineEventHandler extends IRtcEngineEventHandler {
    private void logMessage(String message) {
        UtilLog.log("videoConnect", message);
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        super.onAudioVolumeIndication(speakers, totalVolume);
        // The event is posted on the callback's thread; each subscriber's thread mode decides
        // where it is handled.
        EventBus.getDefault().post(new EventAudioVolume(speakers, totalVolume));
    }

    @Override
    public void onError(int err) {
        super.onError(err);
        logMessage("-->onError<--" + err);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onJoinChannelSuccess(channel, uid, elapsed);
        logMessage("-->onJoinChannelSuccess<--" + channel + "  -->uid<--" + uid);
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        super.onLeaveChannel(stats);
        logMessage("-->leaveChannel<--");
        // The engine is destroyed on a separate thread, so the callback returns without waiting
        // for teardown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UtilLog.log("videoConnect", "onDestroy");
                RtcEngine.destroy();
            }
        }).start();
    }

    @Override
    public void onStreamPublished(String url, int error) {
        super.onStreamPublished(url, error);
        logMessage("-->onStreamUrlPublished<--" + url + " -->error code<--" + error);

    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        super.onUserJoined(uid, elapsed);
        logMessage("-->onUserJoined<--" + uid);
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        // Only the base behaviour runs; mute changes are neither logged nor posted.
        super.onUserMuteAudio(uid, muted);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        super.onUserOffline(uid, reason);
        logMessage("-->onUserOffline<--" + uid);
    }

    @Override
    public void onWarning(int warn) {
        super.onWarning(warn);
        logMessage("-->onWarning<--" + warn);
    }
}
