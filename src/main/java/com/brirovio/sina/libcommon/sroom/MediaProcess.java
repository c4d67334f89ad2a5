/*
 * Relays microphone, speaker and viewing-request callbacks from the IMediaProcess interface to the
 * public _roomMsgCallback, one method per event. Each method checks the callback for null at call
 * time, so events are dropped while it is unset. Several notifications, including the voice-chat
 * and user-state ones, are accepted and ignored. A single instance comes from getInstance.
 */
package com.brirovio.sina.libcommon.sroom;

import com.brirovio.sina.libcommon.callback.RoomMsgCallback;

import norvitec.iroom.IMediaProcess;

public class MediaProcess implements IMediaProcess {
    private static final String TAG = "MediaProcess";
    private static MediaProcess mediaProcess = null;
    /**
     * Set directly by callers, since nothing in this class assigns it; until then every forwarding
     * method does nothing.
     */
    public RoomMsgCallback _roomMsgCallback;

    public void onInsertMicNotify(long l, long l1, byte b) {

    }

    /**
     * Creates the instance on the first call and returns the same one afterwards; the constructor
     * is private, so this is the only way to obtain it.
     */
    public static MediaProcess getInstance() {
        if (null == mediaProcess) {
            mediaProcess = new MediaProcess();
        }
        return mediaProcess;
    }

    private MediaProcess() {
    }

    @Override
    public void onApplyMicRs(byte code) {
        // The result code byte is forwarded as received and is not interpreted here.
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onApplyMicRs(code);
        }
    }

    @Override
    public void onBeginSpeak(byte b) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onBeginSpeak(b);
        }
    }

    /**
     * Mic state changes are accepted here and not forwarded to the room callback.
     */
    public void onManageMicStateNotify(long sourceUserId, byte newState, byte reasonCode, boolean exInfo) {

    }

    @Override
    public void onGiveMic(long adminId, long userSerial) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onGiveMic(adminId, userSerial);
        }
    }

    @Override
    public void onSpeakerList(Object[] speakers, int ulSpeakerNumber) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onSpeakerList(speakers, ulSpeakerNumber);
        }
    }

    @Override
    public void onVipActorOperateID(long l, byte b, byte b1) {

    }

    @Override
    public void onMicList(Object[] localMicUserArray, int ulMic) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onMicList(localMicUserArray, ulMic);
        }
    }

    @Override
    public void onMicListJson(Object[] localMicUsers, int userIdFrom, int havingNum, int micAbility, int flowerEffect) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onMicListJson(localMicUsers, userIdFrom, havingNum, micAbility, flowerEffect);
        }
    }

    @Override
    public void onMicListJson2015(Object[] localMicUsers, int userIdFrom, int havingNum, int micAbility, int flowerEffect) {
        if (_roomMsgCallback != null) {
            // The 2015 variant is forwarded to the same onMicListJson callback as the plain one,
            // so the receiver cannot tell which of the two arrived.
            _roomMsgCallback.onMicListJson(localMicUsers, userIdFrom, havingNum, micAbility, flowerEffect);
        }

    }

    @Override
    public void onMicOrderList(long[] user, int number) {
        if(_roomMsgCallback != null) {
            _roomMsgCallback.onMicOrderList(user,number);
        }

    }

    @Override
    public void onMicTimeChanged(long userId, byte flag, byte remain) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onMicTimeChanged(userId, flag, remain);
        }
    }

    @Override
    public void onViewerApplyWatchRQ(long code, long from) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onViewerApplyWatchRQ(code, from);
        }
    }

    public void onUserVocieStateChanged(long mediaConnId, byte userVoiceState) {

    }

    @Override
    public void onApplyWatchVipRS(long to, long from, byte rs, byte flag) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onApplyWatchVipRS(to, from, rs, flag);
        }
    }

    @Override
    public void onAVSChanged(int reasonCode, int reserved, Object[] extra) {
        // The extra array, reasonCode and reserved are passed on as received, without being
        // interpreted.
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onAVSChanged(reasonCode, reserved, extra);
        }
    }

    @Override
    public void onVipCancleWatching(long code, long from) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onVipCancleWatching(code, from);
        }

    }

    /**
     * This and the voice-chat request, stop and response events below are accepted and ignored
     * without touching the callback.
     */
    @Override
    public void onUserStateRS(long userId, int state) {

    }

    @Override
    public void onVoiceChatRQ(long userId) {

    }

    @Override
    public void onVoiceChatStop(long voiceRq) {

    }

    @Override
    public void onVoiceChatRS(byte ack, long voiceToken, long channelNo) {

    }
}
