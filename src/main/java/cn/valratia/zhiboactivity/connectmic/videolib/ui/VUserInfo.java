/*
 * Holds the state of one user in a mic session: id, name, avatar time and flag, audio and video
 * flags, speaking and pending flags, a tag, and the view that renders the user's video. Some
 * fields are public and others private with accessors, so callers may use either direct access or
 * getters. copyFrom and the copy constructor duplicate the state field by field, and both share
 * the same video view reference.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.ui;

import cn.valratia.zhiboactivity.connectmic.videolib.UserVideoView;

import com.brirovio.sina.libcommon.utils.BitmapUtil;

public class VUserInfo {


    /**
     * 用户头像地址Url
     */
    public String getAvatarUrl() {

        // Builds the avatar URL from the avatar time and flag instead of storing a URL.
        return BitmapUtil.getSmallImageUrl(avatarTime, flag);
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public long getAvatarTime() {
        return avatarTime;
    }

    public void setVideoView(UserVideoView videoView) {
        this.videoView = videoView;
    }

    public UserVideoView getVideoView() {
        return videoView;
    }

    public boolean isVideoOn() {
        return videoOn;
    }

    public boolean isAudioOn() {
        return audioOn;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setAudioOn(boolean audioOn) {
        this.audioOn = audioOn;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Returns true only when the value changes. False to true gives true, and true to true gives
     * false, so callers can act only on a change.
     */
    public boolean updateSpeaking(boolean speaking) {
        boolean changed = this.speaking != speaking;
        this.speaking = speaking;
        return changed;
    }

    public void setAvatarTime(long avatarTime) {
        this.avatarTime = avatarTime;
    }

    /**
     * Copies every field except lastActiveTime, unlike the copy constructor. The video view is
     * shared, not duplicated.
     */
    public void copyFrom(VUserInfo info) {
        this.userId = info.userId;
        this.videoOn = info.videoOn;
        this.userName = info.userName;
        this.audioOn = info.audioOn;
        this.avatarTime = info.avatarTime;
        this.flag = info.flag;
        this.tag = info.tag;
        this.videoView = info.videoView;
        this.speaking = info.speaking;
        this.pending = info.pending;
    }

    public int userId;
    private long lastActiveTime;
    private long avatarTime;
    public String userName;
    public int flag;

    public UserVideoView videoView;

    public boolean videoOn;
    /**
     * Starts as "0" for new instances; copies take the source's tag.
     */
    public String tag = "0";

    public VUserInfo(int userId, String userName, long avatarTm, int flag, boolean audioOn, boolean videoOn) {
        this.userId = userId;
        this.userName = userName;
        this.avatarTime = avatarTm;
        this.audioOn = audioOn;
        this.videoOn = videoOn;
        this.flag = flag;
    }


    private boolean speaking;
    public boolean audioOn;
    private boolean pending;

    public VUserInfo(VUserInfo userInfo) {
        // A null source leaves a blank instance: id and times 0, flags false, name and view null,
        // and tag "0".
        if (userInfo == null) return;
        this.lastActiveTime = userInfo.lastActiveTime;
        this.userId = userInfo.userId;
        this.videoOn = userInfo.videoOn;
        this.userName = userInfo.userName;
        this.audioOn = userInfo.audioOn;
        this.avatarTime = userInfo.avatarTime;
        this.flag = userInfo.flag;
        this.tag = userInfo.tag;
        this.videoView = userInfo.videoView;
        this.speaking = userInfo.speaking;
        this.pending = userInfo.pending;
    }
}
