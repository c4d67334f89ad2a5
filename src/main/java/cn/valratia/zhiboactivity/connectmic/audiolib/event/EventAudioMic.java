/*
 * Describes one mic-seat command as a mutable event built with chained calls. Each builder method
 * sets opType to the category a receiver branches on and, for seat-user commands, sets
 * micUserAction plus the fields that action uses (userId, micIndex, forced, locked, allClosed).
 * Builders only overwrite the fields they touch, so reusing one instance for a second command
 * keeps values from the first. A fresh instance has opType 0, which matches none of the OP_TYPE_*
 * constants.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.event;

public class EventAudioMic {

    /**
     * 麦位用户操作类型
     */
    public static final int MIC_USER_ON = 0;
    public static final int MIC_USER_OFF = 1;
    public static final int MIC_USER_CLEAR = 2;
    public static final int MIC_USER_MUTE = 3;
    public static final int MIC_USER_CLOSE = 4;
    public static final int MIC_USER_CLOSE_ALL = 5;
    public static final int MIC_USER_REMOVE = 6;


    /**
     * Values for opType; each one decides which getters carry meaning for the receiver.
     */
    public static final int OP_TYPE_MIC_USER = 1;
    public static final int OP_TYPE_MIC_CONNECT_TYPE = 2;
    public static final int OP_TYPE_MIC_COUNT = 3;
    public static final int OP_TYPE_MIC_ONMIC_TYPE = 4;


    /**
     * 麦位用户操作类型
     */
    int micUserAction;

    /**
     * 是否禁言
     */
    boolean muted;

    /**
     * 是否锁定
     */
    boolean locked;

    /**
     * 麦位ID
     */
    int micIndex;

    /**
     * 操作的用户ID
     */
    long userId;

    /**
     * 是否强制下麦
     */
    boolean forced;


    /**
     * 设置麦位信息
     */
    int connectType = 11;
    /**
     * Defaults that hold until setConnectType, requestConnectType, setOnMicType or
     * requestOnMicType change them.
     */
    int onMicType = 1;
    int opType;

    /**
     * 关麦操作
     */
    boolean allClosed;


    public EventAudioMic() {

    }

    public int getOnMicType() {
        return onMicType;
    }

    public EventAudioMic setOnMicType(int onMicType) {
        this.onMicType = onMicType;
        return this;
    }

    public EventAudioMic setConnectType(int connectType) {
        this.connectType = connectType;
        return this;
    }

    public int getConnectType() {
        return connectType;
    }


    /**
     * Only allClosed is set for MIC_USER_CLOSE_ALL; userId and micIndex keep whatever earlier
     * calls left in them.
     */
    public EventAudioMic closeAll(boolean closed) {
        allClosed = closed;
        opType = OP_TYPE_MIC_USER;
        micUserAction = MIC_USER_CLOSE_ALL;
        return this;
    }

    public int getOpType() {
        return opType;
    }

    /**
     * @param micType 连麦类型
     */
    public EventAudioMic requestConnectType(int micType) {
        // Sets the category and connectType in one step, while setConnectType changes connectType
        // without touching opType.
        opType = OP_TYPE_MIC_COUNT;
        connectType = micType;
        return this;
    }

    public EventAudioMic requestOnMicType(boolean onMic) {
        opType = OP_TYPE_MIC_ONMIC_TYPE;
        // true maps to 2 and false to 1, the same 1 used as the field default.
        onMicType = onMic ? 2 : 1;
        return this;
    }

    public EventAudioMic closeUser(long userid, int micId, boolean close) {
        micIndex = micId;
        forced = close;
        userId = userid;

        opType = OP_TYPE_MIC_USER;
        micUserAction = MIC_USER_CLOSE;
        return this;

    }

    /**
     * 清空麦位
     */
    public EventAudioMic clearMic() {
        opType = OP_TYPE_MIC_USER;
        micUserAction = MIC_USER_CLEAR;
        return this;
    }

    /**
     * mute and unmute share OP_TYPE_MIC_CONNECT_TYPE and differ only in muted; micUserAction is
     * left as it was.
     */
    public EventAudioMic unmute() {
        opType = OP_TYPE_MIC_CONNECT_TYPE;
        muted = false;
        return this;
    }

    public EventAudioMic mute() {
        opType = OP_TYPE_MIC_CONNECT_TYPE;
        muted = true;
        return this;
    }

    /**
     * Sets only userId; no seat index is taken here, unlike offUser, so micIndex keeps its
     * previous value.
     */
    public EventAudioMic onUser(long userid) {
        this.userId = userid;
        micUserAction = MIC_USER_ON;
        opType = OP_TYPE_MIC_USER;
        return this;
    }

    public EventAudioMic offUser(long userid, int micId) {
        this.userId = userid;
        this.micIndex = micId;
        micUserAction = MIC_USER_OFF;
        opType = OP_TYPE_MIC_USER;
        return this;
    }

    public EventAudioMic removeUser(long userid) {
        this.userId = userid;
        opType = OP_TYPE_MIC_USER;
        micUserAction = MIC_USER_REMOVE;
        return this;
    }

    /**
     * The lock flag goes into locked, not muted; isMuted reads the muted field, which only mute
     * and unmute change.
     */
    public EventAudioMic muteUser(long userid, int micId, boolean lock) {
        micIndex = micId;
        locked = lock;
        userId = userid;
        opType = OP_TYPE_MIC_USER;

        micUserAction = MIC_USER_MUTE;
        return this;
    }

    public int getMicIndex() {
        return micIndex;
    }


    /**
     * 是否是所有的用户都下麦了
     */
    public boolean isAllClosed() {
        return allClosed;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getMicUserAction() {
        return micUserAction;
    }

    public boolean isForced() {
        return forced;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isMuted() {
        return muted;
    }
}
