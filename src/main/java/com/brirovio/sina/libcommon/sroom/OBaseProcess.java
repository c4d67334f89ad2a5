/*
 * Receives base room and user callbacks from the native room layer through one shared instance.
 * Store-room updates go to a RoomMsgCallback that callers set in a public field. User-info replies
 * refresh the profile held in AppKernelManager.currentUser. The remaining callbacks have empty
 * bodies.
 */
package com.brirovio.sina.libcommon.sroom;

import com.brirovio.sina.libcommon.callback.OBaseProcessCallback;
import com.brirovio.sina.libcommon.callback.RoomMsgCallback;
import com.brirovio.sina.libcommon.callback.UserStatusChangeCallback;
import com.brirovio.sina.libcommon.callback.UserStoreRoomListCallback;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import norvitec.iroom.IOBaseProcess;

public class OBaseProcess implements IOBaseProcess {

    private final static String TAG = "OBaseProcess";

    // 房间列表回调
    public UserStoreRoomListCallback _userStoreRoomListCallback;
    // 用户状体变更回调
    public UserStatusChangeCallback _userStatusChangeCallback;
    // 房间综合消息回调
    public RoomMsgCallback _roomMsgCallback;
    // 其他信息回调
    public OBaseProcessCallback _oBaseProcessCallback;

    private static OBaseProcess oBaseProcess;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so callback
     * fields set on it stay in place for every later caller.
     */
    public static OBaseProcess getInstance() {
        if (oBaseProcess == null) {
            oBaseProcess = new OBaseProcess();
        }
        return oBaseProcess;
    }

    private OBaseProcess(){}

    @Override
    public void onRoomlist(Object[] obj, int sizearray) {
    }

    @Override
    public void onStoreRoom(long lroomid, int lonline, byte bstate, String pszinfo) {
        // With no callback registered the update is dropped, not queued.
        if (_roomMsgCallback != null){
            _roomMsgCallback.onStoreRoom(lroomid, lonline, bstate, pszinfo);
        }
    }

    @Override
    public void onStatusChg(long alaSrcUser, byte btype) {
    }

    /**
     * 获取用户信息
     */
    @Override
    public void onUserInfo(long uID, String nickName, int photoNumber, boolean sex, int
            totalOnlineTime, int birthdayYear, byte birthdayMonth, byte birthdayDay, byte country, String
            province, String city, String userIntro, String userEmotion, String
            bloodType) {
        // Replies about another user, or replies that arrive before a current user exists, are
        // ignored. Only the logged-in user's own record is touched. For that user, every profile
        // value in the reply is passed to its setter on the shared user object, so later readers
        // of currentUser see the new values.
        if (AppKernelManager.currentUser == null || AppKernelManager.currentUser.getAiUserId() != uID){
            return;
        }

        // 更新个人信息
        AppKernelManager.currentUser.setApszNickName(nickName);
        AppKernelManager.currentUser.setAusPhotoNumber(photoNumber);
        AppKernelManager.currentUser.setMbSex(sex);
        AppKernelManager.currentUser.setMlTotalOnlineTime(totalOnlineTime);
        AppKernelManager.currentUser.setMwBirthdayYear(birthdayYear);
        AppKernelManager.currentUser.setMbyBirthdayMonth(birthdayMonth);
        AppKernelManager.currentUser.setMbyBirthdayDay(birthdayDay);
        AppKernelManager.currentUser.setMbyCountry(country);
        AppKernelManager.currentUser.setMacProvince(province);
        AppKernelManager.currentUser.setMacCity(city);
        AppKernelManager.currentUser.setMacUserIntro(userIntro);
        AppKernelManager.currentUser.setMacUserEmotion(userEmotion);
        AppKernelManager.currentUser.setMacUserBloodType(bloodType);
    }

    @Override
    public void onUserValue(long uID, int value, Object[] idxType, int sizearray) {
    }

    @Override
    public void onChgUserInfo(byte type, byte reason, long uid) {
    }

    @Override
    public void onLoginRet(byte bresult, long alUserID, String pszSessionID, byte btype, String pszToken) {
    }
}
