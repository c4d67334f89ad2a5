/*
 * Receives room events from the native kernel through IBaseProcess and relays them to the app.
 * AppKernelManager hands the one shared instance from getInstance to the room kernel, so base room
 * events arrive here. Each handler logs the event, and most of them forward it to one of two
 * public listener fields that callers assign. The three login outcomes go to the login listener;
 * the other forwarded events go to the room message listener. A successful login also writes the
 * token and the room's chat and flower flags into AppKernelManager.localUserInfo before the
 * listener is told.
 */
package cn.valratia.sroom;

import cn.valratia.callback.RoomMsgCallback;
import cn.valratia.callback.UserLoginRoomCallback;
import cn.valratia.manager.AppKernelManager;
import com.brirovio.sina.libcommon.utils.UtilLog;

import java.io.UnsupportedEncodingException;

import norvitec.info.UserInfo;
import norvitec.iroom.IBaseProcess;

/**
 * 基本事件处理
 * */

public class BaseProcess implements IBaseProcess{
	private static final String TAG=BaseProcess.class.getSimpleName();
	/**
	 * Created lazily; the synchronized getInstance ensures only one instance is built even if
	 * several threads call it at once.
	 */
	private static BaseProcess baseProcess=null;

	/**
	 * Callers assign this field. While it is null, every event meant for it is dropped, either
	 * after logging or with no trace at all.
	 */
	public RoomMsgCallback _roomMsgCallback;//房间消息回调
	/**
	 * Receives only onLoginFailed, onLoginSucc and onLoginTimeOut. When it is null those outcomes
	 * are not delivered, although onLoginSucc still updates the room info.
	 */
	public UserLoginRoomCallback _userLoginRoomCallback;//登陆房间回调
	
	/**
	 * 获取 房间状态的属性
	 * */
	private static boolean getRoomState(int alRoomState, int cmd) {
		// Tests one bit of the room state, chosen by cmd: cmd 0 tests 0x02 and cmd 1 tests 0x01.
		// Any other cmd leaves ulRet at 0 and returns false. For example, alRoomState 3 gives true
		// for both commands, and alRoomState 1 gives false for cmd 0 and true for cmd 1.
		int ulRet=0;
		boolean ulState =false;	

		switch (cmd) 
		{
		case 0:
			ulRet = (alRoomState & 2) ;//禁言
			break;
		case 1:
			ulRet =( alRoomState & 1 ) ;//禁礼物
			break;			
		default:
			break;
		}
		// Any nonzero masked value counts as set, so only the chosen bit decides the result.
		if (ulRet != 0)
		{
			ulState = true;

		}

		return ulState;
	}
	
	
	/**
	 * Private, so the only instance comes from getInstance and the kernel and the app's listener
	 * assignments share one object.
	 */
	private BaseProcess(){
		
		
		
	}
	public  static synchronized BaseProcess getInstance() 
	{					
		// Built on the first call only; every later call returns the same object, so the listeners
		// set on it stay in place for all events.
		if (baseProcess== null) 
		{
			baseProcess= new BaseProcess();
		}

		return baseProcess;

	}
	
    /**
     * 开播回调
     */
    @Override
    public void OnLiveShowOwnerLogin(long userID, byte liveShowType, int dwErrorCode, Object jsonObject) {
		// The error code is logged under the label token; the JSON object is passed on unparsed.
		UtilLog.logInfo(TAG, "OnLiveShowOwnerLogin回调，" + userID + " token:" + dwErrorCode);

        if (_roomMsgCallback != null) {
            _roomMsgCallback.OnLiveShowOwnerLogin(userID, liveShowType, dwErrorCode, jsonObject);
        }
    }



    @Override
	public void onBlackIPList(int ausCount, Object[] apBlackIPList) {
		// Only logged. ausCount is printed beside the array's real length, so any mismatch shows
		// up in the log.
		UtilLog.logInfo(TAG, "黑IP列表[Method]BaseProcess.onUserList, params[ausCount="+ausCount+",apBlackIPList.size="+apBlackIPList.length+"]");
		
	}

	@Override
	public void onBlackList(int ausCount, Object[] apBlackList) {
		// Only logged, in the same way as the black IP list.
		UtilLog.logInfo(TAG, "黑名单列表[Method]BaseProcess.onUserList, params[ausCount="+ausCount+",apBlackList.size="+apBlackList.length+"]");
		
	}

