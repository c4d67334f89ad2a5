/*
 * Shows a live room's chat in landscape: incoming messages are kept in a capped history list and
 * mirrored as scrolling danmaku, while the nested ChatViewSend drives the input panel that sends
 * plain chat or paid danmaku. appendMsg fills in the sender's name, level icon and colour from
 * room or current-user data, or fetches them over the network, and then posts a chatMsgType
 * message to the handler. That handler stores the message and, for chat types 0 and 2, posts a
 * danmuMsgType message whose text is drawn on the danmaku view. initSend must run before the send
 * panel exists; it creates one ChatViewSend and attaches a layout listener that scrolls the root
 * view above the soft keyboard. Paid danmaku prices come from a gift list kept on the current
 * user, which is requested here when that list is empty.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.eventbus.GuestTipsEvent;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhibofragment.LookRoomFloatWndLand;
import cn.valratia.zhiboutil.RedPacketUtil;
import com.brirovio.sina.libcommon.utils.ZhiboCustomUtil;
import cn.valratia.zhiboyuyin.AudioRecorderButton;

import com.talnevia.live.R;
import com.google.gson.JsonSyntaxException;
import com.kyleduo.switchbutton.SwitchButton;
import com.brirovio.sina.libcommon.info.DanmuMoney;
import com.brirovio.sina.libcommon.info.InfoMsg;
import cn.valratia.zhiboentity.UserLevelInfo;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.MsgCheckUtil;
import com.brirovio.sina.libcommon.utils.SafeCheck;
import com.brirovio.sina.libcommon.utils.TextSpanBuild;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.UtilUserLevel;
import com.brirovio.sina.libcommon.utils.UtilWindow;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.zhiboentity.MsgShieldInfo;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvitec.info.UserLiveInRoom;

public class ZhiboChatViewLand {

	private RedShakeDialog redShakeDialog;
	/**
	 * 弹幕配置
	 */
	private DanmakuContext danmakuContext;
	/**
	 * Weak reference, so holding this object does not keep the activity alive; most uses below
	 * call get() without a null check and expect the activity to still exist.
	 */
	private WeakReference<Activity> activityRef;
	/**
	 * Message history. When the host is a LookRoomActivity this is the activity's own list, so
	 * entries stored here are the ones the activity holds; otherwise it is a private list.
	 */
	private LinkedList<InfoMsg> chatData;

	private final int welcomeMsgType = 1000;
	/**
	 * Handler message codes: chatMsgType carries an InfoMsg to be stored and shown, and
	 * danmuMsgType carries a SpannableString to be drawn as danmaku.
	 */
	private final int chatMsgType = 1001;
	private final int danmuMsgType = 1009;

	private IDanmakuView danmakuView;

	/**
	 * hasScrolled is set when the layout listener has scrolled the root view up for the keyboard
	 * and cleared when it scrolls back; keyboardShown holds the listener's latest keyboard guess.
	 */
	private boolean hasScrolled = false;
	public boolean keyboardShown = false;
	private String roomId;

	/**
	 * True when the last stored message replaced an earlier enter-room message instead of being
	 * appended.
	 */
	private boolean lastMsgMerged = false;

	private Handler handler;

	public ZhiboChatViewLand(Activity ac, Context ct, IDanmakuView danmakuview,
			String room) {
		this.activityRef = new WeakReference<Activity>(ac);
		this.roomId = room;

		// initHandler below assigns a new Handler with the callback that does the real work; both
		// use the looper of the constructing thread.
		handler = new Handler();
		if (ac instanceof LookRoomActivity) {
			chatData = ((LookRoomActivity) ac).getChatData();
		} else {
			chatData = new LinkedList<InfoMsg>();
		}
		// The gift list is requested only while the current user's list is empty, so a list that
		// is already filled is not fetched again.
		if (AppKernelManager.currentUser.getDanmuListGame().size() == 0)
			requestGiftInfo(activityRef.get());
		initHandler();

		this.danmakuView = danmakuview;
		// initDanmaku needs danmakuView to be set first; it skips the view setup when the view is
		// null.
		initDanmaku();
	}

	/**
	 * Fetches gift info JSON and appends each element of the array under key "8" to the current
	 * user's danmaku list as a DanmuMoney with its c_type, g_id, gift_name and price strings.
	 * Element order is kept, and ChatViewSend depends on it: index 0, 1 and 2 label the kintom,
	 * all-room and this-room buttons. A missing key or field throws JSONException, which is
	 * printed and stops the loop, leaving the entries added so far.
	 */
	private void requestGiftInfo(Context ct) {
		String url = "http://live.streamhost.example/list/props/game_gift_info.json";
		ZhiboContext.request(ct, url, null, false, new ZhiboContext.ISUrlLisnter() {
			@Override
			public void onSuc(boolean isok, String data, String url) {
				if (isok) {
					UtilLog.log("danmu", data);
					try {
						JSONObject returnJo = new JSONObject(data);
						JSONArray jsonAr = returnJo.getJSONArray("8");
						DanmuMoney dmMoney;
						List<DanmuMoney> danmuListGame = AppKernelManager.currentUser.getDanmuListGame();
						for (int i = 0; i < jsonAr.length(); i++) {
							dmMoney = new DanmuMoney();
							dmMoney.c_type = jsonAr.getJSONObject(i)
									.getString("c_type");
							dmMoney.g_id = jsonAr.getJSONObject(i).getString(
									"g_id");
							dmMoney.gift_name = jsonAr.getJSONObject(i)
									.getString("gift_name");
							dmMoney.price = jsonAr.getJSONObject(i).getString(
									"price");
							danmuListGame.add(dmMoney);
						}

					} catch (JsonSyntaxException e) {
						UtilLog.logError("URL_data_error", e.getMessage().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					UtilLog.log("requestDanmuMoney", "requestDanmuMoney failed!");
				}
			}

			@Override
			public void onFailed(String strReason) {
				UtilLog.logError("ChatView", strReason);
			}
		});
	}

	/**
	 * 获取用户的等级， 昵称，图像。
	 */
	private boolean fillUserLevel(final InfoMsg infoMsg) {
		// Sets nickname, photo number, base level, level icon, icon type, level and colour on
		// infoMsg, and returns true when these came from local data so appendMsg can show the
		// message at once. Three sources are tried in order: the room's user map, the current
		// user's own profile, then defaults. A non-zero sender missing from both gets its id as
		// nickname and returns false, which makes appendMsg fetch the profile; sender 0 returns
		// true. Any exception also returns false.
		String nickName;
		int imagePhototNum;
		int userAnchor;
		int userUserID;
		
		boolean isAsyn = false;
		int iLevelIconType;// 1用户等级亮相
		int levelIconRes = 0;
		int levelColor = R.color.user_level_1_text;
		try {
			UserLiveInRoom userLiveInfo = (UserLiveInRoom) (AppKernelManager.currentUser
					.getInfoRoom().getUserLiveMap().get(infoMsg.getAi64From()));
			if ((userLiveInfo != null)) {
				// The anchor uses anchor levels and icon type 0; every other room member uses
				// consumer levels and icon type 1.
				if (infoMsg.getAi64From() == LogicCenter.getInstance().getAnchorUserId()) {//房主
					userAnchor = userLiveInfo.getAnchorBaseLevel();

					levelIconRes = UtilUserLevel.authorChatIcon(userAnchor);
					iLevelIconType = 0;
					levelColor = UtilUserLevel.levelTextColor(userAnchor);
					userUserID = userLiveInfo.getAnchorLevel();

				} else {// 普通用户
					int iUserLevelId = userLiveInfo.getUserBaseLevel();
					userAnchor = iUserLevelId;
					levelIconRes = UtilUserLevel.userChatIconAlt(iUserLevelId);
					iLevelIconType = 1;
					levelColor = UtilUserLevel.levelTextColor(iUserLevelId);
					userUserID = userLiveInfo.getUserLevel();
				}
				nickName = userLiveInfo.getUserNickName();
				imagePhototNum = userLiveInfo.getPhotoNum();
				isAsyn = true;
			}else if(infoMsg.getAi64From() == AppKernelManager.currentUser.getAiUserId()){
				iLevelIconType = 1;

				UserLevelInfo ul = AppKernelManager.currentUser.getUserLevelInfo();
				nickName = AppKernelManager.currentUser.getApszNickName();
				imagePhototNum = AppKernelManager.currentUser.getAusPhotoNumber();
				// Without level info the current user shows as base level 1 and level 0.
				if (ul != null) {
					userUserID = ul.consumelevle;
					userAnchor = ul.consumebase;
				} else {
					userUserID = 0;
					userAnchor = 1;
				}
				levelIconRes = UtilUserLevel.userChatIconAlt(userAnchor);
				levelColor = UtilUserLevel.levelTextColor(userAnchor);
				isAsyn = true;
			}else{
				if (infoMsg.getAi64From() != 0) {// 不在房间内的其他用户
					isAsyn = false;
					userUserID = 0;
					userAnchor = 1;
					iLevelIconType = 1;
					imagePhototNum = 0;
					nickName = "" + infoMsg.getAi64From();
				} else {
					isAsyn = true;
					userUserID = 0;
					userAnchor = 1;
					iLevelIconType = 1;
					nickName = "" + infoMsg.getAi64From();
					imagePhototNum = 0;
				}
			}
			// Runs after every branch, so sender id 0 always takes the msg_info_zhibo string as
			// its name, overriding the numeric nickname set above.
			if (infoMsg.getAi64From() == 0) {
				nickName = activityRef.get().getString(R.string.msg_info_zhibo);
				imagePhototNum = 0;

			}

			infoMsg.setStrNickName(nickName);
			infoMsg.setPhotoId((short) imagePhototNum);
			infoMsg.setBaseLevel(userAnchor);
			infoMsg.setnLevelRes(levelIconRes);
			infoMsg.setLevelIconType(iLevelIconType);
			infoMsg.setLevel(userUserID);
			infoMsg.setnColor(activityRef.get().getResources()
					.getColor(levelColor));
		} catch (Exception ex) {
			// If the failure came before the setters, none of them have run, and the caller falls
			// back to loading the profile.
			isAsyn = false;
			UtilLog.log("ZhiboChatView", ex.toString());
		}
		return isAsyn;
	}

	/**
	 * Fetches the sender's profile, then its level, and only then posts the message as
	 * chatMsgType, so a message from an unknown sender can appear after messages that arrived
	 * later. Icon type 2 and UtilUserLevel.levelIcon mark these remotely filled messages. Errors
	 * are swallowed, so a failing lookup leaves the message unposted; type 16 messages are filled
	 * in but never posted.
	 */
	private void loadUserInfoForMsg(final InfoMsg infoMsg) {

		final WeakReference<Activity> activityWeak = new WeakReference<Activity>(activityRef.get());
		UserSet.instatnce().loadUserInfo(activityRef.get().getApplicationContext(), infoMsg.getAi64From(), new UserSet.IUserlisnter() {
			@Override
			public void onStateError(String strError) {
			}

			@Override
			public void onSuc(UserInfo userInfo) {
				try {
					final String strName = userInfo.data.nick_nm;
					final short shPicNum = Short.valueOf(userInfo.data.photo_num);

					// Stops when the activity is gone before the level request starts.
					if (activityWeak.get() == null) return;

					UserSet.instatnce().loadUserLevel(activityWeak.get(), infoMsg.getAi64From(), new UserSet.IUserLevellisnter() {
						@Override
						public void onSuc(UserLevelInfo userLevelInfo) {
							int iUserLevel = userLevelInfo.consumelevle;
							int iLevelIconId = 0;
							int idLevelColor = R.color.user_level_1_text;
							iLevelIconId = UtilUserLevel
									.levelIcon(userLevelInfo.consumebase);
							idLevelColor = UtilUserLevel
									.levelTextColor(userLevelInfo.consumebase);

							infoMsg.setStrNickName(strName);
							infoMsg.setPhotoId(shPicNum);
							infoMsg.setnLevelRes(iLevelIconId);
							infoMsg.setLevelIconType(2);
							infoMsg.setLevel(iUserLevel);
							// Reads the outer activityRef, not activityWeak, so the activity must
							// still be alive when the level answer arrives.
							infoMsg.setnColor(activityRef.get()
									.getResources().getColor(idLevelColor));

							if (infoMsg.getByChatType() != 16) {
								Message msg = handler
										.obtainMessage(chatMsgType);
								msg.what = chatMsgType;
								msg.obj = infoMsg;
								handler.sendMessage(msg);
							}
						}
					},false);
				} catch (Exception ex) {
				}

			}
		});

	}

	/**
	 * 显示用户名的时候的填充数据调用
	 */
	private TextSpanBuild.IUserNameClick createUserNameClick() {
		// Name clicks inside danmaku text do nothing; the listener only fills
		// buildSpannableContent's parameter.
		TextSpanBuild.IUserNameClick msgIsSelfClick = new TextSpanBuild.IUserNameClick() {
			@Override
			public void onUserNameClick(long gid, String from, int type) {
			}
		};
		return msgIsSelfClick;
	}

	/**
	 * 聊天界面响应的handler
	 */
	private void initHandler() {
		// All chat and danmaku work runs here on the handler's thread, one message at a time, so
		// this class changes chatData and feeds the danmaku view only from that thread.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				SpannableString spannableString;
				switch (msg.what) {
				case chatMsgType:
					final InfoMsg infoMsg1 = (InfoMsg) msg.obj;
					final UserLiveInRoom ulInRoom = (UserLiveInRoom) AppKernelManager.currentUser
							.getInfoRoom().getUserLiveMap()
							.get(infoMsg1.getAi64From());
					if (ulInRoom != null) {
						infoMsg1.setUserLiveInRoom(ulInRoom);
					}
					// 类型为16的弹幕消息不加入聊天列表
					if (infoMsg1.getByChatType() != 16) {
						// Trims the oldest entries before adding: with 105 entries, five are
						// removed from the front, leaving 100 before the new message goes in.
						if (chatData.size() >= 100) { // 先把前面的删掉
							for (int i = 0, len = chatData.size() - 100; i < len; i++) {
								chatData.remove(0);
							}
						}

						// 连续的进房消息只保留最新一条
						if ((chatData.size() > 0)
								&& !TextUtils.isEmpty(infoMsg1.getApszContent())
								&& chatData.getLast().isIfEnterRoom()
								&& infoMsg1.isIfEnterRoom()) {// 都是进入房间
							// A run of enter-room messages collapses to the newest one, unless the
							// previous sender is a room guizu or has a guizu level, in which case
							// that entry notice is kept. The new message must also have non-empty
							// content for the merge to happen.
							if (!(GuizuUtil
									.getInstance(activityRef.get())
									.isRoomGuizu(chatData.getLast().getAi64From()) || GuizuUtil
									.getInstance(activityRef.get())
									.getRoomGuiZuLevel(chatData.getLast().getAi64From()) > 0)) {// 不是贵族提醒信息
								chatData.removeLast();
								chatData.add(infoMsg1);
								lastMsgMerged = true;
							} else {
								chatData.add(infoMsg1);
								lastMsgMerged = false;
							}
						} else {
							chatData.add(infoMsg1);
							lastMsgMerged = false;
						}

					}

					// Only chat types 0 and 2 become danmaku; other types are only stored, and
					// type 16 is neither stored nor drawn.
					switch (infoMsg1.getByChatType()) {
					case 0:
					case 2:
						// Senders flagged guizu, lianghao or one of their trial forms, or with
						// base level 6 or more, get the styled text with name and level from
						// TextSpanBuild; everyone else shows bare content.
						if ((ulInRoom != null && (ulInRoom.isGuiZu() || ulInRoom.isLiangHao()
								|| ulInRoom.isExperiGuiZu() || ulInRoom.isExperiLiangHao()))
								|| infoMsg1.getBaseLevel() >= 6) {// VIP用户,使用新样式
							spannableString = TextSpanBuild.buildSpannableContent(activityRef.get(), infoMsg1, createUserNameClick());
							Message msgNew;
							// The text is handed on as a separate danmuMsgType message rather than
							// drawn here, so drawing and the shield check live in one place.
							msgNew = handler.obtainMessage(danmuMsgType);
							msgNew.what = danmuMsgType;
							msgNew.obj = spannableString;
							handler.sendMessage(msgNew);
						} else {// 普通用户,不显示用户等级.
							spannableString = new SpannableString(infoMsg1.getApszContent());
							Message msgNew;
							msgNew = handler.obtainMessage(danmuMsgType);
							msgNew.what = danmuMsgType;
							msgNew.obj = spannableString;
							handler.sendMessage(msgNew);
						}
						break;
					default:
						break;
					}
					break;
					
				case danmuMsgType:
					// When the user shields danmaku the text is dropped, but the message is still
					// in chatData.
					if (!MsgShieldInfo.getInstance().isShieldDanmuMsg()) {
						spannableString = (SpannableString) msg.obj;

						// Type 1 is the same danmaku type whose line count and overlap rule
						// initDanmaku configures.
						BaseDanmaku danmaku = danmakuContext.mDanmakuFactory
								.createDanmaku(1);
						// Returning true marks the message handled even though nothing is drawn.
						if (danmaku == null || danmakuView == null) {
							return true;
						}

						danmaku.text = spannableString;
						danmaku.padding = 10;
						danmaku.priority = 0;
						danmaku.isLive = true;
						// Stamps the item 1200 ms ahead of the view's clock, so at view time 50000
						// it gets 51200.
						danmaku.setTime(danmakuView.getCurrentTime() + 1200);
						danmaku.textSize = ZhiboUIUtils.dp2px(
								activityRef.get(), 14f);
						danmaku.textColor = activityRef.get().getResources().getColor(R.color.talk_zise_zhiboxiaoxi);
						danmakuView.addDanmaku(danmaku);
					}
					break;

				default:
					break;
				}
				return true;
			}
		});
	}

	/**
	 * 初始化弹幕
	 */
	private void initDanmaku() {
		// 设置最大显示行数
		HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
		// Limits danmaku type 1 to two lines; types 1 and 5 are also set to prevent overlapping
		// below.
		maxLinesPair.put(1, 2);// 最大显示2行

		// 设置是否禁止重叠
		HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
		overlappingEnablePair.put(1, true);
		overlappingEnablePair.put(5, true);

		danmakuContext = DanmakuContext.create();
		// Sets scroll speed 2.2, text scale 1.2, no merging of duplicates, and SpannedCacheStuffer
		// so spannable text with images can be cached and drawn.
		danmakuContext.setDanmakuStyle(0,
				new float[] { 3.0f }).setDuplicateMergingEnabled(false)
				.setScrollSpeedFactor(2.2f).setScaleTextSize(1.2f)
				.setCacheStuffer(new SpannedCacheStuffer(), null) // 图文混排使用SpannedCacheStuffer
				.setMaximumLines(maxLinesPair).preventOverlapping(overlappingEnablePair); // 设置防弹幕重叠

		
		if (danmakuView != null) {
			danmakuView.setCallback(new DrawHandler.Callback() {
				@Override
				public void updateTimer(DanmakuTimer timer) {
				}

				@Override
				public void prepared() {
					// Drawing starts only once the view reports it is prepared, which follows the
					// prepare call below.
					danmakuView.start();
				}

				@Override
				public void danmakuShown(BaseDanmaku danmaku) {
				}

				@Override
				public void drawingFinished() {
				}
			});

			// Empty parser: there is no preloaded danmaku source, and every item arrives live
			// through addDanmaku.
			BaseDanmakuParser baseDanmakuParser = new BaseDanmakuParser() {
				protected Danmakus createDanmakus() {
					return new Danmakus();
				}

				@Override
				protected IDanmakus parse() {
					return createDanmakus();
				}
			};

			danmakuView.prepare(baseDanmakuParser, danmakuContext);
			danmakuView.enableDanmakuDrawingCache(true);
		}
	}


	/**
	 * Created on the first initSend call and reused after that; null until then.
	 */
	private ChatViewSend chatViewSend;
	public ChatViewSend getChatViewSend() {
		return chatViewSend;
	}
	/**
	 * 初始化聊天发送框
	 */
	public void initSend(View rootview, boolean showKeyboard, ISendMsgLinster sendMsgLinster){
		
		// The talk bar inside rootview; ChatViewSend and the layout listener both work against
		// this view.
		View panelView = rootview.findViewById(R.id.ll_zhibo_talk);
		if(chatViewSend == null){
			chatViewSend = new ChatViewSend(activityRef.get(), this, rootview, panelView, sendMsgLinster, roomId);
			// Each call registers a new layout listener; all of them share this object's
			// hasScrolled and keyboardShown fields, and none is removed here.
			rootview.getViewTreeObserver().addOnGlobalLayoutListener(new MyOnGlobalLayoutListener(rootview, panelView));
		}else{
			rootview.getViewTreeObserver().addOnGlobalLayoutListener(new MyOnGlobalLayoutListener(rootview, panelView));
		}
		
		if(showKeyboard)
			chatViewSend.inputEdit.requestFocus();
		
		// Makes the panel visible and, because the argument is false, sets scrollPending.
		chatViewSend.setPanelVisible(false);
	}

	/**
	 * 主体显示消息响应
	 */
	public void appendMsg(final InfoMsg infoMsg){
		// Shows the message at once when fillUserLevel resolved the sender locally; otherwise
		// loadUserInfoForMsg posts it later, after the network lookups.
		UtilLog.log("AppendChatMsg", infoMsg.getApszContent());
		if(fillUserLevel(infoMsg)){
			Message msg = handler.obtainMessage(chatMsgType);
			msg.what = chatMsgType;
			msg.obj = infoMsg;
			handler.sendMessage(msg);
		}else
			loadUserInfoForMsg(infoMsg);
	}

	/**
	 * 点是否在 输入的界面内
	 */
	public boolean isTouchInSend(float x, float y){
		// Before initSend there is no input box, so no point counts as inside it.
		if(chatViewSend != null){
			return chatViewSend.isPointInInput((int)x, (int)y);
		}
		return false;
	}

	/**
	 * Both pause and resume do nothing when no danmaku view was given.
	 */
	public void pauseDanmaku(){
		if (danmakuView != null) {
			danmakuView.pause();
		}
	}
	
	public void resumeDanmaku(){
		if (danmakuView != null) {
			danmakuView.resume();
		}
	}

	public void dismissRedShake(){
		if(redShakeDialog != null && redShakeDialog.isShowing())
			redShakeDialog.dismiss();
	}
	
	/**
	 * Marker interface with no methods; ChatViewSend only stores the instance.
	 */
	public interface ISendMsgLinster{
	}
	
	/**
	 * Static nested class bound to one panel: it wires the input box, backspace key, voice input,
	 * danmaku switch and the three paid danmaku buttons. Its sendMsg validates, rate-limits and
	 * sends text through LogicCenter, and echoes plain chat back through owner.appendMsg.
	 */
	public static class ChatViewSend{
		private String[] danmuTexts;	
		/**
		 * Set whenever setPanelVisible is called with false.
		 */
		private boolean scrollPending = true;
		private boolean danmuMode = false;
		private RelativeLayout sendButton;
		private final int defaultMode = 3;
		
		/**
		 * Static, so the gap that resets the fast-send count is shared by every instance, and it
		 * grows by 2000 ms each time isSendTooFast extends it.
		 */
		static int tooFastIntervalMs = 3000;
		private SwitchButton danmuSwitch;
		private AudioRecorderButton audioButton;
		private LinearLayout danmuControlLayout;
		private LinearLayout danmuRoomLayout;
		private LinearLayout danmuAllRoomLayout;
		private LinearLayout danmuKintomLayout;
		private CheckedTextView roomCheck;
		private CheckedTextView roomTipCheck;
		private CheckedTextView allRoomCheck;
		private CheckedTextView allRoomTipCheck;
		private CheckedTextView kintomCheck;
		private CheckedTextView kintomTipCheck;

		/**
		 * Danmaku gift chosen through selectDanmu; when it is null, sendMsg uses price 200 and
		 * type 16.
		 */
		private DanmuMoney selectedDanmu;
		private Handler backspaceHandler = new Handler();

		/**
		 * Reschedules itself before deleting, so once posted it deletes one character every 100 ms
		 * until onTouch removes it on ACTION_UP.
		 */
		private Runnable backspaceRunnable = new Runnable() {
			@Override
			public void run() {
				backspaceHandler.postDelayed(this, 100);
				deleteLastChar();
			}
		};
		
		private ZhiboChatViewLand owner;
		private View panelView;
		private View rootView;
		private WeakReference<Activity> activityRef;
		private Handler uiHandler;
		private String roomKey;
		EditText inputEdit;

		/**
		 * Length limits on the trimmed message: 140 for chat and 20 in danmaku mode, counted in
		 * UTF-16 units by String.length().
		 */
		private final int maxLength = 140;
		private final int maxDanmuLength = 20;
		private boolean isLengthOk(String s) {
			if (!danmuMode) {
				if (s.length() > maxLength)
					return false;
				else
					return true;
			} else {
				if (s.length() > maxDanmuLength)
					return false;
				else
					return true;
			}
		}

		/**
		 * Rejects the whole inserted chunk when any part of it matches the pattern, by returning
		 * an empty replacement; returning null keeps the input as typed. A pasted sentence with a
		 * single match is therefore dropped entirely.
		 */
		private static InputFilter emojiFilter = new InputFilter() {
			Pattern emoji = Pattern
					.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
							Pattern.UNICODE_CASE
									| Pattern.CASE_INSENSITIVE);

			@Override
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {
				Matcher emojiMatcher = emoji.matcher(source);
				if (emojiMatcher.find()) {
					return "";
				}
				return null;
			}
		};

		public static InputFilter[] emojiFilters = { emojiFilter };
		private ISendMsgLinster listener;

		/**
		 * Fields and the danmaku button listeners are set before initViews, which reads panelView,
		 * rootView and danmuList and builds the input box. When the voice switch is off, the voice
		 * controls are hidden and the user's voice-input flag is cleared.
		 */
		public ChatViewSend(Activity ac, ZhiboChatViewLand owner, View rootView, View panelView, ISendMsgLinster sendMsgLinster, String room){
			activityRef = new WeakReference<Activity>(ac);
			listener = sendMsgLinster;
			this.owner = owner;
			uiHandler = new Handler();
			this.rootView = rootView;
			this.panelView = panelView;
			roomKey = room;
			danmuSwitch = (SwitchButton) this.panelView.findViewById(R.id.chat_send_switch_btn);

			View xunfeiVisable = this.rootView.findViewById(R.id.chk_change_yuyin);
			View xunfeiContainer = this.rootView.findViewById(R.id.lly_xunfei);
			View iv_box=this.rootView.findViewById(R.id.iv_backspace);
			if (!UtilSwitch.getInstance().isXunFeiShow()) {
				AppKernelManager.currentUser.setYuyinShuru(false);
				xunfeiVisable.setVisibility(View.GONE);
				xunfeiContainer.setVisibility(View.GONE);
			}

			ImageViewListener imageViewListener = new ImageViewListener();
			iv_box.setOnClickListener(imageViewListener);
			iv_box.setOnTouchListener(imageViewListener);
			iv_box.setOnLongClickListener(imageViewListener);
			
			
			
			this.danmuControlLayout = ((LinearLayout) panelView.findViewById(R.id.lly_danmu_control));
			
			this.danmuRoomLayout = (LinearLayout) panelView.findViewById(R.id.lly_danmu_room);
			this.danmuAllRoomLayout = (LinearLayout) panelView.findViewById(R.id.lly_danmu_all_room);
			this.danmuKintomLayout = (LinearLayout) panelView.findViewById(R.id.lly_danmu_kintom);
			this.roomCheck = ((CheckedTextView) panelView.findViewById(R.id.chktv_room));//本房弹幕
			this.roomTipCheck = ((CheckedTextView) panelView.findViewById(R.id.chktv_room_tip));//价格
			this.allRoomCheck = ((CheckedTextView) panelView.findViewById(R.id.chktv_all_room));//全房间弹幕
			this.allRoomTipCheck = ((CheckedTextView) panelView.findViewById(R.id.chktv_all_room_tip));//价格
			this.kintomCheck = ((CheckedTextView) panelView.findViewById(R.id.chktv_kintom_room));//堂主
			this.kintomTipCheck = ((CheckedTextView) panelView.findViewById(R.id.chktv_kintom_room_tip));//价格
			
			DanmuControlLinstener dcLinstener = new DanmuControlLinstener();
			this.danmuRoomLayout.setOnClickListener(dcLinstener);
			this.danmuAllRoomLayout.setOnClickListener(dcLinstener);
			this.danmuKintomLayout.setOnClickListener(dcLinstener);
			
			initViews();
		}
		/**
		 * Reply target; sendChatMessage receives replyUserId, and resetInput sets both back to
		 * empty and 0.
		 */
		private String replyText = "";
		private long replyUserId = 0L;
		/**
		 * 复制用户名到输入框
		 * @param userId
		 * @param userName
		 */
		public void setReplyTarget(long userId, String userName){
			// savedInput captures the earlier text only while it is still empty, so picking a
			// second reply target does not overwrite the text saved the first time.
			replyText = userName;
			replyUserId = userId;
			/**
			 * 把现在的输入框中的内容记录下来。
			 */
			if(savedInput.isEmpty())
				savedInput = inputEdit.getText().toString();
			inputEdit.setText(userName);
			inputEdit.setSelection(userName.length());
			
		}
		private String savedInput = "";
		/**
		 * Deletes the character before the cursor; at position 0 there is nothing to delete. With
		 * a selection, only the character before its start is removed.
		 */
		private void deleteLastChar(){
			int index = inputEdit.getSelectionStart();
			Editable text = inputEdit.getText();
			if (index != 0)
				text.delete(index - 1, index);
		}

		private void resetInput() {
			replyUserId = 0L;
			replyText = "";
			inputEdit.setText("");
		}
		
		/**
		 * VIP here means income base above 1 or consumption base of 3 or more; missing level info
		 * counts as not VIP. VIPs skip the spam checks in sendMsg and can get a longer fast-send
		 * window in isSendTooFast.
		 */
		private boolean isVip(){
			boolean isVip = false;
			UserLevelInfo ul = AppKernelManager.currentUser.getUserLevelInfo();
			if (ul != null) {
				if (ul.incomebase > 1 || ul.consumebase >= 3) {
					isVip = true;
				}
			}
			return isVip;
		}

		public View getInputView() {
			return inputEdit;
		}

		/**
		 * 设置 显示或隐藏panel
		 * @param visable
		 */
		public void setPanelVisible(boolean visable){
			// The panel is made visible for either argument; false only marks scrollPending.
			if(panelView != null){
				panelView.setVisibility(View.VISIBLE);
				
				if(!visable)
					scrollPending = true;
			}
		}
		/**
		 * 判断是否触摸在 输入框
		 */
		public boolean isPointInInput(int x, int y){
			
			return UtilWindow.isPointInView(inputEdit, x, y);
		}
		
		
		private void initAudioButton() {
			audioButton = (AudioRecorderButton) rootView.
					findViewById(R.id.audio_recorder_button);
			audioButton.setAc(activityRef.get());
			// Runs after each recording. voiceText is reset every time, and the result is inserted
			// at the cursor only when recording was not cancelled and sendCounter is even; empty
			// text or a lone full stop shows the no-content toast instead. sendCounter starts at 1
			// and advances only on callbacks that were not cancelled, so the first one is skipped
			// and the second inserts.
			audioButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishRecorderListener() {
				@Override
				public void onRecordFinished(String inResult) {
					UtilLog.log("xunfei", inResult);
					 voiceText = "";
					if(!audioButton.isCancelled()){
					if (sendCounter % 2 == 0) {
						if (inResult != null && !"".equals(inResult)
								&& !"。".equals(inResult)) {
							voiceText = inResult;
							int index = inputEdit.getSelectionStart();
							Editable text = inputEdit.getText();
							text.insert(index, voiceText);
							AppKernelManager.currentUser.setYuyinShuru(true);
						} else {
							RedPacketUtil.showToast(activityRef.get()
									.getString(R.string.yuyin_nocontent),
									activityRef.get());
						}
						
					} 
					sendCounter++;
					}
				}
			});
		}
		int sendCounter = 1; // 只在偶数次回调时插入识别结果
		String voiceText = "";
		
		/**
		 * One listener for the backspace icon: a tap deletes one character, a long press starts
		 * backspaceRunnable, and lifting the finger stops it. onTouch returns false so click and
		 * long-click detection still run.
		 */
		class ImageViewListener implements View.OnClickListener,View.OnLongClickListener,View.OnTouchListener{
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.iv_backspace:
					deleteLastChar();
					break;
				default:
					break;
				}
			}

			@Override
			public boolean onLongClick(View v) {
				switch(v.getId()){
				case R.id.iv_backspace:
					backspaceHandler.post(backspaceRunnable);
					break;
				default:
					break;
				}
				return false;
			}
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(v.getId()){
				case R.id.iv_backspace:
					if (event.getAction() == MotionEvent.ACTION_UP) {
						backspaceHandler.removeCallbacks(backspaceRunnable);
					} 
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
					} 
					break;
				default:
					break;
				}
				return false;
			}
		}
		
		/**
		 * Read when the object is built; if the list then has two or fewer entries, initViews sets
		 * no labels and selectDanmu ignores every tap.
		 */
		private List<DanmuMoney> danmuList = AppKernelManager.currentUser.getDanmuListGame();
		/**
		 * 弹幕按键样式
		 */
		private String[] danmuColors = new String[] { "#3e82ff", "#ff6600", "#d83dff" };
		private int[] danmuRoundBgs = new int[] { R.drawable.danmu_round_bg3, R.drawable.danmu_round_bg2, R.drawable.danmu_round_bg1 };
		private int[] danmuSendBgs = new int[] { R.drawable.danmu_send_bg3, R.drawable.danmu_send_bg2, R.drawable.danmu_send_bg1 };
		/**
		 * Set to 2 when danmaku mode is switched on.
		 */
		private int danmuStyle = 0;
		
		class DanmuControlLinstener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				selectDanmu(v.getId());
			}
		}
		/**
		 * danmuList index 0 is the kintom danmu, 1 is all-room and 2 is this-room. With fewer than
		 * three entries nothing is selected.
		 */
		public void selectDanmu(int selectId){
			// With fewer than three entries the get calls below would fail, so nothing changes.
			if (danmuList.size() <= 2) {
				return;
			}
			switch(selectId){
			case R.id.lly_danmu_room://本房弹幕
				this.selectedDanmu = danmuList.get(2);
				this.danmuRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_pre);
				this.danmuKintomLayout.setBackgroundResource(R.mipmap.btn_danmu_nor);
				// Choosing this room or kintom resets the all-room button to unselected when it is
				// enabled, or to the unusable background with its texts disabled when it is not.
				if (this.danmuAllRoomLayout.isEnabled()) {
					this.danmuAllRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_nor);
					this.allRoomCheck.setEnabled(true);
					this.allRoomCheck.setChecked(false);
					this.allRoomTipCheck.setEnabled(true);
					this.allRoomTipCheck.setChecked(false);
				} else {
					this.danmuAllRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_unsue);
					this.allRoomCheck.setEnabled(false);
					this.allRoomTipCheck.setEnabled(false);
				}
				
				this.roomCheck.setChecked(true);
				this.roomTipCheck.setChecked(true);
				this.kintomCheck.setChecked(false);
				this.kintomTipCheck.setChecked(false);
				break;
			case R.id.lly_danmu_all_room://全区弹幕
				// A disabled all-room button cannot be selected; the tap leaves the previous
				// choice in place.
				if(this.danmuAllRoomLayout.isEnabled()){
					this.selectedDanmu = danmuList.get(1);
					this.danmuRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_nor);
					this.danmuAllRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_pre);
					this.danmuKintomLayout.setBackgroundResource(R.mipmap.btn_danmu_nor);
					
					this.roomCheck.setChecked(false);
					this.roomTipCheck.setChecked(false);
					this.allRoomCheck.setChecked(true);
					this.allRoomTipCheck.setChecked(true);
					this.kintomCheck.setChecked(false);
					this.kintomTipCheck.setChecked(false);
				}
				break;
			case R.id.lly_danmu_kintom://堂主弹幕
				this.selectedDanmu = danmuList.get(0);
				this.danmuRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_nor);
				this.danmuKintomLayout.setBackgroundResource(R.mipmap.btn_danmu_pre);
				if(this.danmuAllRoomLayout.isEnabled()){
					this.danmuAllRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_nor);
					this.allRoomCheck.setEnabled(true);
					this.allRoomCheck.setChecked(false);
					this.allRoomTipCheck.setEnabled(true);
					this.allRoomTipCheck.setChecked(false);
				} else{
					this.danmuAllRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_unsue);
					this.allRoomCheck.setEnabled(false);
					this.allRoomTipCheck.setEnabled(false);
				}
				
				this.roomCheck.setChecked(false);
				this.roomTipCheck.setChecked(false);
				this.kintomCheck.setChecked(true);
				this.kintomTipCheck.setChecked(true);
				break;
			default:
				break;
			}
		}
		
		/**
		 * 设置各个view
		 */
		void initViews(){

			
			initAudioButton();
			
			danmuTexts = new String[] { activityRef.get().getString(R.string.danmu1),
					activityRef.get().getString(R.string.danmu2),
					activityRef.get().getString(R.string.danmu3) };

			inputEdit = (EditText)panelView.findViewById(R.id.chatview_ed_content);
			// Pressing delete while the box holds exactly the reply name, ignoring case, clears
			// the reply target and the text; returning false lets the key continue to the editor.
			inputEdit.setOnKeyListener(new View.OnKeyListener(){
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					 if (keyCode == KeyEvent.KEYCODE_DEL){
						String inputString = inputEdit.getText().toString();
						if(inputString.compareToIgnoreCase(replyText) == 0){
							resetInput();
						}
					 }
					return false;
				}
				 
			 });
			sendButton = (RelativeLayout)panelView.findViewById(R.id.chatview_btn_send);
			sendButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Guests get a tips event instead of a send.
					if (SignInOut.getInstance().isGuestUser()) {
						EventBus.getDefault().post(new GuestTipsEvent(0));
					}else{
						if(danmuMode){
						}
						
						sendMsg();
					}
				}
			});

			inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// The Done key sends. The return value consumes the action in chat mode and
					// passes it on in danmaku mode.
					switch(actionId){
					case EditorInfo.IME_ACTION_DONE:
						sendMsg();
						break;
					default:
						break;
					}
					return !danmuMode;
				}
			});
			danmuSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
					// Turning danmaku mode on shows the gift buttons and selects this room;
					// turning it off hides them and restores the send icon and hint. Focus returns
					// to the input 10 ms later, after the switch gives it up.
					danmuMode = isChecked;
					if(danmuMode){
						danmuStyle = 2;
						
						danmuControlLayout.setVisibility(View.VISIBLE);
						selectDanmu(R.id.lly_danmu_room);
					}else{
						danmuControlLayout.setVisibility(View.GONE);
						sendButton.setBackgroundResource(R.mipmap.icon_msg_send);

						inputEdit.setHint(activityRef.get().getString(R.string.gift_et_input));
					}
					danmuSwitch.clearFocus();
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							inputEdit.requestFocus();
						}
					}, 10);
				}
			});
			
			UserLiveInRoom viewer = (UserLiveInRoom) AppKernelManager.currentUser.getInfoRoom()
					.getUserLiveMap().get(AppKernelManager.currentUser.getAiUserId());

			// When the guizu-only all-room switch is on, only a viewer flagged guizu in the room
			// map can use all-room danmaku; otherwise it is open to everyone. selectDanmu later
			// checks this enabled state.
			if (UtilSwitch.getInstance().isGuizuDanmuAll()) {
				if (viewer != null && viewer.isGuiZu()) { // 贵族
					this.danmuAllRoomLayout.setEnabled(true); // 可点击
					this.danmuAllRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_nor); // 背景正常
					this.allRoomCheck.setEnabled(true);
					this.allRoomTipCheck.setEnabled(true);
				} else { // 非贵族
					this.danmuAllRoomLayout.setEnabled(false);
					this.danmuAllRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_unsue);
					this.allRoomCheck.setEnabled(false);
					this.allRoomTipCheck.setEnabled(false);
				}
			} else {
				this.danmuAllRoomLayout.setEnabled(true);
				this.danmuAllRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_nor);
				this.allRoomCheck.setEnabled(true);
				this.allRoomTipCheck.setEnabled(true);
			}
			
			// Labels the buttons from the gift list: index 0 is kintom, 1 is all-room, and 2 and
			// up write the this-room labels, so the last one wins. A price of 0 shows nothing;
			// otherwise the text is formatMoney of the price followed by the umoney string. A
			// disabled all-room button shows a tip text instead of its price, and a non-numeric
			// price throws NumberFormatException.
			if (danmuList.size() > 2) {
				for (int idx = 0; idx < danmuList.size(); idx++) {
					String gfName = danmuList.get(idx).gift_name;
					String price = Integer.valueOf(danmuList.get(idx).price) == 0 ? ""
							: ZhiboCustomUtil
									.formatMoney(danmuList.get(idx).price) + activityRef
									.get().getString(R.string.umoney);
					if (idx == 0) {
						this.kintomCheck.setText(gfName);
						this.kintomTipCheck.setText(price);
					} else if (idx == 1) {
						this.allRoomCheck.setText(gfName);
						if (this.allRoomTipCheck.isEnabled())
							this.allRoomTipCheck.setText(price);
						else
							this.allRoomTipCheck.setText(activityRef.get().getString(R.string.danmu_all_room_tip));
					} else {
						this.roomCheck.setText(gfName);
						this.roomTipCheck.setText(price);
					}
				}
			}
		}

		

		/**
		 * 发送消息验证
		 */
		void sendMsg(){
			// Checks run in order: length, filtered words, send rate, then spam for non-VIPs, so a
			// message that fails an early check never reaches the rate counters. A message that is
			// empty after trimming skips every check and only clears the input.
			final String message = inputEdit.getText().toString().trim();
			if (isLengthOk(message) == false) {
				ZhiboUIUtils.showShortToast(
					MyApplication.application,
					activityRef.get()
							.getString(R.string.msg_length_limit));
				return;
			}
			
			if(message.length() > 0){
				
				// A result of 0 from either word check marks the text as illegal: a local notice
				// built from the guolv string is shown, and the input is kept for editing.
				if (AppKernelManager.kBaseKernel.isLegalWithinMem(message) == 0
						|| AppKernelManager.kBaseKernel.isLegalWithinFile(message) == 0) {

					// Sender 0 makes fillUserLevel give this notice the msg_info_zhibo name.
					final InfoMsg infoMsg = new InfoMsg((byte) -2, 0L, 0L, " ", "", activityRef.get().getString(R.string.guolv));
					owner.appendMsg(infoMsg);
					return;
				}
				
				if(isSendTooFast())
					return;

				// Non-VIPs are limited by the spam check or when SafeCheck reports state 1. A
				// limited message is appended locally through owner.appendMsg but never passed to
				// sendChatMessage, and the input is cleared.
				boolean isHitLimit = false;
				if (!isVip()) {//非vip的限制，vip不受限制
					if(MsgCheckUtil.getInstance().checkSpam(message)){//敏感词
						isHitLimit = true;
					} else {
						//限制过多时的，加强检查。
						SafeCheck checkTime = SafeCheck.getInstance();
						int t = checkTime.getSafeState();
						if (t == 1) {
							isHitLimit = true;
						}
					}
				}
				// In danmaku mode, type 16 makes the handler leave this message out of both the
				// list and the danmaku.
				byte sendType = danmuMode?(byte)16:(byte)0;
				final InfoMsg infoMsg = new InfoMsg(sendType, AppKernelManager.currentUser.getAiUserId(), 0L, activityRef.get()
						.getString(R.string.talk_to), "", message);
				if(isHitLimit){
					owner.appendMsg(infoMsg);
					
					resetInput();
					return;
				}
				
				boolean isSend = false;
				if (!danmuMode) {

					// Plain chat goes out with type 0, the talk_to string and replyUserId, and is
					// then echoed locally because isSend is true.
					LogicCenter
							.getInstance()
							.getJniAdapter()
							.sendChatMessage((byte) 0,
									MyApplication.application
											.getResources().getString(
													R.string.talk_to),
									replyUserId, new String(""),
									message);
					isSend = true;
					
				} else {
					// The balance comes back as a string and is parsed as a long; the price
					// defaults to 200 and the type to 16 when no gift is selected. Sending needs a
					// balance strictly greater than the price, so a balance of exactly 200 against
					// a price of 200 opens the no-balance dialog. Danmaku sends leave isSend
					// false, so nothing is appended here.
					String surplusNum = UserSet
							.instatnce()
							.getCurUserAcount()
							.getTotalVitualRemain(activityRef.get(),
									null, false);
					int money = 0;
					if (selectedDanmu != null) {
						money = Integer.valueOf(selectedDanmu.price);
					} else {
						money = 200;
					}
					byte danmuType = 0;
					if (selectedDanmu != null) {
						danmuType = Byte.valueOf(selectedDanmu.c_type);
					} else {
						danmuType = (byte) 16;
					}
					if (Long.parseLong(surplusNum) > money) {
						LogicCenter
								.getInstance()
								.getJniAdapter()
								.sendChatMessage(danmuType,
										MyApplication.application
												.getResources()
												.getString(
														R.string.talk_to),
										replyUserId, new String(""),
										message);
						isSend = false;
					} else {
						ZhiboGiftDialog
								.showNoBalanceDialog(activityRef.get());
						isSend = false;
					}
				}
				if(isSend)
				{
					owner.appendMsg(infoMsg);
				}
			}
			// Reached after the send paths, including the no-balance dialog, and for empty input;
			// the earlier returns keep the text.
			resetInput();
		}
		
		/**
		 * Returns true to block the send. With a window of 3000 ms and a count of 0, sends 1000 ms
		 * apart push the count to 1 and 2 and pass; the third is blocked, and so is each tap after
		 * it that comes under 1500 ms. A gap of 3500 ms then resets the count and passes, and for
		 * a non-guest VIP it also widens the window to 5000 ms. Gaps between 1500 ms and the
		 * window leave the count unchanged.
		 */
		boolean isSendTooFast() {

			long curMs = System.currentTimeMillis();

			long intervalMs = curMs - MsgCheckUtil.getInstance().getLastSendTime();
			int curCount = MsgCheckUtil.getInstance().getCount();
			// Switch value read as seconds; for example 5 blocks low-level users whose sends are
			// less than 5000 ms apart. A non-numeric value throws.
			int giuzuTime = Integer.valueOf(UtilSwitch.getInstance().getUserSendMsgTime());
			
			if(intervalMs < 1500){
				curCount++;
				MsgCheckUtil.getInstance().setCount(curCount);
			} else if (intervalMs > tooFastIntervalMs) {
				if (curCount >= 3 && !SignInOut.getInstance().isGuestUser() && isVip()) {
					tooFastIntervalMs = tooFastIntervalMs + 2000;// 加大间隔
				}
				curCount = 0;
				MsgCheckUtil.getInstance().setCount(0);
			}

			final UserLevelInfo ul = AppKernelManager.currentUser.getUserLevelInfo();

			boolean isVisbleGuest;

			Object guizuMapData = GuizuUtil
					.getInstance(MyApplication.application)
					.getGuizuIconDrawable(AppKernelManager.currentUser.getIdentity());
			// A user whose identity has a guizu icon is exempt from the low-level gap.
			if (guizuMapData != null) {
				isVisbleGuest = false;
			} else {
				isVisbleGuest = true;
			}

			boolean isTooBusy = false;
			// Three or more sends, each less than 1500 ms after the last recorded send, block this
			// send. The last send time is refreshed even when blocked, so continued tapping keeps
			// the interval short. The count resets to 0 only after a gap longer than
			// tooFastIntervalMs, and that send goes through.
			if (curCount >= 3) {
				ZhiboUIUtils
						.showShortToast(MyApplication.application, activityRef.get()
								.getString(R.string.msg_maxcount_limit));

				isTooBusy = true;
				MsgCheckUtil.getInstance().setLastSendTime(curMs);

			} else if ((ul != null && ul.consumebase <= 1)
					&& (ul != null && ul.consumelevle == 0)
					&& (intervalMs < giuzuTime * 1000) && isVisbleGuest) {// 低等级非贵族用户的发言间隔限制

				// Low level means consumption base 1 or below and level 0, and missing level info
				// never triggers this branch. Unlike the count branch, this one does not refresh
				// the last send time, so the gap is measured from the last allowed send.
				ZhiboUIUtils
						.showShortToast(MyApplication.application, activityRef.get()
								.getString(R.string.msg_maxcount_limit));
				isTooBusy = true;
			} else {
				isTooBusy = false;
				MsgCheckUtil.getInstance().setLastSendTime(curMs);
			}
			return isTooBusy;
		}

		
	}

	/**
	 * Inner, not static, so it can update the owner's hasScrolled and keyboardShown fields.
	 */
	public class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		private View rootView;
		private View panelView;

		public MyOnGlobalLayoutListener(View rootView, View panelView) {
			this.rootView = rootView;
			this.panelView = panelView;
		}

		// 这个listener的作用是:当输入框显示出来的时候才将界面推上去.
		@Override
		public void onGlobalLayout() {
			// Does nothing while the panel is hidden.
			if (panelView.getVisibility() == View.VISIBLE) { // 如果聊天界面显示出来
			} else {
				return;
			}
			Rect r = new Rect();
			rootView.getWindowVisibleDisplayFrame(r);
			rootView.getRootView();
			int screenHeight = ZhiboUIUtils.getScreenHeightRefreshed((Activity) activityRef.get(), true);
			// Keyboard height is estimated as screen height minus the bottom of the visible frame;
			// more than 100 px counts as the keyboard being open.
			int heightDifference = screenHeight - r.bottom;
			UtilLog.log("ChatView", "ViewTreeObserver.OnGlobalLayoutListener" + heightDifference + " rect" 
					+r.toString());

			int heightNormal = 100;

			if (heightDifference > heightNormal) { // 键盘弹出
				keyboardShown = true;
				if (!hasScrolled) {
					int[] location = new int[2];
					panelView.getLocationInWindow(location);

					RelativeLayout.LayoutParams infoLayout = (RelativeLayout.LayoutParams) panelView.getLayoutParams();

					int panelH = panelView.getHeight();
					// Scroll distance is how far the panel's bottom plus its bottom margin lies
					// below the visible area: a panel top of 900, height 100 and margin 20 give
					// 1020, and a visible bottom of 700 scrolls the root up by 320. The scroll is
					// applied only on SDK 19 and up, but hasScrolled is set either way, so it runs
					// once per keyboard opening.
					int panelY = location[1] + panelH;
					int distanceToBottom = infoLayout.bottomMargin;
					int finalY = distanceToBottom + panelY;

					int height = finalY - r.bottom;
					UtilLog.log("ChatView", "ViewTreeObserver.OnGlobalLayoutListener : height" + height);
					if (Build.VERSION.SDK_INT >= 19) {
						rootView.scrollTo(0, height);
					}
					hasScrolled = true;
				}

			} else { // 键盘收起
				keyboardShown = false;
				if (hasScrolled) {
					// The scroll back is posted 100 ms later and then shows the chat bar; this
					// needs the activity to be a LookRoomActivity whose float is a
					// LookRoomFloatWndLand, or the casts throw.
					rootView.postDelayed(new Runnable(){
						@Override
						public void run() {
							rootView.scrollTo(0, 0);
							((LookRoomFloatWndLand)((LookRoomActivity)activityRef.get()).getLookFloat()).setChatBarVisible(true);
						}
						
					}, 100);
					
					// Cleared at once, before the delayed scroll runs.
					hasScrolled = false;
				}
			}
		}
	}
}
