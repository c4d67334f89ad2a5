/*
 * Runs the anchor side of a live room: a setup screen for title, share targets and room options,
 * then a video or audio broadcast driven by room-server callbacks and EventBus events. onCreate
 * reads the isAudio and newFilter extras and builds either the camera publisher or the audio mic
 * list, plus PlayRoomFloat, which owns the in-room UI. The start button leads through
 * openShareDialog and the handler to checkStartSpeak and startSpeak, which register LogicCenter
 * listeners and call requestRoom. The netTimeout/requestId pair gates entry, and while anchor
 * connect mic is active, camera, mute, light and mirror controls go to AnchorConnectMicLogic
 * instead of the publisher.
 */
package cn.valratia.zhiboactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.garreza.BeautyFragment;
import cn.garreza.BeautyInfoCallBack;
import cn.garreza.info.AnchorBeautyType;
import cn.valratia.activity.custom.MyApplication;
import cn.valratia.eventbus.TalkEvent;
import cn.valratia.manager.BigGiftPlayManager;
import cn.valratia.sgame.SGameLogicWrap;
import cn.valratia.zhiboactivity.PlayRoom.LiveTimeCheckWrap;
import cn.valratia.zhiboactivity.PlayRoom.StikerManagerServer;
import cn.valratia.zhiboactivity.PlayRoom.StreamLiveWrap;
import cn.valratia.zhiboactivity.PlayRoom.stiker.MengyanDialog;
import cn.valratia.zhiboactivity.PlayRoom.stiker.StikerInfo;
import cn.valratia.zhiboactivity.connectmic.audiolib.AudioLayoutManager;
import cn.valratia.zhiboactivity.connectmic.audiolib.AudioMicCrsControlUtil;
import cn.valratia.zhiboactivity.connectmic.audiolib.AudioRecyclerAdapter;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAnchroOperatorRS;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAudioConMicInfo;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAudioConNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAudioMuteRS;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventPropexpNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventSortMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventUserOffMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventUserOnMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventUserStopConMic;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioBackground;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioVolume;
import cn.valratia.zhiboactivity.connectmic.audiolib.logic.AudioConnectLogic;
import cn.valratia.zhiboactivity.connectmic.audiolib.logic.AudioMicUserList;
import cn.valratia.zhiboactivity.connectmic.videolib.EventVideoMic;
import cn.valratia.zhiboactivity.connectmic.videolib.logic.AnchorConnectMicLogic;
import cn.valratia.zhiboactivity.connectmic.videolib.logic.ApplySortMicListManager;
import cn.valratia.zhiboactivity.connectmic.videolib.multi_user.MultiUserMicAnchorSettingDialog;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.ApplySortMicListDialog;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.ConnectMicConfirmDialog;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.MicAnchorVideoSettingDialog;
import cn.valratia.zhiboactivity.handler.HandlerPlayRoom;
import cn.valratia.zhibofragment.PlayRoomFloat;
import cn.valratia.zhiboui.RoomHuoDongDialog;
import cn.valratia.zhiboui.RoomPwdPopupwindow;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.gyf.immersionbar.ImmersionBar;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.ixnono.magicfilter.widget.ShangTangWrap;
import com.brirovio.compatlibrary.weibo.IWeiboShareAPICompat;
import com.brirovio.sina.libcommon.crs.CrsAuchorLogin;
import com.brirovio.sina.libcommon.crs.CrsLevelChangeNotify;
import com.brirovio.sina.libcommon.crs.CrsLoginConnecMicNotify;
import com.brirovio.sina.libcommon.crs.CrsSuperDanmuBroadcast;
import com.brirovio.sina.libcommon.crs.CrsTime;
import com.brirovio.sina.libcommon.crs.CrsVideoPushUrl;
import com.brirovio.sina.libcommon.crs.audiomic.AudioConMicInfo;
import com.brirovio.sina.libcommon.crs.connectmic.CrsConnectMicInfoNotify;
import com.brirovio.sina.libcommon.event.EventAbroadRecharge;
import com.brirovio.sina.libcommon.event.EventBindPhone;
import com.brirovio.sina.libcommon.event.EventEnterRoom;
import com.brirovio.sina.libcommon.event.EventGameState;
import com.brirovio.sina.libcommon.event.EventShowBlanceDialog;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.internatianal.ConnectState;
import com.brirovio.sina.libcommon.internatianal.InternationalProxyService;
import com.brirovio.sina.libcommon.logic.JNICallBackManager;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.AudioStateManager;
import com.brirovio.sina.libcommon.shopping.Event.EventOpenShopping;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.NetLoggerUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.UtilTimeout;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.GiftDialog;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.brirovio.sina.libcommon.widget.ManagerRoomDialog;
import com.brirovio.sina.libcommon.widget.PhoneBindDialog;
import com.brirovio.sina.libcommon.widget.ShareDialog;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.UserLikeInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import norvitec.info.UserLiveInRoom;

import syvavan.senseme.com.effects.display.BaseDisplayI;

import widget.media.RoundConerFrameLayout;

public class PlayRoomActivity extends ZhiboBaseActivity implements View.OnClickListener {

    /**
     * Created in onCreate only when the newFilter extra is true; showTiezhi and showMengYan read
     * it to decide whether their dialogs have data to show.
     */
    private StikerManagerServer stikerManager;
    private ImageView bgImageView;
    private TextView timeView;
    private TextView locationView;
    private TextView userIdView;
    public CheckBox mChkVipRoom;

    private MultiUserMicAnchorSettingDialog userMicDialog;

    /**
     * Camera streamer, built in setupMicOrStream only for video rooms and left null in audio
     * rooms, which is why onResume, onPause and reconnectRoom check !isAudio before touching it.
     */
    private  StreamLiveWrap publisher;
    /**
     * Id returned by netTimeout.start() for the current enter attempt; the timeout listener acts
     * only when the expiring id equals it, so a timer from an earlier attempt is ignored once
     * checkStartSpeak or reConnect restarts it.
     */
    private int requestId;
    /**
     * Set from outside through setLeavingRoom; while true, reconnectRoom schedules no reconnect.
     */
    boolean leavingRoom = false;
    /**
     * Nickname used in the share dialog and the sort-mic danmu; setUserInfo first sets it to the
     * app name and replaces it with the fetched nickname on success.
     */
    String userNick = "";
    private boolean isAudio;
    public boolean mIsNewFilter;
    /**
     * Set in finish(); onPause uses it to choose between releasing streaming, gift and game
     * resources and merely sending a pause chat message.
     */
    private boolean finishing = false;
    private LiveProgressDialog progressDialog;
    /**
     * Created in onCreate with the value 100000 and timeouter as listener; start, succeed, fail
     * and isAlive on it decide whether entering or reconnecting is still within the allowed
     * window.
     */
    private UtilTimeout netTimeout;
    private int smallGameId;
    /**
     * Set true by the video connect-mic RS event and false by END; updateMediaViews shows the
     * connect-mic background instead of the camera while it is true.
     */
    boolean connectingMic;               // 是否正在连麦
    private RelativeLayout showStartLayout;
    private SimpleDraweeView userAvatarView;
    private final int initState = 0;

    private HandlerPlayRoom roomHandler;

    private PlayRoomFloat playRoomFloat;              //业务代码
    private BigGiftPlayManager bigGiftManager;

    private EditText titleEdit;
    /**
     * shareViewIds and shareLabelIds are parallel arrays: index i of one pairs with index i of the
     * other, so they must keep the same length and order for toggleShareButton and initVars.
     */
    private int[] shareViewIds;
    private int[] shareLabelIds;
    /**
     * Set when openShareDialog launched a share; onResume then clears it and schedules the speak
     * check, so starting the room continues after returning from the share screen.
     */
    private boolean pendingShare;

    private RecyclerView audioMicList;                    // 上麦用户列表
    private SimpleDraweeView audioBgView;
    private AudioRecyclerAdapter audioAdapter;
    private AudioLayoutManager audioLayoutManager;
    /**
     * Created only in audio rooms; every audio EventBus handler null-checks it, so in video rooms
     * those events only update AudioMicUserList.
     */
    private AudioMicCrsControlUtil micControl;

    private KSYTextureView audioBgPlayer;
    /**
     * Sent as the private-room password in requestRoom; the password popup stores the typed text,
     * replaces empty input with a fixed default string, and clears it on cancel.
     */
    private String roomPassword = "";

    /**
     * Read and written through the synchronized accessors, and also set directly in the login
     * callback after netTimeout.succeed(); onBackPressed uses it to leave the room through
     * PlayRoomFloat rather than simply closing.
     */
    private boolean enteredRoom = false;