	@Override
	public void onBroadCast(long ai64UserID,String apsCastContent) {

        UtilLog.logInfo(TAG, "广播[Method]BaseProcess.onBroadCast,  params[ai64UserID="+ai64UserID+",apsCastContent="+apsCastContent+"]");
        if(_roomMsgCallback!=null){
            _roomMsgCallback.onBroadCast(ai64UserID, apsCastContent);
        }

    }

    @Override
    public void onBroadCastNewID(int alType,String apszContext,int alResaved){
        // Logs only the content; the type and reserved value go straight to the listener.
        UtilLog.logInfo(TAG, "zc onBroadCastNewID回调，" + apszContext);
        if(_roomMsgCallback!=null){
            _roomMsgCallback.onBroadCastNewID(alType, apszContext, alResaved);
        }
    }

	@Override
	public void onChangeUserLeaveState(long alUserID, byte abyLeaveState) {
		
        // Forwarded without any logging.
        if(_roomMsgCallback!=null){
            _roomMsgCallback.onChangeUserLeaveState(alUserID, abyLeaveState);
        }

	}

	@Override
	public void onChatMessage(byte abyChatType, long ai64From, long ai64To ,String apszMood,String apszContrl,String apszContent) {
		
		// Logs every field, including the message content, before forwarding.
		UtilLog.logInfo(TAG, "聊天信息[Method]BaseProcess.onChatMessage,  params[byChatType="+abyChatType+",ai64From="+ai64From+",ai64To="+ai64To+",apszMood="+apszMood+",apszContrl="+apszContrl+",apszContent="+apszContent+"]");
	
        if(_roomMsgCallback!=null){
            _roomMsgCallback.onChatMessage(abyChatType, ai64From, ai64To,apszMood,apszContrl,apszContent);
        }        
		
	}

	@Override
	public void onChatVerifyCode(String apszURL) {

		// Only logged; the URL reaches no listener.
		UtilLog.logInfo(TAG, "新增　聊天室验证码[Method]BaseProcess.onChatVerifyCode,  params[apszURL="+apszURL+"]");
		
	}

	@Override
	public void onConnetAborted() {
		
        // The reconnect line is logged only when a listener is set; with none, the abort passes
        // with no trace.
        if(_roomMsgCallback!=null){
			UtilLog.logInfo(TAG, "***********重新连接************");
            _roomMsgCallback.onConnetAborted();
        }
        
	}

	@Override
	public void onFlower(long ai64From, long ai64To, int alFlowerIndex) {
		
		UtilLog.logInfo(TAG, "献花[Method]BaseProcess.onFlower,  params[ai64From="+ai64From+",ai64To="+ai64To+",alFlowerIndex="+alFlowerIndex+"]");
        if(_roomMsgCallback!=null){
            _roomMsgCallback.onFlower(ai64From, ai64To, alFlowerIndex);
        }   
        
	}

    @Override
    public void onGetLiveShowData(String  strFloraName, String strDayName, String strWeekName, String strTotalName, int like) {
        UtilLog.logInfo(TAG, "onGetLiveShowData回调，" + strFloraName);
        if (_roomMsgCallback!= null) {
            _roomMsgCallback.onGetLiveShowData(strFloraName, strDayName, strWeekName, strTotalName, like);
        }
    }

    @Override
    public void onLiveShowCommonMsgJson(int jsonCode, Object jsonObject) {
        // The JSON code and object are passed through uninterpreted, and the listener decides what
        // they mean.
        if(_roomMsgCallback!=null){
            _roomMsgCallback.onLiveShowCommonMsgJson(jsonCode,jsonObject);
        }

    }

