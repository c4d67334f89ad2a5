/*
 * Lets the app's gift, like and notice handling take the kernel's value-added events. Every method
 * is an empty default and none forwards to another, so each event form has to be overridden on its
 * own.
 */
package norvitec.iroom;

/**
 * Callbacks of the room kernel to the app's gifts, likes and notices; the two app copies of the process each override the form they take, the rest do nothing.
 */
public interface IValueAddedProcess {
    default void onAwardPropInfo(int giveType, long giveGiftId, String giveGiftName, int giveGiftCount, int receiveGiftId, int sizearray, Object[] objGiftInfo) {
    }

    default void onAwardPropNotify(int lBalance, long giveGiftId, String giveGiftName, int formImei, int grantCount, int sizearray, Object[] objGiftInfo) {
    }

    /**
     * This form and the next one share their first nine parameter types; the next adds a trailing
     * int roomShowId. A call with nine arguments picks this form and a call with ten picks the
     * next, and an override of one never hears the other.
     */
    default void onAwardPropNotifyJson(long Sender, String SenderName, long userids, String username, int GiftID, String giftname, int Count, String Suid, String size) {
    }

    default void onAwardPropNotifyJson(long mlBalance, String nickName, long toUserid, String toNickName, int awardPropID, String awardPropName, int awardPropCnt, String cureencyType, String typeLoveCount, int roomShowId) {
    }

    default void onBalanceNotify(long balance) {
    }

    default void onBigGiftNotify(Object objBigGiftItem) {
    }

    /**
     * This method is separate from onBigGiftNotify even though both take a single Object.
     */
    default void onBigGiftNotifyEx(Object objBigGiftItem) {
    }

    default void onFireWorksNotify(long uID, String szNickName, int fwId, int mwStarLevel, long showid) {
    }

    default void onFireWorksNotifyEx(long alUserID, String szUserNickName, int nHotValue, int levelid, long aiRoomShowId, String szRoomName) {
    }

    /**
     * onGiftNotify, onGiftNotifyEx and onGiftNotifyJson grow in that order. Ex adds the sender's
     * user name, nickname, a medal flag and a level string, and Json adds giftType. A handler for
     * one of them does not hear the others.
     */
    default void onGiftNotify(long senderId, long receiverId, int giftId, String giftName, int count, int userLevel, int medoedueLevel, int nTotalExp, int nCountDown) {
    }

    default void onGiftNotifyEx(long uID, long touserid, int idxGift, String szGiftName, int amount, int userLevel, int medallevel, int nTotalExp, int count_down, String szUserName, String szUserNickName, byte medalflag, String svip_level) {
    }

    default void onGiftNotifyJson(long uID, long touserid, int idx, String szGiftName, int amount, int userLevel, int medallevel, int nTotalExp, int comboTune, String szUserName, String szUserNickName, byte medalflag, String svip_level, int giftType) {
    }

    default void onLiveShowBigGiftNotify(Object objSbBigGiftItem) {
    }

    default void onLiveShowLevelExpChangeNotify(short returnCode, long userId, String nickName, int chatLevel, int chatExp, long giftExp, short returnCount) {
    }

    default void onLiveShowMoneyChangeNotify(String szMoney) {
    }

    default void onLiveShowSuperChatMessage(Object obj) {
    }

    default void onLoudSpeakerNotify(Object objMsg) {
    }

    /**
     * This method is separate from onLoudSpeakerNotify even though both take a single Object.
     */
    default void onLoudSpeakerNotify_2011(Object objMsg) {
    }

    default void onLoudSpeakerResult(byte result, String uSessionid) {
    }

    default void onSendGiftResult(byte result, long uID, int idxGift, String szGiftName, int amount) {
    }

    default void onSendLikeNotify(long fwId) {
    }

}

