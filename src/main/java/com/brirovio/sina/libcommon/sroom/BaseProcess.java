/*
 * Receives room-connection callbacks through the IBaseProcess interface and relays them. Many room
 * events are forwarded unchanged to the public _roomMsgCallback, the login outcomes go to
 * _userLoginRoomCallback, and connection changes are posted as ConnectState events on the default
 * EventBus. A single instance comes from getInstance. Callers assign the two callback fields
 * directly, and a field that is null when an event arrives simply misses it. onLoginSucc also
 * writes the token and the chat and flower permissions, decoded from room state bits, into the
 * current user's room info before it notifies the login callback.
 */
package com.brirovio.sina.libcommon.sroom;

import com.brirovio.sina.libcommon.callback.RoomMsgCallback;
import com.brirovio.sina.libcommon.callback.UserLoginRoomCallback;
import com.brirovio.sina.libcommon.internatianal.ConnectState;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.UtilLog;

import org.greenrobot.eventbus.EventBus;

import norvitec.iroom.IBaseProcess;

public class BaseProcess implements IBaseProcess {
    private static final String TAG = "BaseProcess";
    /**
     * Created lazily by getInstance and never reset here; the constructor is private, so this is
     * the only instance.
     */
    private static BaseProcess baseProcess = null;
    /**
     * Each forwarding method checks this field for null at call time, so events that arrive while
     * it is unset are dropped.
     */
    public RoomMsgCallback _roomMsgCallback;
    /**
     * Receives only the login outcome events: failure, success and timeout.
     */
    public UserLoginRoomCallback _userLoginRoomCallback;
    /**
     * Decodes one permission bit from the room state. Index 0 tests bit 0x02 (chat), index 1 tests
     * bit 0x01 (flower), and any other index returns false. A roomState of 3 makes both true, 2
     * gives only chat, 1 gives only flower, and 0 gives neither.
     */
    private static boolean getRoomState(int roomState, int index) {
        int nState = 0;
        switch (index) {
            case 0: {
                // RoomCanChat
                nState = roomState & 0x02;
            }
            break;
            case 1: {
                // RoomCanFlower
                nState = roomState & 0x01;
            }
            break;

            default: {
            }
            break;
        }

        return (nState != 0);
    }
    public void OnLiveShowOwnerLogin(long adminId, int errCode, int ownerId, Object exinf) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.OnLiveShowOwnerLogin(adminId, errCode, ownerId, exinf);
        }
    }
    /**
     * Posts a connected ConnectState on the default EventBus without touching either callback, so
     * subscribers learn of the connection even when no room callback is set.
     */
    public void OnConnetSuc() {
        EventBus.getDefault().post(new ConnectState(true));
    }

    public void onBlackIPList(int i, Object[] objects) {

    }

    public void onBlackList(int i, Object[] objects) {

    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot build two
     * instances.
     */
    public synchronized static BaseProcess getInstance() {
        if (null == baseProcess) {
            baseProcess = new BaseProcess();
        }
        return baseProcess;
    }

    private BaseProcess() {
    }

    /**
     * Like the other forwarding methods, this passes its arguments through unchanged and does
     * nothing when no room callback is assigned.
     */
    @Override
    public void onBroadCast(long broadcaster, final String message) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onBroadCast(broadcaster, message);
        }

    }

    @Override
    public void onBroadCastNewID(int BroadcastId, String extra, int senderId) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onBroadCastNewID(BroadcastId, extra, senderId);
        }

    }

    @Override
    public void onChangeUserLeaveState(long userId, int state) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onChangeUserLeaveState(userId, state);
        }
    }

    @Override
    public void onChatMessage(byte chatType, long fromId, long toId,
                              String fromName, String toName, Object chatMsg, String senderIP) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onChatMessage(chatType, fromId, toId, fromName,
                    toName, chatMsg, senderIP);
        }

    }

    public void onChatVerifyCode(String s) {

    }

    @Override
    public void onConnetAborted() {
        // The log line and the callback run only when a room callback exists, but the disconnected
        // ConnectState is posted in every case, after the callback has run.
        if (_roomMsgCallback != null) {
            UtilLog.log("proxy", "connect abort");
            _roomMsgCallback.onConnetAborted();
        }
        EventBus.getDefault().post(new ConnectState(false));
    }

    @Override
    public void onConnetEnd() {
        // Unlike an aborted connection, a normal end reaches only EventBus subscribers, not the
        // room callback.
        EventBus.getDefault().post(new ConnectState(false));
    }

    @Override
    public void onFlower(long fromId, long toId, int floweNum) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onFlower(fromId, toId, floweNum);
        }

    }

    @Override
    public void onGetLiveShowData(String s, String s1, String s2, String s3, int i) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onGetLiveShowData(s, s1, s2, s3, i);
        }
    }

    @Override
    public void onLiveShowCommonMsgJson(int i, Object exparamJson) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onLiveShowCommonMsgJson(i, exparamJson);
        }
    }

    public void onLiveShowGetVideoPullURL(String s, byte b) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onLiveShowGetVideoPullURL(s, b);
        }
    }

    public void onLiveShowGetVideoPullURLList(Object[] objects, int i) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onLiveShowGetVideoPullURLList(objects, i);
        }
    }

    public void onLiveShowGetVideoPushURL(String s, byte i) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onLiveShowGetVideoPushURL(s, i);
        }
    }

    @Override
    public void onLiveShowIntimacyNotify(long l) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onLiveShowIntimacyNotify(l);
        }
    }

    public void onLiveShowRoomBroadcast(Object[] objects, int i) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onLiveShowRoomBroadcast(objects, i);
        }
    }

    @Override
    public void onLiveShowUserEnter(Object userInfoEx) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onLiveShowUserEnter(userInfoEx);
        }
    }

    @Override
    public void onLiveShowUserList(Object[] objects, int i) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onLiveShowUserList(objects, i);
        }
    }

    @Override
    public void onLoginFailed(int ulErrCode, Object extra) {
        // A login failure goes straight to the login callback and leaves the room info untouched.
        if (null != _userLoginRoomCallback) {
            _userLoginRoomCallback.onLoginFailed(ulErrCode, extra);
        }
    }

    @Override
    public void onLoginSucc(int ulToken, int roomState, long roomId,
                            String sysInfo, String userip, String nickName) {
        // With no room info on the current user, the event is dropped and the login callback is
        // not told. Otherwise the token and the chat and flower flags are stored first, so the
        // listener sees them in onLoginSucc; for roomState 2, chat is allowed and flower is not.
        // roomId, sysInfo, userip and nickName are not used.
        if (AppKernelManager.currentUser.getInfoRoom() == null) {
            return;
        }
        if (AppKernelManager.currentUser.getInfoRoom() != null) {
            AppKernelManager.currentUser.getInfoRoom().setUlToken(ulToken);
            AppKernelManager.currentUser.getInfoRoom().setRoomCanChat(getRoomState(roomState, 0));
            AppKernelManager.currentUser.getInfoRoom().setRoomCanFlower(getRoomState(roomState, 1));
            if (null != _userLoginRoomCallback) {
                _userLoginRoomCallback.onLoginSucc();

            }
        }
    }

    @Override
    public void onLoginTimeOut(int iTimeout) {
        // Passes the timeout value to the login callback only.
        if (null != _userLoginRoomCallback) {
            _userLoginRoomCallback.onLoginTimeOut(iTimeout);
        }
    }

    @Override
    public void onLostRateRs(long roomId, int rate) {

    }

    public void onManageUserResult(long roomId, byte opType, byte pos, String strExp) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onManageUserResult(roomId, opType, pos, strExp);
        }
    }

    @Override
    @Deprecated
    public void onPeerNotify(long userId, int v, boolean isDown) {

    }

    @Override
    public void onRoomBackGroundBmp(String s) {

    }

    /**
     * Property changes, including canChat and canFlower, are not written to the stored room info;
     * only onLoginSucc sets those flags.
     */
    @Override
    public void onRoomPropertyChangedNotify(long l, String s, String s1, String s2, boolean canChat, boolean canFlower) {

    }

    @Override
    public void onRoomStateChangedNotify(long roomId, int nState, boolean isOn) {
        // The raw state number and the on/off flag are passed through; they are not decoded with
        // getRoomState here.
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onRoomStateChangedNotify(roomId, nState, isOn);
        }

    }

    public void onSellerNotify(long anchorId, boolean betip) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onSellerNotify(anchorId, betip);
        }
    }

    @Override
    public void onUserBeOperatedNotify(long who, long adminId, byte opType, String strTips) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onUserBeOperatedNotify(who, adminId, opType,
                    strTips);
        }
    }

    @Override
    public void onUserDataExList(Object[] userDataExs, short ulUserSerialFrom, byte byEnd) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onUserDataExList(userDataExs, ulUserSerialFrom, byEnd);
        }
    }

    @Override
    @Deprecated
    public void onUserEnter(Object extra) {

    }

    @Override
    public void onUserGeneralInfo(long userId, int vipLevel) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onUserGeneralInfo(userId, vipLevel);
        }
    }

    @Override
    public void onUserHermitStateChanged(long userId, boolean bHermit) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onUserHermitStateChanged(userId, bHermit);
        }
    }

    @Override
    public void onUserInfoChanged(Object infoExJson) {

    }

    @Override
    public void onUserLeave(long roomId, byte leaveType, String strExtra) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onUserLeave(roomId, leaveType, strExtra);
        }
    }

    @Override
    @Deprecated
    public void onUserList(Object[] userDataExs, short ulUserSerialFrom) {

    }

    @Override
    public void onUserListEx(Object[] userDataExs, short ulUserSerialFrom, byte byEnd) {
        // Forwards each user-list batch with ulUserSerialFrom and byEnd as received, while the
        // deprecated onUserList above ignores its batches.
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onUserListEx(userDataExs, ulUserSerialFrom, byEnd);
        }
    }

    public void onVisitorUserInfo(long l, String s, short i) {

    }

    public void onWeekStarNotify(long l, int i, int i1, boolean b, boolean b1) {

    }

}
