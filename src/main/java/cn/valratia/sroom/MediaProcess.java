/*
 * Relays mic-list, mic-order, speaker, mic-timer and on/off-mic notifications from the room SDK's
 * IMediaProcess interface to one RoomMsgCallback held in a public field. The class is a lazily
 * created singleton: callers get it from getInstance and assign _roomMsgCallback. Forwarding
 * handlers read that field at the moment each notification arrives, so assigning, replacing or
 * clearing it takes effect on the next event. While the field is null those handlers drop the
 * event. Some notifications are only logged, and several are accepted without any action.
 */
package cn.valratia.sroom;

import cn.valratia.callback.RoomMsgCallback;
import com.brirovio.sina.libcommon.utils.UtilLog;

import norvitec.iroom.IMediaProcess;

/**
 * <p>类说明</p>
 * 媒体回调
 */
public class MediaProcess implements IMediaProcess {


    /**
     * Target for every relayed media event; it is a public field set directly by the caller after
     * getInstance, and null makes the forwarding handlers skip the call.
     */
    public RoomMsgCallback _roomMsgCallback;
    private static final String TAG = MediaProcess.class.getSimpleName();
    /**
     * 单例对象
     */
    private static MediaProcess mediaProcess = null;


    /**
     * Private so that getInstance is the only way to obtain the object that the SDK and the
     * callback owner share.
     */
    private MediaProcess() {

    }


    /**
     * Builds the instance on the first call and returns that same object afterward, so a callback
     * assigned through one caller is seen by every later caller.
     */
    public static MediaProcess getInstance() {

        if (mediaProcess == null) {
            mediaProcess = new MediaProcess();
        }
        return mediaProcess;
    }






    /**
     * 通知主播房间麦数量发生改变
     *
     * @param micCount:房间现有麦数量
     */
    @Override
    public void onMicList(Object[] userList, int micCount) {

        if (null != _roomMsgCallback) {
            _roomMsgCallback.onMicList(userList, micCount);
        }

    }


    /**
     * Passes the user list, mic count and the three extra integers through unchanged; their
     * meaning is left to the callback.
     */
    @Override
    public void onMicListJson(Object[] userList, int micCount, int des, int remain, int q) {

        if (null != _roomMsgCallback) {
            _roomMsgCallback.onMicListJson(userList, micCount, des, remain, q);
        }


    }

    /**
     * 转交给 onMicListJson 处理
     */
    @Override
    public void onMicListJson2015(Object[] userList, int micCount, int des, int remain, int q) {

        // Routed to the callback's onMicListJson because the parameter lists match, so the
        // callback cannot tell which of the two SDK notifications produced the call.
        if (null != _roomMsgCallback) {
            _roomMsgCallback.onMicListJson(userList, micCount, des, remain, q);
        }


    }


    /**
     * @param actorId
     * @param micOrder:房间当前麦序
     */
    @Override
    public void onMicOrderList(long[] actorId, int micOrder) {
        // The actor-id array and current mic order are handed over as received, with no copy or
        // check.
        if (null != _roomMsgCallback) {
            _roomMsgCallback.onMicOrderList(actorId, micOrder);
        }

    }


    /**
     * @param userList  房间实时发言人列表
     * @param speakCount 发言人数量
     */
    @Override
    public void onSpeakerList(Object[] userList, int speakCount) {
        if (null != _roomMsgCallback) {
            _roomMsgCallback.onSpeakerList(userList, speakCount);
        }
    }


    /**
     * 麦倒计时：剩余时间，配置时间，超时时间
     */
    @Override
    public void onMicTimeChanged(long micRemainTime, byte micConfigTime,
                                 byte glMicOverTime) {

        // The configuration and over-time values arrive as bytes and are passed on as bytes, so
        // the callback sees the raw signed values.
        if (null != _roomMsgCallback) {
            _roomMsgCallback.onMicTimeChanged(micRemainTime, micConfigTime, glMicOverTime);
        }

    }


