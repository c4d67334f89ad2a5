package cn.valratia.zhiboui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.activity.custom.RecyclerViewSpacesItemDecoration;
import cn.valratia.eventbus.EventChatMsg;
import cn.valratia.eventbus.SoftinputState;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboactivity.PlayRoomActivity;
import cn.valratia.zhiboutil.ZhiBoPopupWindows;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.info.DanmuMoney;
import com.brirovio.sina.libcommon.info.InfoGiftNotify;
import com.brirovio.sina.libcommon.info.InfoMsg;
import cn.valratia.zhiboentity.UserLevelInfo;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.Settings;
import com.brirovio.sina.libcommon.utils.TextSpanBuild;
import com.brirovio.sina.libcommon.utils.UISizeAdapter;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilSoftInput;
import com.brirovio.sina.libcommon.utils.UtilUserLevel;
import com.brirovio.sina.libcommon.utils.UtilWindow;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import norvitec.info.UserLiveInRoom;

public class ZhiboChatView {

    public static final int CHAT_HEIGHT_SMALLGAME = 1;
    public static final int CHAT_HEIGHT_9MIC = 2;
    private static final int MSG_APPEND_CHAT = 1000;
    private static final int MSG_APPEND_CHAT_NEW = 1001;
    public static final int CHAT_HEIGHT_NORMAL = 0;
    public RecyclerView chatList;

    private final LinkedList<InfoMsg> messages;
    private final ChatViewAdapter chatAdapter;

    private final WeakReference<Activity> activityRef;
    private final String roomId;

    private boolean keyboardShown = false;
    public boolean chatEnabled = false;
    private boolean anchorMode;
    private boolean userScrolledUp = false;
    private boolean lastMsgReplaced = false;
    boolean touchOnInput = false;

    Handler uiHandler;
    private int unreadCount = 0;
    private final TextView unreadBadge;
    private ChatViewSend sendView;
    private View sendLayout;
    private RedShakeDialog redShakeDialog = null;
    boolean sdCardReady = false;
    final Context context;

