/*
 * Keeps one listener per command id and delivers results to it on the UI thread. init hands this
 * manager to the room bins from BinManager. hook, the entry point for results, looks up the
 * listener for a command and posts its onCallBack to mUIHandler. The set and remove methods only
 * add or drop map entries for fixed RoomInBin or RoomLoginBin ids. uninit clears the map and
 * detaches the manager from both bins.
 */
package cn.valratia.zhibo;

import android.os.Handler;

import cn.valratia.bin.BinManager;
import cn.valratia.bin.RoomInBin;
import cn.valratia.bin.RoomLoginBin;

import java.util.HashMap;
import java.util.Map;

public class JNICallBackManager
{

	private Map<Integer, IJNIListner> mMapLinstner;
	private Handler mUIHandler;

	public static interface IJNIListner
	{
		public void onCallBack(boolean bRet, Object obj);
	}

	public JNICallBackManager()
	{
		// The no-argument Handler binds to the constructing thread's looper, so the manager must
		// be created on the thread that should receive the callbacks.
		mUIHandler = new Handler();
		mMapLinstner = new HashMap<Integer, IJNIListner>();
	}

	/**
	 * 传入UI 线程 做 分发
	 * 
	 * @param comd
	 * @param obj
	 */
	public boolean hook(Integer comd, final Object obj, final boolean bRet)
	{
		// Returns true as soon as a listener is registered, before that listener has run. The
		// listener is captured now, so unregistering afterwards does not cancel a call that is
		// already posted.
		boolean bSuc = false;
		if (mMapLinstner.containsKey(comd))
		{
			bSuc = true;
			final IJNIListner iLinstner = mMapLinstner.get(comd);
			if (mUIHandler != null)
			{
				mUIHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						iLinstner.onCallBack(bRet, obj);
					}
				});
			}
		}
		return bSuc;
	}

	public void init(
					boolean pSocketEndFC,
					boolean pServerLiveShowDataFC,
					boolean pLoginFC)
	{
		// The three flags are passed to the room-in bin unchanged.
		BinManager.getInstance()._roomInBin.setJniCallBackManager(this, pSocketEndFC, pServerLiveShowDataFC, pLoginFC);
		BinManager.getInstance()._roomBin.setJniCallBackManager(this);
	}

	/**
	 * 注册 某个命令的 回调函数
	 * 
	 * @param comd
	 * @param linstner
	 * 
	 * @return 该命令此前是否没有回调
	 */
	public boolean registListner(Integer comd, IJNIListner linstner)
	{
		// put returns the listener it replaced, so the result is false when one was already
		// registered; the new listener takes its place.
		return mMapLinstner.put(comd, linstner) == null;
	}

	public void removeOnMicOutofTimeListner()
	{
		unregistListner(RoomInBin.MSG_ROOMIN_MICUSER_OUTOFTIME);
	}

	public void setOnApplyMicResultListner(IJNIListner linstner)
	{
		registListner(RoomInBin.MSG_ROOMIN_APPLYMIC, linstner);
	}

	public void setOnAwardMultipleNotify(IJNIListner linstner)
	{
		registListner(RoomInBin.MSG_ROOMIN_AWARD_MULTIPLE, linstner);
	}

	/**
	 * 中彩通知
	 * 
	 * @param linstner
	 */
	public void setOnAwardNotify(IJNIListner linstner)
	{
		registListner(RoomInBin.MSG_ROOMIN_AWARDPROPINFO, linstner);
	}

	public void setOnBeginSpeakListner(IJNIListner linstner)
	{
		unregistListner(RoomInBin.MSG_ROOMIN_BEGINSPEAK);
		registListner(RoomInBin.MSG_ROOMIN_BEGINSPEAK, linstner);
	}

	/**
	 * 大礼物通知
	 * 
	 * @param linstner
	 */
	public void setOnBigGiftNotify(IJNIListner linstner)
	{
		registListner(RoomInBin.MSG_ROOMIN_BIGGIFTNOTITY, linstner);
	}

	public void setOnBroadCastListner(IJNIListner linstner)
	{
		registListner(RoomInBin.MSG_ROOMIN_LEAVE_BROADCAST, linstner);
	}

	public void setOnLoginTimeOut(IJNIListner linstner)
	{
		registListner(RoomLoginBin.MSG_ROOM_LOGIN_TIMEOUT, linstner);
	}

	public void setOnMicLisnter(IJNIListner linstner)
	{
		// Uses the same id as setOnMicUrlListListner, so whichever of the two is called last holds
		// the only listener.
		registListner(RoomInBin.MSG_ROOMIN_MICURLLIST, linstner);
	}

	/**
	 * 卖心排队结果
	 * 
	 * @param linstner
	 */
	public void setOnMicOrderListListner(IJNIListner linstner)
	{
		registListner(RoomInBin.MSG_ROOMIN_MICORDERLIST, linstner);
	}

	public void setOnMicOutofTimeListner(IJNIListner linstner)
	{
		registListner(RoomInBin.MSG_ROOMIN_MICUSER_OUTOFTIME, linstner);
	}

	/**
	 * 发送麦上时间改变
	 * 
	 * @param linstner
	 */
	public void setOnMicTimeChange(IJNIListner linstner)
	{
		registListner(RoomInBin.MSG_ROOMIN_MICTIMECHANGE, linstner);
	}

	public void setOnMicUrlListListner(IJNIListner linstner)
	{
		registListner(RoomInBin.MSG_ROOMIN_MICURLLIST, linstner);
	}

	public void setOnMicUserListner(IJNIListner linstner)
	{
		registListner(RoomInBin.MSG_ROOMIN_MICUSER, linstner);
	}

	public void setOnPullNotify(IJNIListner linstner)
	{
		registListner(RoomInBin.MSG_ROOMIN_GET_PULLURL, linstner);
	}

	public void setOnStopSpeak(IJNIListner stopSpeak)
	{
		registListner(RoomInBin.MSG_ROOMIN_STOPSPEAK, stopSpeak);
	}

	public void setOnSuperChatMsgListner(IJNIListner linstner)
	{
		registListner(RoomInBin.MSG_VALUE_SUPER_CHAT_MSG, linstner);
	}

	public void setOnUserKickListner(IJNIListner listner)
	{
		registListner(RoomInBin.MSG_MANAGER_KICK_SUC, listner);
	}

	/**
	 * 当前自己请求踢别人的
	 * 
	 * @param linstner
	 */
	public void setOnUserKickedOtherResultListner(IJNIListner linstner)
	{
		registListner(RoomInBin.MSG_ROOMIN_KICKUSER, linstner);
	}

	/**
	 * 当自己被踢
	 * 
	 * @param linstner
	 */
	public void setOnUserKickedResultListner(IJNIListner linstner)
	{
		registListner(RoomInBin.MSG_ROOMIN_KICKME, linstner);
	}

	/**
	 * 监听重连
	 */
	public void setReConnectNotify(IJNIListner linstner)
	{
		registListner(RoomInBin.MSG_ROOMIN_CONNETABORTED, linstner);
	}

	public void uninit()
	{
		mMapLinstner.clear();
		// Detaches both bins. Callbacks that hook has already posted still run after the map is
		// cleared.
		BinManager.getInstance()._roomInBin.setJniCallBackManager(null, true, false, false);
		BinManager.getInstance()._roomBin.setJniCallBackManager(null);
	}

	/**
	 * 取消注测
	 * 
	 * @param comd 指令
	 */
	public void unregistListner(Integer comd)
	{
		// Removing an id that has no listener does nothing.
		if (mMapLinstner.containsKey(comd))
		{
			mMapLinstner.remove(comd);
		}
	}
}
