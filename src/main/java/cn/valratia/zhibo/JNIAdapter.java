/*
 * Queues room, mic, chat, gift and user-management commands onto one background looper thread, and
 * reports results back on the thread that first called getInstance. Each command wraps its kernel
 * call in a CurRun subclass and hands it to dealRun, which runs it on the worker and then posts
 * the listener call through uiHander. All tasks share one looper, so they run one at a time in the
 * order they were posted. LoginRoom stores the theme and the visitor flag so that reConnect, which
 * runs directly on its caller, can repeat the same login.
 */
package cn.valratia.zhibo;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import cn.valratia.controller.TaskManager;
import cn.valratia.info.InfoLocalUser;
import cn.valratia.info.InfoRoomLocal;
import cn.valratia.manager.AppKernelManager;
import cn.valratia.zhibo.media.MediaCtrlCenter;
import cn.valratia.zhiboentity.UserLevelInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.utils.UtilLog;

import java.net.URLEncoder;

public class JNIAdapter extends HandlerThread
{

	/**
	 * Result callback for dealRun, invoked through uiHander with the task's bret and mObjRet.
	 */
	public interface IListner
	{
		public void iCallBack(boolean bRet, Object obj);
	}

	/**
	 * Task whose run does nothing by default. Subclasses override run and may set bret or mObjRet,
	 * which dealRun passes to the listener after run returns. Fields left unset reach the listener
	 * as false and null.
	 */
	private class CurRun implements Runnable
	{

		protected boolean bret;
		protected Object mObjRet;
		private Runnable r;

		public Object getObjRet()
		{
			return mObjRet;
		}

		public boolean isret()
		{
			return bret;
		}

		@Override
		public void run()
		{

		}

		public void setObjRet(Object pObjRet)
		{
			mObjRet = pObjRet;

		}

		public void setret(boolean pRet)
		{
			bret = pRet;

		}

	}

	static JNIAdapter sAdapter = null;
	/**
	 * 直播房间号
	 */
	public static int ZHIBO_ROOM = 999999;

	private MediaCtrlCenter mCenter = null;
	private Handler mHander = null;
	/**
	 * Theme from the last LoginRoom, read later by reConnect. It is volatile because it is written
	 * on the caller's thread and may be read on another.
	 */
	private volatile String mTheme = "Test";

	/**
	 * Built by getInstance with the no-argument Handler constructor, so it posts to the looper of
	 * whichever thread first called getInstance; that thread needs a looper, or construction
	 * throws.
	 */
	private static Handler uiHander;

	private JNIAdapter()
	{
		super("avsadapter");

		mCenter = new MediaCtrlCenter();
	}

	/**
	 * 在工作线程执行任务，完成后在UI线程回调
	 */
	private void dealRun(final CurRun task, final IListner listner)
	{
		// getLooper can return before onLooperPrepared has assigned mHander, so if it is still
		// null a handler is built here on the worker looper.
		if (mHander == null)
		{
			Log.e("AVSAdapter", "mHander is null");
			mHander = new Handler(getLooper());
		}
		mHander.post(new Runnable()
		{

			@Override
			public void run()
			{
				task.run();
				// Posted only after run returns, so the listener sees whatever bret and mObjRet
				// the task set.
				uiHander.post(new Runnable()
				{

					@Override
					public void run()
					{
						// Commands with no result pass a null listener; their task still runs and
						// only the callback is skipped.
						if (listner != null)
							listner.iCallBack(task.isret(), task.getObjRet());
					}
				});
			}
		});
	}

	public static JNIAdapter getInstance()
	{
		if (sAdapter == null)
		{
			uiHander = new Handler();
			sAdapter = new JNIAdapter();
			sAdapter.start();
			// Blocks until the worker thread has prepared its looper, so dealRun can build a
			// handler from it.
			sAdapter.getLooper();
		}
		return sAdapter;
	}

	public void CloseConnect()
	{
		CurRun task = new CurRun()
		{

			@Override
			public void run()
			{
				TaskManager.roomLogout(uiHander);
			}

		};
		dealRun(task, null);
	}

	public void InsertMic(final long userId, final byte micIndex)
	{
		CurRun task = new CurRun()
		{

			@Override
			public void run()
			{
				AppKernelManager.jMediaKernel.insertMic(userId, micIndex);
			}

		};
		dealRun(task, null);
	}

	public void LeaveRoom()
	{
		CurRun task = new CurRun()
		{

			@Override
			public void run()
			{

				AppKernelManager.jBaseKernel.GetLiveShowData();
			}

		};
		dealRun(task, null);
	}

