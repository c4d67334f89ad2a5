package cn.valratia.bin;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import cn.valratia.callback.RoomMsgCallback;
import cn.valratia.controller.MicTimeControl;
import cn.valratia.controller.TaskManager;
import cn.valratia.dao.DaoManager;
import cn.valratia.info.InfoAgentRechargeMsg;
import cn.valratia.info.InfoAwardNotifyEx;
import cn.valratia.info.InfoBoradCast;
import cn.valratia.info.InfoCheer;
import cn.valratia.info.InfoDanmuMessage;
import cn.valratia.info.InfoFireWorks;
import cn.valratia.info.InfoGift;
import cn.valratia.info.InfoGiftNotify;
import cn.valratia.info.InfoMsg;
import cn.valratia.info.InfoMsgBase;
import cn.valratia.info.InfoMsgI;
import cn.valratia.info.InfoPeerMsg;
import cn.valratia.info.InfoPrompt;
import cn.valratia.info.InfoRoom;
import cn.valratia.manager.AppKernelManager;
import cn.valratia.sroom.BaseProcess;
import cn.valratia.sroom.Media;
import cn.valratia.sroom.MediaProcess;
import cn.valratia.sroom.OBaseProcess;
import cn.valratia.sroom.ValueAddedProcess;
import cn.valratia.util.Constant;
import com.brirovio.sina.libcommon.utils.UtilNet;
import cn.valratia.util.UtilSina;
import cn.valratia.zhibo.JNICallBackManager;
import cn.valratia.zhiboentity.MicUserInfo;
import cn.valratia.zhiboentity.UserForbidInfo;
import cn.valratia.zhiboentity.UserLevelInfo;
import cn.valratia.zhiboentity.UserSet;
import com.brirovio.sina.libcommon.utils.UtilLog;

import com.talnevia.live.R;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import norvitec.info.AudioConfigInfo;
import norvitec.info.AvsInfo;
import norvitec.info.MicInfo;
import norvitec.info.MicUrlInfo;
import norvitec.info.SpeakerAudioInfo;
import norvitec.info.SpeakerInfo;
import norvitec.info.SpeakerVideoInfo;
import norvitec.info.UserData;
import norvitec.info.UserInfo;
import norvitec.info.UserInfoExt;
import norvitec.info.UserLiveInRoom;
import norvitec.info.VideoConfigInfo;
import norvitec.info.awardExtraData;
import norvitec.info.extraData;

public class RoomInBin implements RoomMsgCallback {

	private static final String TAG = RoomInBin.class.getSimpleName();

	private BinManager _manager;

	/**
	 * Main UI receiver for room events; set by initHandler, cleared by releaseHandler, and
	 * installed by managerHandle, queryConnAvs and openAvsMeida only when no handler is set yet.
	 */
	private Handler _handler;

	private Handler _handlerStore;
	private Handler _handlerReconnected;

	/**
	 * When set, video frames from video_data_cb go here as what 1 with a Bundle; while null,
	 * frames are passed to hook as MSG_ROOMIN_MIDEA_VIDEO instead.
	 */
	private Handler mVideoHander;
	/**
	 * Public and may be null; netChange3G and onNetConnected3G call it only for the Constant flags
	 * that are set.
	 */
	public AlertCallback _alertCallback;

	/**
	 * Target of both hook overloads; while null every hook call returns false, which sends callers
	 * that test the result on to their _handler fallback.
	 */
	private JNICallBackManager mJniCallBackManager;

	private static final short AVSMICCHANGENOTIFY = 10;
	private static final short CONNMEDIASERVERERROR = 9;
	private static final short RECVTOTALNUMCHANNEL = 8;
	private static final short CHANGECHANNELSTATERESULT = 7;
	private static final short CALCRTTEDONE = 6;
	private static final short DETECTCONNRESULT = 5;
	private static final short DETECTCONNSTATUS = 4;
	private static final short CONNMEDIASERVERDONE = 3;
	private static final short STREAMSTATENOTIRY = 2;
	private static final short MMSG_P2PUNAUVILABLE = 1;
	private static final short MMSG_P2PAVAILABLE = 0;

	private static final short FLOW_ALL = 0;
	private static final short FLOW_AUDIO = 1;
	private static final short FLOW_VIDEO = 2;

	private static final int CLOSE_WAITTHREAD = 0;
	private static final int CLOSE_KILLTHREAD = 1;

	private int collectAudioData = 0;

	/**
	 * Replaced as a whole by setAudioSourcesCollect, which keeps the caller's list object rather
	 * than a copy and ignores null.
	 */
	private ArrayList<Integer> audioSourcesCollect = new ArrayList<Integer>();

	/**
	 * These codes serve both as Message.what values on the handlers and as msgID values passed to
	 * hook, so the receiving side switches on these numbers and changing one changes what it sees.
	 */
	public static final int MSG_ROOMIN_CHATMESSAGE = 257; //公聊消息
	public static final int MSG_ROOMIN_BROADCAST = 258; //广播消息
	public static final int MSG_ROOMIN_ROOMSTATECHANGED = 259; //房间状态改变
	public static final int MSG_ROOMIN_USERHERMITSTATECHANGED = 260; //房间用户隐身状态
	public static final int MSG_ROOMIN_USERGENERALINFO = 261; //用户信息
	public static final int MSG_ROOMIN_GIFTNOTIFY = 262; //通知礼物
	public static final int MSG_ROOMIN_FIREWORKSNOTIFY = 263; //通知焰火
	public static final int MSG_ROOMIN_BIGGIFTNOTITY = 264; //大礼物
	public static final int MSG_ROOMIN_AWARDPROPINFO = 265; //奖励消息
	public static final int MSG_ROOMIN_SENDGIFTRESULT = 266; //发送礼物
	public static final int MSG_ROOMIN_BALANCENOTIFY = 267; 
	public static final int MSG_ROOMIN_MANAGER = 268; //房主管理功能
	public static final int MSG_ROOMIN_OPENMIC = 269; //开麦返回
	public static final int MSG_ROOMIN_FLOWER = 269;
	public static final int MSG_ROOMIN_ONSENDLIKE = 270; //点赞数 
	public static final int MSG_ROOMIN_LEVELEXPCHANGE = 271; //经验通知
	public static final int MSG_ROOMIN_ANCHOR_MONEY_CHANGE = 272; //金钱改变通知
	public static final int MSG_ROOMIN_INTIMACYN = 273; //通知亲密度 
	public static final int MSG_ROOMIN_LEAVE_BROADCAST = 274; //退出房间广播
	public static final int MSG_ROOMIN_MICURLLIST = 275; // 视频url
	public static final int MSG_ROOMIN_MICUSER = 276; //麦序
	public static final int MSG_ROOMIN_MICUSER_OUTOFTIME = 277; //我的麦序
	public static final int MSG_ROOMIN_RED_BAG_DOWN_COUNT = 384; //红包倒计时
	public static final int MSG_ROOMIN_RED_BAG_NOTIFY = 385; //广播红包消息 点击红包 
	public static final int MSG_ROOMIN_RED_BAG_SEND = 386; //红包结果
	public static final int MSG_ROOMIN_VIDEO_MODE_CHANGE = 387; //切换视频清晰度
	public static final int MSG_ROOMIN_AGENT_RECHARGE = 388;
	public static final int MSG_VIP_REQUEST_AGREE = 389; //同意申请上VIP麦
	public static final int MSG_VIP_REQUEST_REFUSE = 390;
	public static final int MSG_VIP_REQUEST_LEAVE = 391; //用户离开了VIP麦
	public static final int MSG_VIP_CANCLE_WATCH = 392;
	public static final int MSG_VIP_LEAVE = 393; //用户离开了VIP麦
	public static final int MSG_USER_STATE_CHANGE = 394; //用户状态改变退出消息
	public static final int MSG_VALUE_SUPER_CHAT_MSG = 395; //贵族消息
	
	public static final int MSG_ROOMIN_PEER = 252;
	public static final int MSG_ROOMIN_USERDATACHANGE = 251;
	public static final int MSG_ROOMIN_USERENTER = 253;
	public static final int MSG_ROOMIN_USERLEAVE = 254;
	public static final int MSG_ROOMIN_KICKME = 255;
	public static final int MSG_ROOMIN_USERBEOPERATE = 256;
	
	public static final int MSG_ROOMIN_DANMU_MESSAGE = 2046;
	
	/**
	 * 奖励倍数
	 */
	public static final int MSG_ROOMIN_AWARD_MULTIPLE = 10;
	public static final int MSG_ROOMIN_AWARD_MULTIPLE_50 = 50;
	public static final int MSG_ROOMIN_AWARD_MULTIPLE_500 = 500;
	public static final int MSG_ROOMIN_AWARD_MULTIPLE_1000 = 1000;
	
	public static final int MSG_ROOMIN_GIFT_COUNT_little = 1;
	public static final int MSG_ROOMIN_GIFT_COUNT_88 = 88;
	public static final int MSG_ROOMIN_GIFT_COUNT_99 = 99;
	public static final int MSG_ROOMIN_GIFT_COUNT_521 = 521;
	public static final int MSG_ROOMIN_GIFT_COUNT_666 = 666;
	public static final int MSG_ROOMIN_GIFT_COUNT_888 = 888;
	public static final int MSG_ROOMIN_GIFT_COUNT_999 = 999;
	public static final int MSG_ROOMIN_GIFT_COUNT_1314 = 1314;
	
	public static final int MSG_ROOMIN_MICTIMECHANGE = 356;
	public static final int MSG_ROOMIN_AWARDPROPNOTIFY = 270;
	public static final int MSG_ROOMIN_MICORDERLIST = 357;
	public static final int MSG_ROOMIN_MICLIST = 358;
	public static final int MSG_ROOMIN_SPEAKERLIST = 359;
	public static final int MSG_ROOMIN_KICKUSER = 249;
	public static final int MSG_ROOMIN_BEGINSPEAK = 362;
	public static final int MSG_ROOMIN_STOPSPEAK = 363;
	
	public static final int MSG_ROOMIN_AWARD_LABA = 373;
	
	public static final int MSG_ROOMIN_APPLYMIC = 361;
	
	public static final int MSG_ROOMIN_AUDIO_DATA = 380;
	
	public static final int MSG_ROOMIN_MIDEA_OPEN_SUC = 350;
	public static final int MSG_ROOMIN_MIDEA_OPEN_FAIL = 351;
	public static final int MSG_ROOMIN_MIDEA_CREATEMEDIA_SUC = 353;
	public static final int MSG_ROOMIN_MIDEA_CREATEMEDIA_FAIL = 354;
	public static final int MSG_ROOMIN_MIDEA_VIDEO = 355;
	
	public static final int MSG_ROOMIN_CONNET_AVS_SUC = 370;
	public static final int MSG_ROOMIN_CONNET_AVS_FAIL = 371;
	public static final int MSG_ROOMIN_CONNET_AVS_IP_SUC = 372;
	
	public static final int MSG_ROOMIN_CONNET_AVS_TOKEN_SUC = 383;
	public static final int MSG_ROOMIN_CONNET_AVS_TOKEN_FAIL = 384;
	
	public static final int MSG_ROOMIN_CONNETABORTED = 250;
	
	public static final int MSG_ROOMIN_MIDEA_MESSAGE_CB = 360;
	
	// 主播操作
	public static final int MSG_ROOMIN_OP_GIVEMIC = 1000;
	public static final int MSG_ROOMIN_GET_PULLURL = 1001;
	
	public static final int MSG_ROOMIN_HIDE_CHANGE = 302;
	public static final int MSG_ROOMIN_STORE_CHANGE_SUC = 304;
	public static final int MSG_ROOMIN_STORE_CHANGE_FALE = 303;
	public static final int MSG_ROOMIN_SEND_FLOWER = 300;
	public static final int MSG_ROOMIN_SEND_MSG = 301;
	public static final int MSG_ROOMIN_SEND_USERLEAVED = 306;
	public static final int MSG_ROOMIN_SEND_GIFT_NOTENOUGH = 307;
	public static final int MSG_ROOMIN_SEND_GIFT = 305;
	public static final int MSG_ROOMIN_SEND_GIFT_BEFORESEND = 308;
	public static final int MSG_ROOMIN_SEND_GIFT_HIDE = 309;
	public static final int MSG_ROOMIN_SEND_GIFT_HIDE_OTHER = 310;
	
	public static final int MAG_MANAGER_UNFORBIDTALK = 377;
	public static final int MAG_MANAGER_FORBIDTALK_SUC = 375;
	public static final int MAG_MANAGER_FORBIDTALK_FAIL = 376;
	public static final int MSG_MANAGER_KICK_SUC = 373;
	public static final int MSG_MANAGER_KICK_FAIL = 374;
	public static final int MAG_USER_JUBAO_SUC = 378;
	public static final int MAG_USER_JUBAO_FAIL = 379;
	
	public static final int MSG_BALANCE_UMONEY = 380;
	public static final int MSG_CHECK_USER_NET_NULL = 381;
	public static final int MSG_CHECK_USER_JSON_NULL = 382;
	public static final int MSG_CHECK_USER_SUC = 383;
	
	/**
	 * Source of the random cheer index in the two-argument sendCheer, where nextInt(41) yields 0
	 * to 40.
	 */
	private  Random mRandom = new Random();
	
	/**
	 * Reset to 0 when media is reopened or cleared, and set to the mic list size by onMicList and
	 * onMicListJson when they do not post MSG_ROOMIN_MICLIST.
	 */
	private int mMicCount = 0;
	

	/**
	 * Cheer throttle: SendFlowerThread clears it when a cheer goes out, and a runnable posted 5
	 * seconds later on the caller's handler sets it back, so a second cheer within that window
	 * gets the rate prompt.
	 */
	private boolean isCanCheer = true;
	
	/**
	 * Set only when openAvsSL succeeds in openAvsMeida and cleared by clearVideo or a reopen; the
	 * open, pause, close and update mic methods return at once while it is false.
	 */
	private boolean isOpenSuc = false;
	private boolean isRunningOpenMeida = true;
	private static final long TIMEOUT_OPENMEIDA = 10 * 1000;
	private static final long TIME_SLEEP_OPENMEIDA = 3 * 1000;
	/**
	 * Set by clearVideo and cleared at the start of openAvsMeida; changeAvsMic does nothing while
	 * it is set.
	 */
	private boolean isMicClosing = false;
	/**
	 * clear() resets this to true; onMicList and onMicListJson set it false before testing it, so
	 * their post depends only on whether _handler is set.
	 */
	private boolean isMicListCallback = true;
	/**
	 * initHandler sends MSG_ROOMIN_MANAGER only while this is false; clear() puts it back to true.
	 */
	private boolean isManagerCallback = true;
	private boolean isDeleteMic = false;
	/**
	 * Holds the result of SetRtmpPushUrl in openAvsMeida and is reset to false by clearVideo and
	 * queryConnAvs.
	 */
	private boolean isConnAvs = false;
	private boolean isRunningqueryConnAvs = true;
	/**
	 * Serializes the jAvsMedia mic calls; Java monitors are reentrant, so createAvsMicIndex
	 * calling openAvsMic, closeAvsMic calling DeleteMicIndex and changeAvsMic calling
	 * pauseAvsVideo re-enter it on the same thread without blocking.
	 */
	private final Object mediaLock = new Object();
	/**
	 * Guards each check-and-send on _handler and _handlerStore so releaseHandler cannot null the
	 * handler between the null test and sendMessage.
	 */
	private final Object handlerLock = new Object();
	/**
	 * Held by managerHandle only while it starts its worker thread; the manageUser call itself
	 * runs outside the lock.
	 */
	private final Object managerHandle = new Object();
	
	/**
	 * Cached visitor flag from setJniCallBackManager; isVistor may overwrite it with the value
	 * read from a mic's MicInfo.
	 */
	private boolean mbVistor = true;
	/**
	 * Selects in updateAvsMicInfoWithIndex and openAvsMeida between the RTMP-server path, split
	 * further by isRoomType, and the path that reads every mic value from the mic's current
	 * speaker.
	 */
	private boolean mbRtmpSever = false;
	/**
	 * Chooses the room-type flow throughout: per-mic push and pull URLs, speakers merged by
	 * checkMicUserChange and mic tasks scheduled through TaskManager, instead of the single stored
	 * push and pull URL.
	 */
	private boolean isRoomType = false;
	private boolean isJuBao = false;
	
	/**
	 * When true, a mode 0 or 1 user update with a peer level above 0 also adds an InfoPeerMsg to
	 * the public chat and posts MSG_ROOMIN_PEER.
	 */
	public static boolean PeerNotify = false;
	
	/**
	 * Process-wide flag read by haveLogoutRoom; while it is true most callbacks, the send actions
	 * and the media methods return without doing anything.
	 */
	public static volatile Boolean logoutLock = false;
	private boolean haveLogoutRoom()
	{
		synchronized (logoutLock) {
			return logoutLock;
		}
	}
	
	/**
	 * Passed to EnableHardEncode when openAvsMeida succeeds, so a change made with
	 * setIsEnableHardwareEncode applies from the next successful open.
	 */
	private boolean isEnableHardwareEncode = true;
	
	/**
	 * Decides whether a mic is opened as a viewer. Room type with index -1 answers true; for other
	 * indices it refreshes mbVistor from that mic's MicInfo when one exists and returns it, so a
	 * missing mic falls back to the last cached value. Outside room type the cached flag is
	 * returned unchanged.
	 */
	private boolean isVistor(int index)
	{
		boolean ret = false;
		
		if (isRoomType)
		{
			if (index != -1)
			{
				MicInfo mi = AppKernelManager.localUserInfo.getInfoRoom().getMicInfo(index);
				
				if (mi != null)
				{
					mbVistor = mi.isVistor();
				}
				
				ret = mbVistor;
			}
			else
			{
				ret = true;
			}
		}
		else
		{
			ret = mbVistor;
		}
		
		return ret;
	}

