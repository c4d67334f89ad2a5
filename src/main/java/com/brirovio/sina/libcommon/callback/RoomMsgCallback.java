/*
 * A callback interface for room events, every one given as plain values: ids as long or short,
 * names and JSON as strings, and lists as untyped Object arrays with a separate count.
 * Implementations cast the Object values to their concrete types, and only the audio, video and
 * message callbacks return an int to the caller.
 */
package com.brirovio.sina.libcommon.callback;

public interface RoomMsgCallback {
    int audio_data_cb(short unitIndex, byte[] audioData, int time);

    /**
     * The frame arrives as an untyped Object together with its size, width and height, so the
     * implementation decides by cast how to read it.
     */
    int video_data_cb(short unitIndex, Object yuvData, int size, int Width, int Height);

    /**
     * The byte length comes separately from the array, and it bounds the part of the array that
     * holds the message.
     */
    int message_cb(short i, short type, byte[] json, int len);

    void onApplyWatchVipRS(long l, long l1, byte b, byte b1);

    void onViewerApplyWatchRQ(long l, long l1);

    void onAwardPropInfo(int mainNum, long propID, String srcName, int awardtype, int awardnum, int mutiplenum, Object[] list);

    void onAwardPropNotify(int mainNum, long propID, String srcName, int awardtype, int awardnum, int mutiplenum, Object[] list);

    /**
     * Carries the event both as separate fields and as JSON text with its length.
     */
    void onAwardPropNotifyJson(long giftuserid, String giftusername, long anchoruserid, String anchorusername, int nPropID, String szPropName, int num, String szPackMark, String szJson, int len);

    void onBroadCast(long i, String JSON);

    void onBroadCastNewID(int i, String JSON, int index);

    void onLiveShowGetVideoPullURL(String url, byte len);

    void onGetLiveShowData(String appname, String live, String srcUrl, String liveUrl, int len);

    void onLiveShowGetVideoPushURL(String url, byte len);

    /**
     * The URLs come as an Object array with a separate count, so each element needs a cast.
     */
    void onLiveShowGetVideoPullURLList(Object[] urls, int len);

    void onLiveShowUserEnter(Object userinfo);

    void onLiveShowCommonMsgJson(int msgType, Object msg);

    void onChatMessage(byte rank, long srcId, long destId, String srcName, String destName, Object message, String tohtml);

    void onFlower(long srcId, long destId, int total);

    void onBalanceNotify(long balance);

    void onBigGiftNotifyEx(Object giftInfo);

    void onFireWorksNotifyEx(long userId, String userName, int propId, int count, long destId, String destName);

    void onUserHermitStateChanged(long userId, boolean isHermit);

    void onConnetAborted();

    void onUserLeave(long nUserID, byte cause, String reason);

    void onSellerNotify(long nResult, boolean bSeller);

    void onSendGiftResult(byte sendGiftType, long nResult, int result, String szJson, int len);

    void onGiftNotifyEx(long userFromID, long userToID, int propkindID, String szPropName, int giftCount, int stackFeature, int propID, int fromTimes, int giftIsDick, String srcImage, String destval, byte specialEffectFeature, String selfDefine_url);

    void onGiftNotifyJson(long userFromID, long userToID, int propkindID, String szPropName, int giftCount, int stackFeature, int propID, int fromTimes, int giftIsDick, String srcImage, String destval, byte specialEffectFeature, String selfDefine_url, int num);

    /**
     * Messages arrive as an Object array whose count is given by len.
     */
    void onLiveShowRoomBroadcast(Object[] msgs, int len);

    void onLiveShowIntimacyNotify(long level);

    void onLiveShowMoneyChangeNotify(String totalmoney);

    void onLiveShowLevelExpChangeNotify(short usertype, long userId, String nickname, int base_exp, int level, long remain_exp, short promotion_flag);

    void onStoreRoom(long userId, int Roomid, byte bRoomIndex, String szPackMark);

    void onSpeakerList(Object[] list, int len);

    void onLiveShowBigGiftNotify(Object userFrom);

    void onRoomStateChangedNotify(long RoomId, int state, boolean isAnchor);

    void onUserBeOperatedNotify(long userAI, long operatId, byte type, String destribution);

    void onSendLikeNotify(long count);

    void onLoudSpeakerNotify_2011(Object propInfoList);

    void onApplyMicRs(byte bResult);

    void onBeginSpeak(byte bUnit);

    void onLiveShowUserList(Object[] userInfolist, int len);

    /**
     * The list's size comes as a short count, together with a byte unit value.
     */
    void onUserListEx(Object[] userInfolist, short num, byte unit);

    void onUserGeneralInfo(long userId, int count);

    void onUserDataExList(Object[] userInfolist, short Len, byte len);

    void onMicList(Object[] userInfolist, int len);

    /**
     * Besides the list and its count, this passes an index, a play mode and the current mic index
     * as ints.
     */
    void onMicListJson(Object[] userInfolist, int len, int index, int playmicmode, int curmicindex);

    void onChangeUserLeaveState(long userId, int mode);

    /**
     * The order arrives as a long array with a separate count.
     */
    void onMicOrderList(long[] micorderlidt, int count);

    void onMicTimeChanged(long microderuserid, byte micorderindex, byte microdertime);

    void onGiveMic(long oldfd, long newfd);

    void onManageUserResult(long userAI, byte bType, byte byResult, String szDescription);

    void onVipCancleWatching(long LAnchorId, long LTimeStamp);

    void onAVSChanged(int num, int unitIndex, Object[] ulist);

    void onLiveShowSuperChatMessage(Object list);

    /**
     * The reason comes as an untyped Object beside the room id, owner id and status.
     */
    void OnLiveShowOwnerLogin(long RoomId, int ownerid, int status, Object reason);

}