	public void LoginRoom(final String pszToken, final String pszTheme, final boolean bVistor)
	{
		// Stored before the task is posted, so a later reConnect uses this theme even if the task
		// has not run yet.
		mTheme = pszTheme;
		CurRun task = new CurRun()
		{

			@Override
			public void run()
			{
				InfoLocalUser userInfo = AppKernelManager.localUserInfo;
				UserLevelInfo info = userInfo.getUserLevelInfo();
				// Without level info, all four level values are sent as zero.
				int v1 = info != null ? info.consumebase : 0;
				int v2 = info != null ? info.consumelevle : 0;
				int v3 = info != null ? info.incomebase : 0;
				int v4 = info != null ? info.incomelevle : 0;

				String str = userInfo.getApszNickName();
				str = URLEncoder.encode(str);

				AppKernelManager.jRoomKernel.initUserInfo(userInfo.getAiUserId(), userInfo.getApszNickName().getBytes(), userInfo.getPassword(), 
						(short) userInfo.getAusPhotoNumber(), "2.45.390", false, (short) 161, v1, v2, v3, v4);

				// Saved so that reConnect takes the same visitor or owner login path.
				userInfo.setVistor(bVistor);

				InfoRoomLocal roomInfo = userInfo.getInfoRoom();

				// Visitors join through loginRoom with the anchor id. Owners log in through
				// LiveShowOwnerLogin with the token and theme, and their port is narrowed to
				// short.
				if (bVistor)
				{
					UtilLog.logInfo("Login", "loginRoom ********************");
					AppKernelManager.jBaseKernel.loginRoom((int) roomInfo.getId(), roomInfo.getIp(), roomInfo.getPort(),
							roomInfo.getPassword(), ZhiboContext.getMac(), roomInfo.getAnchorId());

				} else
				{
					UtilLog.logInfo("Login", "LiveShowOwnerLogin ********************");

					AppKernelManager.jBaseKernel.LiveShowOwnerLogin((int) roomInfo.getId(), roomInfo.getIp(), (short) roomInfo.getPort(),
							roomInfo.getPassword(), ZhiboContext.getMac(), pszToken, pszTheme);
				}

			}

		};
		dealRun(task, null);
	}

	public void OpenVideo(final int nMicIndex)
	{

		CurRun task = new CurRun()
		{

			@Override
			public void run()
			{

				AppKernelManager.jAvsMedia.suspendAvsVideo(nMicIndex, (short) 1, false);
			}

		};
		dealRun(task, null);
	}

	public void SendChatDanmu(final long user_id, final String faces, final String content)
	{

		CurRun task = new CurRun()
		{

			@Override
			public void run()
			{

				// The three chat methods differ only in this first byte: 0x10 here, 0x00 in
				// SendChatMsg and 0x02 in SendChatPrivateMsg. Content goes out as bytes in the
				// platform default charset, and a null faces or content throws on the worker
				// thread rather than in the caller.
				AppKernelManager.jBaseKernel.sendChat((byte) 0x10, user_id, "%1对%2说: ", faces.toString(), content.getBytes());
			}

		};
		dealRun(task, null);
	}

	public void SendChatMsg(final long user_id, final String faces, final String content)
	{

		CurRun task = new CurRun()
		{

			@Override
			public void run()
			{

				AppKernelManager.jBaseKernel.sendChat((byte) 0x00, user_id, "%1对%2说: ", faces.toString(), content.getBytes());
			}

		};
		dealRun(task, null);
	}

	public void SendChatPrivateMsg(final long user_id, final String faces, final String content)
	{

		CurRun task = new CurRun()
		{

			@Override
			public void run()
			{

				AppKernelManager.jBaseKernel.sendChat((byte) 0x02, user_id, "%1对%2说: ", faces.toString(), content.getBytes());
			}

		};
		dealRun(task, null);
	}

	public void UploadConnAvsSuc()
	{

		CurRun task = new CurRun()
		{

			@Override
			public void run()
			{

				AppKernelManager.jBaseKernel.LiveShowOwnerLoginReady();
			}

		};
		dealRun(task, null);
	}

	public void applyMic()
	{

		CurRun task = new CurRun()
		{

			@Override
			public void run()
			{
				AppKernelManager.jMediaKernel.applyMic();
			}

		};
		dealRun(task, null);
	}

	/**
	 * Only this method and stopSpeak have tasks that set bret, so the listener receives mCenter's
	 * success result and a null object.
	 */
	public void beginSpeak(final int nMicIndex, IListner listner)
	{
		CurRun task = new CurRun()
		{

			@Override
			public void run()
			{
				this.bret = mCenter.beginSpeak(nMicIndex);

			}

		};
		dealRun(task, listner);

	}

