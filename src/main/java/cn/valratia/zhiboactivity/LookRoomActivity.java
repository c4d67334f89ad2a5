/*
 * Runs the viewer side of a live room: it plays one anchor's stream and keeps the chat overlay,
 * gift playback, mic seats and game mode in step with the room kernel. onCreate loads the anchor
 * from the intent or the saved state and builds the player wrapper, the float window and the
 * connect-mic logic. It then calls parseIntent, which arms an entry timeout and has startWatch
 * register kernel callbacks and ask LogicCenter to enter the room; LookLoginResult.onSuccess later
 * calls enterRoom. Every later anchor change goes through switchRoom and loginRoom. EventBus
 * handlers run on the main thread, and the finishing flag set in finish decides whether onPause
 * and onStop tear everything down.
 */
package cn.valratia.zhiboactivity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.activity.SplashScreenActivity;
import cn.valratia.activity.custom.MyApplication;
import cn.valratia.eventbus.AudienceSyncEvent;
import cn.valratia.game.GameManagerEx;
import cn.valratia.eventbus.CrsGameStateEnterEvent;
import cn.valratia.eventbus.EventConnectMic;
import cn.valratia.eventbus.EventShowSueperUtil;
import cn.valratia.eventbus.EventSwitchAnchor;
import cn.valratia.eventbus.GuestTipsEvent;
import cn.valratia.eventbus.LevelExpChangeNotifyEvent;
import cn.valratia.eventbus.MienSyncEvent;
import cn.valratia.eventbus.RoomUserLeaveEvent;
import cn.valratia.eventbus.TalkEvent;
import cn.valratia.main.homepage.tabcontent.AnchorListWrap;
import cn.valratia.main.homepage.tabcontent.data.AnchorFillter;
import cn.valratia.manager.BigGiftPlayManager;
import cn.valratia.sgame.SGameLogicWrap;
import cn.valratia.zhiboactivity.connectmic.BaseLookConnectMicLogic;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAudioConMicInfo;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAudioMuteRS;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventPropexpNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventStartAudioMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventStopAudioMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventUserOffMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventUserOnMicNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventUserStopConMic;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioBackground;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioVolume;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventVideoFirst;
import cn.valratia.zhiboactivity.connectmic.audiolib.logic.AudioConnectLogic;
import cn.valratia.zhiboactivity.connectmic.audiolib.logic.AudioConnectMicLookLogic;
import cn.valratia.zhiboactivity.connectmic.audiolib.logic.AudioMicUserList;
import cn.valratia.zhiboactivity.connectmic.videolib.EventVideoState;
import cn.valratia.zhiboactivity.connectmic.videolib.logic.ConnectMicLogic;
import cn.valratia.zhiboactivity.handler.HandlerLookRoom;
import cn.valratia.zhiboactivity.mediaoplayer.MediaPlayerWrap;
import cn.valratia.zhibofragment.BaseRoomFloatWnd;
import cn.valratia.zhibofragment.LookRoomFloatWnd;
import cn.valratia.zhiboservice.BroadcastReceiverMgr;
import cn.valratia.zhiboui.GiftNo1Util;
import cn.valratia.zhiboui.GiftOtherUtil;
import cn.valratia.zhiboui.GuestRegisterTipDialog;
import cn.valratia.zhiboui.RoomHuoDongDialog;
import cn.valratia.zhiboui.RoomPwdPopupwindow;
import cn.valratia.zhiboui.SuperUtilDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.gyf.immersionbar.ImmersionBar;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnono.magicfilter.widget.ShangTangWrap;
import com.brirovio.compatlibrary.weibo.IWeiboShareAPICompat;
import com.brirovio.sina.libcommon.bin.RoomInBin;
import com.brirovio.sina.libcommon.crs.CrsAgentRecharge;
import com.brirovio.sina.libcommon.crs.CrsLevelChangeNotify;
import com.brirovio.sina.libcommon.crs.CrsTime;
import com.brirovio.sina.libcommon.crs.audiomic.AudioConMicInfo;
import com.brirovio.sina.libcommon.crs.audiomic.UserLoginProxyRS;
import com.brirovio.sina.libcommon.crs.game.CrsGameState;
import com.brirovio.sina.libcommon.event.EventAbroadRecharge;
import com.brirovio.sina.libcommon.event.EventBindPhone;
import com.brirovio.sina.libcommon.event.EventClose;
import com.brirovio.sina.libcommon.event.EventLog;
import com.brirovio.sina.libcommon.event.EventShowBlanceDialog;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.internatianal.ConnectState;
import com.brirovio.sina.libcommon.internatianal.InternationalProxyService;
import com.brirovio.sina.libcommon.logic.AllocRoomBin;
import com.brirovio.sina.libcommon.logic.JNICallBackManager;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.shopping.Event.EventOpenShopping;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.ActivityManagerEx;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.ContextUtil;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.IllegalCheck;
import com.brirovio.sina.libcommon.utils.ImageDownload;
import com.brirovio.sina.libcommon.utils.MsgCheckUtil;
import com.brirovio.sina.libcommon.utils.NetLoggerUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilTimeout;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.widget.AnimationDrawablePlay;
import com.brirovio.sina.libcommon.widget.GiftDialog;
import com.brirovio.sina.libcommon.widget.PhoneBindDialog;
import com.brirovio.sina.libcommon.widget.RoomChongWebDialog;
import com.brirovio.sina.libcommon.zhiboentity.AnchorListInfo;
import com.brirovio.sina.libcommon.zhiboentity.MsgShieldInfo;
import com.brirovio.sina.libcommon.zhiboentity.OpAnchorInfo;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.UserLikeInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import norvitec.info.UserLiveInRoom;

import widget.media.IjkVideoView;
import widget.media.RoundConerVideoView;

/**
 * Holds one current anchor at a time. Most fields are per-room state that switchRoom and
 * resetRoomInfo reset on each anchor change, while finishing and active steer the lifecycle
 * callbacks.
 */
public class LookRoomActivity extends ZhiboBaseActivity {
    /**
     * current active state
     */
    boolean active;
    /**
     * is finishing the LookRoom Activity
     */
    private boolean finishing;
    /**
     * livestream manager wrapper
     */
    private MediaPlayerWrap mediaPlayerWrap;
    /**
     * connectmic manager
     */
    private BaseLookConnectMicLogic connectMicLogic;
    /**
     * all kinds of Handler
     */
    public HandlerLookRoom mhandler = null;
    /**
     * count of beauties
     */
    public String mCountMien = "";
    /**
     * count of audiences
     */
    public String mCountAudience = "";
    /**
     * VideoView
     */
    public RoundConerVideoView mVideoView = null;
    /**
     * room fragment
     */
    private BaseRoomFloatWnd floatWnd;
    /**
     * Points to the same LookRoomFloatWnd instance as floatWnd; both are set in onCreate. This
     * typed reference is used where calls need LookRoomFloatWnd-only methods such as
     * setMicLayoutVisible or setAgentSale.
     */
    private LookRoomFloatWnd roomFloatWnd;

    /**
     * Created empty in onCreate and only handed out through getChatData, so other components fill
     * and read it.
     */
    public LinkedList<InfoMsg> mChatData;
    //主播信息
    private ZhuboInfo.AnchorInfo currentAnchor;
    /**
     * scroll switch anchor
     */
    private ZhuboInfo.AnchorInfo[] scrollAnchors;
    /**
     * Index chosen as down ? 0 : 1 in markScrollImageLoaded. The next anchor (scrollAnchors[1],
     * loaded with down=true) sets flag 0, and the previous anchor (scrollAnchors[0], loaded with
     * down=false) sets flag 1.
     */
    private boolean[] scrollImageLoaded;
    /**
     * -1 means the current room was not reached by a scroll. onScrollEnd sets it to 0 or 1 as an
     * index into scrollAnchors, enterRoom puts it back to -1, and onEnterRoomFailed reads it to
     * decide whether to try the next anchor in the same direction.
     */
    private int currentScrollIndex;

    /**
     * enter room callback
     */
    private LogicCenter.ILoginResult loginResult;
    /**
     * Rebuilt from the target anchor before each loginRoom (in switchRoom, onNewIntent and
     * onActivityResult) and handed to LogicCenter.reconnectRoom; it stays null until the first of
     * these runs.
     */
    private AllocRoomBin.alloc_room_rs allocRoomRs = null;
    /**
     * a kind of OpAnchor Manager
     */
    private OpAnchorInfo anchorOpInfo;
    /**
     * Stays null until initBigGift runs, so every lifecycle use is null-checked.
     */
    private BigGiftPlayManager bigGiftManager;
    /**
     * holds bigGiftManager
     */
    private FrameLayout bigGiftContainer;
    private RelativeLayout rootLayout;
    /**
     * Created at the end of onCreate and released and nulled in finish; loadAnchorBmp uses it in
     * between.
     */
    private ImageDownload imageDownloader;
    /**
     * phone Boradcast
     */
    private BroadcastReceiverMgr phoneStateReceiver;

    /**
     * UI
     */
    private TextView userIdText;
    /**
     * Looked up lazily in setCrsTime on the first time update, not in initViews.
     */
    private TextView timeText;
    private LinearLayout talneviaTimeLayout;
    /**
     * 是否第一次登陆这个房间
     */
    private boolean firstLogin = true;
    /**
     * True only while the game state reports a single or double mobile-game live; it drives danmu
     * visibility and float mode.
     */
    private boolean gameLive;
    /**
     * roomEntered is true between a successful enterRoom and the next switchRoom, and the user
     * enter/leave callbacks ignore data while it is false. roomUnlocked starts as the inverse of
     * isRoomLocked, and enterRoom starts the video path itself only when roomUnlocked is still
     * false or the channel is special.
     */
    private boolean roomEntered, roomUnlocked;
    /**
     * Passed to LogicCenter.stopRoom in finish and then cleared; setKicked sets it.
     */
    private boolean kicked;
    private ViewStub zhuboLiveStub = null;
    private boolean gameStateReceived = false;
    /**
     * While true, handleNetworkError does nothing, so a deliberate leave does not trigger
     * reconnects or error toasts.
     */
    private boolean leavingRoom = false;
    private boolean followTip = false;

