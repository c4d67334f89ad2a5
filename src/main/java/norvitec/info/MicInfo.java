/*
 * Describes one mic slot: its index, video support, audio and video configs, status, speaking time
 * and user, plus live pull and push states and two speaker references. Equality and hash code rest
 * on the index alone, so two MicInfo objects for the same slot match even when their other fields
 * differ. mState and mPushState are read and written only through methods synchronized on the
 * instance, and isOpen reads both under that one lock. isOpen depends on the numeric order of the
 * state constants.
 */
package norvitec.info;

/**
 *   * 每个麦序信息 如果有用户在麦上对用就会有一个SpeakerInfo
 */
public class MicInfo {

    //麦序状态
    public static final int STATE_PULL_SET = 1;
    public static final int STATE_PUSH_SET = 2;
    public static final int STATE_NEAD_PUSH_SET = 3;
    /**
     * isOpen counts any mState at or above this value as open, so 5 through 8 also count;
     * renumbering these constants changes isOpen.
     */
    public static final int STATE_OPEN = 4;
    public static final int STATE_PULL = 5;
    /**
     * isOpen also counts any mPushState at or above this value as open, so 7 and 8 qualify as
     * well.
     */
    public static final int STATE_PUSH = 6;
    public static final int STATE_OPEN_NOVIDEO = 7;
    public static final int STATE_OPEN_NOAUDIO = 8;
    public static final int STATE_CLOSE = 0;

    /**
     * 麦序的索引值
     */
    private byte mbyMicIndex;
    /**
     * 麦序是否支持视频
     */
    private boolean mbSupportVideo;
    /**
     * 麦序的音频配置
     */
    private AudioConfigInfo mstruAudioConfig;
    /**
     * 麦序的视频配置
     */
    private VideoConfigInfo mstruVideoConfig;
    /**
     * 后台设置的麦序状态
     */
    private short mwMicStatue;
    /**
     * 麦序中发言的时长
     */
    private byte mwMicTimeLen;
    /**
     * 麦序使用者的ID
     */
    private long mi64ManagerID;
    /**
     * 自定义的发言时间
     */
    private int mlDeltaSpeakTime;

    /**
     * 默认构造函数
     */
    public MicInfo() {
    }

    /**
     * Equality uses only the mic index, and a non-MicInfo argument is not equal.
     * hashCode also uses only the mic index, so hashed collections match by index.
     */
    @Override
    public boolean equals(Object compObj) {
        if (!(compObj instanceof MicInfo)) {
            return false;
        }
        boolean eq = (this.getMbyMicIndex() == ((MicInfo) compObj).getMbyMicIndex());

        return eq;
    }

    @Override
    public int hashCode() {
        // The byte index widens to an int, so index -1 gives hash code -1.
        return mbyMicIndex;
    }

    public byte getMbyMicIndex() {
        return mbyMicIndex;
    }

    public long getMi64ManagerID() {
        return mi64ManagerID;
    }

    public int getMlDeltaSpeakTime() {
        return mlDeltaSpeakTime;
    }

    public AudioConfigInfo getMstruAudioConfig() {
        return mstruAudioConfig;
    }

    public VideoConfigInfo getMstruVideoConfig() {
        return mstruVideoConfig;
    }

    public short getMwMicStatue() {
        return mwMicStatue;
    }

    public byte getMwMicTimeLen() {
        return mwMicTimeLen;
    }

    public boolean isMbSupportVideo() {
        return mbSupportVideo;
    }

    public void setMbSupportVideo(boolean mbSupportVideo) {
        this.mbSupportVideo = mbSupportVideo;
    }

    /**
     * Changing the index of an instance already held in a HashSet or HashMap changes its hash and
     * equality, so the collection can no longer find it.
     */
    public void setMbyMicIndex(byte mbyMicIndex) {
        this.mbyMicIndex = mbyMicIndex;
    }

    public void setMi64ManagerID(long mi64ManagerID) {
        this.mi64ManagerID = mi64ManagerID;
    }

