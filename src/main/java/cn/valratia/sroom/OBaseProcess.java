/*
 * Handles the SDK's base session events: login results, status changes, room favoriting, user
 * profiles, balance and permission data, room lists and profile-edit results. A lazily created
 * singleton holds four public callback fields, and each event is sent to one of them. Login,
 * profile, balance and edit results go to OBaseProcessCallback, status changes to
 * UserStatusChangeCallback, favorites to RoomMsgCallback and room lists to
 * UserStoreRoomListCallback. A profile for the logged-in user is first written into the shared
 * AppKernelManager.localUserInfo, so that object must already hold the user id when onUserInfo
 * arrives for the profile to count as local.
 */
package cn.valratia.sroom;

import cn.valratia.callback.OBaseProcessCallback;
import cn.valratia.callback.RoomMsgCallback;
import cn.valratia.callback.UserStatusChangeCallback;
import cn.valratia.callback.UserStoreRoomListCallback;
import cn.valratia.manager.AppKernelManager;
import com.brirovio.sina.libcommon.utils.UtilLog;

import norvitec.iroom.IOBaseProcess;

/**
 * <p>类说明</p>
 * 基本回调
 */
public class OBaseProcess implements IOBaseProcess {

    /**
     * Receives login, ready, other-user detail, balance, message and edit-result events; when null
     * those events are only logged.
     */
    public OBaseProcessCallback _oBaseProcessCallback;
    public RoomMsgCallback _roomMsgCallback;
    public UserStatusChangeCallback _userStatusChangeCallback;
    public UserStoreRoomListCallback _userStoreRoomListCallback;

    private static final String TAG = OBaseProcess.class.getSimpleName();

    /**
     * 单例对象
     */
    private static OBaseProcess oBaseProcess = null;


    private OBaseProcess() {

    }


    public static OBaseProcess getInstance() {

        if (oBaseProcess == null) {
            oBaseProcess = new OBaseProcess();
        }
        return oBaseProcess;
    }

    /**
     * The log prints "***" when a token is present and "null" otherwise, while the callback still
     * gets the real token.
     */
    @Override
    public void onLoginRet(byte mbyResult, long miUserId, String macReason, byte mbyIsOpenStreamAlert, String token) {

        // token 不写入日志
        UtilLog.logInfo(TAG, "登录返回[Method]OBaseProcess.onLoginRet, params[mbyResult=" + mbyResult + ",miUserId=" + miUserId + ",macReason=" + macReason + "] token[" + (token != null ? "***" : null) + "]");
        if (_oBaseProcessCallback != null) {
            _oBaseProcessCallback.onProcessResult(mbyResult, miUserId, macReason, mbyIsOpenStreamAlert, token);
        }
    }


    /**
     * The status type byte is forwarded uninterpreted; the log text labels the event as the user
     * being forced offline.
     */
    @Override
    public void onStatusChg(long miUserId, byte mbyType) {

        UtilLog.logInfo(TAG, "用户被挤下线[Method]OBaseProcess.onStatusChg, params[miUserId=" + miUserId + ",mbyType=" + mbyType + "]");
        if (_userStatusChangeCallback != null) {
            _userStatusChangeCallback.onStatusChanged(miUserId, mbyType);
        }
    }


