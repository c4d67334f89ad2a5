/*
 * Lets the app's room session take only the kernel events it cares about, because every method is
 * a default and most are empty. An implementer overrides just the callbacks it handles. Three int
 * forms (owner login, leave state and login failure) forward to a byte twin by narrowing the int,
 * so an override of the byte form alone still hears them. Other overloads call nothing, such as
 * the two onChatMessage forms, so each one must be overridden on its own.
 */
package norvitec.iroom;

/**
 * Callbacks of the room kernel (the kernel calls the forms that take ints; a form that takes
 * bytes hears of them through its int form's default) to the app's room session (login, chat, users, common JSON messages); the two app copies of the process each override the form they take, the rest do nothing.
 */
public interface IBaseProcess {
    /**
     * An empty default returns at once, so the kernel's event is dropped without error when an
     * implementer leaves it alone.
     */
    default void OnConnetSuc() {
    }

    default void OnLiveShowOwnerLogin(long userID, byte liveShowType, int dwErrorCode, Object jsonObject) {
    }

    /**
     * The cast keeps only the low eight bits, so an errCode of 200 reaches the byte form as -56
     * and one of 300 as 44. Overriding this int form replaces the forwarding, and the byte form
     * then hears nothing unless the override calls it.
     */
    default void OnLiveShowOwnerLogin(long adminId, int errCode, int ownerId, Object exinf) {
        OnLiveShowOwnerLogin(adminId, (byte) errCode, ownerId, exinf);
    }

    default void onBlackIPList(int i, Object[] objects) {
    }

    default void onBlackList(int i, Object[] objects) {
    }

    default void onBroadCast(long broadcaster, String message) {
    }

    default void onBroadCastNewID(int BroadcastId, String extra, int senderId) {
    }

    default void onChangeUserLeaveState(long alUserID, byte abyLeaveState) {
    }

    /**
     * Same narrowing as the login form above: a state of 1 arrives as 1, and one of 255 arrives as
     * -1.
     */
    default void onChangeUserLeaveState(long userId, int state) {
        onChangeUserLeaveState(userId, (byte) state);
    }

    default void onChatMessage(byte chatType, long fromId, long toId, String fromName, String toName, Object chatMsg, String senderIP) {
    }

    /**
     * This form is independent of the seven-argument onChatMessage above. An event sent to one
     * form never reaches the other.
     */
    default void onChatMessage(byte abyChatType, long ai64From, long ai64To ,String apszMood,String apszContrl,String apszContent) {
    }

    default void onChatVerifyCode(String s) {
    }

    default void onConnetAborted() {
    }

    default void onConnetEnd() {
    }

    default void onFlower(long fromId, long toId, int floweNum) {
    }

    default void onGetLiveShowData(String s, String s1, String s2, String s3, int i) {
    }

    default void onLiveShowCommonMsgJson(int i, Object exparamJson) {
    }

    default void onLiveShowGetVideoPullURL(String s, byte b) {
    }

    default void onLiveShowGetVideoPullURLList(Object[] objects, int i) {
    }

    default void onLiveShowGetVideoPushURL(String s, byte i) {
    }

    default void onLiveShowIntimacyNotify(long l) {
    }

    default void onLiveShowRoomBroadcast(Object[] objects, int i) {
    }

    default void onLiveShowUserEnter(Object userInfoEx) {
    }

    default void onLiveShowUserList(Object[] objects, int i) {
    }

    default void onLoginFailed(byte abyLoginState, Object apLoginFailed) {
    }

    /**
     * If both forms are overridden, an int call lands only here unless this override passes it on.
     */
    default void onLoginFailed(int ulErrCode, Object extra) {
        onLoginFailed((byte) ulErrCode, extra);
    }

    default void onLoginSucc(int ulToken, int roomState, long roomId, String sysInfo, String userip, String nickName) {
    }

    default void onLoginTimeOut(int iTimeout) {
    }

    default void onLostRateRs(long roomId, int rate) {
    }

    default void onManageUserResult(long roomId, byte opType, byte pos, String strExp) {
    }

    default void onPeerNotify(long userId, int v, boolean isDown) {
    }

    default void onRoomBackGroundBmp(String s) {
    }

    default void onRoomPropertyChangedNotify(long l, String s, String s1, String s2, boolean canChat, boolean canFlower) {
    }

    default void onRoomStateChangedNotify(long roomId, int nState, boolean isOn) {
    }

    default void onSellerNotify(long anchorId, boolean betip) {
    }

    default void onUserBeOperatedNotify(long who, long adminId, byte opType, String strTips) {
    }

    default void onUserDataExList(Object[] userDataExs, short ulUserSerialFrom, byte byEnd) {
    }

    default void onUserEnter(Object extra) {
    }

    default void onUserGeneralInfo(long userId, int vipLevel) {
    }

    default void onUserHermitStateChanged(long userId, boolean bHermit) {
    }

    default void onUserInfoChanged(Object infoExJson) {
    }

    default void onUserLeave(long roomId, byte leaveType, String strExtra) {
    }

    /**
     * This form has no byEnd flag, unlike onUserDataExList and onUserListEx. None of the three
     * list callbacks calls another.
     */
    default void onUserList(Object[] userDataExs, short ulUserSerialFrom) {
    }

    default void onUserListEx(Object[] userDataExs, short ulUserSerialFrom, byte byEnd) {
    }

    default void onVisitorUserInfo(long l, String s, short i) {
    }

    default void onWeekStarNotify(long l, int i, int i1, boolean b, boolean b1) {
    }

}