	/**
	 * jinYan, renming and tiren all forward unchanged to manageUser; which action is taken depends
	 * only on byType and the other arguments.
	 */
	public void jinYan(final long ai64UserID, final byte byType, final int otherParam, final String strText)
	{

		CurRun task = new CurRun()
		{

			@Override
			public void run()
			{
				AppKernelManager.jBaseKernel.manageUser(ai64UserID, byType, otherParam, strText);
			}

		};
		dealRun(task, null);
	}

	public void manageMic(final long userId, final byte byType, final byte byMicIndex)
	{
		CurRun task = new CurRun()
		{

			@Override
			public void run()
			{
				AppKernelManager.jMediaKernel.manageMic(userId, byType, byMicIndex);
			}

		};
		dealRun(task, null);
	}

	@Override
	protected void onLooperPrepared()
	{
		super.onLooperPrepared();
		// This runs on the worker thread, so the no-argument Handler binds to the worker looper.
		mHander = new Handler();

	}

	/**
	 * Runs synchronously on the caller's thread, not through dealRun. It repeats LoginRoom's user
	 * setup and login using the stored visitor flag, mTheme and the token held in the user info,
	 * so it depends on state that LoginRoom saved.
	 */
	public void reConnect()
	{
		UtilLog.logInfo("Login", "reConnect  ********************");
		InfoLocalUser userInfo = AppKernelManager.localUserInfo;
		UserLevelInfo info = userInfo.getUserLevelInfo();

		int v1 = info != null ? info.consumebase : 0;
		int v2 = info != null ? info.consumelevle : 0;
		int v3 = info != null ? info.incomebase : 0;
		int v4 = info != null ? info.incomelevle : 0;

		AppKernelManager.jRoomKernel.initUserInfo(userInfo.getAiUserId(), userInfo.getApszNickName().getBytes(), userInfo.getPassword(), 
				(short) userInfo.getAusPhotoNumber(), "2.45.390", false, (short) 161, v1, v2, v3, v4);

		InfoRoomLocal roomInfo = userInfo.getInfoRoom();

		if (userInfo.isVistor())
		{

			AppKernelManager.jBaseKernel.loginRoom((int) roomInfo.getId(), roomInfo.getIp(), roomInfo.getPort(),
					roomInfo.getPassword(), ZhiboContext.getMac(), roomInfo.getAnchorId());

		} else
		{
			UtilLog.logInfo("JNIAdapter", "LiveShowOwnerLogin begin");
			AppKernelManager.jBaseKernel.LiveShowOwnerLogin((int) roomInfo.getId(), roomInfo.getIp(), (short) roomInfo.getPort(),
					roomInfo.getPassword(), ZhiboContext.getMac(), userInfo.getToken(), mTheme);
		}
	}

	public void renming(final long ai64UserID, final byte byType, final int otherParam, final String strText)
	{

		CurRun task = new CurRun()
		{

			@Override
			public void run()
			{
				AppKernelManager.jBaseKernel.manageUser(ai64UserID, byType, otherParam, strText);
			}

		};
		dealRun(task, null);

	}

	public void sendGift(final long user_id, final int gift_id, final String gift_name, final int user_count, final byte flag,
			final String extra)
	{

		CurRun task = new CurRun()
		{

			@Override
			public void run()
			{
				AppKernelManager.jValueAddedKernel.sendGift(user_id, gift_id, gift_name, user_count);
			}

		};
		dealRun(task, null);
	}

	public void sendLike()
	{
		CurRun task = new CurRun()
		{

			@Override
			public void run()
			{
				AppKernelManager.jValueAddedKernel.SendLike();
			}

		};
		dealRun(task, null);

	}

	public void setKeyFrame(final byte[] buffer)
	{
		CurRun task = new CurRun()
		{

			@Override
			public void run()
			{
				AppKernelManager.jAvsMedia.SetKeyFrameSL(buffer);
			}

		};
		dealRun(task, null);

	}

	public void stopSpeak(final int nMicIndex, IListner listner)
	{
		CurRun task = new CurRun()
		{

			@Override
			public void run()
			{
				this.bret = mCenter.stopSpeak(nMicIndex);

			}

		};
		dealRun(task, listner);

	}

	public void tiren(final long ai64UserID, final byte byType, final int otherParam, final String strText)
	{

		CurRun task = new CurRun()
		{

			@Override
			public void run()
			{
				AppKernelManager.jBaseKernel.manageUser(ai64UserID, byType, otherParam, strText);
			}

		};
		dealRun(task, null);
	}

}
