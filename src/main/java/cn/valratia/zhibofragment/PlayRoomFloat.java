/*
 * Builds and runs the overlay that sits on top of a live room shown by PlayRoomActivity. It
 * inflates the room layout and places it as page 1 of a two-page ViewPager, with an empty page at
 * index 0. It wires click handlers and registers listeners on the LogicCenter callback manager
 * that turn server messages into chat lines, gift effects, user-list changes, rank badges,
 * connect-mic state and system notes. It also handles EventBus events. init2 must run first,
 * because it sets activityRef and context and inflates rootScrollerLayout, which every
 * findViewById2 lookup searches. initUserRecycler must run before initRoomWithId, and both must
 * run before callbacks that touch userAdapter, danmuContent or giftDialog. Most handlers read and
 * update the shared room user map in AppKernelManager.currentUser.getInfoRoom(); releaseRoom and
 * releaseResources undo the registrations and helpers.
 */
package cn.valratia.zhibofragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.cusactlayout.CusActLayout;
import cn.valratia.cusactlayout.adapter.DuobaoAdapter;
import cn.valratia.cusactlayout.entity.DuoBaoEntity;
import cn.valratia.eventbus.EventChatMsg;
import cn.valratia.eventbus.EventOpenHourList;
import cn.valratia.eventbus.EventReceiver;
import cn.valratia.eventbus.RoomUserLeaveEvent;
import cn.valratia.eventbus.SoftinputState;
import cn.valratia.info.SGAnchor;
import cn.valratia.sgame.DialogInput;
import cn.valratia.sgame.SGList;
import cn.valratia.sgame.SGameLogicWrap;
import cn.valratia.sgame.select.DialogGameSelect;
import cn.valratia.widget.ScrollLayoutUpgradeView;
import cn.valratia.zhiboactivity.PlayRoomActivity;
import cn.valratia.zhiboactivity.ZhiboQuitActivity;
import cn.valratia.zhiboactivity.connectmic.UIPosChangeWrap;
import cn.valratia.zhiboactivity.connectmic.audiolib.AudioLayoutManager;
import cn.valratia.zhiboactivity.connectmic.audiolib.AudioRecyclerAdapter;
import cn.valratia.zhiboactivity.connectmic.audiolib.EventAudioConNotify;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventSortMicCount;
import cn.valratia.zhiboactivity.connectmic.audiolib.logic.AudioConnectMicAnchorLogic;
import cn.valratia.zhiboactivity.connectmic.audiolib.logic.AudioMicUserList;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.circlegift.CircleGiftUtil;
import cn.valratia.zhiboactivity.connectmic.videolib.EventVideoMic;
import cn.valratia.zhiboactivity.connectmic.videolib.MicClickViewWrap;
import cn.valratia.zhiboactivity.connectmic.videolib.logic.AnchorConnectMicManager;
import cn.valratia.zhiboactivity.connectmic.videolib.logic.ApplySortMicListManager;
import cn.valratia.zhiboadapter.RoomUserManager;
import cn.valratia.zhiboadapter.UserRecyclerAdapter;
import cn.valratia.zhiboanim.FengCaiAni;
import cn.valratia.zhibofragment.pk.ConMicTimeCounter;
import cn.valratia.zhiboservice.BroadcastReceiverMgr;
import cn.valratia.zhiboui.ChatViewSend;
import cn.valratia.zhiboui.DIYGiftDisplayWrap;
import cn.valratia.zhiboui.GiftNo1Util;
import cn.valratia.zhiboui.GiftOtherUtil;
import cn.valratia.zhiboui.GongxianbangDialog;
import cn.valratia.zhiboui.LevelUpLinear;
import cn.valratia.zhiboui.PeriscopeLayout;
import cn.valratia.zhiboui.PlayToolBarDialog;
import cn.valratia.zhiboui.RoomHuoDongDialog;
import cn.valratia.zhiboui.RoomPwdPopupwindow;
import cn.valratia.zhiboui.ScrollerFrameLayout;
import cn.valratia.zhiboui.SmallOddsDanmu;
import cn.valratia.zhiboui.SystemNoteViewControl;
import cn.valratia.zhiboui.Top3EnterViewControl;
import cn.valratia.zhiboui.UserPopupWnd;
import cn.valratia.zhiboui.ViewDanmuContent;
import cn.valratia.zhiboui.WebHuoDongBannerWrap;
import cn.valratia.zhiboui.ZhiboChatView;
import cn.valratia.zhiboui.ZhouxingbangDialog;
import cn.valratia.zhiboutil.AnchorTitleUtil;
import cn.valratia.zhiboutil.DuobaoShiledUtils;
import cn.valratia.zhiboutil.RedPacketUtil;
import cn.valratia.zhiboutil.ZhiBoPopupWindows;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.brirovio.sina.libcommon.bin.RoomInBin;
import com.brirovio.sina.libcommon.crs.CrsAnchorLiveData;
import com.brirovio.sina.libcommon.crs.CrsAnchorReciveCoin;
import com.brirovio.sina.libcommon.crs.CrsAnchorSetNobilityRoom;
import com.brirovio.sina.libcommon.crs.CrsAwardPropNotify;
import com.brirovio.sina.libcommon.crs.CrsBigGiftAndNo1;
import com.brirovio.sina.libcommon.crs.CrsGiftBeibaoNewResult;
import com.brirovio.sina.libcommon.crs.CrsLevelChangeNotify;
import com.brirovio.sina.libcommon.crs.CrsLikeNotify;
import com.brirovio.sina.libcommon.crs.CrsLoadPwdRS;
import com.brirovio.sina.libcommon.crs.CrsLoginConnecMicNotify;
import com.brirovio.sina.libcommon.crs.CrsMsgNotify;
import com.brirovio.sina.libcommon.crs.CrsOperated;
import com.brirovio.sina.libcommon.crs.CrsPCHuTongGift;
import com.brirovio.sina.libcommon.crs.CrsPCHuTongMsgBroadcast;
import com.brirovio.sina.libcommon.crs.CrsSuperDanmuBroadcast;
import com.brirovio.sina.libcommon.crs.CrsSystemNote;
import com.brirovio.sina.libcommon.crs.CrsSystemNoteBase;
import com.brirovio.sina.libcommon.crs.CrsSystemNoteNew;
import com.brirovio.sina.libcommon.crs.CrsUpdatePwdRS;
import com.brirovio.sina.libcommon.crs.CrsUserCount;
import com.brirovio.sina.libcommon.crs.CrsUserPropNotify;
import com.brirovio.sina.libcommon.crs.CrsUserVipCardNotify;
import com.brirovio.sina.libcommon.crs.SuperUtilRS;
import com.brirovio.sina.libcommon.crs.connectmic.CrsAnchorVideoState;
import com.brirovio.sina.libcommon.crs.connectmic.CrsApplyListNotify;
import com.brirovio.sina.libcommon.crs.connectmic.CrsUserApplyMicRQ;
import com.brirovio.sina.libcommon.crs.duobaoentity.DuobaoInfo_100;
import com.brirovio.sina.libcommon.crs.duobaoentity.DuobaoInfo_101;
import com.brirovio.sina.libcommon.crs.duobaoentity.DuobaoInfo_102;
import com.brirovio.sina.libcommon.crs.game.CrsSGameNofity;
import com.brirovio.sina.libcommon.crs.hourlist.CrsCurPos;
import com.brirovio.sina.libcommon.crs.hourlist.CrsNo1Anchor;
import com.brirovio.sina.libcommon.crs.hourlist.CrsRankUpdate;
import com.brirovio.sina.libcommon.crs.req.CrsGiftBeibaoNewRQ;
import com.brirovio.sina.libcommon.crs.req.SuperUtilRQ;
import com.brirovio.sina.libcommon.event.EventSwitchGiftDialog;
import com.brirovio.sina.libcommon.info.InfoGiftNotify;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.logic.JNICallBackManager;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.AutoSendManager;
import com.brirovio.sina.libcommon.utils.AcacheCustomLocal;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.RoomTipsUtil;
import com.brirovio.sina.libcommon.utils.SNetworkInfo;
import com.brirovio.sina.libcommon.utils.SystemUtil;
import com.brirovio.sina.libcommon.utils.TranslateUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.UtilSina;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.ZhiboCustomUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.utils.gift.GiftCountDownTimer;
import com.brirovio.sina.libcommon.utils.gift.GiftMananger;
import com.brirovio.sina.libcommon.widget.AnchorMissionWebDialog;
import com.brirovio.sina.libcommon.widget.GiftDialog;
import com.brirovio.sina.libcommon.widget.ShareDialog;
import com.brirovio.sina.libcommon.widget.TextViewEx;
import com.brirovio.sina.libcommon.widget.ownerdraw.GiftEffectViewEx;
import com.brirovio.sina.libcommon.widget.ownerdraw.IGiftEffect;
import com.brirovio.sina.libcommon.zhiboentity.AudioMicTypeInfo;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.UserLikeInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import norvitec.coco2dx.Cocos2dxHelper;
import norvitec.info.UserLiveInRoom;

/**
 * Not a Fragment or View itself: the owning activity calls init2 and then reads the overlay back
 * through getScrollerLayout. Click events from the overlay's buttons arrive through onClick, and
 * tip scheduling calls back through onTip.
 */
public class PlayRoomFloat implements View.OnClickListener, RoomTipsUtil.RoomTipsListener {
    /**
     * Only use is as the starting value of nickName, before updateAnchorInfo replaces it.
     */
    private final String emptyText = "";

    /**
     * Created lazily by ensureGiftDialog, which initRoomWithId and the gift EventBus handlers
     * call, so it stays null until one of those has run.
     */
    private GiftDialog giftDialog;

    /**
     * Created on the first successful non-backpack send in sendGift and bound to the view from
     * getEmptyView; a null value means no repeat-send countdown has ever been shown.
     */
    private GiftCountDownTimer giftCountDownTimer;

    private ScrollerFrameLayout rootScrollerLayout;
    private SimpleDraweeView anchorAvatar;
    private TextView moneyText, onlineCountText;
    private ImageView topRankImage;
    private RelativeLayout levelUpLayout, receiveLayout;
    private LinearLayout zhouxingLayout;
    private View levelUpView;
    private PeriscopeLayout periscopeLayout;
    private ZhiboChatView chatView;
    private LevelUpLinear levelUpLinear;
    private CusActLayout cusActLayout;
    private ScrollLayoutUpgradeView scrollLayoutView;
    private RelativeLayout settingLayout;
    private LinearLayout toolBar;
    private ViewDanmuContent danmuContent;
    private RelativeLayout fiveHundredDiLayout;
    private ViewStub systemNoteViewStub;
    private SystemNoteViewControl systemNoteControl;
    /**
     * Set once in init2. Nearly every method calls get() on it directly, so they may only be
     * called while the activity is still alive.
     */
    private WeakReference<PlayRoomActivity> activityRef;
    private TextViewEx anchorNameText;
    private Dialog popupDialog;
    private String nickName = emptyText;
    private ImageView closeButton;
    private IGiftEffect giftEffectView;
    private TranslateUtil translateUtil;
    private ImageView voiceButton, talkButton, shareButton, competitionButton;
    private GiftOtherUtil giftOtherUtil;
    private BroadcastReceiverMgr phoneStateReceiver;
    private GiftNo1Util giftNo1Util;
    private UserRecyclerAdapter userAdapter;
    private MoreGiftWrap moreGiftWrap;
    private DIYGiftDisplayWrap diyGiftDisplay;
    private ViewPager contentPager;
    private ConstraintLayout rootConstraintLayout;

    /**
     * Set through setLanguageMode. The room chat callback takes the translation path only when it
     * equals 1.
     */
    private int languageMode;
    /**
     * Room key given to initRoomWithId. It serves as the image key for the user list and popups,
     * as the gift source key, and is matched by isChineseRegion.
     */
    private String region;

    /**
     * Anchor data stored by updateAnchorInfo and shown when the avatar or the left mic seat is
     * clicked.
     */
    UserInfo userInfo;
    private AudioLayoutManager audioLayoutManager;
    private RecyclerView audioMicRecycler;
    private AudioRecyclerAdapter audioRecyclerAdapter;
    private AudioConnectMicAnchorLogic audioMicLogic;

    /**
     * Fixed in init2. It chooses the audio or video tool-bar stub, decides whether the mic-seat
     * list and audioMicLogic exist, and turns off several video-only entries such as the con-mic
     * panel and small games.
     */
    private boolean isAudioRoom;
    private ConstraintLayout conMicLayout;
    private TextView conMicCountText;
    private LinearLayout competitionLevelLayout;
    private RoomUserManager roomUserManager;
    private CircleGiftUtil circleGiftUtil;
    private Gson gson;
    private AnchorConnectMicManager anchorMicManager;
    private ViewStub top3EnterViewStub;
    private ImageView gameCenterButton;
    private GameCenterDF gameCenterDialog;
    private RoomTipsUtil roomTipsUtil;
    private Context context;
    private Top3EnterViewControl top3EnterControl;
    /**
     * Makes sure the current user's own entry is queued to top3EnterControl at most once per
     * instance, even if it arrives in several enter messages.
     */
    private boolean aiEnterNotified;
    private FengCaiAni fengCaiAnim;
    private RecyclerView userRecycler;
    private MicClickViewWrap micClickWrap;
    private ConMicTimeCounter micTimeCounter;
    private PlayToolBarDialog playToolBarDialog;
    private DialogGameSelect gameSelectDialog;
    /**
     * Built in init2 on the thread that calls it; onEventAnchorConnect uses it to re-enable the
     * connect button after 60 seconds.
     */
    private Handler mainHandler;
    private LinearLayout playroomTopLayout;
    boolean sendEnabled = true, chatEnabled = false;

    @Override
    public void onTip(int tips) {

    }

    private GongxianbangDialog contributionDialog;
    /**
     * Last coin total that updateCoinTotal showed. Only the difference from this value is
     * animated.
     */
    private long lastCoinTotal = 0;
    private UIPosChangeWrap posChangeWrap;