	/* 调用JNI时的回调 */
	public boolean hook(int msgID, Object object, boolean mWhetherThisMessageisContract) {
		// Returns true when the manager consumed the message; callers that test the result post to
		// _handler only on false, and the last argument is handed through as is.
		if (mJniCallBackManager != null) {
			return mJniCallBackManager.hook(msgID, object, mWhetherThisMessageisContract);
		}
		return false;
	}
	
	public boolean hook(Message message, boolean mWhetherThisMessageisContract) {
		// Takes what and obj from an already built Message, so callers can reuse that Message for
		// the handler fallback.
		if (mJniCallBackManager != null) {
			return mJniCallBackManager.hook(message.what, message.obj, mWhetherThisMessageisContract);
		}
		return false;
	}
	
	public void setJniCallBackManager(JNICallBackManager jniCallBackManager, boolean isVistor, boolean isRtmpServer, boolean isRoomTyoe) {
		// Besides the hook target this sets the three mode flags read throughout the class;
		// callbacks arriving before it run with the defaults of visitor, no RTMP server and not
		// room type.
		this.mJniCallBackManager = jniCallBackManager;
		this.mbVistor = isVistor;
		this.mbRtmpSever = isRtmpServer;
		this.isRoomType = isRoomTyoe;
	}

	public RoomInBin(BinManager manager) {
		//注意这里不管哪个页面触发加载，都把回调函数指向这个类，一个进程只有一个这个类
		BaseProcess.getInstance()._roomMsgCallback = this;
		// Each assignment replaces the previous receiver in that singleton, so the most recently
		// constructed RoomInBin gets the room callbacks.
		ValueAddedProcess.getInstance()._roomMsgCallback = this;
		OBaseProcess.getInstance()._roomMsgCallback = this;
		MediaProcess.getInstance()._roomMsgCallback = this;
		Media.getInstance()._roomMsgCallback = this;
		_manager = manager;
	}

	/**
	 * Builds an InfoMsg stamped with the current time and a random id and offers it to hook. If
	 * not consumed, a message to the local user is stored unread under the sender and joins the
	 * public list only for type 0, while any other message joins the public list. Type 0 messages
	 * from known users with peer level 1 or more also go to the danmu list, and
	 * MSG_ROOMIN_CHATMESSAGE is posted with a long array of from and to.
	 */
	@Override
	public void onChatMessage(byte type, long from, long to, String name, String control, String msg) {
		if (haveLogoutRoom()) {
			return;
		}
		
		if (AppKernelManager.localUserInfo!= null
				&& AppKernelManager.localUserInfo.getInfoRoom() != null) {
			InfoMsg infoMsg = new InfoMsg(type, from, to, name, control, msg);
			infoMsg.setTime(System.currentTimeMillis());
			infoMsg.setId(UUID.randomUUID());
			if (!hook(MSG_ROOMIN_CHATMESSAGE,
					infoMsg, true)) {
				if (infoMsg.getAi64To() == AppKernelManager.localUserInfo.getAiUserId()) {
					infoMsg.setRead(false);
					UtilSina.sendToSina(infoMsg, from, false);
					if (type == 0) {
						addMsgToPublicChat(infoMsg);
					}
				} else {
					addMsgToPublicChat(infoMsg);
				}

				// Returning here, or below for a type 0 message from a sender missing in the user
				// map, also skips the MSG_ROOMIN_CHATMESSAGE post, so those messages reach the
				// list but the handler is not told.
				if (AppKernelManager.localUserInfo.getInfoRoom().getUserMap() == null) {
					return;
				}
				if (type == 0) {
					UserInfo user = AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(""+from);
					
					if (user == null) {
						return;
					}

					// checkMessageOnlyGif returns true for a null msg or control, so those
					// messages never become danmu.
					if (user.getPeerLevel() >= 1 && !checkMessageOnlyGif(msg, control)) {
						InfoDanmuMessage danmuMsg = new InfoDanmuMessage(type, from, to, name, control, msg);
						danmuMsg.setTime(System.currentTimeMillis());
						danmuMsg.setUid(from);
						danmuMsg.setId(UUID.randomUUID());
						addMsgToDanmu(danmuMsg);
					}
				}
				
				// _handler is tested once to skip building the Message and again under
				// handlerLock, because releaseHandler can clear it in between.
				if (_handler != null) {
					Message message = new Message();
					message.what = MSG_ROOMIN_CHATMESSAGE;
					message.obj = new long[] { from, to };
					synchronized (handlerLock) {
						if (_handler != null) {
							_handler.sendMessage(message);
						}
					}
				}
			}
		}
	}

	/**
	 * Broadcasts that checkZhengDian classifies as red-packet notices have already been dispatched
	 * by it and are not added to the chat list.
	 */
	@Override
	public void onBroadCast(long locationID, String content) {
		if (haveLogoutRoom()) {
			return;
		}
		
		// 正点礼物的广播方式
		if (checkZhengDian(content) != 0) {
			return;
		}

		InfoBoradCast info = new InfoBoradCast(locationID, content);
		info.setTime(System.currentTimeMillis());
		info.setId(UUID.randomUUID());
		if (AppKernelManager.localUserInfo != null
				&& AppKernelManager.localUserInfo.getInfoRoom() != null) {
			addMsgToPublicChat(info);

			synchronized (handlerLock) {
				if (_handler != null) {
					_handler.sendEmptyMessage(MSG_ROOMIN_BROADCAST);
				}
			}
		}
	}
	
	/**
	 * Acts only on location 1 broadcasts whose content contains agentid=; those become an
	 * InfoAgentRechargeMsg in the public list followed by MSG_ROOMIN_AGENT_RECHARGE, and all
	 * others are only logged.
	 */
	@Override
	public void onBroadCastNewID(int locationID, String content, int templateID) {
		UtilLog.logInfo(TAG, "dev onBroadCastNewID回调，muLocationID：" + locationID + ",muContent:" + content
				+ ",muTemplateID:" + templateID);
		if (content.contains("agentid=") && locationID == 1) {
			addMsgToPublicChat(new InfoAgentRechargeMsg(templateID, content));
			synchronized (handlerLock) {
				if (_handler != null) {
					_handler.sendEmptyMessage(MSG_ROOMIN_AGENT_RECHARGE);
				}
			}
		}
	}
	
	/**
	 * Classifies broadcast HTML: content with exactly one input element whose id is zd returns 1
	 * when its ht attribute is "1" and 2 otherwise; anything else returns 0. Type 1 forwards the
	 * count attribute and the first span's text, type 2 forwards the whole content. For example
	 * <input id="zd" ht="1" count="3"><span>t</span> returns 1 and posts t as a countdown.
	 */
	private int checkZhengDian(String content) {
		int msgType = 0;

		Document doc = Jsoup.parse(content);
		Elements values = doc.select("input");

		if (values != null && values.size() == 1) {
			Element value = values.get(0);
			// Jsoup's attr returns an empty string for a missing attribute, so an input without id
			// gives type 0 and one with id zd but no ht gives type 2.
			String id = value.attr("id");
			String ht = value.attr("ht");

			if (id != null && id.equals("zd")) {
				if (ht != null && ht.equals("1")) {
					msgType = 1;
				} else {
					msgType = 2;
				}
			} else {
				msgType = 0;
			}

			// do with type 1
			if (msgType == 1) {
				String count = value.attr("count");
				Elements spans = doc.select("span");
				String packetInfo = spans.get(0).text();

				doWithBroadcastRedBagZhengDianNotify(count, packetInfo);
			}

			// do with type 2
			if (msgType == 2) {
				doWithBroadcastRedBagZhengDianSend(content);
			}
		}

		return msgType;
	}
	
	/**
	 * A count of exactly "3" posts MSG_ROOMIN_RED_BAG_DOWN_COUNT; every other count, an empty one
	 * included, posts MSG_ROOMIN_RED_BAG_NOTIFY. Both carry the span text as obj.
	 */
	private void doWithBroadcastRedBagZhengDianNotify(String count, String packetInfo) {
		// 最后一次警告红包通知
		if (count.equals("3")) {
			synchronized (handlerLock) {
				if (_handler != null) {
					Message message = new Message();
					message.what = MSG_ROOMIN_RED_BAG_DOWN_COUNT;
					message.obj = packetInfo;
					_handler.sendMessage(message);
				}
			}
		} else {
			synchronized (handlerLock) {
				if (_handler != null) {
					Message message = new Message();
					message.what = MSG_ROOMIN_RED_BAG_NOTIFY;
					message.obj = packetInfo;
					_handler.sendMessage(message);
				}
			}
		}
	}
	
	/**
	 * Parses the content again and posts the single input's value attribute as
	 * MSG_ROOMIN_RED_BAG_SEND.
	 */
	private void doWithBroadcastRedBagZhengDianSend(String content) {
		Document doc = Jsoup.parse(content);
		Elements values = doc.select("input");

		if (values != null && values.size() == 1) {
			Element value = values.get(0);
			String resultValue = value.attr("value");

			synchronized (handlerLock) {
				if (_handler != null) {
					Message message = new Message();
					message.what = MSG_ROOMIN_RED_BAG_SEND;
					message.obj = resultValue;
					_handler.sendMessage(message);
				}
			}
		}
	}

	/**
	 * Marks the user found under the decimal-string id as a seller; an id not in the user map is
	 * ignored.
	 */
	@Override
	public void onSellerNotify(long userId, boolean isSeller) {
		if (haveLogoutRoom()) {
			return;
		}
		
		if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
			return;
		}