    public synchronized boolean isEnterRoom() {
        return enteredRoom;
    }

    public synchronized void setIsEnterRoom(boolean isEnterRoom) {
        enteredRoom = isEnterRoom;
    }

    public PlayRoomFloat getmPlayRoom() {
        return playRoomFloat;
    }

    public void setmPlayRoom(PlayRoomFloat playRoom) {
        playRoomFloat = playRoom;
    }

    public StreamLiveWrap getPublisher() {
        return publisher;
    }

    /**
     * Returns the big-gift player, whose Cocos player was initialised in initBigGiftManager.
     */
    public BigGiftPlayManager getCocosWrap() {
        return bigGiftManager;
    }

    public boolean isShowSGame() {
        return smallGameShowing;
    }

    public void showAnchorIdOrFamily(boolean isShow) {
    }

    /**
     * True while a small game is shown; switchSmallGame uses it to choose between switching games
     * in place and showing or hiding the game.
     */
    private boolean smallGameShowing;                  // 是否显示小游戏
    /**
     * 1 after a pause message was sent and 0 otherwise, so a resume message goes out only after a
     * matching pause.
     */
    private int pauseState;                            // 是否暂停状态
    /**
     * Runs when an enter or reconnect window expires: for the current request it dismisses the
     * room popup and exits the room through LogicCenter; cancellations are ignored.
     */
    private UtilTimeout.ITimeoutListner timeouter = new UtilTimeout.ITimeoutListner() {
        @Override
        public void onTimeout(int id) {
            if (id == requestId) {
                playRoomFloat.dismissPopup();
                LogicCenter.getInstance().exitRoom();
            }
        }

        @Override
        public void onCancel(int id) {

        }
    };

    /**
     * Order matters: setContentView must run before initBigGiftManager, initVars and
     * setupMicOrStream, which look up views, and initVars assigns audioBgView before
     * setupMicOrStream calls updateMediaViews, which uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAudio = getIntent().getBooleanExtra("isAudio", false);
        mIsNewFilter = getIntent().getBooleanExtra("newFilter", false);
        // Audio state is reset and the JNI callback manager enabled and attached before any
        // listener is registered on it later in this activity.
        AudioStateManager.reset();
        LogicCenter.getInstance().getCallbackManager().setEnabled(true);
        LogicCenter.getInstance().getCallbackManager().attach(true);
        ShangTangWrap.getInstance(this);
        // initVars and later code read AppKernelManager.currentUser, so global state is restored
        // and LogicCenter initialised first whenever it is null.
        if (AppKernelManager.currentUser == null) {
            MyApplication.application.reStoreGloble();
            LogicCenter.init();
        }
        setContentView(R.layout.zhibo_playroom_activity);
        if (mIsNewFilter) {
            stikerManager = new StikerManagerServer();
            stikerManager.initCache();
        }
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.transparent)
                .init();
        initBigGiftManager();
        playRoomFloat = new PlayRoomFloat();
        setupPlaceholder();
        initAnimations();
        initVars();
        setupMicOrStream();
        // PlayRoomFloat is initialised only after the views and the publisher or mic list exist.
        playRoomFloat.init2(this, isAudio);
        roomHandler = new HandlerPlayRoom(this);
        netTimeout = new UtilTimeout(100000, timeouter);
        // EventBus registration comes last, after roomHandler and netTimeout exist, because
        // handlers such as onConnectState reach reconnectRoom, which uses both.
        EventBus.getDefault().register(this);
        LogicCenter.getInstance().setAudioRoom(isAudio);
    }

    /**
     * Registers every in-room callback on PlayRoomFloat and on this activity; it is called from
     * startSpeak before requestRoom, so the listeners are in place before the server answers.
     */
    private void initRoomModules()
    {
        playRoomFloat.registerLiveEndCallback();             // 直播结束公告
        playRoomFloat.registerLikeCallback();                // 点赞
        playRoomFloat.registerGiftCallbacks();               // 礼物
        playRoomFloat.registerSGameCallback();               // 游戏
        playRoomFloat.registerNotifyCallbacks();             // 通知
        playRoomFloat.initUserRecycler();                    // 用户列表初始化
        playRoomFloat.registerCaiAnim();
        playRoomFloat.registerTalkNoCallback();
        playRoomFloat.registerOperatedCallbacks();
        playRoomFloat.registerAwardCallback();
        playRoomFloat.registerDanmuCallback();
        playRoomFloat.registerChatCallbacks();               // 聊天信息
        playRoomFloat.registerBigGiftCallback();             // 大礼物
        playRoomFloat.registerUserCountCallback();           // 用户数量
        playRoomFloat.registerDuobaoCallback();              // 夺宝广播
        playRoomFloat.registerSystemNoteCallback();          // 系统通知
        playRoomFloat.registerAllCallbacks();
        playRoomFloat.registerNobilityCallback();        // 房间管理
        playRoomFloat.registerOperatedNotify();
        playRoomFloat.registerUserListRefresh();
        playRoomFloat.registerSuperUtilCallback();           // 超级管理员
        playRoomFloat.registerForbidCallback();              // 禁言踢人
        playRoomFloat.showRedPacket();                       // 红包
        playRoomFloat.registerPwdCallback();                 // 私密
        playRoomFloat.registerRankCallbacks();               // 榜单
        playRoomFloat.registerSGameNotify();                 // SGame Notify
        playRoomFloat.registerPropCallback();                // 道具
        playRoomFloat.registerConnectMicCallback();          // 连麦
        playRoomFloat.registerApplyMicCallback();            // 申请连麦
        playRoomFloat.registerApplyListCallback();           // 申请列表
        playRoomFloat.registerVipCardCallback();

        // These three registrations are owned by this activity rather than PlayRoomFloat; their
        // callbacks update the date label, level display and anchor-to-anchor connect mic.
        registTimeNotify();
        registOnLiveShowLevelExpChangeNotify();
        registConnectMicNotify();                                  // 注册连麦 (主播与主播)
        playRoomFloat.registerMsgCallback();
    }

    private void setupPlaceholder(){
    }

    public AnchorConnectMicLogic getAnchorConnectMicLogic() {
        return anchorConnectLogic;
    }

    private AnchorConnectMicLogic anchorConnectLogic;
    private MicAnchorVideoSettingDialog anchorVideoDialog;

