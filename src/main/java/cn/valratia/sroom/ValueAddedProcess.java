/*
 * Relays gift, balance, loudspeaker, lucky-prop, like and live-show notifications from the SDK's
 * value-added interface to the RoomMsgCallback set on a lazily created singleton. Most handlers
 * pass their arguments through unchanged when the callback is non-null, and some first write a log
 * line. The deprecated big-gift, fireworks and gift handlers forward nothing; the fireworks and
 * gift ones only log, while their Ex variants carry these events to the callback. For
 * loudspeakers, only the _2011 notification is relayed; the plain notification and the result
 * handler take no action.
 */
package cn.valratia.sroom;

import cn.valratia.callback.RoomMsgCallback;
import com.brirovio.sina.libcommon.utils.UtilLog;

import norvitec.iroom.IValueAddedProcess;

/**
 * <p>类说明</p>
 * 增值体系回调
 */
public class ValueAddedProcess implements IValueAddedProcess {
    /**
     * Single target for every relayed value-added event; null makes each handler skip forwarding
     * after any logging.
     */
    public RoomMsgCallback _roomMsgCallback;
    private static final String TAG = ValueAddedProcess.class.getSimpleName();

    /**
     * 单例对象
     */
    private static ValueAddedProcess valueAddedProcess = null;


    private ValueAddedProcess() {

    }


    /**
     * Creates the instance on first use and then always returns it, so the callback assigned on it
     * is shared by all callers.
     */
    public static ValueAddedProcess getInstance() {

        if (valueAddedProcess == null) {
            valueAddedProcess = new ValueAddedProcess();
        }
        return valueAddedProcess;
    }


    @Override
    public void onAwardPropNotifyJson(long Sender, String SenderName, long userids, String username, int GiftID, String giftname, int Count, String Suid, String size) {
        // The tag and message are fixed text, so none of the award values reach the log even
        // though all nine are forwarded.
        UtilLog.logInfo("Json is ",
                " JSON is ");
        if (_roomMsgCallback != null)
            _roomMsgCallback.onAwardPropNotifyJson(Sender, SenderName, userids, username, GiftID, giftname, Count, Suid, size);
    }

    /**
     * The new money amount is passed through as received.
     */
    @Override
    public void onBalanceNotify(long mlMoney) {

        if (_roomMsgCallback != null)
            _roomMsgCallback.onBalanceNotify(mlMoney);
    }


    /**
     * Deprecated and empty; big-gift events reach the callback only through onBigGiftNotifyEx.
     */
    @Override
    @Deprecated
    public void onBigGiftNotify(Object giftInfo) {


    }

    /**
     * giftInfo is passed as an untyped Object; interpreting it is left to the callback.
     */
    @Override
    public void onBigGiftNotifyEx(Object giftInfo) {

        if (_roomMsgCallback != null) {
            _roomMsgCallback.onBigGiftNotifyEx(giftInfo);
        }
    }

    /**
     * Deprecated; the event is logged but never forwarded, whereas onFireWorksNotifyEx relays it.
     */
    @Override
    @Deprecated
    public void onFireWorksNotify(long ai64UserID, String apszUserName, int aiGiftID, int aiUseCount, long ai64GainPoint) {

        UtilLog.logInfo(TAG, "烟花通知[Method]ValueAddedProcess.OnFireWorksNotify, params[ai64UserID=" + ai64UserID +
                ",apszUserName=" + apszUserName + ",aiGiftID=" + aiGiftID + ",aiUseCount=" + aiUseCount +
                ",ai64GainPoint=" + ai64GainPoint + "]");
    }

    /**
     * Adds apszExtraData to the deprecated parameters; this variant is forwarded but not logged.
     */
    @Override
    public void onFireWorksNotifyEx(long ai64UserID, String apszUserName, int aiGiftID, int aiUseCount, long ai64GainPoint, String apszExtraData) {

        if (_roomMsgCallback != null) {
            _roomMsgCallback.onFireWorksNotifyEx(ai64UserID, apszUserName, aiGiftID, aiUseCount, ai64GainPoint, apszExtraData);

        }
    }


