/*
 * Receives value-added room notifications from the native room layer (gifts, awards, likes,
 * fireworks, loudspeaker messages, and balance and level changes) and forwards most of them
 * unchanged to one RoomMsgCallback. The callback is a public field on the single instance from
 * getInstance, so whoever sets it last gets every forwarded notification, and setting it to null
 * silences them. Callbacks with no forward, the deprecated ones among them, have empty bodies and
 * drop their data.
 */
package com.brirovio.sina.libcommon.sroom;

import com.brirovio.sina.libcommon.callback.RoomMsgCallback;

import norvitec.iroom.IValueAddedProcess;

public class ValueAddedProcess implements IValueAddedProcess {

    private final static String TAG = "ValueAddedProcess";

    private static ValueAddedProcess valueAddedProcess;

    //房间综合消息回调
    public RoomMsgCallback _roomMsgCallback;


    private ValueAddedProcess() {
    }

    /**
     * Lazily creates the instance on the first call; later calls return the same object, so the
     * registered callback is kept.
     */
    public static ValueAddedProcess getInstance() {
        if (valueAddedProcess == null) {
            valueAddedProcess = new ValueAddedProcess();
        }
        return valueAddedProcess;
    }

    @Override
    public void onGiftNotifyEx(long uID, long touserid, int idxGift, String szGiftName, int amount, int userLevel, int medallevel, int
            nTotalExp, int count_down, String szUserName, String szUserNickName, byte medalflag, String
            svip_level) {
        // This shows the pattern every forwarder below follows: check the field, pass all
        // arguments in their original order, and do nothing when the field is unset.
        if (_roomMsgCallback != null){
            _roomMsgCallback.onGiftNotifyEx(uID,touserid,idxGift,szGiftName,amount,userLevel,medallevel,nTotalExp,count_down,szUserName,szUserNickName,medalflag,svip_level);
        }
    }

    @Override
    public void onGiftNotifyJson(long uID, long touserid, int idx, String szGiftName, int amount, int userLevel, int medallevel, int
            nTotalExp, int comboTune, String szUserName, String szUserNickName, byte medalflag, String
            svip_level, int giftType) {
        if (_roomMsgCallback != null){
            // This variant adds giftType, and its fifth int is comboTune instead of count_down, so
            // the two gift notices go to separate callback methods.
            _roomMsgCallback.onGiftNotifyJson(uID,touserid,idx,szGiftName,amount,userLevel,medallevel,nTotalExp,comboTune,szUserName,szUserNickName,medalflag,svip_level,giftType);
        }
    }

    @Override
    public void onAwardPropInfo(int giveType, long giveGiftId, String giveGiftName, int giveGiftCount, int
            receiveGiftId, int sizearray, Object[] objGiftInfo) {
        if (_roomMsgCallback != null){
            // sizearray and objGiftInfo are passed untouched; this class does not check that
            // sizearray matches the array length, and it does not copy the array.
            _roomMsgCallback.onAwardPropInfo(giveType,giveGiftId,giveGiftName,giveGiftCount,receiveGiftId,sizearray,objGiftInfo);
        }
    }

    /**
     * Empty body; fireworks reach the callback only through onFireWorksNotifyEx.
     */
    @Deprecated
    @Override
    public void onFireWorksNotify(long uID, String szNickName, int fwId, int mwStarLevel, long showid) {
    }

    @Override
    public void onSendLikeNotify(long fwId) {
        if (_roomMsgCallback != null){
            _roomMsgCallback.onSendLikeNotify(fwId);
        }
    }

    @Override
    public void onFireWorksNotifyEx(long alUserID, String szUserNickName, int nHotValue, int levelid, long aiRoomShowId, String szRoomName) {
        if (_roomMsgCallback != null){
            _roomMsgCallback.onFireWorksNotifyEx(alUserID,szUserNickName,nHotValue,levelid,aiRoomShowId,szRoomName);
        }
    }