    private boolean portraitScreen = true;
    private String password = "";
    private GuestRegisterTipDialog guestTipDialog;
    /**
     * enterTimeout guards each room entry: started in parseIntent, switchRoom and reConnect,
     * marked succeeded by enterRoom and switchRoom, and failed by handleNetworkError and finish.
     * Its listener acts only when the id it receives equals enterTimeoutId.
     */
    private UtilTimeout enterTimeout;
    private int enterTimeoutId;
    /**
     * channel
     */
    private boolean isSpecialChannel;
    /**
     * PhoneBindDialog
     */
    private PhoneBindDialog phoneBindDialog;
    /**
     * Values stored in the "src" extra; onCreate reads it back into source, and only SRC_SPECEIAL
     * changes behaviour here, by switching the flag passed to AnchorListWrap.locateAnchor.
     */
    public static final int SRC_HOT = 0;
    public static final int SRC_CONCERNED = 1;
    public static final int SRC_NEW = 2;
    public static final int SRC_OTHER = 3;
    public static final int SRC_GAME = 4;
    public static final int SRC_GAMEEX = 6;
    public static final int SRC_OFFICIAL = 5;
    public static final int SRC_SPECEIAL = 7;//特殊频道用
    private int source;
    private SuperUtilDialog superUtilDialog;
    /**
     * Stored by onSwichtAnchor and passed to mediaPlayerWrap.animateReveal on each non-animated
     * switch. It is not cleared afterwards, so later non-animated switches receive the last event
     * stored.
     */
    private EventSwitchAnchor pendingSwitchEvent;
    /**
     * AudioMic manager
     */
    private AudioConnectLogic audioConnectLogic;
    /**
     * Set only once the looping background video has been prepared and started. onPause and
     * onResume use it to move that player between background and foreground.
     */
    private boolean audioBgVideoPlaying;
    private SimpleDraweeView audioBgView;
    private KSYTextureView audioBgPlayer;
    private AnimationDrawablePlay connectMicAnim;

    /**
     * Requires connectMicLogic to be non-null, since it is muted and unregistered before being
     * replaced. The replacement follows the same rule as onCreate: ConnectMicLogic for video
     * rooms, AudioConnectMicLookLogic for audio rooms. It is then attached to the decor view for
     * the new anchor.
     */
    private void switchConnectMicLogic(ZhuboInfo.AnchorInfo mCurAnchordata) {

        connectMicLogic.setMuted(true);
        connectMicLogic.unregister();
        connectMicLogic = null;


        if (!mCurAnchordata.isAudioRoom()) {
            connectMicLogic = new ConnectMicLogic();

        } else {
            connectMicLogic = new AudioConnectMicLookLogic();

        }
        connectMicLogic.showAnchorMenu(this, getWindow().getDecorView(), mCurAnchordata);

    }

    private void stopAudioBgPlayer() {

        // Acts only while playing. stop followed by reset returns the player to a state where
        // onAudioSelectBg can set a new data source on it.
        if (audioBgPlayer.isPlaying()) {
            audioBgPlayer.stop();
            audioBgPlayer.reset();
            audioBgPlayer.setVisibility(View.INVISIBLE);
        }
    }

    private void startConnectMicAnim() {
        ImageView view = (ImageView) findViewById(R.id.iv_connect_mic_anim);
        // The animation object is built once, bound to iv_connect_mic_anim with repeat on, and
        // restarted on later calls instead of being rebuilt; onPause releases it when finishing.
        if (connectMicAnim != null) {
            connectMicAnim.restart();
        } else {
            connectMicAnim = AnimationDrawablePlay.create().
                    bindImageView(view).playResource(R.drawable.gif_connect_mic_ani).setRepeat(true);
        }
    }

    /**
     * Grants entry to GuiZu rooms if the current user has a Liang identity, has the GUIZU_TYPE
     * identity, or has a highest manage level equal to SUPER_MANAGE, XUNGUAN or GUAN_LI_YUAN. It
     * reads AppKernelManager.currentUser, so it needs a logged-in user.
     */
    public static boolean enterGuiZuRoomEnable(Context context) {
        int manageLevel = GuizuUtil.getInstance(context).getMaxManageLevel(AppKernelManager.currentUser.getManage());
        boolean isLiang = GuizuUtil.getInstance(context).hasLiangIdentity(AppKernelManager.currentUser.getIdentity());
        boolean isLevel9 = GuizuUtil.getInstance(context).hasIdentity(AppKernelManager.currentUser.getIdentity(), GuizuUtil.GUIZU_TYPE);
        return isLiang || isLevel9 || manageLevel == GuizuUtil.SUPER_MANAGE || manageLevel == GuizuUtil.XUNGUAN || manageLevel == GuizuUtil.GUAN_LI_YUAN;
    }


    /**
     * Must run after currentAnchor is set, because it writes the anchor id and checks isAudioRoom.
     */
    private void initViews() {
        audioBgPlayer = (KSYTextureView) findViewById(R.id.ijk_audio_bg);
        zhuboLiveStub = (ViewStub) findViewById(R.id.zhubolikai);

        userIdText = (TextView) findViewById(R.id.tv_user_id);
        userIdText.setText("ID:" + currentAnchor.id);

        talneviaTimeLayout = (LinearLayout) findViewById(R.id.ll_fengbotime);
        RelativeLayout.LayoutParams leftMainParams = (RelativeLayout.LayoutParams) talneviaTimeLayout.getLayoutParams();
        // The time block sits below the status bar, 55dp lower on notch screens and 50dp lower
        // otherwise.
        if (AppUtils.isNotchScreen(this)) {
            leftMainParams.topMargin = AppUtils.getStatusBarHeight(this) + ZhiboContext.dip2px(this, 55);
        } else {
            leftMainParams.topMargin = AppUtils.getStatusBarHeight(this) + ZhiboContext.dip2px(this, 50);
        }
        talneviaTimeLayout.setLayoutParams(leftMainParams);
        bigGiftContainer = (FrameLayout) findViewById(R.id.fl_biggift);

        mVideoView = (RoundConerVideoView) findViewById(R.id.ijkv_main);
        audioBgView = (SimpleDraweeView) findViewById(R.id.iv_audio_bg);
        // An audio room shows the static background at once. The sticky EventConnectMic(true)
        // stays on the bus, so subscribers that register later still see that the room is audio.
        if (currentAnchor.isAudioRoom()) {
            audioBgView.setVisibility(View.VISIBLE);
            FrescoUtil.loadResource(R.mipmap.icon_audio_bg, audioBgView,false);
            EventBus.getDefault().postSticky(new EventConnectMic(true));
        }
    }