    //注册开始、停止连麦通知
    private void registConnectMicNotify()
    {
        // Every notify clears the sorted apply list; only when it reports an active connection is
        // the connect-mic logic created on first use and fed the notify, so a disconnect notify
        // just empties the list.
        LogicCenter.getInstance().getCallbackManager().addListener(CrsConnectMicInfoNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object rtnData) {
                CrsConnectMicInfoNotify notify = (CrsConnectMicInfoNotify)rtnData;
                ApplySortMicListManager.getInstance().clear();
                if(notify.isConnectMic())
                {
                    // Same lazy creation as in onConnectResume and the login callback, so a single
                    // AnchorConnectMicLogic bound to ll_pk_video is reused for the activity's
                    // lifetime.
                    if(anchorConnectLogic == null)
                    {
                        anchorConnectLogic = new AnchorConnectMicLogic(findViewById(R.id.ll_pk_video), getWindow().getDecorView());
                        anchorConnectLogic.init();
                    }

                    anchorConnectLogic.onConnectMicInfo(notify);
                }
            }
        });
    }

    public boolean isLeavingRoom() {
        return leavingRoom;
    }

    public void setLeavingRoom(boolean isLeavingRoom) {
        leavingRoom = isLeavingRoom;
    }

    /**
     * Audio rooms return an empty string; during an active anchor connection the connect-mic video
     * URL; otherwise the publisher's temp path. getNbgAddress below differs only in falling back
     * to publisher.getUrl().
     */
    public String getRtmpAddress() {
        if(isAudio) {
            return "";
        }

        if(anchorConnectLogic != null && anchorConnectLogic.isConnected()) {
            return anchorConnectLogic.getVideoUrl();
        }

        return getPublisher().getTempPath();
    }

    public String getNbgAddress() {
        if(isAudio) {
            return "";
        }

        if(anchorConnectLogic != null && anchorConnectLogic.isConnected()) {
            return anchorConnectLogic.getVideoUrl();
        }

        return getPublisher().getUrl();
    }

    /**
     * Audio rooms show the mic list whatever the argument; hiding the start panel, which happens
     * once the room is entered, also plays the big-gift start animation.
     */
    private void setStartLayoutVisible(boolean isVisible) {
        showStartLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        if(isAudio) {
            audioMicList.setVisibility(View.VISIBLE);
        }

        if(!isVisible)
        {
            bigGiftManager.playStartAnimation();
        }
    }

    /**
     * Launches this activity; the two extras written here are the ones onCreate reads as isAudio
     * and mIsNewFilter.
     */
    public static void start(Context context, boolean isAudio, boolean newFilter) {
        final Intent intent = new Intent(context, PlayRoomActivity.class);
        intent.putExtra("isAudio", isAudio);
        intent.putExtra("newFilter", newFilter);
        context.startActivity(intent);
    }
    /**
     * defaultBgEvent holds the last non-preview background and mediaBgEvent the last preview;
     * onAudioSelectBg compares type and title against them to skip redrawing a background already
     * on screen.
     */
    private EventAudioBackground defaultBgEvent;
    private EventAudioBackground mediaBgEvent;

    /**
     * Loads the four slide animations and forces each to 200 ms regardless of the durations in the
     * resources.
     */
    private void initAnimations() {
        leftOutAnim = AnimationUtils.loadAnimation(this, R.anim.zhibo_tu_left_out);
        leftInAnim = AnimationUtils.loadAnimation(this, R.anim.zhibo_tu_left_in);
        upInAnim = AnimationUtils.loadAnimation(this, R.anim.zhibo_ca_up_in);
        upOutAnim = AnimationUtils.loadAnimation(this, R.anim.zhibo_ca_up_out);
        leftOutAnim.setDuration(200);
        leftInAnim.setDuration(200);
        upInAnim.setDuration(200);
        upOutAnim.setDuration(200);
    }
    /**
     * Audio rooms get the mic RecyclerView with its adapter, layout manager and mic control; video
     * rooms get a new StreamLiveWrap on the camera container. The push-URL callback calls this
     * again to rebuild the streamer after releasing it.
     */
    private void setupMicOrStream() {
        audioMicList = (RecyclerView)findViewById(R.id.audio_mic_ui);
        if(isAudio) {
            audioAdapter = new AudioRecyclerAdapter(this, null, 1, false);
            audioAdapter.setHasStableIds(true);
            audioLayoutManager = new AudioLayoutManager(this);
            audioMicList.setLayoutManager(audioLayoutManager);
            audioMicList.setAdapter(audioAdapter);
            // Change animations are disabled and their duration zeroed so frequent item updates
            // such as mute or volume redraw in place without a cross-fade.
            SimpleItemAnimator animator = (SimpleItemAnimator) audioMicList.getItemAnimator();
            animator.setSupportsChangeAnimations(false);
            audioMicList.getItemAnimator().setChangeDuration(0);
            micControl = new AudioMicCrsControlUtil(audioAdapter, 0, this);
        }else{
            View video_preview = findViewById(R.id.fl_cameraView_contianer);
            publisher = new StreamLiveWrap(video_preview,new Handler(),mIsNewFilter);
            publisher.setupListeners(this);
        }
        updateMediaViews(isAudio);
    }

    /**
     * 切换音频/视频背景显示
     * @param isAudioView
     */
    private void updateMediaViews(boolean isAudioView) {
        if(isAudioView) {
            findViewById(R.id.fl_cameraView_contianer).setVisibility(View.GONE);
            audioBgView.setVisibility(View.VISIBLE);
            audioBgView.setImageURI(new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(R.mipmap.icon_audio_bg)).build());

        } else {
            if(connectingMic) {
                audioBgView.setVisibility(View.VISIBLE);
                FrescoUtil.loadResource(R.drawable.connect_mic_bg,audioBgView,false);
            } else {
                findViewById(R.id.fl_cameraView_contianer).setVisibility(View.VISIBLE);
                audioBgView.setVisibility(View.GONE);
                audioMicList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Feeds a connect-mic state received at login into the connect-mic logic, creating and
     * initialising that logic first if no earlier callback did.
     */
    public void onConnectResume(CrsLoginConnecMicNotify notify) {
        if(anchorConnectLogic == null) {
            anchorConnectLogic = new AnchorConnectMicLogic(findViewById(R.id.ll_pk_video), getWindow().getDecorView());
            anchorConnectLogic.init();
        }

        anchorConnectLogic.onLoginConnectMic(notify);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAnchorConnect(EventVideoMic micEvent) {
        int state = micEvent.getConnectState();
        switch (state) {
            case EventVideoMic.CONNECT_STATE_NOMAL_RQ:
                if(anchorVideoDialog.isVisible()) {
                    anchorVideoDialog.dismiss();
                }
                anchorConnectLogic.setConnected(true);
                break;
            case EventVideoMic.CONNECT_STATE_NOMAL_END:
                connectingMic = false;
                updateMediaViews(false);
                break;
            case EventVideoMic.CONNECT_STATE_NOMAL_RS:
                // Pause, stop and release run in that order before the container is hidden, so the
                // own stream is fully shut down while connect mic is active.
                publisher.pauseStream();
                publisher.stopPublish();
                publisher.releaseStreamer();
                publisher.getContainer().setVisibility(View.INVISIBLE);
                connectingMic = true;
                updateMediaViews(false);
                break;
            case EventVideoMic.CONNECT_STATE_REFUSE_RS:
                roomHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        anchorVideoDialog.showSettingDialog(PlayRoomActivity.this.getSupportFragmentManager());
                    }
                }, 3000);
                break;
        }
    }



    public boolean isFontCamera() {
        if(anchorConnectLogic != null && anchorConnectLogic.isConnected()){
            return anchorConnectLogic.isVideoMode();
        }

        return publisher.isFrontCamera();
    }

    public boolean isSilence() {
        if(anchorConnectLogic != null && anchorConnectLogic.isConnected()) {
            return !anchorConnectLogic.isAudioEnabled();
        }
        return getPublisher().isAudioOn();
    }

    /**
     * With a game shown, the video container shrinks into the space above the game, keeping its
     * current aspect ratio, right-aligned with 5dp and 95dp margins and rounded corners; without a
     * game it fills the content area with no margins or rounding.
     */
    public void changeVideoState(boolean isEnableGame)
    {
        RoundConerFrameLayout container = publisher.getContainer();
        RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams)container.getLayoutParams();
        RelativeLayout content = (RelativeLayout)findViewById(R.id.rl_main_content);
        final int w = content.getWidth();
        final int h = content.getHeight();
        // Game height is 526/750 of the content width; with a 1080×1920 content area, game_h =
        // 1080*526/750 = 757, leaving maxHeight = 1920 - 757 = 1163 before the 110dp is
        // subtracted.
        final int game_h = w * 526 /750 ;
        if(isEnableGame)
        {
            int maxHeight = h - game_h;
            params.height = maxHeight - ZhiboUIUtils.dp2px(this,110);
            // Width scales with the new height: a 1080×1920 container shrunk to 960 high becomes
            // 1080*960/1920 = 540 wide.
            params.width = container.getWidth()*params.height/container.getHeight();
            params.rightMargin = ZhiboUIUtils.dp2px(this,5);
            params.topMargin = ZhiboUIUtils.dp2px(this,95);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
            bgImageView.setVisibility(View.VISIBLE);
            bgImageView.setImageResource(R.mipmap.icon_audio_bg);
            container.setRoundSize(8);
        }
        else
        {
            bgImageView.setVisibility(View.GONE);
            bgImageView.setImageDrawable(null);
            params.topMargin = 0;
            params.rightMargin = 0;
            params.height = h;
            params.width  = w;
            container.setRoundSize(0);
        }
        container.setLayoutParams(params);
    }

    private void registTimeNotify() {
        // Each time notify carries the anchor id and a timestamp; the listener shows both through
        // setTimefromCRS.
        LogicCenter.getInstance().getCallbackManager().addListener(CrsTime.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object rtnData) {
                CrsTime crsTime = (CrsTime)rtnData;
                setTimefromCRS(crsTime);
            }
        });
    }

    public void setTimefromCRS(CrsTime crsTime) {
        // userIdView is assigned here, so showBgUserId does nothing until the first time notify
        // has arrived.
        userIdView = (TextView) findViewById(R.id.tv_user_id);
        userIdView.setText("ID:" + crsTime.getAnchorid());
        setCrsTime(crsTime);
    }

    public void setLiangShowInfo() {
        timeView.setTextColor(getResources().getColor(R.color.gzjf_jrfj));
        timeView.setShadowLayer(2,1,1,getResources().getColor(R.color.gzjf_jrfj_out));
    }

    /**
     * Shows the timestamp as a yyyy.MM.dd date; timeView is found lazily on the first call.
     */
    public void setCrsTime(CrsTime crsTime) {
        if(timeView == null) {
            timeView = (TextView) findViewById(R.id.tv_fbtime);
        }
        // The timestamp is in seconds, so it is multiplied by 1000 and shifted by eight hours
        // before being formatted in UTC; a timestamp at 16:00 UTC therefore prints the following
        // day's date.
        Date date = new Date(crsTime.getTimestamp()*1000L + 8 * 60 * 60 * 1000L);

        UtilLog.d("timeFormat",""+ crsTime.getTimestamp() * 1000L);
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");

        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeView.setText(simpleDateFormat.format(date));
        UtilLog.d("time", simpleDateFormat.format(date));
    }

    private void showRoomPwdDialog() {
        // Confirming with empty text stores a fixed default password, confirming with text stores
        // that text, and cancelling clears the password; nothing is sent until requestRoom in
        // startSpeak.
        RoomPwdPopupwindow.showPopup(getWindow().getDecorView(), 0, new RoomPwdPopupwindow.RoomRwdSetListener() {
            @Override
            public void onConfirm(String pwd) {
                if(TextUtils.isEmpty(pwd)) {
                    roomPassword = "00000";
                } else {
                    roomPassword = pwd;
                 }
            }

            @Override
            public void onCancel() {
                roomPassword = "";
            }
        });
    }

    /**
     * switchSmallGame pushes the user and room data to SGameLogicWrap once, on its first call, and
     * sets this afterwards.
     */
    boolean smallGameInited;                           // 游戏是否初始化
    /**
     * Passed to LogicCenter.stopRoom in finish; setKicked sets it to false.
     */
    private boolean notKicked;
    private MengyanDialog mengyanDialog;               // 萌颜弹窗
    private MengyanDialog tiezhiDialog;                // 贴纸弹窗

    /**
     * 显示贴纸弹窗
     */
    public void showTiezhi() {
       // The dialog is built once, and only when the manager has data at index 2; until then the
       // call shows nothing.
       if(tiezhiDialog == null && stikerManager.getStiker(2) != null)
       {
           tiezhiDialog = new MengyanDialog(this , stikerManager, 2);
       }
        if(tiezhiDialog != null)
            tiezhiDialog.show();
    }
    /**
     * 显示萌颜弹窗
     */
    public void showMengYan() {
        // Same lazy pattern as showTiezhi, using index 0 of the sticker manager.
        if(mengyanDialog==null && stikerManager.getStiker(0) != null)
        {
            mengyanDialog = new MengyanDialog(this ,stikerManager, 0);
        }
        if(mengyanDialog != null)
            mengyanDialog.show();

    }


    /**
     * Called from the addListener250 callback and from onConnectState on disconnect. While the
     * enter window is still alive and the anchor is not leaving, it stops the video stream and
     * schedules a reconnect; once the window has expired it marks the timeout failed and shows a
     * network error toast.
     */
    private void reconnectRoom() {
        if(netTimeout.isAlive()) { // 未超时
            // 再次连接房间
            if(!isLeavingRoom()) {
                // 停止发流
                if(!isAudio && publisher.isStreaming()) {
                    publisher.stopPublish();
                }

                roomHandler.scheduleReconnect();
            }
        } else { // 进入房间超时
            netTimeout.fail();
            String msg = getResources().getString(R.string.netword_error);
            NetLoggerUtil.logMessage(msg);
            ZhiboUIUtils.showShortToast(MyApplication.application,msg);  // 网络不好提示一次
        }
    }

    /**
     * 注册连接失败通知
     */
    public void reigstConnectAvsFailed()
    {
        // Registered on each startSpeak call; the toast and log run only when the callback reports
        // success.
        LogicCenter.getInstance().getCallbackManager().addListener(384, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object rtnData) {
                if(success) {
                    String msg = getResources().getString(R.string.shangmai_lose);
                    NetLoggerUtil.logMessage(msg);
                    ZhiboUIUtils.showShortToast(MyApplication.application,msg);// 网络不好提示一次
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IWeiboShareAPICompat.getInstance().handleResultIntent(data);
    }

    @Override
    public void onBackPressed() {
        // Inside the room, back goes through PlayRoomFloat.leaveRoom(true) instead of closing the
        // activity directly.
        if(isEnterRoom()) {
            playRoomFloat.leaveRoom(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // finishing is set before super.finish(), so the onPause that follows releases the
        // streaming resources instead of sending a pause message.
        finishing = true;
        LogicCenter.getInstance().stopRoom(notKicked);
        super.finish();
        overridePendingTransition(0, R.anim.dialog_exit);
    }

    public void setKicked() {
        notKicked = false;
    }

    public void showBgUserId(boolean isShow) {
        // userIdView stays null until setTimefromCRS has run, so early calls are no-ops.
        View view = userIdView;
        if(view != null) {
            view.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 发送暂停或恢复直播的消息
     * @param isOnResume
     */
    private void  sendPauseOrResume(boolean isOnResume){
        // A pause always sends the pause text and sets pauseState; a resume sends the resume text
        // only when pauseState is 1, so the first onResume after creation sends nothing. Both go
        // out as a chat message through the JNI adapter.
        String msg = getString(R.string.play_live_resume);
        if(!isOnResume){//暂停
            msg =  getString(R.string.play_live_pause) ;
            pauseState = 1;
        }else{//恢复且只有当之前暂停了才能恢复
            if(pauseState != 1){
                return;
            }
            pauseState = 0;
        }
        String myName = MyApplication.application.getResources().getString(R.string.talk_to) ;
        LogicCenter.getInstance().getJniAdapter().sendChatMessage( (byte) 0 ,myName  ,0L ,"" ,msg);
    }

    /**
     * 设置userinfo
     */
    public void setUserInfo(long aiUserID) {
        // The app name is set first as a fallback; the lookup is asynchronous and, on success,
        // replaces the nickname and refreshes the anchor info, while errors leave the app name in
        // place.
        userNick = AppUtils.getAppName(this);
        UserSet.instatnce().getUserInfo(this, String.valueOf(aiUserID), true, new UserSet.IUserlisnter() {
            @Override
            public void onSuc(UserInfo userInfo) {
                userNick = userInfo.data.nick_nm;
                if(playRoomFloat != null)
                    playRoomFloat.updateAnchorInfo(userInfo);
            }

            @Override
            public void onStateError(String error) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowLessBlanceDialog(EventShowBlanceDialog event)
    {
        GiftDialog.showBalanceRecharge(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowShopping(EventOpenShopping event)
    {
        // ImmersionBar is applied to the dialog's window before the dialog is shown so its
        // navigation bar matches the activity's.
        RoomHuoDongDialog dialog = new RoomHuoDongDialog(this,event.getData());
        ImmersionBar.with(this, dialog)
                .navigationBarColor(R.color.white)
                .init();
        ImmersionBar.with(this, dialog)
                .navigationBarColor(R.color.white)
                .init();
        dialog.showDialog();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBindPhone(EventBindPhone event)
    {
        if(null == event)
            return;
        // One PhoneBindDialog instance is created on first use and shown again on later events.
        if(phoneBindDialog == null)
        {
            phoneBindDialog = PhoneBindDialog.newInstance();
        }

        phoneBindDialog.show(getSupportFragmentManager(),"ExchangeBeansTipDialog");
    }
    private  PhoneBindDialog phoneBindDialog;

    public void checkStartSpeak() {
        // An empty title becomes the nickname plus a fixed suffix; a typed title must pass both
        // kernel checks, where a 0 from either rejects it with a toast before any timeout is
        // started.
        String title = titleEdit.getText().toString();
        if(TextUtils.isEmpty(title)) {
            title = AppKernelManager.currentUser.getApszNickName() + getString(R.string.play_live_starting);
        } else if(AppKernelManager.kBaseKernel.isLegalWithinMem(title) == 0 || AppKernelManager.kBaseKernel.isLegalWithinFile(title) == 0) {
            NetLoggerUtil.logMessage(getString(R.string.msg_guolv1));
            ZhiboUIUtils.showShortToast(getApplicationContext(), getString(R.string.msg_guolv1));
            return;
        }
        // The timeout is started before the request so an unanswered enter attempt ends through
        // timeouter; the progress dialog is shown only before the room has been entered.
        requestId = netTimeout.start();
        if(progressDialog == null) {
            progressDialog = new LiveProgressDialog(this);
        }
        if(!isEnterRoom()) {
            progressDialog.show();
        }
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
        startSpeak(title);
    }

    public void reConnect(){
        // Restarts the window and stores the new id, so expiry of the earlier timer no longer
        // matches requestId; the selected game id is set as extra flag before relogin.
        requestId = netTimeout.start();//重新判断一次是否超时
        LogicCenter.getInstance().getJniAdapter().setExtraFlag(SGameLogicWrap.getInstance().getSelectedGameId());
        LogicCenter.getInstance().getJniAdapter().relogin();
    }

    public void startSpeak(final String title) {
        // Callbacks are registered before requestRoom, so the login, push-URL and reconnect
        // answers cannot arrive before their listeners exist.
        reigstConnectAvsFailed();
        initRoomModules();
        JNICallBackManager manager = LogicCenter.getInstance().getCallbackManager();
        manager.addListener5376(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object rtnData) {
                // The login answer sets the language mode, posts EventEnterRoom with success
                // meaning getRes() == 0, and dismisses the progress dialog before branching.
                CrsAuchorLogin auchorLogin = (CrsAuchorLogin) rtnData;
                playRoomFloat.setLanguageMode(auchorLogin.getInAbroadWL());
                EventBus.getDefault().post(new EventEnterRoom(auchorLogin.getRes() == 0));
                progressDialog.dismiss();

                if(auchorLogin.getRes() ==0)
                {
                    if(UtilSwitch.getInstance().isShowAnchorTimeCheck()) {
                        liveTimeCheck = new LiveTimeCheckWrap(new WeakReference<Activity>(PlayRoomActivity.this));
                    }
                    ApplySortMicListManager.getInstance().clear();
                    roomHandler.dismissProgressDialog();
                    if(anchorConnectLogic == null)
                    {
                        anchorConnectLogic = new AnchorConnectMicLogic(findViewById(R.id.ll_pk_video), getWindow().getDecorView());
                        anchorConnectLogic.init();
                    }
                    // The token from the login answer is stored on the current user's room info
                    // before the anchor info is fetched.
                    AppKernelManager.currentUser.getInfoRoom().setUlToken(auchorLogin.getAvstoken());
                    setUserInfo(LogicCenter.getInstance().getAnchorUserId());
                    // Only a succeed() inside the timeout window enters the room: the start panel
                    // hides, the popup opens and the room layout is built; a late answer leaves
                    // the room again instead.
                    if (netTimeout.succeed()) {
                        enteredRoom = true;
                        setStartLayoutVisible(false);
                        playRoomFloat.showPopupWindow(getWindow().getDecorView());

                        // The audio connect logic is created at most once, and only for audio
                        // rooms whose login answer carries a non-empty common id.
                        if(LogicCenter.getInstance().isAudioRoom() && audioConnectLogic == null && !TextUtils.isEmpty(auchorLogin.getCommonId()))
                        {
                            audioConnectLogic = new AudioConnectLogic(PlayRoomActivity.this, auchorLogin.getCommonId(),true);
                        }

                        playRoomFloat.initCusActLayout();
                        playRoomFloat.initRoomWithId(auchorLogin.getAnchorCountry());
                    } else {
                        playRoomFloat.leaveRoom(false);
                    }
                    // Posted for any successful login; the second argument is 1 when
                    // getGameState() is non-zero and 0 otherwise.
                    EventBus.getDefault().post(new EventGameState(auchorLogin.getGameState(), auchorLogin.getGameState() != 0 ? 1 : 0));
                }else{
                    // A failed login shows the server's reason, marks the timeout failed and
                    // closes the activity.
                    ZhiboUIUtils.showShortToast(MyApplication.application,auchorLogin.getSzReason());
                    NetLoggerUtil.logMessage(auchorLogin.getSzReason());
                    netTimeout.fail();
                    finish();
                }
            }
        });


        InfoLocalUser user = AppKernelManager.currentUser;
        // cid and sqid are parsed from config strings with Integer.valueOf, which throws
        // NumberFormatException for non-numeric values.
        int cid = Integer.valueOf(UtilManager.getInstance().getConfig(getApplicationContext()).getCid());
        int sqid = Integer.valueOf(UtilManager.getInstance().getConfig(getApplicationContext()).getValue(ZhiboContext.SQID));
        LogicCenter.getInstance().requestRoom(
                InternationalProxyService.isProxyActive(),
                roomPassword,//私密房间密码
                cid,//主播CID
                sqid,//主播SQID
                user.getAiUserId(),//主播user_id
                user.getApszNickName(),//主播昵称
                user.getAusPhotoNumber(),//主播photo
                title,//房间标题
                user.getMacCity(),//地区
                user.getToken(),
                LogicCenter.getInstance().getRoomType(LogicCenter.getInstance().isAudioRoom()),
                0,
                "",
                0,
                mChkVipRoom.isChecked() ? 1: 0,//是否是VIP房间
                new LogicCenter.ILoginResult() {
                    @Override
                    public void onError(int buType, Object errorCode) {
                        // errorCode is an Object[] holding an Integer code at index 0 and a
                        // message at index 1; code 1000 swaps the message for the load-failed
                        // text, so [1000, "x"] shows the connect-failed text followed by " : " and
                        // the load-failed text.
                        Object[] error = (Object[])errorCode;
                        String msg = (String)error[1];
                        if(((Integer)error[0]).intValue() == 1000)
                        {
                            msg = getString(R.string.load_room_failed);
                        }
                        msg = getString(R.string.sevices_connect_failed) + " : " + msg;
                        NetLoggerUtil.logMessage(msg);
                        ZhiboUIUtils.showShortToast(MyApplication.application,msg);
                        progressDialog.dismiss();
                        netTimeout.fail();
                    }
                    @Override
                    public void onSuccess(int buType) {
                        //成功什么都不用做
                    }
                }
        );

        LogicCenter.getInstance().getCallbackManager().addListener250(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object rtnData) {
                reconnectRoom();
            }
        });

        // The payload is unboxed to an int and compared with the current room id, so notices about
        // other rooms are ignored.
        LogicCenter.getInstance().getCallbackManager().addListener202(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object rtnData) {
                int buType = (int)rtnData;
                if(buType ==  LogicCenter.getInstance().getRoomId())
                {
                    roomHandler.scheduleReconnect();
                }
            }
        });


        // Audio rooms release the audio connect logic. A video room that is already streaming is
        // torn down, rebuilt through setupMicOrStream, its player cleared and the stream resumed;
        // it then publishes to the new URL unless an anchor connection is carrying the video.
        manager.addListener5649(new JNICallBackManager.IJNIListner() { //监听接到视频rtmp地址
            @Override
            public void onCallback(boolean success, Object rtnData) {
                CrsVideoPushUrl crsVideoPushUrl = (CrsVideoPushUrl)rtnData;

                final String strUrl = crsVideoPushUrl.getUrl();

                if(isAudio)
                {
                    onStopAudioLogic();
                }else {
                    if (publisher.isStreaming()) {
                        publisher.pauseStream();
                        publisher.stopPublish();
                        publisher.releaseStreamer();
                        setupMicOrStream();
                        playRoomFloat.clearPlayer();//清除播放器
                        publisher.resumeStream();
                    }
                }

                if(!isAudio && (anchorConnectLogic == null || !anchorConnectLogic.isConnected())) {
                    publisher.parseHost(strUrl);
                    publisher.startPublish(strUrl);
                }
            }
        });
    }

    /**
     * The big-gift player is bound to the fl_biggift frame; setStartLayoutVisible, onResume,
     * onPause and getCocosWrap use it later.
     */
    private void initBigGiftManager() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_biggift);
        bigGiftManager = new BigGiftPlayManager(this,frameLayout);
        bigGiftManager.initCocosPlayer(true);
    }

    /**
     * 选择背景图片
     *
     * @param event EventAudioBackground 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioSelectBg(EventAudioBackground event) {
        if(event.isEnabled()) {
            return;
        }

        if(!event.isPre()) {
            defaultBgEvent = event;
        } else {
            if (event.getPreType() == EventAudioBackground.PRE_TYPE_CANCEL) {
                event = defaultBgEvent;
                if(mediaBgEvent != null && event.getType() == mediaBgEvent.getType()
                        && event.getTitle().compareTo(mediaBgEvent.getTitle()) == 0) {
                    return;
                }
            } else {
                mediaBgEvent = event;
                if(defaultBgEvent != null && event.getType() == defaultBgEvent.getType()
                        && event.getTitle().compareTo(defaultBgEvent.getTitle()) == 0) {
                    return;
                }
            }
        }

        // Type 1 shows an image URI, type 2 plays the title as a looping muted video, and any
        // other type restores the default audio background resource.
        if(event.getType() == 1) {
            SimpleDraweeView bgView = (SimpleDraweeView) findViewById(R.id.iv_audio_bg);
            bgView.setImageURI(Uri.parse(event.getTitle()));
            stopAudioBgPlayer();
            audioBgPlayer.setVisibility(View.GONE);
        } else if(event.getType() == 2){
            try {
                stopAudioBgPlayer();
                audioBgPlayer.setVisibility(View.VISIBLE);
                audioBgPlayer.setDataSource(event.getTitle());
                // Preparation is asynchronous; playback starts only in the prepared listener,
                // which also reapplies the scaling mode.
                audioBgPlayer.prepareAsync();
                audioBgPlayer.setVideoScalingMode(2);
                audioBgPlayer.setLooping(true);
                audioBgPlayer.setPlayerMute(1);
                audioBgPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer iMediaPlayer) {
                        if(audioBgPlayer != null) {
                            audioBgPlayer.setVideoScalingMode(2);
                            audioBgPlayer.start();
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            stopAudioBgPlayer();
            audioBgPlayer.setVisibility(View.GONE);
            SimpleDraweeView bgView = (SimpleDraweeView)findViewById(R.id.iv_audio_bg);
            bgView.setVisibility(View.VISIBLE);
            bgView.setImageURI(new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(R.mipmap.icon_audio_bg)).build());
        }
    }

    /**
     * Stop and reset run inside a catch-all so the call works whether or not the player was ever
     * started.
     */
    private void stopAudioBgPlayer() {
        try{
            audioBgPlayer.stop();
            audioBgPlayer.reset();
        }catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAudioMuteRS(EventAudioMuteRS event) {
        if(event == null)
            return;
        if(micControl != null) {
            micControl.onMuteResult(event);
        }

        AudioMicUserList.getInstance().updateMuteState(event.userId,event.operatorId,event.isMute());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAudioConNotify(EventAudioConNotify event) {
        if(event == null)
            return;

        if(event.getNotifyType() == 3) {
            if(event.connected) {
                publisher.pauseStream();
                publisher.stopPublish();
                publisher.releaseStreamer();
                publisher.getContainer().setVisibility(View.INVISIBLE);
                if(event.getMicType() == 4) {
                    getmPlayRoom().setAudioListVisible(true);
                    getmPlayRoom().setConMicVisible(true);
                } else {
                    getmPlayRoom().setAudioListVisible(false);
                    getmPlayRoom().setConMicVisible(false);
                }
            } else {
                updateMediaViews(false);
                publisher.startPublish(event.getPushUrl());
                publisher.setCameraPreview(true);
                if(event.getMicType() == 4) {
                    getmPlayRoom().setAudioListVisible(false);
                    getmPlayRoom().setConMicVisible(false);
                }
                userMicDialog = null;
            }
        } else {
            if(micControl != null) {
                micControl.onConNotify(event);
            }
            if(getmPlayRoom() != null) {
                getmPlayRoom().onAudioConNotify(event);
            }
            AudioMicUserList.getInstance().clear();
        }
    }

    /**
     * 主播上麦
     *
     * @param event EventAudioMicInfo
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAudioConMicInfo(EventAudioConMicInfo event) {
        if(event == null)
            return;

        if(audioConnectLogic == null && !TextUtils.isEmpty(event.getMessage())) {
            audioConnectLogic = new AudioConnectLogic(PlayRoomActivity.this, event.getMessage(),true);
        }

        if(micControl != null) {
            ZhuboInfo.AnchorInfo anchorInfo = new ZhuboInfo.AnchorInfo();
            anchorInfo.id = AppKernelManager.currentUser.getAiUserId();
            anchorInfo.name = AppKernelManager.currentUser.getApszNickName();
            anchorInfo.phid = AppKernelManager.currentUser.getAusPhotoNumber();
            micControl.onConMicInfo(event, anchorInfo);
        }


        List<AudioConMicInfo.AudioMicInfo> list = event.getMicInfos();

        AudioMicUserList.getInstance().clear();
        if(list != null) {
            for(AudioConMicInfo.AudioMicInfo micInfo : list) {
                AudioMicUserList.getInstance().updateUser(micInfo.getUserInfo().getUid(),micInfo.getOpUser(),micInfo.isbCloseMic(),false,
                        micInfo.index, micInfo.getUserInfo().getNickName(), micInfo.getUserInfo().getPhoto());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSysnote(CrsSuperDanmuBroadcast event) {
        if(event == null)
        {
            return;
        }
        getmPlayRoom().getDanmuContent().addBroadcast(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectStiker(StikerInfo.StikerBean bean)
    {
        ShangTangWrap.getInstance(this).getBaseDisplay().addSticker(bean.getLocalSavePath(this));
    }

    /**
     * 排麦通知
     *
     * @param event EventSortMicNotify
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventAudioMuteRS(EventSortMicNotify event) {
        if(event == null) {
            return;
        }

        UserLiveInRoom userInfo = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(LogicCenter.getInstance().getAnchorUserId());
        CrsSuperDanmuBroadcast event2 = new CrsSuperDanmuBroadcast();
        event2.setAid(LogicCenter.getInstance().getAnchorUserId());
        event2.setAname(userNick);
        event2.setDistype(CrsSuperDanmuBroadcast.TYPE_ROOMDAMU);
        event2.setFhl1(1);
        event2.setFhl2(0);
        event2.setFid(event.getUserId());
        event2.setFname(userNick);
        event2.setFpl1(userInfo.getUserBaseLevel());
        event2.setFpl2(userInfo.getUserLevel());
        event2.setFpnum(event.getPhoto());
        event2.setGcontent(event.getNickName()+ getString(R.string.want_talk_to_you));
        getmPlayRoom().getDanmuContent().addBroadcast(event2);
    }

    /**
     * 观众上麦
     *
     * @param event EventUserOnMicNotify
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserOnMicNotify(EventUserOnMicNotify event) {
        if(event == null)
            return;
        if(micControl != null) {
            micControl.onUserOnMic(event);
        }

        // A user who joins the mic is recorded with operator 0 and as not muted.
        AudioMicUserList.getInstance().updateUser(event.getUserId(),0L,false,false,
                event.getIndex(),event.getNickName(),event.getPhoto());
    }

    /**
     * 观众下麦
     *
     * @param event EventUserOffMicNotify
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserOffMicNotify(EventUserOffMicNotify event) {
        if(event == null)
            return;
        if(micControl != null) {
            micControl.onUserOffMic(event);
        }

        // Removes the user from the shared mic list even when micControl is absent.
        AudioMicUserList.getInstance().releaseUser(event.getUserId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAnchorOperatorRS(EventAnchroOperatorRS event) {
        // This handler and the two below only forward to micControl, so they have an effect only
        // in audio rooms.
        if(event == null)
            return;
        if(micControl != null) {
            micControl.onAnchorOperator(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAudioVolume(EventAudioVolume event) {
        if(event == null)
            return;
        if(micControl != null) {
            micControl.onAudioVolume(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPropexpNotify(EventPropexpNotify event) {
        if(event == null)
            return;
        if(micControl != null) {
            micControl.onPropExpNotify(event);
        }
    }

    private Animation leftOutAnim;
    private Animation leftInAnim;
    private Animation upInAnim;
    private Animation upOutAnim;

    @Override
    protected void onResume() {
        super.onResume();
        // After a share screen returns, the pending room start continues through the handler's
        // speak check.
        if(pendingShare) {
            pendingShare = false;
            roomHandler.scheduleSpeakCheck();
        }

        bigGiftManager.onResume();
        if(!isAudio) {
            publisher.resumeStream();
        }
        // Sends the resume chat message, which goes out only if onPause sent a pause earlier.
        sendPauseOrResume(true);
        SGameLogicWrap.getInstance().onAppForeground();
        playRoomFloat.resumeDanmu();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTalk(TalkEvent event) {
        if(event == null)
        {
            return;
        }
        // Forwards the chat target and content to PlayRoomFloat.
        playRoomFloat.sendChatMessage(event.getTarget(),event.getContent());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserStopConMic(EventUserStopConMic event) {
        if(event == null)
            return;
        // The sticky copy is removed so a later registration does not receive this stop again.
        EventBus.getDefault().removeStickyEvent(event);// 去掉粘性
        if(micControl != null) {
            micControl.onUserStopConMic(event);
        }

        AudioMicUserList.getInstance().releaseUser(event.getUserId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAbroadRecharge(EventAbroadRecharge event) {
        if(event == null) {
            return;
        }
        // Opens the payment screen with the recharge info and the current room id.
        AbroadRechargeActivity.startPayActivity(this, event.getRechargeInfo(), LogicCenter.getInstance().getRoomId());
    }

    public void onStartUserConnect(boolean isShortcut) {
        // The dialog instance is reused until onEventAudioConNotify drops it after a disconnect.
        if(userMicDialog == null) {
            userMicDialog = new MultiUserMicAnchorSettingDialog();
        }
        userMicDialog.showDialog(getSupportFragmentManager(), isShortcut);
    }


    @Override
    public void onEnterAnimationComplete() {
        Log.i("paly","onEnterAnimationComplete");
        super.onEnterAnimationComplete();
    }

    private void initVars() {
        // The time row sits below the status bar: 55dp on notch screens, else 50dp; with a 72px
        // status bar at density 3 that is 72 + 165 = 237px versus 72 + 150 = 222px.
        LinearLayout talneviaTime = (LinearLayout)findViewById(R.id.ll_fengbotime);
        RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams)talneviaTime.getLayoutParams();
        if (AppUtils.isNotchScreen(this)) {
            laParams.topMargin = AppUtils.getStatusBarHeight(this) + ZhiboContext.dip2px(this,55);
        } else {
            laParams.topMargin = AppUtils.getStatusBarHeight(this) + ZhiboContext.dip2px(this,50);
        }
        talneviaTime.setLayoutParams(laParams);
        bgImageView = (ImageView) findViewById(R.id.iv_zhibo_main);
        audioBgView = (SimpleDraweeView) findViewById(R.id.iv_audio_bg);
        audioBgPlayer = (KSYTextureView)findViewById(R.id.ijk_audio_bg);
        // The start panel comes from a ViewStub, and a ViewStub can be inflated only once, so this
        // runs once per activity.
        showStartLayout = (RelativeLayout)((ViewStub)findViewById(R.id.rl_show_start)).inflate();
        showStartLayout.setVisibility(View.VISIBLE);
        RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.rl_header);
        RelativeLayout.LayoutParams flParams = (RelativeLayout.LayoutParams)relativeLayout.getLayoutParams();
        flParams.topMargin = AppUtils.getStatusBarHeight(this);
        relativeLayout.setLayoutParams(flParams);

        locationView = (TextView) findViewById(R.id.tv_location_info);
        String locationTxt = AppKernelManager.currentUser.getMacCity();
        // A null city becomes an empty string and every "市" character is removed before display.
        locationTxt = (locationTxt==null? "" : locationTxt).replace("市","");

        locationView.setText(locationTxt);

        findViewById(R.id.iv_close).setOnClickListener(this);
        SimpleDraweeView view = (SimpleDraweeView)findViewById(R.id.simple_user_img);
        userAvatarView = view;
        if(view!= null)
            view.setImageURI(BitmapUtil.getSmallImageUrl(AppKernelManager.currentUser.getAiUserId(), AppKernelManager.currentUser.getAusPhotoNumber()));

        titleEdit = (EditText)findViewById(R.id.et_showtitle);
        // On gaining focus the hint is saved in the view's tag and cleared; on losing focus with
        // empty text it is restored from that tag.
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText)v;
                if(!hasFocus && TextUtils.isEmpty(editText.getText().toString())) {
                    editText.setHint(editText.getTag().toString());
                } else {
                    editText.setTag(editText.getHint().toString());
                    editText.setHint("");
                }
            }
        });

        int[] shareViewList = {R.id.iv_share_circle,R.id.iv_share_webchat,R.id.iv_share_weibo};
        int[] shareLabels = {R.id.act_show_create_circle,R.id.act_show_create_wechat,R.id.act_show_create_weibo};
        this.shareViewIds = shareViewList;
        this.shareLabelIds = shareLabels;
        // Each share icon gets this activity as click listener and its matching label is made
        // visible.
        for(int i = 0; i < shareViewIds.length; i++) {
            findViewById(shareViewIds[i]).setOnClickListener(this);
            findViewById(shareLabelIds[i]).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.bt_start).setOnClickListener(this);

        View alphaView = findViewById(R.id.iv_beauty);
        View switchView = findViewById(R.id.iv_camera);
        // Audio rooms have no camera, so the beauty and camera buttons are hidden there.
        if(isAudio) {
            alphaView.setVisibility(View.GONE);
            switchView.setVisibility(View.GONE);
        } else {
            alphaView.setOnClickListener(this);
            switchView.setOnClickListener(this);
        }

        mChkVipRoom = (CheckBox) findViewById(R.id.chk_vip_room);

        findViewById(R.id.iv_room_lock).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_share_weibo:
            case R.id.iv_share_facebook:
            case R.id.iv_share_twitter:
            case R.id.iv_share_webchat:
            case R.id.iv_share_circle:
                toggleShareButton(id);
                break;
            case R.id.iv_room_lock:
                showRoomPwdDialog();
                break;
            case R.id.bt_start:
                if(progressDialog == null) {
                    progressDialog = new LiveProgressDialog(this, "");
                }

                progressDialog.show();
                if(!openShareDialog()) {
                    roomHandler.scheduleSpeakCheck();
                }
                break;
            case R.id.iv_beauty:
                switchFilter();
                break;
            case R.id.iv_camera:
                publisher.toggleCamera();
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.chk_vip_room:
                new ManagerRoomDialog(this).show();
                break;
        }
    }

    // 切换所点分享按钮的选中状态，其余按钮取消选中
    private void toggleShareButton(int id) {
        // At most one share icon is selected after each click: clicking a selected icon deselects
        // it, and an id not in shareViewIds deselects all.
        for(int i = 0; i < shareViewIds.length; i++) {
            int viewId = shareViewIds[i];
            if(viewId == id) {
                ImageView view = (ImageView) findViewById(viewId);
                boolean selected = !view.isSelected();
                view.setSelected(selected);
                findViewById(shareLabelIds[i]).setSelected(selected);
            } else {
                findViewById(viewId).setSelected(false);
                findViewById(shareLabelIds[i]).setSelected(false);
            }
        }
    }

    private void showBeautyFragment()
    {
        BeautyFragment fm = new BeautyFragment();
        fm.setInfoCallBack(new BeautyInfoCallBack() {
            @Override
            public BaseDisplayI getDisplay() {
                return ShangTangWrap.getInstance(PlayRoomActivity.this).getBaseDisplay();
            }

            @Override
            public void onBeautyTypeChanged(AnchorBeautyType beautyType) {
            }
        });
        fm.showIfNotShowing(getSupportFragmentManager());
    }

    /**
     * During an anchor connection the result comes from the connect-mic logic; otherwise the flash
     * is toggled and the torch state returned.
     */
    public boolean switchLight() {
        if(anchorConnectLogic != null && anchorConnectLogic.isConnected()) {
            return anchorConnectLogic.toggleLight();
        }

        publisher.toggleFlash();
        return publisher.isTorchOn();
    }

    /**
     * The beauty fragment is used with the new filter or during an anchor connection, returning
     * true; otherwise the publisher's built-in beauty toggles and its new state is returned.
     */
    public boolean switchFilter() {
        if(mIsNewFilter)
        {
            showBeautyFragment();
            return true;
        }
        if(anchorConnectLogic != null && anchorConnectLogic.isConnected()) {
            showBeautyFragment();
            return true;
        }

        publisher.toggleBeauty();
        return publisher.isBeauty();
    }

    public boolean swichtVolumn() {
        // Audio rooms need audioConnectLogic, which is created in the login callback or
        // onEventAudioConMicInfo; video rooms use the connect-mic logic during a connection, else
        // the publisher.
        if(isAudio) {
            return audioConnectLogic.toggleMute();
        } else {
            if(anchorConnectLogic != null && anchorConnectLogic.isConnected()) {
                return anchorConnectLogic.syncMuteState();
            }

            getPublisher().toggleMute();
            return getPublisher().isAudioOn();
        }
    }

    /**
     * Both paths pass the new mirror state to the ShangTang display so the rendered effects mirror
     * with the video.
     */
    public boolean swichMirror() {
        if(anchorConnectLogic != null && anchorConnectLogic.isConnected()){
            boolean isEnable = anchorConnectLogic.switchMirror();
            ShangTangWrap.getInstance(PlayRoomActivity.this).getBaseDisplay().setUserISNeedMirror(isEnable);
            return isEnable;
        }

        boolean isEnable = !publisher.isMirror();
        publisher.setMirror(isEnable);
        ShangTangWrap.getInstance(PlayRoomActivity.this).getBaseDisplay().setUserISNeedMirror(isEnable);
        return isEnable;
    }

    public void switchCamera() {
        // During an anchor connection the connect-mic video is reset instead of switching the
        // publisher's camera.
        if(anchorConnectLogic != null && anchorConnectLogic.isConnected()){
            anchorConnectLogic.resetVideo();
            return;
        }

        publisher.toggleCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bigGiftManager.onPause();
        if(!isAudio) {
            publisher.pauseStream();
        }
        playRoomFloat.pauseDanmu();
        SGameLogicWrap.getInstance().onAppBackground();
        if(finishing) {
            try{
                if(anchorConnectLogic != null) {
                    anchorConnectLogic.release();
                }

                getmPlayRoom().releaseResources();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            bigGiftManager.release();
            if(isShowSGame()){
                switchSmallGame(false);
            }
            if(!isAudio) {
                publisher.stopPublish();
                publisher.releaseStreamer();
            }
        } else {
            sendPauseOrResume(false);
        }
    }

    /**
     * Returns true when a share screen was launched, in which case the caller waits for onResume
     * to continue the room start; with nothing selected, selectShare stays -1, no case matches and
     * false is returned.
     */
    private boolean openShareDialog(){
        int selectShare = -1;
        for(int i = 0; i < shareViewIds.length; i++) {
            if(findViewById(shareViewIds[i]).isSelected()) {
                selectShare = shareViewIds[i];
                pendingShare = true;
                break;
            }
        }
        // The first decode with inJustDecodeBounds only reads the icon's size without allocating
        // pixels.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher, opt);
        int imgWidth  = 200;
        int imgHeight = 200;
        int inSampleSize = 1;
        opt.inJustDecodeBounds = false;
        int width = opt.outHeight;
        int height = opt.outWidth;
        // The sample size is the larger rounded ratio to 200px: a 512×512 icon gives 512/200 =
        // 2.56, rounded to 3, which BitmapFactory may round down to a power of two.
        if (width > imgWidth || height > imgHeight) {
            int widthRatio = Math.round((float) width / (float) imgWidth);
            int heightRatio = Math.round((float) height / (float) imgHeight);
            inSampleSize = widthRatio > heightRatio ? widthRatio : heightRatio;
        }
        opt.inSampleSize = inSampleSize;
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher, opt);
        ShareDialog shareDialog = new ShareDialog(this, R.style.TransDialog, true,
                AppKernelManager.currentUser.getApszNickName(),
                BitmapUtil.getSmallImageUrl(AppKernelManager.currentUser.getAiUserId(),
                        AppKernelManager.currentUser.getAusPhotoNumber()),
                userNick,
                AppUtils.getAppName(this),
                bitmap);

        long userId = AppKernelManager.currentUser.getAiUserId();
        String idStr = UtilManager.getInstance().getConfig(this).getCid();
        String url = ShareDialog.buildShareUrl(userId, false, idStr);

        // Each target gets the share URL with its own loginType parameter, and pendingShare takes
        // the share call's result.
        switch (selectShare) {
            case R.id.iv_share_circle:
                pendingShare = shareDialog.shareToWeixinMoments(this, url + "&loginType=weixin");
                break;
            case R.id.iv_share_webchat:
                pendingShare = shareDialog.shareToWeixin(this, url + "&loginType=weixin",userId);
                break;
            case R.id.iv_share_weibo:
                pendingShare = shareDialog.shareToWeibo(this, url + "&loginType=weibo");
                break;
            case R.id.iv_share_twitter:
                pendingShare = shareDialog.shareToTwitter(this, url + "&loginType=twitter");
                break;
        }
        return pendingShare;
    }
    @Override
    protected void onDestroy() {
        // Dialogs, the game, audio logic and room state are released and the room is exited before
        // unregistering from EventBus; the shared mic list is cleared so the next room starts
        // empty.
        super.onDestroy();
        CustomDialogUtil.dismissAll();
        SGameLogicWrap.getInstance().detach();
        onStopAudioLogic();
        getmPlayRoom().releaseRoom();
        UserLikeInfo.getInst().clear();
        LogicCenter.getInstance().exitRoom();
        EventBus.getDefault().unregister(this);
        if(micControl != null) {
            micControl.unregister();
            micControl = null;
        }

        AudioMicUserList.getInstance().clear();
    }

    /**
     * Releases the audio connect logic but keeps the reference, so later calls release it again.
     */
    public void onStopAudioLogic() {
        if(audioConnectLogic != null) {
            audioConnectLogic.release();
        }
    }

    /**
     * 切换SGame
     *
     * @param isEnableGame 开关或切换游戏
     */
    public void switchSmallGame(boolean isEnableGame) {
        // The user, room and token are pushed to SGameLogicWrap only on the first call.
        if(!smallGameInited) {
            SGameLogicWrap.getInstance().updateUserInfo(AppKernelManager.currentUser.getAiUserId(),LogicCenter.getInstance().getRoomId(),
                    ZhiboContext.getMac1(), 1, AppKernelManager.currentUser.getToken(), AppKernelManager.currentUser.getAiUserId());
            smallGameInited = true;
        }
        // If a game is already showing and another is enabled, games are switched in place.
        // Otherwise the game is shown or hidden and, outside audio rooms, the video is resized.
        if (smallGameShowing && isEnableGame) {//正在游戏切换游戏
            SGameLogicWrap.getInstance().onAppForeground();
            SGameLogicWrap.getInstance().switchGame(smallGameId);
        } else {//显示游戏
            getmPlayRoom().updateSGameButton(isEnableGame,true);
            smallGameShowing = isEnableGame;
            if (isEnableGame) {
                SGameLogicWrap.getInstance().startGame(smallGameId);
            }else {//关闭游戏
                SGameLogicWrap.getInstance().stopGame(smallGameId);
            }
            // Only video rooms resize the camera container around the game.
            if(!isAudio) {
                changeVideoState(isEnableGame);
            }
        }
    }
    /*
    小游戏状态通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameClosed(EventGameState eventGameState){
        if(eventGameState.getKind() == EventGameState.STATE_CLOSE){
            switchSmallGame(false);
        } else if(eventGameState.getKind() == EventGameState.STATE_START) {
            if(smallGameShowing && smallGameId == eventGameState.getStateCode()) {
                return;
            }
            smallGameId = eventGameState.getStateCode();
            switchSmallGame(true);
        } else if(eventGameState.getKind() == EventGameState.STATE_SWICHT_SUC) {
            // 小游戏暂停状态
            SGameLogicWrap.getInstance().onAppBackground();
        }

        if(eventGameState.getKind() < 2)
        {
            if(eventGameState.getKind() == EventGameState.STATE_CLOSE && !isAudio) {
                publisher.setCameraPreview(true);
            }
            getmPlayRoom().setRoomPanelVisible(eventGameState.getKind() == EventGameState.STATE_START);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectState(ConnectState connectState) {
        if(!connectState.isConnected()) {
            reconnectRoom();
        }
    }

    public void registOnLiveShowLevelExpChangeNotify() {
        // Forwards each level or experience change to PlayRoomFloat.
        LogicCenter.getInstance().getCallbackManager().addListener(CrsLevelChangeNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object rtnData) {
                CrsLevelChangeNotify levelChangeNotify = (CrsLevelChangeNotify) rtnData;
                getmPlayRoom().onLevelChange(levelChangeNotify);
            }
        });
    }

    /**
     * Created in the login callback or onEventAudioConMicInfo and released in onStopAudioLogic.
     */
    private AudioConnectLogic audioConnectLogic;

    public AudioConnectLogic getAudioConnectLogic() {
        return audioConnectLogic;
    }

    /**
     * During an anchor connection, a toast warns if a user connect mic is already running,
     * otherwise the user-connect dialog opens. Without one, jump with pending applicants opens the
     * apply list, and anything else opens a dialog choosing anchor or user connect.
     */
    public void startVideoConnectMic(boolean jump) {
        if(anchorConnectLogic != null && anchorConnectLogic.isConnected()) {
            if(connectingMic) {
                ZhiboUIUtils.showShortToastRes(this, R.string.self_is_connecting_mic);
            } else {
                onStartUserConnect(jump);
            }
        } else {
            if(jump && ApplySortMicListManager.getInstance().getApplicants().size() != 0)
            {
                ApplySortMicListDialog dialog = new ApplySortMicListDialog();
                dialog.show(getSupportFragmentManager(), "ApplySortMicListDialog");
            }else
            {
                ConnectMicConfirmDialog dialog = new ConnectMicConfirmDialog();
                dialog.setListener(new ConnectMicConfirmDialog.IOnConnectMicListener() {
                    @Override
                    public void onConnectChosen(boolean isAnchor) {
                        if(isAnchor) {
                            onStartAnchorConnect();
                        } else {
                            onStartUserConnect(false);
                        }
                    }
                });

                dialog.show(getSupportFragmentManager(), "ConnectMicConfirmDialog");
            }
        }
    }

    public void onStartAnchorConnect() {
        // The same dialog instance is later dismissed or reopened by onEventAnchorConnect.
        if(anchorVideoDialog == null) {
            anchorVideoDialog = new MicAnchorVideoSettingDialog();
        }
        anchorVideoDialog.showSettingDialog(getSupportFragmentManager());
    }

    /**
     * Created in the login callback when the anchor time-check switch is on, holding the activity
     * only through a WeakReference.
     */
    private LiveTimeCheckWrap liveTimeCheck;

}