    /**
     * Empty body, so the plain loudspeaker message is dropped; only onLoudSpeakerNotify_2011
     * reaches the callback.
     */
    @Override
    public void onLoudSpeakerNotify(Object objMsg) {
    }


    @Override
    public void onLoudSpeakerNotify_2011(Object objMsg) {
        if (_roomMsgCallback != null){
            _roomMsgCallback.onLoudSpeakerNotify_2011(objMsg);
        }
    }

    /**
     * The loudspeaker send result is not forwarded.
     */
    @Override
    public void onLoudSpeakerResult(byte result, String uSessionid) {
    }

    @Override
    public void onAwardPropNotify(int lBalance, long giveGiftId, String giveGiftName, int formImei, int grantCount, int sizearray, Object[] objGiftInfo) {

        if (_roomMsgCallback != null){
            _roomMsgCallback.onAwardPropNotify(lBalance,giveGiftId,giveGiftName,formImei,grantCount,sizearray,objGiftInfo);
        }
    }

    @Override
    public void onSendGiftResult(byte result, long uID, int idxGift, String szGiftName, int amount) {

        if (_roomMsgCallback != null){
            _roomMsgCallback.onSendGiftResult(result,uID,idxGift,szGiftName,amount);
        }
    }

    @Override
    public void onBigGiftNotifyEx(Object objBigGiftItem) {
        if (_roomMsgCallback != null){
            _roomMsgCallback.onBigGiftNotifyEx(objBigGiftItem);
        }
    }

    @Override
    public void onLiveShowBigGiftNotify(Object objSbBigGiftItem) {
        if (_roomMsgCallback != null){
            _roomMsgCallback.onLiveShowBigGiftNotify(objSbBigGiftItem);
        }
    }

    @Override
    public void onLiveShowMoneyChangeNotify(String szMoney) {
        // The new amount arrives as a string and is forwarded as it is, with no parsing here.
        if (_roomMsgCallback != null){
            _roomMsgCallback.onLiveShowMoneyChangeNotify(szMoney);
        }
    }

    @Override
    public void onLiveShowSuperChatMessage(Object obj) {
        if (_roomMsgCallback != null){
            _roomMsgCallback.onLiveShowSuperChatMessage(obj);
        }
    }

    @Override
    public void onLiveShowLevelExpChangeNotify(short returnCode, long userId, String nickName, int chatLevel, int chatExp, long giftExp, short returnCount) {
        if (_roomMsgCallback != null){
            _roomMsgCallback.onLiveShowLevelExpChangeNotify(returnCode,userId,nickName,chatLevel,chatExp,giftExp,returnCount);
        }
    }

    @Override
    public void onBalanceNotify(long balance) {
        if (_roomMsgCallback != null){
            // Balance values also arrive as the first argument of onAwardPropNotify and
            // onAwardPropNotifyJson, and those are forwarded separately.
            _roomMsgCallback.onBalanceNotify(balance);
        }
    }

    @Override
    public void onAwardPropNotifyJson(long mlBalance, String nickName, long toUserid, String toNickName, int awardPropID, String awardPropName, int awardPropCnt, String cureencyType, String typeLoveCount, int roomShowId) {
        if (_roomMsgCallback != null){
            // The currency type and love count arrive as strings and are forwarded unparsed,
            // together with the receiving room show id.
            _roomMsgCallback.onAwardPropNotifyJson(mlBalance,nickName,toUserid,toNickName,awardPropID,awardPropName,awardPropCnt,cureencyType,typeLoveCount,roomShowId);
        }
    }


    /**
     * @deprecated
     */
    @Deprecated
    @Override
    public void onGiftNotify(long senderId, long receiverId, int giftId,
                             String giftName, int count, int userLevel, int medoedueLevel,
                             int nTotalExp, int nCountDown) {
    }


    /**
     * @deprecated
     */
    @Deprecated
    @Override
    public void onBigGiftNotify(Object objBigGiftItem) {
    }
}