    /**
     * @param miUserId  :用户id
     * @param mlRoomID  :房间id
     * @param mbyType   :收藏或取消收藏
     * @param macReason :操作返回消息
     */
    @Override
    public void onStoreRoom(long miUserId, int mlRoomID, byte mbyType, String macReason) {

        // macReason is left out of the log but is still forwarded to the room callback.
        UtilLog.logInfo(TAG, "用户收藏[Method]OBaseProcess.onStoreRoom, params[miUserId=" + miUserId + ",mlRoomID=" + mlRoomID + ",mbyType=" + mbyType + "]");
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onStoreRoom(miUserId, mlRoomID, mbyType, macReason);
        }
    }


    /**
     * 用户信息
     */
    @Override
    public void onUserInfo(long aiUserId, String apszNickName, int ausPhotoNumber, boolean mbSex, int mlTotalOnlineTime,
                           int mwBirthdayYear, byte mbyBirthdayMonth, byte mbyBirthdayDay, byte mbyCountry, String macProvince,
                           String macCity, String macUserIntro, String macUserEmotion, String macUserBloodType) {

        UtilLog.logInfo(TAG, "用户信息[Method]OBaseProcess.onUserInfo, params[aiUserId=" + aiUserId + ",apszNickName=" + apszNickName + ",ausPhotoNumber=" +
                ausPhotoNumber + ",mbSex=" + mbSex + "mlTotalOnlineTime=" + mlTotalOnlineTime + ",mwBirthdayYear=" + mwBirthdayYear + ",mbyBirthdayMonth=" +
                mbyBirthdayMonth + ",mbyBirthdayDay=" + mbyBirthdayDay + "mbyCountry=" + mbyCountry + ",macProvince=" + macProvince + ",macCity=" +
                macCity + ",macUserIntro=" + macUserIntro + ",macUserEmotion=" + macUserEmotion + ",macUserBloodType=" + macUserBloodType + "]");

        // Treats the profile as the local user's only when localUserInfo exists and its id
        // matches; for example, a stored id of 1001 with aiUserId 1001 updates the stored fields
        // and signals ready, while aiUserId 2002 is passed on as another user's detail.
        if (AppKernelManager.localUserInfo != null && AppKernelManager.localUserInfo.getAiUserId() == aiUserId) {

            // All thirteen profile fields are copied before the ready signal, so a callback
            // reading localUserInfo sees the full update.
            AppKernelManager.localUserInfo.setApszNickName(apszNickName);
            AppKernelManager.localUserInfo.setAusPhotoNumber(ausPhotoNumber);
            AppKernelManager.localUserInfo.setMbSex(mbSex);
            AppKernelManager.localUserInfo.setMlTotalOnlineTime(mlTotalOnlineTime);
            AppKernelManager.localUserInfo.setMwBirthdayYear(mwBirthdayYear);
            AppKernelManager.localUserInfo.setMbyBirthdayMonth(mbyBirthdayMonth);
            AppKernelManager.localUserInfo.setMbyBirthdayDay(mbyBirthdayDay);
            AppKernelManager.localUserInfo.setMbyCountry(mbyCountry);
            AppKernelManager.localUserInfo.setMacProvince(macProvince);
            AppKernelManager.localUserInfo.setMacCity(macCity);
            AppKernelManager.localUserInfo.setMacUserIntro(macUserIntro);
            AppKernelManager.localUserInfo.setMacUserEmotion(macUserEmotion);
            AppKernelManager.localUserInfo.setMacUserBloodType(macUserBloodType);

            // onProcessReady carries no data; the receiver has to read the updated values from
            // AppKernelManager.localUserInfo.
            if (_oBaseProcessCallback != null) {
                _oBaseProcessCallback.onProcessReady();
            }

        } else {
            UtilLog.logInfo(TAG, "其他用户信息");
            if (_oBaseProcessCallback != null) {
                // Other users' profiles are not stored here; all fourteen values go only to the
                // callback.
                _oBaseProcessCallback.onProcessDetail(aiUserId, apszNickName, ausPhotoNumber, mbSex, mlTotalOnlineTime,
                        mwBirthdayYear, mbyBirthdayMonth, mbyBirthdayDay, mbyCountry, macProvince, macCity, macUserIntro,
                        macUserEmotion, macUserBloodType);

            }
        }

    }


    /**
     * 功能：用户余额及权限列表
     *
     * @param userid             用户ID
     * @param valuesum           余额
     * @param roomAdministrators 用户可上麦列表
     * @param Webusertype        用户web权限
     */
    @Override
    public void onUserValue(long userid, int valuesum, Object[] roomAdministrators, int Webusertype) {
        // The log reads roomAdministrators.length, so a null array throws here before the callback
        // is reached.
        UtilLog.logInfo(TAG, "用户余额及权限列表[Method]OBaseProcess.onUserValue, params[userid="
                + userid + ",Valuesum=" + valuesum + ",Valuelist.size=" + roomAdministrators.length + "]");
        if (_oBaseProcessCallback != null) {
            _oBaseProcessCallback.onProcessData(userid, valuesum, roomAdministrators, Webusertype);
        }
    }


    /**
     * 功能：房间列表
     * @param pp_RoomList ：房间列表
     * @param usCount     ：房间数量
     */
    @Override
    public void onRoomlist(Object[] pp_RoomList, int usCount) {

        // As in onUserValue, pp_RoomList.length is read for the log, so the array must be
        // non-null.
        UtilLog.logInfo(TAG, "房间列表[Method]OBaseProcess.onRoomlist, params[usCount=" + usCount + "" +
                ",ppUser.size=" + pp_RoomList.length + "]");
        // usCount is forwarded as given and is not compared with the array length.
        if (_userStoreRoomListCallback != null) {
            _userStoreRoomListCallback.onStoreRoomList(pp_RoomList, usCount);
        }
    }


    /**
     * 功能：用户信息修改结果
     *
     * @param mbyResult      ：返回结果
     * @param mbyOption      ：修改的类型
     * @param mi64ParamUserId:修改人的ID
     */
    @Override
    public void onChgUserInfo(byte mbyResult, byte mbyOption, long mi64ParamUserId) {

        UtilLog.logInfo(TAG, "用户信息改变[Method]OBaseProcess.onChgUserInfo, params[mbyResult=" + mbyResult + ",mbyOption=" + mbyOption +
                ",mi64ParamUserId=" + mi64ParamUserId + "]");
        // Result, option and the changing user's id go to onProcessState without any check here.
        if (_oBaseProcessCallback != null) {
            _oBaseProcessCallback.onProcessState(mbyResult, mbyOption, mi64ParamUserId);
        }
    }
}