    /**
     * Page 0 is the empty view and page 1 is the overlay. While page 0 is moving, the Cocos layer
     * is shifted by offsetPixels minus the screen width, so it slides together with the overlay.
     * Example with a 1080 px screen: offset 270 gives scrollTo(-810), and a full swipe to page 1
     * reaches 0. Once position 1 reports, the layer is pinned back at 0.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
            if (i == 0) {
                float scrollX = i1 - ZhiboUIUtils.getScreenWidth(activityRef.get());
                activityRef.get().getCocosWrap().scrollTo((int) scrollX, 0);
            } else if (i ==1) {
                activityRef.get().getCocosWrap().scrollTo(0, 0);
            }
        }

        @Override
        public void onPageSelected(int i) {
            // The background user id is shown only while the empty page is selected.
            activityRef.get().showBgUserId(i == 0);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
    private View closeView;
    /**
     * Any message finishes the activity. leaveRoom queues one with a two-second delay, and the
     * live-end callback removes it before it starts the quit screen.
     */
    Handler finishHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            activityRef.get().finish();
        }
    };

    /**
     * Called once, before the first popup is created; it does nothing.
     */
    private void resetAudioState() {
    }

    /**
     * Queues a user for the top-3 entry display. Null input is ignored. Every other user is queued
     * on each entry, but the current user is queued only the first time, through aiEnterNotified.
     */
    private void updateTop3Room(UserLiveInRoom userLiveInRoom){
        if (userLiveInRoom == null) {
            return;
        }
        userLiveInRoom.getRideInfo();
        long uid = userLiveInRoom.getUserId();
        if (uid == AppKernelManager.currentUser.getAiUserId()) {
            if (aiEnterNotified) {
                return;
            } else {
                aiEnterNotified = true;
            }
        }
        top3EnterControl.enqueue(userLiveInRoom);
    }

    /**
     * Runs on the worker thread that registerSuperUtilCallback starts. It parses the payload JSON
     * into a SuperUtilRQ and builds a reply for the given type. Types 1, 3 and 6 return data about
     * the pull address, the device and the publisher's nodes. Type 5 reconnects the publisher and
     * builds no reply. Unknown types do nothing.
     */
    private void handleSuperUtilRequest(SuperUtilRS superUtilRS){
        String rq = "";
        Gson gson = new Gson();
        SuperUtilRQ request = gson.fromJson(superUtilRS.getJson(), SuperUtilRQ.class);
        switch (superUtilRS.getType()) {
            case 1:
                rq = request.onGetPullUrl(activityRef.get().getRtmpAddress());
                break;
            case 3:
                // Formats the room server as "ip:port", with the port cast to int.
                String serverAddr = LogicCenter.getInstance().getRoomAddress().getIp() + ":" + (int) LogicCenter.getInstance().getRoomAddress().getPort();
                String network = SNetworkInfo.getInstance().isWifi() ? "Wifi" : "4G/3G/2G";
                // Version text is "Android", the app name, and then versionName_versionCode,
                // separated by spaces.
                String apk = "Android " + activityRef.get().getString(R.string.app_name) + " " + AppUtils.getVersionName(activityRef.get().getApplicationContext()) + "_" + AppUtils.getVersionCode(activityRef.get().getApplicationContext());
                rq = request.onGetDeivceInfo(serverAddr, SystemUtil.getDeviceModel() + network, apk, activityRef.get().getNbgAddress());
                break;
            case 5:
                // Drops the first seven characters of the current push URL and takes the text up
                // to the next slash as the host. It then swaps that host for the one in the
                // request and reconnects. The URL must contain a slash after the host, or
                // substring fails on this thread.
                String oldRtmp = activityRef.get().getPublisher().getUrl();
                String dns = oldRtmp.substring(7);
                String ip = dns.substring(0, dns.indexOf("/"));
                String newRtmp = oldRtmp.replace(ip, request.getUrl());
                activityRef.get().getPublisher().reconnect(newRtmp);
                break;
            case 6:
                rq = request.onGetAnchorNodeList(activityRef.get().getPublisher().getHost());
                break;
            default:
                break;
        }

        // Only a non-empty reply is sent, so type 5 and unknown types send nothing back.
        if (!TextUtils.isEmpty(rq)) {
            LogicCenter.getInstance().getJniAdapter().sendRawRequest(SuperUtilRQ.CRS_MSG, rq);
        }
    }

    /**
     * The first call builds the dialog with the current audio flag, VIP checkbox and game state.
     * Later calls only show it again, so those values are read once per PlayRoomFloat.
     */
    private void showToolBarDialog() {
        if (playToolBarDialog == null) {
            playToolBarDialog = new PlayToolBarDialog(activityRef.get(), isAudioRoom, activityRef.get().mChkVipRoom.isChecked());
            playToolBarDialog.showToolBar(toolBar, activityRef.get(), SGameLogicWrap.getInstance().isGameRunning());
        } else {
            playToolBarDialog.show();
        }
    }

    /**
     * Looks up the gift by id in source 0 and queues it on the Cocos player. While the player is
     * paused the animation is dropped, not queued. Any exception, for example from a gift that is
     * not found, is logged.
     */
    private void playBigGiftAnim(CrsBigGiftAndNo1 crsEntity) {
        ZhiboGift zhiboGift = GiftMananger.getInstance().getGiftByKey(0, crsEntity.getGid());
        try {
            if (activityRef.get().getCocosWrap().isPause()) {
                return;
            }
            Cocos2dxHelper.PlayNode item = new Cocos2dxHelper.PlayNode(zhiboGift, crsEntity, "", "", false);
            activityRef.get().getCocosWrap().play(item);
        } catch (Exception e) {
            UtilLog.error("MyBroadcastReceiver", e.toString());
        }
    }

    /**
     * The flag is inverted: true hides the con-mic entry. onSoftInputState passes the keyboard
     * state, so the entry is hidden while the keyboard is up. In audio rooms nothing changes.
     */
    public void setConMicVisible(boolean isVisible) {
        if (!isAudioRoom) {
            findViewById2(R.id.cly_con_mic).setVisibility(isVisible? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Level changes of type 2 are ignored. For every other type, the user's row in the top list is
     * refreshed and the entry from the room map is pushed again to roomUserManager.
     */
    private void updateUserLevel(CrsLevelChangeNotify levelChangeNotify) {
        levelChangeNotify.getEffect();
        int type = levelChangeNotify.getType();
        if (type != 2) {
            long userId = levelChangeNotify.getUid();
            userAdapter.refreshUser(userId);
            if (roomUserManager != null) {
                roomUserManager.updateUser(AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(userId));
            }
        }
    }

    /**
     * Sets every positive consumerank in the room map back to 0 and refreshes those rows, so the
     * next rank update starts from a clean state. Any exception stops the loop and is swallowed,
     * so a partial reset is possible.
     */
    private void clearConsumeRanks() {
        try {
            Map<Long, UserLiveInRoom> userLive = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap();
            Set<Map.Entry<Long, UserLiveInRoom>> entries = userLive.entrySet();
            for (Map.Entry<Long, UserLiveInRoom> item : entries) {
                UserLiveInRoom liveInRoom = item.getValue();
                if (liveInRoom.getConsumerank() > 0) {
                    liveInRoom.setConsumerank(0);
                    userAdapter.refreshUser(liveInRoom.getUserId());
                    roomUserManager.updateUser(liveInRoom);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Listens for phone state broadcasts at the highest priority. releaseRoom unregisters this
     * receiver through context, which init2 sets to the same activity.
     */
    private void registerPhoneReceiver() {
        UtilLog.d("MyBroadcastReceiver", "registerIt");
        phoneStateReceiver = new BroadcastReceiverMgr(false, activityRef.get());
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        // Integer.MAX_VALUE is the largest priority value an IntentFilter accepts.
        filter.setPriority(Integer.MAX_VALUE);
        activityRef.get().registerReceiver(phoneStateReceiver, filter);
    }

    private DialogInput dialogInput;

    /**
     * The input dialog is used instead of the chat send view while the small game is showing.
     */
    private void ensureDialogInput() {
        if (dialogInput == null) {
            dialogInput = new DialogInput(activityRef.get());
        }
    }

    /**
     * Does nothing when the audio list was never built. Otherwise it clears the list's views and
     * drops the layout manager and adapter, so initAudioMode can build them again later.
     */
    private void releaseAudioList() {
        if (audioRecyclerAdapter == null) {
            return;
        }
        audioMicRecycler.removeAllViews();
        audioLayoutManager = null;
        audioRecyclerAdapter = null;
    }

    /**
     * Checks the bounding square of each mic circle, with every centre moved down by scroll, the
     * recycler's Y. Example: centre (100, 50), radius 40 and scroll 200 match x from 60 to 140 and
     * y from 210 to 290. If no circle matches, the touch still counts as inside when it lies at or
     * below the top of the circle-gift list.
     */
    private boolean isTouchInMic(float scroll, float x, float y){
        ArrayList<AudioLayoutManager.MyPointR> list = audioLayoutManager.getPoints();
        Log.d("AudioLayoutManager", "AudioLayoutManager[2].size=" + list.size()+"/"+list.hashCode());
        boolean isTouchMic = false;
        for (int index = 0; index < list.size(); index++) {
            AudioLayoutManager.MyPointR myPointR = list.get(index);
            float r = myPointR.getRadius();
            float centerX = myPointR.getCenter().x;
            float centerY = myPointR.getCenter().y + scroll;

            if (x >= (centerX - r) && x <= (centerX + r)) {
                if (y >= (centerY - r) && y <= (centerY + r)) {
                    isTouchMic = true;
                    break;
                }
            }
        }

        if (isTouchMic) {
            return true;
        }


        return y >= circleGiftUtil.getRecyclerView().getY();
    }

    /**
     * Builds the mic-seat list for audio rooms. Position 0 is the anchor and other positions map
     * to users through AudioMicUserList. A tap while no gift panel is open shows that user's card.
     * A tap while a panel is open moves the circle gift panel to the tapped seat.
     */
    private void initAudioList(){
        audioRecyclerAdapter = new AudioRecyclerAdapter(activityRef.get(), null, 1, true);
        audioRecyclerAdapter.setHasStableIds(true);
        audioLayoutManager = new AudioLayoutManager(activityRef.get());
        audioMicRecycler.setLayoutManager(audioLayoutManager);
        audioMicRecycler.setAdapter(audioRecyclerAdapter);

        audioRecyclerAdapter.setOnChildClickListener(new AudioRecyclerAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position) {
                // giftPanelShown is set by onEventSwitchGiftDialog just before it clicks a seat,
                // so that programmatic click goes to the gift branch.
                if (!circleGiftUtil.isShowing() && !CircleGiftUtil.giftPanelShown) {
                    long lockUserId;
                    if(position == 0){
                        lockUserId = LogicCenter.getInstance().getAnchorUserId();
                    } else{
                        lockUserId = AudioMicUserList.getInstance().getUserIdByIndex(position);
                    }
                    UserLiveInRoom userLive = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(lockUserId);
                    // Seats whose user is not in the room map show nothing.
                    if (userLive == null) {
                        return;
                    }
                    // The current user's own card reuses the shared userPopupWnd and creates it if
                    // needed. Other users get a new popup on each tap.
                    if(lockUserId == AppKernelManager.currentUser.getAiUserId()){
                        if(userPopupWnd == null){
                            userPopupWnd = UserPopupWnd.create(activityRef.get());
                            userPopupWnd.setLiveMode(isAudioRoom);
                        }
                        userPopupWnd.showForRoom(activityRef.get(), userLive, true, null, false);
                    } else {
                        UserPopupWnd userPopupWnd = new UserPopupWnd(activityRef.get());
                        userPopupWnd.showForRoom(activityRef.get(), userLive, true, null, false);
                    }

                } else{
                    Log.d("realPosition", "realPosition="+position+"/id="+AudioMicUserList.getInstance().getUserIdByIndex(position));
                    int micMode = audioRecyclerAdapter.getMicMode();
                    // Continues only when the mode or the seat differs from the last selection;
                    // tapping the same seat twice in the same mode does nothing the second time.
                    boolean canShow = isSameAudioSelection(micMode, position);
                    if (canShow) {
                        long userId;
                        if (position == 0) {
                            userId = LogicCenter.getInstance().getAnchorUserId();
                        } else {
                            userId = AudioMicUserList.getInstance().getUserIdByIndex(position);
                        }
                        // An empty seat (id 0 or below) closes the panel. Tapping the current
                        // user's own seat leaves the panel as it is.
                        if (userId <= 0) {
                            circleGiftUtil.hide();
                        } else if (userId != AppKernelManager.currentUser.getAiUserId()) {
                            // The user must be in the room map here, because its nickname is read
                            // without a null check.
                            circleGiftUtil.show(0, userId, AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(userId).getUserNickName(), region);
                            circleGiftUtil.showFrom(view);
                        }
                    }
                }
            }
        });
    }

    /**
     * Parses the new total, compares it with lastCoinTotal and returns if they are equal.
     * Otherwise it stores the new total, animates only the difference and shows the formatted
     * total. Example: last 1000 and new "1250" pass 250 to the animation. Text that is not a
     * number throws NumberFormatException to the caller. fengCaiAnim must already exist, which
     * registerCaiAnim ensures.
     */
    private void updateCoinTotal(String coinTotal) {
        synchronized (coinTotal) {
            long l = Long.valueOf(coinTotal) - lastCoinTotal;
            if (l == 0) {
                return;
            } else {
                lastCoinTotal = Long.valueOf(coinTotal);
                String coin = ZhiboCustomUtil.formatCoin(activityRef.get(), coinTotal);
                fengCaiAnim.accumulate(l, false);
                moneyText.setText(coin);
                moneyText.setText(coin);
            }
        }
    }

    /**
     * Shows or removes the mic-seat list; GONE also frees its layout space.
     */
    public void setAudioListVisible(boolean show) {
        if (show) {
            audioMicRecycler.setVisibility(View.VISIBLE);
        } else {
            audioMicRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the gift dialog once, with source 0 and the current login state. Its listener sends
     * gifts through sendGift.
     */
    private void ensureGiftDialog() {
        if (giftDialog == null) {
            giftDialog = new GiftDialog(activityRef.get());
            giftDialog.setSource(0, region, LogicCenter.getInstance().isLoggedIn());
            giftDialog.setGiftListener(new GiftDialog.OnGiftDialogListener() {
                @Override
                public void onGiftSend(ZhiboGift gift, long giftcount, int auto) {
                    sendGift(gift, giftcount, auto);
                }

                // While the dialog is open, the tool bar is hidden and any repeat-send countdown
                // is ended at once, so the two never show together. The gift effect view is also
                // raised.
                @Override
                public void onDialogShown(DialogInterface dialogInterface) {
                    toolBar.setVisibility(View.INVISIBLE);
                    if (findViewById2(R.id.linearLayout2) != null) {
                        findViewById2(R.id.linearLayout2).setVisibility(View.GONE);
                    }
                    if (giftCountDownTimer != null) {
                        giftCountDownTimer.finishNow();
                    }
                    if (giftEffectView != null) {
                        giftEffectView.setRaised(true);
                    }
                }

                @Override
                public void onDialogDismissed(DialogInterface dialogInterface, ZhiboGift zhiboGift) {
                    toolBar.setVisibility(View.VISIBLE);

                    // When the dialog closes, an unfinished countdown is shown again, but only if
                    // the last gift is not property 61 and not from the backpack. The tool bar and
                    // the effect view come back in every case.
                    if (zhiboGift != null && (zhiboGift.getGift_property() != 61) && !zhiboGift.isBeibao()) {
                        if (giftCountDownTimer != null && !giftCountDownTimer.isFinished() ) {
                            giftCountDownTimer.showAndStart();
                        }
                    }

                    if (giftEffectView != null) {
                        giftEffectView.setRaised(false);
                    }
                }
            });
        }
    }

    /**
     * The layout element must be a GiftEffectViewEx. It and its window container are handed to the
     * Cocos wrapper, which uses them for in-window gift effects.
     */
    private void initGiftEffect() {
        giftEffectView = (GiftEffectViewEx) findViewById2(R.id.gift_effect_view);
        activityRef.get().getCocosWrap().setNewWinView(giftEffectView, (FrameLayout) findViewById2(R.id.gift_effect_win));
    }

    /**
     * Filled by initViewPager: index 0 is the empty page with its own close button and index 1 is
     * the overlay.
     */
    private final List<View> pageViews = new ArrayList<>(2);
    /**
     * Serves the two fixed views in pageViews. instantiateItem adds the stored view itself and
     * returns it as the key, which is why isViewFromObject can compare identity.
     */
    PagerAdapter pageAdapter = new PagerAdapter() {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    };

    /**
     * Needs rootScrollerLayout, which init2 inflates before calling this. The pager starts on page
     * 1 so the overlay is visible. The listener is added only after setCurrentItem(1), so that
     * first selection does not reach pageChangeListener.
     */
    private void initViewPager() {
        rootConstraintLayout = (ConstraintLayout) LayoutInflater.from(activityRef.get()).inflate(R.layout.zhibo_room_viewpager, null,false);
        contentPager = (ViewPager) rootConstraintLayout.findViewById(R.id.cp_content);

        View emptyView = LayoutInflater.from(activityRef.get()).inflate(R.layout.zhibo_emtpy_view, null,false);
        initEmptyView(emptyView);
        pageViews.add(emptyView);
        pageViews.add(rootScrollerLayout);

        contentPager.setAdapter(pageAdapter);
        contentPager.setCurrentItem(1);
        //add listener
        contentPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Builds the mic-seat list for audio rooms if it is missing, or tears it down for video rooms,
     * then sets its visibility to match.
     */
    private void initAudioMode(boolean isAudio){
        if(isAudio){
            if(audioRecyclerAdapter == null){
                initAudioList();
            }
        } else{
            releaseAudioList();
        }

        setAudioListVisible(isAudio);
    }

    /**
     * The small-game entry can stay only when the feature switch is on and the room is not audio.
     * In that case the whitelist request is sent, and sgAnchor later shows or hides the entry.
     * Otherwise it is hidden here.
     */
    private void initSGameEntry() {
        if (UtilSwitch.getInstance().isShowSmallGame() && !isAudioRoom) {
            SGList.requestInGameWhiteList();
        } else {
            findViewById2(R.id.iv_sgame).setVisibility(View.GONE);
        }
    }

    /**
     * Uses rootConstraintLayout, so it must run after initViewPager.
     */
    private void initSmallGame() {
        SGameLogicWrap.getInstance().attach(activityRef.get(), (RelativeLayout) rootConstraintLayout.findViewById(R.id.fl_small_game));
    }

    /**
     * Loads the top user list page by page. After a drag settles, if the last visible item is the
     * final one (position greater than count - 2), the total is raised by one more page. Example:
     * with 11 items and last visible position 10, pageIndex goes from 11 to 22.
     */
    private void setupUserListScroll() {
        userRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private boolean dragging;
            LinearLayoutManager lastLayoutManager;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (dragging) {
                            lastLayoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                            int position = lastLayoutManager.findLastVisibleItemPosition();
                            // Only drags by the user count; a fling that ends without a drag, or a
                            // programmatic scroll, does not load more.
                            if (position > userAdapter.getItemCount() - 2) {
                                pageIndex += pageSize;
                                roomUserManager.setTotalCount(pageIndex);
                            }
                        }
                        dragging = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        dragging = true;
                        break;

                    default:
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

        });

        userRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself so the page size is worked out once, from the first real width.
                userRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Page size is the number of 39 dp avatars that fit across the list, plus 2.
                // Example: 1080 px wide at 3x density (117 px per avatar) gives 9 + 2 = 11, which
                // is also the first total count.
                pageIndex = pageSize = userRecycler.getWidth() / ZhiboUIUtils.dp2px(MyApplication.application, 39.0F) + 2;
                roomUserManager.setTotalCount(pageSize);
            }
        });
    }

    private int pageSize, pageIndex;

    /**
     * Looks up and wires the overlay's views. It reads isAudioRoom and context, so init2 must set
     * those first.
     */
    private void initViews() {
        topRankImage = (ImageView) findViewById2(R.id.iv_user_top_rank);
        scrollLayoutView = (ScrollLayoutUpgradeView) findViewById2(R.id.scrolllayout);
        scrollLayoutView.setVisibility(View.GONE);

        cusActLayout = (CusActLayout) findViewById2(R.id.cusActLayout);
        cusActLayout.setmOnOpenStateChangedListener(true, new MyonOpenStateChangedListener(activityRef.get()));
        cusActLayout.setTuijianVisiable(View.GONE);
        cusActLayout.setBuyuVisiable(View.GONE);
        cusActLayout.setDuobaoVisiable(View.GONE);

        showUserIdText();

        settingLayout = (RelativeLayout) findViewById2(R.id.fl_zhibo_set);
        toolBar = (LinearLayout) findViewById2(R.id.ll_play_tool_bar);

        // The audio or the video tool-bar stub is inflated before the close, voice, talk and share
        // buttons are looked up, so buttons that live inside the chosen stub can be found.
        ViewStub stub = isAudioRoom ? (ViewStub) findViewById2(R.id.tool_bar_audio) : (ViewStub) findViewById2(R.id.tool_bar_video);
        stub.inflate();
        closeButton = (ImageView) findViewById2(R.id.iv_zhibo_close);
        voiceButton = (ImageView) findViewById2(R.id.iv_zhibo_yuyin);
        talkButton = (ImageView) findViewById2(R.id.iv_zhibo_talk_zhu);
        shareButton = (ImageView) findViewById2(R.id.iv_zhibo_share_zhu);

        if (isAudioRoom) {
            findViewById2(R.id.iv_connect_mic).setOnClickListener(this);
            findViewById2(R.id.iv_audio_background_set).setOnClickListener(this);
        }
        findViewById2(R.id.iv_zhibo_set).setOnClickListener(this);
        findViewById2(R.id.rl_hour_content).setOnClickListener(this);

        periscopeLayout = (PeriscopeLayout) findViewById2(R.id.zhibo_pl_zan);
        moneyText = (TextView) findViewById2(R.id.tv_zhibo_money);
        anchorNameText = (TextViewEx) findViewById2(R.id.tv_zhibo_zhu_name);
        onlineCountText = (TextView) findViewById2(R.id.tv_zhibo_online);
        anchorAvatar = (SimpleDraweeView) findViewById2(R.id.iv_mtou);
        top3EnterViewStub = (ViewStub) findViewById2(R.id.stub_top3_enter);
        playroomTopLayout = (LinearLayout) findViewById2(R.id.ll_playroom_top);

        // Top padding is the status bar height, or 5 dp less than that on screens without a notch.
        settingLayout.setPadding(0, AppUtils.hasNotch(activityRef.get()) ? AppUtils.getStatusBarHeight(context) : AppUtils.getStatusBarHeight(context) - ZhiboContext.dip2px(context, 5), 0, 0);
        receiveLayout = (RelativeLayout) findViewById2(R.id.ll_play_receive);
        zhouxingLayout = (LinearLayout) findViewById2(R.id.ll_look_zhouxing);

        systemNoteViewStub = (ViewStub) findViewById2(R.id.stub_sys);
        toolBar.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        initSGameEntry();

        periscopeLayout.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        anchorAvatar.setOnClickListener(this);
        receiveLayout.setOnClickListener(this);
        zhouxingLayout.setOnClickListener(this);
        findViewById2(R.id.iv_zhibo_charts_in).setOnClickListener(this);
        // This button may be missing from the layout, so it is wired only when present.
        View connectMicButton = findViewById2(R.id.iv_anchor_connect_mic);
        if (connectMicButton != null) {
            connectMicButton.setOnClickListener(this);
        }

        levelUpLayout = (RelativeLayout) findViewById2(R.id.lv_levelup);
        levelUpView = findViewById2(R.id.in_levelup);
        fiveHundredDiLayout = (RelativeLayout) findViewById2(R.id.rela_500_di);


        levelUpLinear = new LevelUpLinear(levelUpLayout, null, levelUpView, activityRef.get());
        levelUpLinear.setUpgradeView(scrollLayoutView);
        levelUpLinear.setLevelUpLayout(fiveHundredDiLayout);
        chatView = new ZhiboChatView(activityRef.get(), activityRef.get(), findViewById2(R.id.zhibo_listview_chatmsg),
                findViewById2(R.id.tv_msg_textmore), nickName);
        chatView.setAnchorMode(false);

        initGiftEffect();

        giftNo1Util = new GiftNo1Util((ViewStub) findViewById2(R.id.vs_gift_bi_note));
        giftOtherUtil = new GiftOtherUtil((ViewStub) findViewById2(R.id.vs_gift_bi_note_other));
        activityRef.get().getCocosWrap().setShowUtil(giftNo1Util, giftOtherUtil);

        registerPhoneReceiver();
        // A tap on the top area clears any expanded entry in the right-hand list and closes any
        // open activity layouts.
        findViewById2(R.id.fl_zhibo_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cusActLayout.getRightListForWeb() != null
                        && cusActLayout.getRightListForWeb().getAdapter().hasExpanded()) {
                    cusActLayout.clearRightSelection();
                }
                if (cusActLayout != null && cusActLayout.isAnyLayoutOpen()) {
                    cusActLayout.closeAllLayouts();
                }
            }
        });
        moreGiftWrap = new MoreGiftWrap((ViewStub) findViewById2(R.id.vs_gift_more_after));
        competitionLevelLayout = (LinearLayout) findViewById2(R.id.lly_competition_level);

        findViewById2(R.id.rl_hour_entry).setOnClickListener(this);

        LinearLayout clickLayout = (LinearLayout) findViewById2(R.id.ll_mic_click);
        ViewGroup.LayoutParams layoutParams = clickLayout.getLayoutParams();
        // The mic click strip is 8/9 of the screen width tall, for example 960 px on a 1080 px
        // screen.
        layoutParams.height = ZhiboUIUtils.getScreenWidth(activityRef.get()) * 8 / 9;
        clickLayout.setLayoutParams(layoutParams);

        findViewById2(R.id.iv_mic_left).setOnClickListener(this);
        findViewById2(R.id.iv_mic_right).setOnClickListener(this);
        findViewById2(R.id.cly_con_mic).setOnClickListener(this);
        // The con-mic entry starts visible only in video rooms; updateAnchorInfo later also
        // requires a family id.
        findViewById2(R.id.cly_con_mic).setVisibility(isAudioRoom ? View.GONE : View.VISIBLE);

        // The Cocos wrapper draws its large-award effects into this layout.
        activityRef.get().getCocosWrap().setNew500Layout((FrameLayout) rootScrollerLayout.findViewById(R.id.new500Layout));

        gameCenterButton = (ImageView) findViewById2(R.id.iv_game_center);
        gameCenterButton.setOnClickListener(this);
        gameCenterButton.setVisibility(UtilSwitch.getInstance().isGameIsShowEx() ? View.VISIBLE : View.GONE);
    }

    /**
     * Matches "cn", "TW" or "HK" anywhere in region, so a longer key that contains one of them
     * also matches. A null or empty region gives false.
     */
    private boolean isChineseRegion() {
        if (TextUtils.isEmpty(region)) {
            return false;
        }
        return region.contains("cn") || region.contains("TW") || region.contains("HK");
    }

    /**
     * Despite the name, it returns false when the mode and position match the stored pair, and
     * true after storing a new pair. The pair lives in the array circleGiftUtil returns and is
     * changed in place. Example: stored [1, 3]; mode 1 and position 3 give false, while position 4
     * gives true and stores [1, 4].
     */
    private boolean isSameAudioSelection(int newMode, int newCurrent) {
        int[] currentArr = circleGiftUtil.getPositionArray();
        if (currentArr[0] == newMode && currentArr[1] == newCurrent) {
            return false;
        } else {
            currentArr[0] = newMode;
            currentArr[1] = newCurrent;
            return true;
        }
    }

    /**
     * Registers the listeners for forbid notices, kick results, kicked notices and ban notices in
     * one call.
     */
    public void registerAllCallbacks() {
        registerForbidNotify();
        registerKickCallback();
        registerKickedNotify();
        registerBanCallback();
    }

    /**
     * The top user list and the online count use INVISIBLE, which keeps their space, while the
     * activity list uses GONE.
     */
    public void setUserListVisible(boolean visible) {
        userRecycler.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        getCusActLayout().getMlist().setVisibility(visible ? View.VISIBLE : View.GONE);
        getCusActLayout().getRightListForWeb().setHidden(!visible);
        onlineCountText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The small-game button may not exist, in which case nothing happens. The icon shows the close
     * image while the game is shown.
     */
    public void updateSGameButton(boolean canSgame, boolean showSgame) {
        ImageView sgameButton = (ImageView) findViewById2(R.id.iv_sgame_btn);
        if (sgameButton != null) {
            sgameButton.setOnClickListener(this);
            sgameButton.setVisibility(canSgame ? View.VISIBLE : View.GONE);
            sgameButton.setImageResource(showSgame ? R.mipmap.icon_sg_close : R.mipmap.icon_sg_open);
        }
    }

    /**
     * When the room password loads, the result is stored in LogicCenter and the password popup
     * opens, in mode 2 if the room is locked and mode 0 otherwise. Confirm sends the new password
     * with the lock flag true. Cancel sends the flag false with an empty password.
     */
    public void registerPwdCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsLoadPwdRS.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isOk, Object data) {
                CrsLoadPwdRS crsLoadPwdRS = (CrsLoadPwdRS) data;
                LogicCenter.getInstance().setPwdResult(crsLoadPwdRS);

                RoomPwdPopupwindow.showPopupWithPassword(rootScrollerLayout, crsLoadPwdRS.isLock() ? 2 : 0, crsLoadPwdRS.getRoomPwd(), new RoomPwdPopupwindow.RoomRwdSetListener() {
                    @Override
                    public void onConfirm(String newPwd) {
                        // An empty entry is replaced with "00000" before it is sent.
                        if (TextUtils.isEmpty(newPwd)) {
                            newPwd = "00000";
                        }
                        CrsUpdatePwdRS updatePwdRS = new CrsUpdatePwdRS(AppKernelManager.currentUser.getAiUserId(), true, newPwd);
                        LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsUpdatePwdRS.CRS_MSG, GsonTools.toJsonTyped(updatePwdRS, CrsUpdatePwdRS.class));
                    }

                    @Override
                    public void onCancel() {
                        CrsUpdatePwdRS updatePwdRS = new CrsUpdatePwdRS(AppKernelManager.currentUser.getAiUserId(), false, "");
                        LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsUpdatePwdRS.CRS_MSG, GsonTools.toJsonTyped(updatePwdRS, CrsUpdatePwdRS.class));
                    }
                });
            }
        });
    }

    /**
     * Shows the level-up effect first, then refreshes the user's row through updateUserLevel.
     */
    public void onLevelChange(CrsLevelChangeNotify levelChangeNotify) {
        levelUpLinear.onLevelChanged(levelChangeNotify);
        updateUserLevel(levelChangeNotify);
    }

    /**
     * danmuContent exists only after initRoomWithId; before that, pausing and resuming do nothing.
     */
    public void pauseDanmu() {
        if (danmuContent != null) {
            danmuContent.stopAll();
        }
    }

    public void resumeDanmu() {
        if (danmuContent != null) {
            danmuContent.resumeAll();
        }
    }

    /**
     * Asks for confirmation. Only on confirm is the activity marked as leaving and leaveRoom(true)
     * called, which leaves the room and finishes the activity after two seconds.
     */
    public void confirmQuitRoom(final Context context) {
        CustomDialogUtil.showDialog(context, context.getString(R.string.tishi), context
                .getString(R.string.quit_room), context
                .getString(R.string.confirm), context
                .getString(R.string.cancel), new CustomDialogUtil.CustomDlgOnClick() {

            @Override
            public void OnClick(boolean bIsCancle) {
                if (!bIsCancle) {
                    activityRef.get().setLeavingRoom(true);
                    PlayRoomFloat.this.leaveRoom(true);
                }
            }
        }, true);
    }

    /**
     * Shows or hides the room popup over rootConstraintLayout, sets the chat height to 1 and
     * resets any gift effect that is playing.
     */
    public void setRoomPanelVisible(boolean visible) {
        ZhiBoPopupWindows.setVisible(visible, popupDialog, rootConstraintLayout);
        chatView.setChatHeight(1);
        if (giftEffectView != null) {
            giftEffectView.reset();
        }
    }

    /**
     * A non-zero result sets the VIP state on the tool-bar dialog, which must already have been
     * opened. A zero result flips the VIP checkbox back to undo the change the user made.
     */
    public void registerNobilityCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsAnchorSetNobilityRoom.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean arg0, Object data) {
                CrsAnchorSetNobilityRoom roomcs = (CrsAnchorSetNobilityRoom) data;
                if (roomcs.getRes() != 0) {
                    playToolBarDialog.setVipRoom(true);
                } else {
                    activityRef.get().mChkVipRoom.setChecked(!activityRef.get().mChkVipRoom.isChecked());
                }
            }
        });
    }

    /**
     * Simulates a tap on the talk button to open the right input, then fills in the reply target.
     * In the small game that is the input dialog; otherwise it is the chat send view, if it is
     * showing.
     */
    public void sendChatMessage(long auid,String nickName) {
        talkButton.performClick();
        if (activityRef.get().isShowSGame()) {
            ensureDialogInput();
            dialogInput.prefillInput(auid, nickName);
        } else {
            ChatViewSend sendView = chatView.getSendView();
            if (sendView != null && sendView.isSendViewShowing()) {
                sendView.setReplyTarget(auid, nickName);
            }
        }
    }

    /**
     * Looks up the awarded prop's price in gift source 0 and hands it to playAwardAnim, which
     * decides between the big animation and a luck message.
     */
    public void registerAwardCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsAwardPropNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object data) {
                CrsAwardPropNotify notify = (CrsAwardPropNotify) data;
                int giftPrice = GiftMananger.getInstance().getGiftPrice(0, notify.getPropid());
                playAwardAnim(notify.getSrcuid(), notify.getNickname(), giftPrice, notify);

            }
        });
    }

    /**
     * Unregisters the phone receiver and EventBus, stops the activity layout's switching and
     * video, and releases the audio mic logic and the upgrade view. unregisterReceiver throws if
     * the receiver is not registered, so this may be called once only, after init2.
     */
    public void releaseRoom() {
        context.unregisterReceiver(phoneStateReceiver);

        cusActLayout.pauseDbSwitch();
        cusActLayout.stopVideo();
        if(audioMicLogic != null) {
            audioMicLogic.release();
            audioMicLogic = null;
        }
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

        if(scrollLayoutView != null){
            scrollLayoutView.release();
        }

    }

    /**
     * Handles chat and gifts relayed from the other side. Only items with source 1 are used.
     */
    public void registerChatCallbacks() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsPCHuTongMsgBroadcast.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object data) {
                InfoMsg infoMsg;
                CrsPCHuTongMsgBroadcast pcEntity = (CrsPCHuTongMsgBroadcast) data;
                if (pcEntity.getSource() == 1) {
                    // A message with target 0 is addressed to the anchor, so it gets an "@anchor:"
                    // prefix.
                    if (pcEntity.getDestuid() == 0) {
                        pcEntity.setContent("@" + pcEntity.getAnchorname() + ":" + pcEntity.getContent());
                    }
                    StringBuffer sb1 = new StringBuffer();
                    String content = pcEntity.getContent();
                    ArrayList<Integer> rets = new ArrayList<>();
                    String cmac = pcEntity.getMacControl();
                    // The control text after "|" holds entries separated by ";". The part of each
                    // entry before ":" is a hex index into the content, and the character at each
                    // index is replaced by the face_tip string. Example: content "ab#cd" with the
                    // entry "2:x" gives "ab" + face_tip + "cd". If nothing follows the bar, sb1
                    // stays empty and the content becomes empty.
                    if (!cmac.contains("|")) {
                        pcEntity.setContent(content);
                    } else {
                        String[] mcarray = cmac.split("\\|");
                        if (mcarray != null && mcarray.length > 1) {
                            String[] controlx = mcarray[1].split(";");
                            for (String s : controlx) {
                                String ret = s.split(":")[0];
                                int ret2 = Integer.valueOf(ret, 16);
                                rets.add(Integer.valueOf(ret2));
                            }
                            if (rets.size() > 0) {
                                int pos1 = 0;
                                boolean isFirst = true;
                                for (Integer pos : rets) {
                                    // Starting pos1 at -1 makes the first piece begin at index 0,
                                    // because each piece starts one past the previous index.
                                    if (pos1 == 0 && isFirst)
                                        pos1 = -1;
                                    sb1.append(content.substring(pos1 + 1, pos) + activityRef.get().getString(R.string.face_tip));
                                    pos1 = pos;
                                    isFirst = false;
                                }
                                sb1.append(content.substring(pos1 + 1));
                            }

                        }
                        pcEntity.setContent(sb1.toString());
                    }
                    // A message whose target user is not in the room map is dropped, except for
                    // destuid 0, which is shown with its anchor prefix.
                    UserLiveInRoom user = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(pcEntity.getDestuid());
                    if (user != null || pcEntity.getDestuid() == 0) {
                        // The target's "@nick:" prefix is added only when it is not already there,
                        // so a relayed message is never prefixed twice.
                        if (user != null && !pcEntity.getContent().startsWith("@" + user.getUserNickName() + ":")) {
                            pcEntity.setContent("@" + user.getUserNickName() + ":" + pcEntity.getContent());
                        }
                        infoMsg = pcEntity.toChatMsg();
                        // Open-chat messages go to the chat list; every other chat type is shown
                        // as a super danmu.
                        if (infoMsg.getByChatType() == InfoMsg.TYPE_CHAT_OPEN) {
                            chatView.addMessage(infoMsg);
                        } else {
                            danmuContent.addBroadcast(pcEntity.toSuperDanmuMsg());
                        }
                    }
                }
            }
        });
        // Turns a relayed gift into an InfoGiftNotify. Names are URL-decoded. The receiver's name
        // comes from the room map when the receiver is present, and from the payload otherwise. A
        // chat line is added only when the effect view accepts the gift. Any exception drops the
        // gift and is logged.
        LogicCenter.getInstance().getCallbackManager().addListener(CrsPCHuTongGift.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object data) {
                try {
                    CrsPCHuTongGift item = (CrsPCHuTongGift) data;
                    if (item.getSource() == 1) {
                        InfoGiftNotify giftNotify = new InfoGiftNotify();
                        giftNotify.setAi64UserFrom(item.getUid());
                        giftNotify.setAi64UserTo(item.getDestuid());
                        giftNotify.setAiGiftID(item.getPropid());
                        giftNotify.setApszGiftName(item.getPropname());
                        giftNotify.setAiUseCount(item.getUcount());
                        giftNotify.setAiPackMark(item.getPackmark());
                        giftNotify.setAiPackBeginNum(item.getPackBeginNum());
                        giftNotify.setAiPackUseNum(item.getPackUseNum());
                        giftNotify.setAiRecvCount(item.getRcount());
                        giftNotify.setSecret(item.getSecret() == 1);
                        String nameFrom = URLDecoder.decode(item.getName());
                        giftNotify.setAszFromName(nameFrom);
                        UserLiveInRoom userLive = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(item.getDestuid());
                        if (userLive != null) {
                            String nameTo = userLive.getUserNickName();
                            giftNotify.setAszDestName(nameTo);
                        } else {
                            giftNotify.setAszDestName(URLDecoder.decode(item.getDestname()));
                        }
                        // offerGift returning false means the effect view did not take the gift,
                        // and then no chat line is written either.
                        if (giftEffectView.offerGift(activityRef.get(), giftNotify)) {
                            String nameFrom1 = giftNotify.getAszFromName();
                            String nameTo1 = giftNotify.getAszDestName();
                            String strMsg = String.format(activityRef.get().getResources().getString(R.string.shoudao_liwu),
                                    giftNotify.getAiUseCount(), giftNotify.getApszGiftName());
                            InfoMsg infoMsg = new InfoMsg((byte) -4, giftNotify.getAi64UserFrom(), giftNotify.getAi64UserTo(), activityRef.get().getResources().getString(R.string.talk_to), "", strMsg);
                            infoMsg.setStrNickName(nameFrom1);
                            infoMsg.setStrNickNameTo(nameTo1);
                            infoMsg.setGiftId(giftNotify.getAiGiftID());
                            UtilLog.d("CHAT_GIFT", "nameFrom=" + nameFrom1 + "&nameTo=" + nameTo1 + "&strMsg=" + strMsg + "&giftId=" + giftNotify.getAiGiftID());
                            chatView.addMessage(infoMsg);
                        }
                        String expStr = item.getDest_exp();
                        if (!TextUtils.isEmpty(expStr)) {
                            try {
                                Long.valueOf(expStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    UtilLog.error("MyBroadcastReceiver", e.toString());
                }
            }
        });
    }

    /**
     * Reposts first-place anchor and current-position updates on EventBus for other listeners.
     * Applies consumer rank updates to the user list.
     */
    public void registerRankCallbacks() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsNo1Anchor.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object data) {
                CrsNo1Anchor no1Anchor = (CrsNo1Anchor) data;
                EventBus.getDefault().post(no1Anchor);
            }
        });

        LogicCenter.getInstance().getCallbackManager().addListener(CrsCurPos.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object data) {
                CrsCurPos curPos = (CrsCurPos) data;
                EventBus.getDefault().post(curPos);
            }
        });

        LogicCenter.getInstance().getCallbackManager().addListener(CrsRankUpdate.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object data) {
                CrsRankUpdate rankUpdate = (CrsRankUpdate) data;
                // A non-null rank list replaces all ranks: existing ranks are cleared first, then
                // each listed user gets its new rank. Users not in the room map are skipped.
                if (rankUpdate.getLstRank() != null) {
                    clearConsumeRanks();
                    List<CrsRankUpdate.Rank> rankList = rankUpdate.getLstRank();
                    for (CrsRankUpdate.Rank rank : rankList) {
                        Map<Long, UserLiveInRoom> userMap = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap();
                        UserLiveInRoom costUser = userMap.get(rank.getUid());
                        if (costUser == null) {
                            continue;
                        }
                        costUser.setConsumerank(rank.getRank());
                        userAdapter.refreshUser(rank.getUid());
                        roomUserManager.updateUser(costUser);
                    }
                }
            }
        });
    }

    /**
     * Each like adds a heart to the periscope layout. A chat line is added only when UserLikeInfo
     * reports that the user has not liked yet, so repeated likes stay out of the chat.
     */
    public void registerLikeCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsLikeNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean i, Object data) {
                CrsLikeNotify crsLikeNotify = (CrsLikeNotify) data;
                if (periscopeLayout != null) {
                    periscopeLayout.addLikeView();
                }
                long userId = crsLikeNotify.getUid();
                if (!UserLikeInfo.getInst().isHasLike(userId)) {
                    InfoMsg infoMsg = new InfoMsg((byte) -3, userId, 0, "",
                            "", activityRef.get().getResources().getString(
                            R.string.dianliang));
                    infoMsg.setStrNickName(crsLikeNotify.getName());
                    chatView.addMessage(infoMsg);
                }
            }
        });
    }

    /**
     * Only notices flagged as chat messages reach the chat list, as system-style lines carrying
     * the reason text.
     */
    public void registerMsgCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsMsgNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object data) {
                CrsMsgNotify msgNotify = (CrsMsgNotify) data;
                if (msgNotify.isChatMsg()) {
                    InfoMsg infoMsg = new InfoMsg((byte) -2, 0, 0, "", "", msgNotify.getReason());
                    chatView.addMessage(infoMsg);
                }
            }
        });
    }

    public void registerBigGiftCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsBigGiftAndNo1.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isOK, Object data) {
                CrsBigGiftAndNo1 crsEntity = (CrsBigGiftAndNo1) data;
                playBigGiftAnim(crsEntity);
            }
        });
    }

    /**
     * Room chat messages are translated before display only when the device language is supported,
     * the translate switch is on and languageMode is 1. The translator is built once, and its
     * callback adds the translated message. Otherwise the message is shown as it is.
     */
    public void registerNotifyCallbacks() {
        LogicCenter.getInstance().getCallbackManager().addListener(RoomInBin.MSG_ROOMIN_CHATMESSAGE, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isOk, Object data) {
                InfoMsg infoMsg = (InfoMsg) data;
                if (MultiLanguageUtil.getInstance().isSupportedLanguage(activityRef.get()) && UtilSwitch.getInstance().isGoogleTranslate()
                        && languageMode == 1) {
                    if (translateUtil == null) {
                        translateUtil = new TranslateUtil();
                        translateUtil.setListener(new TranslateUtil.TranslateListener() {
                            @Override
                            public void onTranslated(InfoMsg infoMsg1) {
                                chatView.addMessage(infoMsg1);
                            }
                        });
                    }

                    translateUtil.translate(infoMsg);
                } else {
                    chatView.addMessage(infoMsg);
                }
            }
        });

        // The payload is a list of strings; each becomes its own chat line, and an empty list adds
        // nothing.
        LogicCenter.getInstance().getCallbackManager().addListener274(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object o) {
                List<String> list = (List<String>) o;
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        InfoMsg infoMsg = new InfoMsg((byte) 1, 0, 0,
                                activityRef.get().getResources().getString(R.string.talk_to),
                                "", list.get(i));
                        chatView.addMessage(infoMsg);
                    }
                }
            }
        });
    }

    /**
     * Gift notifications of type 1 go to the DIY gift display, created on first use, and write no
     * chat line. Other gifts go through the effect view and reach the chat only when accepted.
     * Exceptions are printed and the gift is dropped.
     */
    public void registerGiftCallbacks() {
        LogicCenter.getInstance().getCallbackManager().addListener(RoomInBin.MSG_ROOMIN_GIFTNOTIFY, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isOK, Object data) {
                try {
                    InfoGiftNotify giftNotify = (InfoGiftNotify) data;

                    int type = giftNotify.getType();

                    if (type == 1) {
                        if (diyGiftDisplay == null) {
                            diyGiftDisplay = new DIYGiftDisplayWrap(activityRef.get(), rootScrollerLayout);
                        }
                        diyGiftDisplay.show(giftNotify);
                        return;
                    }


                    if (giftEffectView.offerGift(activityRef.get(), giftNotify)) {
                        chatView.showGiftNotify(giftNotify);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Backpack send results are reposted on EventBus for the gift dialog side.
        LogicCenter.getInstance().getCallbackManager().addListener(CrsGiftBeibaoNewResult.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean bIsOk, Object data) {
                CrsGiftBeibaoNewResult beibaoGif = (CrsGiftBeibaoNewResult) data;
                UtilLog.d("beibao", "beibaoGif=" + beibaoGif.toString());
                EventBus.getDefault().post(beibaoGif);
            }
        });
    }

    /**
     * On live end, the delayed finish from leaveRoom is cancelled and the room is left. The stats
     * are packed into the bundle, all callbacks are released, the popup is closed, and the quit
     * screen is opened before this activity finishes.
     */
    public void registerLiveEndCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsAnchorLiveData.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object data) {
                finishHandler.removeCallbacksAndMessages(null);
                CrsAnchorLiveData liveData = (CrsAnchorLiveData) data;
                Bundle bundle = new Bundle();
                LogicCenter.getInstance().exitRoom();
                bundle.putString("a", liveData.getAudience());
                bundle.putString("m", liveData.getM());
                bundle.putString("f", liveData.getNewfans());
                bundle.putInt("t", liveData.getActivetime());
                bundle.putString("s", liveData.getShowtimes());
                bundle.putString("l", liveData.getLiketimes());
                bundle.putBoolean("self", true);
                // After this release, none of the listeners this class registered will fire again.
                LogicCenter.getInstance().getCallbackManager().release();
                dismissPopup();
                Intent intent = new Intent(activityRef.get(), ZhiboQuitActivity.class);
                intent.putExtras(bundle);
                activityRef.get().startActivity(intent);
                activityRef.get().finish();
            }
        });
    }

    /**
     * Must run before any coin callback arrives, because updateCoinTotal uses fengCaiAnim. It
     * takes the three animation text views by id and registers the coin callback.
     */
    public void registerCaiAnim() {
        TextView[] caiTextViews = new TextView[3];
        caiTextViews[0] = (TextView) findViewById2(R.id.tv_cai_ani1);
        caiTextViews[1] = (TextView) findViewById2(R.id.tv_cai_ani2);
        caiTextViews[2] = (TextView) findViewById2(R.id.tv_cai_ani3);
        fengCaiAnim = new FengCaiAni(context.getApplicationContext(), caiTextViews);

        LogicCenter.getInstance().getCallbackManager().addListener(CrsAnchorReciveCoin.CRS_MSG, new JNICallBackManager.IJNIListner() {

            @Override
            public void onCallback(boolean bIsOk, Object data) {
                CrsAnchorReciveCoin recivecoin = (CrsAnchorReciveCoin) data;
                String coinTotal = recivecoin.getAtotal();
                updateCoinTotal(coinTotal);
                // After the local total is updated, the coin message is reposted on EventBus for
                // other listeners.
                EventBus.getDefault().post(recivecoin);
            }
        });
    }

    /**
     * Balance changes refresh the gift dialog's balance if the dialog has been created.
     */
    public void registerSGameCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(RoomInBin.MSG_BALANCE_UMONEY, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object data) {
                if (giftDialog != null) {
                    giftDialog.refreshBalance();
                }
            }
        });
    }

    /**
     * danmuContent must exist from initRoomWithId before any super danmu arrives.
     */
    public void registerDanmuCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsSuperDanmuBroadcast.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object data) {
                CrsSuperDanmuBroadcast broadcast = (CrsSuperDanmuBroadcast) data;
                danmuContent.addBroadcast(broadcast);
            }
        });
    }

    /**
     * Only system notes of type 0 reach the note control; the rest are ignored here.
     */
    public void registerSystemNoteCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsSystemNote.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object data) {
                CrsSystemNoteBase systemNote = (CrsSystemNote) data;
                if (systemNote.getType() == 0) {
                    systemNoteControl.dispatchNote(systemNote);
                }

            }
        });
    }

    /**
     * Type 1, 2, 3, 4 and 6 notes go to the note control, and type 3 with subtype 100 also marks
     * the activity layout ready. Types 100, 101 and 102 update the activity layout's prize state.
     * In channels where DuobaoShiledUtils shields the feature, these return before the activity
     * layout is touched.
     */
    public void registerDuobaoCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsSystemNoteNew.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object data) {
                CrsSystemNoteNew csnn = (CrsSystemNoteNew) data;
                int type = csnn.getType();
                switch (type) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                        systemNoteControl.dispatchNote(csnn);
                        if (type == 3 && csnn.getSubtype() == 100) {
                            if (DuobaoShiledUtils.isShieldedChannel(context)) {
                                return;
                            }
                            cusActLayout.markStateReady();
                        }
                        break;
                    case 100:
                        if (DuobaoShiledUtils.isShieldedChannel(context)) {
                            return;
                        }
                        DuobaoInfo_100 duobaoInfo_100 = csnn.getmDuobaoInfo100();
                        boolean hasDuoBao100 = false;
                        // The prize id is compared as a string with each entry in the layout. Only
                        // a known id makes the type 100 note visible and restarts the switching;
                        // the state change below runs for every type 100 note.
                        int duobaoId100 = duobaoInfo_100.getDuobaoId();
                        if (cusActLayout != null) {
                            for (DuoBaoEntity duoBaoEntity : cusActLayout.getDuobaoEntitys()) {
                                if (duoBaoEntity.getId().equals("" + duobaoId100)) {
                                    hasDuoBao100 = true;
                                }
                            }
                        }
                        if (hasDuoBao100) {
                            cusActLayout.markStateReady();
                            // %name in the message is replaced with the adapter's current item
                            // name before the note is shown.
                            csnn.setContent(duobaoInfo_100.getMsg().replace("%name", DuobaoAdapter.currentItemName));
                            systemNoteControl.dispatchNote(csnn);
                            cusActLayout.resetTexts();
                            cusActLayout.restartDbSwitch(true);
                        }
                        cusActLayout.onStateChanged(false, true);

                        break;
                    case 101:
                        if (DuobaoShiledUtils.isShieldedChannel(context)) {
                            return;
                        }
                        DuobaoInfo_101 duobaoInfo_101 = csnn.getmDuobaoInfo101();
                        cusActLayout.setDuobaoJindu(duobaoInfo_101);
                        cusActLayout.onStateChanged(false, false);
                        break;
                    case 102:
                        if (DuobaoShiledUtils.isShieldedChannel(context)) {
                            return;
                        }
                        DuobaoInfo_102 duobaoInfo_102 = csnn.getmDuobaoInfo102();
                        cusActLayout.setDuobaoPiao(duobaoInfo_102);
                        cusActLayout.onStateChanged(false, false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Does nothing until rootScrollerLayout exists; the listener it adds overrides no methods.
     */
    public void setupSoftInput() {
        if (rootScrollerLayout == null) {
            return;
        }
        rootScrollerLayout.addSoftInputListener(new ScrollerFrameLayout.ISoftInputStateChangeListener() {
        });
    }

    /**
     * Posts the red-packet notice and result into the chat, then shows the end dialog if there is
     * one.
     */
    public void showRedPacket() {
        RedPacketUtil.sendRedPacketNotice(activityRef.get(), chatView);
        RedPacketUtil.showRedPacketResult(activityRef.get(), chatView);
        RedPacketUtil.showRedPacketEndDialog(activityRef.get());
    }

    /** Called after the streamer is rebuilt for a new push address: the anchor's float holds no player of its own. */
    public void clearPlayer() {
    }

    /**
     * Releases helpers built in init2, initRoomWithId and on demand. Helpers that may never have
     * been made are null-checked. cusActLayout and roomTipsUtil are used directly, so init2 must
     * have run. moreGiftWrap, roomUserManager and gameCenterDialog are set back to null after
     * release.
     */
    public void releaseResources() {

        if (giftEffectView != null) {
            giftEffectView.release();
        }
        cusActLayout.resetTuijianAnchor(0);
        cusActLayout.setTuijianVisiable(View.GONE);
        cusActLayout.setFamilyId(0);
        cusActLayout.release();
        cusActLayout.reset();
        if (userAdapter != null) {
            userAdapter.unregister();
        }
        if (giftEffectView != null) {
            giftEffectView.release();
        }
        if (giftCountDownTimer != null) {
            giftCountDownTimer.finishNow();
        }
        if(moreGiftWrap != null){
            moreGiftWrap.clear();
            moreGiftWrap = null;
        }
        if(diyGiftDisplay != null){
            diyGiftDisplay.release();
        }

        if(translateUtil != null){
            translateUtil.release();
        }

        ShareDialog.unregisterShareReceiver(activityRef.get());

        if(anchorMicManager != null){
            anchorMicManager.release();
        }

        if(roomUserManager != null){
            roomUserManager.release();
            roomUserManager = null;
        }

        if(giftDialog != null){
            giftDialog.releaseResources();
        }

        if(micClickWrap != null){
            micClickWrap.unregister();
        }

        // The applicant list is a shared singleton, so it is cleared here to keep it from carrying
        // over into the next room.
        ApplySortMicListManager.getInstance().clear();

        if(top3EnterControl != null){
            top3EnterControl.release();
        }

        WebHuoDongBannerWrap.reset();

        roomTipsUtil.release();

        if(gameCenterDialog != null){
            gameCenterDialog.dismiss();
            gameCenterDialog = null;
        }
    }

    /**
     * Small-game notices count only in the game channel. Type 2 becomes a super danmu with the
     * game's image. Type 3 becomes a chat line from the notice's user.
     */
    public void registerSGameNotify() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsSGameNofity.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object data) {
                CrsSGameNofity sGameNotify = (CrsSGameNofity) data;
                if (!ChannelUtil.isGameChannel(MyApplication.application)) {
                    return;
                }
                if (sGameNotify.getType() == 2) {
                    CrsSuperDanmuBroadcast danmuBroadcast = new CrsSuperDanmuBroadcast();
                    // The danmu display type is 2 for a non-zero subtype and 3 otherwise.
                    danmuBroadcast.setDistype(sGameNotify.getSubtype() != 0 ? 2 : 3);
                    danmuBroadcast.setAid(sGameNotify.getAnchorId());
                    // For user id 10000 or 0, the sender fields come from the anchor's entry in
                    // the room map, and stay unset if the anchor is missing. Any other id uses the
                    // fields in the notice.
                    if (sGameNotify.getUserId() == 10000 || sGameNotify.getUserId() == 0) {
                        UserLiveInRoom userLive = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(sGameNotify.getAnchorId());
                        if (userLive != null) {
                            danmuBroadcast.setFname(userLive.getUserNickName());
                            danmuBroadcast.setFpl1(userLive.getUserBaseLevel());
                            danmuBroadcast.setFpl2(userLive.getUserLevel());
                            danmuBroadcast.setFid(userLive.getUserId());
                            danmuBroadcast.setFpnum(userLive.getPhotoNum());
                        }
                    } else {
                        danmuBroadcast.setFname(sGameNotify.getUname());
                        danmuBroadcast.setFpl1(sGameNotify.getUbaseLevel());
                        danmuBroadcast.setFpl2(sGameNotify.getUlevel());
                        danmuBroadcast.setFid(sGameNotify.getUserId());
                        danmuBroadcast.setFpnum(sGameNotify.getPhoto());
                    }
                    danmuBroadcast.setGcontent(sGameNotify.getContent());
                    int gameId = sGameNotify.getGameId();

                    danmuBroadcast.setSgimgurl(SGameLogicWrap.getInstance().getGameBeans().getUrlById(gameId));
                    danmuContent.addBroadcast(danmuBroadcast);
                } else if (sGameNotify.getType() == 3) {
                    InfoMsg infoMsg = new InfoMsg((byte) -5, sGameNotify.getUserId(), 0,
                            MyApplication.application.getResources().getString(R.string.talk_to), "", sGameNotify.getContent());
                    chatView.addMessage(infoMsg);
                }

            }
        });
    }

    /**
     * Updates the card identity shown for that user in the room user list.
     */
    public void registerVipCardCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsUserVipCardNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean arg0, Object data) {
                CrsUserVipCardNotify crs = (CrsUserVipCardNotify) data;
                roomUserManager.updateIdentity(crs.getUid(), crs.getIdentity());
            }
        });
    }

    /**
     * Does nothing if the room was never entered. With byUser true, it stops the audio logic,
     * tells LogicCenter to leave, hides the circle gift panel and has finishHandler finish the
     * activity after 2000 ms. The 2000 in sendEmptyMessageDelayed is only the message code; any
     * code finishes the activity.
     */
    public void leaveRoom(boolean byUser) {

        if (!activityRef.get().isEnterRoom()) {
            return;
        }

        if (byUser) {
            activityRef.get().onStopAudioLogic();
        }

        UtilLog.d("EndSpeak", "StopSpeak End");
        if (byUser) {
            LogicCenter.getInstance().leaveRoom();
            finishHandler.sendEmptyMessageDelayed(2000, 2000);
            if(circleGiftUtil != null){
                circleGiftUtil.hide();
            }
        }
    }

    /**
     * Stores the pushed score as the current account's total points.
     */
    public void registerPropCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsUserPropNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object data) {
                CrsUserPropNotify crs = (CrsUserPropNotify) data;
                UserSet.instatnce().getCurUserAcount().setTotalPoint(crs
                        .getScore());
            }
        });
    }

    /**
     * Searches only the overlay tree inflated in init2. Views on the empty page are not found here
     * and are looked up in initEmptyView.
     */
    View findViewById2(int id) {
        return rootScrollerLayout.findViewById(id);
    }

    /**
     * Replaces the applicant list with the uids in the notice, in their order. A notice with no
     * list leaves the current applicants as they are.
     */
    public void registerApplyListCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsApplyListNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object data) {
                if (data instanceof CrsApplyListNotify) {
                    CrsApplyListNotify applyListNotify = (CrsApplyListNotify) data;
                    if (applyListNotify.getApplyList() != null) {
                        ApplySortMicListManager.getInstance().clear();
                        ListIterator<CrsApplyListNotify.SortInfo> lstApplyUser = applyListNotify.getApplyList().listIterator();
                        while (lstApplyUser.hasNext()) {
                            long uid = lstApplyUser.next().getUid();
                            ApplySortMicListManager.getInstance().addApplicant(uid);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets up the overlay and must be called before anything else. The EventBus registration is
     * guarded so a second call does not register twice. The order after that matters:
     * rootScrollerLayout is inflated before the pager and views are built, and initSmallGame needs
     * the rootConstraintLayout that initViewPager creates.
     */
    public void init2(PlayRoomActivity context, boolean isAudioRoom){

        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        activityRef = new WeakReference<>(context);
        this.isAudioRoom = isAudioRoom;
        this.context = context;
        rootScrollerLayout = (ScrollerFrameLayout) LayoutInflater.from(context).inflate(R.layout.zhibo_playroom_fragment, null);
        micClickWrap = new MicClickViewWrap();
        micClickWrap.bind(rootScrollerLayout);
        initViewPager();
        initViews();
        initSmallGame();
        mainHandler = new Handler();
        // checkClick returns 302 when a touch outside the mic area closes an open circle gift
        // panel, and 1 when the chat view does not take the touch, and 0 otherwise. handleClick
        // with 1 restores the chat input state. The anchor's camera is focused on every checked
        // touch that does not close the gift panel.
        rootScrollerLayout.setOnClickCheck(new ScrollerFrameLayout.IClickCheckListner() {
            @Override
            public void handleClick(int curId) {
                if(curId == 1){
                    chatView.restoreInputState();
                }
            }

            @Override
            public int checkClick(float x, float y) {
                if (isAudioRoom) {
                    float scrollerY = audioMicRecycler.getY();

                    boolean isTouchInMic = isTouchInMic(scrollerY, x, y);

                    if (!isTouchInMic && circleGiftUtil != null) {
                        if (circleGiftUtil.isShowing()) {
                            circleGiftUtil.hide();
                            CircleGiftUtil.giftPanelShown = false;
                            return 302;
                        }
                    }
                }

                if(activityRef.get().getAnchorConnectMicLogic() != null) {
                    activityRef.get().getAnchorConnectMicLogic().focusCamera(x, y);
                }

                if(!chatView.handleTouch(x, y)){
                    return 1;
                }

                return 0;
            }
        });
        setupSoftInput();

        // systemNoteViewStub was found in initViews, so that call must come first.
        systemNoteControl = new SystemNoteViewControl(systemNoteViewStub, activityRef);

        top3EnterControl = new Top3EnterViewControl(top3EnterViewStub, activityRef.get());
        top3EnterControl.initRideControl((ViewStub) findViewById2(R.id.stub_ride_enter), findViewById2(R.id.fl_user_enter_room));
        if(isAudioRoom){
            audioMicLogic = new AudioConnectMicAnchorLogic();
        }
        circleGiftUtil = new CircleGiftUtil((RelativeLayout) findViewById2(R.id.rela_circle_gift));
        // The mic-seat recycler is found here, after initViews and before initAudioMode, which
        // needs it for both building and hiding.
        audioMicRecycler = (RecyclerView) findViewById2(R.id.audio_mic_ui_wind);
        initAudioMode(isAudioRoom);

        // Created only after initAudioMode, so user callbacks that use it must be registered after
        // init2.
        roomUserManager = new RoomUserManager();

        posChangeWrap = new UIPosChangeWrap();
        posChangeWrap.init(activityRef.get(), rootScrollerLayout, findViewById2(R.id.dvp_9mic_chart), chatView);

        // Tips are scheduled right away and delivered to onTip.
        roomTipsUtil = new RoomTipsUtil(this);
        roomTipsUtil.scheduleAllTips();
    }

    public UIPosChangeWrap getPosChangeWrap() {
        return posChangeWrap;
    }

    /**
     * Called directly, not through EventBus. Mic type 11 sets mode 2 and type 12 sets mode 3; any
     * other type, or a disconnect, sets mode 1. Then every seat is redrawn. The adapter exists
     * only in audio rooms.
     */
    public void onAudioConNotify(EventAudioConNotify myEventAudioConNotify){
        boolean isConnecting = myEventAudioConNotify.isConnecting;
        if(isConnecting){
            int micType = myEventAudioConNotify.micType;

            if (micType == 11) {
                audioRecyclerAdapter.setMicMode(2);
            } else if (micType == 12) {
                audioRecyclerAdapter.setMicMode(3);
            } else {
                audioRecyclerAdapter.setMicMode(1);
            }
        } else {
            audioRecyclerAdapter.setMicMode(1);
        }
        audioRecyclerAdapter.notifyDataSetChanged();
    }

    public AudioLayoutManager getAudioLayoutManager() {
        return audioLayoutManager;
    }

    /**
     * On a connect-mic login notice, the activity resumes the connection, the mic click strip is
     * shown, the anchor mic manager is created if needed and the notice is reposted on EventBus.
     * Notices without a connection are ignored.
     */
    public void registerConnectMicCallback(){
        LogicCenter.getInstance().getCallbackManager().addListener(CrsLoginConnecMicNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object data) {
                final CrsLoginConnecMicNotify myCrsLoginConnecMicNotify = (CrsLoginConnecMicNotify) data;
                if (myCrsLoginConnecMicNotify.isConnectMic()) {
                    activityRef.get().onConnectResume(myCrsLoginConnecMicNotify);
                    findViewById2(R.id.ll_mic_click).setVisibility(View.VISIBLE);
                    if (anchorMicManager == null) {
                        anchorMicManager = new AnchorConnectMicManager(rootScrollerLayout);
                    }
                    EventBus.getDefault().post(myCrsLoginConnecMicNotify);
                }
            }
        });
    }

    public CusActLayout getCusActLayout() {
        return cusActLayout;
    }

    /**
     * Adds a chat line naming the applicant when that user is in the room. While not connected,
     * the applicant is queued and the new count is posted for the con-mic badge.
     */
    public void registerApplyMicCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsUserApplyMicRQ.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccess, Object data) {
                if (data instanceof CrsUserApplyMicRQ) {
                    CrsUserApplyMicRQ applyMicRQ = (CrsUserApplyMicRQ) data;
                    UserLiveInRoom userLive = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(applyMicRQ.getUid());
                    if(userLive != null){
                        String msg = activityRef.get().getResources().getString(R.string.apply_mic_notify,userLive.getUserNickName());
                        InfoMsg infoMsg = new InfoMsg((byte) 1, 0, 0, activityRef.get().getResources().getString(R.string.talk_to), "", msg);
                        chatView.addMessage(infoMsg);
                    }

                    if((activityRef.get().getAnchorConnectMicLogic() == null || !activityRef.get().getAnchorConnectMicLogic().isConnected())){
                        ApplySortMicListManager.getInstance().addApplicant(applyMicRQ.getUid());
                        EventBus.getDefault().post(new EventSortMicCount(ApplySortMicListManager.getInstance().getApplicants().size()));
                    }
                }
            }
        });
    }

    /**
     * Counts for other anchors are ignored; only the current anchor's online count is shown.
     */
    public void registerUserCountCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsUserCount.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccessed, Object data) {
                CrsUserCount userCount = (CrsUserCount) data;
                if (userCount.getAnchorid() == LogicCenter.getInstance().getAnchorUserId()) {
                    onlineCountText.setText("" + userCount.getCount());
                }
            }
        });
    }

    public LinearLayout getToolBar() {
        return toolBar;
    }

    /**
     * Shows a toast when a forbid-talk action fails.
     */
    public void registerTalkNoCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(RoomInBin.MAG_MANAGER_FORBIDTALK_FAIL, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object o) {
                ZhiboUIUtils.showShortToast(MyApplication.application, activityRef.get().getResources().getString(R.string.talk_no2));
            }
        });
    }

    /**
     * Set in initRoomWithId; getEmptyView inflates it once.
     */
    private ViewStub lastGiftViewStub;
    private View lastGiftView;
    /**
     * Inflates the last-gift stub on first call and hides it; later calls return the same view. It
     * needs initRoomWithId to have set lastGiftViewStub. sendGift hands this view to the countdown
     * timer.
     */
    public View getEmptyView() {
        if (lastGiftView == null) {
            lastGiftView = lastGiftViewStub.inflate();
            lastGiftView.setVisibility(View.GONE);
        }
        return lastGiftView;
    }

    /**
     * Adds a system line to the chat when a user's talk ban is lifted, and when a talk ban on
     * another user succeeds. The operated user's name is placed into the matching string resource.
     */
    public void registerOperatedCallbacks() {
        LogicCenter.getInstance().getCallbackManager().addListener(RoomInBin.MAG_MANAGER_UNFORBIDTALK, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccessed, Object data) {
                CrsOperated crsOperated = (CrsOperated) data;
                String talkback = String.format(activityRef.get().getResources().getString(R.string.talk_back), crsOperated
                        .getName());
                InfoMsg infoMsg = new InfoMsg((byte) -1, 0, 0, "", "", talkback);
                chatView.addMessage(infoMsg);
            }
        });

        LogicCenter.getInstance().getCallbackManager().addListener(RoomInBin.MAG_MANAGER_FORBIDTALK_SUC, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccessed, Object data) {
                CrsOperated crsOperated = (CrsOperated) data;
                String talkback = String.format(activityRef.get().getResources().getString(R.string.talk_forother),crsOperated
                        .getName());
                InfoMsg infoMsg = new InfoMsg((byte) -1, 0, 0, "", "", talkback);
                chatView.addMessage(infoMsg);
            }
        });
    }

    public ScrollerFrameLayout getScrollerLayout(){
        return rootScrollerLayout;
    }

    public ViewDanmuContent getDanmuContent() {
        return danmuContent;
    }

    public void setVoiceIconOn() {
        voiceButton.setImageResource(R.drawable.room_mic_on);
    }

    public void dismissPopup() {
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
    }

    /**
     * Checks run in this order: a null gift, a count of 0 or less, gift property 61 (opens the
     * red-packet dialog instead), identity 1 gifts for non-guizu senders, too few backpack items,
     * and too little balance. Only if every check passes is the request sent.
     */
    public void sendGift(ZhiboGift gift, long count, int auto) {
        // The balance is read before any check and later parsed with Long.parseLong, so a
        // non-numeric balance throws when the balance check is reached.
        String coin = UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(activityRef.get(), null, false);

        if (gift == null){
            return;
        }
        if (count <= 0){
            ZhiboUIUtils.showShortToast(activityRef.get(), activityRef.get().getString(R.string.liwu_p));
            return;
        }
        if(gift.getGift_property() == 61){
            RedPacketUtil.showRedPacketSendDialog(activityRef.get());
            giftDialog.dismiss();
            if (giftCountDownTimer != null) {
                giftCountDownTimer.finishNow();
            }
            return;
        }
        // Identity 1 gifts are refused only when the sender is in the room map and is not guizu; a
        // sender missing from the map passes this check.
        if(gift.getIdentity() == 1){
            UserLiveInRoom userLive = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(AppKernelManager.currentUser.getAiUserId());
            if(userLive != null &&  !userLive.isGuiZu()){
                ZhiboUIUtils.showShortToast(activityRef.get(), activityRef.get().getString(R.string.liwu_p2));
                return;
            }
        }
        if ((gift.isProperty63() || gift.isBeibao()) && gift.getBeibaoNum() < gift.getGiftNum()) {

            ZhiboUIUtils.showShortToast(activityRef.get(), activityRef.get().getString(R.string.free_gift_insufficiency));
        }else if (!gift.isBeibao() && Long.parseLong(coin) < (gift.getGift_price() * gift.getGiftNum())) {

            GiftDialog.showRechargeDialog(activityRef.get(), coin);
        } else {
            if(gson == null){
                gson = new Gson();
            }
            CrsGiftBeibaoNewRQ newGiftRQ = new CrsGiftBeibaoNewRQ(
                    AppKernelManager.currentUser.getAiUserId(), count,
                    gift.getGift_id(), gift.getGift_name(), gift.getGiftNum(),
                    gift.isBeibao() ? 1 : 0,
                    gift.isProperty63() ? 2 : (gift.isGestureGift() ? 1 : 0),
                    gift.getExpire_ts());

            if(gift.isGestureGift()) {
                newGiftRQ.setDIYGift(gift.getDIYCanvasWidth(), gift.getDIYCanvasHeight(), gift.getDIYDrawPoints());
            }
            UtilLog.d("rqString", gson.toJson(newGiftRQ));
            newGiftRQ.setAutoBackpack(AutoSendManager.getInstance().getAutoSendState(context));
            newGiftRQ.setBeibaoNum(gift.getBeibaoNum());
            LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsGiftBeibaoNewRQ.CRS_MSG, gson.toJson(newGiftRQ));
            // After a non-backpack send, the countdown is bound to the gift so it can be sent
            // again. The timer's send callback restarts the countdown and goes back through
            // sendGift, so every repeat passes the same checks.
            if(!gift.isBeibao()) {
                if (giftCountDownTimer == null) {
                    giftCountDownTimer = new GiftCountDownTimer(getEmptyView());
                    giftCountDownTimer.setSendGiftListener(new GiftCountDownTimer.OnSendGiftListener() {
                        @Override
                        public void onSendGift(ZhiboGift gift, long giftNum, int real) {
                            giftCountDownTimer.start();
                            sendGift(gift, giftNum, real);
                        }
                    });

                    giftCountDownTimer.setCountListener(new GiftCountDownTimer.ICountLisnter() {
                        @Override
                        public void onCountdownFinished() {
                            if (posChangeWrap != null) {
                                posChangeWrap.show();
                            }
                        }
                    });
                }

                giftCountDownTimer.bindGift(gift, count, auto);
            }
        }
    }

    /**
     * The margin is given in dp and converted to pixels. cusActLayout must sit in a RelativeLayout
     * for the cast to work.
     */
    public void setCusActTopMargin(int margin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cusActLayout.getLayoutParams();
        layoutParams.topMargin = ZhiboUIUtils.dp2px(activityRef.get(), margin);
        cusActLayout.setLayoutParams(layoutParams);
    }

    /**
     * The close button on the empty page asks for confirmation, just like the overlay's own close
     * button.
     */
    public void initEmptyView(View contentView){
        closeView = contentView.findViewById(R.id.iv_zhibo_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmQuitRoom(activityRef.get());
            }
        });
    }

    public void setLanguageMode(int mode) {
        this.languageMode = mode;
    }

    /**
     * Needs userAdapter from initUserRecycler. It stores the room key and creates the danmu area
     * and the gift dialog. It loads the gift list for gift source 0 with this key.
     */
    public void initRoomWithId(String rId){
        region = rId;
        userAdapter.setImageKey(region);
        if (userPopupWnd == null) {
            userPopupWnd = UserPopupWnd.create(activityRef.get());
        }
        userPopupWnd.setRobotAvatarKey(rId);

        LinearLayout oddsLayout = (LinearLayout) findViewById2(R.id.odds_gift_float);
        SmallOddsDanmu oddsDanmu = new SmallOddsDanmu(activityRef.get(), oddsLayout);


        danmuContent = new ViewDanmuContent(activityRef.get(), (RelativeLayout) findViewById2(R.id.fl_biggift_all), rId, oddsDanmu);

        // The activity banner is attached and requested only when the top container does not
        // already have one, so calling this again does not add a second banner.
        if(!WebHuoDongBannerWrap.hasBannerView(activityRef.get(), (RelativeLayout) findViewById2(R.id.fl_zhibo_set))){
            WebHuoDongBannerWrap.setContainer(activityRef.get(), (RelativeLayout) findViewById2(R.id.fl_zhibo_set));
            WebHuoDongBannerWrap.setGameBanner(false);
            WebHuoDongBannerWrap.requestBanner(rId);
        }

        ensureGiftDialog();
        lastGiftViewStub = (ViewStub) findViewById2(R.id.rela_lastgift_viewstub);

        GiftMananger.getInstance().loadGifts(activityRef.get(), 0, rId);
    }

    private UserPopupWnd userPopupWnd;

    /**
     * Type 10 appoints a manager and type 11 removes one. Each shows toasts to the target and to
     * the acting manager, and sets or removes manage level 80 on the target's room entry. Type 29
     * removes a user. If the target is the current user, the activity finishes. Otherwise a chat
     * line is added and the target's earlier messages are removed.
     */
    public void registerOperatedNotify() {
        LogicCenter.getInstance().getCallbackManager().addListener373(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object data) {
                CrsOperated crsOperated = (CrsOperated) data;
                UserLiveInRoom user = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(crsOperated.getUid());
                long uid = AppKernelManager.currentUser.getAiUserId();
                Context context = activityRef.get().getApplicationContext();
                int type = crsOperated.getmType();
                switch (type) {
                    case 10: {
                        if (uid == crsOperated.getUid()) {
                            //你被任命管理员
                            ZhiboUIUtils.showShortToast(MyApplication.application, context.getResources().getString(R.string.beirenming));
                        }
                        if (uid == crsOperated.getManagerId()) {
                            ZhiboUIUtils.showShortToastRes(MyApplication.application, R.string.renming_suc);
                        }
                        if (user != null) {
                            user.setMiManageLevel(80);
                        }
                    }
                    break;
                    case 11:
                        //你的管理员被取消
                        if (uid == crsOperated.getUid()) {
                            ZhiboUIUtils.showShortToast(MyApplication.application, context.getResources().getString(R.string.bei_un_renming));
                        }
                        if (uid == crsOperated.getManagerId()) {
                            ZhiboUIUtils.showShortToastRes(MyApplication.application, R.string.unrenming_suc);
                        }
                        if (user != null) {
                            user.removeMiManageLevel(80);
                        }
                        break;
                    case 29: {
                        if (uid == crsOperated.getManagerId()) {
                            ZhiboUIUtils.showShortToastRes(MyApplication.application, R.string.forbit_ip_suc);
                        }
                        if (uid == crsOperated.getUid()) {
                            ZhiboUIUtils.showShortToast(MyApplication.application,
                                    context.getResources().getString(R.string.beiti));
                            activityRef.get().finish();
                        } else {
                            String kickMessage = "";
                            kickMessage = crsOperated.getName()
                                    + context.getResources().getString(R.string.beiti);
                            InfoMsg infoMsg = new InfoMsg((byte) -2, 0, 0, "", "", kickMessage);
                            chatView.addMessage(infoMsg);
                            chatView.removeMessagesFrom(crsOperated.getUid());
                        }

                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * Chat messages posted before initViews has created chatView are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMsgSend(EventChatMsg eventChatMsg){
        if(chatView == null){
            return;
        }
        chatView.addMessage(eventChatMsg.getMsg());
    }

    /**
     * Any exception from a handler is caught and printed, so a failing action drops only that one
     * click.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.iv_close:
                    activityRef.get().finish();
                    break;
                case R.id.iv_zhibo_close:
                    confirmQuitRoom(activityRef.get());
                    break;
                case R.id.ll_play_receive: //收礼贡献榜
                    // The contribution list opens only with a network connection; otherwise a
                    // network-error toast is shown.
                    if (UtilNet.isNetworkAvailable(activityRef.get())) {
                        contributionDialog = new GongxianbangDialog(activityRef.get(),R.style.PhotoDialog);
                        ImmersionBar.with(activityRef.get(),contributionDialog).navigationBarColor(R.color.white).init();
                        contributionDialog.openDialog();
                    }
                    else {
                        ZhiboUIUtils.showShortToast(MyApplication.application,
                                activityRef.get().getResources().getString(R.string.netword_error));
                    }
                    break;
                case R.id.iv_zhibo_share_zhu: //分享
                    ShareDialog.registerShareReceiver(activityRef.get());
                    ShareDialog shareDialog = new ShareDialog(activityRef.get(), R.style.TransDialog, true,
                            AppKernelManager.currentUser.getApszNickName(),
                            BitmapUtil.getSmallImageUrl(AppKernelManager.currentUser.getAiUserId(),
                                    AppKernelManager.currentUser.getAusPhotoNumber()),
                            nickName, AppUtils.getAppName(context), BitmapFactory.decodeResource(context.getResources(),R.mipmap.ic_launcher));

                    shareDialog.setNickname(nickName);
                    shareDialog.showShareDialog(AppKernelManager.currentUser.getAiUserId(), AppKernelManager.currentUser.getAiUserId(), false, null);
                    break;
                case R.id.iv_zhibo_talk_zhu: // 聊天
                    // A user who is banned from talking gets a toast and no input. Otherwise the
                    // window stops resizing for the keyboard, and the game's input dialog or the
                    // chat send view opens.
                    if (AppKernelManager.currentUser.isGad()) {
                        ZhiboUIUtils.showShortToast(MyApplication.application, MyApplication.application.getResources().getString(R.string.talk_no));
                    } else {
                        activityRef.get().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                        rootScrollerLayout.requestFocus();

                        if(activityRef.get().isShowSGame()){
                            ensureDialogInput();
                            dialogInput.show();
                        } else{
                            chatView.showSendView(rootScrollerLayout, (ViewStub) rootScrollerLayout.findViewById(R.id.chatview_send_view_viewstub), "");
                        }
                    }

                    break;
                case R.id.iv_zhibo_charts_in://活动榜单
                    if (UtilNet.isNetworkAvailable(activityRef.get())) {
                        String chartsUrl;
                        chartsUrl = ZhiboContext.CHARTS_IN + "user_id=" + LogicCenter.getInstance().getAnchorUserId();
                        RoomHuoDongDialog roomHuoDongDialog = new RoomHuoDongDialog(activityRef.get(),chartsUrl);
                        ImmersionBar.with(activityRef.get(),roomHuoDongDialog).navigationBarColor(R.color.white).init();
                        roomHuoDongDialog.showDialog();
                    } else {
                        ZhiboUIUtils.showShortToast(MyApplication.application,
                                activityRef.get().getResources().getString(R.string.netword_error));
                    }
                    break;
                case R.id.iv_zhibo_set://设置
                    showToolBarDialog();
                    break;
                case R.id.iv_zhibo_yuyin: //静音
                    // swichtVolumn returns true when the microphone ends up off, and the icon is
                    // set to match.
                    int resId = activityRef.get().swichtVolumn() ? R.drawable.room_mic_off : R.drawable.room_mic_on;
                    voiceButton.setImageResource(resId);
                    break;
                case R.id.iv_audio_background_set:
                    // audioMicLogic exists only in audio rooms, and these two buttons are wired
                    // only in audio rooms.
                    audioMicLogic.showBackgroundDialog(activityRef.get());
                    break;
                case R.id.iv_connect_mic:
                    audioMicLogic.showSettingDialog(activityRef.get());
                    break;
                case R.id.iv_anchor_connect_mic:
                    activityRef.get().startVideoConnectMic(false);
                    break;
                case R.id.cly_con_mic:
                    activityRef.get().startVideoConnectMic(true);
                    break;
                // The left mic seat and the avatar both show the anchor data stored by
                // updateAnchorInfo.
                case R.id.iv_mic_left:
                case R.id.iv_mtou://头像
                    if(userPopupWnd != null){
                        userPopupWnd.showWithUser(false, userInfo);
                    }
                    break;
                // The right seat's card is built from LogicCenter's anchor info; the numeric id
                // and photo number are turned into strings.
                case R.id.iv_mic_right:
                    if(userPopupWnd != null){
                        UserInfo userInfo1 = new UserInfo();
                        userInfo1.data = userInfo1.new Result();
                        userInfo1.data.user_id = "" + LogicCenter.getInstance().getAnchorInfo().id;
                        userInfo1.data.nick_nm = LogicCenter.getInstance().getAnchorInfo().name;
                        userInfo1.data.photo_num = "" + LogicCenter.getInstance().getAnchorInfo().phid;
                        userPopupWnd.showWithUser(true, userInfo1);
                    }
                    break;
                case R.id.iv_game_center:
                    if (gameCenterDialog == null) {
                        gameCenterDialog = new GameCenterDF();
                    }
                    gameCenterDialog.showDialog(activityRef.get().getSupportFragmentManager());
                    break;
                case R.id.rl_hour_entry:
                case R.id.rl_hour_content:
                    // Passing null is allowed because onOpenHourList does not read its argument.
                    onOpenHourList(null);
                    break;
                case R.id.iv_sgame_btn:
                    // Flips the small-game panel, switches the video to match and updates the
                    // button icon.
                    boolean isShow = !ZhiBoPopupWindows.isSGameShowing(rootConstraintLayout);
                    ZhiBoPopupWindows.toggle(isShow, rootConstraintLayout, true);
                    activityRef.get().changeVideoState(isShow);
                    updateSGameButton(true, isShow);
                    break;
                case R.id.iv_sgame:
                    if (gameSelectDialog == null) {
                        gameSelectDialog = new DialogGameSelect(activityRef.get());
                    }
                    gameSelectDialog.show();
                    break;
                case R.id.iv_competition_btn:
                    new AnchorMissionWebDialog(activityRef.get(), R.style.MyDialog2).show();
                    break;
                case R.id.ll_look_zhouxing://周星榜
                    if (UtilNet.isNetworkAvailable(activityRef.get())) {
                        ZhouxingbangDialog zhouxingbangDialog = new ZhouxingbangDialog(activityRef.get(), R.style.MyphotoDialog);
                        zhouxingbangDialog.showDialog();
                    } else {
                        ZhiboUIUtils.showShortToast(MyApplication.application,
                                activityRef.get().getResources().getString(R.string.netword_error));
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any InfoMsg posted on EventBus is added to the chat on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InfoMsg infoMsg){
        chatView.addMessage(infoMsg);
    }

    /**
     * Moves the anchor's connect-mic button through its states. A request starts a 60-second wait
     * and disables the button. A reply pauses PK and starts a 4-second countdown. The end, PK and
     * PK-end states show or hide the competition button and the hour entry. A refusal shows a
     * 3-second message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAnchorConnect(EventVideoMic mic){
        if(mic == null){
            return;
        }
        if (anchorMicManager == null) {
            anchorMicManager = new AnchorConnectMicManager(rootScrollerLayout);
        }
        int connectState = mic.getConnectState();
        switch (connectState) {
            case EventVideoMic.CONNECT_STATE_NOMAL_RQ:
                micTimeCounter = new ConMicTimeCounter(findViewById2(R.id.iv_anchor_connect_mic));
                micTimeCounter.start(60, activityRef.get().getString(R.string.connect_mic_waiting), true);
                findViewById2(R.id.iv_anchor_connect_mic).setEnabled(false);

                // Whatever the reply, the button is re-enabled and the requesting flag cleared
                // 60000 ms after the request.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById2(R.id.iv_anchor_connect_mic).setEnabled(true);
                        activityRef.get().getAnchorConnectMicLogic().setRequesting(false);
                    }
                }, 60000);

                break;
            case EventVideoMic.CONNECT_STATE_NOMAL_RS:
                anchorMicManager.pausePk();
                // micTimeCounter is expected to hold the counter from the earlier request state.
                micTimeCounter.stop();
                micTimeCounter = new ConMicTimeCounter(findViewById2(R.id.iv_anchor_connect_mic));
                micTimeCounter.start(4, activityRef.get().getString(R.string.connect_mic_suc_start_later), true);
                findViewById2(R.id.iv_anchor_connect_mic).setEnabled(true);
                findViewById2(R.id.ll_mic_click).setVisibility(View.VISIBLE);
                break;
            case EventVideoMic.CONNECT_STATE_NOMAL_END:
                anchorMicManager.resetPk();
                // The competition button, set in updateAnchorInfo, comes back only for anchors
                // with the competition switch on.
                competitionButton.setVisibility(AppKernelManager.currentUser.isAnchor() && UtilSwitch.getInstance().isShowCompetition() ? View.VISIBLE : View.GONE);
                findViewById2(R.id.ll_mic_click).setVisibility(View.GONE);
                getCusActLayout().setHourHidden(false);
                break;
            case EventVideoMic.CONNECT_STATE_PK:
                competitionButton.setVisibility(View.GONE);
                getCusActLayout().setHourHidden(true);
                break;
            case EventVideoMic.CONNECT_STATE_PK_END:
                competitionButton.setVisibility(AppKernelManager.currentUser.isAnchor() && UtilSwitch.getInstance().isShowCompetition() ? View.VISIBLE : View.GONE);
                getCusActLayout().setHourHidden(false);
                break;
            case EventVideoMic.CONNECT_STATE_REFUSE_RS:
                micTimeCounter.stop();
                micTimeCounter = new ConMicTimeCounter(findViewById2(R.id.iv_anchor_connect_mic));
                int resId = mic.isActive() ? R.string.is_connect_mic_other : R.string.connect_mic_is_refused;
                micTimeCounter.start(3, activityRef.get().getString(resId), false);
                findViewById2(R.id.iv_anchor_connect_mic).setEnabled(true);

                activityRef.get().getAnchorConnectMicLogic().setRequesting(false);
                break;

            default:
                break;
        }
    }

    /**
     * With enabled true and the target on a mic seat, the gift dialog closes and giftPanelShown is
     * set. Then that seat's avatar is clicked, so the seat's click listener opens the circle gift
     * panel. Otherwise the circle panel is hidden and the full dialog opens on the requested tab
     * and recipient. The timestamp field is used as the target's user id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSwitchGiftDialog(EventSwitchGiftDialog eventSwitchGiftDialog){
        if(eventSwitchGiftDialog == null){
            return;
        }
        if(giftDialog == null || circleGiftUtil == null){
            ensureGiftDialog();
        }
        boolean enabled = eventSwitchGiftDialog.isEnabled();
        if (enabled) {
            if(AudioMicUserList.getInstance().isUserOnMic(eventSwitchGiftDialog.getTimestamp())) {
                giftDialog.dismiss();
                AudioMicUserList.MicUser micUser = AudioMicUserList.getInstance().findUserByUserId(eventSwitchGiftDialog.getTimestamp());
                // A target with no matching seat falls back to seat 0, the anchor.
                int findIndex = micUser != null ? micUser.getIndex() : 0;
                CircleGiftUtil.giftPanelShown = true;
                ((ViewGroup) audioLayoutManager.findViewByPosition(findIndex)).findViewById(R.id.iv_audio_tou).performClick();
            }
        } else{
            circleGiftUtil.hide();
            giftDialog.setSourceWithTab(0, region, isAudioRoom, eventSwitchGiftDialog.getCount());
            giftDialog.setRecipient(eventSwitchGiftDialog.getTimestamp(), eventSwitchGiftDialog.getTitle(), eventSwitchGiftDialog.getGiftAction());
            giftDialog.show();
        }
    }

    /**
     * Reopens the gift dialog for the receiver in the event, with source 0 and the current login
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateGiftReceiver(EventReceiver receiver){
        if(receiver == null){
            return;
        }
        if(giftDialog == null){
            ensureGiftDialog();
        }
        giftDialog.setSource(0,region, LogicCenter.getInstance().isLoggedIn());
        giftDialog.setRecipient(receiver.getUserId(), receiver.getName(), receiver.getType());
        giftDialog.show();
    }

    /**
     * Builds the hour-list page address from the checked base host, the config qid and the anchor
     * id, then opens it in a dialog. The event is not read, so null is accepted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenHourList(EventOpenHourList eventOpenHourList){
        String baseUrl = DomainCheck.onBaseHost("http://live" + DomainCheck.domainSuffix + "/hourList/index.html?");
        String qid = UtilManager.getInstance().getConfig(MyApplication.application).getQid();
        isChineseRegion();
        String listUrl = baseUrl + "qid=" + qid + "&anchor_id=" + LogicCenter.getInstance().getAnchorUserId();

        RoomHuoDongDialog roomHuoDongDialog = new RoomHuoDongDialog(activityRef.get(), listUrl);
        ImmersionBar.with(activityRef.get(),roomHuoDongDialog).navigationBarColor(R.color.white).init();
        roomHuoDongDialog.showDialog();
    }

    /**
     * Tracks the last keyboard state reported by SoftinputState.
     */
    private boolean softInputShown;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftInputState(SoftinputState softinputState){
        setConMicVisible(softinputState.isShown());
        softInputShown = softinputState.isShown();
    }

    /**
     * The badge shows the count while connected or while anyone is waiting, and the plain connect
     * label otherwise. The text view is looked up lazily in case updateAnchorInfo has not set it
     * yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortCountUpdate(EventSortMicCount count){
        if (conMicCountText == null) {
            conMicCountText = (TextView) findViewById2(R.id.tv_con_mic);
        }
        if ((activityRef.get().getAnchorConnectMicLogic() != null && activityRef.get().getAnchorConnectMicLogic().isConnected()) ||
                ApplySortMicListManager.getInstance().getApplicants().size() > 0) {
            conMicCountText.setText("" + count.getCount());
        } else {
            conMicCountText.setText(R.string.connect_mic);
        }
    }

    /**
     * The payload is an Object array: index 1 is the action type and index 2 the result (1 means
     * success), both as Byte, and index 3 is the error text. Failure toasts have the error text
     * appended. Types 10, 11 and 29 build a message; any other type shows an empty toast.
     */
    public void registerForbidCallback() {

        LogicCenter.getInstance().getCallbackManager().addListener374(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean bIsOk, Object data) {
                Object[] objects = (Object[]) data;
                byte type = (Byte) objects[1];
                byte result = (Byte) objects[2];
                String errinfo = (String) objects[3];
                String str = "";
                Context context = activityRef.get().getApplicationContext();
                switch (type) {
                    case 10: {
                        if (result == 1) {
                            str = context.getResources().getString(R.string.renming_suc);
                        } else {
                            str = context.getResources().getString(R.string.renming_failed);
                            str += errinfo;

                        }
                    }
                    break;
                    case 11:
                        if (result == 1) {
                            str = context.getResources().getString(R.string.unrenming_suc);
                        } else {
                            str = context.getResources().getString(R.string.unrenming_failed);
                            str += errinfo;
                        }
                        break;
                    case 29: {
                        if (result == 1) {
                            str = context.getResources().getString(R.string.forbit_ip_suc);
                        } else {
                            str = context.getResources().getString(R.string.forbit_ip_failed);

                            str += errinfo;
                        }

                    }
                    break;
                    default:
                        break;
                }
                ZhiboUIUtils.showShortToast(MyApplication.application, str);
            }
        });
    }

    /**
     * Ignored in audio rooms. Types 2, 4 and 7 are reposted on EventBus. Every other type is
     * handled by handleSuperUtilRequest on a new thread, so its publisher and network work does
     * not block the callback.
     */
    public void registerSuperUtilCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(SuperUtilRS.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object data) {
                UtilLog.d("superutil_ip", data.toString());
                if(isAudioRoom){
                    return;
                }
                final SuperUtilRS superUtilRS = (SuperUtilRS) data;
                try {
                    switch (superUtilRS.getType()) {
                        case 2:
                        case 4:
                        case 7:
                            EventBus.getDefault().post(superUtilRS);
                            break;
                        default:
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    handleSuperUtilRequest(superUtilRS);
                                }
                            }).start();
                            break;
                    }
                } catch (Exception e) {
                    UtilLog.d("Super", e.toString());
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Shows the forbid notice text from the payload as a toast.
     */
    public void registerForbidNotify() {
        LogicCenter.getInstance().getCallbackManager().addListener2002(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccessed, Object data) {
                ZhiboUIUtils.showShortToast(MyApplication.application, (String) data);
            }
        });
    }

    /**
     * Reads the cached family id. A null, "0" or "null" value clears the recommend-anchor state.
     * Otherwise the family is set, and the recommend list is shown unless the current user is the
     * recommended anchor. The prize adapter is then prepared but kept hidden until the feature
     * switch turns on its state.
     */
    public void initCusActLayout() {
        String familyString = AcacheCustomLocal.loadFamilyId(context);
        if (familyString == null || "0".equals(familyString) || "null".equalsIgnoreCase(familyString)) {
            cusActLayout.resetTuijianAnchor(0);
            cusActLayout.setTuijianVisiable(View.GONE);
            cusActLayout.setFamilyId(0);
        } else {
            cusActLayout.setFamilyId(Long.valueOf(familyString));

            if (AppKernelManager.currentUser.getAiUserId() == cusActLayout.getTuijianZhuboId()) {
                if (cusActLayout != null) {
                    cusActLayout.resetTuijianAnchor(AppKernelManager.currentUser.getAiUserId());
                }
            } else {
                cusActLayout.setTuijianVisiable(View.VISIBLE);
                // The family id is parsed again as an int here, while setFamilyId above takes it
                // as a long.
                cusActLayout.bindFamilyList(activityRef.get(), Integer.valueOf(familyString), false,
                        AppKernelManager.currentUser.getAiUserId());
            }
        }

        cusActLayout.initDuobaoAdapter(activityRef.get());
        cusActLayout.setDuobaoVisiable(View.GONE);

        if (UtilSwitch.getInstance().isDuobaoVisable()) {
            cusActLayout.onStateChanged(true, false);
        }
        cusActLayout.setSmallHourView(findViewById2(R.id.rl_hour_entry));
    }

    /**
     * Shows the kick result message from the payload as a toast.
     */
    public void registerKickCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener2001(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccessed, Object data) {
                String msg = (String) data;
                ZhiboUIUtils.showShortToast(MyApplication.application, msg);
            }
        });
    }

    /**
     * Same mapping as onAudioConNotify: mic type 11 sets mode 2, type 12 sets mode 3, anything
     * else sets mode 1. It needs the audio adapter, which exists only in audio rooms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setAudioMicType(AudioMicTypeInfo micTypeInfo){
        if (micTypeInfo.getMicType() == 11) {
            audioRecyclerAdapter.setMicMode(2);
        } else if (micTypeInfo.getMicType() == 12) {
            audioRecyclerAdapter.setMicMode(3);
        } else {
            audioRecyclerAdapter.setMicMode(1);
        }
        audioRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * When the anchor may run small games, the entry button is shown and wired, and in video rooms
     * the publisher loads the user photo. Otherwise the button is hidden and the game logic is
     * released.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sgAnchor(SGAnchor sgAnchor){
        if (sgAnchor.isCan()) {
            findViewById2(R.id.iv_sgame).setVisibility(View.VISIBLE);
            findViewById2(R.id.iv_sgame).setOnClickListener(this);
            if (!isAudioRoom) {
                activityRef.get().getPublisher().loadUserPhoto();
            }
        } else {
            findViewById2(R.id.iv_sgame).setVisibility(View.GONE);
            SGameLogicWrap.getInstance().release();
        }
    }

    /**
     * Adds a removal line naming the user to the chat and removes that user's earlier messages.
     */
    public void registerBanCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener249(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccessed, Object data) {
                CrsOperated crsOperated = (CrsOperated) data;
                String reason = crsOperated.getName() + MyApplication.application.getResources().getString(R.string.beiti1);
                InfoMsg infoMsg = new InfoMsg((byte) -2, 0, 0, "", "", reason);
                chatView.addMessage(infoMsg);
                chatView.removeMessagesFrom(crsOperated.getUid());
            }
        });
    }

    /**
     * Shows the removal text with the payload appended, marks the activity as leaving and kicked,
     * and finishes it.
     */
    public void registerKickedNotify() {
        LogicCenter.getInstance().getCallbackManager().addListener255(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSuccessed, Object data) {
                ZhiboUIUtils.showLongToast(MyApplication.application, MyApplication.application.getResources().getString(R.string.beiti) + data);
                activityRef.get().setLeavingRoom(true);
                activityRef.get().setKicked();
                activityRef.get().finish();
            }
        });
    }

    /**
     * Builds the horizontal top list of viewers and its paging. It registers the enter and leave
     * callbacks that keep roomUserManager and the room map in step. Tapping a row opens a new card
     * popup.
     */
    public void initUserRecycler(){
        userRecycler = (RecyclerView) findViewById2(R.id.recyclerview_tou);
        userAdapter = new UserRecyclerAdapter(activityRef.get(), true, userRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activityRef.get());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        userRecycler.setLayoutManager(layoutManager);
        userRecycler.setAdapter(userAdapter);

        setupUserListScroll();
        userAdapter.setItemListener(new UserRecyclerAdapter.IItemListener() {
            @Override
            public void onItemClick(UserLiveInRoom info) {
                UserPopupWnd userPopupWnd = new UserPopupWnd(activityRef.get());
                userPopupWnd.showForRoom(activityRef.get(), info, true, null, false);
            }
        });

        LogicCenter.getInstance().getCallbackManager().addListener(RoomInBin.MSG_ROOMIN_USERENTER, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean bIsOk, Object result) {
                // A true flag means a batch list of users. The anchor is taken out of it, the
                // current user's ban state is refreshed and their entry effect queued, the rest
                // are added together and the list scrolls back to the start.
                if (bIsOk) {
                    List<UserLiveInRoom> userLives = (List<UserLiveInRoom>) result;
                    Iterator<UserLiveInRoom> it = userLives.iterator();
                    while (it.hasNext()) {
                        UserLiveInRoom user = it.next();
                        if (user.getUserId() == LogicCenter.getInstance().getAnchorUserId()) {
                            it.remove();
                        }
                        if (AppKernelManager.currentUser.getAiUserId() == user.getUserId()) {
                            AppKernelManager.currentUser.setGad(user.isForbit());
                            updateTop3Room(user);
                        }
                    }
                    roomUserManager.addUsers(userLives);
                    userRecycler.smoothScrollToPosition(0);
                } else {
                    // A false flag means a single user. Non-robot users other than the current
                    // user get an "entered the room" chat line. The user is then added and passed
                    // to updateTop3Room, which queues the current user only once.
                    UserLiveInRoom userLiveInRoom = (UserLiveInRoom) result;
                    userLiveInRoom.getUserId();
                    if(AppKernelManager.currentUser.getAiUserId() == userLiveInRoom.getUserId()){
                        AppKernelManager.currentUser.setGad(userLiveInRoom.isForbit());
                    }else if(!userLiveInRoom.isRobot()){
                        InfoMsg infoMsg = new InfoMsg((byte) 0,
                                userLiveInRoom.getUserId(), 0, "", "", activityRef.get().getResources().getString(R.string.user_enter_room));
                        infoMsg.setIsIfEnterRoom(true);
                        chatView.addMessage(infoMsg);
                    }
                    roomUserManager.addUser(userLiveInRoom);
                    updateTop3Room(userLiveInRoom);
                }
            }
        });

        // A leaving user is removed from roomUserManager and the room map, and a leave event is
        // posted. While not connected, the user is also taken out of the applicant queue and the
        // new count posted. Exceptions are printed.
        LogicCenter.getInstance().getCallbackManager().addListener(RoomInBin.MSG_ROOMIN_USERLEAVE, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean bIsOk, Object result) {
                final long userIdLong = (Long) result;
                try {
                    Map<Long, UserLiveInRoom> userLiveMap = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap();
                    UserLiveInRoom leaved = userLiveMap.get(userIdLong);
                    if (leaved != null) {
                        roomUserManager.removeUser(leaved);
                    }
                    userLiveMap.remove(userIdLong);
                    EventBus.getDefault().post(new RoomUserLeaveEvent(userIdLong));
                    if((activityRef.get().getAnchorConnectMicLogic() == null || !activityRef.get().getAnchorConnectMicLogic().isConnected())
                            &&
                            ApplySortMicListManager.getInstance().isApplied(userIdLong)){
                        ApplySortMicListManager.getInstance().removeApplicant(userIdLong);
                        EventBus.getDefault().post(new EventSortMicCount(ApplySortMicListManager.getInstance().getApplicants().size()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Redraws the whole top list when the server asks for a user list refresh.
     */
    public void registerUserListRefresh() {
        LogicCenter.getInstance().getCallbackManager().addListener302(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object data) {
                userAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows the current user's id with an "@" in front.
     */
    public void showUserIdText(){
        TextView userIdText = (TextView) findViewById2(R.id.tv_user_id);
        userIdText.setText("@" + AppKernelManager.currentUser.getAiUserId());
    }

    /**
     * Shows the anchor's avatar, name, noble badge, title level and connect-mic entries. user_id
     * and photo_num are parsed as numbers, so non-numeric values throw. A photo number of 1 uses
     * the built-in placeholder avatar instead of loading a URL.
     */
    public void updateAnchorInfo(UserInfo userInfo1){
        nickName = AppUtils.getAppName(activityRef.get());
        userInfo = userInfo1;
        long anchorId = Long.valueOf(userInfo1.data.user_id);
        int anchorPhoto = Integer.valueOf(userInfo1.data.photo_num);
        String anchorNick = userInfo1.data.nick_nm;

        if (userPopupWnd == null) {
            userPopupWnd = UserPopupWnd.create(activityRef.get());
            userPopupWnd.setLiveMode(isAudioRoom);
        }
        userPopupWnd.setup(activityRef.get(), userInfo1, false, null, false,1);
        String strUrl = BitmapUtil.getSmallImageUrl(anchorId, anchorPhoto);
        UtilLog.d("strUrl==", strUrl);
        LogicCenter.getInstance().setAnchorPhotoUrl(strUrl);
        if (anchorPhoto == 1) {
            anchorAvatar.setImageResource(R.drawable.avatar_lose1);
        } else {
            FrescoUtil.loadImage(strUrl, anchorAvatar);
        }
        // The name set to the app name at the start is replaced here by the anchor's nickname.
        nickName = userInfo1.data.nick_nm;
        anchorNameText.setText(nickName);
        Drawable drawable = GuizuUtil.getInstance(activityRef.get()).getGuizuBigBadge(userInfo1.data.identity);
        if (drawable != null) {
            topRankImage.setVisibility(View.VISIBLE);
            topRankImage.setImageDrawable(drawable);
        } else {
            topRankImage.setVisibility(View.GONE);
        }

        LogicCenter.getInstance().setUserInfo(userInfo1);
        AnchorTitleUtil.updateLevelView(AppKernelManager.currentUser.isAnchor(), competitionLevelLayout, userInfo1.data.getAnchor_title());

        competitionButton = (ImageView) findViewById2(R.id.iv_competition_btn);
        competitionButton.setVisibility(AppKernelManager.currentUser.isAnchor() && UtilSwitch.getInstance().isShowCompetition() ? View.VISIBLE : View.GONE);
        if (AppKernelManager.currentUser.isAnchor()) {
            ViewGroup.LayoutParams layoutParams = competitionButton.getLayoutParams();
            competitionButton.setOnClickListener(this);
            if (layoutParams != null) {
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layoutParams;
                // The competition button sits below the status bar by 75 dp on screens with a
                // notch and by 70 dp on others.
                if (AppUtils.hasNotch(activityRef.get())) {
                    layoutParams1.topMargin = AppUtils.getStatusBarHeight(activityRef.get()) + ZhiboContext.dip2px(activityRef.get(), 75);
                } else {
                    layoutParams1.topMargin = AppUtils.getStatusBarHeight(activityRef.get()) + ZhiboContext.dip2px(activityRef.get(), 70);
                }
                competitionButton.setLayoutParams(layoutParams);
            }
        }
        View connectButton = findViewById2(R.id.iv_anchor_connect_mic);
        if (connectButton != null) {

            // The anchor connect button and the reported video state both depend on family_id: a
            // non-zero id shows the button and sends state 1, and 0 hides it and sends state 0.
            connectButton.setVisibility(userInfo1.data.family_id != 0 ? View.VISIBLE : View.GONE);
            CrsAnchorVideoState state = new CrsAnchorVideoState(AppKernelManager.currentUser.getAiUserId(), userInfo1.data.family_id == 0 ? 0 : 1);
            LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsAnchorVideoState.CRS_MSG, GsonTools.toJson2(state));
        }
        conMicLayout = (ConstraintLayout) findViewById2(R.id.cly_con_mic);
        conMicCountText = (TextView) findViewById2(R.id.tv_con_mic);

        // The con-mic panel needs both a family and a video room.
        conMicLayout.setVisibility(userInfo1.data.family_id != 0 && !isAudioRoom ? View.VISIBLE : View.GONE);
    }

    /**
     * The first call creates the room popup around the given view; later calls only show it again.
     * On back press, the activity finishes if the room was never entered. If the send view is
     * showing, nothing happens. Otherwise the quit confirmation opens. The handler returns false
     * in every case.
     */
    public void showPopupWindow(final View view){
        if (popupDialog == null) {
            resetAudioState();
            popupDialog = ZhiBoPopupWindows.create(rootConstraintLayout, view, new ZhiBoPopupWindows.IListener() {
                @Override
                public boolean onBackPressed() {
                    if (!activityRef.get().isEnterRoom()) {
                        activityRef.get().finish();
                    } else {
                        if (chatView.isSendViewShowing())
                            return false;
                        confirmQuitRoom(activityRef.get());
                    }
                    return false;
                }
            });
        } else {
            popupDialog.show();
        }
    }

    /**
     * A closewinbag value of 0 plays the big award animation even while the Cocos player is
     * paused. Otherwise 500 or more times plays it only when not paused, and fewer times adds a
     * luck message. Example: 120 times adds a luck message for the user.
     */
    public void playAwardAnim(long uId, String nickName, int giftPrice,CrsAwardPropNotify award) {

        if( award.getClosewinbag() == 0) {

            activityRef.get().getCocosWrap().play500s(award,giftPrice);
            return;
        }

        if (award.getTimes() >= 500) {
            if(activityRef.get().getCocosWrap().isPause()){

                return;

            }

            activityRef.get().getCocosWrap().play500s(award, giftPrice);

        } else {

            levelUpLinear.addLuckMessage(uId, nickName, false);
        }
    }

    /**
     * Static and holding only a weak reference, so it keeps no reference to the PlayRoomFloat and
     * no strong one to the activity. State 0 lowers the layout's top margin to 30 dp and hides the
     * user list. States 1 and 2 change nothing. Any other state restores a 50 dp margin, shows the
     * list and hides the hour entry while connected.
     */
    private static class MyonOpenStateChangedListener implements CusActLayout.onOpenStateChangedListener {

        private final WeakReference<PlayRoomActivity> activityRef;

        public MyonOpenStateChangedListener(PlayRoomActivity activity) {
            activityRef = new WeakReference<PlayRoomActivity>(activity);
        }

        @Override
        public void onOpenStateChanged(int CurrentState) {
            switch (CurrentState) {
                case 0:
                    if (activityRef.get() != null) {
                        activityRef.get().getmPlayRoom().setCusActTopMargin(30);
                        activityRef.get().getmPlayRoom().setUserListVisible(false);
                    }
                    break;
                case 1:
                case 2:
                    break;
                default:
                    if (activityRef != null) {
                        activityRef.get().showAnchorIdOrFamily(true);
                        activityRef.get().getmPlayRoom().setCusActTopMargin(50);
                        activityRef.get().getmPlayRoom().setUserListVisible(true);
                        // Despite the name, a true value means connected, and passing it to
                        // setHourHidden hides the hour entry.
                        boolean showHourList = activityRef.get().getAnchorConnectMicLogic() != null
                                && activityRef.get().getAnchorConnectMicLogic().isConnected();
                        activityRef.get().getmPlayRoom().getCusActLayout().setHourHidden(showHourList);
                    }
                    break;
            }
        }

    }



}
