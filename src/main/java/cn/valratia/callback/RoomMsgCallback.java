/*
 * Listener contract for room events: room and live-show state, users entering, leaving and listed,
 * chat and broadcasts, gifts and awards, microphone lists and timing, and raw media and message
 * buffers. List events such as onLiveShowUserList and onMicList pass an untyped Object[] with a
 * separate count, so implementers cast each entry to the info type they expect. Only the three
 * buffer callbacks at the end return a value to their caller.
 */
package cn.valratia.callback;

public interface RoomMsgCallback {

    void onAVSChanged(int dc, int readyCode, Object userInfoItems[]);

    void onUserGeneralInfo(long userID, int roomState);

    void onRoomStateChangedNotify(long roomid,int room_level,boolean withBG);

    void OnLiveShowOwnerLogin(long userID, byte unStatus, int code, Object result);

    void onGetLiveShowData(java.lang.String roomToken, java.lang.String ip, java.lang.String flowName, java.lang.String token, int roomUserCount);

    void onLiveShowGetVideoPushURL(java.lang.String url, byte streamType);

    void onLiveShowGetVideoPullURL(java.lang.String url, byte streamType);

    void onLiveShowGetVideoPullURLList(Object[] info, int count);


    void onLiveShowUserEnter(java.lang.Object userInfo);

    void onLiveShowUserList(Object[] userlist, int uUserCount);

    void onLiveShowRoomBroadcast(java.lang.Object[] newAdminCount, int total);

    void onLiveShowSuperChatMessage(java.lang.Object chatInfo);

    void onLiveShowLevelExpChangeNotify(short uFrom, long llExp, java.lang.String lastGiftName, int ulCount, int uTotalCount, long lCurExp, short uCurLevel);

    void onBigGiftNotifyEx(java.lang.Object bigGiftInfo);

    void onLiveShowBigGiftNotify(java.lang.Object newGiftInfo);

    void onLiveShowCommonMsgJson(int msgId, java.lang.Object result);

    void onLiveShowMoneyChangeNotify(java.lang.String result);

    void onSellerNotify(long userId, boolean userIsSeller);

    void onLiveShowIntimacyNotify(long bIntimacy);

    void onSendLikeNotify(long userID);

    void onLoudSpeakerNotify_2011(java.lang.Object loudSpeakerInfo);


    void onUserDataExList(Object[] info, short count, byte byType);

    void onConnetAborted();

    void onSendGiftResult(byte info, long toUser, int giftId, java.lang.String giftName, int giftCount);


    /**
     * Takes the same arguments, in the same order, as onGiftNotifyEx below, plus a trailing
     * ulSenderNewLevel.
     */
    void onGiftNotifyJson(long toUserId, long fromUserId, int lGiftId,String pszGiftName, int uGiftCount,int uCoinCost, int uAnonymous, int uGiftCombo, int ulContribute, String fromName, String toName, byte result, String combo_trigger,int ulSenderNewLevel);

    void onGiftNotifyEx(long toUserId, long fromUserId, int lGiftId,java.lang.String pszGiftName, int uGiftCount,int uCoinCost, int uAnonymous, int uGiftCombo, int ulContribute, java.lang.String fromName, java.lang.String toName, byte result, java.lang.String combo_trigger);

    void onFireWorksNotifyEx(long buid, java.lang.String bname, int uGiftCount, int uPrice, long gid, java.lang.String gname);

    void onUserBeOperatedNotify(long al, long aiUserId, byte _optype, java.lang.String _who);


    void onSpeakerList(java.lang.Object[] infolist, int count);

    /**
     * The mic entries arrive as untyped objects with nsize passed beside them; onMicListJson below
     * carries extra channel and speaker fields.
     */
    void onMicList(java.lang.Object micinfo[], int nsize);

    /**
     * Beyond the mic array, adds the channel size, speaker count, current speaker index and a
     * sequence value.
     */
    void onMicListJson(java.lang.Object micinfo[], int nChannelSize, int speakerCount, int wSpeakerIndex, int uMicSequece);

    void onMicTimeChanged(long userId, byte micIndex, byte timeLen);

    void onApplyMicRs(byte result);

    void onViewerApplyWatchRQ(long toapplyuid, long touserid);

    void onVipCancleWatching(long toapplyuid, long touserid);

    void onApplyWatchVipRS(long toapplyuid, long touserid, byte result, byte bycode);

    void onGiveMic(long uiSponsorID, long uiGiveToID);


    void onUserLeave(long aiUserId, byte byLeaveCode, java.lang.String userName);

    void onUserListEx(Object[] infolist, short count, byte bitmask);

    /**
     * The only list event that passes user ids as a long[] instead of an Object[]; dwSize
     * accompanies it.
     */
    void onMicOrderList(long[] userList, int dwSize);

    void onAwardPropNotify(int uCmd, long uTargetID, java.lang.String desc, int uReserve1, int uSize, int uSigTime, Object[] arrData);


    /**
     * Json form of the award notify: sender and target are given by id and name, and the other
     * fields are ints and strings.
     */
    void onAwardPropNotifyJson(long senderId, String senderName, long targetId, String targetName, int tabId, String tabContent, int reserve1, String bData, String extra);

    void onBroadCast(long broadFrom, java.lang.String broadMsg);

    void onChatMessage(byte byType, long fromUser, long toUser, java.lang.String name, java.lang.String toUserName, java.lang.String msgInfo);

    void onChangeUserLeaveState(long userId, byte onLive);

    void onManageUserResult(long manageFrom, byte byUserState, byte byOperateType, java.lang.String remoteUserName);

    void onFlower(long ulFrom, long ulTo, int ulEffect);

    void onUserHermitStateChanged(long userId, boolean isVisibal);

    void onStoreRoom(long lUID, int giftID, byte count, String msg);

    void onBeginSpeak(byte micIndex);

    /**
     * Has exactly the same parameter list as onAwardPropNotify above.
     */
    void onAwardPropInfo(int uCmd, long uTargetID, java.lang.String desc, int uReserve1, int uSize, int uSigTime, Object[] arrData);

    void onBroadCastNewID(int msg_id, String msg_json, int type);

    void onBalanceNotify(long balance);



    /**
     * Returns an int, like the other buffer callbacks; audio comes as a byte array with a start
     * offset.
     */
    int audio_data_cb(short sessionid, byte[] pMuxBuf, int offset);



    /**
     * Video data comes as an untyped object with its width and height, not as raw bytes.
     */
    int video_data_cb(short streamId, Object data, int width, int height, int offset);

    /**
     * Message payloads carry a type and a subtype, with an explicit byte length for buf.
     */
    int message_cb(short datatype, short subtype, byte[] buf, int len);

}
