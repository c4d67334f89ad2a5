/*
 * Turns Agora RTC engine callbacks into EventBus events, mostly EventRtcNotify built with its
 * Builder, and into log lines under the "videoConnect" tag. Each override calls super first. Join,
 * leave and offline callbacks become TYPE_USER events with the uid in op. First remote frame and
 * video mute become TYPE_MEDIA, publish and unpublish become TYPE_RESULT, and volume and first
 * decode use their own event types. The remaining callbacks only log or do nothing beyond super.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.logic;

import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioVolume;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventVideoFirst;
import cn.valratia.zhiboactivity.connectmic.videolib.EventRtcNotify;

import com.brirovio.sina.libcommon.utils.UtilLog;

import io.agora.rtc.IRtcEngineEventHandler;

import org.greenrobot.eventbus.EventBus;

public class VideoRtcHandler extends IRtcEngineEventHandler {
    /**
     * Local uid given at construction; only onLeaveChannel uses it, because that callback carries
     * no uid.
     */
    private final int uid;

    public VideoRtcHandler(int uid) {
        this.uid = uid;
    }

    private void log(String msg) {
        UtilLog.log("videoConnect", msg);
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        super.onAudioVolumeIndication(speakers, totalVolume);
        // Forwards the engine's speaker array and total volume unchanged.
        EventBus.getDefault().post(new EventAudioVolume(speakers, totalVolume));
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        super.onClientRoleChanged(oldRole, newRole);
        // The new role value is carried in the user id field of a TYPE_ROLE event, with audio
        // marked enabled.
        EventRtcNotify callBack = new EventRtcNotify.Builder()
                .setType(EventRtcNotify.TYPE_ROLE)
                .setUserId(newRole)
                .setAudioEnabled(true)
                .build();
        EventBus.getDefault().post(callBack);
    }

    @Override
    public void onConnectionInterrupted() {
        super.onConnectionInterrupted();
        log("-->onConnectionInterrupted<--");
    }

    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        log("-->onConnectionLost<--");
    }

    @Override
    public void onError(int err) {
        super.onError(err);
        // Errors and warnings are only logged; no event reaches subscribers.
        log("-->onError<--" + err);
    }


    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        super.onFirstLocalVideoFrame(width, height, elapsed);
        log("-->onFirstLocalVideoFrame<--");
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        log("-->onFirstRemoteVideoDecoded<--");
        // Posts an EventVideoFirst with the remote uid once its first frame is decoded.
        EventBus.getDefault().post(new EventVideoFirst(uid));
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        super.onFirstRemoteVideoFrame(uid, width, height, elapsed);
        // The remote uid goes in op and OP_MEDIA_VIDEO in the user id field, with video enabled
        // set to false.
        EventBus.getDefault().post(new EventRtcNotify.Builder()
                .setOp(uid)
                .setType(EventRtcNotify.TYPE_MEDIA)
                .setUserId(EventRtcNotify.OP_MEDIA_VIDEO)
                .setVideoEnabled(false)
                .build());
        log("-->onFirstRemoteVideoFrame<--");
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onJoinChannelSuccess(channel, uid, elapsed);

        log("-->onJoinChannelSuccess<--" + channel + "  -->uid<--" + uid);

        // The local join posts OP_USER_ENTER with audio enabled true, while a remote onUserJoined
        // posts the same op with false, so subscribers can tell the two apart.
        EventBus.getDefault().post(new EventRtcNotify.Builder()
                .setOp(uid)
                .setType(EventRtcNotify.TYPE_USER)
                .setUserId(EventRtcNotify.OP_USER_ENTER)
                .setAudioEnabled(true)
                .build());
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        super.onLeaveChannel(stats);

        log("-->leaveChannel<--");
        // The local leave posts OP_USER_LIVE with the stored uid and audio true, while
        // onUserOffline posts the same op for a remote uid with audio false.
        EventBus.getDefault().post(new EventRtcNotify.Builder()
                .setOp(uid)
                .setType(EventRtcNotify.TYPE_USER)
                .setUserId(EventRtcNotify.OP_USER_LIVE)
                .setAudioEnabled(true)
                .build());
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onRejoinChannelSuccess(channel, uid, elapsed);
        // Rejoining only logs and posts no user event.
        log(uid + " -->RejoinChannel<--");
    }

    @Override
    public void onStreamPublished(String url, int error) {
        super.onStreamPublished(url, error);
        log("-->onStreamUrlPublished<--" + url + " -->error code<--" + error);

        // The engine's error code is passed straight through as the result code. Unpublishing
        // posts the same event type with -1.
        EventRtcNotify callBack = new EventRtcNotify.Builder()
                .setType(EventRtcNotify.TYPE_RESULT)
                .setResultCode(error)
                .build();
        EventBus.getDefault().post(callBack);
    }

    @Override
    public void onStreamUnpublished(String url) {
        super.onStreamUnpublished(url);

        log("-->onStreamUrlUnpublished<--" + url);

        EventRtcNotify callBack = new EventRtcNotify.Builder()
                .setType(EventRtcNotify.TYPE_RESULT)
                .setResultCode(-1)
                .build();
        EventBus.getDefault().post(callBack);
    }

    @Override
    public void onTranscodingUpdated() {
        super.onTranscodingUpdated();
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        super.onUserJoined(uid, elapsed);
        log("-->onUserJoined<--" + uid);

        EventBus.getDefault().post(new EventRtcNotify.Builder()
                .setOp(uid)
                .setType(EventRtcNotify.TYPE_USER)
                .setUserId(EventRtcNotify.OP_USER_ENTER)
                .setAudioEnabled(false)
                .build());
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        super.onUserMuteAudio(uid, muted);
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        super.onUserMuteVideo(uid, muted);

        // The muted flag is passed unchanged as the video-enabled value, so a muted remote video
        // gives true.
        EventBus.getDefault().post(new EventRtcNotify.Builder()
                .setOp(uid)
                .setType(EventRtcNotify.TYPE_MEDIA)
                .setUserId(EventRtcNotify.OP_MEDIA_VIDEO)
                .setVideoEnabled(muted)
                .build());
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        super.onUserOffline(uid, reason);

        log("-->unPublishedByHost<--" + uid);
        // A remote user going offline posts OP_USER_LIVE for that uid with audio false; the reason
        // code is logged nowhere and dropped.
        EventBus.getDefault().post(new EventRtcNotify.Builder()
                .setOp(uid)
                .setType(EventRtcNotify.TYPE_USER)
                .setUserId(EventRtcNotify.OP_USER_LIVE)
                .setAudioEnabled(false)
                .build());
    }

    @Override
    public void onWarning(int warn) {
        super.onWarning(warn);
        log("-->onWarning<--" + warn);
    }


}