    public ZhiboChatView(Activity activity, Context context, View view, View unReadTip, String roomId) {
        this.activityRef = new WeakReference<>(activity);
        this.context = context;
        RelativeLayout.LayoutParams layoutParams;
        RecyclerView rvChat = (RecyclerView) view;
        this.chatList = rvChat;
        layoutParams = (RelativeLayout.LayoutParams) rvChat.getLayoutParams();
        layoutParams.width = UISizeAdapter.getInstance(activity).getChatWidth();
        layoutParams.height = UISizeAdapter.getInstance(activity).getChatHeight();
        layoutParams.setMargins(ZhiboUIUtils.dp2px(activity, 10), 0, 0, ZhiboUIUtils.dp2px(activity, 5));
        rvChat.setLayoutParams(layoutParams);
        this.roomId = roomId;
        this.unreadBadge = (TextView) unReadTip;
        this.uiHandler = new Handler();
        if (activity instanceof LookRoomActivity) {
            this.messages = ((LookRoomActivity) activity).getChatData();
        } else {
            this.messages = new LinkedList<>();
        }
        // RecyclerView 设置
        chatAdapter = new ChatViewAdapter(activity, messages);
        rvChat.addItemDecoration(new RecyclerViewSpacesItemDecoration(ZhiboUIUtils.dp2px(activity, 5)));
        rvChat.setItemAnimator(null); // 禁用动画
        rvChat.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvChat.setAdapter(chatAdapter);

        // 滑动监听：追踪用户是否滚动到最底部，管理未读计数
        rvChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = messages.size();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisible = lm.findLastVisibleItemPosition();
                    if (lastVisible == totalItemCount - 1) {
                        // 已滚动到最底部
                        View lastChild = chatList.getChildAt(chatList.getChildCount() - 1);
                        if (lastChild != null && lastChild.getBottom() > chatList.getHeight()) {
                            // 底部 item 被遮挡，视为未到达底部
                            userScrolledUp = true;
                        } else {
                            userScrolledUp = false;
                            unreadCount = 0;
                            unreadBadge.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // 用户开始拖动，标记为向上滚动状态
                    userScrolledUp = true;
                }
            }
        });

        if (AppKernelManager.currentUser.getDanmuList().size() == 0) {
            loadDanmuMoney(context, false);
        }

        unreadBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userScrolledUp = false;
                unreadCount = 0;
                unreadBadge.setVisibility(View.GONE);
                scrollToLatest();
            }
        });

        initMessageHandler();
        ensureSdCardFiles();
    }

    /** 用户名点击监听 */
    private TextSpanBuild.IUserNameClick createUserNameClickListener() {
        return new TextSpanBuild.IUserNameClick() {
            @Override
            public void onUserNameClick(long userId, String nickName, int level) {
                if (sendView != null && sendView.isSendViewShowing()) {
                    sendView.setReplyTarget(userId, "@" + nickName);
                } else {
                    UserSet.instatnce().loadUserInfo(context, userId, new UserSet.IUserlisnter() {
                        @Override
                        public void onSuc(UserInfo userInfo) {
                            UserPopupWnd txtWindow = UserPopupWnd.create(activityRef.get());
                            txtWindow.setup(activityRef.get(), userInfo, true, null, anchorMode, level);
                            txtWindow.showWithUser(true, userInfo);
                        }

                        @Override
                        public void onStateError(String error) {
                        }
                    });
                }
            }
        };
    }

    /** 初始化消息处理 Handler */
    private void initMessageHandler() {
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                InfoMsg msgBean = (InfoMsg) msg.obj;
                switch (msg.what) {
                    case MSG_APPEND_CHAT_NEW: {
                        UserLiveInRoom userLiveInRoom = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(msgBean.getAi64From());
                        if (userLiveInRoom != null) {
                            msgBean.setUserLiveInRoom(userLiveInRoom);
                        }
                        if (msgBean.getByChatType() == 16 || msgBean.getByChatType() == 18 || msgBean.getByChatType() == 19) {
                            break;
                        }
                        if (userScrolledUp && !lastMsgReplaced) {
                            unreadCount++;
                            unreadBadge.setVisibility(View.VISIBLE);
                            String space = MultiLanguageUtil.getInstance().isChinese() ? "" : " ";
                            unreadBadge.setText(unreadCount + space + context.getString(R.string.mess));
                        }
                        //是否替换列表的最后一个元素 顺顶的元素
                        if (messages.size() > 0 && !TextUtils.isEmpty(msgBean.getApszContent()) &&
                                messages.getLast().isIfEnterRoom() && msgBean.isIfEnterRoom()) {
                            //连续进场，是否为贵族或有靓号
                            if (GuizuUtil.getInstance(context).isRoomGuizu(messages.getLast().getAi64From()) ||
                                    GuizuUtil.getInstance(context).getRoomLiangHaoIcon(messages.getLast().getAi64From()) != null) {
                                chatAdapter.addData(msgBean);
                                scrollToLatest();
                                lastMsgReplaced = false;
                            } else {
                                chatAdapter.setData(messages.size()-1,msgBean);
                                lastMsgReplaced = true;
                            }

                        } else {
                            lastMsgReplaced = false;
                            chatAdapter.addData(msgBean);
                            scrollToLatest();
                        }
                        break;
                    }
                    case MSG_APPEND_CHAT: {
                        UserLiveInRoom userLiveInRoom1 = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(msgBean.getAi64From());
                        if (userLiveInRoom1 != null) {
                            msgBean.setUserLiveInRoom(userLiveInRoom1);
                        }
                        TextSpanBuild.buildContentAsync(uiHandler, context, msgBean, createUserNameClickListener());
                        break;
                    }
                }
                return true;
            }
        });
    }

    public ChatViewSend getSendView() {
        return sendView;
    }

    public void resetInputState() {
        if (sendView != null) {
            sendView.hideSendView();
        }
        sendView.setChatMargin(false, 0);
        sendView.setLookFloatMargin(false, 0);
        sendView.adjustPlaceholder(false, 0);
    }

    public void restoreInputState() {
        if (sendView != null && sendView.isSendViewShowing()) {
            sendView.hideSoftInput();
            if (AppKernelManager.currentUser.isYuyinShuru()) {
                if (!touchOnInput) {
                    // 点击聊天消息区域，不唤起键盘时恢复输入区到初始状态
                    sendView.setChatMargin(false, 0);
                    sendView.setLookFloatMargin(false, 0);
                    sendView.adjustPlaceholder(false, 0);
                    resetInputState();
                    sendView.inputRoot.scrollTo(0, 0);
                } else {
                    sendView.hideSendView();
                }
            }
        }
    }

    public boolean handleTouch(float x, float y) {
        if (sendView == null || !sendView.isSendViewShowing()) {
            return false;
        }
        boolean sendViewHandled = sendView.isTouchInside((int) x, (int) y);
        if (sendViewHandled) {
            touchOnInput = UtilWindow.isTouchInView(sendView.voiceIcon, (int) x, (int) y);
            if (touchOnInput) {
                sendView.switchInputMode(!AppKernelManager.currentUser.isYuyinShuru());
            } else if (UtilWindow.isTouchInView(sendView.editText, (int) x, (int) y)) {
                sendView.editText.requestFocus();
                sendView.voiceIcon.setBackgroundResource(R.drawable.btn_voice);
                AppKernelManager.currentUser.setYuyinShuru(false);
                if (!keyboardShown) {
                    UtilSoftInput.showSoftInput(context);
                }
            }
        } else {
            touchOnInput = false;
        }
        if (!sendViewHandled && chatList != null) {
            sendViewHandled = UtilWindow.isTouchInView(chatList, (int) x, (int) y);
        }
        return sendViewHandled;
    }

    public boolean isSendViewShowing() {
        return sendView != null && sendView.isSendViewShowing();
    }

    public void setAnchorMode(boolean mode) {
        this.anchorMode = mode;
    }

    public void showSendView(View chatView, ViewStub stub, String currentContent) {
        if (sendView == null) {
            sendLayout = stub.inflate();
            sendView = new ChatViewSend(activityRef, this, context, chatView, sendLayout, roomId);
            chatView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new MyOnGlobalLayoutListener(chatView, sendLayout));
        }
        switchInputMode(AppKernelManager.currentUser.isYuyinShuru());
    }

    private void switchInputMode(boolean useVoice) {
        if (useVoice) {
            sendView.voiceIcon.setBackgroundResource(R.drawable.btn_keyboard);
            //留言关闭按钮
            View chatCloseView = null;
            if (activityRef.get() instanceof LookRoomActivity) {
                chatCloseView = ((LookRoomActivity) activityRef.get()).getLookFloat().getLastGiftView();
            } else if (activityRef.get() instanceof PlayRoomActivity) {
                chatCloseView = ((PlayRoomActivity) activityRef.get()).getmPlayRoom().getEmptyView();
            }
            if (chatCloseView != null && chatCloseView.getVisibility() == View.VISIBLE) {
                if (sendView.switchOn) {
                    sendView.setLookFloatMargin(true, 110);
                } else {
                    sendView.setLookFloatMargin(true, 50);
                }
            }
            if (sendView.switchOn) {
                sendView.setChatMargin(true, 110);
                sendView.adjustPlaceholder(true, 110);
            } else {
                sendView.setChatMargin(true, 50);
                sendView.adjustPlaceholder(true, 50);
            }
            activityRef.get().getWindow().getDecorView().requestLayout();
            AppKernelManager.currentUser.setYuyinShuru(true);
            sendView.hideSoftInput();
            sendView.hideLookFloats();
            sendView.hidePlayRoomFloat();
            sendView.showSendView(true);
        } else {
            sendView.voiceIcon.setBackgroundResource(R.drawable.btn_voice);
            AppKernelManager.currentUser.setYuyinShuru(false);
            sendView.showSendView(false);
            if (sendView.switchOn) {
                sendView.setLookFloatMargin(true, 60);
                sendView.setChatMargin(true, 60);
                sendView.adjustPlaceholder(true, 60);
            } else {
                sendView.setLookFloatMargin(true, 0);
                sendView.setChatMargin(false, 0);
                sendView.adjustPlaceholder(false, 0);
            }
        }
    }

    public void setChatHeight(int what){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatList.getLayoutParams();
        layoutParams.width = UISizeAdapter.getInstance(activityRef.get()).getChatWidth();
        int height = ZhiboUIUtils.dp2px(context, 170);
        layoutParams.height = height;


        switch (what){
            case CHAT_HEIGHT_NORMAL:
                break;
            case CHAT_HEIGHT_SMALLGAME:
                //判断弹窗是否打开
                if(ZhiBoPopupWindows.isSGameShowing(chatList.getRootView())){
                    height = ZhiboUIUtils.dp2px(context, 70);
                    layoutParams.height = height;
                }
                break;
            case CHAT_HEIGHT_9MIC:
                final int  screenWidth = ZhiboUIUtils.getScreenWidth(activityRef.get());
                final int  screenHeight = ZhiboUIUtils.getScreenHeight(activityRef.get());
                int offsetHeight = 0;
                if(AppUtils.needExtraOffset(activityRef.get())){
                    offsetHeight = 10+162;
                }else {
                    offsetHeight = 162;
                }
                height =   screenHeight-screenWidth-ZhiboUIUtils.dp2px(context, offsetHeight);
                layoutParams.height  = height;
                break;

        }
        chatList.setLayoutParams(layoutParams);



        // 同步 v_normachat_height 的下边距
        View layout_chatheight = chatList.getRootView().findViewById(R.id.v_normachat_height);
        if (layout_chatheight != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_chatheight.getLayoutParams();
            params.setMargins(0, 0, 0, height);
            layout_chatheight.setLayoutParams(params);
            final ChatViewAdapter adapter = (ChatViewAdapter) chatList.getAdapter();
        }

    }



    public void addMessage(InfoMsg msg) {
        UtilLog.d("AppendChatMsg", msg.getApszContent());
        if (fillSenderInfo(msg)) {
            postAppend(msg);
        } else {
            resolveSenderAndAppend(msg);
        }
    }

    private void postAppend(InfoMsg msg) {
        Message message = uiHandler.obtainMessage(MSG_APPEND_CHAT);
        message.what = MSG_APPEND_CHAT;
        message.obj = msg;
        uiHandler.sendMessage(message);
    }

    /** 异步加载用户信息后再追加消息 */
    private void resolveSenderAndAppend(InfoMsg msg) {
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        UserSet.instatnce().loadUserInfo(context, msg.getAi64From(), new UserSet.IUserlisnter() {
            @Override
            public void onSuc(UserInfo userInfo) {
                try {
                    final UserInfo.Result dt = userInfo.data;
                    final String username = dt.nick_nm;
                    final short photoNumber = Short.valueOf(dt.photo_num);
                    if (contextRef.get() != null) {
                        UserSet.instatnce().loadUserLevel(contextRef.get(), msg.getAi64From(),
                                new UserSet.IUserLevellisnter() {
                                    @Override
                                    public void onSuc(UserLevelInfo userLevelInfo) {
                                        msg.setBaseLevel(userLevelInfo.consumebase);
                                        msg.setLevel(userLevelInfo.consumelevle);
                                        msg.setPhotoId(photoNumber);
                                        msg.setStrNickName(username);
                                        msg.setLevelIconType(1);
                                        msg.setnLevelRes(UtilUserLevel.userChatIconAlt(msg.getBaseLevel()));
                                        msg.setnColor(
                                                contextRef.get().getResources().getColor(
                                                        UtilUserLevel.levelTextColor(msg.getBaseLevel())));
                                        // Appended as resolved: addMessage would look the sender up again.
                                        postAppend(msg);
                                    }
                                }, false);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onStateError(String error) {
            }
        });
    }

    /** 填充发言者头像等信息，返回是否已填充完成 */
    private boolean fillSenderInfo(InfoMsg msg) {
        try {
            long fromId = msg.getAi64From();
            UserLiveInRoom userLiveInRoom = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(msg.getAi64From());
            long userId;
            short photoNumber = 0;
            String nickName;
            int baseLevel = 1;
            int levelResId = 0;
            int levelType = 1;
            int level = 0;
            int colorResId = R.color.user_level_1_text;
            boolean hasPhoto = false;

            if (userLiveInRoom != null) {
                // 判断是主播还是普通用户
                boolean isAnchor = !anchorMode
                        && msg.getAi64From() == LogicCenter.getInstance().getAnchorUserId();
                if (isAnchor) {
                    baseLevel = userLiveInRoom.getAnchorBaseLevel();
                    levelResId = UtilUserLevel.authorChatIcon(baseLevel);
                    colorResId = UtilUserLevel.levelTextColor(baseLevel);
                    levelType = 0;
                    level = userLiveInRoom.getAnchorLevel();
                } else {
                    baseLevel = userLiveInRoom.getUserBaseLevel();
                    levelResId = UtilUserLevel.userChatIconAlt(baseLevel);
                    colorResId = UtilUserLevel.levelTextColor(baseLevel);
                    level = userLiveInRoom.getUserLevel();
                }

                userId = msg.getAi64From();
                nickName = userLiveInRoom.getUserNickName();
                photoNumber = userLiveInRoom.getPhotoNum();
                hasPhoto = true;
            } else {
                userId = msg.getAi64From();
                nickName = userId + "";
                if (msg.getAi64From() == AppKernelManager.currentUser.getAiUserId()) {
                    UserLevelInfo levelInfo = AppKernelManager.currentUser.getUserLevelInfo();
                    if (levelInfo != null) {
                        level = levelInfo.consumelevle;
                        baseLevel = levelInfo.consumebase;
                    }
                    photoNumber = (short) AppKernelManager.currentUser.getAusPhotoNumber();
                    nickName = AppKernelManager.currentUser.getApszNickName();
                    levelResId = UtilUserLevel.userChatIconAlt(baseLevel);
                    colorResId = UtilUserLevel.levelTextColor(baseLevel);
                    hasPhoto = true;
                } else {
                    nickName = userId + "";
                    photoNumber = 0;
                    levelResId = 0;
                    hasPhoto = userId == 0;
                }
            }
            if (userId == 0) {
                nickName = context.getString(R.string.msg_info_zhibo);
                photoNumber = 0;
            }
            if (!msg.isSecret()) {
                msg.setStrNickName(nickName);
            }
            msg.setPhotoId(photoNumber);
            msg.setBaseLevel(baseLevel);
            msg.setnLevelRes(levelResId);
            msg.setLevelIconType(levelType);
            msg.setLevel(level);
            msg.setnColor(context.getResources().getColor(colorResId));
            return hasPhoto;
        } catch (Exception e) {
            UtilLog.d("ZhiboChatView", e.toString());
            return false;
        }
    }

    public void showGiftNotify(InfoGiftNotify giftInfo) {
        boolean noNeedHide = giftInfo.isNoNeadHidePro(MyApplication.application);
        boolean isSecret = !noNeedHide;
        String fromName = noNeedHide ? giftInfo.getAszFromName() : "神秘人";
        String giftName = noNeedHide ? giftInfo.getApszGiftName() : "神秘礼物";
        String toName = giftInfo.getAszDestName();
        String notifyContent = String.format(
                MyApplication.application.getResources().getString(R.string.shoudao_liwu),
                Integer.valueOf(giftInfo.getAiUseCount()), giftName);
        InfoMsg msg = new InfoMsg((byte) -4, giftInfo.getAi64UserFrom(), giftInfo.getAi64UserTo(),
                MyApplication.application.getResources().getString(R.string.talk_to),
                "", notifyContent);
        msg.setStrNickName(fromName);
        msg.setStrNickNameTo(toName);
        msg.setGiftId(giftInfo.getAiGiftID());
        msg.setSecret(isSecret);
        addMessage(msg);
    }


    /** 确保 SD 卡文件已初始化 */
    public void ensureSdCardFiles() {
        if (sdCardReady) return;
        File levelIconDir = new File(Settings.levelIconDir);
        if (!levelIconDir.exists()) {
            MyApplication.application.initSdCardFile();
        } else {
            sdCardReady = true;
        }
    }

    public void clearMessages() {
        if (messages != null) {
            messages.clear();
            scrollToLatest();
           ((ChatViewAdapter)chatList.getAdapter()).notifyDataSetChanged();
        }
    }

    public void removeMessagesFrom(long userId) {
        ChatViewAdapter adapter = ((ChatViewAdapter)chatList.getAdapter());
        Iterator<InfoMsg> it = messages.iterator();
        while (it.hasNext()) {
            InfoMsg entry = it.next();
            if (entry.getAi64From() == userId) {
                it.remove();
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void removeType2Messages() {
        ChatViewAdapter adapter = ((ChatViewAdapter)chatList.getAdapter());
        Iterator<InfoMsg> it = messages.iterator();
        while (it.hasNext()) {
            InfoMsg entry = it.next();
            if (entry.getType() == 2) {
                it.remove();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** 滚动到最新消息（仅在底部时自动滚动） */
    private void scrollToLatest() {
        if (userScrolledUp) return;
        chatList.scrollToPosition(messages.size() - 1);
        unreadCount = 0;
        unreadBadge.setVisibility(View.GONE);

    }

    public static void postSystemMessageRes(int resId) {
        InfoMsg noticeMsg = new InfoMsg((byte) -2, 0L, 0L, "", "",
                MyApplication.application.getString(resId));
        EventBus.getDefault().post(new EventChatMsg(noticeMsg));
    }

    public static void postSystemMessage(String content) {
        InfoMsg noticeMsg = new InfoMsg((byte) -2, 0L, 0L, "", "", content);
        EventBus.getDefault().post(new EventChatMsg(noticeMsg));
    }

    public void refreshAdapter() {
        ChatViewAdapter adapter = chatAdapter;
        if (adapter != null) {
            adapter.dismissRedDialog();
        }
    }

    public class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final View rootView;
        private final View inputView;
        private final View circleRoot;
        private int lastKeyboardHeight;

        public MyOnGlobalLayoutListener(View rootView, View inputView) {
            super();
            this.rootView = rootView;
            this.inputView = inputView;
            this.circleRoot = ((View)rootView.getParent()).findViewById(R.id.rela_circle_gift);
        }

        @Override
        public void onGlobalLayout() {
            if (inputView.getVisibility() != View.VISIBLE) {
                return;
            }
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            int diff = rootView.getHeight() - rect.bottom;
            UtilLog.d("ChatView", "ViewTreeObserver.OnGlobalLayoutListener" + diff + " rect" + rect);
            if (diff > 100) {
                if (keyboardShown && diff == lastKeyboardHeight) return;
                lastKeyboardHeight = diff;
                int[] loc = new int[2];
                inputView.getLocationInWindow(loc);
                int keyboardTop = loc[1] + inputView.getHeight();
                int overlap = keyboardTop - rect.bottom;
                UtilLog.d("ChatView", "ViewTreeObserver.OnGlobalLayoutListener : height" + overlap);
                rootView.scrollTo(0, lastKeyboardHeight);
                keyboardShown = true;
                circleRoot.scrollBy(0, 500);
                EventBus.getDefault().post(new SoftinputState(true));
            } else {
                if (!keyboardShown) return;
                lastKeyboardHeight = 0;
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootView.scrollTo(0, 0);
                        EventBus.getDefault().post(new SoftinputState(false));
                    }
                }, 100);
                if (!touchOnInput) {
                    resetInputState();
                }
                circleRoot.scrollBy(0, -500);
                keyboardShown = false;
            }
        }
    }

    /** 加载弹幕价格数据 */
    private void loadDanmuMoney(final Context ctx, boolean isRequestGameDanmuPrice) {
        ZhiboContext.request(ctx, ZhiboContext.URL_DANMU_MONEY_1, null, false,
                new ZhiboContext.ISUrlLisnter() {
                    @Override
                    public void onSuc(boolean success, String data, String error) {
                        if (success) {
                            UtilLog.d("danmu", data);
                            try {
                                JSONObject json = new JSONObject(data);
                                String dataObj = json.optString("8");
                                List<DanmuMoney> danmuList = isRequestGameDanmuPrice
                                        ? AppKernelManager.currentUser.getDanmuListGame()
                                        : AppKernelManager.currentUser.getDanmuList();
                                List<DanmuMoney> fetched = GsonTools.fromJsonArray(dataObj, DanmuMoney.class);
                                danmuList.clear();
                                danmuList.addAll(fetched);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilLog.d("ZhiboChatView", "requestDanmuMoney failed!");
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        UtilLog.log("ChatView", error);
                    }
                });
    }
}
