/*
 * Acts as the kernel's room-login callback and turns login success, failure, timeout and logout
 * into Handler messages. Each event is first offered to an optional JNICallBackManager hook. After
 * a successful login, it schedules a delayed guest notification and records the room or its anchor
 * in the recent-visit tables on a background thread. Logout clears the login flags, closes media
 * through the sibling RoomInBin reached via BinManager, and tells the native kernel to leave the
 * room.
 */
package cn.valratia.bin;

import android.os.Handler;
import android.os.Message;

import cn.valratia.callback.UserLoginRoomCallback;
import cn.valratia.dao.DaoManager;
import cn.valratia.info.InfoAnchor;
import cn.valratia.info.InfoRoom;
import cn.valratia.info.InfoRoomLocal;
import cn.valratia.manager.AppKernelManager;
import cn.valratia.sroom.BaseProcess;
import cn.valratia.util.Constant;
import cn.valratia.zhibo.JNICallBackManager;
import com.brirovio.sina.libcommon.utils.UtilLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class RoomLoginBin implements UserLoginRoomCallback {
    private static final String TAG = RoomLoginBin.class.getSimpleName();
    
    private JNICallBackManager mJniCallBackManager;
    
	public static final int MSG_ROOM_LOGIN_FAIL = 201;
	
	
	public static final int MSG_ROOM_LOGIN_TIMEOUT = 202;
	
	
	/**
	 * 登录易见房间成功
	 */
	public static final int MSG_ROOM_LOGIN_SUC = 203;
	
	/**
	 * 退出房间
	 */
	public static final int MSG_ROOM_LOGOUT = 204;
	
	
	/**
	 * 登录易见房间成功后 消息 进行主播最近访问的入库操作
	 */
	public static final int MSG_ROOM_AFTERLOGINED_SUC = 205;
	
	
	/**
	 * 登录易见房间成功后 消息 对观众猜价格
	 */
	public static final int MSG_ROOM_GUESTNOTIFY = 206;	
	
	/**
	 * 登录易见房间成功后 消息 对观众猜你喜欢
	 */
	public static final int MSG_ROOM_GUESSYOULIKE = 207;	
	
	public static final int TYPE_LOGIN_FAIL_NET = 1;
	
	
	public static final int TYPE_LOGIN_FAIL_ROOMNULL = 2;
	
	
	public static final int TYPE_LOGIN_FAIL_IPNULL = 3;
	
	
	
	public static final int TYPE_LOGIN_FAIL_SERVICE = 4;
	
	
	/**
	 * Target for the success and guest-notify messages; when it is null, those messages are simply
	 * not sent.
	 */
	private Handler _handler;
	
	
	private BinManager _manager;
	
	
	private static final int TIMEOUT_LOGIN = 10000;
	private static final int TIME_LOGIN_SLEEP = 3000;
	
	
	/**
	 * Delay in milliseconds, 15 s, before MSG_ROOM_GUESTNOTIFY is delivered after login.
	 */
	private static final int TIME_GUESTNOTIFY = 15000;
	
	
	public RoomLoginBin(BinManager manager) {
		_manager = manager;
		
		// Replaces any previously registered login callback, so the most recently constructed
		// instance receives kernel login events.
		BaseProcess.getInstance()._userLoginRoomCallback = this;
	}
	
	
	
	/**
	 * 刚刚进入房间(仅限登陆成功后)，当时执行的行为
	 */
	private void afterLoginedThread(final Handler handler){
		Thread t=new Thread(){
			public void run(){
				// Rooms with an anchor are recorded in the recent-anchor table, and other rooms in
				// the recent-room table.
				if(AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo()!=null){
				// 添加到数据库表中（主播最近访问）
					InfoAnchor infoAnchor = AppKernelManager.localUserInfo.getInfoRoom().getAnchorInfo();
					UtilLog.log(TAG, "添加主播最近访问：" + infoAnchor.toString());
					// Insert-or-update: a new entry first evicts the oldest row when the table is
					// over its limit, which keeps the table bounded; an existing entry is only
					// refreshed.
					if (DaoManager.getInstance().lateAnchorDao.findAnchor(infoAnchor.getM_i64AnchorID()) == null) {
						if (DaoManager.getInstance().lateAnchorDao.isOverLimit()) {
							DaoManager.getInstance().lateAnchorDao.deleteOldest();
						}
						DaoManager.getInstance().lateAnchorDao.insertAnchor(infoAnchor);
					} else {
						DaoManager.getInstance().lateAnchorDao.updateAnchor(infoAnchor);
					}
				}else {
					if (DaoManager.getInstance().lateRoomDao.findRoom(AppKernelManager.localUserInfo.getInfoRoom().getId()) == null) {
						if (DaoManager.getInstance().lateRoomDao.isOverLimit()) {
							DaoManager.getInstance().lateRoomDao.deleteOldest();
						}
						DaoManager.getInstance().lateRoomDao.insertRoom(AppKernelManager.localUserInfo.getInfoRoom());
						// 添加到数据库表中（房间最近访问）
						UtilLog.log(TAG, "添加房间最近访问：" + AppKernelManager.localUserInfo.getInfoRoom().toString());
					} else {
						UtilLog.log(TAG, "添加房间最近访问：" + AppKernelManager.localUserInfo.getInfoRoom().toString());
						DaoManager.getInstance().lateRoomDao.updateRoom(AppKernelManager.localUserInfo.getInfoRoom());
					}
				}
			}
		};
		t.start();
	}
	
	@Deprecated
	/**
	 * 获取随机房间
	 */
	private ArrayList<InfoRoom> getRandomRoom(ArrayList<InfoRoom> infoRooms) {
		// Picks distinct random indexes and skips the current room. It stops at 4 rooms, or when
		// the picked count plus one equals the list size. For example, with 3 rooms it stops after
		// picking 2.
		ArrayList<InfoRoom> removerooms = new ArrayList<InfoRoom>();
		ArrayList<Integer> redomindex=new ArrayList<Integer>();
		boolean flag = true;
		removerooms.clear();
		while (flag) {
			int i = (int) (Math.random() * infoRooms.size());
			if (redomindex.contains(i)) {
				continue;
			}
			if (infoRooms.get(i).getId()==AppKernelManager.localUserInfo.getInfoRoom().getId()) continue;
			redomindex.add(i);
			removerooms.add(infoRooms.get(i));
				if(removerooms.size()==4 || redomindex.size()+1 ==infoRooms.size()){
					flag=false;
			}
		}
		return removerooms;
	}
	
	
	/**
	 * 登录易见房间成功之后执行的数据库等**耗时**操作
	 * @param handler
	 * @param delay
	 */
	public void afterLogined(Handler handler, long delay) {
		
		// The delayed notification is scheduled only when Constant.isReady() is true and a handler is given.
		if (Constant.isReady() && handler != null) {
			// A zero or negative TIME_GUESTNOTIFY would deliver at once; at 15000 the message
			// arrives 15 s after login.
			handler.sendEmptyMessageDelayed(MSG_ROOM_GUESTNOTIFY,
					TIME_GUESTNOTIFY);
		}
		
		//进行最近访问对象的入库操作
		afterLoginedThread(handler);
		// The database work has only been started on its thread when this flag is set.
		isRunningGuess = true;
	}
	
	
	/**
	 * 
	 * @see cn.valratia.callback.UserLoginRoomCallback#onLoginFailed(java.lang.Object)
	 */
	public void onLoginFailed(Object obj) {
		// Expects obj to be a byte array holding UTF-8 text; any other type makes the cast throw.
		isLogining = false;
		UtilLog.log("Login", "onLoginFailed ********************");
		UtilLog.log(TAG,"登录房间失败");
		String msg;
		try {
			msg = new String((byte[]) obj, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			msg = "登录房间失败";
		}
		hook(MSG_ROOM_LOGIN_SUC, msg, false);
	}
	
	
	/**
	 * 
	 * @see cn.valratia.callback.UserLoginRoomCallback#onLoginSucc()
	 */
	@Override
	public  void  onLoginSucc() {
		
		UtilLog.log(TAG, "登录房间成功");
		UtilLog.log("Login", "onLoginSucc ********************");
		isLogining = false;
		isInRoom = true;
		afterLogined(_handler, 0);
		// A true result means the hook consumed the event. Without a JNICallBackManager, hook
		// returns false, so the default path below clears pending timeouts and notifies _handler.
		Boolean haveConsumed = hook(MSG_ROOM_LOGIN_SUC, null, true);
		if (!haveConsumed) {
			if (loginHandler != null)
				loginHandler.removeMessages(MSG_ROOM_LOGIN_TIMEOUT);
			threadLoginRoom = null;
			if (_handler != null) {
				_handler.removeMessages(MSG_ROOM_LOGIN_TIMEOUT);
				_handler.sendEmptyMessage(MSG_ROOM_LOGIN_SUC);
			}
		}
	}
	
	/**
	 * Returns false whenever no JNICallBackManager is set, which callers treat as "not consumed".
	 */
	public boolean hook(int what, Object param, boolean defaultValue) {
		if (mJniCallBackManager != null) {
			return mJniCallBackManager.hook(what, param, defaultValue);
		}
		return false;
	}

	@Override
	public void onLoginTimeOut(int msgId) {
		hook(MSG_ROOM_LOGIN_TIMEOUT, msgId, true);
	}
	
	/**
	 * Same as the three-argument hook, but takes what and obj from an existing Message.
	 */
	public boolean hook(Message msg, boolean defaultValue) {
		if (mJniCallBackManager != null) {
			return mJniCallBackManager.hook(msg.what, msg.obj, defaultValue);
		}
		return false;
	}

	public void setJniCallBackManager(JNICallBackManager jniCallBackManager) {
		mJniCallBackManager = jniCallBackManager;
	}
	
	
	/**
	 * 是否在房间中
	 */
	private boolean isInRoom = false;
	
	
	private InfoRoomLocal mInfoRoom;
	
	
	/**
	 * Starts true; success, failure, timeout cancellation, stopLoginRoom and logout all set it
	 * false.
	 */
	private boolean isLogining = true;
	
	
	private boolean isRunningGetIP = true;
	
	
	private boolean isRunningGift = true;
	
	
	private boolean isRunningGuess = true;
	
	
	private int connectCount = 0;
	
	
	/**
	 * 单个房间登录线程对象
	 */
	private Thread threadLoginRoom = null;
	
	
	private Object lock = new Object();
	
	
	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * constructing this object. That thread must have a Looper.
	 */
	private Handler loginHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			if (MSG_ROOM_LOGIN_TIMEOUT == msg.what) {
				cancleLoginRoomThread();
			}
		}
	};
	
	
	/**
	 * The null check makes repeated timeouts harmless; after the first cancel, the thread
	 * reference is cleared.
	 */
	private void cancleLoginRoomThread() {
		if (null != threadLoginRoom) {
			isLogining = false;
			threadLoginRoom.interrupt();
			threadLoginRoom = null;
		}
	}
	
	
	public void logoutRoom() {
		long startTime = System.currentTimeMillis();
		UtilLog.log(TAG,"xy 2015.9.29------logoutRoom开始---------------");
		// Login flags are dropped before media is closed, so no login step is treated as in
		// progress during teardown.
		stopLoginRoom();
		Constant.cameraFlag = false;
		// 关闭媒体线程、停止传输、录音播放线程
		_manager._roomInBin.closeMedia();
		// 释放handler
        _manager._roomInBin.releaseHandler(); 
		if (AppKernelManager.localUserInfo != null) {
			AppKernelManager.localUserInfo
					.setMbyPower((short) 0);
			if (AppKernelManager.localUserInfo.getInfoRoom() != null) {
				// The kernel is told to leave before the local room info is cleared, because the
				// room id is read from that info. The long id is narrowed to int here.
				AppKernelManager.jBaseKernel.logOut((int) AppKernelManager.localUserInfo
						.getInfoRoom().getId());
				AppKernelManager.localUserInfo.getInfoRoom().clear();
			}
			
			long endTime = System.currentTimeMillis();
			// Elapsed time is logged in seconds; for example, 1500 ms logs 1.5.
			UtilLog.log(TAG, "2015.9.29------退出房间logoutRoom完成！耗时：" + (endTime-startTime)/1000.0);
		}
		
	}

	
	/**
	 * The new thread only posts to the given handler, so the logout work actually runs on that
	 * handler's thread. A null handler throws inside that thread.
	 */
	public void logoutRoom(final Handler handler) {
		final Handler handler1 = handler;
		Thread t=new Thread(){
			public void run(){
				handler1.post(new Runnable() {
					@Override
					public void run() {
						isRunningGetIP = false;
						isLogining = false;
						isInRoom=false;
						UtilLog.log(TAG, "logoutRoom (hander) called ");
 						logoutRoom();
						hook(MSG_ROOM_LOGOUT, "", true);
						// Sent even when the hook consumed the logout, so the caller's handler
						// always hears about it.
						handler1.sendEmptyMessage(MSG_ROOM_LOGOUT);
					}
				});
			}
		};
		t.start();
	}

	
	/**
	 * Only clears flags; unlike cancleLoginRoomThread, it does not interrupt a running login
	 * thread.
	 */
	public void stopLoginRoom()
	{
		isRunningGetIP = false;
		isLogining = false;
	}
}