    @Override
    @Deprecated
    public void onGiftNotify(long ai64UserFrom, long ai64UserTo, int aiGiftID, String apszGiftName, int aiUseCount, int aiPackMark, int aiPackBeginNum,
                             int aiPackUseNum, int aiRecvCount) {

        // Deprecated; logged only, with no callback call.
        UtilLog.logInfo(TAG, "礼物广播[Method]ValueAddedProcess.onGiftNotify, params[ai64UserFrom=" + ai64UserFrom +
                ",ai64UserTo=" + ai64UserTo + ",aiGiftID=" + aiGiftID + ",apszGiftName=" + apszGiftName +
                ",aiUseCount=" + aiUseCount + ",aiPackMark=" + aiPackMark + ",aiPackBeginNum=" + aiPackBeginNum +
                ",aiPackUseNum=" + aiPackUseNum + ",aiRecvCount=" + aiRecvCount + "]");

    }

    @Override
    public void onGiftNotifyEx(long ai64UserFrom, long ai64UserTo, int aiGiftID, String apszGiftName,
                               int aiUseCount, int aiPackMark, int aiPackBeginNum, int aiPackUseNum,
                               int aiRecvCount, String apszFromUserName, String apszToUserName, byte abyType, String apszFromUserGrantGrade) {
        // The log leaves out the user names, type and grade, but all thirteen values are
        // forwarded.
        UtilLog.logInfo(TAG, "礼物广播[Method]ValueAddedProcess.onGiftNotifyEx, params[ai64UserFrom=" + ai64UserFrom +
                ",ai64UserTo=" + ai64UserTo + ",aiGiftID=" + aiGiftID + ",apszGiftName=" + apszGiftName +
                ",aiUseCount=" + aiUseCount + ",aiPackMark=" + aiPackMark + ",aiPackBeginNum=" + aiPackBeginNum +
                ",aiPackUseNum=" + aiPackUseNum + ",aiRecvCount=" + aiRecvCount + "]");
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onGiftNotifyEx(ai64UserFrom, ai64UserTo, aiGiftID, apszGiftName, aiUseCount,
                    aiPackMark, aiPackBeginNum, aiPackUseNum, aiRecvCount, apszFromUserName,
                    apszToUserName, abyType, apszFromUserGrantGrade);
        }

    }


    /**
     * Only a fixed line is logged; all fourteen values, including roomid, go to the callback.
     */
    @Override
    public void onGiftNotifyJson(long ai64UserFrom, long ai64UserTo, int aiGiftID, String apszGiftName, int aiUseCount, int aiPackMark, int aiPackBeginNum, int aiPackUseNum, int aiRecvCount, String apszFromUserName, String apszToUserName, byte abyType, String apszFromUserGrantGrade, int roomid) {


        UtilLog.logInfo(TAG, "zc onGiftNotifyJson回调");
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onGiftNotifyJson(ai64UserFrom, ai64UserTo, aiGiftID, apszGiftName, aiUseCount,
                    aiPackMark, aiPackBeginNum, aiPackUseNum, aiRecvCount, apszFromUserName,
                    apszToUserName, abyType, apszFromUserGrantGrade, roomid);
        }

    }


    /**
     * Not relayed; loudspeaker messages reach the callback only through the _2011 variant.
     */
    @Override
    public void onLoudSpeakerNotify(Object loudspeakerMsg) {


    }

    /**
     * The message object is forwarded without inspection.
     */
    @Override
    public void onLoudSpeakerNotify_2011(Object loudspeakerMsg_2011) {

        if (_roomMsgCallback != null) {
            _roomMsgCallback.onLoudSpeakerNotify_2011(loudspeakerMsg_2011);
        }

    }

    /**
     * The loudspeaker result is accepted without any action.
     */
    @Override
    public void onLoudSpeakerResult(byte abyErrorNum, String macRemain) {


    }

    /**
     * The error code and gift details of the send attempt are passed through unchanged.
     */
    @Override
    public void onSendGiftResult(byte abyErrorNum, long ai64GiftID, int aiGiftCount, String apszGiftName, int aiPackBeginNum) {

        if (_roomMsgCallback != null) {
            _roomMsgCallback.onSendGiftResult(abyErrorNum, ai64GiftID, aiGiftCount, apszGiftName, aiPackBeginNum);
        }
    }


    /**
     * 点赞通知
     */
    @Override
    public void onSendLikeNotify(long aiLikeId) {
        // Logs a fixed line without the like id, then forwards it.
        UtilLog.logInfo(TAG, "onSendLikeNotify回调");
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onSendLikeNotify(aiLikeId);
        }
    }


    /**
     * 幸运道具统计
     */
    @Override
    public void onAwardPropInfo(int mwPackMark, long mdwGiftID, String mbySrc, int mwGiftPrice, int mbyType, int mbyColor, Object[] m_S_LuckyItemGiftNotifyArr) {


        // The array is concatenated directly, so the log shows its default object string rather
        // than its elements.
        UtilLog.logInfo(TAG, "幸运道具统计[Method]ValueAddedProcess.onAwardPropInfo, params[aiPackMark=" +
                mwPackMark + ",ai64UserID=" + mdwGiftID + ",apszUserName=" + mbySrc + ",aiGiftID=" + mwGiftPrice + ",aiMaxTimes=" + mbyType +
                ",aiExtraDataCount=" + mbyColor + ",apExtraDataArray=" + m_S_LuckyItemGiftNotifyArr + "]");
        if (_roomMsgCallback != null)
            _roomMsgCallback.onAwardPropInfo(mwPackMark, mdwGiftID, mbySrc, mwGiftPrice, mbyType, mbyColor,
                    m_S_LuckyItemGiftNotifyArr);

    }

    /**
     * 幸运道具通知
     */
    @Override
    public void onAwardPropNotify(int mwPackMark, long mdwGiftID, String mbySrc, int mwGiftPrice, int mbyType, int mbyColor, Object[] m_S_LuckyItemGiftNotifyArr) {

        // Logs and forwards the same seven values as onAwardPropInfo, but to onAwardPropNotify.
        UtilLog.logInfo(TAG, "幸运道具通知[Method]ValueAddedProcess.onAwardPropNotify, params[aiPackMark=" +
                mwPackMark + ",ai64UserID=" + mdwGiftID + ",apszUserName=" + mbySrc + ",aiGiftID=" + mwGiftPrice + ",aiMaxTimes=" + mbyType +
                "aiExtraDataCount=" + mbyColor + ",apExtraDataArray=" + m_S_LuckyItemGiftNotifyArr + "]");
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onAwardPropNotify(mwPackMark, mdwGiftID, mbySrc, mwGiftPrice, mbyType, mbyColor,
                    m_S_LuckyItemGiftNotifyArr);
        }

    }


    /**
     * The money info string is forwarded without parsing.
     */
    @Override
    public void onLiveShowMoneyChangeNotify(String moneyInfo) {


        if (_roomMsgCallback != null) {
            _roomMsgCallback.onLiveShowMoneyChangeNotify(moneyInfo);
        }

    }


    /**
     * The seven level and experience values are passed through unchanged and not logged.
     */
    @Override
    public void onLiveShowLevelExpChangeNotify(short mshType, long mdwUserID, String mbySrc, int mdwGiftID, int mbyType, long mdwAddPoint, short mbyIsConstantAdd) {


        if (_roomMsgCallback != null) {
            _roomMsgCallback.onLiveShowLevelExpChangeNotify(mshType, mdwUserID, mbySrc, mdwGiftID, mbyType, mdwAddPoint, mbyIsConstantAdd);
        }

    }

    /**
     * The gift message object is forwarded as an untyped Object for the callback to interpret.
     */
    @Override
    public void onLiveShowBigGiftNotify(Object giftMessage) {


        if (_roomMsgCallback != null) {
            _roomMsgCallback.onLiveShowBigGiftNotify(giftMessage);
        }


    }


    /**
     * The super-chat object goes to the callback without inspection or logging.
     */
    @Override
    public void onLiveShowSuperChatMessage(Object superChatMessage) {


        if (_roomMsgCallback != null) {
            _roomMsgCallback.onLiveShowSuperChatMessage(superChatMessage);
        }

    }
}