    /**
     * 主播上麦或下麦状态
     */
    @Override
    public void onAVSChanged(int mbyAVSType, int mbyState, Object[] micList) {

        if (null != _roomMsgCallback) {
            _roomMsgCallback.onAVSChanged(mbyAVSType, mbyState, micList);
        }
    }


    /**
     * Voice-chat request, response, stop and voice-state events are accepted to satisfy the
     * interface but reach no callback.
     */
    @Override
    public void onVoiceChatRQ(long aiUserID) {

    }

    @Override
    public void onVoiceChatRS(byte abyRes, long aiUserID, long aiDestUserID) {

    }

    @Override
    public void onVoiceChatStop(long aiUserID) {

    }

    @Override
    public void onUserVocieStateChanged(long aiUserID, byte abyState) {

    }

    @Override
    public void onViewerApplyWatchRQ(long ai64UserID, long ai64DestUserID) {
        if (_roomMsgCallback != null)
            _roomMsgCallback.onViewerApplyWatchRQ(ai64UserID, ai64DestUserID);
    }

    @Override
    public void onApplyWatchVipRS(long ai64UserID, long ai64DestUserID,
                                  byte abyIndex, byte abyRes) {
        // Logging runs before the null check, so the entry is written even when no callback is
        // set.
        UtilLog.logInfo(TAG, "zc 2015.8.15onApplyWatchVipRS回调，ai64UserID:"
                + ai64UserID + ",ai64DestUserID:" + ai64DestUserID
                + ",abyIndex:" + abyIndex + ",abyRes:" + abyRes);
        if (_roomMsgCallback != null)
            _roomMsgCallback.onApplyWatchVipRS(ai64UserID, ai64DestUserID,
                    abyIndex, abyRes);
    }

    @Override
    public void onBeginSpeak(byte flag) {

        if (_roomMsgCallback != null)
            _roomMsgCallback.onBeginSpeak(flag);
    }


    @Override
    public void onApplyMicRs(byte _mbyResult) {

        if (_roomMsgCallback != null)
            _roomMsgCallback.onApplyMicRs(_mbyResult);
    }


    @Override
    public void onVipCancleWatching(long ai64UserID, long ai64DestUserID) {

        if (_roomMsgCallback != null)
            _roomMsgCallback.onVipCancleWatching(ai64UserID, ai64DestUserID);
    }

    @Override
    public void onGiveMic(long ai64ManagerID, long ai64DestUserID) {
        // The log line is written whether or not a callback is set; only the forwarding depends on
        // the field.
        UtilLog.logInfo(TAG, "递麦通知[Method]MediaProcess.onGiveMic, params[ai64ManagerID=" + ai64ManagerID + ",ai64DestUserID=" + ai64DestUserID);
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onGiveMic(ai64ManagerID, ai64DestUserID);
        }
    }

    /**
     * Operator and insert-mic notifications are accepted but not relayed.
     */
    @Override
    public void onVipActorOperateID(long ai64ManagerID, byte abyIndex, byte u8OperateType) {

    }

    @Override
    public void onInsertMicNotify(long ai64ManagerID, long ai64DestUserID,
                                  byte abyIndex) {

    }

    @Override
    public void onManageMicStateNotify(long ai64ManagerID, byte abyIndex, byte abyOpType, boolean abState) {
        // Mic-management notifications from a manager are only logged; the room callback never
        // receives them.
        UtilLog.logInfo(TAG, "管理员管麦通知[Method]MediaProcess.onManageMicStateNotify, params[ai64ManagerID=" + ai64ManagerID + ",abyIndex=" + abyIndex + ",abyOpType=" + abyOpType + ",abState=" + abState + "]");
    }

    /**
     * The destination user's state response is accepted without any action.
     */
    @Override
    public void onUserStateRS(long aiDestUserID,int mbyIsReceiverOnline) {

    }

}