    public void setMlDeltaSpeakTime(int mlDeltaSpeakTime) {
        this.mlDeltaSpeakTime = mlDeltaSpeakTime;
    }

    public void setMstruAudioConfig(AudioConfigInfo mstruAudioConfig) {
        this.mstruAudioConfig = mstruAudioConfig;
    }

    public void setMstruVideoConfig(VideoConfigInfo mstruVideoConfig) {
        this.mstruVideoConfig = mstruVideoConfig;
    }

    public void setMwMicStatue(short mwMicStatue) {
        this.mwMicStatue = mwMicStatue;
    }

    public void setMwMicTimeLen(byte mwMicTimeLen) {
        this.mwMicTimeLen = mwMicTimeLen;
    }

    @Override
    public String toString() {
        return "MicInfo [mbSupportVideo=" + mbSupportVideo + ", mbyMicIndex=" + mbyMicIndex + ", mi64ManagerID="
                + mi64ManagerID + ", mlDeltaSpeakTime=" + mlDeltaSpeakTime + ", mstruAudioConfig=" + mstruAudioConfig
                + ", mstruVideoConfig=" + mstruVideoConfig + ", mwMicStatue=" + mwMicStatue + ", mwMicTimeLen="
                + mwMicTimeLen + "]";
    }

    /**
     *
     * @param micIndex
     *            麦序索引
     * @param supportVideo
     *            是否支持视频
     * @param audioConfig
     *            音频配置
     * @param videoConfig
     *            视频配置
     * @param micStatue
     *            麦序状态
     * @param micTimeLen
     *            麦序使用时间
     * @param userId
     *            上麦用户
     * @param deltaSpeakTime
     *            单个用户可上麦时间
     */
    public MicInfo(byte micIndex, boolean supportVideo, AudioConfigInfo audioConfig, VideoConfigInfo videoConfig,
                   short micStatue, byte micTimeLen, long userId, int deltaSpeakTime) {
        mbyMicIndex = micIndex;
        mbSupportVideo = supportVideo;
        mstruAudioConfig = audioConfig;
        mstruVideoConfig = videoConfig;
        mwMicStatue = micStatue;
        mwMicTimeLen = micTimeLen;
        mi64ManagerID = userId;
        mlDeltaSpeakTime = deltaSpeakTime;
    }

    /**
     * Separate from mSpeaker; isVistor checks only this reference.
     */
    private SpeakerInfo NewSpeakmSpeaker;

    public SpeakerInfo getNewSpeakmSpeaker() {
        return NewSpeakmSpeaker;
    }

    public void setNewSpeakmSpeaker(SpeakerInfo newSpeakmSpeaker) {
        NewSpeakmSpeaker = newSpeakmSpeaker;
    }

    private SpeakerInfo mSpeaker;

    public SpeakerInfo getmSpeaker() {
        return mSpeaker;
    }

    public void setmSpeaker(SpeakerInfo mSpeaker) {
        this.mSpeaker = mSpeaker;
    }

    public synchronized int getState() {
        return mState;
    }

    public synchronized void setState(int mState) {
        this.mState = mState;
    }

    /**
     * Starts at 0, which equals STATE_CLOSE; mPushState also starts at 0.
     */
    private int mState;


    public synchronized int getPushState() {
        return mPushState;
    }

    public synchronized void setPushState(int mPushState) {
        this.mPushState = mPushState;
    }

    private int mPushState;

    /**
     * Either condition is enough: mState 1 (PULL_SET) with mPushState 6 (PUSH) gives true, while
     * mState 3 with mPushState 5 gives false.
     */
    public synchronized boolean isOpen() {
        return mState >= STATE_OPEN || mPushState >= STATE_PUSH;
    }

    /**
     * False when no new speaker is set; otherwise true only if that speaker is not pushing.
     */
    public synchronized boolean isVistor() {
        return NewSpeakmSpeaker != null && !NewSpeakmSpeaker.isPush();
    }

}