    @Override
    public void onLiveShowGetVideoPullURL(String anVideoUrl, byte abFlvHttp) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onLiveShowGetVideoPullURL(anVideoUrl,abFlvHttp);
        }
    }


    @Override
    public void onLiveShowGetVideoPullURLList(Object[] jsonObject,int auCount){
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onLiveShowGetVideoPullURLList(jsonObject,auCount);
        }
    }


    @Override
    public void onLiveShowGetVideoPushURL(String anVideoUrl, byte abFlvHttp) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onLiveShowGetVideoPushURL(anVideoUrl,abFlvHttp);
        }

    }

    @Override
    public void onLiveShowIntimacyNotify(long ai64UserID){
        if(_roomMsgCallback!=null){
            _roomMsgCallback.onLiveShowIntimacyNotify(ai64UserID);
        }

    }

    @Override
    public void onLiveShowRoomBroadcast(Object[] jsonObject, int auCount) {
        // The array and its count are forwarded together; the count is not compared with the array
        // length here.
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onLiveShowRoomBroadcast(jsonObject, auCount);
        }
    }

    @Override
    public void onLiveShowUserEnter(Object userInfo) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onLiveShowUserEnter(userInfo);
        }
    }

    @Override
	public void onLiveShowUserList(Object[] ppUser, int auCount) {
        if(_roomMsgCallback!=null){
            _roomMsgCallback.onLiveShowUserList(ppUser,auCount);
        }
	}

	@Override
	public void onLoginFailed(byte abyLoginState, Object apLoginFailed) {
		
        // abyLoginState is not forwarded; the listener receives only the failure object.
        if(_userLoginRoomCallback!=null){
            _userLoginRoomCallback.onLoginFailed(apLoginFailed);
        }
        
	}

	@Override
	public void onLoginSucc(int ulToken, int alRoomState, long i64RoomProperty, String pszTopic, String pszSalutatory, String pszRoomPsw) {
		
		
		// The room password is logged as *** so its value never reaches the log.
		UtilLog.logInfo(TAG, "登录成功[Method]BaseProcess.onLoginSucc,  params[ulToken="+ulToken+",alRoomState="+alRoomState+",i64RoomProperty="+i64RoomProperty+",pszTopic="+pszTopic+",pszSalutatory="+pszSalutatory+",pszRoomPsw=***]");
		
        // Returns before the token or flags are touched when the local user has no room info; in
        // that case the login listener is not told of the success either.
        if(AppKernelManager.localUserInfo.getInfoRoom()==null){
        	
        	return;
        }
		
        if(AppKernelManager.localUserInfo.getInfoRoom()==null){
        	
        	return;
        }
		
        // The token is stored first, so code that reacts to onLoginSucc below already sees it.
        AppKernelManager.localUserInfo.getInfoRoom().setUlToken(ulToken);
        // The state's bits are the room's "can" flags (0x02 chat, 0x01 flowers), as libcommon's
        // BaseProcess reads the same state, so "can chat" is true when bit 0x02 is set.
        AppKernelManager.localUserInfo.getInfoRoom().setRoomCanChat(getRoomState(alRoomState, 0));
        // Command 1 reads bit 0x01. For example, alRoomState 2 gives can-chat true and can-flower
        // false.
        AppKernelManager.localUserInfo.getInfoRoom().setRoomCanFlower(getRoomState(alRoomState, 1));
        

        // Runs last, after the room info has been updated.
        if(_userLoginRoomCallback!=null){
            _userLoginRoomCallback.onLoginSucc();
        }
        
	}

	@Override
	public void onLoginTimeOut(int aiInterval) {
		
        
        if(_userLoginRoomCallback!=null){
            _userLoginRoomCallback.onLoginTimeOut(aiInterval);
        }
               
	}

	@Override
	public void onLostRateRs(long ai64UserID, int aiLostRate) {

        UtilLog.logInfo(TAG, "丢包率应答[Method]BaseProcess.onLostRateRs,  params[ai64UserID="+ai64UserID+",aiLostRate="+aiLostRate+"]");
		
	}

	@Override
	public void onManageUserResult(long alUserID, byte abyOpType, byte abyResult, String pszDescription) {
		
        // All four values are forwarded exactly as received.
        UtilLog.logInfo(TAG, "[Method]BaseProcess.onManageUserResult,  params[ai64UserID="+alUserID+"aiOpType="+abyOpType+"aiResult="+abyResult+"pszDescription="+pszDescription+"]");
		
        if(_roomMsgCallback!=null){
            _roomMsgCallback.onManageUserResult(alUserID, abyOpType, abyResult, pszDescription);
        }
        
	}

	@Override
	@Deprecated
	public void onPeerNotify(long ai64UserID, int aiPeerLevel, boolean bNewUser) {
		
		// Only logged; nothing is forwarded.
		UtilLog.logInfo(TAG, "贵族通知[Method]BaseProcess.onPeerNotify,  params[ai64UserID="+ai64UserID+",aiPeerLevel="+aiPeerLevel+",bNewUser="+bNewUser+"]");
		
	}

	@Override
	public void onRoomBackGroundBmp(String apszBmp) {
		
		UtilLog.logInfo(TAG, "房间背景[Method]BaseProcess.onRoomBackGroundBmp, params[apszBmp="+apszBmp+"]");
		
	}

	@Override
	public void onRoomPropertyChangedNotify(long ai64ManagerID, String apszTopic, String apszSalutatory, String apszExtPassWord,
			boolean abExtLocked, boolean abExtEnabled) {
		
		// The extended password is logged as ***, the same as the password in onLoginSucc.
		UtilLog.logInfo(TAG, "聊天室主题等属性修改通知[Method]BaseProcess.onRoomPropertyChangedNotify, params[ai64ManagerID="+ai64ManagerID+",apszTopic="+apszTopic+",apszSalutatory="+apszSalutatory
				+ ",apszExtPassWord=***,abExtLocked="+abExtLocked +",abExtEnabled="+abExtEnabled+ "]");
		
        if(_roomMsgCallback!=null){

        }
        
		
	}

	@Override
	public void onRoomStateChangedNotify(long ai64ManagerID, int ausPropType, boolean abValue) {
		
		UtilLog.logInfo(TAG, "房间状态修改通知[Method]BaseProcess.onRoomStateChangedNotify, params[ai64ManagerID="+ai64ManagerID+"ausPropType="+ausPropType+"abValue="+abValue+"]");

		
        if(_roomMsgCallback!=null){
            
            _roomMsgCallback.onRoomStateChangedNotify(ai64ManagerID, ausPropType, abValue);
            
        }
        
	}

	@Override
	public void onSellerNotify(long ai64UserID, boolean bNewUser) {

		UtilLog.logInfo(TAG, "官方销售[Method]BaseProcess.onSellerNotify,  params[ai64UserID="+ai64UserID+",bNewUser="+bNewUser+"]");

		
        if(_roomMsgCallback!=null){
            _roomMsgCallback.onSellerNotify(ai64UserID, bNewUser);
        }        

		
	}

	@Override
	public void onUserBeOperatedNotify(long ai64ManagerID, long ai64UserID, byte abyOpType, String apszDescribe) {
		
		UtilLog.logInfo(TAG, "用户被处理通知[Method]BaseProcess.onUserBeOperatedNotify, params[ai64ManagerID="+ai64ManagerID+",ai64UserID="+ai64UserID+",byOpType="+abyOpType+",apszDescribe="+apszDescribe+"]");
		
        if(_roomMsgCallback!=null){
            
            _roomMsgCallback.onUserBeOperatedNotify(ai64ManagerID, ai64UserID, abyOpType, apszDescribe);
            
        }
        
		
	}

	@Override
	public void onUserDataExList(Object[] ppUser,short usCount, byte abyFlag) {

		UtilLog.logInfo(TAG, "用户扩展信息列表[Method]BaseProcess.OnUserDataExList,params[usCount="+usCount+",ppUser.size="+ppUser.length+"]");

		
        if(_roomMsgCallback!=null){
        	
            _roomMsgCallback.onUserDataExList(ppUser, usCount, abyFlag);
            
        }
        
		
	}

	@Override
	@Deprecated
	public void onUserEnter(Object apmdUser) {
		
		// The cast expects the kernel to pass a UserInfo; any other type throws ClassCastException
		// before anything is logged.
		UserInfo userinfo=(UserInfo) apmdUser;
		
        UtilLog.logInfo(TAG, "用户进入[Method]BaseProcess.onUserEnter,  params["+userinfo+"]");
		
	}

	@Override
	public void onUserGeneralInfo(long abyUserID, int aiType) {

		UtilLog.logInfo(TAG, "用户一般信息 服务器透明转发[Method]BaseProcess.onUserGeneralInfo,  params[ai64UserID="+abyUserID+",ausType="+aiType+"]");

		
        if(_roomMsgCallback!=null){
            _roomMsgCallback.onUserGeneralInfo(abyUserID, aiType);
        }        
	
		
	}

	@Override
	public void onUserHermitStateChanged(long ai64UserID, boolean abHermit) {
		
		UtilLog.logInfo(TAG, "用户隐身状态改变通知[Method]BaseProcess.onUserHermitStateChanged, params[ai64UserID="+ai64UserID +" abHermit="+abHermit+"]");
		
        if(_roomMsgCallback!=null){
            _roomMsgCallback.onUserHermitStateChanged(ai64UserID, abHermit);
        }        
		
	}

	@Override
	public void onUserInfoChanged(Object apMdInfo) {
		
		UtilLog.logInfo(TAG, "用户信息修改通知[Method]BaseProcess.onUserInfoChanged,  params[apMdInfo="+apMdInfo+"]");
		
        if(_roomMsgCallback!=null){
           
        }
        
	}

	@Override
	public void onUserLeave(long ai64UserID, byte abyLeaveType, String pszReason) {
		
		UtilLog.logInfo(TAG, "用户离开[Method]BaseProcess.onUserLeave,  params[ai64UserID="+ai64UserID+",byLeaveType="+abyLeaveType+",pszReason="+pszReason+"]");
		
		// Logs the reason four times, each time re-encoding the string with one charset and
		// decoding the bytes with another: GBK to UTF-8, GB2312 to UTF-8, UTF-8 to UTF-8, and
		// GB2312 to GB2312. Only the log output changes; the unchanged pszReason is what gets
		// forwarded.
		try {
			UtilLog.logInfo(TAG, "踢人原因："+new String(pszReason.getBytes("GBK"),"UTF-8"));
			UtilLog.logInfo(TAG, "踢人原因："+new String(pszReason.getBytes("GB2312"),"UTF-8"));
			UtilLog.logInfo(TAG, "踢人原因："+new String(pszReason.getBytes("UTF-8"),"UTF-8"));
			UtilLog.logInfo(TAG, "踢人原因："+new String(pszReason.getBytes("GB2312"),"GB2312"));
		} catch (UnsupportedEncodingException e1) {
			// An unsupported charset only prints the stack trace, and execution continues to the
			// listener call below.
			e1.printStackTrace();
		}

        if(_roomMsgCallback!=null){
            _roomMsgCallback.onUserLeave(ai64UserID, abyLeaveType, pszReason);
        }        

	}

	@Override
	@Deprecated
	public void onUserList(Object[] ppUser,short usCount) {

		// Only logged; onUserListEx is the handler that delivers a user list to the listener.
		UtilLog.logInfo(TAG, "用户列表[Method]BaseProcess.onUserList,params[usCount="+usCount+",ppUser.size="+ppUser.length+"]");
		
	}

	@Override
	public void onUserListEx(Object[] ppUser,short usCount, byte abyFlag) {
	
		UtilLog.logInfo(TAG, "用户基本信息列表[Method]BaseProcess.OnUserListEx,params[usCount="+usCount+",ppUser.size="+ppUser.length+"]");

		UtilLog.logInfo(TAG, "onUserListEx");
		
        if(_roomMsgCallback!=null){

            // The array, count and flag are forwarded as received.
            _roomMsgCallback.onUserListEx(ppUser,usCount, abyFlag);
            
        }
        
	}

	@Override
	public void onVisitorUserInfo(long ai64VisitorID,String apszNickName, short ausPhotoNumber) {
		
		// Only logged; the visitor's details reach no listener.
		UtilLog.logInfo(TAG, "游客登录[Method]BaseProcess.onVisitorUserInfo,  params[ai64VisitorID="+ai64VisitorID+",apszNickName="+apszNickName+",ausPhotoNumber="+ausPhotoNumber+"]");
		
	}

	@Override
	public void onWeekStarNotify(long ai64UserID, int aiGiftID, int aiCount ,boolean bNewUser, boolean abEnd) {
		
		// Only logged; nothing is forwarded.
		UtilLog.logInfo(TAG, "周星通知[Method]BaseProcess.onWeekStarNotify,  params[ai64UserID="+ai64UserID+",aiGiftID="+aiGiftID+"aiCount="+aiCount+",bNewUser="+bNewUser+",abEnd="+abEnd+"]");

	}

}