    /**
     * Derives the layout flags from the game state. Screen type 0 sets portGameLive, screen type 1
     * sets portraitScreen, and any other type leaves both false. gameLive is true only for single
     * or double mobile-game lives. Guest users also get the guest tip timer started.
     */
    private void handleGameStateEnter(CrsGameStateEnterEvent request) {
        if (request == null) {
            return;
        }
        if (SignInOut.getInstance().isGuestUser()) {
            mhandler.startGuestTipsTimer();
        }
        CrsGameState state = (CrsGameState) request.getGameState();
        gameStateReceived = true;
        portGameLive = state.getScreenType() == 0;
        gameLive = state.isSingleMobileGameLive() || state.isDoubleMobileGameLive();
        portraitScreen = state.getScreenType() == 1;
        // Danmu visibility is applied 2000 ms later through the room handler and reads gameLive at
        // run time, so a newer state that arrives before then wins.
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                floatWnd.setDanmuVisible(gameLive);
            }
        }, 2000l);

        floatWnd.getActLayout().setIsGameLive(gameLive);
        floatWnd.getActLayout().updateRightList();
        LookRoomFloatWnd.setFloatMode(gameLive);
        if (gameLive) {
            updateVidoeRotation();
            changeScreenOrientation(portraitScreen);
        } else {
            changeScreenOrientation(false);
        }
    }

    /**
     * Used when the kernel reports leaving a game with no state. It fixes portGameLive true,
     * gameLive false and portraitScreen false, so only the changeScreenOrientation(false) branch
     * below is taken.
     */
    private void handleDefaultGameState() {
        if (SignInOut.getInstance().isGuestUser()) {
            mhandler.startGuestTipsTimer();
        }
        gameStateReceived = true;
        portGameLive = true;
        gameLive = false;
        portraitScreen = false;
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                floatWnd.setDanmuVisible(gameLive);
            }
        }, 2000l);

        floatWnd.getActLayout().setIsGameLive(gameLive);
        floatWnd.getActLayout().updateRightList();
        LookRoomFloatWnd.setFloatMode(gameLive);
        if (gameLive) {
            updateVidoeRotation();
            changeScreenOrientation(portraitScreen);
        } else {
            changeScreenOrientation(false);
        }
    }

    /**
     * Besides setting the flag, each finished neighbour image download clears the float window's
     * recording state.
     */
    private void markScrollImageLoaded(boolean dowm) {
        scrollImageLoaded[dowm ? 0 : 1] = true;
        getLookFloat().setRecording(false);
    }

    /**
     * Passes verified=false, so a locked room prompts for its password before the activity starts.
     */
    public static void start(Context content, View contentView, ZhuboInfo.AnchorInfo info, int source) {
        start(content, contentView, info, source, false);
    }

    /**
     * Reached from LookLoginResult.onSuccess. The room-level flags are reset first, so user
     * enter/leave callbacks start being handled. The player is started here only on the first
     * unlock or on the special channel; other switches already started playback through
     * mediaPlayerWrap.switchAnchor.
     */
    private void enterRoom() {
        currentScrollIndex = -1;
        roomEntered = true;
        if (!roomUnlocked || isSpecialChannel) {
            roomUnlocked = true;
            mVideoView.setVideoPath(currentAnchor.getUrl(), currentAnchor.id, currentAnchor.phid, String.format(getResources().getString(R.string.anchor_enter), currentAnchor.name));
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.start();
        }
        // If the entry timeout had already ended, succeed() returns false and the late success
        // closes the activity instead of showing a stale room.
        if (!enterTimeout.succeed()) {
            finish();
        }
        mhandler.setRetryCount(0);
        floatWnd.onRoomClosed();
        SGameLogicWrap.getInstance().updateUserInfo(AppKernelManager.currentUser.getAiUserId(), currentAnchor.roomid, ZhiboContext.getMac1(), 0, AppKernelManager.currentUser.getToken(), currentAnchor.id);
    }

    /**
     * After a successful entry, a disconnect schedules a reconnect. Before entry succeeds, it
     * fails the timeout and shows a network error toast and log instead.
     */
    private void handleNetworkError() {
        if (leavingRoom) {
            return;
        }
        if (enterTimeout.succeed()) {
            mhandler.scheduleReconnect();
        } else {
            enterTimeout.fail();
            NetLoggerUtil.logMessage(getResources().getString(R.string.net_error));
            ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.net_error));
        }
    }

    private void registerAudioLoginCallback() {
        // Each call adds a listener for the proxy login response. The translate mode follows the
        // response's abroad flag, and only a result of 0 in an audio room creates
        // AudioConnectLogic, in audience role (false), from the returned common id.
        LogicCenter.getInstance().getCallbackManager().addListener(UserLoginProxyRS.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object res) {
                UserLoginProxyRS resData = (UserLoginProxyRS) res;
                if (roomFloatWnd != null) {
                    roomFloatWnd.setTranslateMode(resData.getInAbroadWL());
                }
                if (resData.getRes() == 0) {
                    if (currentAnchor.isAudioRoom()) {
                        audioConnectLogic = new AudioConnectLogic(LookRoomActivity.this, resData.getCommonId(), false);
                    }
                }
            }
        });
    }

    private void registerTimeCallback() {
        // Every kernel time message updates the room id, the shown ID and the formatted date
        // through setTimefromCRS.
        LogicCenter.getInstance().getCallbackManager().addListener(CrsTime.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object data) {
                CrsTime crsTime = (CrsTime) data;
                setTimefromCRS(crsTime);
            }
        });
    }

    private void registerRechargeCallback() {
        // Wraps the agent recharge fields into an AgentSale for the float window's recharge
        // dialog.
        LogicCenter.getInstance().getCallbackManager().addListener(CrsAgentRecharge.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object data) {
                CrsAgentRecharge crsAgentRecharge = (CrsAgentRecharge) data;
                RoomChongWebDialog.AgentSale agentSale = new RoomChongWebDialog.AgentSale(crsAgentRecharge.getAgentId(), crsAgentRecharge.getSign(), crsAgentRecharge.getTimestamp(), crsAgentRecharge.getAgentSwitch());
                roomFloatWnd.setAgentSale(agentSale);
            }
        });
    }

    private void registerPhoneStateReceiver() {
        // The receiver object is created once and reused. It listens for PHONE_STATE broadcasts at
        // the highest priority, and registration errors are only logged, so the room still opens.
        try {
            if (phoneStateReceiver == null) {
                phoneStateReceiver = new BroadcastReceiverMgr(true, this);
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PHONE_STATE");
            filter.setPriority(Integer.MAX_VALUE);
            registerReceiver(phoneStateReceiver, filter);
        } catch (IllegalArgumentException e) {
            UtilLog.d("LookRoomActivity", e.toString());
        } catch (Exception e) {
            UtilLog.d("LookRoomActivity", e.toString());
        }
    }

    /**
     * login the room
     */
    private void loginRoom() {
        // Area and channel come from config strings through Integer.valueOf, so a non-numeric
        // value throws NumberFormatException before any room call is made.
        int nArea = Integer.valueOf(UtilManager.getInstance().getConfig(getApplicationContext()).getArea());
        int nChannel = Integer.valueOf(UtilManager.getInstance().getConfig(getApplicationContext()).getValue(ZhiboContext.SQID));
        // A failure here is swallowed, so resetting the small-game state can never block the
        // relogin.
        try {
            roomFloatWnd.setSgameState(false, 0);
        } catch (Exception e) {
        }

        // The current room is left before reconnecting, and callbacks are turned back on because
        // switchRoom disabled them while the switch was under way.
        LogicCenter.getInstance().leaveRoom();
        LogicCenter.getInstance().getCallbackManager().setEnabled(true);
        LogicCenter.getInstance().reconnectRoom(InternationalProxyService.isProxyActive(), password, nArea, nChannel, allocRoomRs, true, false, loginResult);
        LogicCenter.getInstance().getJniAdapter().enable();
        // The float window is released and firstLogin is set again, so the next room messages are
        // treated as a fresh first login.
        floatWnd.release();
        setFirstLoginRoom(true);
    }

    /**
     * Despite its name, landScape means the small-window mode used while a small game is selected
     * (see switchSmallGame). Example with a 1080x1920 root: smallHeight = 1080*526/750 = 757 by
     * integer division. The video height becomes 1920 - 757 - dp2px(110), and the width keeps the
     * view's current aspect ratio. Otherwise the video fills the root with no rounding.
     */
    public void changeVideoState(boolean landScape) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        int width = rootLayout.getWidth();
        int height = rootLayout.getHeight();
        int smallHeight = width * 526 / 750;
        mediaPlayerWrap.setLoadingHidden(landScape);
        if (landScape) {
            layoutParams.height = height - smallHeight - ZhiboUIUtils.dp2px(this, 110);
            layoutParams.width = layoutParams.height * mVideoView.getWidth() / mVideoView.getHeight();
            layoutParams.rightMargin = ZhiboUIUtils.dp2px(this, 5);
            layoutParams.topMargin = ZhiboUIUtils.dp2px(this, 95);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            // In small-window mode the audio background fills the space behind the shrunken video.
            // When leaving that mode it is hidden again, but only for video rooms, since audio
            // rooms always show it.
            audioBgView.setVisibility(View.VISIBLE);
            FrescoUtil.loadResource(R.mipmap.icon_audio_bg, audioBgView,false);
            mVideoView.setRoundSize(8);
            mediaPlayerWrap.loadCover(currentAnchor, false);
        } else {
            if (!currentAnchor.isAudioRoom()) {
                audioBgView.setVisibility(View.INVISIBLE);
            }
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.height = height;
            layoutParams.width = width;
            mVideoView.setRoundSize(0);
            mediaPlayerWrap.loadCover(currentAnchor, true);
        }
        mVideoView.setLayoutParams(layoutParams);


    }

    public void changeScreenOrientation(boolean full) {

    }

    public void connnectMic(int nPosition) {
        // Guests get the first guest tip instead of a mic request.
        if (SignInOut.getInstance().isGuestUser()) {
            EventBus.getDefault().post(new GuestTipsEvent(GuestTipsEvent.ACTION_TIP_1));
            return;
        }

        UserLiveInRoom local = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(AppKernelManager.currentUser.getAiUserId());


        // Refuses a mic request from a user whose manage level is above GUAN_LI_YUAN, who is
        // hidden, and who is not SUPER_MANAGE; if the user is not in the room map, the check is
        // skipped.
        if ((local != null && local.getMiManageLevel() > GuizuUtil.GUAN_LI_YUAN) && !local.isShow() && local.getMiManageLevel() != GuizuUtil.SUPER_MANAGE) {

            ZhiboUIUtils.showShortToast(MyApplication.application, getString(R.string.user_is_hide_connect_mic_tip));

            return;
        }
        connectMicLogic.onMicStateChanged(nPosition);
    }

    public void deleteFromLocal(long id, boolean bAdd) {
        AnchorFillter.getInstance().addAnchorId(id, bAdd);
    }

    /**
     * finishing is set first so that the onPause and onStop calls that follow take their teardown
     * paths. Errors in the cleanup are swallowed so super.finish() still runs.
     */
    @Override
    public void finish() {
        try {
            finishing = true;
            if (connectMicLogic != null) {
                connectMicLogic.setMuted(true);
            }
            LogicCenter.getInstance().stopRoom(kicked);
            kicked = false;
            if (floatWnd != null) {
                floatWnd.dismiss();
            }
            if (enterTimeout != null) {
                enterTimeout.fail();
            }
            if (anchorOpInfo != null) {
                anchorOpInfo.release();
            }
            userListener = null;
            if (imageDownloader != null) {
                imageDownloader.release();
                imageDownloader = null;
            }
            AppKernelManager.currentUser.setmIsNeedYindao(false);
        } catch (Exception e) {
        }
        super.finish();
    }

    public LinkedList<InfoMsg> getChatData() {
        return mChatData;
    }

    public BigGiftPlayManager getCocosWrap() {
        return bigGiftManager;
    }


    /**
     * Valid only after setScrollUserInfo has created the array. Slot 1 holds
     * AnchorListWrap.nextAnchor() and may be null at the end of the list.
     */
    public ZhuboInfo.AnchorInfo getDownAnchor() {
        return scrollAnchors[1];
    }

    public RelativeLayout getImageView() {
        return mediaPlayerWrap.getRoot();
    }

    public BaseRoomFloatWnd getLookFloat() {
        return floatWnd;
    }

    public HandlerLookRoom getMhandler() {
        return mhandler;
    }

    public GuestRegisterTipDialog getRegisterTipDialog() {
        return guestTipDialog;
    }

    public RelativeLayout getRl_look_root() {
        return rootLayout;
    }

    /**
     * Slot 0 holds AnchorListWrap.prevAnchor(), set in setScrollUserInfo.
     */
    public ZhuboInfo.AnchorInfo getUpAnchor() {
        return scrollAnchors[0];
    }

    public View getVideoView() {
        return mVideoView;
    }

    public BaseLookConnectMicLogic getmConnectMicLogic() {
        return connectMicLogic;
    }

    private GameManagerEx gameManager;

    /** The users now in the room, as the room kernel lists them. */
    public ArrayList<UserLiveInRoom> getUserLiveInRooms() {
        // Builds a new list on each call from the kernel's user map values, casting each entry, so
        // callers can change the result without touching the map.
        ArrayList<UserLiveInRoom> users = new ArrayList<>();
        for (Object user : AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().values()) {
            users.add((UserLiveInRoom) user);
        }
        return users;
    }

    public GameManagerEx getGameManager() {
        // Created on first use and reused after that.
        if (gameManager == null) {
            gameManager = new GameManagerEx(this, null);
        }
        return gameManager;
    }

    public ZhuboInfo.AnchorInfo getmCurAnchordata() {
        return currentAnchor;
    }

    public IjkVideoView getmVideoView() {
        return mVideoView;
    }

    /**
     * Must be called before any gift can play. Until then the lifecycle methods skip
     * bigGiftManager, and getCocosWrap returns null.
     */
    public void initBigGift(GiftNo1Util no1Util, GiftOtherUtil otherUtil) {
        bigGiftManager = new BigGiftPlayManager(this, bigGiftContainer);
        bigGiftManager.setShowUtil(no1Util, otherUtil);
        bigGiftManager.initCocosPlayer(false);
    }

    public boolean isConnectMic() {
        if (connectMicLogic != null) {
            return connectMicLogic.isMicOn();
        }
        return false;
    }

    public boolean isEnterRoom() {
        return roomEntered;
    }

    public boolean isFirstLoginRoom() {
        return firstLogin;
    }

    public boolean isFollowTip() {
        return followTip;
    }

    /**
     * isPort game Stat
     */
    private boolean portGameLive = false;

    public boolean isIsPortGameLive() {
        return portGameLive;
    }

    public boolean isLandscapeOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Downloads the small cover for a neighbour anchor; a null anchor is ignored. The listener
     * holds the activity weakly, so a pending download does not keep a closed room alive.
     */
    public void loadAnchorBmp(ZhuboInfo.AnchorInfo anchor, boolean down) {
        if (anchor == null) {
            return;
        }
        imageDownloader.downloadImage(this, BitmapUtil.getSmallImageUrl(anchor.id, anchor.phid), new SelfImageLoad(new WeakReference<>(this), down));
    }

    public void logout() {

        // Logs out, clears and rebuilds the image loader, closes every activity and cancels
        // pending requests before going back to the splash screen. Nothing happens when there is
        // no current user.
        if (AppKernelManager.currentUser != null) {
            LogicCenter.getInstance().logout(this);
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().destroy();
            MyApplication.application.initImageLoader();
            ActivityManagerEx.finishAll();
            ZhiboContext.cancelAllRequest();
            startActivity(new Intent(this, SplashScreenActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Login results from the guest register dialog are forwarded first, so a guest who signs
        // in from the room is handled.
        if (guestTipDialog != null) {
            guestTipDialog.getLoginUtil().onActivityResult(this, requestCode, resultCode, intent);
        }
        // Request 102 with result 106 re-enters the current anchor's room through loginRoom;
        // without a current anchor it returns before the share result is forwarded.
        if (requestCode == 102 && resultCode == 106) {
            if (currentAnchor == null) {
                return;
            }
            allocRoomRs = new AllocRoomBin.alloc_room_rs(currentAnchor);
            loginRoom();
        }
        IWeiboShareAPICompat.getInstance().handleResultIntent(intent);
    }

    /**
     * 处理选择的背景
     *
     * @param background
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioSelectBg(EventAudioBackground background) {
        // Only disabled events are handled. Type 1 shows the image URL from getTitle and stops any
        // background video, type 2 plays getTitle as a muted looping video, and any other type
        // only clears the playing flag.
        if (background.isEnabled()) {

        } else {

            mediaPlayerWrap.hide();

            if (background.getType() == 1) {
                FrescoUtil.loadUrl(background.getTitle(),audioBgView);
                audioBgView.setVisibility(View.VISIBLE);
                stopAudioBgPlayer();
                audioBgPlayer.setVisibility(View.GONE);
                audioBgVideoPlaying = false;
            } else if (background.getType() == 2) {
                try {
                    stopAudioBgPlayer();
                    audioBgPlayer.setVisibility(View.VISIBLE);
                    audioBgPlayer.setDataSource(background.getTitle());
                    audioBgPlayer.prepareAsync();
                    audioBgPlayer.setVideoScalingMode(2);
                    audioBgPlayer.setLooping(true);
                    audioBgPlayer.setPlayerMute(1);
                    // The playing flag is set only here, once the stream is prepared, so pause and
                    // resume do not touch a player that never started.
                    audioBgPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(IMediaPlayer iMediaPlayer) {
                            if (audioBgPlayer != null) {
                                audioBgPlayer.setVideoScalingMode(2);
                                audioBgPlayer.start();
                                audioBgVideoPlaying = true;
                            }
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                audioBgVideoPlaying = false;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioUserOnMicNotify(EventUserOnMicNotify event) {
        // When the current user takes a seat, the audio logic switches to speaker role and
        // unmutes. The seat list records the user with op user 0 and mic open.
        if (event == null) {
            return;
        }
        if (audioConnectLogic != null) {
            if (event.getUserId() == AppKernelManager.currentUser.getAiUserId()) {
                audioConnectLogic.setClientRole(true);
                audioConnectLogic.setMuted(false);
            }
        }
        if (mediaPlayerWrap.getMicControl() != null) {
            mediaPlayerWrap.getMicControl().onUserOnMic(event);
        }
        AudioMicUserList.getInstance().updateUser(event.getUserId(), 0L, false, false, event.getIndex(), event.getNickName(), event.getPhoto());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectState(ConnectState connectState) {
        // Only disconnects are handled; reconnect or error handling depends on whether entry
        // already succeeded.
        if (!connectState.isConnected()) {
            handleNetworkError();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any setup, so sticky events posted earlier are delivered during
        // creation. onPause unregisters only when finishing.
        EventBus.getDefault().register(this);
        PowerManager powerManager = ((PowerManager) getSystemService(Context.POWER_SERVICE));
        int layout = R.layout.zhibo_lookroom_activity;

        {
            // Starts the activity as active, so the first onResume takes the first-show branch
            // instead of the return-from-background branch.
            currentScrollIndex = -1;

            active = true;
        }
        setContentView(layout);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).
                navigationBarColor(R.color.white).
                statusBarColor(R.color.transparent)
                .init();
        ContextUtil.attachActivity(this, MyApplication.application);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_look_root);
        LogicCenter.getInstance().getCallbackManager().attach(true);
        gameStateReceived = false;
        mhandler = new HandlerLookRoom(this);
        // A restore is recognised by the presence of "mCurAnchordata" in the saved state; then the
        // anchor, password and anchor list come from the bundle instead of the intent.
        if (savedInstanceState == null || savedInstanceState.getParcelable("mCurAnchordata") == null) {
            currentAnchor = (ZhuboInfo.AnchorInfo) getIntent().getParcelableExtra("roominfo");
        } else {
            currentAnchor = savedInstanceState.getParcelable("mCurAnchordata");
        }
        if (savedInstanceState == null || savedInstanceState.getParcelable("mCurAnchordata") == null) {
            password = getIntent().getStringExtra("pwd");
        } else {
            password = savedInstanceState.getString("pwd");
        }
        // A restored process needs its globals and login state rebuilt before any room call. A
        // fresh start rebuilds them only when no current user exists.
        if (savedInstanceState != null && savedInstanceState.getParcelable("mCurAnchordata") != null) {
            AnchorListInfo.getInstance().onRestoreInstanceState(savedInstanceState);
            MyApplication.application.reStoreGloble();
            LogicCenter.onLoggedIn(this);
        } else {
            // source is read only on a fresh start, so a restored activity keeps the default 0,
            // the same value as SRC_HOT.
            source = getIntent().getIntExtra("src", SRC_HOT);
            if (AppKernelManager.currentUser == null) {
                MyApplication.application.reStoreGloble();
                LogicCenter.onLoggedIn(this);
            }
        }
        LogicCenter.getInstance().setPendingAnchorInfo(currentAnchor);
        if (currentAnchor == null) {
            finish();
        }
        // Locked rooms start locked, so enterRoom starts the player only once the login with the
        // password succeeds.
        roomUnlocked = !currentAnchor.isRoomLocked();
        initViews();
        ShangTangWrap.getInstance(this);
        mediaPlayerWrap = new MediaPlayerWrap((RelativeLayout) findViewById(R.id.rl_loading), mVideoView, (RecyclerView) findViewById(R.id.audio_mic_ui));
        // The special channel is recognised by a fixed substring in the channel id; it makes
        // enterRoom always restart the video and switchRoom pass false to switchAnchor.
        isSpecialChannel = ChannelUtil.getChannelId(this).contains("25016");//特殊处理
        mediaPlayerWrap.bindAnchor(this, currentAnchor, mhandler, isSpecialChannel);
        mChatData = new LinkedList<InfoMsg>();
        roomFloatWnd = new LookRoomFloatWnd(this, currentAnchor);
        floatWnd = roomFloatWnd;
        // Held through a weak reference so the kernel's stored callback does not keep the activity
        // alive.
        loginResult = new LookLoginResult(new WeakReference<>(this));
        // Must come after floatWnd, mediaPlayerWrap and loginResult exist, because it starts the
        // timeout and enters the room at once.
        parseIntent(currentAnchor);
        registerTimeCallback();
        IllegalCheck.ensureWordFile();
        registerPhoneStateReceiver();
        if (!currentAnchor.isAudioRoom()) {
            connectMicLogic = new ConnectMicLogic();
        } else {
            connectMicLogic = new AudioConnectMicLookLogic();
        }
        connectMicLogic.showAnchorMenu(this, getWindow().getDecorView(), currentAnchor);
        AnchorListWrap.getInstance().rebuildList();
        // Puts the list cursor on this anchor, so prevAnchor and nextAnchor give its neighbours
        // for scrolling.
        AnchorListWrap.getInstance().locateAnchor(currentAnchor.id, source == SRC_SPECEIAL);
        registerAudioLoginCallback();
        registerRechargeCallback();
        imageDownloader = new ImageDownload();

    }


    @Override
    protected void onDestroy() {
        // Releases the connect-mic and audio logic, the player wrapper and the phone receiver. The
        // receiver may already be unregistered by onPause, so that error is ignored.
        if (connectMicLogic != null) {
            connectMicLogic.unregister();
            connectMicLogic = null;
        }
        if (audioConnectLogic != null) {
            audioConnectLogic.release();
            audioConnectLogic = null;
        }
        if (mediaPlayerWrap != null) {
            mediaPlayerWrap.release();
        }
        if (phoneStateReceiver != null) {
            try {
                unregisterReceiver(phoneStateReceiver);
            } catch (Exception e) {
            }
        }
        SGameLogicWrap.getInstance().detach();
        super.onDestroy();
    }

    public void onEnterRoomFailed(int result, String msg) {
        // A failure after a scroll moves on instead of closing. scrollAnchors were refreshed
        // around the failed anchor during its switchRoom, so slot currentScrollIndex is the next
        // anchor in the same direction. Only result 7 shows the message in that case.
        if (currentScrollIndex != -1) {
            ZhuboInfo.AnchorInfo anchor = scrollAnchors[currentScrollIndex];
            if (anchor != null) {
                if (result == 7) {
                    ZhiboUIUtils.showShortToast(MyApplication.application, msg);
                }
                AnchorListWrap.getInstance().moveCursor(currentScrollIndex == 0);
                switchRoom(anchor, true);
                return;
            }
        }
        // With no scroll target left, the float window and rank view are hidden and the activity
        // closes with the error message.
        floatWnd.dismiss();
        floatWnd.getRankView().setVisibility(View.GONE);
        ZhiboUIUtils.showShortToast(MyApplication.application, msg);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAbroadRecharge(EventAbroadRecharge ear) {
        if (ear == null) {
            return;
        }
        // Opens the payment screen with the event's data and the current room id.
        AbroadRechargeActivity.startPayActivity(this, ear.getData(), LogicCenter.getInstance().getRoomId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAudienceSync(AudienceSyncEvent audienceSyncEvent) {
        if (audienceSyncEvent == null) {
            return;
        }
        // Only stores the count; readers use mCountAudience directly.
        this.mCountAudience = audienceSyncEvent.getCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAudioConMicInfo(EventAudioConMicInfo micInfo) {
        if (micInfo == null) {
            return;
        }
        // The sticky event is removed unless the user's room manage level equals 240, so for that
        // level it stays sticky and is replayed to later subscribers.
        if (GuizuUtil.getInstance(this).getRoomManageLevel(AppKernelManager.currentUser.getAiUserId()) != 240) {
            EventBus.getDefault().removeStickyEvent(micInfo);
        }
        // Iterates getMicInfos() when present. If the current user holds a mic seat,
        // the audio logic is created or switched to a speaker role.
        if (micInfo.getMicInfos() != null) {
            for (AudioConMicInfo.AudioMicInfo audioMicInfo : micInfo.getMicInfos()) {
                if (audioMicInfo.getUserInfo().getUid() == AppKernelManager.currentUser.getAiUserId()) {
                    if (audioConnectLogic == null) {
                        audioConnectLogic = new AudioConnectLogic(LookRoomActivity.this, micInfo.getMessage(), true);
                    } else {
                        audioConnectLogic.setClientRole(true);
                    }
                }
            }
        }
        // The mic layout shows for five-seat rooms, and the mic control gets the full seat info.
        roomFloatWnd.setMicLayoutVisible(micInfo.isFivePeople());
        if (mediaPlayerWrap.getMicControl() != null) {
            mediaPlayerWrap.getMicControl().onConMicInfo(micInfo, currentAnchor);
        }

        List<AudioConMicInfo.AudioMicInfo> micInfos = micInfo.getMicInfos();
        // The seat list is cleared and rebuilt from this snapshot, so seats missing from the event
        // disappear. A null list leaves it empty.
        AudioMicUserList.getInstance().clear();
        if (micInfos != null) {
            for (AudioConMicInfo.AudioMicInfo audioMicInfo : micInfos) {
                AudioMicUserList.getInstance().updateUser(audioMicInfo.getUserInfo().getUid(), audioMicInfo.getOpUser(), audioMicInfo.isbCloseMic(), false, audioMicInfo.index, audioMicInfo.getUserInfo().getNickName(), audioMicInfo.getUserInfo().getPhoto());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAudioMuteRS(EventAudioMuteRS audioMuteRS) {
        if (audioMuteRS == null) {
            return;
        }
        //用户麦克风状态变化，如果是自己则微处理
        if (audioConnectLogic != null) {
            // toggleMute flips the current state instead of setting it from isMuted, so local
            // state follows only if each response is delivered once.
            if (audioMuteRS.getUserId() == AppKernelManager.currentUser.getAiUserId()) {
                audioConnectLogic.toggleMute();
            }
        }
        if (mediaPlayerWrap.getMicControl() != null) {
            mediaPlayerWrap.getMicControl().onMuteResult(audioMuteRS);
        }
        AudioMicUserList.getInstance().updateMuteState(audioMuteRS.userId, audioMuteRS.opUserId, audioMuteRS.isMuted());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAudioVolume(EventAudioVolume audioVolume) {
        if (audioVolume == null) {
            return;
        }
        // Volume goes to the audio mic control and, for video mic rooms, to the speaking
        // indicators of the mic info wrapper.
        if (mediaPlayerWrap.getMicControl() != null) {
            mediaPlayerWrap.getMicControl().onAudioVolume(audioVolume);
        }
        if (getmConnectMicLogic() != null) {
            if (getmConnectMicLogic() instanceof ConnectMicLogic) {
                if (((ConnectMicLogic) getmConnectMicLogic()).getMicInfoWrap() != null) {
                    ((ConnectMicLogic) getmConnectMicLogic()).getMicInfoWrap().updateSpeaking(audioVolume);
                }
            }
        }
    }

    /**
     * shows the phone binding dialog
     *
     * @param eventLog
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBindPhone(EventBindPhone eventLog) {
        // The dialog is created once and reused on later events.
        if (eventLog == null) {
            return;
        }
        if (phoneBindDialog == null) {
            phoneBindDialog = PhoneBindDialog.newInstance();
        }
        phoneBindDialog.show(getSupportFragmentManager(), "ExchangeBeansTipDialog");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventClose(EventClose eventClose) {
        throw null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCrsGameState(CrsGameStateEnterEvent request) {
        if (request == null) {
            return;
        }
        // A leave event without a state resets to the default, non-game layout. Any other event
        // applies its game state.
        if (!request.isEnter() && request.getGameState() == null) {
            handleDefaultGameState();
        } else {
            handleGameStateEnter(request);
        }
        // Float mode is set again here, and a failure is only logged so the event handler
        // finishes.
        try {
            LookRoomFloatWnd.setFloatMode(gameLive);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGuestTip(GuestTipsEvent action) {
        if (action == null) {
            return;
        }
        // Created on first tip and kept for onActivityResult to forward login results to.
        if (guestTipDialog == null) {
            guestTipDialog = GuestRegisterTipDialog.newInstance(LookRoomActivity.this);
        }
        // TIP_2 and TIP_1 show different texts, and only TIP_2 shows the secondary action; both
        // show only for guest users. ACTION_LOGIN stops the guest tip timer.
        switch (action.getAction()) {
            case GuestTipsEvent.ACTION_TIP_2:
                if (SignInOut.getInstance().isGuestUser()) {
                    guestTipDialog.setTitleText(getString(R.string.guest_title));
                    guestTipDialog.setContent(getString(R.string.guest_content_tip2));
                    guestTipDialog.setShowSecondary(true);
                    guestTipDialog.showTip(getFragmentManager(), "GUESTREGISTERTIP.DIALOG");
                }
                break;
            case GuestTipsEvent.ACTION_TIP_1:
                if (SignInOut.getInstance().isGuestUser()) {
                    guestTipDialog.setTitleText(getString(R.string.guest_title1));
                    guestTipDialog.setContent(getString(R.string.guest_content_tip4));
                    guestTipDialog.setShowSecondary(false);
                    guestTipDialog.showTip(getFragmentManager(), "GUESTREGISTERTIP.DIALOG");
                }
                break;
            case GuestTipsEvent.ACTION_LOGIN:
                mhandler.stopGuestTipsTimer();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMienSync(MienSyncEvent mienSyncEvent) {
        if (mienSyncEvent == null) {
            return;
        }
        // Only stores the count; readers use mCountMien directly.
        this.mCountMien = mienSyncEvent.getCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPropexpNotify(EventPropexpNotify propexpNotify) {
        if (propexpNotify == null) {
            return;
        }
        if (mediaPlayerWrap.getMicControl() != null) {
            mediaPlayerWrap.getMicControl().onPropExpNotify(propexpNotify);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventStartAudioMicNotify(EventStartAudioMicNotify audioMicNotify) {
        if (audioMicNotify == null) {
            return;
        }
        // The sticky event is removed once handled, so it is not replayed to this or later
        // subscribers.
        EventBus.getDefault().removeStickyEvent(audioMicNotify);

        roomFloatWnd.setMicLayoutVisible(true);
        if (mediaPlayerWrap.getMicControl() != null) {
            mediaPlayerWrap.getMicControl().onStartAudioMic(audioMicNotify);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventStopAudioMicNotify(EventStopAudioMicNotify audioMicNotify) {
        // Ending the audio mic session puts the local audio logic back in audience role, unmuted,
        // and empties the seat list.
        if (audioMicNotify == null) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(audioMicNotify);
        roomFloatWnd.setMicLayoutVisible(false);
        if (mediaPlayerWrap.getMicControl() != null) {
            mediaPlayerWrap.getMicControl().onStopAudioMic(audioMicNotify);
        }
        if (audioConnectLogic != null) {
            audioConnectLogic.setClientRole(false);
            audioConnectLogic.setMuted(false);
        }
        AudioMicUserList.getInstance().clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTalk(TalkEvent event) {

        if (event == null) {
            return;
        }
        floatWnd.showNotice(event.getTarget(), event.getContent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserOffMicNotify(EventUserOffMicNotify audioMicNotify) {
        if (audioMicNotify == null) {
            return;
        }

        // Only the current user's own seat loss changes the audio role; every user is released
        // from the seat list.
        EventBus.getDefault().removeStickyEvent(audioMicNotify);
        if (audioConnectLogic != null) {
            if (audioMicNotify.getUserId() == AppKernelManager.currentUser.getAiUserId()) {
                audioConnectLogic.setClientRole(false);
            }
        }
        if (mediaPlayerWrap.getMicControl() != null) {
            mediaPlayerWrap.getMicControl().onUserOffMic(audioMicNotify);
        }
        AudioMicUserList.getInstance().releaseUser(audioMicNotify.getUserId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserStopConMic(EventUserStopConMic stopConMic) {

        // Same as the off-mic notice, but the event is not null-checked and no sticky event is
        // removed.
        if (audioConnectLogic != null) {

            if (stopConMic.getUserId() == AppKernelManager.currentUser.getAiUserId()) {
                audioConnectLogic.setClientRole(false);
            }
        }
        if (mediaPlayerWrap.getMicControl() != null) {
            mediaPlayerWrap.getMicControl().onUserStopConMic(stopConMic);
        }
        AudioMicUserList.getInstance().releaseUser(stopConMic.getUserId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventVideoFirst(EventVideoFirst videoFirst) {
        // The first video frame of a mic guest reaches only the video connect-mic logic; the audio
        // room logic ignores it.
        if (videoFirst == null) {
            return;
        }
        //麦序的动画效果显示
        if (getmConnectMicLogic() != null) {
            if (getmConnectMicLogic() instanceof ConnectMicLogic) {
                if (((ConnectMicLogic) getmConnectMicLogic()).getMicInfoWrap() != null) {
                    ((ConnectMicLogic) getmConnectMicLogic()).getMicInfoWrap().updateFirstFrame(videoFirst);
                }
            }
        }
    }

    public void onInputPassword(String string, boolean ok) {
        // A confirmed password is stored and used for the relogin; a cancel closes the room.
        if (ok) {
            password = string;
            loginRoom();
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With "reconect" set to 1, the activity re-logins to its current anchor and ignores the
        // anchor in the intent. Otherwise it switches to the intent's anchor without the scroll
        // animation flag.
        ZhuboInfo.AnchorInfo anchor = intent.getParcelableExtra("roominfo");
        boolean reconnect;
        try {
            reconnect = intent.getIntExtra("reconect", 0) == 1;
        } catch (Exception e) {
            reconnect = false;
        }
        if (reconnect) {
            allocRoomRs = new AllocRoomBin.alloc_room_rs(currentAnchor);
            loginRoom();
            return;
        }
        password = intent.getStringExtra("pwd");
        AnchorListWrap.getInstance().locateAnchor(anchor.id, false);
        switchRoom(anchor, false);
        // The intent is stored only after a switch, so getIntent reflects the latest room request.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so the next onResume restarts playback instead of running the first-show setup
        // again.
        active = false;
        Log.e("GameReceiver: 2", "state is onPause");
        if (bigGiftManager != null) {
            bigGiftManager.onPause();
            if (finishing) {
                bigGiftManager.release();
            }
        }
        floatWnd.onPause();
        // The player wrapper is told whether the room is closing, so it can fully stop instead of
        // pausing.
        mediaPlayerWrap.pausePlayback(finishing);
        if (audioBgVideoPlaying) {
            audioBgPlayer.runInBackground(false);
            audioBgPlayer.runInForeground();
        }
        // Only a finishing activity tears down here. The bus is unregistered, the handler is
        // cancelled, the receiver and the background player are released, and the scroll flags are
        // cleared. Errors are logged, and show2 runs after the block either way.
        if (finishing) {
            if (connectMicAnim != null) {
                connectMicAnim.release();
            }
            EventBus.getDefault().unregister(this);
            try {
                getLookFloat().reset();
                ImageLoader.getInstance().clearMemoryCache();
                scrollImageLoaded[0] = false;
                scrollImageLoaded[1] = false;
                loginResult = null;
                mhandler.cancelAll();
                MsgShieldInfo.getInstance().updateState(false, false, false);
                unregisterReceiver(phoneStateReceiver);
                audioBgPlayer.stop();
                audioBgPlayer.release();
                if (audioBgView != null) {
                    audioBgView.setVisibility(View.GONE);
                    audioBgView = null;
                }
            } catch (Exception e) {

                UtilLog.e("LookRoomActivity", e.toString());
                e.printStackTrace();
            }
            floatWnd.show2();
        }

        SGameLogicWrap.getInstance().onAppBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A return from background resumes the stream unless the user is on the mic or connected.
        // A first resume instead lays out the float window, sends the video-ready message and
        // loads the anchor's info.
        if (!active) {
            if (!AppKernelManager.currentUser.isMicState() && !connectMicLogic.isConnected()) {
                mediaPlayerWrap.resumePlayback(roomUnlocked);
            }
            if (audioBgVideoPlaying) {
                audioBgPlayer.runInForeground();
                audioBgPlayer.start();
            }
        } else {
            showSetView();
            mhandler.sendVideoReadyWithFlags(false, !currentAnchor.isAudioRoom());
            setTopLeftMainInfo(currentAnchor);
        }
        floatWnd.onDestroyView();
        if (bigGiftManager != null) {
            bigGiftManager.onResume();
        }
        if (connectMicLogic != null) {
            connectMicLogic.onStart();
        }

        SGameLogicWrap.getInstance().onAppForeground();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys are the ones onCreate checks to detect a restore.
        outState.putParcelable("mCurAnchordata", currentAnchor);
        outState.putString("pwd", password);
        AnchorListInfo.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * 切换房间
     *
     * @param down
     */
    public void onScrollEnd(boolean down) {
        // A down scroll uses slot 0 (filled from prevAnchor) and an up scroll uses slot 1
        // (nextAnchor). The list cursor moves in the same direction before the switch. A null slot
        // makes switchRoom return, and errors such as a missing array are only logged.
        int choose = down ? 0 : 1;
        try {
            currentScrollIndex = choose;
            ZhuboInfo.AnchorInfo anchorInfo = scrollAnchors[choose];
            AnchorListWrap.getInstance().moveCursor(down);
            floatWnd.setMicEnabled(false);
            switchRoom(anchorInfo, true);
        } catch (Exception e) {
            UtilLog.e("LookRoomActivity", e.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowLessBlanceDialog(EventShowBlanceDialog exchangeBeansEvent) {

        // Opens the balance recharge dialog whenever the bus asks, without checking the event.
        GiftDialog.showBalanceRecharge(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowShopping(EventOpenShopping event) {
        // Each event builds a new dialog with the event's data.
        RoomHuoDongDialog roomHuoDongDialog = new RoomHuoDongDialog(this,event.getData());
        ImmersionBar.with(this,roomHuoDongDialog).navigationBarColor(R.color.white).init();
        roomHuoDongDialog.showDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The player is released only when the room is closing; a plain stop keeps it for
        // onResume.
        if (mVideoView != null && finishing) {
            mVideoView.releasePlayer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuperUtil(EventShowSueperUtil superUtil) {
        // The dialog is created once and reloaded with the current anchor user id on each show.
        if (superUtilDialog == null) {
            superUtilDialog = new SuperUtilDialog(this, R.style.MyDialog2);
        }
        ImmersionBar.with(this, superUtilDialog).navigationBarColor(R.color.title_bg).init();
        superUtilDialog.show();
        superUtilDialog.loadData(LogicCenter.getInstance().getAnchorUserId(), true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwichtAnchor(EventSwitchAnchor event) {
        // Stored before the switch so animateReveal can use the event.
        pendingSwitchEvent = event;
        switchRoom(event.getAnchor(), false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoStateChange(EventVideoState event) {
        // Video on makes the root transparent and, if the video view was hidden, rebinds the
        // anchor and resumes playback to refresh the stream address.
        if (event.isVideoOn()) {
            roomFloatWnd.getPosChangeWrap().stop();
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
            roomFloatWnd.getActLayout().setBackgroundMode(false);
            if (event.isFullScreen()) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mVideoView.setLayoutParams(layoutParams);
            }

            if (mVideoView.getVisibility() != View.VISIBLE) {
                mediaPlayerWrap.switchAnchor(currentAnchor, true);
                mediaPlayerWrap.resumePlayback(true);//重新刷新一次播放地址
            }
        } else {
            // Video off with fewer than 4 mics plays the connect animation; with 4 or more it uses
            // a colored background and the position-change effect. The visible player is stopped
            // and hidden either way.
            if (event.getMicCount() < 4) {
                startConnectMicAnim();
            } else {
                rootLayout.setBackgroundColor(Color.parseColor("#4535B7"));
                roomFloatWnd.getPosChangeWrap().start();
                roomFloatWnd.getActLayout().setBackgroundMode(true);
            }
            if (mVideoView.getVisibility() == View.VISIBLE) {
                mediaPlayerWrap.hide();
                try {
                    mVideoView.stopPlayer();
                    mVideoView.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        getLookFloat().setRecording(false);

        // The mic layout shows whenever the video is not full screen.
        roomFloatWnd.setMicLayoutVisible(!event.isFullScreen());

    }

    public void parseIntent(ZhuboInfo.AnchorInfo anchor) {
        // The room request is built from the anchor, and the entry timeout is created with 100000
        // as its limit. Both listener callbacks close the room only when their id matches
        // enterTimeoutId.
        final AllocRoomBin.alloc_room_rs rs = new AllocRoomBin.alloc_room_rs(anchor);
        enterTimeout = new UtilTimeout(100000, new UtilTimeout.ITimeoutListner() {
            @Override
            public void onCancel(int n) {
                if (n == enterTimeoutId) {
                    finish();
                }
            }

            @Override
            public void onTimeout(int n) {
                if (n == enterTimeoutId) {
                    NetLoggerUtil.logMessage(getResources().getString(R.string.net_error));
                    ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.net_error));
                    finish();
                }
            }
        });
        // The timeout is started before entry begins, so a slow entry is bounded from the first
        // request.
        enterTimeout.start();
        startWatch(rs);
    }

    public void reConnect() {
        // An active mic connection is stopped first, then the timeout is started again before the
        // kernel relogin.
        if (connectMicLogic != null && connectMicLogic.isMicOn()) {
            resetConnectMic();
        }
        enterTimeout.start();
        LogicCenter.getInstance().getJniAdapter().relogin();
    }

    public void registNetWorkError() {
        // One listener sends network errors through handleNetworkError. The other schedules a
        // reconnect only when the room id it receives equals the current room id.
        LogicCenter.getInstance().getCallbackManager().addListener250(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object data) {
                handleNetworkError();
            }
        });
        LogicCenter.getInstance().getCallbackManager().addListener202(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object data) {
                int n = (Integer) data;
                if (n == LogicCenter.getInstance().getRoomId()) {
                    mhandler.scheduleReconnect();
                }
            }
        });
    }

    /**
     * 注册等级经验变化通知
     */
    public void registOnLiveShowLevelExpChangeNotify() {
        // Each level change goes to the float window directly and is also posted on the bus for
        // other subscribers.
        LogicCenter.getInstance().getCallbackManager().addListener(CrsLevelChangeNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object obj) {
                CrsLevelChangeNotify levelNotify = (CrsLevelChangeNotify) obj;
                floatWnd.onLevelChanged(levelNotify);
                EventBus.getDefault().post(new LevelExpChangeNotifyEvent(success, levelNotify));
            }
        });
    }

    public void registerRoomUserEnter() {
        // Data is ignored until the room is entered. success=true carries the full user list, as
        // an array or a List; success=false carries one user who joined.
        LogicCenter.getInstance().getCallbackManager().addListener(RoomInBin.MSG_ROOMIN_USERENTER, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object data) {
                if (!roomEntered) {
                    return;
                }
                if (success) {
                    List<UserLiveInRoom> userlist;
                    if (data instanceof UserLiveInRoom[]) {
                        UserLiveInRoom[] users = (UserLiveInRoom[]) data;
                        userlist = new ArrayList<>(Arrays.asList(users));
                    } else {
                        userlist = (List<UserLiveInRoom>) data;
                    }
                    floatWnd.setOnlineUsers(userlist, false);
                    // process li hao for online user
                    for (UserLiveInRoom user : userlist) {
                        // When the anchor holds a LiangHao or trial LiangHao, the time text and
                        // nickname use the Liang style, unless the activity is finishing.
                        if (user.getUserId() == LogicCenter.getInstance().getAnchorUserId()) {
                            if ((user.isLiangHao() || user.isExperiLiangHao()) && !isFinishing()) {
                                setLiangShowInfo();
                                roomFloatWnd.setNicknameStyle();
                            }
                        }

                        // 是否禁言
                        if (AppKernelManager.currentUser.getAiUserId() == user.getUserId()) {
                            AppKernelManager.currentUser.setGad(user.isForbit());
                        }
                    }

                } else {
                    UserLiveInRoom user = (UserLiveInRoom) data;
                    floatWnd.onUserEnter(user);

                }
            }
        });
    }

    /**
     * 注册用户离开接口
     */
    public void registerRoomUserLeave() {
        // The leaving user is reported to the float window only if found in the map. The map entry
        // is removed and RoomUserLeaveEvent is posted in either case, and failures are only
        // logged.
        LogicCenter.getInstance().getCallbackManager().addListener(RoomInBin.MSG_ROOMIN_USERLEAVE, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object data) {
                if (!roomEntered) {
                    return;
                }
                Long userId = (Long) data;
                try {
                    UserLiveInRoom user = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(userId);
                    if (user != null) {
                        floatWnd.onUserLeave(user);
                    }
                    AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().remove(userId);
                    EventBus.getDefault().post(new RoomUserLeaveEvent(userId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void resetConnectMic() {

        // Stops the connect-mic logic but keeps the instance, so a later onStart can resume it.
        if (connectMicLogic != null) {

            connectMicLogic.onStop();
        }
    }

    public void resetRoomInfo(ZhuboInfo.AnchorInfo user) {
        // Replaces the mic logic and republishes the sticky audio-room flag for the new anchor. It
        // also stops any custom background video, resets the audio background, and clears float
        // and gift data from the previous room.
        switchConnectMicLogic(user);
        EventBus.getDefault().postSticky(new EventConnectMic(user.isAudioRoom()));
        //暂停声音
        stopAudioBgPlayer();
        if (user.isAudioRoom()) {
            FrescoUtil.loadResource(R.mipmap.icon_audio_bg, audioBgView,false);
        }
        audioBgView.setVisibility(user.isAudioRoom() ? View.VISIBLE : View.GONE);
        mhandler.sendVideoReadyWithFlags(false,false);
        getLookFloat().clearData();
        if (bigGiftManager != null) {
            bigGiftManager.clear();
        }
    }

    public void setCrsTime(CrsTime crsTime) {
        if (timeText == null) {
            timeText = (TextView) findViewById(R.id.tv_fbtime);
        }
        // The timestamp is in seconds. Adding 8 hours and formatting in UTC shows the date in
        // UTC+8. Example: 57600 s (16:00 UTC) becomes 57600000 + 28800000 = 86400000 ms, shown as
        // 1970.01.02.
        Date date = new Date(crsTime.getTimestamp() * 1000l + (long) 8 * 60 * 60 * 1000);
        UtilLog.d("timeFormat", "" + crsTime.getTimestamp() * 1000l);
        DateFormat df = new java.text.SimpleDateFormat("yyyy.MM.dd");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeText.setText(df.format(date));
        UtilLog.d("time", df.format(date));
    }

    public void setFirstLoginRoom(boolean ret) {
        firstLogin = ret;
    }

    public void setFollowTip(boolean follow) {
        followTip = follow;
    }

    public void setKicked() {
        kicked = true;
    }

    public void setLeavingRoom(boolean leaving) {
        leavingRoom = leaving;
    }

    public void setLiangShowInfo() {
        // Gives the time text the Liang color with a 2px shadow as an outline.
        timeText.setTextColor(getResources().getColor(R.color.gzjf_jrfj));
        timeText.setShadowLayer(2, 1, 1, getResources().getColor(R.color.gzjf_jrfj_out));//增加边框
    }

    public void setScrollUserInfo() {
        // The two-slot arrays are created once. Both slots and flags are cleared on every call, so
        // a missing neighbour stays null, and covers are fetched only for the neighbours found.
        if (scrollAnchors == null) {
            scrollAnchors = new ZhuboInfo.AnchorInfo[2];
            scrollImageLoaded = new boolean[2];
        }
        scrollImageLoaded[0] = false;
        scrollImageLoaded[1] = false;
        scrollAnchors[0] = null;
        scrollAnchors[1] = null;
        ZhuboInfo.AnchorInfo info = AnchorListWrap.getInstance().prevAnchor();
        if (info != null) {
            scrollAnchors[0] = info;
            loadAnchorBmp(info, false);
        }
        info = AnchorListWrap.getInstance().nextAnchor();
        if (info != null) {
            scrollAnchors[1] = info;
            loadAnchorBmp(info, true);
        }
    }

    public void setTimefromCRS(CrsTime crsTime) {
        // The kernel's anchor id updates both the float window's room id and the shown ID.
        floatWnd.setRoomId(crsTime.getAnchorid());
        userIdText.setText("ID:" + crsTime.getAnchorid());
        setCrsTime(crsTime);
    }

    public void setTopLeftMainInfo(ZhuboInfo.AnchorInfo anchor) {
        // Loads the anchor's info and then refreshes the scroll neighbours, so it needs the list
        // cursor already on this anchor.
        setUserInfo(anchor);
        setScrollUserInfo();
    }

    private LookUserLinster userListener;

    public void setUserInfo(ZhuboInfo.AnchorInfo anchor) {

        // Each call marks the user's cached info for reload and replaces userListener. The
        // listener holds the activity weakly, and the cover is reloaded for full-screen mode.
        long userid = anchor.id;
        if (floatWnd != null) {
            floatWnd.updateAnchor(anchor);
        }
        UserSet.instatnce().neadtoRelaod(anchor.id, anchor.phid);
        userListener = new LookUserLinster(this, anchor);
        UserSet.instatnce().getUserInfo(this, String.valueOf(userid), true, userListener);
        mediaPlayerWrap.loadCover(anchor, true);
    }

    public void showBgUserId(boolean show) {
        if (userIdText != null) {
            userIdText.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void showPkBackground(boolean show) {

        if (audioBgView == null) {
            return;
        }
        // Only video rooms use the PK background; audio rooms keep their own background.
        if (!currentAnchor.isAudioRoom()) {

            if (show) {
                FrescoUtil.loadResource(R.drawable.connect_mic_bg, audioBgView, false);
                audioBgView.setVisibility(View.VISIBLE);
            } else {

                audioBgView.setVisibility(View.GONE);

            }
        }
    }


    public void showSetView() {
        if (!isFinishing()) {
            // The root view is set after a 20 ms delay, and only if the activity is not finishing.
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    floatWnd.setRootView(getWindow().getDecorView());
                }
            }, 20l);
        }
    }

    public void startWatch(AllocRoomBin.alloc_room_rs info) {
        // Registers the enter, leave, level and network listeners before asking the kernel to
        // enter. These listeners are added on each call to this method.
        floatWnd.refresh();
        registerRoomUserEnter();
        registerRoomUserLeave();
        registOnLiveShowLevelExpChangeNotify();
        registNetWorkError();
        int nArea = Integer.valueOf(UtilManager.getInstance().getConfig(getApplicationContext()).getArea());
        int nChannel = Integer.valueOf(UtilManager.getInstance().getConfig(getApplicationContext()).getValue(ZhiboContext.SQID));
        // The live-show authority flag comes from a cached string per user; Boolean.parseBoolean
        // gives false for a missing or non-"true" value.
        boolean LIVE_SHOW_AUTHORITY = Boolean.parseBoolean(ACache.getInstance(LookRoomActivity.this).getString("GIFT_SECRETE" + AppKernelManager.currentUser.getAiUserId()));
        LogicCenter.getInstance().enterRoom(InternationalProxyService.isProxyActive(), password, nArea, nChannel, info, true, false, 0, 0, "", 0, 0, LIVE_SHOW_AUTHORITY ? 1 : 0, loginResult);

        // The guide view shows only when the user's guide flag is set; finish clears that flag.
        if (AppKernelManager.currentUser.ismIsNeedYindao()) {
            roomFloatWnd.showGuideView();
        }

    }

    public void switchRoom(ZhuboInfo.AnchorInfo anchor, boolean animated) {
        // No switching is allowed while on the mic. A null anchor is ignored, and a non-animated
        // switch to the same anchor is ignored.
        if (isConnectMic()) {
            return;
        }
        if (anchor == null) {
            return;
        }
        if (!animated && currentAnchor.id == anchor.id) {
            return;
        }
        EventBus.getDefault().post(new EventLog("", false));
        gameStateReceived = false;
        followTip = false;
        currentAnchor = anchor;
        LogicCenter.getInstance().setPendingAnchorInfo(currentAnchor);

        allocRoomRs = new AllocRoomBin.alloc_room_rs(anchor);
        if (connectMicLogic != null) {
            connectMicLogic.onUserClick(anchor.id);
        }
        if (audioConnectLogic != null) {
            audioConnectLogic.release();
        }
        // The old entry timeout is marked succeeded before a new one starts, so the old attempt
        // cannot close the room through onTimeout.
        if (enterTimeout != null) {
            enterTimeout.succeed();
        }
        if (allocRoomRs != null) {
            if (enterTimeout != null) {
                enterTimeout.start();
            }
            floatWnd.setAnchorInfo(anchor);
            setTopLeftMainInfo(anchor);
            if (!animated) {
                mediaPlayerWrap.animateReveal(this, pendingSwitchEvent, anchor);
            }
            // roomEntered is cleared after the room data is reset and callbacks are disabled. Room
            // messages are then ignored until enterRoom runs for the new anchor.
            resetRoomInfo(anchor);
            roomEntered = false;
            LogicCenter.getInstance().getCallbackManager().setEnabled(roomEntered);
            // A GuiZu room opens only for users allowed by enterGuiZuRoomEnable. Others get a
            // toast and are moved on in the same scroll direction, which uses slot 0 when
            // currentScrollIndex is 0 and slot 1 otherwise.
            if (anchor.isGuiZuRoom()) {

                if (enterGuiZuRoomEnable(this)) {
                    mediaPlayerWrap.switchAnchor(anchor, true);
                    loginRoom();
                } else {
                    ZhiboUIUtils.showLongToast(this, getString(R.string.guizu_room_tip_refuse));
                    onScrollEnd(currentScrollIndex == 0);
                }

            } else {
                roomUnlocked = true;
                mediaPlayerWrap.switchAnchor(anchor, isSpecialChannel ? false : true);
                loginRoom();
            }
        }
    }

    /**
     * 开始小游戏
     */
    public void switchSmallGame(boolean checked, int game) {
        // A game that is already running is switched without a layout change. Otherwise the game
        // is selected or cleared, and the video resizes to small-window or full mode to match.
        if (checked && SGameLogicWrap.getInstance().isGameRunning()) {
            SGameLogicWrap.getInstance().switchGame(game);
            return;
        }
        if (checked) {
            SGameLogicWrap.getInstance().selectGame(game);
        } else {
            SGameLogicWrap.getInstance().resetSelection();
        }

        changeVideoState(checked);
    }

    public void updateVidoeRotation() {
        // Skipped while finishing or before the handler exists.
        if (finishing || mhandler == null) {
            return;
        }
        mhandler.sendVideoReadyWithFlags(false, false);
    }

    public static void start(final Context context, final View contentView, final ZhuboInfo.AnchorInfo info, final int source, final boolean verified) {
        // A locked room that is not verified asks for the password first, and a cancel does
        // nothing. Every other room starts at once with an empty password.
        if (info.isRoomLocked() && !verified) {
            RoomPwdPopupwindow.showPopup(contentView, 1, new RoomPwdPopupwindow.RoomRwdSetListener() {

                @Override
                public void onConfirm(String pwd) {
                    start(context, info, source, verified, pwd);
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            if (info.isGuiZuRoom()) {
                start(context, info, source, verified, "");
            } else {

                start(context, info, source, verified, "");
            }
        }
    }

    public static void start(Context context, ZhuboInfo.AnchorInfo info, int source, boolean verified, String pwd) {
        // "reconect" mirrors verified. If the intent reaches a running instance through
        // onNewIntent, a value of 1 makes it re-login to its current anchor instead of switching.
        Intent intent = new Intent(context, LookRoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("roominfo", info);
        bundle.putInt("src", source);
        bundle.putString("pwd", pwd);
        bundle.putInt("reconect", verified ? 1 : 0);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Relays kernel login results to the activity through a weak reference. onError forwards only
     * codes 0 and 3 to the handler. onSuccess runs enterRoom and then clears the like set and
     * updates the message time; failures there, including a collected activity, are swallowed.
     */
    private static class LookLoginResult implements LogicCenter.ILoginResult {
        WeakReference<LookRoomActivity> activityRef;

        public LookLoginResult(WeakReference<LookRoomActivity> activity) {
            activityRef = activity;
        }

        @Override
        public void onError(int error, Object data) {
            if (error == 0 || error == 3) {
                activityRef.get().mhandler.postEnterMessage(data);
            }
        }

        @Override
        public void onSuccess(int roomId) {
            try {
                activityRef.get().enterRoom();
                //每次登陆直播间的时候,进行清空点赞集合
                UserLikeInfo.getInst().clear();
                MsgCheckUtil.getInstance().updateLastTime();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Marks the neighbour's cover as loaded if the activity still exists, using the direction it
     * was created with.
     */
    private static class SelfImageLoad implements ImageDownload.IDownloadListener {
        WeakReference<LookRoomActivity> activityRef;
        boolean isDownAnchor;

        public SelfImageLoad(WeakReference<LookRoomActivity> activity, boolean isDownAnchor) {
            activityRef = activity;
            this.isDownAnchor = isDownAnchor;
        }

        @Override
        public void onSuc(String path) {
            if (activityRef.get() != null) {
                activityRef.get().markScrollImageLoaded(isDownAnchor);
            }
        }
    }

    /**
     * Before passing the loaded user info to the float window, it overwrites the nickname with the
     * anchor's name. Errors, including a collected activity, are ignored.
     */
    private static class LookUserLinster implements UserSet.IUserlisnter {
        WeakReference<LookRoomActivity> activityRef;
        ZhuboInfo.AnchorInfo anchorInfo;

        public LookUserLinster(LookRoomActivity activity, ZhuboInfo.AnchorInfo anchor) {
            activityRef = new WeakReference<>(activity);
            anchorInfo = anchor;
        }

        @Override
        public void onSuc(UserInfo info) {
            try {
                info.data.nick_nm = anchorInfo.name;
                if (activityRef.get().floatWnd != null) {
                    activityRef.get().floatWnd.onUserInfoUpdate(info);
                }

            } catch (Exception e) {

            }
        }

        @Override
        public void onStateError(String reason) {

        }
    }
}