		UserInfo info = AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(""+userId);
		if (info != null) {
			info.setSeller(true);
		}
	}

	/**
	 * State type 0 sets whether cheers are allowed and type 1 whether public chat is allowed; the
	 * flower and message send threads check these flags before sending. Every state type adds an
	 * InfoPrompt to the public list and posts MSG_ROOMIN_ROOMSTATECHANGED.
	 */
	@Override
	public void onRoomStateChangedNotify(long locationID, int stateType, boolean bEnableReason) {
		if (haveLogoutRoom()) {
			return;
		}
		
		if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
			return;
		}

		if (stateType == 0) {
			AppKernelManager.localUserInfo.getInfoRoom().setRoomCanFlower(bEnableReason);
		} else if (stateType == 1) {
			AppKernelManager.localUserInfo.getInfoRoom().setRoomCanChat(bEnableReason);
		}

		InfoPrompt info = new InfoPrompt("", locationID, stateType, bEnableReason);
		info.setTime(System.currentTimeMillis());
		info.setId(UUID.randomUUID());

		if (AppKernelManager.localUserInfo.getInfoRoom() != null) {
			addMsgToPublicChat(info);

			synchronized (handlerLock) {
				if (_handler != null) {
					_handler.sendEmptyMessage(MSG_ROOMIN_ROOMSTATECHANGED);
				}
			}
		}
	}

	/**
	 * Updates the user's hide flag and posts MSG_ROOMIN_HIDE_CHANGE with arg1 0 when the user is
	 * the local one and 1 otherwise, and the new flag boxed as obj.
	 */
	@Override
	public void onUserHermitStateChanged(long userID, boolean hide) {
		if (haveLogoutRoom()) {
			return;
		}
		
		if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
			return;
		}

		UserInfo info = AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(""+userID);

		if (info != null) {
			info.setHide(hide);
		}

		int arg1 = userID == AppKernelManager.localUserInfo.getAiUserId() ? 0
				: 1;

		Message message = new Message();
		message.what = MSG_ROOMIN_HIDE_CHANGE;
		message.arg1 = arg1;
		message.obj = hide;

		synchronized (handlerLock) {
			if (_handler != null) {
				_handler.sendMessage(message);
			}
		}
	}

	/**
	 * Only four type codes produce a prompt, each with its own text and prompt type 33; other
	 * codes are dropped without any message. The prompt is stored as read under locationID and
	 * MSG_ROOMIN_USERGENERALINFO is posted with no payload.
	 */
	@Override
	public void onUserGeneralInfo(long locationID, int type) {
		if (haveLogoutRoom()) {
			return;
		}
		
		InfoPrompt info = null;
		
		switch (type) {
		case 4102:
			info = new InfoPrompt("对方屏蔽私聊", 0, 33,
					true);
			break;
		case 4112:
			info = new InfoPrompt("对方屏蔽对聊", 0, 33,
					true);
			break;
		case 4109:
			info = new InfoPrompt("对方屏蔽公聊", 0, 33,
					true);
			break;
		case 4103:
			info = new InfoPrompt("对方拒绝任何聊天信息", 0, 33,
					true);
			break;
		default:
			break;
		}

		if (info != null) {
			info.setTime(System.currentTimeMillis());
			info.setId(UUID.randomUUID());
			info.setRead(true);
			UtilSina.sendToSina(info, locationID, false);

			synchronized (handlerLock) {
				if (_handler != null) {
					_handler.sendEmptyMessage(MSG_ROOMIN_USERGENERALINFO);
				}
			}
		}
	}

	/**
	 * Drops gifts not flagged for display, fills a missing target name, and offers the raw
	 * InfoGiftNotify to hook. If not consumed, a second InfoGiftNotify goes to the public list,
	 * large gifts also to the gift list, and MSG_ROOMIN_GIFTNOTIFY carries userID, destUserID and
	 * the InfoGift, itself offered to hook once more before it is sent.
	 */
	@Override
	public void onGiftNotifyEx(long userID, long destUserID, int giftID, String name,
			int flowerCount, int coinConsumed, int isShow, int preFlowerCount,
			int flowerCountSum, String userName, String destUserName,
			byte isSecret, String exParam) {
		if (isShow != 1) {
			return;
		}
		
		if (haveLogoutRoom()) {
			return;
		}

		if (destUserName.isEmpty()) {
			// The id string is set before the lookup so it stays as the name when the live map
			// lookup fails; destUserID 1001 with no live entry throws inside the try and the name
			// remains "1001".
			destUserName = "" + destUserID;
			try {
				UserLiveInRoom destUser = AppKernelManager.localUserInfo.getInfoRoom().getUserLiveMap().get(destUserName);
				destUserName = destUser.getUserNickName();
			} catch (Exception ex) {
				UtilLog.logInfo(TAG, ex.toString());
			}
		}

		InfoGiftNotify info = new InfoGiftNotify(userID, destUserID, giftID,
				name, flowerCount, coinConsumed, isShow, preFlowerCount,
				flowerCountSum);
		info.setAszDestName(destUserName);
		info.setAszFromName(userName);

		if (!hook(MSG_ROOMIN_GIFTNOTIFY, info, true)) {
			if (isShow != 1) {
				return;
			}

			// The sixth argument is computed as flowerCountSum + flowerCount - preFlowerCount; for
			// example sum 15, count 5 and previous 10 give 10.
			InfoGiftNotify info1 = new InfoGiftNotify(userID, destUserID, giftID,
					name, flowerCount, flowerCountSum + flowerCount
							- preFlowerCount, isSecret == 1);
			info1.setAszDestName(destUserName);
			info1.setTime(System.currentTimeMillis());
			info1.setId(UUID.randomUUID());

			if (AppKernelManager.localUserInfo == null
					|| AppKernelManager.localUserInfo.getInfoRoom() == null
					|| AppKernelManager.localUserInfo.getInfoRoom().getGiftMap() == null
					|| AppKernelManager.localUserInfo.getInfoRoom().getGiftMap() == null
					|| AppKernelManager.localUserInfo.getInfoRoom().getUserMap() == null) {
				return;
			}

			InfoGift giftinfo = AppKernelManager.localUserInfo.getInfoRoom().getGiftMap().get(""+giftID);

			UserInfo user = AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(String.valueOf(userID));
			if (user != null){
				// Only senders with login source 0, 11 or 12 can add to the gift list, and only
				// when the room shows gift messages and price times count reaches 100000, for
				// example price 2000 with count 50.
				if (user.getMbyLoginSource()==11||user.getMbyLoginSource()==12||user.getMbyLoginSource()==0){
					giftinfo = AppKernelManager.localUserInfo.getInfoRoom().getGiftMap().get(String.valueOf(giftID));
					if (giftinfo == null) {
						// An unknown gift id from such a sender ends processing here, so nothing
						// is added to the public list and no message is posted.
						return;
					}
					if (giftinfo != null && AppKernelManager.localUserInfo.getInfoRoom().isShowGiftMsg()) {
						if (giftinfo.getGift_price()*flowerCount >= 100000){
							AppKernelManager.localUserInfo.getInfoRoom().getGiftList().add(info1);
						}
					}
				}
			}

			// Gifts to or from the local user join the public list and are stored under the other
			// party, unread when received and read when sent; other users' gifts join only when
			// count is 21 or more or price times count is at least 5000, and with no InfoGift only
			// the count rule can apply.
			if (destUserID == AppKernelManager.localUserInfo.getAiUserId()) {
				info1.setRead(false);
				UtilSina.sendToSina(info1, userID, false);
				addMsgToPublicChat(info1);
			} else if (userID == AppKernelManager.localUserInfo.getAiUserId()) {
				info1.setRead(true);
				UtilSina.sendToSina(info1, destUserID, false);
				addMsgToPublicChat(info1);
			} else if (flowerCount >= 21
					|| (giftinfo != null && giftinfo.getGift_price() * flowerCount >= 5000)) {
				addMsgToPublicChat(info1);
			}

			if (_handler != null) {
				Message message = new Message();
				message.what = MSG_ROOMIN_GIFTNOTIFY;
				message.obj = new Object[] { userID, destUserID, giftinfo };
				synchronized (handlerLock) {
					if (_handler != null) {
						if (!hook(message,true))
						{
							_handler.sendMessage(message);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Forwards to onGiftNotifyEx; lightLevelpar is not passed on.
	 */
	@Override
	public void onGiftNotifyJson(long userID, long destUserID, int giftID, String name, int flowerCount,
			int coinConsumed, int isShow, int preFlowerCount , int flowerCountSum,String userName,String destUserName,byte isSecret, String exParam, int lightLevelpar) {
		onGiftNotifyEx(userID, destUserID, giftID, name, flowerCount, coinConsumed, isShow, preFlowerCount, flowerCountSum, userName, destUserName, isSecret, exParam);
	}

	/**
	 * Adds the firework to the public list, and to the gift list when the room shows gift
	 * messages. A positive value is added to the local valuesum that SendGiftThread compares with
	 * gift cost; the long is cast to int, so only its low 32 bits are added.
	 */
	@Override
	public void onFireWorksNotifyEx(long userID, String userName, int type,
			int num, long value, String exparam) {
		if (haveLogoutRoom()) {
			return;
		}

		InfoFireWorks info = new InfoFireWorks(userID, type, num, value);
		info.setTime(System.currentTimeMillis());
		info.setId(UUID.randomUUID());

		if (AppKernelManager.localUserInfo.getInfoRoom() != null) {
			addMsgToPublicChat(info);

			if (AppKernelManager.localUserInfo.getInfoRoom().isShowGiftMsg()) {
				AppKernelManager.localUserInfo.getInfoRoom().getGiftList().add(info);
			}

			if (value > 0) {
				int total = AppKernelManager.localUserInfo.getValuesum();
				total = total + (int) value;
				AppKernelManager.localUserInfo.setValuesum(total);
				info.setRead(false);
				UtilSina.sendToSina(info, userID, false);
			}

			synchronized (handlerLock) {
				if (_handler != null) {
					_handler.sendEmptyMessage(MSG_ROOMIN_FIREWORKSNOTIFY);
				}
			}
		}
	}

	/**
	 * Stores the cheer in the public list and, when it targets the local user, under the sender;
	 * MSG_ROOMIN_FLOWER then carries a long array of from and to.
	 */
	@Override
	public void onFlower(long from, long to, int flowerIndex) {
		if (haveLogoutRoom()) {
			return;
		}

		InfoCheer info = new InfoCheer();
		info.setAi64From(from);
		info.setAi64To(to);
		info.setAlFlowerIndex(flowerIndex);
		info.setTime(System.currentTimeMillis());
		info.setId(UUID.randomUUID());

		if (AppKernelManager.localUserInfo != null
				&& AppKernelManager.localUserInfo.getInfoRoom() != null) {
			addMsgToPublicChat(info);

			if (to == AppKernelManager.localUserInfo.getAiUserId()) {
				UtilSina.sendToSina(info, from, false);
			}

			synchronized (handlerLock) {
				if (_handler != null) {
					Message message = new Message();
					message.what = MSG_ROOMIN_FLOWER;
					message.obj = new long[] { from, to };
					_handler.sendMessage(message);
				}
			}
		}
	}

	/**
	 * When dwMagic equals the local user id, exParam is parsed as the new virtual balance; a
	 * non-numeric value raises NumberFormatException, which is logged, and the hook still runs.
	 */
	@Override
	public void onAwardPropNotifyJson(long dwMagic,String anchor_name_created, long i64AnchorId, String anchor_name_des,
			int award_id, String awardPropName,int times, String exParam,
			String UserGotMoney) {
		InfoAwardNotifyEx ei = new InfoAwardNotifyEx(dwMagic,anchor_name_created, i64AnchorId, anchor_name_des, award_id, awardPropName, times, exParam, UserGotMoney);

		if (dwMagic == AppKernelManager.localUserInfo.getAiUserId()) {
			try {
				UserSet.instatnce().getCurUserAcount()
						.updateVirtualRemain(Long.valueOf(exParam));
			} catch (Exception e) {
				UtilLog.logDebug(TAG, e.toString());
			}
		}

		hook(MSG_ROOMIN_AWARDPROPINFO, ei, true);
	}

	@Override
	public void onAwardPropInfo(int magic, long i64AnchorId, String extData,
			int nLength, int nTotalTimes, int nTotalMoney, Object[] awardlist) {
	}

	@Override
	public void onAwardPropNotify(int itotalcoin, long i64anchorid,
			String audiencName, int nmulti, int uibroadcastid,
			int uitemplateid, Object[] awardlist) {
	}

	/**
	 * Sums times per multiple, walking the array from the end, and returns them keyed by multiple
	 * in ascending order; entries {10,2}, {50,1}, {10,3} give {10=5, 50=1}.
	 */
	private TreeMap<Integer, Integer> parseAwardProp(Object[] awardlist) {
		TreeMap<Integer, Integer> infoList = new TreeMap<Integer, Integer>();
		for (int i = awardlist.length - 1; i >= 0; i--) {
			extraData extra = (extraData) awardlist[i];
			int multiple = extra.getMiMultiple();
			int count = extra.getMiTimes();

			if (infoList.containsKey(multiple)) {
				count += infoList.get(multiple);
			}

			infoList.put(multiple, count);
		}

		return infoList;
	}
	

	
	/**
	 * Collects each award entry's times in array order, one element per entry with duplicates
	 * kept.
	 */
	private ArrayList<Integer> parseAwardPropNotify(Object[] awardlist) {
		ArrayList<Integer> infoList = new ArrayList<Integer>();
		for (Object o : awardlist) {
			awardExtraData wad = (awardExtraData) o;
			infoList.add(wad.getM_nTimes());
		}
		return infoList;
	}

	/**
	 * Saves a gift record holding only the gift id on a new thread; a failure in the DAO is
	 * printed and dropped.
	 */
	private void saveGiftInfo(final int giftID) {
		new Thread() {
			@Override
			public void run() {
				InfoGift gift = new InfoGift();
				gift.setGift_id(giftID);
				try {
					DaoManager.getInstance().giftUsedDao.saveGift(gift);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Maps byRs 0 to false and any other value to true and passes that Boolean to hook as the
	 * payload, with no handler fallback.
	 */
	@Override
	public void onApplyMicRs(byte byRs) {
		if (haveLogoutRoom()) {
			return;
		}

		UtilLog.logInfo(TAG, "麦序是:" + byRs);
		synchronized (handlerLock) {
			hook(MSG_ROOMIN_APPLYMIC, byRs == 0 ? false : true, true);
		}
	}

	/**
	 * Ignored when no room is loaded; otherwise passed to hook with a null payload and no handler
	 * fallback.
	 */
	@Override
	public void onConnetAborted() {
		if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
			return;
		}
		
		UtilLog.logInfo(TAG, "onConnetAborted重新连接——03");
		hook(MSG_ROOMIN_CONNETABORTED, null, true);
	}

	/**
	 * Returns 0 without reading the samples.
	 */
	@Override
	public int audio_data_cb(short muSize, byte[] pData, int nSamples) {
		return 0;
	}

	/**
	 * 按属性类型更新房间内用户的扩展信息
	 */
	private void addUserInfoExt(UserInfoExt info, byte mode) {
		// Modes 0 and 1 copy every field from info; modes 2 to 5 and 8 to 12 copy a single field,
		// and any other mode changes nothing. The user is looked up by the decimal string of
		// info's user id and unknown ids are ignored.
		if (AppKernelManager.localUserInfo.getInfoRoom() != null) {
			UserInfo user = AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(""+info.getUserID());

			if (user == null) {
				return;
			}

			switch (mode) {
			case 0:
			case 1:
				user.setPeerLevel(info.getTycoon());
				UtilLog.logInfo(TAG,"贵族通知通知");
				// After this if/else and the check below, the peer flag ends equal to level above
				// 0 whether or not PeerNotify is set: level 0 takes the else branch to false, and
				// level 2 ends true either way.
				if (user.getPeerLevel() > 0 && PeerNotify) 
				{
					InfoPeerMsg infomsg = new InfoPeerMsg();
					if (user != null) 
					{
						infomsg.setAi64From(user.getM_i64UserID());
						infomsg.setPeerLevel(info.getTycoon());
						infomsg.setName(user.getMpszNickName());
						infomsg.setTime(System.currentTimeMillis());
						infomsg.setId(UUID.randomUUID());
						if (AppKernelManager.localUserInfo.getInfoRoom() == null) 
						{
							// break leaves the whole switch, so if the room has gone the remaining
							// mode 0/1 field updates are skipped too.
							break;
						}
						addMsgToPublicChat(infomsg);
						synchronized (handlerLock)
						{
							if (_handler != null)
							{
								_handler.sendEmptyMessage(MSG_ROOMIN_PEER);
							}
						}
					}
				}
				else
				{
					user.setPeer(false);
				}
				
				if (user.getPeerLevel()>0)
				{
					user.setPeer(true);
				}
				
				user.setMiVipLevel(info.getRedTime());
				// Modes 0 and 1 count a seller only for value 1, while mode 5 treats any non-zero
				// value as seller, so a value of 2 gives false here and true in mode 5.
				if (info.getSeller() == 1){
					user.setSeller(true);
				}else{
					user.setSeller(false);
				}
				
				user.setApplaudCount(info.getApplaudCount());
				user.setBabyCount(info.getBabyCount());
				user.setMasterCount(info.getMasterCount());
				user.setWealthGodCount(info.getWealthGodCount());
				// Only the first profession is kept; a null or empty array leaves the current one.
				if (info.getProfessions()!=null&&info.getProfessions().length>0){
					user.setUserProfession(info.getProfessions()[0]);
				}
				break;
			case 2:
				user.setM_i64UserID(info.getUserID());
				break;
			case 3:
				if (info.getTycoon() > 0) {
					user.setPeer(true);
				} else {
					user.setPeer(false);
				}
				user.setPeerLevel(info.getTycoon());
				break;	
			case 4:
				user.setMiVipLevel(info.getRedTime());
				break;	
			case 5:
				user.setSeller((info.getSeller() == 0 ? false : true));
				break;
			case 8:
				user.setApplaudCount(info.getApplaudCount());
				break;
			case 9:
				user.setBabyCount(info.getBabyCount());
				break;
			case 10:
				user.setMasterCount(info.getMasterCount());
				break;
			case 11:
				user.setWealthGodCount(info.getWealthGodCount());
				break;
			case 12:
				if (info.getProfessions()!=null&&info.getProfessions().length>0){
					user.setUserProfession(info.getProfessions()[0]);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Applies the first iCount entries with addUserInfoExt, skipping nulls. Modes above 1 then
	 * post MSG_ROOMIN_USERDATACHANGE with the first entry's user id as obj and the mode as arg1;
	 * modes 0 and 1 post nothing here.
	 */
	@Override
	public void onUserDataExList(Object[] datalist, short iCount, byte mode) {
		if (haveLogoutRoom()) {
			return;
		}

		UserInfoExt[] infoList = (UserInfoExt[]) datalist;
		for (int i = 0; i < iCount; i++) {
			UserInfoExt info = infoList[i];
			if (info != null) {
				addUserInfoExt(info, mode);
			}
		}

		if (mode > 1) {
			if (_handler != null) {
				Message message = new Message();
				message.what = MSG_ROOMIN_USERDATACHANGE;
				message.obj = infoList[0].getUserID();
				message.arg1 = mode;
				synchronized (handlerLock) {
					if (_handler != null) {
						_handler.sendMessage(message);
					}
				}
			}
		}
	}

	/**
	 * Appends and, once the list exceeds 50, removes the oldest entry: with 50 present, the add
	 * makes 51 and index 0 is removed. Needs a loaded room.
	 */
	private void addMsgToPublicChat(InfoMsgBase infoMsg) {
		AppKernelManager.localUserInfo.getInfoRoom().getMsgList().add(infoMsg);

		if (AppKernelManager.localUserInfo.getInfoRoom().getMsgList().size() > 50) {
			AppKernelManager.localUserInfo.getInfoRoom().getMsgList().remove(0);
		}
	}

	/**
	 * Counts .gif matches in the control string, ignoring case, and returns true when they are at
	 * least as many as the characters in message, each emoticon being one placeholder char in the
	 * sent text. A one-character message with one gif in control gives true, a three-character one
	 * gives false; null inputs and an empty message also give true.
	 */
	private boolean checkMessageOnlyGif(String message, String control) {
		boolean result = false;

		if (message == null || control == null) {
			result = true;
		} else {
			int count = message.length();
			Pattern p = Pattern.compile(".gif", Pattern.CASE_INSENSITIVE); // 不区分大小写
			Matcher m = p.matcher(control);

			int index = 0;
			while (m.find())
				index++;

			if (index >= count) {
				result = true;
			}
		}

		return result;
	}

	private int emoticonOffset(String text, int pos) {
		Matcher m = Pattern.compile("~@m[0-9]+=~|~@[a-z][_][a-z][_][0-9]+=~").matcher(text);
		int removed = 0;
		while (m.find() && m.start() < pos) {
			removed += m.end() - m.start() - 1;
		}
		return pos - removed;
	}

	/**
	 * Appends with no size cap and posts MSG_ROOMIN_DANMU_MESSAGE with no payload, so the receiver
	 * reads the danmu list itself.
	 */
	private void addMsgToDanmu(InfoMsgBase infoMsg) {
		AppKernelManager.localUserInfo.getInfoRoom().getDanmuMsgList().add(infoMsg);
		if (_handler != null) {
			Message message = new Message();
			message.what = MSG_ROOMIN_DANMU_MESSAGE;
			synchronized (handlerLock) {
				if (_handler != null) {
					_handler.sendMessage(message);
				}
			}
		}
	}

	/**
	 * bRefresh 0 and 1 put each converted entry in the user map keyed by decimal id, announcing it
	 * through hook in room-type mode; 1 also moves a user already in the private list to its end.
	 * Other values are ignored.
	 */
	@Override
	public void onUserListEx(Object[] userlist, short iCount, byte bRefresh) {
	
		UtilLog.logInfo(TAG, "onUserListEx回调");

		if (haveLogoutRoom()) {
			return;
		}
		
		UserData[] userList = (UserData[]) userlist;

		switch (bRefresh) {
		case 0:
			for (int i = 0; i < iCount; i++) {
				UserInfo user = this.addUserData(userList[i]);
				
				if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
					return;
				}
				
				AppKernelManager.localUserInfo.getInfoRoom().getUserMap().put(""+user.getM_i64UserID(), user);
				if (isRoomType)
				{
					hook(MSG_ROOMIN_USERENTER, new UserLiveInRoom(user.getM_i64UserID(), user.getMpszNickName(), (short)user.getMwPhotoNum()), true);
				}
			}
			break;
		case 1:
			for (int i = 0; i < iCount; i++) {
				UserInfo user = this.addUserData(userList[i]);
				AppKernelManager.localUserInfo.getInfoRoom().getUserMap().put(""+user.getM_i64UserID(), user);
				
				if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
					return;
				}

				if (AppKernelManager.localUserInfo.getInfoRoom().getUserPrivateList().contains(user)) {
					// Removing and re-adding puts the refreshed object at the end of the private
					// list in place of the old one.
					AppKernelManager.localUserInfo.getInfoRoom().getUserPrivateList().remove(user);
					AppKernelManager.localUserInfo.getInfoRoom().getUserPrivateList().add(user);
				}
				if (isRoomType)
				{
					hook(MSG_ROOMIN_USERENTER, new UserLiveInRoom(user.getM_i64UserID(), user.getMpszNickName(), (short)user.getMwPhotoNum()), true);
				}
			}
			break;
		}

	}
	
	private UserInfo addUserData(UserData userData) {
		return null;
	}

	/**
	 * Reason 0 hooks MSG_ROOMIN_USERLEAVE with the id; any other reason hooks MSG_ROOMIN_KICKUSER
	 * with the nickname followed directly by the reason text. A user missing from the live map
	 * throws inside the try, so no hook is sent for it.
	 */
	@Override
	public void onUserLeave(long userID, byte byReason, String reason) {
		if (haveLogoutRoom()) {
			return;
		}
		
		try {
			UserLiveInRoom info = AppKernelManager.localUserInfo.getInfoRoom().getUserLiveMap().get(""+userID);
			String strN = info.getUserNickName();
			if (byReason == 0) {
				hook(MSG_ROOMIN_USERLEAVE, userID, true);
			} else {
				hook(MSG_ROOMIN_KICKUSER, strN + reason, true);
			}
		} catch (Exception ex) {
			UtilLog.logInfo(TAG, ex.toString());
		}
	}

	/**
	 * Only the id is forwarded; state is logged and not passed on.
	 */
	@Override
	public void onChangeUserLeaveState(long userID, byte state) {
		UtilLog.logInfo(TAG, "onChangeUserLeaveState" + state);
		hook(MSG_USER_STATE_CHANGE, userID, true);
	}

	/**
	 * Forwarded through hook only; there is no handler fallback when it returns false.
	 */
	@Override
	public void onSendLikeNotify(long userId) {
		Message msg =new Message();
		msg.what = MSG_ROOMIN_ONSENDLIKE;
		msg.obj = userId;
		hook(msg, true);
	}

	/**
	 * The prompt text is the current mic time and the time state joined by a comma, e.g. 30 and 1
	 * give "30,1"; as signed bytes, values above 127 appear negative, such as 200 shown as -56.
	 */
	@Override
	public void onMicTimeChanged(long userID, byte by_curMicTime, byte byTimeState) {
		if (haveLogoutRoom()) {
			return;
		}
			
		InfoPrompt info = new InfoPrompt((int)by_curMicTime+","
				+(int)byTimeState, userID, 22, true);
		info.setTime(System.currentTimeMillis());
		info.setId(UUID.randomUUID());
		
		addMsgToPublicChat(info);

		synchronized (handlerLock)
		{
			if (_handler != null) 
			{
				_handler.sendEmptyMessage(MSG_ROOMIN_MICTIMECHANGE);
			}
		}
	}

	/**
	 * Operation 12 marks destUserID as forbidden, and sets the local gad flag when it is the local
	 * user; 13 lifts that only when the local user is operator or target; 14, 15, 16, 29 and 30
	 * hook MSG_ROOMIN_KICKME with a reason text; 41 hooks MSG_ROOMIN_OP_GIVEMIC with the target;
	 * other codes do nothing.
	 */
	@Override
	public void onUserBeOperatedNotify(long operatorID, long destUserID,
			byte operatID, String reason) {
		if (haveLogoutRoom()) {
			return;
		}

		if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
			return;
		}
		
		UserLiveInRoom info = null;
		boolean operatorIsMe = false;
		boolean destUserIsMe = false;

		if (operatorID == AppKernelManager.localUserInfo.getAiUserId()) {
			operatorIsMe = true;
		}

		if (destUserID == AppKernelManager.localUserInfo.getAiUserId()) {
			destUserIsMe = true;
		}

		switch (operatID) {
		case 12:
			if (destUserIsMe) {
				AppKernelManager.localUserInfo.setGad(true);
			}
			
			UserForbidInfo.getInstance().set(destUserID, true);
			
			/* 被禁言 */
			hook(MAG_MANAGER_FORBIDTALK_SUC, new Object[] { true, destUserID }, true);
			break;
		// Case 13 handles the unforbid only and does not reach the kick cases.
		case 13:

			if (operatorIsMe || destUserIsMe) {
				if (destUserIsMe) {
					AppKernelManager.localUserInfo.setGad(false);
				}
				
				UserForbidInfo.getInstance().set(destUserID, false);
				/* 恢复禁言 */
				hook(MAG_MANAGER_UNFORBIDTALK, new Object[] { destUserIsMe, destUserID }, true);
			}
			break;

		case 14:
		case 15:
		case 16:
		case 29:
		case 30:
			// The text names the operator when the live map has them and falls back to the reason
			// alone otherwise.
			info = AppKernelManager.localUserInfo.getInfoRoom().getUserLiveMap().get(""+operatorID);
			String reason1 = "你已被管理员请出！原因：" + reason;

			if (info != null) {
				reason1 = "你已被管理员：" + info.getUserNickName() + "请出！原因："
						+ reason;
			}
			
			/* 被踢出该直播间 */
			hook(MSG_ROOMIN_KICKME, reason1, true);
			break;
		case 41:
			hook(MSG_ROOMIN_OP_GIVEMIC, destUserID, true);
			break;
		default:
			break;
		}

	}

	/**
	 * Maps operation 12 to MAG_MANAGER_FORBIDTALK_FAIL, 14 to MSG_MANAGER_KICK_SUC and 15 to
	 * MSG_MANAGER_KICK_FAIL with the reason as obj; other operations, or no _handler, send
	 * nothing. hook sees the Message first and the handler gets it only when hook returns false.
	 */
	@Override
	public void onManageUserResult(long userID, byte operatID, byte result, String reason) {
		int what = 0;
		switch (operatID) {
		case 12:
			what = MAG_MANAGER_FORBIDTALK_FAIL;
			break;
		case 14:
			what = MSG_MANAGER_KICK_SUC;
			break;
		case 15:
			what = MSG_MANAGER_KICK_FAIL;
			break;
		default:
			break;
		}

		if (_handler != null && what != 0) {
			Message message = new Message();
			message.what = what;
			message.obj = reason;
			synchronized (handlerLock) {
				if (!hook(message, true) && _handler != null) {
					_handler.sendMessage(message);
				}
			}
		}
	}

	/**
	 * Result 11 adds the room to storeRoomMap, copying the entry from allRoomMap when there is one
	 * and otherwise a new InfoRoom holding only the id; 12 removes it; other results leave the map
	 * alone. The posted obj is true only for 11.
	 */
	@Override
	public void onStoreRoom(long userID, int roomId, byte result, String reason) {
		if (haveLogoutRoom()) {
			return;
		}

		boolean isStore = false;
		if (result == 11) {
			isStore = true;
			if (Constant.allRoomMap.containsKey("" + roomId)) {
				Constant.storeRoomMap.put("" + roomId, Constant.allRoomMap.get("" + roomId));
			} else {
				InfoRoom room = new InfoRoom();
				room.setId(roomId);
				Constant.storeRoomMap.put("" + roomId, room);
			}
		} else if (result == 12) {
			Constant.storeRoomMap.remove("" + roomId);
		}

		if (_handlerStore != null) {
			Message message = new Message();
			message.what = MSG_ROOMIN_STORE_CHANGE_SUC;
			message.obj = isStore;
			synchronized (handlerLock) {
				if (_handlerStore != null) {
					_handlerStore.sendMessage(message);
				}
			}
		}
	}

	/**
	 * Clears _handler under handlerLock so in-flight callbacks see null and skip their send, then
	 * resets the mic list and manager flags.
	 */
	public void releaseHandler() {
		/* UI释放 */
		synchronized (handlerLock) {
			_handler = null;
		}

		clear();
	}

	/**
	 * Synchronized on this rather than on handlerLock, which it takes only around the manager
	 * send; both handler fields end up pointing at the same handler.
	 */
	public synchronized void initHandler(Handler handler) {
		_handler = handler;
		_handlerReconnected = handler;
		
		if (!isManagerCallback)
		{
			synchronized (handlerLock) {
				if (_handler != null) {
					_handler.sendEmptyMessage(MSG_ROOMIN_MANAGER);
				}
			}
		}
	}
	
	public void initHandlerReconnected(Handler handler)
	{
		_handlerReconnected = handler;
	}
	
	/**
	 * Runs initHandler on a new thread, so the caller does not wait for this object's monitor;
	 * callbacks arriving before that thread runs still see the old handler.
	 */
	public void initHandler_new(final Handler handler) {
		new Thread(){
			@Override
			public void run() {
				initHandler(handler);
			}
		}.start();
	}
	
	/**
	 * The lock covers only starting the thread; the handler is installed only if none is set, and
	 * type is narrowed to a byte before manageUser, so values above 127 wrap.
	 */
	public void managerHandle(final Handler handler, final long userid, final int type, final int time, final String reason) {
		synchronized( managerHandle ) {
			new Thread() {
				@Override
				public void run() {
					if (_handler == null) {
						_handler = handler;
					}
					
					String strReason = reason;
					
					/* 禁言、踢出、恢复禁言 */
 					AppKernelManager.jBaseKernel.manageUser(userid, (byte) type, time, strReason);
				}
			}.start();
		}
	}

	/**
	 * Resets the flags that decide whether mic list and manager messages are posted, so a handler
	 * installed later starts from the default state.
	 */
	private void clear() {
		/* 一些发送状态和自己相关的信息 */
		isMicListCallback = true;
		isManagerCallback = true;
	}
	
	/**
	 * Under mediaLock, clearVideo first marks media closed so the guarded mic calls return early,
	 * then close ends the AVS session when the last mic open succeeded.
	 */
	public void closeMediaReconnected() {
		UtilLog.logInfo(TAG, "closeMediaReconnected===start");
		synchronized (mediaLock) {
			clearVideo();
			close();
		}
		UtilLog.logInfo(TAG, "closeMediaReconnected===end");
	}
	
	public void closeMedia() {
	}
	
	/**
	 * After this isOpenSuc is false, so the open, pause, close and update mic methods do nothing
	 * until openAvsMeida succeeds again.
	 */
	private void clearVideo() {
		isMicClosing = true;
		isOpenSuc = false;
		isRunningOpenMeida = false;
		mMicCount = 0;
		isConnAvs = false;
		isRunningqueryConnAvs = true;
	}
	
	/**
	 * Calls CloseAvsSL only when Constant.dialogShown is set and the last openAvsMicSL returned
	 * true; otherwise nothing is closed.
	 */
	private void close() {
		if (Constant.dialogShown)
		{
			UtilLog.logInfo(TAG, "退出房间======close===1");
			if (openAvsMicResult)
			{
				UtilLog.logInfo(TAG, "退出房间======close===2");
				AppKernelManager.jAvsMedia.CloseAvsSL();
				UtilLog.logInfo(TAG, "退出房间======close===3");
			}
		}
	}

	/**
	 * Returns at once after logout; otherwise the checks and the send run on a new thread and
	 * report back on the given handler.
	 */
	public void sendFlower(final Handler handler, final long uId, final int cheerIndex) {
		if (haveLogoutRoom()) {
			return;
		}
		
		Thread thread = new Thread(new SendFlowerThread(handler, uId, cheerIndex));
		thread.start();
	}

	private class SendFlowerThread implements Runnable {

		private Handler handler;
		private long uId;
		private int cheerIndex;

		public SendFlowerThread(Handler handler, long uId, int cheerIndex) {
			this.handler = handler;
			this.uId = uId;
			this.cheerIndex = cheerIndex;
		}

		/**
		 * Checks in order: cheers disabled in the room, local user forbidden, local user hidden,
		 * then the 5 second throttle. The first that applies stores a prompt, also under uId when
		 * it is non-zero, and posts MSG_ROOMIN_SEND_FLOWER with no obj; the cheer is sent only
		 * when none applies.
		 */
		@Override
		public void run() {
			if (AppKernelManager.localUserInfo.getInfoRoom().isRoomCanFlower()) {
				UserInfo user = AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(""+AppKernelManager.localUserInfo.getAiUserId());

				if (user.isGad()) {
					InfoPrompt info = new InfoPrompt("您被管理员禁言了", 0, 33, true);
					info.setTime(System.currentTimeMillis());
					info.setId(UUID.randomUUID());
					
					if (AppKernelManager.localUserInfo.getInfoRoom().getMsgList().size() > 50) {
						AppKernelManager.localUserInfo.getInfoRoom().getMsgList().remove(0);
					}
					
					AppKernelManager.localUserInfo.getInfoRoom().getMsgList().add(info);

					if (uId != 0) {
						UtilSina.sendToSina(info, uId, false);
					}

					handler.sendEmptyMessage(MSG_ROOMIN_SEND_FLOWER);
				} else if (user.isHide()) {
					InfoPrompt info = new InfoPrompt("隐身状态下不能喝彩", 0,
							33, true);
					info.setTime(System.currentTimeMillis());
					info.setId(UUID.randomUUID());
					addMsgToPublicChat(info);

					if (uId != 0) {
						UtilSina.sendToSina(info, uId, false);
					}

					handler.sendEmptyMessage(MSG_ROOMIN_SEND_FLOWER);
				} else if (!isCanCheer) {
					InfoPrompt info = new InfoPrompt("您刷的太快了！请稍等再刷。", 0,
							33, true);
					info.setTime(System.currentTimeMillis());
					info.setId(UUID.randomUUID());
					addMsgToPublicChat(info);

					if (uId != 0) {
						UtilSina.sendToSina(info, uId, false);
					}
					
					handler.sendEmptyMessage(MSG_ROOMIN_SEND_FLOWER);
				} else {
					isCanCheer = false;

					sendCheer(uId, handler, cheerIndex);
					
					// The re-enable runs on the handler's thread 5000 ms later; attempts before
					// then hit the throttle branch.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							isCanCheer = true;
						}
					}, 5 * 1000);
				}

			} else {
				InfoPrompt info = new InfoPrompt("喝彩功能已被管理员关闭！", 0,
						33, true);
				info.setTime(System.currentTimeMillis());
				info.setId(UUID.randomUUID());
				
				if (AppKernelManager.localUserInfo.getInfoRoom().getMsgList().size() > 50) {
					AppKernelManager.localUserInfo.getInfoRoom().getMsgList().remove(0);
				}
				
				AppKernelManager.localUserInfo.getInfoRoom().getMsgList().add(info);

				if (uId != 0) {
					UtilSina.sendToSina(info, uId, false);
				}

				handler.sendEmptyMessage(MSG_ROOMIN_SEND_FLOWER);
			}	
		}
	}

	/**
	 * Picks a random cheer index from 0 to 40; unlike the three-argument version it does not store
	 * the cheer under the target and posts MSG_ROOMIN_SEND_FLOWER with no obj.
	 */
	private void sendCheer(final long to, final Handler handler) {
		if (haveLogoutRoom()) {
			return;
		}

		// 随机生成喝彩数据
		int index = mRandom.nextInt(41);
		// 调用SDK接口发送喝彩
		AppKernelManager.jBaseKernel.sendFlower(to, (byte)index);

		// 显示喝彩信息
		InfoCheer info = new InfoCheer();
		info.setAi64From(AppKernelManager.localUserInfo.getAiUserId());
		info.setAi64To(to);
		info.setAlFlowerIndex(index);
		info.setTime(System.currentTimeMillis());
		info.setId(UUID.randomUUID());
		addMsgToPublicChat(info);

		handler.sendEmptyMessage(MSG_ROOMIN_SEND_FLOWER);
	}

	/**
	 * Sends the chosen index narrowed to a byte, echoes the cheer into the public list and under a
	 * non-zero target, and posts MSG_ROOMIN_SEND_FLOWER with obj true, which tells a sent cheer
	 * apart from the refusals that post no obj.
	 */
	private void sendCheer(final long to, final Handler handler, int cheerIndex) {
		if (haveLogoutRoom()) {
			return;
		}

		// 调用SDK接口发送喝彩
		AppKernelManager.jBaseKernel.sendFlower(to, (byte)cheerIndex);

		// 显示喝彩信息
		InfoCheer info = new InfoCheer();
		info.setAi64From(AppKernelManager.localUserInfo.getAiUserId());
		info.setAi64To(to);
		info.setAlFlowerIndex(cheerIndex);
		info.setTime(System.currentTimeMillis());
		info.setId(UUID.randomUUID());
		addMsgToPublicChat(info);

		if (to != 0) {
			UtilSina.sendToSina(info, to, false);
		}

		handler.sendMessage(handler.obtainMessage(MSG_ROOMIN_SEND_FLOWER, true));
	}
	
	public static final short TYPE_SEND_GIFT = 1;
	public static final short TYPE_RECV_GIFT = 2;

	/**
	 * Returns at once after logout; the checks, balance test and delayed send run on a new thread.
	 */
	public void sendGift(final Handler handler, final long toId, final int giftId, final String giftName, final int giftCount, final int giftPrice,
			final boolean isSecret) {
		if (haveLogoutRoom()) {
			return;
		}
		
		new Thread(new SendGiftThread(handler, toId, giftId, giftName, giftCount, giftPrice, isSecret)).start();
	}

	private class SendGiftThread implements Runnable {

		private Handler handler;

		private long to;

		private int giftId;
		private String giftName;
		private int giftCount;
		private int giftPrice;
		private boolean isSecret;

		public SendGiftThread(Handler handler, long to, int giftId,
				String giftName, int giftCount, int giftPrice, boolean isSecret) {
			this.handler = handler;
			this.to = to;

			this.giftId = giftId;
			this.giftName = giftName;
			this.giftCount = giftCount;
			this.giftPrice = giftPrice;
			this.isSecret = isSecret;
		}

		/**
		 * Refuses with MSG_ROOMIN_SEND_USERLEAVED when the local user is not in the user map, with
		 * MSG_ROOMIN_SEND_GIFT_HIDE when hidden, and with MSG_ROOMIN_SEND_GIFT_NOTENOUGH when
		 * count times price exceeds valuesum, e.g. 10 × 500 = 5000 against 4999. Otherwise it
		 * posts MSG_ROOMIN_SEND_GIFT_BEFORESEND and calls sendGiftEx 2400 ms later on the
		 * handler's thread.
		 */
		@Override
		public void run() {
			UserInfo user = AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(""+AppKernelManager.localUserInfo.getAiUserId());
			if (user == null) {
				Message message = new Message();
				message.what = MSG_ROOMIN_SEND_USERLEAVED;
				message.arg1 = R.string.roomprivatechat_msg_sendleave;
				handler.sendMessage(message);
				return;
			} else {
				user = AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(""+AppKernelManager.localUserInfo.getAiUserId());

				if (user.isHide()) {
					handler.sendEmptyMessage(MSG_ROOMIN_SEND_GIFT_HIDE);
					return;
				}
			}

			// count times price is int arithmetic, so a product beyond the int range wraps before
			// the comparison.
			if (giftCount * giftPrice > AppKernelManager.localUserInfo
					.getValuesum()) {
				handler.sendEmptyMessage(MSG_ROOMIN_SEND_GIFT_NOTENOUGH);
			} else {
				handler.sendEmptyMessage(MSG_ROOMIN_SEND_GIFT_BEFORESEND);
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (isSecret) {
							AppKernelManager.jValueAddedKernel.sendGiftEx(to,
									giftId, giftName, giftCount, (byte) 1, "");
						} else {
							AppKernelManager.jValueAddedKernel.sendGiftEx(to,
									giftId, giftName, giftCount, (byte) 0, "");
						}
					}
				}, 2400L);
			}
		}
	}

	/**
	 * Returns at once after logout; the checks, local echo and send run on a new thread.
	 */
	public void sendMsg(final Handler handler, final String str) {
		if (haveLogoutRoom()) {
			return;
		}
		
		Thread thread = new Thread(new SendMsgThread(handler, str));
		thread.start();
	}

	private class SendMsgThread implements Runnable {

		private String str;
		private Handler handler;

		public SendMsgThread(Handler handler, String str) {
			this.handler = handler;
			this.str = str;
		}

		/**
		 * Refusals are checked in order: public chat disabled, local user forbidden, local user
		 * hidden, then either legality check returning 0; each stores a prompt and posts
		 * MSG_ROOMIN_SEND_MSG. An accepted message is echoed into the public list and
		 * MSG_ROOMIN_SEND_MSG is posted before the control string is built and sendChat is called.
		 */
		@Override
		public void run() {
			if (AppKernelManager.localUserInfo.getInfoRoom().isRoomCanChat()) {
				UserInfo user = AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(""+AppKernelManager.localUserInfo.getAiUserId());

				if (user.isGad()) {
					InfoPrompt mInfoPrompt = new InfoPrompt("您被管理员禁言了", 0,
							33, true);
					mInfoPrompt.setTime(System.currentTimeMillis());
					mInfoPrompt.setId(UUID.randomUUID());

					if (AppKernelManager.localUserInfo.getInfoRoom().getMsgList().size() > 50) {
						AppKernelManager.localUserInfo.getInfoRoom().getMsgList().remove(0);
					}

					AppKernelManager.localUserInfo.getInfoRoom().getMsgList().add(mInfoPrompt);

					handler.sendEmptyMessage(MSG_ROOMIN_SEND_MSG);
				} else if (user.isHide()) {
					InfoPrompt info = new InfoPrompt("隐身状态下只能进行私聊", 0,
							33, true);
					info.setTime(System.currentTimeMillis());
					info.setId(UUID.randomUUID());
					addMsgToPublicChat(info);

					handler.sendEmptyMessage(MSG_ROOMIN_SEND_MSG);
				} else if (AppKernelManager.jkBaseKernel.isLegalWithinMem(str) == 0
						|| AppKernelManager.jkBaseKernel.isLegalWithinFile(str) == 0) {
					InfoPrompt info = new InfoPrompt("系统过滤，你的信息含有非法字符，请重新输入！",
							0, 33, true);
					info.setTime(System.currentTimeMillis());
					info.setId(UUID.randomUUID());
					addMsgToPublicChat(info);

					handler.sendEmptyMessage(MSG_ROOMIN_SEND_MSG);
				} else {
					InfoMsgI info = new InfoMsgI();
					info.setMsg("[你]对[大家]说：\n" + str);
					info.setTime(System.currentTimeMillis());
					info.setId(UUID.randomUUID());
					addMsgToPublicChat(info);

					handler.sendEmptyMessage(MSG_ROOMIN_SEND_MSG);

					// 表情处理：表情替换为占位符并在控制串中记录位置
					try {
						String strSend = str;
						// Control string layout: a leading placeholder later replaced by the hex
						// length of the sent text, the fixed attribute part, then offset:NAME.gif;
						// for each emoticon. For "ab~@m1=~c" it ends as "4:,B,0,0|2:M1.gif", with
						// strSend being a, b, char 2 and c.
						StringBuffer content = new StringBuffer("#:,B,0,0|");// 属性

						Pattern p = Pattern.compile("~@m[0-9]+=~");
						Matcher m = p.matcher(str);
						int start = 0;
						int shift = 0;
						while (m.find()) {
							String s = m.group();
							// The characters from index 2 up to the '=' give the emoticon name, so
							// ~@m1=~ yields m1, upper-cased to M1.
							String s_sub = s.substring(2, s.indexOf("="));
							// The emoticon offset is measured in the text after earlier emoticons
							// are replaced, where each emoticon shrinks to a single char 2. Example:
							// "ab~@m1=~c~@m2=~" gives offsets 2 and 4, written in hex.
							int index = emoticonOffset(str, m.start());
							start = m.end();
							content.append(Integer.toHexString(index))
									.append(":")
									.append(s_sub.toUpperCase() + ".gif")
									.append(";");
							shift = index + 1;

							// replace swaps every occurrence of this token at once; a repeated
							// emoticon still gets its own entry because offsets are taken from the
							// untouched str.
							strSend = strSend.replace(s, "" + (char) 2);
						}

						// 匹配会员表情，添加表情路径
						Pattern p_VIP_Chat1 = Pattern
								.compile("~@[a-z][_][a-z][_][0-9]+=~");
						UtilLog.logInfo(TAG, "会员表情获取的表情，给服务器发送表情："+ str);
						Matcher m_VIP_Chat1 = p_VIP_Chat1.matcher(str);
						// VIP emoticons are appended after all regular ones, so control entries
						// are grouped by kind rather than in strict text order.
						while (m_VIP_Chat1.find()) {
							UtilLog.logInfo(TAG, "会员matcher1.find()");
							String s = m_VIP_Chat1.group();
							
							String s_sub = s.substring(2, s.indexOf("="));
							
							// The offset counts every earlier emoticon of either kind in str as
							// one char.
							int index = emoticonOffset(str, m_VIP_Chat1.start());
							
							start = m_VIP_Chat1.end();
							
							content.append(Integer.toHexString(index))
									.append(":")
									.append(s_sub.toUpperCase() + ".gif")
									.append(";");
							shift = index + 1;

							strSend = strSend.replace(s, "" + (char) 2);
						}
						
						// Drops the trailing ';', or the '|' when no emoticon was found, so "hi"
						// ends as "2:,B,0,0".
						content.delete(content.length() - 1, content.length());
						// Replaces the leading '#' with the sent length in hex; a 26-character
						// text gives 1a.
						content.replace(0, 1,
								Integer.toHexString(strSend.length()));

						UtilLog.logInfo(TAG, "给服务器发送表情：" + content.toString());
						// getBytes uses the platform default charset, which is UTF-8 on Android.
						AppKernelManager.jBaseKernel.sendChat(
								(byte) 0, 0L,
								"%1对%2说: ", content.toString(), strSend.getBytes());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				InfoPrompt info = new InfoPrompt("公聊功能已被管理员关闭！", 0,
						33, true);
				info.setTime(System.currentTimeMillis());
				info.setId(UUID.randomUUID());
				
				if (AppKernelManager.localUserInfo.getInfoRoom().getMsgList().size() > 50) {
					AppKernelManager.localUserInfo.getInfoRoom().getMsgList().remove(0);
				}
				
				AppKernelManager.localUserInfo.getInfoRoom().getMsgList().add(info);

				handler.sendEmptyMessage(MSG_ROOMIN_SEND_MSG);
			}
		}
	}

	/**
	 * Returns at once after logout; the private or public send runs on a new thread.
	 */
	public void sendMsgPrivate(final Handler handler, final String str,
			final boolean isPrivate, final long toUserID) {
		if (haveLogoutRoom()) {
			return;
		}
		
		Thread thread = new Thread(new SendMsgPrivateThread(handler, str,
				isPrivate, toUserID));
		thread.start();
	}

	private class SendMsgPrivateThread implements Runnable {

		private String str;
		private Handler handler;

		private boolean isPrivate;

		private long toUserId;
		private long fromUserId;

		public SendMsgPrivateThread(Handler handler, String str,
				boolean isPrivate, long toUserId) {
			this.handler = handler;
			this.str = str;
			this.isPrivate = isPrivate;
			this.toUserId = toUserId;
			this.fromUserId = AppKernelManager.localUserInfo.getAiUserId();
		}

		/**
		 * Public chat being closed blocks only non-private sends. Then, in order, a non-zero
		 * target that is missing or has left gets MSG_ROOMIN_SEND_USERLEAVED, and a forbidden
		 * sender, a hidden sender or hidden target of a public message, and illegal text each get
		 * a prompt; otherwise the control string is built as in SendMsgThread and the message is
		 * stored, echoed and sent with chat type 2 for private and 0 for public.
		 */
		@Override
		public void run() {
			if (!AppKernelManager.localUserInfo.getInfoRoom().isRoomCanChat()
					&& !isPrivate) {
				InfoPrompt info = new InfoPrompt("公聊功能已被管理员关闭！", 0,
						33, true);
				info.setTime(System.currentTimeMillis());
				info.setId(UUID.randomUUID());
				info.setRead(true);

				if (toUserId != 0) {
					UtilSina.sendToSina(info, toUserId, isPrivate);
				}
				
				if (AppKernelManager.localUserInfo.getInfoRoom().getMsgList().size() > 50) {
					AppKernelManager.localUserInfo.getInfoRoom().getMsgList().remove(0);
				}

				AppKernelManager.localUserInfo.getInfoRoom().getMsgList().add(info);

				handler.sendEmptyMessage(MSG_ROOMIN_SEND_MSG);
			} else {
				UserInfo user = AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(""+AppKernelManager.localUserInfo.getAiUserId());

				UserInfo userget = AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(""+toUserId);

				// Target 0 skips this presence test, and every per-peer store below is also
				// skipped for it.
				if (toUserId != 0 && (userget == null || userget.isLeave())) {
					Message message = new Message();
					message.what = MSG_ROOMIN_SEND_USERLEAVED;
					message.arg1 = R.string.roomprivatechat_msg_sendleave;
					handler.sendMessage(message);
				} else if (user.isGad()) {
					InfoPrompt info = new InfoPrompt("您被管理员禁言了", 0,
							33, true);
					info.setTime(System.currentTimeMillis());
					info.setId(UUID.randomUUID());
					info.setRead(true);

					if (toUserId != 0) {
						UtilSina.sendToSina(info, toUserId, isPrivate);
					}
					
					if (AppKernelManager.localUserInfo.getInfoRoom().getMsgList().size() > 50) {
						AppKernelManager.localUserInfo.getInfoRoom().getMsgList().remove(0);
					}

					AppKernelManager.localUserInfo.getInfoRoom().getMsgList().add(info);

					handler.sendEmptyMessage(MSG_ROOMIN_SEND_MSG);
				} else if (user.isHide() && !isPrivate) {
					InfoPrompt info = new InfoPrompt("隐身状态下只能进行私聊", 0,
							33, true);
					info.setTime(System.currentTimeMillis());
					info.setId(UUID.randomUUID());
					info.setRead(true);

					if (toUserId != 0) {
						UtilSina.sendToSina(info, toUserId, isPrivate);
					}
					
					addMsgToPublicChat(info);

					handler.sendEmptyMessage(MSG_ROOMIN_SEND_MSG);
				} else if (userget != null && userget.isHide() && !isPrivate) {
					InfoPrompt info = new InfoPrompt("对方是隐身状态，请使用私聊！", 0,
							33, true);
					info.setTime(System.currentTimeMillis());
					info.setId(UUID.randomUUID());
					info.setRead(true);

					if (toUserId != 0) {
						UtilSina.sendToSina(info, toUserId, isPrivate);
					}
					
					addMsgToPublicChat(info);

					handler.sendEmptyMessage(MSG_ROOMIN_SEND_MSG);
				} else if (AppKernelManager.jkBaseKernel.isLegalWithinMem(str) == 0
						|| AppKernelManager.jkBaseKernel.isLegalWithinFile(str) == 0) {
					InfoPrompt info = new InfoPrompt("系统过滤，你的信息含有非法字符，请重新输入！",
							0, 33, true);
					info.setTime(System.currentTimeMillis());
					info.setId(UUID.randomUUID());
					info.setRead(true);

					if (toUserId != 0) {
						UtilSina.sendToSina(info, toUserId, isPrivate);
					}

					addMsgToPublicChat(info);

					handler.sendEmptyMessage(MSG_ROOMIN_SEND_MSG);
				} else {
					// 表情处理：表情替换为占位符并在控制串中记录位置
					try {
						String strSend = str;
						StringBuffer content = new StringBuffer("#:,B,0,0|");// 属性

						Pattern p = Pattern.compile("~@m[0-9]+=~");
						UtilLog.logInfo(TAG, "获取的表情，给服务器发送表情："+ str);
						Matcher m = p.matcher(str);

						int start = 0;
						int shift = 0;
						while (m.find()) {
							String s = m.group();
							String s_sub = s.substring(2, s.indexOf("="));

							int index = emoticonOffset(str, m.start());
							start = m.end();
							content.append(Integer.toHexString(index))
									.append(":")
									.append(s_sub.toUpperCase() + ".gif")
									.append(";");
							shift = index + 1;

							strSend = strSend.replace(s, "" + (char) 2);
						}

						// 匹配会员表情，添加表情路径
						Pattern p_VIP_Chat1 = Pattern
								.compile("~@[a-z][_][a-z][_][0-9]+=~");
						UtilLog.logInfo(TAG, "会员表情获取的表情，给服务器发送表情："+ str);
						Matcher m_VIP_Chat1 = p_VIP_Chat1.matcher(str);
						while (m_VIP_Chat1.find()) {
							UtilLog.logInfo(TAG, "会员matcher1.find()");
							String s = m_VIP_Chat1.group();
							String s_sub = s.substring(2, s.indexOf("="));
							int index = emoticonOffset(str, m_VIP_Chat1.start());
							start = m_VIP_Chat1.end();
							content.append(Integer.toHexString(index))
									.append(":")
									.append(s_sub.toUpperCase() + ".gif")
									.append(";");
							shift = index + 1;

							strSend = strSend.replace(s, "" + (char) 2);
						}
						
						content.delete(content.length() - 1, content.length());
						content.replace(0, 1,
								Integer.toHexString(strSend.length()));
						
						UtilLog.logInfo(TAG, "给服务器发送表情：" + content.toString());
						
						// A private message is stored only under the target with chat type 2; a
						// public one also joins the public list, may become danmu when the sender
						// has peer level 1 or more, and posts MSG_ROOMIN_CHATMESSAGE to _handler.
						if (isPrivate) {
							InfoMsg infoMsg = new InfoMsg();
							infoMsg.setAi64From(AppKernelManager.localUserInfo
									.getAiUserId());
							infoMsg.setAi64To(toUserId);
							infoMsg.setApszContent(strSend);
							infoMsg.setApszContrl(content.toString());
							infoMsg.setTime(System.currentTimeMillis());
							infoMsg.setByChatType((byte) 2);
							infoMsg.setId(UUID.randomUUID());
							infoMsg.setRead(true);

							if (toUserId != 0) {
								UtilSina.sendToSina(infoMsg, toUserId,
										isPrivate);
							}
						} else {
							InfoMsg infoMsg = new InfoMsg();
							infoMsg.setAi64From(AppKernelManager.localUserInfo
									.getAiUserId());
							infoMsg.setAi64To(toUserId);
							infoMsg.setApszContent(strSend);
							infoMsg.setApszContrl(content.toString());
							infoMsg.setTime(System.currentTimeMillis());
							infoMsg.setId(UUID.randomUUID());
							infoMsg.setRead(true);

							if (toUserId != 0) {
								UtilSina.sendToSina(infoMsg, toUserId,
										isPrivate);
							}
							
							if (AppKernelManager.localUserInfo.getInfoRoom().getMsgList().size() > 50) {
								AppKernelManager.localUserInfo.getInfoRoom().getMsgList().remove(0);
							}

							AppKernelManager.localUserInfo.getInfoRoom().getMsgList().add(infoMsg);

							UserInfo userFrom = AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(""+AppKernelManager.localUserInfo.getAiUserId());

							if (userFrom.getPeerLevel() >= 1
									&& !checkMessageOnlyGif(strSend, content.toString())) {
								InfoDanmuMessage danmuMsg = new InfoDanmuMessage();
								danmuMsg.setAi64From(AppKernelManager.localUserInfo
										.getAiUserId());
								danmuMsg.setAi64To(toUserId);
								danmuMsg.setApszContent(strSend);
								danmuMsg.setApszContrl(content.toString());
								danmuMsg.setUid(AppKernelManager.localUserInfo
										.getAiUserId());
								danmuMsg.setTime(System.currentTimeMillis());
								danmuMsg.setId(UUID.randomUUID());
								addMsgToDanmu(danmuMsg);
							}

							if (_handler != null) {
								Message message = new Message();
								message.what = MSG_ROOMIN_CHATMESSAGE;
								message.obj = new long[] {
										AppKernelManager.localUserInfo
												.getAiUserId(), toUserId };
								synchronized (handlerLock) {
									if (_handler != null) {
										_handler.sendMessage(message);
									}
								}
							}
						}

						// The caller's handler hears success, with obj true, before sendChat is
						// invoked.
						handler.sendMessage(handler.obtainMessage(
								MSG_ROOMIN_SEND_MSG, true));

						if (isPrivate) {
							AppKernelManager.jBaseKernel.sendChat(
									(byte) 2, toUserId, "%1对%2说: ",
									content.toString(), strSend.getBytes());
						} else {
							AppKernelManager.jBaseKernel.sendChat(
									(byte) 0, toUserId, "%1对%2说: ",
									content.toString(), strSend.getBytes());
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public synchronized void setAudioSourcesCollect(ArrayList<Integer> audioSources) {
		if (audioSources != null) {
			audioSourcesCollect = audioSources;
		}
	}
	
	/**
	 * Last result of openAvsMicSL from either open method; close() checks it before calling
	 * CloseAvsSL.
	 */
	public static boolean openAvsMicResult = false;
	
	/**
	 * Needs open media and a pending new speaker on the mic; it then opens the mic and pushes that
	 * mic's audio and video settings through updateAvsMicInfoWithIndex, which re-enters mediaLock.
	 */
	public void openAvsMic(final int index) {
		UtilLog.logInfo(TAG, "openAvsMic===start:  index: " + index);
		synchronized (mediaLock) {
			if (haveLogoutRoom()) {
				return;
			}

			if (!isOpenSuc) {
				return;
			}

			MicInfo mi = AppKernelManager.localUserInfo.getInfoRoom()
					.getMicInfo(index);
			SpeakerInfo speaker = mi.getNewSpeakmSpeaker();
			if (speaker != null) {
				openAvsMicResult = AppKernelManager.jAvsMedia.openAvsMicSL(index);

				updateAvsMicInfoWithIndex(index);
			}
		}
		UtilLog.logInfo(TAG, "openAvsMic===end");
	}
	
	
	/**
	 * Unlike openAvsMic it needs no pending speaker and configures the mic from its own audio and
	 * video config through updateAvsMicInfoWithIndexEx; it returns the openAvsMicSL result, or
	 * false when logged out or media is not open.
	 */
	public boolean openAvsMicEx(final int index) {
		boolean ret = false;
		
		UtilLog.logInfo(TAG, "openAvsMic===start:  index: " + index);
		synchronized (mediaLock) {
			if (haveLogoutRoom()) {
				return ret;
			}

			if (!isOpenSuc) {
				return ret;
			}

			{
				openAvsMicResult = AppKernelManager.jAvsMedia.openAvsMicSL(index);

				updateAvsMicInfoWithIndexEx(index);
				
				int res = openAvsMicResult ? 1:0;
				UtilLog.logInfo("BeginSpeak", String.format("OpenAvsMicResult %d", res));
			}
			
			UtilLog.logInfo(TAG, "openAvsMic===end");
			
			ret = openAvsMicResult ? true:false;
		}

		return ret;
	}

	public void openAvsVideo(int index) {
		UtilLog.logInfo(TAG, "openAvsVideo开始调用:  index: " + index);		
		synchronized (mediaLock) {
			if (haveLogoutRoom()) {
				return;
			}

			if (!isOpenSuc) {
				UtilLog.logInfo(TAG, "dev openAvsVideo调用，isOpenSuc为false,return--");
				return;
			}
			
			UtilLog.logInfo(TAG, "DEV openAvsVideo suspendAvsVideoSL已调用：" + "index：" + index);
		}
		UtilLog.logInfo(TAG, "openAvsVideo执行完毕");
	}

	/**
	 * 开启音频
	 */
	public void openAvsAudio(int index) {
		UtilLog.logInfo(TAG, "openAvsAudio===start:  index: " + index);
		synchronized (mediaLock) {
			if (haveLogoutRoom()) {
				return;
			}

			if (!isOpenSuc) {
				return;
			}

			UtilLog.logInfo(TAG, "openAudio2:  index: " + index);
			// The same call as pauseAvsAudio with 1 in place of 0 as the second argument.
			AppKernelManager.jAvsMedia.suspendAvsAudioSL(index, (short) 1, false);
		}
		UtilLog.logInfo(TAG, "openAvsAudio===end:  index: " + index);
	}
	
	/**
	 * 暂停音频
	 */
	public void pauseAvsAudio(int index) {
		UtilLog.logInfo(TAG, "pauseAvsAudio===start:  index: " + index);
		synchronized (mediaLock) {
			if (haveLogoutRoom()) {
				return;
			}

			if (!isOpenSuc) {
				return;
			}

			UtilLog.logInfo(TAG, "closeAudio2:  index: " + index);
			AppKernelManager.jAvsMedia.suspendAvsAudioSL(index, (short) 0, false);
		}
		UtilLog.logInfo(TAG, "pauseAvsAudio===end");
	}

	public void pauseAvsVideo(int index) {
		UtilLog.logInfo(TAG, "pauseAvsVideo===start:  index: " + index);
		synchronized (mediaLock) {
			if (haveLogoutRoom()) {
				return;
			}
			
			if (!isOpenSuc) {
				return;
			}

			UtilLog.logInfo(TAG, "pauseAvsVideo:  index: " + index);
			AppKernelManager.jAvsMedia.suspendAvsVideoSL(index, (short) 0, false);
			UtilLog.logInfo(TAG, "DEV pauseAvsVideo suspendAvsVideoSL已调用：" + "index：" + index);
		}
		UtilLog.logInfo(TAG, "pauseAvsVideo===end");
	}
	
	/**
	 * Resets the mic's state and push state to 0 whatever closeAvsMicSL returns, and deletes the
	 * mic slot only when it returned true; DeleteMicIndex re-enters mediaLock on this thread.
	 */
	public void closeAvsMic(int index) 
	{
		UtilLog.logInfo(TAG, "closeAvsMic===start:  index: " + index);
		synchronized( mediaLock ) {
			if (haveLogoutRoom()) {
				return;
			}

			if (!isOpenSuc) {
				return;
			}

			UtilLog.logInfo(TAG, "openVideo2:  index: " + index);
			
			boolean ret = AppKernelManager.jAvsMedia.closeAvsMicSL(index);
			
			MicInfo mi = AppKernelManager.localUserInfo.getInfoRoom().getMicInfo(index);
			
			mi.setState(0);
			
			mi.setPushState(0);
			
			if (ret)
			{
				DeleteMicIndex(index);
			}
		}
		UtilLog.logInfo(TAG, "closeAvsMic===end:  index: " + index);
	}

	/**
	 * Skipped while media is closing, with no room, or before media opens; the pause of the old
	 * index and the call for the new one both run inside this lock, so no other media call slips
	 * between them.
	 */
	public void changeAvsMic(int sindex, int dindex) {
		UtilLog.logInfo(TAG, "changeAvsMic===start=========oldIndex: " + sindex + ", newIndex: " + dindex);
		synchronized (mediaLock) {
			if (isMicClosing) {
				return;
			}

			if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
				return;
			}

			if (!isOpenSuc) {
				return;
			}

			UtilLog.logInfo(TAG, "oldIndex: " + sindex + ", newIndex: " + dindex);
			pauseAvsVideo(sindex);
			openAvsVideo(dindex);
		}
		UtilLog.logInfo(TAG, "changeAvsMic===end=========oldIndex: " + sindex + ", newIndex: " + dindex);
	}

	/**
	 * Has no logout or open-media checks; the result is kept in isDeleteMic.
	 */
	public void DeleteMicIndex(int micIndex) {
		UtilLog.logInfo(TAG, "DeleteMicIndex===start: micIndex" + micIndex);
		synchronized (mediaLock) {
			isDeleteMic = AppKernelManager.jAvsMedia.DeleteAvsMicSL(micIndex);
		}
		UtilLog.logInfo(TAG, "DeleteMicIndex===end");
	}
	
	/**
	 * Creates the AVS mic at index and opens it as viewer or publisher. A room-type mic whose
	 * pending speaker pushes gets its push URL set, push state 6 and the publisher path. After
	 * creation viewers use openAvsMic and publishers openAvsMicEx, whose result replaces ret; ret
	 * then goes to hook with MSG_ROOMIN_OPENMIC and the pending speaker becomes the current one.
	 */
	public void createAvsMicIndex(int index) {
		// The exception is created only to print the current call stack to the log; it is not
		// thrown.
		Exception e = new Exception("this is a log");
		e.printStackTrace();
		
		UtilLog.logInfo(TAG, "createAvsMicIndex===start:  micIndex: " + index);
		
		synchronized (mediaLock) {
			if (haveLogoutRoom()) {
				return;
			}

			boolean isVistor = isVistor(index);
			MicInfo mi = AppKernelManager.localUserInfo.getInfoRoom().getMicInfo(index);
			SpeakerInfo speaker = mi.getNewSpeakmSpeaker();
			
			if (isRoomType && speaker != null && speaker.isPush())
			{
				AppKernelManager.jAvsMedia.SetRtmpPushUrl(speaker.getRtmpUrl());
				mi.setPushState(6);
				isVistor = false;
			}

			boolean ret = AppKernelManager.jAvsMedia.createAvsMicSL(index);
			
			UtilLog.logInfo(TAG, "dev createAvsMicIndex是否成功" + index + ":" + ret);
			
			if (ret) 
			{
				// openAvsMic returns nothing, so on the viewer path ret stays true from
				// createAvsMicSL.
				if (isVistor) 
				{
					openAvsMic(index);
				}
				else
				{
					ret = openAvsMicEx(index);
				}
				
				if (isRoomType)
				{
					// The state 5 set for a pulling speaker is overwritten just below, so a
					// room-type mic ends with state 4 when ret is true and 0 otherwise.
					if (speaker != null && !speaker.isPush())
					{
						UtilLog.logInfo(TAG, "speauser is : " + speaker.getMi64SpeakerUserID() + " url " + speaker.getRtmpUrl());
						AppKernelManager.jAvsMedia.SetRtmpPullUrl(index, speaker.getRtmpUrl());
						mi.setState(5);
					}
					
					mi.setState(ret ? 4:0);
				}
				else
				{
					if (isVistor)
					{
						// Outside room type a viewer uses the single pull URL stored by
						// onLiveShowGetVideoPullURL, which is empty until that callback arrives.
						ret = AppKernelManager.jAvsMedia.SetRtmpPullUrl(index, strPullUrl);
					}
				}
			} 
			
			hook(MSG_ROOMIN_OPENMIC, null, ret);
			
			// This must stay after the open calls: updateAvsMicInfoWithIndex reads the pending
			// speaker in room-type mode, so clearing it earlier would leave nothing to read.
			if (speaker != null)
			{
				mi.setmSpeaker(speaker);
				mi.setNewSpeakmSpeaker(null);
				if (speaker.isPush())
				{
					hook(MSG_ROOMIN_BEGINSPEAK, (byte)index, true);
				}
			}
		}
		UtilLog.logInfo(TAG, "createAvsMicIndex===end");
	}

	/**
	 * Pushes a mic's audio and video parameters to AVS. With an RTMP server, non-room-type mics
	 * use the mic's own audio config with channel 2 and video config with channel 1 and bit count
	 * 24, while room-type mics use the pending speaker's info. Without an RTMP server every value,
	 * channel ids included, comes from the mic's current speaker.
	 */
	public void updateAvsMicInfoWithIndex(int index) 
	{
		UtilLog.logInfo(TAG, "updateAvsMicInfoWithIndex===start:  index: " + index);
		
		
		synchronized (mediaLock) {
			if (haveLogoutRoom()) {
				return;
			}

			if (!isOpenSuc) {
				return;
			}
			
			if (mbRtmpSever)
			{
				MicInfo mi = AppKernelManager.localUserInfo.getInfoRoom().getMicInfo(index);
				
				// Fallback frame size when the current speaker has no video info: height 720,
				// width 480; the exception from the missing info is printed and these values stay.
				short mfh = 720;
				short mfw = 480;
				
				try
				{
					mfh = mi.getmSpeaker().getMstrVideoInfo().getMwFrameHeight();
					mfw = mi.getmSpeaker().getMstrVideoInfo().getMwFrameWidth();
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				
				if (!isRoomType)
				{
					AudioConfigInfo aci = mi.getMstruAudioConfig();
					AppKernelManager.jAvsMedia.setAvsMicUserAudioInfoSL(index,  (byte) 4,  //heaac
						(int)aci.getMlSamplesPerSec(),
						(short)aci.getMusKBitsPerSec(),
						aci.getMbyChannels(),//1
						(byte)aci.getMbyBitsPerSample(),
						2);
					
					UtilLog.logInfo(TAG, "DEV setAvsMicUserVideoInfoSL即将调用：" + "index：" + index);
					
					VideoConfigInfo vi = mi.getMstruVideoConfig();
					AppKernelManager.jAvsMedia.setAvsMicUserVideoInfoSL(index, 
						(byte)vi.getMbyCodecType(),
						(byte)vi.getMbyFramePerSecond(),
						mfw,
						mfh,
						(short)24, 
						1);
				}
				else
				{
					SpeakerAudioInfo sai = mi.getNewSpeakmSpeaker().getMstrAudioInfo();
					
					long audioChannel = sai.getMulChannelID();
					
					// A channel id of 0 is replaced by index + 1 for audio and index + 2 for
					// video, so mic 0 gets 1 and 2 and mic 1 gets 2 and 3.
					if (audioChannel == 0)
					{
						audioChannel = index + 1;
					}
					
					AppKernelManager.jAvsMedia.setAvsMicUserAudioInfoSL(index,  (byte) 4,  //heaac
							sai.getMlSamplesPerSec(),
							sai.getMwKBitsPerSec(),
							sai.getMbyChannels(),//1
							sai.getMbyBitsPerSample(),
							audioChannel);
					
					SpeakerVideoInfo svi = mi.getNewSpeakmSpeaker().getMstrVideoInfo();
					
					long videoChannel = svi.getMulChannelID();
					
					if (videoChannel == 0)
					{
						videoChannel = index + 2;
					}
					
					AppKernelManager.jAvsMedia.setAvsMicUserVideoInfoSL(index, 
							svi.getMbyCodecType(),
							svi.getMbyFramePerSecond(),
							mfw,
							mfh,
							(short)24, 
							videoChannel);
					
					UtilLog.logInfo(TAG, "DEV setAvsMicUserVideoInfoSL：" + "index：" + index + " audio channel:" +  sai.getMulChannelID() + " video channel: " + svi.getMulChannelID());
				}
			}
			else
			{
				AppKernelManager.jAvsMedia.setAvsMicUserAudioInfoSL(index,  (byte) 4,  //heaac
						AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrAudioInfo().getMlSamplesPerSec(),
						AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrAudioInfo().getMwKBitsPerSec(),
						AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrAudioInfo().getMbyChannels(),//1
						AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrAudioInfo().getMbyBitsPerSample(),
						AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrAudioInfo().getMulChannelID());
				
				UtilLog.logInfo(TAG, "DEV setAvsMicUserVideoInfoSL即将调用：" + "index：" + index);
				
				AppKernelManager.jAvsMedia.setAvsMicUserVideoInfoSL(index, 
						AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrVideoInfo().getMbyCodecType(),
						AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrVideoInfo().getMbyFramePerSecond(),
						AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrVideoInfo().getMwFrameWidth(),
						AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrVideoInfo().getMwFrameHeight(),
						AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrVideoInfo().getMwBitCount(), 
						AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(index).getmSpeaker().getMstrVideoInfo().getMulChannelID());
			}
		}
	}

	/**
	 * Sets the mic's audio and video conference settings from its own AudioConfigInfo and
	 * VideoConfigInfo, passing 6 and the configured bandwidth along with the video codec and frame
	 * rate.
	 */
	public void updateAvsMicInfoWithIndexEx(int index) 
	{
		UtilLog.logInfo(TAG, "updateAvsMicInfoWithIndex===start:  index: " + index);
		
		
		synchronized (mediaLock) {
			if (haveLogoutRoom()) {
				return;
			}

			if (!isOpenSuc) {
				return;
			}
			
			MicInfo mi = AppKernelManager.localUserInfo.getInfoRoom().getMicInfo(index);
			
			AudioConfigInfo aci = mi.getMstruAudioConfig();
			AppKernelManager.jAvsMedia.SetAvsMicAudioConfSL(index,  (byte) 4,  //heaac          				
					(int)aci.getMlSamplesPerSec(), 
					(short)aci.getMusKBitsPerSec(), 
					aci.getMbyChannels(), 
					(byte)aci.getMbyBitsPerSample()
			);
			
			UtilLog.logInfo(TAG, "DEV setAvsMicUserVideoInfoSL即将调用：" + "index：" + index);
			
			VideoConfigInfo vi = mi.getMstruVideoConfig();
			AppKernelManager.jAvsMedia.SetAvsMicVideoConfSL(index, 
				(byte)vi.getMbyCodecType(),
				(byte)vi.getMbyFramePerSecond(),
				(byte)6,
				vi.getMulBandWidth()
			);
					

		}
		UtilLog.logInfo(TAG, "updateAvsMicInfoWithIndex===end");
	}
	
	public boolean isStop() {
		return isStop;
	}

	/**
	 * When set, sendVideo and sendAudio drop every frame without calling AVS.
	 */
	boolean isStop = false;

	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}

	public void sendVideo(long lindex, byte[] data, long lSamples, boolean flag) {
		if (!isStop) {
			AppKernelManager.jAvsMedia.SendAvsVideoFrameSL(lindex, data, lSamples,
					flag);
		}

	}

	/**
	 * 发送音频数据
	 */
	public void sendAudio(long lindex, byte[] data, long lSamples) {
		if (!isStop) {
			AppKernelManager.jAvsMedia.SendAvsAudioFrameSL(lindex, data, lSamples);
		}

	}

	/**
	 * 用户隐身状态改变
	 */
	public void userHideChange(final Handler handler) {
		if (haveLogoutRoom()) {
			return;
		}
		
		// Requests the opposite of the local user's current hide flag; the flag itself changes
		// only when onUserHermitStateChanged reports the new state.
		new Thread() {
			@Override
			public void run() {
				UserInfo userinfo = AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(""+AppKernelManager.localUserInfo.getAiUserId());
				if (userinfo.isHide()) {
					AppKernelManager.jBaseKernel.changeHermitState(false);
				} else {
					AppKernelManager.jBaseKernel.changeHermitState(true);
				}
			}
		}.start();
	}

	/**
	 * Installs the handler if none is set and clears isConnAvs before starting the worker. With
	 * the flags still at these values, the worker posts MSG_ROOMIN_CONNET_AVS_FAIL when AVS info
	 * is known, and clears both flags without posting when it is not.
	 */
	public void queryConnAvs(Handler handler) {
		isRunningqueryConnAvs = true;
		if (_handler == null) {
			_handler = handler;
		}

		isConnAvs = false;

		new Thread() {
			@Override
			public void run() {
				if (isRunningqueryConnAvs) {
					if (!isConnAvs && AppKernelManager.localUserInfo.getAvsInfo() != null) {
						if (isConnAvs) {
							close();
							isConnAvs = false;
						}
						synchronized (handlerLock) {
							if (_handler != null) {
								_handler.sendEmptyMessage(MSG_ROOMIN_CONNET_AVS_FAIL);
							}
						}
					} else {
						isConnAvs = false;
						isRunningqueryConnAvs = false;
					}
				} else {
					synchronized (handlerLock) {
						if (_handler != null) {
							_handler.sendEmptyMessage(MSG_ROOMIN_CONNET_AVS_FAIL);
						}
					}
				}
			}
		}.start();
	}

	/**
	 * 打开Media
	 */
	public void openAvsMeida(final Handler handler) {
		// Runs on the caller's thread. It closes an already open session, opens AVS, and on
		// success sets the room token and hardware encoding and reports: with an RTMP server a
		// pending non-room-type push URL is applied and hooked as TOKEN_SUC or TOKEN_FAIL,
		// otherwise TOKEN_SUC is hooked directly; without one, MSG_ROOMIN_MIDEA_OPEN_SUC goes to
		// _handler. A failed open posts MSG_ROOMIN_MIDEA_OPEN_FAIL.
		UtilLog.logInfo(TAG, "Open AVS start");

		if (_handler == null) {
			_handler = handler;
		}

		isRunningOpenMeida = true;
		isMicClosing = false;

		// Both flags were just set, so the room check below is what can stop the open here.
		if (isRunningOpenMeida) {
			if (isMicClosing || AppKernelManager.localUserInfo.getInfoRoom() == null) {
				isOpenSuc = false;
				isRunningOpenMeida = false;
				return;
			}

			if (isOpenSuc) {
				close();
				isOpenSuc = false;
				mMicCount = 0;
			}

			boolean res = AppKernelManager.jAvsMedia.openAvsSL();
			// Rechecked after openAvsSL because clearVideo or a room change can happen while the
			// open runs; in that case the session is treated as not open.
			if (isMicClosing || AppKernelManager.localUserInfo.getInfoRoom() == null) {
				isOpenSuc = false;
				isRunningOpenMeida = false;

				if (res == true) {
					closeMedia();
				}
				return;
			}

			if (res) {
				isOpenSuc = true;
				isRunningOpenMeida = false;
				AppKernelManager.jAvsMedia.setAvsTokenSL(AppKernelManager.localUserInfo.getInfoRoom().getUlToken());
				AppKernelManager.jAvsMedia.EnableHardEncode(isEnableHardwareEncode);
				synchronized (handlerLock) {
					// All success reports, hooks included, sit inside the _handler check, so with
					// no handler installed nothing is reported.
					if (_handler != null) {
						
						if (mbRtmpSever)
						{
							if (isSetPushUrl && !isRoomType)
							{
								// A push URL recorded as empty stays pending and no report is
								// made.
								if (strPushUrl.length() > 0)
								{
									boolean ret = AppKernelManager.jAvsMedia.SetRtmpPushUrl(strPushUrl);
									// The pending URL is consumed once; a later open reports
									// TOKEN_SUC without setting a push URL unless
									// onLiveShowGetVideoPushURL stores a new one.
									isSetPushUrl = false;
									
									isConnAvs = ret;
									
									if (ret)
									{
										hook(MSG_ROOMIN_CONNET_AVS_TOKEN_SUC, 0, true);
									}
									else
									{
										hook(MSG_ROOMIN_CONNET_AVS_TOKEN_FAIL, 0, true);
									}
								}
							}
							else
							{
								hook(MSG_ROOMIN_CONNET_AVS_TOKEN_SUC, 0, true);
							}
						}
						else
						{
							_handler.sendEmptyMessage(MSG_ROOMIN_MIDEA_OPEN_SUC);
						}

					}
				}
			} else {
				synchronized (handlerLock) {
					if (_handler != null) {
						_handler.sendEmptyMessage(MSG_ROOMIN_MIDEA_OPEN_FAIL);
					}
				}
			}
		} else {
			synchronized (handlerLock) {
				if (_handler != null) {
					_handler.sendEmptyMessage(MSG_ROOMIN_MIDEA_OPEN_FAIL);
				}
			}
		}
		UtilLog.logInfo(TAG, "Open AVS end ");
	}

	/**
	 * Rebuilds the mic order list from ids found in the live map, dropping unknown ids, and hooks
	 * it with index > 0 as the flag.
	 */
	@Override
	public void onMicOrderList(long[] mds, int index) {
		UtilLog.logInfo(TAG, "麦序列表：" + index);

		if (haveLogoutRoom()) {
			return;
		}

		if (AppKernelManager.localUserInfo == null	|| AppKernelManager.localUserInfo.getInfoRoom() == null) {
			return;
		}

		if (AppKernelManager.localUserInfo.getInfoRoom().getMicOrderList() != null) {
			AppKernelManager.localUserInfo.getInfoRoom().getMicOrderList().clear();
		}

		for (long info : mds) {
			UserLiveInRoom mic = AppKernelManager.localUserInfo.getInfoRoom().getUserLiveMap().get(""+info);
			if (mic != null) {
				AppKernelManager.localUserInfo.getInfoRoom().getMicOrderList().add(mic);
			}
		}

		synchronized (handlerLock) {
			hook(MSG_ROOMIN_MICORDERLIST, AppKernelManager.localUserInfo.getInfoRoom().getMicOrderList(), (index > 0));
		}
	}

	/**
	 * Robot users reported with base level 0 are raised to 1. For the local user entering the live
	 * map for the first time, the gad flag is taken from isForbit. The whole array is then hooked
	 * at once.
	 */
	@Override
	public void onLiveShowUserList(Object[] list, int roomid) {
		if (AppKernelManager.localUserInfo == null || AppKernelManager.localUserInfo.getInfoRoom() == null) {
			return;
		}

		UserLiveInRoom[] temList = (UserLiveInRoom[]) list;
		for (UserLiveInRoom user : temList) {
			if (user.isRobot() && user.getUserBaseLevel() == 0) {
				user.setUserBaseLevel(1);
			}

			UserLiveInRoom userTem = AppKernelManager.localUserInfo.getInfoRoom().getUserLiveMap().put(""+user.getUserId(), user);
			if (userTem == null) {
				if (user.getUserId() == AppKernelManager.localUserInfo
						.getAiUserId()) {
					AppKernelManager.localUserInfo.setGad(user.isForbit());
				}
			}
		}
		
		hook(MSG_ROOMIN_USERENTER, temList, true);
	}

	/**
	 * Same level fix-up as onLiveShowUserList, but only a user not already in the live map is
	 * hooked, so a repeated enter replaces the entry silently; the flag argument is false here.
	 */
	@Override
	public void onLiveShowUserEnter(Object obj) {
		if (AppKernelManager.localUserInfo == null || AppKernelManager.localUserInfo.getInfoRoom() == null) {
			return;
		}

		UserLiveInRoom info = (UserLiveInRoom) obj;
		if (info.isRobot() && info.getUserBaseLevel() == 0) {
			info.setUserBaseLevel(1);
		}

		UserLiveInRoom userTem = AppKernelManager.localUserInfo.getInfoRoom().getUserLiveMap().put(""+info.getUserId(), info);
		
		if (userTem == null) {
			if (info.getUserId() == AppKernelManager.localUserInfo.getAiUserId()) {
				AppKernelManager.localUserInfo.setGad(info.isForbit());
			}
			hook(MSG_ROOMIN_USERENTER, info, false);
		}
	}
	
	/**
	 * Skips element 0 and stores each other MicInfo under its 1-based mic index minus one, so mic
	 * 3 lands at key 2. Since isMicListCallback was just cleared, MSG_ROOMIN_MICLIST with the list
	 * size as arg1 is posted whenever _handler is set, and otherwise the size is kept in
	 * mMicCount.
	 */
	@Override
	public void onMicList(Object[] list, int type) {
		UtilLog.logInfo(TAG, "dev 2015.8.3 onMicList调用MSG_ROOMIN_MICLIST,mwMicSplitType:");
		isMicListCallback = false;
		MicInfo mic = null;

		int micListSize = list.length;

		if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
			return;
		}

		for (int i = 1; i < micListSize; i++) {
			mic = (MicInfo) list[i];
			byte micIndex = mic.getMbyMicIndex();
			
			UtilLog.logInfo(TAG, "onMicList麦列表MicIndex  " + (int)micIndex + " -- " + (mic.getMwMicStatue() & 4));
			
			UtilLog.logInfo(TAG, "dev onMicList允许处理麦序：" + micIndex);
			AppKernelManager.localUserInfo.getInfoRoom().getMicList().put(micIndex - 1, mic); // 初始化麦序成员信息
		}

		if (_handler != null && !isMicListCallback) 
		{
			isMicListCallback = true;
			Message message = new Message();
			message.what = MSG_ROOMIN_MICLIST;
			message.arg1 = AppKernelManager.localUserInfo.getInfoRoom().getMicList().size();

			synchronized (handlerLock) {
				if (_handler != null) {
					_handler.sendMessage(message);
				}
			}
		} 
		else 
		{
			isMicListCallback = false;
			mMicCount = AppKernelManager.localUserInfo.getInfoRoom().getMicList().size();
		}

	}

	/**
	 * Like onMicList but gives each mic a placeholder pending speaker with user id 0, hooks the
	 * entry count as MSG_ROOMIN_MICURLLIST, and posts MSG_ROOMIN_MICLIST to _handler only when
	 * hook consumed that message.
	 */
	@Override
	public void onMicListJson(Object[] list, int type, int count, int micSplitType, int flag) {
		UtilLog.logInfo(TAG, "dev 2015.8.3 OnMicListJson调用,mwMicSplitType:" + micSplitType);
		isMicListCallback = false;
		int micListSize = list.length;

		for (int i = 1; i < micListSize; i++) {
			MicInfo mic = (MicInfo) list[i];
			int micIndex = mic.getMbyMicIndex();
			UtilLog.logInfo(TAG, "dev onMicListJson允许处理麦序：" + micIndex);

			if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
				return;
			}

			SpeakerInfo speaker = new SpeakerInfo();
			speaker.setMi64SpeakerUserID(0L);
			mic.setNewSpeakmSpeaker(speaker);

			SparseArray<MicInfo> micMap = AppKernelManager.localUserInfo.getInfoRoom().getMicList();
			micMap.put(micIndex - 1, mic);
		}

		hook(MSG_ROOMIN_MICURLLIST, micListSize - 1, true);
		UtilLog.logInfo(TAG, "open avs start media open");

		if (hook(MSG_ROOMIN_MICLIST, AppKernelManager.localUserInfo.getInfoRoom().getMicList().size(), true)) {
			if (_handler != null && !isMicListCallback) 
			{
				isMicListCallback = true;
				Message message = new Message();
				message.what = MSG_ROOMIN_MICLIST;
				message.arg1 = AppKernelManager.localUserInfo.getInfoRoom().getMicList().size();

				synchronized (handlerLock) {
					if (_handler != null) {
						_handler.sendMessage(message);
					}
				}
			} 
			else 
			{
				isMicListCallback = false;
				mMicCount = AppKernelManager.localUserInfo.getInfoRoom().getMicList().size();
			}
		}
	}
	
	/**
	 * Needs a room with at least one mic. Each non-null speaker is attached to the mic at its
	 * index minus one, creating the MicInfo if absent; room type merges it through
	 * checkMicUserChange, other modes set it as the pending speaker, and the matching UserInfo is
	 * linked. Room type posts MSG_ROOMIN_SPEAKERLIST whenever _handler is set; other modes post it
	 * only when hook consumed it.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onSpeakerList(Object[] list, int type) {
		
		if (haveLogoutRoom()) {
			return;
		}
		
		if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
			return;
		}

		if (AppKernelManager.localUserInfo.getInfoRoom().getMicList().size() <= 0) {
			return;
		}
		
		List<UserInfo> users = new ArrayList<UserInfo>();
		MicInfo mic = null;
		
		UtilLog.logInfo(TAG, "2015.8.3 onSpeakerList发言人列表：" + list.length + "micList.length:" + AppKernelManager.localUserInfo.getInfoRoom().getMicList().size() + ",apSpeakerList.length:" + list.length);
		
		SparseArray<MicInfo> micMap = AppKernelManager.localUserInfo.getInfoRoom().getMicList();
		
		for (int i = 0; i < list.length; i++) {
			SpeakerInfo speaker = (SpeakerInfo) list[i];
			
			if (speaker == null)
				continue;
			
			int micIndex = speaker.getMbyMicIndex();
			
			UtilLog.logInfo(TAG, "dev onSpeakerList,micIndex:" + micIndex + ",getMi64SpeakerUserID:" + speaker.getMi64SpeakerUserID());
			
			if (micMap.indexOfKey(micIndex - 1 ) < 0)
			{
				mic = new MicInfo();
				mic.setMbyMicIndex((byte) micIndex);
				
				micMap.put(micIndex - 1, mic);
			}
			else
			{
				mic = micMap.get(micIndex - 1);
			}
			
			if (isRoomType)
			{
				speaker = checkMicUserChange(mic, speaker);
			}
			else
			{
				mic.setNewSpeakmSpeaker(speaker);
			}
			
			setUserInfo(speaker);
		}


		synchronized (handlerLock) {
			if (isRoomType || hook(MSG_ROOMIN_SPEAKERLIST, null, true)) {
				if (_handler != null) {
					_handler.sendEmptyMessage(MSG_ROOMIN_SPEAKERLIST);
				}
			}
		}

	}

	/**
	 * Links the speaker to its UserInfo unless the id is 0, 8001, 8002 or 8003 or the user map is
	 * empty; an id not in the map leaves the speaker unlinked.
	 */
	private void setUserInfo(SpeakerInfo speaker) {
		long speakerId = speaker.getMi64SpeakerUserID();
		UtilLog.logInfo(TAG, "setUserInfo " + speakerId);
		if (speakerId != 8001L && speakerId != 8002L && speakerId != 8003L && speakerId != 0L
				&& AppKernelManager.localUserInfo.getInfoRoom().getUserMap().size() > 0) {
			UserInfo user = AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get("" + speakerId);
			if (user != null) {
				speaker.setmUser(user);
			}
		}
	}

	/**
	 * Merges the incoming speaker into the mic's pending speaker, or installs it as pending, then
	 * compares the current speaker's id with the incoming one. On a change it reports time-out or
	 * stop-speak for the local user, closes the old mic task, starts create and open-video tasks
	 * when the new speaker has an RTMP URL, hooks MSG_ROOMIN_MICUSER and updates mic time.
	 * Example: current 100 as local user, incoming 200 gives STOPSPEAK, mediaCloseMic, MICUSER and
	 * a lookmic update.
	 */
	private SpeakerInfo checkMicUserChange(MicInfo mi, SpeakerInfo speaker)
	{
		long oldSpeaker = 0;
		
		// Read before the merge, so the comparison uses the incoming id whatever the merge keeps.
		long newSpeaker = speaker.getMi64SpeakerUserID();
		
		long localId = AppKernelManager.localUserInfo.getAiUserId();
		
		byte micIndex = speaker.getMbyMicIndex();
		
		SpeakerInfo csi = mi.getNewSpeakmSpeaker();
		
		if (csi != null)
		{
			csi.merge(speaker);
			speaker = csi;
		}
		else
		{
			mi.setNewSpeakmSpeaker(speaker);
		}
		
		csi = mi.getmSpeaker();
		
		if (csi != null)
		{
			oldSpeaker = csi.getMi64SpeakerUserID();
		}
		
		if (oldSpeaker!= newSpeaker)
		{
			MicUserInfo.MicUser micUser = new MicUserInfo.MicUser(micIndex, newSpeaker);
			
			if (newSpeaker == 0)
			{
				if (oldSpeaker == localId)
				{
					hook(MSG_ROOMIN_MICUSER_OUTOFTIME, micUser, true);
				}
				
				mi.setmSpeaker(null);
			}
			else
			{
				if (newSpeaker != localId)
				{
					if (oldSpeaker == localId)
					{
						hook(MSG_ROOMIN_STOPSPEAK, micIndex, true);
					}
				}
			}
			
			if (oldSpeaker != 0)
			{
				TaskManager.mediaCloseMic(micIndex);
			}
			
			if (newSpeaker != 0)
			{
				if (speaker.getRtmpUrl() != null && speaker.getRtmpUrl().length() > 0)
				{
					TaskManager.meidaCreateMic(micIndex);
					TaskManager.meidaOpenVideo(micIndex);
				}
			}
			
			hook(MSG_ROOMIN_MICUSER, micUser, true);
			checkMictTime(mi, speaker);
		}
		
		return speaker;
	}
	
	/**
	 * Speaker 0 maps to downmic and another user to lookmic, both hooked; the local user maps to
	 * beginspeak, which is not hooked here.
	 */
	private void checkMictTime(MicInfo mi, SpeakerInfo speaker)
	{
		MicTimeControl.MictimeEnum timeMode = MicTimeControl.MictimeEnum.beginspeak;

		if (speaker.getMi64SpeakerUserID() == 0)
		{
			timeMode = MicTimeControl.MictimeEnum.downmic;
		}
		else
		{
			if (speaker.getMi64SpeakerUserID() != AppKernelManager.localUserInfo.getAiUserId())
			{
				timeMode = MicTimeControl.MictimeEnum.lookmic;
			}
		}
		
		if (timeMode != MicTimeControl.MictimeEnum.beginspeak)
		{
			hook(MSG_ROOMIN_MICTIMECHANGE,MicTimeControl.GenrateMicTimeInfo(mi, speaker, timeMode), true);
		}
	}
	
	/**
	 * Set by onLiveShowGetVideoPushURL outside room type and consumed once by openAvsMeida.
	 */
	boolean isSetPushUrl = false;
	String strPushUrl = "";
	
	/**
	 * Room type: installs a pending speaker carrying the push URL and the local user id, closes
	 * the mic task if someone is current there, schedules create and open-video tasks and hooks a
	 * beginspeak mic time. Other modes only store the URL for openAvsMeida.
	 */
	@Override
	public void onLiveShowGetVideoPushURL(String pushurl, byte micIndex) 
	{
		UtilLog.logInfo(TAG, "get push url" + pushurl);
		
		if (isRoomType)
		{
			// micIndex is 1-based. When no mic exists at micIndex-1, the push URL is ignored.
			MicInfo mi = AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(micIndex - 1);
			if (mi == null)
			{
				return;
			}
			
			if (mi != null)
			{
				SpeakerInfo speaker = new SpeakerInfo();
				speaker.setPushRtmpUrl(pushurl);
				speaker.setMbyMicIndex(micIndex);
				speaker.setMi64SpeakerUserID(AppKernelManager.localUserInfo.getAiUserId());
				mi.setNewSpeakmSpeaker(speaker);
			}
			
			SpeakerInfo cs = mi.getmSpeaker();
			if (cs != null && cs.getMi64SpeakerUserID()!=0)
			{
				TaskManager.mediaCloseMic(micIndex);
			}
			
			TaskManager.meidaCreateMic(micIndex);
			TaskManager.meidaOpenVideo(micIndex);
			
			hook(MSG_ROOMIN_MICTIMECHANGE,MicTimeControl.GenrateMicTimeInfo(mi, mi.getmSpeaker(), MicTimeControl.MictimeEnum.beginspeak), true);
		}
		else
		{
			isSetPushUrl = true;
			strPushUrl = pushurl;
		}
	}
	
	public boolean isEnableHardwareEncode() {
		return isEnableHardwareEncode;
	}
	
	public void setIsEnableHardwareEncode(boolean isEnableHardwareEncode) {
		this.isEnableHardwareEncode = isEnableHardwareEncode;
	}
	/**
	 * Pull URL for non-room-type viewers, read by createAvsMicIndex.
	 */
	private String strPullUrl = "";
	@Override
	public void onLiveShowGetVideoPullURL(String pullurl, byte micIndex) 
	{
		UtilLog.logInfo(TAG, "get pull url 1  " + pullurl);
		
		if (isRoomType)
		{
			MicInfo mi = AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(micIndex - 1);
			
			
			if (mi != null)
			{
				SpeakerInfo speaker = new SpeakerInfo();
				speaker.setPullRtmpUrl(pullurl);
				speaker.setMbyMicIndex(micIndex);
				mi.setNewSpeakmSpeaker(speaker);
			}
		}
		else
		{
			strPullUrl = pullurl;
			strPullUrl = strPullUrl.replace("rtmp", "http");
			strPullUrl += ".flv";
			
			hook(MSG_ROOMIN_GET_PULLURL, strPullUrl, true);
		}
	}

	/**
	 * For each entry, the mic at index minus one gets state 1 and its pending speaker's pull URL,
	 * then create and open-video tasks are scheduled with the 1-based index; num 0 or less is
	 * ignored.
	 */
	@Override
	public void onLiveShowGetVideoPullURLList(Object[] pullurlList, int num) 
	{
		UtilLog.logInfo(TAG, "onLiveShowGetPullUrl");
		
		if (num > 0)
		{
			MicUrlInfo[] mlist = (MicUrlInfo[]) pullurlList;
			SparseArray<MicInfo> mlistSource = AppKernelManager.localUserInfo.getInfoRoom().getMicList();
			List<MicUrlInfo> mlDest = new ArrayList<MicUrlInfo>();
			
			for (MicUrlInfo mi : mlist)
			{
				mlDest.add(mi);
				MicInfo speaker = mlistSource.get(mi.getMicIndex() - 1);
				speaker.setState(1);
				
				SpeakerInfo spe2 = speaker.getNewSpeakmSpeaker();
				spe2.setPullRtmpUrl(mi.getUrlInfo());
				
				speaker.setNewSpeakmSpeaker(spe2);

				TaskManager.meidaCreateMic(mi.getMicIndex());
				TaskManager.meidaOpenVideo(mi.getMicIndex());
			}
		}
	}

	public void setVideoHander(Handler handler) {
		this.mVideoHander = handler;
	}
	
	/**
	 * Reused between frames and reallocated only when a frame's capacity exceeds the current one.
	 */
	ByteBuffer byteBuffer = null;
	/**
	 * Copies the frame into byteBuffer and sends its backing array with index, width and height in
	 * a Bundle, to mVideoHander as what 1 when set and through hook otherwise. Returns -1 after
	 * logout and 0 otherwise.
	 */
	@Override
	public int video_data_cb(short index, Object buffer, final int size, final int w, final int h) {

		if (haveLogoutRoom()) {
			return -1;
		}
		
		ByteBuffer srcData = (ByteBuffer) buffer;
		
		// The direct buffer is sized by the first frame and grows when a later frame is larger.
		if (byteBuffer == null || byteBuffer.capacity() < srcData.capacity())
		{
			byteBuffer = ByteBuffer.allocateDirect(srcData.capacity());
		}
		
		((Buffer) byteBuffer).rewind();
		byteBuffer.put(srcData);
		
		if (buffer != null) {
			
			
			Bundle bundle = new Bundle();
			bundle.putByteArray("videoBuffer", byteBuffer.array());
			bundle.putInt("index", (int) index);
			bundle.putInt("width", w);
			bundle.putInt("height", h);
			if (mVideoHander != null) {
				Message message = new Message();
				message.what = 1;
				message.obj = bundle;
				mVideoHander.sendMessage(message);
			} else
			{
				hook(MSG_ROOMIN_MIDEA_VIDEO, bundle, true);
			}
		}

		return 0;

	}
	
	/**
	 * Only the present id is hooked; the result value and count are not passed on.
	 */
	@Override
	public void onSendGiftResult(byte abyResultVal, long aui64UserID,
			int amwPresentID, String achPresentName, int aulPresentNumber) {
		
		if (haveLogoutRoom()) {
			return;
		}
		
		if (AppKernelManager.localUserInfo.getInfoRoom() == null) {
			return;
		}
		
		hook(MSG_ROOMIN_SENDGIFTRESULT, amwPresentID, true);
	}

	/**
	 * Returns -1 after logout and 0 otherwise without reading the data.
	 */
	@Override
	public int message_cb(short index, short message_type, byte[] data_ptr, int data_size) {
		if (haveLogoutRoom()) {
			return -1;
		}

		return 0;
	}
	
	/**
	 * @param avsState avs的运行状态
	 * @param count avs的数量
	 */
	@Override
	public void onAVSChanged(int avsState, int count, Object[] objAvsList) {
		// Stores the entry chosen by getBestIp; an empty list gives null and the previous AVS info
		// is kept.
		AvsInfo info = getBestIp(objAvsList);

		if (info != null) {
			AppKernelManager.localUserInfo.setAvsInfo(info);
		}
	}
	
	/**
	 * Returns the first entry whose name starts with the two-character prefix for
	 * Constant.channelType, otherwise element 0; each mismatch resets info to element 0, so a loop
	 * without a match ends there. An empty array returns null.
	 */
	public AvsInfo getBestIp(Object[] objAvsList) {
		AvsInfo info = null;
		for (int i = 0; i < objAvsList.length; i++) {
			info = (AvsInfo) objAvsList[i];
			if (info.getMpszAvsName().substring(0, 2).equals(UtilNet.getChannelPrefix(Integer.parseInt(Constant.channelType)))) {
				break;
			} else {
				info = (AvsInfo) objAvsList[0];
			}
		}

		return info;
	}

	/**
	 * Both flow getters return -1, so onNetConnected3G sets Constant.currentAnchorId and
	 * currentRoomId to -1.
	 */
	public long getFlowAudio() {
		return -1L;
	}

	public long getFlowVideo() {
		return -1L;
	}

	@Override
	public void onLiveShowBigGiftNotify(Object data) {
		hook(MSG_ROOMIN_BIGGIFTNOTITY, data, true);
	}

	@Override
	public void onBigGiftNotifyEx(Object biggiftLight) {
		if (haveLogoutRoom()) {
			return;
		}
	}

	/**
	 * Stores the balance as the local valuesum used by SendGiftThread, narrowed to int, and as the
	 * account's total virtual remain, then hooks it.
	 */
	@Override
	public void onBalanceNotify(long balance) {
		if (haveLogoutRoom()) {
			return;
		}

		AppKernelManager.localUserInfo.setValuesum((int) balance);
		UserSet.instatnce().getCurUserAcount().setTotalVirtualRemain("" + balance);
		hook(MSG_BALANCE_UMONEY, balance, true);
	}

	/**
	 * Sets push state 3 on the mic; a missing room or mic throws and is printed.
	 */
	@Override
	public void onBeginSpeak(byte micIndex) {
		if (haveLogoutRoom()) {
			return;
		}

		try {
			AppKernelManager.localUserInfo.getInfoRoom().getMicInfo(micIndex).setPushState(3);
		} catch (Exception e) {
			e.printStackTrace();
		}

		synchronized (handlerLock) {
			if (_handler != null) {
			}
		}
	}

	/**
	 * Packs code and the UTF-8 text of data into a two-element array and hooks it as
	 * MSG_ROOMIN_BEGINSPEAK, with result 0 mapped to true.
	 */
	@Override
	public void OnLiveShowOwnerLogin(long userID, byte result, int code, Object data) {
		UtilLog.logInfo(TAG, "OnLiveSHowOwnerLogin, result is :" + (result == 0));
		Object[] objs = new Object[2];
		objs[0] = code;
		try {
			objs[1] = new String((byte[]) data, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Message message = new Message();
		message.what = MSG_ROOMIN_BEGINSPEAK;
		message.obj = objs;
		hook(message, result == 0);
	}

	@Override
	public void onGiveMic(long userID, long destUserID) {
	}

	@Override
	public void onLiveShowCommonMsgJson(int type, Object data) {
		new String((byte[]) data);
	}

	/**
	 * Decodes each entry as UTF-8 and hooks the list as MSG_ROOMIN_LEAVE_BROADCAST; a count of 0
	 * is ignored and an entry that fails to decode is left out.
	 */
	@Override
	public void onLiveShowRoomBroadcast(Object[] list, int count) {
		if (count != 0) {
			UtilLog.logInfo(TAG, "onLiveShowRoomBroadcast");
			List<String> msgs = new ArrayList<String>();
			for (Object o : list) {
				try {
					msgs.add(new String((byte[]) o, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			Message message = new Message();
			message.what = MSG_ROOMIN_LEAVE_BROADCAST;
			message.obj = msgs;
			synchronized (handlerLock) {
				hook(message, true);
			}
		}
	}

	@Override
	public void onLoudSpeakerNotify_2011(Object data) {
	}

	/**
	 * A total of "0", after trimming, is ignored; any other value is stored and hooked in a Bundle
	 * under key m.
	 */
	@Override
	public void onLiveShowMoneyChangeNotify(String strTotoalMoney) {
		if (strTotoalMoney.trim().equals("0")) {
			return;
		}
		
		AppKernelManager.localUserInfo.setStrTotoalMoney(strTotoalMoney);

		Bundle bundle = new Bundle();
		bundle.putString("m",
				strTotoalMoney);
		hook(MSG_ROOMIN_ANCHOR_MONEY_CHANGE, bundle, true);
	}

	/**
	 * Hooks a Bundle with the raw fields in every case. Only when bEnableReason is 1 are levels
	 * updated: type 2 sets anchor base and level in the live map and the income fields of the
	 * local UserLevelInfo, any other type sets user levels and the consume fields.
	 */
	@Override
	public void onLiveShowLevelExpChangeNotify(short ushlevelExpType, long i64Anchor, String strAnchorName
			, int incomebase, int incomelevle, long i64Exp, short bEnableReason) {
		Bundle bundle = new Bundle();
		bundle.putInt("t", ushlevelExpType);
		bundle.putLong("u",i64Anchor);
		bundle.putString("n",strAnchorName);
		bundle.putInt("b",incomebase);
		bundle.putInt("i",incomelevle);
		bundle.putLong("e",i64Exp);
		bundle.putInt("f",bEnableReason);
		
		if (bEnableReason == 1)
		{
			UserLiveInRoom liveInfo = AppKernelManager.localUserInfo
					.getInfoRoom().getUserLiveMap().get(""+i64Anchor);
			if (liveInfo != null) {
				if (2 == ushlevelExpType)
				{
					liveInfo.setAnchorBaseLevel(incomebase);
					liveInfo.setAnchorLevel(incomelevle);
				}
				else
				{
					liveInfo.setUserBaseLevel(incomebase);
					liveInfo.setUserLevel(incomelevle);
				}
			}
			
			if (i64Anchor == AppKernelManager.localUserInfo.getAiUserId())
			{
				UserLevelInfo ui = AppKernelManager.localUserInfo.getUserLevelInfo();
				
				if (ui != null)
				{
					if (2 == ushlevelExpType)
					{
						ui.incomebase = incomebase;
						ui.incomelevle = incomelevle;
					}
					else
					{
						ui.consumebase = incomebase;
						ui.consumelevle = incomelevle;
					}
				}
			}	
		}
		hook(MSG_ROOMIN_LEVELEXPCHANGE, bundle, true);
	}

	/**
	 * Hooks the intimacy value in a Bundle under key i.
	 */
	@Override
	public void onLiveShowIntimacyNotify(long intimacy) {
		Bundle bundle = new Bundle();
		bundle.putLong("i", intimacy);
		hook(MSG_ROOMIN_INTIMACYN, bundle, true);
	}

	@Override
	public void onLiveShowSuperChatMessage(Object obj) {
		hook(MSG_VALUE_SUPER_CHAT_MSG, obj, true);
	}

	/**
	 * Packs the five values under keys a, m, r, f and t and hooks them as MSG_VIP_REQUEST_LEAVE.
	 */
	@Override
	public void onGetLiveShowData(String anchor, String room,
			String modTypeDesc, String bizType, int userNum) {

		Bundle bundle = new Bundle();
		bundle.putString("a", anchor);
		bundle.putString("m", room);
		bundle.putString("r", modTypeDesc);
		bundle.putString("f", bizType);
		bundle.putInt("t", userNum);
		hook(MSG_VIP_REQUEST_LEAVE, bundle, true);
		
	}

	/**
	 * Calls each alert on _alertCallback whose Constant flag is set; the handler argument is not
	 * read.
	 */
	public void netChange3G(Handler handler) {
		if (Constant.rechargeFlag && _alertCallback != null) {
			_alertCallback.alertVibrator();
		}

		if (Constant.bannedFlag && _alertCallback != null) {
			_alertCallback.alertMsg();
		}

		if (Constant.followedFlag && _alertCallback != null) {
			_alertCallback.alertVideo();
		}
	}

	public void onNetConnectedWifi() {
		if (haveLogoutRoom() || isOpenSuc) {
		}
	}

	/**
	 * Only while in the room with media open: overwrites the current anchor and room ids with the
	 * flow getters' -1 and raises the flagged alerts.
	 */
	public void onNetConnected3G() {
		if (!haveLogoutRoom()) {
			if (isOpenSuc) {
				Constant.currentAnchorId = getFlowVideo();
				Constant.currentRoomId= getFlowAudio();

				if (Constant.rechargeFlag && _alertCallback != null) {
					_alertCallback.alertVibrator();
				}

				if (Constant.bannedFlag && _alertCallback != null) {
					_alertCallback.alertMsg();
				}

				if (Constant.followedFlag && _alertCallback != null) {
					_alertCallback.alertVideo();
				}
			}
		}
	}

	public void onNetCancle() {
	}

	public void onVipActorOperateID(long destID, byte abyResult,
			byte abyOpeType) {
	}
	
	/**
	 * Returns at once after logout; applyMic runs on a new thread.
	 */
	public void applyMic() {
		if (haveLogoutRoom()) {
			return;
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				AppKernelManager.jMediaKernel.applyMic();
			}
		}).start();
	}

	@Override
	public void onVipCancleWatching(long ai64UserID, long abyResult) {
	}

	/**
	 * Result 0 records abyResult mapped to abyIndex minus one in the agreed VIP map and posts
	 * MSG_VIP_REQUEST_AGREE, 1 posts MSG_VIP_REQUEST_REFUSE and 2 MSG_VIP_REQUEST_LEAVE; abyIndex
	 * goes as obj.
	 */
	@Override
	public void onApplyWatchVipRS(long ai64UserID, long abyResult, byte abyIndex,
			byte abyRes) {
		UtilLog.logInfo(TAG, "dev vip麦onApplyWatchVipRS回调，ai64UserID:" + ai64UserID
				+ ",ai64DestUserID:" + abyResult + ",abyIndex:" + abyIndex
				+ ",abyRes:" + abyRes);
		int what = 0;
		if (abyRes == 0) {
			UtilLog.logInfo(TAG, "dev vip麦 onApplyWatchVipRS成功");
			what = MSG_VIP_REQUEST_AGREE;
			AppKernelManager.localUserInfo.getInfoRoom().getVipMicAgreedAnchor()
					.put(abyResult, abyIndex - 1);
		}
		if (abyRes == 1) {
			UtilLog.logInfo(TAG, "dev vip麦 onApplyWatchVipRS拒绝");
			what = MSG_VIP_REQUEST_REFUSE;
		}
		if (abyRes == 2) {
			UtilLog.logInfo(TAG, "dev vip麦 onApplyWatchVipRS已经离开VIP麦");
			what = MSG_VIP_REQUEST_LEAVE;
		}
		if (_handler != null) {
			Message message = new Message();
			message.what = what;
			message.obj = abyIndex;
			synchronized (handlerLock) {
				if (_handler != null) {
					_handler.sendMessage(message);
					UtilLog.logInfo(TAG, "DEV vip麦onApplyWatchVipRS已发出message");
				}
			}
		}
	}

	@Override
	public void onViewerApplyWatchRQ(long ai64UserID, long ai64DestUserID) {
		UtilLog.logInfo(TAG, "dev vip麦onViewerApplyWatchRQ回调，ai64UserID:" + ai64UserID
				+ ",ai64DestUserID:" + ai64DestUserID);
		
	}
}
