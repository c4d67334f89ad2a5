/*
 * Runs the viewer-side overlay of a live room. It inflates the room layout and nests it in a
 * horizontal pager, with an empty page to the left of the room. That pager in turn sits inside a
 * vertical pager whose pages above and below preview the neighbouring anchors, so a swipe switches
 * rooms. Server pushes arrive through listeners that refresh() adds to LogicCenter's callback
 * manager or hands to deal. App events arrive through the @Subscribe methods, which the
 * constructor registers with EventBus and reset() unregisters. Most handlers feed the shared
 * chatView, giftEffect, danmuContent, pkManager and cusActLayout, and change connect-mic and PK
 * fields that later callbacks read. setAnchorInfo clears per-anchor state when the room switches,
 * and onPause, dismiss and reset stop or release the helpers.
 */
package cn.valratia.zhibofragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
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
import cn.valratia.eventbus.AudienceSyncEvent;
import cn.valratia.eventbus.CrsGameStateEnterEvent;
import cn.valratia.eventbus.EventChatMsg;
import cn.valratia.eventbus.EventConnectMic;
import cn.valratia.eventbus.EventOpenHourList;
import cn.valratia.eventbus.EventPasswordOP;
import cn.valratia.eventbus.EventReceiver;
import cn.valratia.eventbus.EventUserOnMic;
import cn.valratia.eventbus.GuestTipsEvent;
import cn.valratia.eventbus.MienSyncEvent;
import cn.valratia.eventbus.SoftinputState;
import cn.valratia.sgame.DialogInput;
import cn.valratia.sgame.SGameLogicWrap;
import cn.valratia.widget.DirectionalViewPager;
import cn.valratia.widget.ScrollLayoutUpgradeView;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboactivity.LookRoomLisnter.MyonOpenStateChangedListener;
import cn.valratia.zhiboactivity.ZhiboOverActivity;
import cn.valratia.zhiboactivity.ZhiboWebActivity;
import cn.valratia.zhiboactivity.connectmic.BaseLookConnectMicLogic;
import cn.valratia.zhiboactivity.connectmic.UIPosChangeWrap;
import cn.valratia.zhiboactivity.connectmic.audiolib.AudioLayoutManager;
import cn.valratia.zhiboactivity.connectmic.audiolib.AudioRecyclerAdapter;
import cn.valratia.zhiboactivity.connectmic.audiolib.logic.AudioConnectMicLookLogic;
import cn.valratia.zhiboactivity.connectmic.audiolib.logic.AudioMicUserList;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.circlegift.CircleGiftUtil;
import cn.valratia.zhiboactivity.connectmic.videolib.EventMicOp;
import cn.valratia.zhiboactivity.connectmic.videolib.MicClickViewWrap;
import cn.valratia.zhiboactivity.handler.HandlerLookRoom;
import cn.valratia.zhiboactivity.tuijian.TuijianWrap;
import cn.valratia.zhiboadapter.RoomUserManager;
import cn.valratia.zhiboadapter.UserRecyclerAdapter;
import cn.valratia.zhiboanim.FengCaiAni;
import cn.valratia.zhibofragment.pk.PKManager;
import cn.valratia.zhiboui.ChatViewSend;
import cn.valratia.zhiboui.DIYGiftDisplayWrap;
import cn.valratia.zhiboui.FollowTipPopupWin;
import cn.valratia.zhiboui.GiftNo1Util;
import cn.valratia.zhiboui.GiftOtherUtil;
import cn.valratia.zhiboui.GongxianbangDialog;
import cn.valratia.zhiboui.LevelUpLinear;
import cn.valratia.zhiboui.LookToolBarDialog;
import cn.valratia.zhiboui.PeriscopeLayout;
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
import cn.valratia.zhiboutil.StretchLayoutUtil;
import cn.valratia.zhiboutil.UserFollow;
import cn.valratia.zhiboutil.ZhiBoPopupWindows;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.talnevia.live.R;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.brirovio.sina.dr.lib.SoftKeyboardUtil;
import com.brirovio.sina.libcommon.crs.CrsAddFreepropResult;
import com.brirovio.sina.libcommon.crs.CrsAnchorLiveData;
import com.brirovio.sina.libcommon.crs.CrsAnchorReciveCoin;
import com.brirovio.sina.libcommon.crs.CrsAwardPropNotify;
import com.brirovio.sina.libcommon.crs.CrsBigGiftAndNo1;
import com.brirovio.sina.libcommon.crs.CrsConnectPullUrl;
import com.brirovio.sina.libcommon.crs.CrsGiftBeibaoNewResult;
import com.brirovio.sina.libcommon.crs.CrsLevelChangeNotify;
import com.brirovio.sina.libcommon.crs.CrsLikeNotify;
import com.brirovio.sina.libcommon.crs.CrsLoadPwdRS;
import com.brirovio.sina.libcommon.crs.CrsLoginConnecMicNotify;
import com.brirovio.sina.libcommon.crs.CrsLucktimeMicEnd;
import com.brirovio.sina.libcommon.crs.CrsLucktimeMicStart;
import com.brirovio.sina.libcommon.crs.CrsMsgNotify;
import com.brirovio.sina.libcommon.crs.CrsOperated;
import com.brirovio.sina.libcommon.crs.CrsOthAnchorCoin;
import com.brirovio.sina.libcommon.crs.CrsPCHuTongGift;
import com.brirovio.sina.libcommon.crs.CrsPCHuTongMsgBroadcast;
import com.brirovio.sina.libcommon.crs.CrsPKEnd;
import com.brirovio.sina.libcommon.crs.CrsPkStart;
import com.brirovio.sina.libcommon.crs.CrsRoomCloseMicStop;
import com.brirovio.sina.libcommon.crs.CrsSuperDanmuBroadcast;
import com.brirovio.sina.libcommon.crs.CrsSystemNote;
import com.brirovio.sina.libcommon.crs.CrsSystemNoteBase;
import com.brirovio.sina.libcommon.crs.CrsSystemNoteNew;
import com.brirovio.sina.libcommon.crs.CrsUpdatePwdRS;
import com.brirovio.sina.libcommon.crs.CrsUserCount;
import com.brirovio.sina.libcommon.crs.CrsUserPropNotify;
import com.brirovio.sina.libcommon.crs.CrsUserVipCardNotify;
import com.brirovio.sina.libcommon.crs.SuperUtilRS;
import com.brirovio.sina.libcommon.crs.duobaoentity.DuobaoInfo_100;
import com.brirovio.sina.libcommon.crs.duobaoentity.DuobaoInfo_101;
import com.brirovio.sina.libcommon.crs.duobaoentity.DuobaoInfo_102;
import com.brirovio.sina.libcommon.crs.game.CrsSGameNofity;
import com.brirovio.sina.libcommon.crs.game.CrsUserState;
import com.brirovio.sina.libcommon.crs.hourlist.CrsCurPos;
import com.brirovio.sina.libcommon.crs.hourlist.CrsNo1Anchor;
import com.brirovio.sina.libcommon.crs.hourlist.CrsRankUpdate;
import com.brirovio.sina.libcommon.crs.req.CrsGiftBeibaoNewRQ;
import com.brirovio.sina.libcommon.event.EventBindPhone;
import com.brirovio.sina.libcommon.event.EventGameState;
import com.brirovio.sina.libcommon.event.EventGiftMore;
import com.brirovio.sina.libcommon.event.EventGiftNead;
import com.brirovio.sina.libcommon.event.EventLog;
import com.brirovio.sina.libcommon.event.EventSwitchGiftDialog;
import com.brirovio.sina.libcommon.event.RoomTipsEvent;
import com.brirovio.sina.libcommon.info.InfoGiftNotify;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.logic.JNICallBackManager;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.AutoSendManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.ImageDownload;
import com.brirovio.sina.libcommon.utils.LogUtil;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.NotificationsUtils;
import com.brirovio.sina.libcommon.utils.RoomTipsUtil;
import com.brirovio.sina.libcommon.utils.TranslateUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.UtilSharedP;
import com.brirovio.sina.libcommon.utils.UtilSina;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.YYBControlUtil;
import com.brirovio.sina.libcommon.utils.ZhiboCustomUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.utils.gift.GiftCountDownTimer;
import com.brirovio.sina.libcommon.utils.gift.GiftMananger;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.widget.AnchorMissionWebDialog;
import com.brirovio.sina.libcommon.widget.DialogVipFreepropTip;
import com.brirovio.sina.libcommon.widget.GiftDialog;
import com.brirovio.sina.libcommon.widget.RoomChongWebDialog;
import com.brirovio.sina.libcommon.widget.ShareDialog;
import com.brirovio.sina.libcommon.widget.TextViewEx;
import com.brirovio.sina.libcommon.widget.ownerdraw.GiftEffectViewEx;
import com.brirovio.sina.libcommon.widget.ownerdraw.IGiftEffect;
import com.brirovio.sina.libcommon.widget.ownerdraw.OwnerDraw;
import com.brirovio.sina.libcommon.zhiboentity.AudioMicTypeInfo;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.UserLikeInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;
import com.dravonia.vediochat.util.RequestUtil;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import norvitec.coco2dx.Cocos2dxHelper;
import norvitec.info.UserLiveInRoom;

import widget.media.FreeMoveView;

/**
 * Implements View.OnClickListener so one onClick switch serves every room button, and
 * RoomTipsListener so the timed tips scheduled by RoomTipsUtil arrive in onTip.
 */
public class LookRoomFloatWnd extends BaseRoomFloatWnd implements
        View.OnClickListener, RoomTipsUtil.RoomTipsListener {
    /**
     * Built on the first settings tap. onUserOn9Mic sets it back to null, so the next tap builds a
     * new dialog.
     */
    public LookToolBarDialog toolBarDialog;
    /**
     * Taken from the activity during construction. The callbacks that post delayed work or send
     * play URLs skip that work while this is null.
     */
    public HandlerLookRoom handler = null;
    public TextView userIdText;
    /**
     * Set by a PK start push, or by a connect-mic login notify that reports a running PK. Cleared
     * by a PK end push and by an anchor switch. Coin pushes update the PK scores only while it is
     * true.
     */
    boolean pkActive = false;
    /**
     * Whether this room sent the connect-mic invitation. It decides which mic half shows which
     * anchor, and it is passed to every PKManager call that draws the two sides.
     */
    boolean inviteFlag;
    /**
     * Mirrors the connect-mic session. Each change is re-posted to EventBus as a sticky
     * EventConnectMic, so subscribers that register later still see the current value. PK end
     * pushes are ignored while it is false.
     */
    boolean connectMicFlag = false;
    /**
     * The other anchor in a connect-mic session. Its id, name and phid are overwritten by each
     * pull-URL push or connect-mic login notify.
     */
    ZhuboInfo.AnchorInfo connectAnchor = new ZhuboInfo.AnchorInfo();
    /**
     * Last accepted PK score for this room's side. A later push with a lower value is treated as
     * stale and dropped. It is reset to 0 at PK start, at connect-mic login and on an anchor
     * switch.
     */
    long pkMyScore = 0L;
    /**
     * Last accepted PK score for the other anchor's side, kept under the same rules as pkMyScore.
     */
    long pkOtherScore = 0L;
    /**
     * Guards initSgameBanner so the small-game view is attached to this window only once.
     */
    boolean cacheInit = false;
    /**
     * Static, so setFloatMode affects every instance. It is read for the banner mode, to drop
     * system notes, and to decide whether the rotate button reacts to the keyboard.
     */
    private static boolean floatMode;
    /**
     * Held weakly so this window does not keep a finished activity alive. Most methods call get()
     * without a null check, so they rely on the activity still being there when they run.
     */
    private final WeakReference<LookRoomActivity> activityRef;
    private final Context appContext;
    private final boolean lookMode;
    /**
     * The room overlay. findRoomView searches only inside this layout, so every view looked up
     * that way must belong to it.
     */
    private final ScrollerFrameLayout rootLayout;
    /**
     * Holds the horizontal pager, and is itself the middle page of the vertical pager.
     */
    private final ConstraintLayout viewPagerRoot;
    private final ViewPager contentPager;
    private final RecyclerView audioMicList;
    private final List<Map<String, Object>> userMapList = new ArrayList<>();
    /**
     * Pages of the horizontal pager. Index 0 is the empty page with its own close button; index 1
     * is the room overlay.
     */
    private final List<View> leftPageViews = new ArrayList<>(2);
    /**
     * Pages of the vertical pager. Index 0 previews the anchor above, index 1 is the live room,
     * and index 2 previews the anchor below.
     */
    private final List<View> verticalPageViews = new ArrayList<>(3);
    private final ViewDanmuContent danmuContent;
    private final PKManager pkManager;
    private final int initialPage;
    private final PagerAdapter horizontalAdapter;
    private final PagerAdapter verticalAdapter;
    private final ViewPager.OnPageChangeListener pageChangeListener;
    private String anchorNickname = "";
    private String nickName;
    /**
     * User info of the current anchor, set by onUserInfoUpdate. The user popup and the competition
     * button read it.
     */
    private UserInfo currentUserInfo = null;
    /**
     * Last coin total passed to updateFengcaiCoin. The next total minus this value is the increase
     * handed to fengcaiAnim.
     */
    private long lastFengcaiCoin = 0L;
    /**
     * While true, the next coin total is only displayed, not animated. This stops the first sync
     * after entering a room, or after a switch, from playing as one huge jump.
     */
    private boolean firstCoinSync = true;
    private FengCaiAni fengcaiAnim = null;
    /**
     * Set by setAgentSale. A tap on the agent entry does nothing while it is null.
     */
    private RoomChongWebDialog.AgentSale agentSale = null;
    ZhuboInfo.AnchorInfo roomAnchor;
    private Gson gson;
    private Dialog popupDialog;
    private DialogInput inputDialog;
    private ScrollLayoutUpgradeView scrollLayout;
    private RelativeLayout guideExLayout;
    private LevelUpLinear levelUpView;
    private LinearLayout topLinear1;
    private LinearLayout weekStarLayout;
    private LinearLayout giftContributionLayout;
    private CusActLayout cusActLayout;
    private ViewStub sysStub;
    private SystemNoteViewControl systemNoteControl;
    private LinearLayout talkLayout;
    private ViewStub top3EnterStub;
    private Top3EnterViewControl top3EnterControl;
    private LinearLayout bottomLayout2;
    private RelativeLayout settingLayout;
    private ImageView closeButton;
    private ImageView talkButton;
    private ImageView shareButton;
    private LinearLayout followLayout;
    private StretchLayoutUtil followStretch;
    private TextView gongxianText;
    private GiftDialog giftDialog;
    private LinearLayout giftBarLayout;
    private RelativeLayout userLineTopLayout;
    private ZhiboChatView chatView;
    private RecyclerView userListView;
    private RelativeLayout levelUpLayout;
    private View levelUpInner;
    private RelativeLayout rela500Layout;
    private TextView audienceCountText;
    private ImageView liangHaoCircle;
    private Animation leftOutAnim;
    private Animation leftInAnim;
    private Animation bottomOutAnim;
    private Animation topInAnim;

    private ImageView userTopRankIcon;

    private UserRecyclerAdapter userAdapter;

    private AudioLayoutManager audioLayoutManager;
    private AudioRecyclerAdapter audioAdapter;

    private LinearLayout guanTitleLayout;

    private SimpleDraweeView anchorAvatar;

    private PeriscopeLayout periscopeLayout;

    private SimpleDraweeView giftIcon;

    private DirectionalViewPager verticalPager;

    private FrameLayout cainumLayout;

    private RecyclerView chatMsgList;

    private ViewStub lazyStub;
    private View lazyView;
    private GiftCountDownTimer giftCountDownTimer;
    private UserPopupWnd userPopup;
    /**
     * Clone of the last gift sent for coins or from the backpack. It drives the repeat-send
     * countdown and takes backpack counts from backpack results. It is cleared when a gift panel
     * opens and when a red packet is chosen.
     */
    private ZhiboGift pendingGift;
    private IGiftEffect giftEffect;
    private LinearLayout micClickLayout;
    private ImageView micLeftButton;
    private ImageView micRightButton;
    private MicClickViewWrap micClickWrap;
    private DIYGiftDisplayWrap diyGiftDisplay;
    private CircleGiftUtil circleGiftUtil;
    private View rotateButton;
    private UtilSharedP firstRunPrefs;
    private MoreGiftWrap moreGiftWrap;
    private TranslateUtil translator;
    /**
     * Set by setTranslateMode. Incoming chat is translated only when it equals 1.
     */
    private int translateMode;
    private int lastSgameState;
    /**
     * Updated from SoftinputState events. While the keyboard is up, room touches are not passed to
     * the connect-mic logic.
     */
    private boolean softInputShown;
    /**
     * Number of avatars that fit across the user list, plus 2. It is also the step by which
     * scrollOffset grows.
     */
    private int pageWidthItems;
    /**
     * Number of users requested from roomUserManager so far. It grows by one page each time the
     * list is dragged to its end.
     */
    private int scrollOffset;
    private View guideView;
    private ViewStub guideStub;
    private Animatable giftAnimatable;
    private RoomUserManager roomUserManager;
    private LinearLayout competitionLevelLayout;
    private ImageView competitionButton;
    private ShareDialog shareDialog;
    private GameCenterDF gameCenterDialog;
    private ImageView gameCenterButton;
    private View verticalRoot;
    private View closeView;
    private FollowTipPopupWin followTipPopup;
    private TuijianWrap recommendWrap;
    private ImageDownload imageDownloader;
    private final UIPosChangeWrap posChangeWrap;
    private final RoomTipsUtil roomTipsUtil;
    private ImageView upAnchorAvatar;
    private ImageView downAnchorAvatar;
    private boolean anchorLeaving = false;

    /**
     * Builds the window in a fixed order. Most steps look views up through findRoomView, so
     * rootLayout must be inflated first, and later steps read fields that initRoomViews fills in.
     */
    public LookRoomFloatWnd(LookRoomActivity activity, ZhuboInfo.AnchorInfo anchorInfo) {
        initialPage = 0;
        // Serves leftPageViews as they stand. Each page object is the View itself, so
        // isViewFromObject compares by identity.
        horizontalAdapter = new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return leftPageViews.size();
            }

            // Returning POSITION_NONE makes notifyDataSetChanged drop every page and build it
            // again, so a change to leftPageViews shows up at once.
            @Override
            public int getItemPosition(Object object) {
                return PagerAdapter.POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(leftPageViews.get(position));
                return leftPageViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

        };
        // Has no getItemPosition override, so pages stay where they are. verticalPageViews is
        // filled once in initVerticalPager.
        verticalAdapter = new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view by position rather than the passed object. The two are the same
                // view here, because each page is its own key.
                container.removeView(verticalPageViews.get(position));
            }

            @Override
            public int getCount() {
                return verticalPageViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(verticalPageViews.get(position));
                return verticalPageViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

        };
        // Moves the view returned by getCocosWrap() horizontally in step with the pager, so the
        // effects layer follows the room page.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            int scrollState = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any failure, such as a collected activity, is swallowed, so a single scroll
                // frame cannot crash the room.
                try {
                    // On page 0 the offset is measured from a full screen width. With a 1080 px
                    // screen and 300 px of drag, the layer scrolls to -780 and slides in from the
                    // left.
                    if (position == 0) {
                        float offset = positionOffsetPixels - ZhiboUIUtils.getScreenWidth(activityRef.get());
                        activityRef.get().getCocosWrap().scrollTo((int) offset, 0);
                    } else if (position == 1) {
                        // From the room page the layer follows the drag pixel for pixel.
                        activityRef.get().getCocosWrap().scrollTo(positionOffsetPixels, 0);
                    } else if (position == 2) {
                        int width = ZhiboUIUtils.getScreenWidth(activityRef.get());
                        activityRef.get().getCocosWrap().scrollTo(width, 0);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                UtilLog.d("LookRoomFloatWnd", "state" + state);
                scrollState = state;
            }

            @Override
            public void onPageSelected(int position) {
                // Settling on the room page resets the layer to its origin.
                if (position == 1) {
                    try {
                        activityRef.get().getCocosWrap().scrollTo(0, 0);
                        leftPageViews.remove(2);
                        horizontalAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The activity shows the user id on its background only while the empty page
                    // is showing. The follow tip may pop up only while the room page is showing.
                    activityRef.get().showBgUserId(position == 0);
                    followTipPopup.setPopupAllowed(position == 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // roomAnchor must be set before initRoomViews, which reads its audio flag and country.
        this.roomAnchor = anchorInfo;
        activityRef = new WeakReference<>(activity);
        appContext = activity.getApplicationContext();
        lookMode = true;
        // Both layouts are inflated without a parent; the pager adapters attach them later.
        rootLayout = (ScrollerFrameLayout) LayoutInflater.from(activity)
                .inflate(R.layout.zhibo_lookroom_fragment, null, false);
        viewPagerRoot = (ConstraintLayout) LayoutInflater.from(activity)
                .inflate(R.layout.zhibo_room_viewpager, null, false);
        contentPager = (ViewPager) viewPagerRoot.findViewById(R.id.cp_content);
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.zhibo_emtpy_view, null, false);
        // audioMicList is looked up inside rootLayout, so it can only be found after rootLayout
        // has been inflated above.
        audioMicList = (RecyclerView) findRoomView(R.id.audio_mic_ui_wind);
        initEmptyPage(emptyView);
        // Needs viewPagerRoot, which holds the small-game container. It does nothing outside game
        // channels.
        initSgameBanner();
        // Both pages are added before setAdapter, so getCount is right from the first layout pass.
        // Starting at item 1 puts the room on screen with the empty page one swipe to the left.
        leftPageViews.add(emptyView);
        leftPageViews.add(rootLayout);
        contentPager.setAdapter(horizontalAdapter);
        contentPager.setCurrentItem(1);
        contentPager.addOnPageChangeListener(pageChangeListener);
        // Wraps viewPagerRoot as the middle vertical page, so it must run after viewPagerRoot
        // exists.
        initVerticalPager(activity);
        GiftNo1Util no1Util = new GiftNo1Util((ViewStub) findRoomView(R.id.vs_gift_bi_note));
        GiftOtherUtil otherUtil = new GiftOtherUtil((ViewStub) findRoomView(R.id.vs_gift_bi_note_other));
        // The activity receives the two big-gift note helpers, each built from its own ViewStub in
        // the room layout.
        activityRef.get().initBigGift(no1Util, otherUtil);
        // Creates chatView, giftEffect, cusActLayout and most of the view fields. Later steps such
        // as release(), clearData() and posChangeWrap.init read them.
        initRoomViews();
        initAnimations();
        // Makes the user line visible and unpauses giftEffect, which initRoomViews has just
        // created.
        release();
        // Sets up the family recommendation and the treasure-box switch for the first anchor.
        clearData();
        handler = activity.getMhandler();
        initSoftInputListener();
        FrameLayout new500Layout = (FrameLayout) rootLayout.findViewById(R.id.new500Layout);
        // The new500Layout frame is given to getCocosWrap() as the container it draws into.
        activityRef.get().getCocosWrap().setNew500Layout(new500Layout);
        SmallOddsDanmu oddsDanmu = new SmallOddsDanmu(activityRef.get(), (LinearLayout) findRoomView(R.id.odds_gift_float));
        // Big-gift and super danmu broadcasts go into fl_biggift_all. Small-odds lines go into
        // their own floating layout, and the anchor's country is passed along with both.
        danmuContent = new ViewDanmuContent(activityRef.get(), (RelativeLayout) findRoomView(R.id.fl_biggift_all),
                anchorInfo.anchorCountry, oddsDanmu);
        ViewStub pkView = (ViewStub) findRoomView(R.id.look_pk_view);
        RelativeLayout.LayoutParams pkViewParams = (RelativeLayout.LayoutParams) pkView.getLayoutParams();
        // Puts the PK panel below the status bar plus 85 dp, or plus 90 dp on notched screens.
        // With a 72 px status bar at density 3, that is 72 + 255 = 327 px from the top.
        pkViewParams.topMargin = AppUtils.getStatusBarHeight(activityRef.get())
                + ZhiboContext.dip2px(activityRef.get(), AppUtils.isNotchScreen(activityRef.get()) ? 90.0F : 85.0F);
        pkView.setLayoutParams(pkViewParams);
        ViewStub pkAnimView = (ViewStub) findRoomView(R.id.look_pk_animation);
        RelativeLayout.LayoutParams pkAnimParams = (RelativeLayout.LayoutParams) pkAnimView.getLayoutParams();
        // The PK animation uses a second margin of 109 dp, or 114 dp on notched screens, below the
        // status bar.
        pkAnimParams.topMargin = AppUtils.getStatusBarHeight(activityRef.get())
                + ZhiboContext.dip2px(activityRef.get(), AppUtils.isNotchScreen(activityRef.get()) ? 114.0F : 109.0F);
        pkAnimView.setLayoutParams(pkAnimParams);
        ViewStub pkTimeView = (ViewStub) findRoomView(R.id.look_pk_buttom_time);
        RelativeLayout.LayoutParams pkTimeParams = (RelativeLayout.LayoutParams) pkTimeView.getLayoutParams();
        // The PK bottom timer uses the same 109 or 114 dp margin as the animation view.
        pkTimeParams.topMargin = AppUtils.getStatusBarHeight(activityRef.get())
                + ZhiboContext.dip2px(activityRef.get(), AppUtils.isNotchScreen(activityRef.get()) ? 114.0F : 109.0F);
        pkTimeView.setLayoutParams(pkTimeParams);
        // PKManager gets all three stubs and inflates or positions them itself.
        pkManager = new PKManager(pkView, pkAnimView, pkTimeView);
        // The banner is set up only when the web banner switch is on. The subscription is
        // registered either way, and reset() unregisters it.
        if (UtilSwitch.getInstance().isBannerShow()) {
            WebHuoDongBannerWrap.setContainer(activityRef.get(), (RelativeLayout) findRoomView(R.id.rela_cusact));
            WebHuoDongBannerWrap.setGameBanner(floatMode);
            WebHuoDongBannerWrap.requestBanner(anchorInfo.anchorCountry);
        }
        EventBus.getDefault().register(this);
        // Created after initRoomViews. The user list's layout listener checks it for null, because
        // that listener may not have run by then.
        roomUserManager = new RoomUserManager();
        moreGiftWrap = new MoreGiftWrap((ViewStub) findRoomView(R.id.vs_gift_more_after));
        // Loads the gift catalogue, kind 0, for the anchor's country, so that price and gift
        // lookups by kind 0 find entries later.
        GiftMananger.getInstance().loadGifts(activity, 0, this.roomAnchor.anchorCountry);
        posChangeWrap = new UIPosChangeWrap();
        // Needs chatView, which initRoomViews created, so it must come after that call.
        posChangeWrap.init(activityRef.get(), rootLayout, findRoomView(R.id.dvp_9mic_chart), chatView);
        findRoomView(R.id.cly_con_mic).setVisibility(View.GONE);
        // Tips are scheduled once here and again each time setAnchorInfo switches the anchor.
        roomTipsUtil = new RoomTipsUtil(this);
        roomTipsUtil.scheduleAllTips();
    }

    /**
     * Builds the vertical pager that switches anchors. The room sits on the middle page, and each
     * preview page shows the neighbouring anchor's avatar while it is being dragged in.
     */
    private void initVerticalPager(LookRoomActivity activity) {
        verticalRoot = LayoutInflater.from(activity).inflate(R.layout.zhibo_room_viewpager_v, null, false);
        micClickWrap = new MicClickViewWrap();
        micClickWrap.bind(verticalRoot);
        verticalPager = (DirectionalViewPager) verticalRoot.findViewById(R.id.dvp);
        // The swipe direction between anchors is vertical.
        verticalPager.setOrientation(DirectionalViewPager.VERTICAL);
        View upPage = LayoutInflater.from(activity).inflate(R.layout.zhibo_emtpy_view_v, null, false);
        View downPage = LayoutInflater.from(activity).inflate(R.layout.zhibo_emtpy_view_v, null, false);
        verticalPageViews.add(upPage);
        verticalPageViews.add(viewPagerRoot);
        verticalPageViews.add(downPage);
        verticalPager.setAdapter(verticalAdapter);
        // Starts on the live room, with a preview page one swipe up and one swipe down.
        verticalPager.setCurrentItem(1);
        // These image views are filled by loadAnchorAvatar from canScroll and emptied by
        // clearAnchorAvatars.
        upAnchorAvatar = (ImageView) upPage.findViewById(R.id.iv_anchor);
        downAnchorAvatar = (ImageView) downPage.findViewById(R.id.iv_anchor);
        verticalPager.setPageChangeListener(new DirectionalViewPager.OnMyPageChangeListener() {
            // The page the pager last settled on. When scrolling stops, it is compared with 1 to
            // tell whether the user switched anchors.
            private int selectedPage = 1;

            // Scrolls the activity's root view and the recommendation view together, so the video
            // and floating views follow the drag.
            private void scrollRoot(int y) {
                activityRef.get().getRl_look_root().scrollTo(0, y);
                if (recommendWrap != null) {
                    recommendWrap.scrollPosition(0, y);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                try {
                    if (position == 0) {
                        // Dragging down from the room reports position 0. On a 2340 px screen, 500
                        // px of drag arrives as 1840 px, which gives -500, so the root follows the
                        // finger.
                        scrollRoot(positionOffsetPixels - ZhiboUIUtils.getScreenHeight(activityRef.get()));
                    } else if (position == 1) {
                        // Dragging up from the room moves the root by the dragged pixels.
                        scrollRoot(positionOffsetPixels);
                    } else if (position == 2) {
                        // Past the room the root stays a full screen height up.
                        scrollRoot(ZhiboUIUtils.getScreenHeight(activityRef.get()));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public boolean canScroll(int direction) {
                // Anchors cannot be switched while a connect-mic session is running.
                if (activityRef.get().isConnectMic()) {
                    return false;
                }
                LookRoomActivity lookRoomActivity = activityRef.get();
                ZhuboInfo.AnchorInfo anchor;
                // Direction 1 asks for the page below. The neighbour's avatar is loaded into its
                // preview page before the drag. A null neighbour blocks the scroll, and the avatar
                // view is then left untouched.
                if (direction == 1) {
                    anchor = lookRoomActivity.getDownAnchor();
                } else {
                    anchor = lookRoomActivity.getUpAnchor();
                }
                ImageView avatar = direction == 1 ? downAnchorAvatar : upAnchorAvatar;
                loadAnchorAvatar(anchor, avatar);
                return anchor != null;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is idle. If the pager comes to rest on a preview page, the user has
                // switched anchors.
                if (state == 0 && selectedPage != 1) {
                    // Resets the root scroll and locks both directions. In this file only
                    // setRecording sets these flags again. onScrollEnd is told whether the switch
                    // went upward, which is page 0.
                    scrollRoot(0);
                    verticalPager.setCanScrollTop(false);
                    verticalPager.setCanScrollBottom(false);
                    activityRef.get().onScrollEnd(selectedPage == 0);
                    // The snap back to the middle page is posted 5 ms later instead of running
                    // inside the pager's own state callback. The preview avatars are cleared after
                    // it, so the old neighbour does not show on the next drag.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            verticalPager.setCurrentItem(1);
                            clearAnchorAvatars();
                        }
                    }, 5L);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectedPage = position;
            }
        });
    }

    /**
     * Returns without changes for a null anchor. Otherwise it creates the downloader on first use;
     * reset() releases it and sets it back to null.
     */
    private void loadAnchorAvatar(ZhuboInfo.AnchorInfo info, ImageView view) {
        if (info == null) {
            return;
        }
        if (imageDownloader == null) {
            imageDownloader = new ImageDownload();
        }
        imageDownloader.display(activityRef.get(), BitmapUtil.getAvatarUrl(info.id, info.phid), view);
    }

    /**
     * Returns false when the tapped seat matches the mode and position already in the array, so
     * repeated taps on one seat do nothing. Otherwise it writes the new pair into that array and
     * returns true.
     */
    private boolean updateCircleGiftPos(int micMode, int position) {
        int[] selected = circleGiftUtil.getPositionArray();
        if (selected[0] == micMode && selected[1] == position) {
            return false;
        }
        selected[0] = micMode;
        selected[1] = position;
        return true;
    }

    /**
     * Groups the four tip listeners that refresh() adds through deal.
     */
    private void registerTipCallbacks() {
        registerErrorCallback();
        registerToastCallback();
        registerKickedCallback();
        registerOperatedMsgCallback();
    }

    public void setMicLayoutVisible(boolean visible) {
        if (visible) {
            audioMicList.setVisibility(View.VISIBLE);
        } else {
            audioMicList.setVisibility(View.GONE);
        }
    }

    /**
     * Enters a connect-mic session from a pull-URL push. It records the other anchor and hides the
     * activity list. It then posts the sticky flag, asks the handler to play the pulled stream,
     * and resets the PK panel to show both anchors with no score.
     */
    private void onConnectMicPulled(CrsConnectPullUrl pull) {
        // Must run first, because micClickLayout is looked up there and used below.
        initConnectMicViews();
        connectAnchor.id = pull.getDestAnchor();
        connectAnchor.name = pull.getDestName();
        connectAnchor.phid = pull.getPhoto();
        inviteFlag = pull.isInvite();
        cusActLayout.closeAllLayouts();
        cusActLayout.getMlist().setVisibility(View.GONE);
        connectMicFlag = true;
        EventBus.getDefault().postSticky(new EventConnectMic(connectMicFlag));
        // Without a handler there is no playback and no user-info load, but the flags and the PK
        // panel are still updated.
        if (handler != null) {
            micClickLayout.setVisibility(View.VISIBLE);
            handler.sendPlayUrl(pull.getUrl(), inviteFlag,
                    pull.getDestAnchor());
            UserSet.instatnce().loadUserInfo(activityRef.get(),
                    pull.getDestAnchor(), null);
        }
        pkManager.init();
        pkManager.updateAnchors(roomAnchor, connectAnchor, false,
                inviteFlag);
    }

    /**
     * The stretched follow layout stands for the followed state. Following also cancels the
     * pending follow tip and removes the chat's type-2 messages.
     */
    private void setFollowState(boolean follow) {
        if (follow) {
            if (!followStretch.isStretched()) {
                followStretch.startStretch();
            }
            if (roomTipsUtil != null) {
                roomTipsUtil.cancelFollowTip();
            }
            chatView.removeType2Messages();
        } else {
            if (followStretch.isStretched()) {
                followStretch.closeStretch();
            }
        }
    }

    /**
     * Each mic half first closes an open activity panel, then collapses an expanded right list.
     * Otherwise, when this room invited, the left half shows the room anchor and the right half
     * the connected anchor; without an invitation the two are swapped.
     */
    private void handleMicSideClick(View view) {
        switch (view.getId()) {
            case R.id.iv_mic_left:
                if (cusActLayout != null && cusActLayout.isAnyLayoutOpen()) {
                    cusActLayout.closeAllLayouts();
                } else if (cusActLayout.getRightListForWeb() != null && cusActLayout.getRightListForWeb().getAdapter().hasExpanded()) {
                    cusActLayout.clearRightSelection();
                } else if (inviteFlag) {
                    if (userPopup != null) {
                        userPopup.showWithUser(true, currentUserInfo);
                    }
                } else {
                    showConnectAnchorInfo();
                }
                break;
            case R.id.iv_mic_right:
                if (cusActLayout != null && cusActLayout.isAnyLayoutOpen()) {
                    cusActLayout.closeAllLayouts();
                } else if (cusActLayout.getRightListForWeb() != null && cusActLayout.getRightListForWeb().getAdapter().hasExpanded()) {
                    cusActLayout.clearRightSelection();
                } else if (inviteFlag) {
                    showConnectAnchorInfo();
                } else {
                    if (userPopup != null) {
                        userPopup.showWithUser(true, currentUserInfo);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Counts below 1 are ignored, so the last shown value stays. The text is formatted, while
     * AudienceSyncEvent carries the raw number.
     */
    @SuppressLint("SetTextI18n")
    private void setAudienceCount(int num) {
        if (num >= 1) {
            audienceCountText.setText(ZhiboCustomUtil.formatNumber(activityRef.get(), "" + num));
            EventBus.getDefault().post(
                    new AudienceSyncEvent(String.valueOf(num)));
        }
    }

    /**
     * Stores the pushed password in LogicCenter, where both password menus read it.
     */
    private void registerPasswordCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsLoadPwdRS.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                CrsLoadPwdRS crsLoadPwdRS = (CrsLoadPwdRS) info;
                LogicCenter.getInstance().setRoomPassword(crsLoadPwdRS.getRoomPwd());
            }
        });
    }

    /**
     * Builds the dialogs on first use. The source is set before the recipient; 0 is passed as the
     * first argument together with the anchor's country and audio flag.
     */
    private void showGiftDialog(long receiverId, String nickName, int type) {
        if (giftDialog == null) {
            initGiftDialogs();
        }
        giftDialog.setSource(0, roomAnchor.anchorCountry, roomAnchor.isAudioRoom());
        giftDialog.setRecipient(receiverId, nickName, type);
        giftDialog.show();
    }

    /**
     * Does nothing while no password has been loaded. Confirm sends an enable request with the new
     * password. Cancel sends a disable request with an empty password. Both are serialized with
     * GsonTools.
     */
    private void showRoomPasswordSetting() {
        String roomPwd = LogicCenter.getInstance().getRoomPassword();
        if (roomPwd == null) {
            return;
        }
        RoomPwdPopupwindow.showPopupWithPassword(rootLayout, 2, roomPwd, new RoomPwdPopupwindow.RoomRwdSetListener() {
            @Override
            public void onConfirm(String pwd) {
                CrsUpdatePwdRS updatePwdRS = new CrsUpdatePwdRS(AppKernelManager.currentUser.getAiUserId(), true, pwd);
                LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsUpdatePwdRS.CRS_MSG, GsonTools.toJsonTyped(updatePwdRS, CrsUpdatePwdRS.class));
            }

            @Override
            public void onCancel() {
                CrsUpdatePwdRS updatePwdRS = new CrsUpdatePwdRS(AppKernelManager.currentUser.getAiUserId(), false, "");
                LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsUpdatePwdRS.CRS_MSG, GsonTools.toJsonTyped(updatePwdRS, CrsUpdatePwdRS.class));
            }
        });
    }

    /**
     * Opens the popup only once a password has been loaded; no listener is attached.
     */
    private void showRoomPasswordRemove() {
        String roomPwd = LogicCenter.getInstance().getRoomPassword();
        if (roomPwd != null) {
            RoomPwdPopupwindow.showPopupWithPassword(rootLayout, 4, roomPwd, null);
        }
    }

    /**
     * Reads result[1], where 1 means the user follows the anchor. If not followed and the activity
     * has not yet shown the tip, the tip is built, anchored to settingLayout. Otherwise any
     * existing tip is released.
     */
    private void onFollowCheck(Object[] result, ZhuboInfo.AnchorInfo info) {
        boolean followed = ((Integer) result[1]).intValue() == 1;
        setFollowState(followed);
        if (!followed && !activityRef.get().isFollowTip()) {
            if (followTipPopup == null) {
                followTipPopup = new FollowTipPopupWin(appContext, settingLayout);
            }
            followTipPopup.setAnchor(info);
            // The listener holds this window through a weak reference, so the popup does not keep
            // the window alive.
            FollowLinster listener = new FollowLinster(new WeakReference<>(this));
            followTipPopup.setOnDismissListener(listener);
        } else {
            if (followTipPopup != null) {
                followTipPopup.release();
                followTipPopup = null;
            }
        }
    }

    /**
     * The share receiver registered here is unregistered in reset().
     */
    private void showShareDialog() {
        ShareDialog.registerShareReceiver(activityRef.get());
        shareDialog = new ShareDialog(activityRef.get(), R.style.TransDialog, false, nickName,
                LogicCenter.getInstance().getShareUrl(), anchorNickname,
                AppUtils.getAppName(activityRef.get()),
                BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.ic_launcher));
        shareDialog.showShareDialog(AppKernelManager.currentUser.getAiUserId(), LogicCenter.getInstance().getAnchorUserId(), false, null);
    }

    /**
     * Loads user info with handler.getRoomTime() as the id, through ConnectMicAnchorInfo. Any
     * exception, including a null handler, is swallowed.
     */
    private void showConnectAnchorInfo() {
        try {
            UserSet.instatnce().loadUserInfo(activityRef.get(), handler.getRoomTime(), new ConnectMicAnchorInfo(activityRef));
        } catch (Exception e) {
        }
    }

    /**
     * A null user is ignored. The controller and its ride-entry view are built on first use, and
     * entries are queued rather than shown at once.
     */
    private void showTop3Enter(UserLiveInRoom liveInRoom) {
        if (liveInRoom == null) {
            return;
        }
        if (top3EnterControl == null) {
            top3EnterControl = new Top3EnterViewControl(top3EnterStub, appContext);
            top3EnterControl.initRideControl((ViewStub) findRoomView(R.id.stub_ride_enter),
                    findRoomView(R.id.fl_user_enter_room));
        }
        top3EnterControl.enqueue(liveInRoom);
    }

    private void checkAudioRoom(boolean visible) {
        roomAnchor.isAudioRoom();
    }

    /**
     * Type 2 changes are skipped. For other types the user's row in the list and in
     * roomUserManager is refreshed from the room map.
     */
    private void updateLevelChange(CrsLevelChangeNotify notify) {
        notify.getEffect();
        if (notify.getType() != 2) {
            long uid = notify.getUid();
            userAdapter.refreshUser(uid);
            if (roomUserManager != null) {
                roomUserManager.updateUser(AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(uid));
            }
        }
    }

    /**
     * Coin pushes for the other anchor count only during a PK, and stale values are dropped. With
     * a last score of 500, an incoming 480 is ignored. An incoming 520 updates the panel with the
     * old scores, and then pkOtherScore becomes 520.
     */
    private void registerPkOtherCoin() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsOthAnchorCoin.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                CrsOthAnchorCoin coin = (CrsOthAnchorCoin) info;
                if (!pkActive) return;
                if (coin.getExp() < pkOtherScore) {
                    return;
                }
                pkManager.updateOtherAnchorCoin(coin, inviteFlag, pkMyScore, pkOtherScore);
                pkOtherScore = coin.getExp();
                UtilLog.d("pkNum", "*********  oth  ***************" + coin.getExp());
            }
        });
    }

    /**
     * Runs only in game channels. Type 2 becomes a super danmu: distype 2 when the subtype is
     * non-zero, otherwise 3. Type 3 becomes a chat line of type -5.
     */
    private void registerSGameNotifyCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsSGameNofity.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                if (!ChannelUtil.isGameChannel(MyApplication.application)) {
                    return;
                }
                CrsSGameNofity notify = (CrsSGameNofity) info;
                if (notify.getType() == 2) {
                    CrsSuperDanmuBroadcast broadcast = new CrsSuperDanmuBroadcast();
                    broadcast.setDistype(notify.getSubtype() != 0 ? 2 : 3);
                    broadcast.setAid(notify.getAnchorId());
                    // For user id 10000 or 0, the sender fields are taken from the anchor's entry
                    // in the room map. If the anchor has no entry there, those fields stay unset.
                    if (notify.getUserId() != 10000L && notify.getUserId() != 0L) {
                        broadcast.setFname(notify.getUname());
                        broadcast.setFpl1(notify.getUbaseLevel());
                        broadcast.setFpl2(notify.getUlevel());
                        broadcast.setFid(notify.getUserId());
                        broadcast.setFpnum(notify.getPhoto());
                    } else {
                        UserLiveInRoom anchorInRoom = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap()
                                .get(notify.getAnchorId());
                        if (anchorInRoom != null) {
                            broadcast.setFname(anchorInRoom.getUserNickName());
                            broadcast.setFpl1(anchorInRoom.getUserBaseLevel());
                            broadcast.setFpl2(anchorInRoom.getUserLevel());
                            broadcast.setFid(anchorInRoom.getUserId());
                            broadcast.setFpnum(anchorInRoom.getPhotoNum());
                        }
                    }
                    broadcast.setGcontent(notify.getContent());
                    int gameId = notify.getGameId();
                    // The image URL comes from SGameLogicWrap's game list, looked up by the game
                    // id.
                    broadcast.setSgimgurl(SGameLogicWrap.getInstance().getGameBeans().getUrlById(gameId));
                    broadcast.setGameId(gameId);
                    danmuContent.addBroadcast(broadcast);
                } else if (notify.getType() == 3) {
                    InfoMsg msg = new InfoMsg((byte) -5, notify.getUserId(), 0L,
                            appContext.getResources().getString(R.string.talk_to), "",
                            notify.getContent());
                    chatView.addMessage(msg);
                }
            }
        });
    }

    /**
     * Asks the server about the current user, sending signed parameters. optBoolean returns false
     * when "ret" is missing, so both a false and a missing flag hide cainumLayout.
     */
    private void checkWhiteUser() {
        RequestUtil params = new RequestUtil().addParam("user_id", "" + AppKernelManager.currentUser.getAiUserId());
        IHttpClient.create().setUrl(DomainCheck.onBaseHost("http://app" + DomainCheck.domainSuffix + "/frontend/web/index.php?r=ismine/iswhiteuser"))
                .setParams(params.buildSignedParams())
                .setListener(new URLListner() {
                    @Override
                    public void onData(Object data) {
                        try {
                            if (!new JSONObject(data.toString()).optBoolean("ret")) {
                                cainumLayout.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public Object parse(String response) {
                        return response;
                    }
                }).execute2();
    }

    /**
     * Clears every positive consume rank in the room map and refreshes those users. Exceptions are
     * swallowed, so a partly cleared map is possible.
     */
    private void resetConsumeRank() {
        try {
            for (Map.Entry<Long, UserLiveInRoom> entry : AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().entrySet()) {
                UserLiveInRoom user = entry.getValue();
                if (user.getConsumerank() > 0) {
                    user.setConsumerank(0);
                    userAdapter.refreshUser(user.getUserId());
                    roomUserManager.updateUser(user);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hidden managers above GUAN_LI_YUAN send no likes. When the periscope is not ready, only a
     * local heart is added; otherwise sendLike goes to the server.
     */
    private void sendPeriscopeLike() {
        UserLiveInRoom userLiveInRoom = AppKernelManager.currentUser
                .getInfoRoom().getUserLiveMap()
                .get(AppKernelManager.currentUser.getAiUserId());
        if (userLiveInRoom != null
                && userLiveInRoom.getMiManageLevel() > GuizuUtil.GUAN_LI_YUAN
                && !userLiveInRoom.isShow()) {
            return;
        }
        if (!periscopeLayout.isReadyToAdd()) {
            periscopeLayout.addLikeView();
        } else
            LogicCenter.getInstance().getJniAdapter().sendLike();
    }

    /**
     * Same stale-value rule as registerPkOtherCoin, but for this room's side. The previous scores
     * are passed first, and then pkMyScore is replaced.
     */
    private void handlePkCoin(CrsAnchorReciveCoin coin) {
        if (pkActive) {
            if (coin.getExp() < pkMyScore) {
                return;
            }
            pkManager.updateAnchorCoin(coin, inviteFlag, pkOtherScore, pkMyScore);
            pkMyScore = coin.getExp();
            UtilLog.d("pkNum", "*********  we  ***************" + coin.getExp());
        }
    }

    /**
     * Guests get a tip and stop here. With notifications disabled, a settings dialog is shown but
     * the follow still goes ahead. Hidden managers get a toast and stop.
     */
    private void toggleFollow() {
        if (SignInOut.getInstance().isGuestUser()) {
            EventBus.getDefault().post(new GuestTipsEvent(GuestTipsEvent.ACTION_TIP_1));
            return;
        }
        UserLiveInRoom userLiveInRoom = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap()
                .get(AppKernelManager.currentUser.getAiUserId());
        if (!NotificationsUtils.isEnabled(activityRef.get())) {
            CustomDialogUtil.showDialog(activityRef.get(), appContext.getString(R.string.tishi),
                    appContext.getString(R.string.jiGuangToast), appContext.getString(R.string.goto_set),
                    appContext.getString(R.string.cancel), new CustomDialogUtil.CustomDlgOnClick() {
                        @Override
                        public void OnClick(boolean cancel) {
                            if (!cancel) {
                                NotificationsUtils.openSettings(activityRef.get(), 0);
                            }
                        }
                    }, true);
        }
        if (userLiveInRoom != null && userLiveInRoom.getMiManageLevel() > GuizuUtil.GUAN_LI_YUAN && !userLiveInRoom.isShow()) {
            ZhiboUIUtils.showShortToast(MyApplication.application, appContext.getString(R.string.user_is_hide_follow_hip));
            return;
        }
        // The stretched layout means followed, so a stretched layout turns this tap into an
        // unfollow.
        final boolean follow = !followStretch.isStretched();
        UserFollow.followUser(activityRef.get(), LogicCenter.getInstance().getAnchorUserId(), follow, new ZhiboContext.ICallBack() {
            @Override
            public void OnCallback(Object result) {
                // result[0] equal to 0 means the request succeeded. Only then do the layout, the
                // chat prompt and the tip popup change.
                if (((Integer) ((Object[]) result)[0]).intValue() == 0) {
                    setFollowState(follow);
                    UserFollow.followFromChat(chatView, LogicCenter.getInstance().getAnchorUserId());
                    if (followTipPopup != null) {
                        followTipPopup.release();
                        followTipPopup = null;
                    }
                }
            }
        });
    }

    /**
     * A pull-URL push is handled 500 ms later on the handler. It is dropped when there is no
     * handler. A close-mic push ends the session and PK and asks for the room's own video again.
     */
    private void registerConnectMicCallbacks() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsConnectPullUrl.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, final Object info) {
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onConnectMicPulled((CrsConnectPullUrl) info);
                        }
                    }, 500L);
                }
            }
        });
        LogicCenter.getInstance().getCallbackManager().addListener(CrsRoomCloseMicStop.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                // Restores the room view: the mic halves are hidden, the activity list is shown
                // again, and the sticky flag is reposted as false.
                CrsRoomCloseMicStop stop = (CrsRoomCloseMicStop) info;
                micClickLayout.setVisibility(View.GONE);
                cusActLayout.getMlist().setVisibility(View.VISIBLE);
                connectMicFlag = false;
                EventBus.getDefault().postSticky(new EventConnectMic(connectMicFlag));
                pkManager.endPk();
                if (handler != null) {
                    handler.sendVideoReady(true);
                }
            }
        });
    }

    /**
     * Builds the input dialog once. Its dismiss listener hides the keyboard.
     */
    private void initInputDialog() {
        if (inputDialog == null) {
            inputDialog = new DialogInput(activityRef.get());
            inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SoftKeyboardUtil.hideKeyboard(activityRef.get());
                }
            });
        }
    }

    /**
     * When the notify reports connect-mic as on, it rebuilds the whole session: the views, the
     * other anchor, playback, and the PK panel. A running PK brings back its scores and countdown.
     */
    private void registerConnectMicLogin() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsLoginConnecMicNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                // Scores are reset before anything else, so a notify without a PK leaves them at
                // 0.
                pkMyScore = 0L;
                pkOtherScore = 0L;
                CrsLoginConnecMicNotify notify = (CrsLoginConnecMicNotify) info;
                if (notify.isConnectMic()) {
                    connectMicFlag = true;
                    EventBus.getDefault().postSticky(new EventConnectMic(connectMicFlag));
                    initConnectMicViews();
                    micClickLayout.setVisibility(View.VISIBLE);
                    cusActLayout.closeAllLayouts();
                    cusActLayout.getMlist().setVisibility(View.GONE);
                    pkManager.init();
                    connectAnchor.id = notify.getDestAnchor();
                    connectAnchor.name = notify.getDestName();
                    connectAnchor.phid = notify.getPhoto();
                    UserSet.instatnce().loadUserInfo(activityRef.get(), notify.getDestAnchor(), null);
                    inviteFlag = notify.isInvite();
                    if (handler != null) {
                        handler.sendPlayUrl(notify.getMicPullUrl(), inviteFlag, notify.getDestAnchor());
                    }
                    // In the PK state the saved scores, the remaining time and the hour view are
                    // all restored; otherwise only the two anchors are drawn.
                    if (notify.isPkMicState()) {
                        pkActive = true;
                        pkMyScore = notify.getScore();
                        pkOtherScore = notify.getDestScore();
                        pkManager.startPk(inviteFlag, roomAnchor, connectAnchor, pkMyScore, pkOtherScore);
                        pkManager.setCountdown(notify.getPkTime());
                        cusActLayout.setHourVisible(true);
                    } else {
                        pkManager.updateAnchors(roomAnchor, connectAnchor, false, notify.isInvite());
                    }
                    // The luck state plays the punishment animation on top of either branch.
                    if (notify.isLuckState()) {
                        pkManager.playPunishAnimation();
                    }
                }
            }
        });
    }

    /**
     * Tests the square around each seat circle, not the circle itself. With centre (200, 500),
     * radius 60 and an offset of 300, x from 140 to 260 and y from 740 to 860 count as inside.
     */
    private boolean isTouchInAudioArea(float offsetY, float x, float y) {
        ArrayList<AudioLayoutManager.MyPointR> points = audioLayoutManager.getPoints();
        Log.d("AudioLayoutManager", "AudioLayoutManager[3].size=" + points.size() + "/" + points.hashCode());
        for (AudioLayoutManager.MyPointR p : points) {
            float radius = p.getRadius();// 圆的半径
            float cx = p.getCenter().x;// 圆心坐标
            float cy = p.getCenter().y + offsetY;
            if (x >= cx - radius && x <= cx + radius && y >= cy - radius && y <= cy + radius) {
                return true;
            }
        }
        // Any touch at or below the top of the circle gift list also counts as inside.
        return y >= circleGiftUtil.getRecyclerView().getY();
    }

    /**
     * All four panel animations run for 200 ms.
     */
    private void initAnimations() {
        leftOutAnim = AnimationUtils.loadAnimation(appContext, R.anim.zhibo_tu_left_out);
        leftInAnim = AnimationUtils.loadAnimation(appContext, R.anim.zhibo_tu_left_in);
        leftOutAnim.setDuration(200);
        leftInAnim.setDuration(200);
        bottomOutAnim = AnimationUtils.loadAnimation(appContext, R.anim.zhibo_set_bottom_out);
        topInAnim = AnimationUtils.loadAnimation(appContext, R.anim.zhibo_set_top_in);
        bottomOutAnim.setDuration(200);
        topInAnim.setDuration(200);
        bindAnimationListeners();
        // checkClick returns 0 when something consumed the touch, 302 after it closed the circle
        // gift panel, and 1 when the chat did not handle it. handleClick restores the chat input
        // for type 1.
        rootLayout.setOnClickCheck(new ScrollerFrameLayout.IClickCheckListner() {

            @Override
            public void handleClick(int type) {
                if (type == 1) {
                    chatView.restoreInputState();
                }
            }

            @Override
            public int checkClick(float x, float y) {
                if (giftEffect instanceof GiftEffectViewEx && ((GiftEffectViewEx) giftEffect).handleTouch(x, y)) {
                    // 不处理轨道礼头像点击, 不退出连麦, 也不发弹幕
                    return 0;
                }
                // In audio rooms, a touch outside the seats while the circle gift panel is showing
                // only closes the panel.
                if (roomAnchor != null && roomAnchor.isAudioRoom()) {
                    float offsetY = audioMicList.getY(); // 9麦区域的起始y坐标
                    if (!isTouchInAudioArea(offsetY, x, y)
                            && circleGiftUtil != null && circleGiftUtil.isShowing()) {
                        circleGiftUtil.hide();
                        CircleGiftUtil.giftPanelShown = false;
                        // 关闭礼物区域，不退出连麦，也不发弹幕
                        return 302;
                    }
                }
                // Touches reach the connect-mic logic only while the keyboard is down.
                if (!softInputShown && activityRef.get().getmConnectMicLogic() != null) {
                    activityRef.get().getmConnectMicLogic().onTouchMove(x, y);
                }
                if (!chatView.handleTouch(x, y)) {
                    return 1;
                }
                return 0;
            }

        });
    }

    /**
     * When the slide-out animation ends, the gift bar is hidden. The slide-in listener has empty
     * bodies.
     */
    private void bindAnimationListeners() {
        leftOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                giftBarLayout.setVisibility(View.GONE);
            }

        });
        topInAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

        });
    }

    /**
     * A PK start clears both scores and draws the panel from 0 to 0. A PK end is ignored outside a
     * connect-mic session; otherwise it passes the winner flag on.
     */
    private void registerPkCallbacks() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsPkStart.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                pkActive = true;
                pkMyScore = 0L;
                pkOtherScore = 0L;
                CrsPkStart pkStart = (CrsPkStart) info;
                pkManager.startPk(inviteFlag, roomAnchor, connectAnchor, 0L, 0L);
            }
        });
        LogicCenter.getInstance().getCallbackManager().addListener(CrsPKEnd.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                CrsPKEnd crsPKEnd = (CrsPKEnd) info;
                if (!connectMicFlag) return;
                pkActive = false;
                pkManager.beginPk(crsPKEnd.isWinner(), inviteFlag);
            }
        });
    }

    /**
     * Builds the seat list with stable ids. A click is routed either to the circle gift panel or
     * to a user action, depending on whether a gift panel is open.
     */
    private void initAudioMicList() {
        audioAdapter = new AudioRecyclerAdapter(activityRef.get(), null, 1, true);
        audioAdapter.setHasStableIds(true);
        audioLayoutManager = new AudioLayoutManager(activityRef.get());
        audioMicList.setLayoutManager(audioLayoutManager);
        audioMicList.setAdapter(audioAdapter);
        audioAdapter.setOnChildClickListener(new AudioRecyclerAdapter.OnChildClickListener() {
            // The anchor uses the popup filled by onUserInfoUpdate; nothing happens if it has not
            // been built yet. Other users get a popup that is built on first use.
            private void showUserPopup(long userId, UserLiveInRoom userLiveInRoom) {
                if (userId == LogicCenter.getInstance().getAnchorUserId()) {
                    if (userPopup != null) {
                        userPopup.showWithUser(true, currentUserInfo);
                    }
                } else {
                    if (userPopup == null) {
                        userPopup = UserPopupWnd.create(activityRef.get());
                        userPopup.setLiveMode(activityRef.get().getmCurAnchordata().isAudioRoom());
                        userPopup.setRobotAvatarKey(roomAnchor.anchorCountry);
                    }
                    userPopup.showForRoom(activityRef.get(), userLiveInRoom, true,
                            null, false);
                }
            }

            @Override
            public void onChildClick(View v, int position) {
                // Gift mode applies while the circle panel shows, or when the gift button has set
                // giftPanelShown.
                if (circleGiftUtil.isShowing()
                        || CircleGiftUtil.giftPanelShown) {
                    Log.d("realPosition", "realPosition=" + position + "/id=" + AudioMicUserList.getInstance().getUserIdByIndex(position));
                    int micMode = audioAdapter.getMicMode();
                    if (updateCircleGiftPos(micMode, position)) {
                        // Seat 0 is the anchor; other seats take their user id from
                        // AudioMicUserList.
                        long receiverId = (position == 0) ? roomAnchor.id : AudioMicUserList.getInstance().getUserIdByIndex(position);
                        // An empty seat, with id 0 or below, closes the panel. A tap on the user's
                        // own seat changes nothing.
                        if (receiverId <= 0) {
                            circleGiftUtil.hide();
                        } else if (receiverId != AppKernelManager.currentUser.getAiUserId()) {
                            circleGiftUtil.show(0, receiverId, roomAnchor.name, roomAnchor.anchorCountry);
                            circleGiftUtil.showFrom(v);
                        }
                    }
                } else {
                    // 如果还没连麦则不会有送礼按钮出现
                    long userId = (position == 0) ? roomAnchor.id
                            : AudioMicUserList.getInstance().getUserIdByIndex(position);
                    UserLiveInRoom userLiveInRoom = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(userId);
                    // When the current user is on a mic, their own seat opens the mic dialog and
                    // other occupied seats open the user popup.
                    if (AudioMicUserList.getInstance().isUserOnMic(AppKernelManager.currentUser.getAiUserId())) {
                        if (userLiveInRoom != null) {
                            if (userId == AppKernelManager.currentUser.getAiUserId()) {
                                BaseLookConnectMicLogic logic = activityRef.get().getmConnectMicLogic();
                                if (logic instanceof AudioConnectMicLookLogic) {
                                    ((AudioConnectMicLookLogic) logic).showMicDialog();
                                }
                            } else {
                                showUserPopup(userId, userLiveInRoom);
                            }
                        }
                    } else {
                        // An empty seat while off the mic asks for a mic, but guests are shown a
                        // tip instead.
                        if (userLiveInRoom == null) {
                            if (SignInOut.getInstance().isGuestUser()) {
                                EventBus.getDefault().post(new GuestTipsEvent(GuestTipsEvent.ACTION_TIP_1));
                                return;
                            }
                            BaseLookConnectMicLogic logic = activityRef.get().getmConnectMicLogic();
                            if (logic instanceof AudioConnectMicLookLogic) {
                                ((AudioConnectMicLookLogic) logic).showMicDialog();
                            }
                        } else {
                            showUserPopup(userId, userLiveInRoom);
                        }
                    }
                }
            }
        });
    }

    /**
     * The luck-time start plays the punishment animation, and the luck-time end hides it.
     */
    private void registerPkResultCallbacks() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsLucktimeMicStart.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                pkManager.playPunishAnimation();
            }
        });
        LogicCenter.getInstance().getCallbackManager().addListener(CrsLucktimeMicEnd.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                pkManager.hideAnimation();
            }
        });
    }

    /**
     * Builds each dialog at most once. That is why showGiftDialog, onEventSwitchGiftDialog and the
     * gift button can all call it.
     */
    private void initGiftDialogs() {
        if (giftDialog == null) {
            giftDialog = new GiftDialog(activityRef.get());
            giftDialog.setGiftListener(new GiftDialog.OnGiftDialogListener() {
                @Override
                public void onGiftSend(ZhiboGift gift, long receiver,
                                       int attachId) {
                    sendGift(gift, receiver, attachId);
                }

                @Override
                public void onDialogShown(DialogInterface arg0) {
                    // Hides the room controls unless the small game is showing; in that case the
                    // small-game popup is collapsed instead.
                    if (!ZhiBoPopupWindows.isSGameShowing(viewPagerRoot)) {
                        talkLayout.setVisibility(View.INVISIBLE);
                        bottomLayout2.setVisibility(View.INVISIBLE);
                        chatMsgList.setVisibility(View.INVISIBLE);
                        closeButton.setVisibility(View.INVISIBLE);
                        if (top3EnterControl != null) {
                            top3EnterControl.hideTemporarily();
                        }
                    } else {
                        ZhiBoPopupWindows.toggle(false, viewPagerRoot, false);
                    }

                    // Opening the panel ends any repeat-send countdown and forgets the last gift.
                    if (giftCountDownTimer != null) {
                        giftCountDownTimer.finishNow();
                    }
                    pendingGift = null;
                    // Raises the gift effect while the dialog covers the room, and lowers it again
                    // on dismiss.
                    if (giftEffect != null) {
                        giftEffect.setRaised(true);
                    }
                }

                @Override
                public void onDialogDismissed(DialogInterface arg0,
                                              ZhiboGift gift) {
                    talkLayout.setVisibility(View.VISIBLE);
                    bottomLayout2.setVisibility(View.VISIBLE);
                    chatMsgList.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    if (top3EnterControl != null) {
                        top3EnterControl.restoreVisibility();
                    }
                    // The countdown restarts only for a coin gift that was just sent: not property
                    // 61, not from the backpack, with a timer that exists and has finished.
                    // posChangeWrap is hidden while it runs, and onCountdownFinished shows it
                    // again.
                    if (pendingGift != null
                            && pendingGift.getGift_property() != 61 && !pendingGift.isBeibao() &&
                            giftCountDownTimer != null) {
                        if (giftCountDownTimer.isFinished()) {
                            giftCountDownTimer.showAndStart();
                            posChangeWrap.hide();
                        }
                    }

                    ZhiBoPopupWindows.toggle(true, viewPagerRoot, false);
                    if (giftEffect != null) {
                        giftEffect.setRaised(false);
                    }
                }
            });

        }
        // The circle panel sends through the same sendGift path. Its show and dismiss handle the
        // countdown like the dialog does, except that the room controls are not touched.
        if (circleGiftUtil == null) {
            circleGiftUtil = new CircleGiftUtil(
                    (RelativeLayout) findRoomView(R.id.rela_circle_gift));
            circleGiftUtil.setGiftListener(new CircleGiftUtil.OnCircleGiftListener() {
                @Override
                public void onGiftChosen(ZhiboGift gift, long receiver, int attachId) {
                    sendGift(gift, receiver, attachId);
                }

                @Override
                public void onShown() {
                    if (giftCountDownTimer != null) {
                        giftCountDownTimer.finishNow();
                    }
                    pendingGift = null;
                }

                @Override
                public void onDismiss() {
                    if (pendingGift != null
                            && pendingGift.getGift_property() != 61 && !pendingGift.isBeibao() &&
                            giftCountDownTimer != null) {
                        if (giftCountDownTimer.isFinished()) {
                            giftCountDownTimer.showAndStart();
                        }
                    }
                }
            });
        }
    }

    /**
     * The view is cast to GiftEffectViewEx here, which lets checkClick's instanceof test succeed.
     * The same view and the win frame go to getCocosWrap().
     */
    private void initGiftEffectView() {
        giftEffect = (GiftEffectViewEx) findRoomView(R.id.gift_effect_view);
        activityRef.get().getCocosWrap().setNewWinView(giftEffect, (FrameLayout) findRoomView(R.id.gift_effect_win));
    }

    /**
     * Does nothing once the adapter has been released. Clearing both fields lets setAudioRoomMode
     * build a new list later.
     */
    private void releaseAudioMicList() {
        if (audioAdapter == null) return;
        audioMicList.removeAllViews();
        audioLayoutManager = null;
        audioAdapter = null;
    }

    /**
     * Builds the seat list only when it is missing, releases it otherwise, and then matches its
     * visibility.
     */
    private void setAudioRoomMode(boolean show) {
        if (show) {
            if (audioAdapter == null) {
                initAudioMicList();
            }
        } else {
            releaseAudioMicList();
        }
        setMicLayoutVisible(show);
    }

    /**
     * Runs once. Each mic half is half a screen wide and 8/9 of the width tall; with 1080 px that
     * gives 540 × 960, placed 15 dp down. The halves start hidden.
     */
    private void initConnectMicViews() {
        if (micClickLayout != null) return;
        micClickLayout = (LinearLayout) findRoomView(R.id.ll_mic_click);
        micLeftButton = (ImageView) findRoomView(R.id.iv_mic_left);
        micRightButton = (ImageView) findRoomView(R.id.iv_mic_right);
        int w = ZhiboUIUtils.getScreenWidth(activityRef.get()) / 2;
        int h = ZhiboUIUtils.getScreenWidth(activityRef.get()) * 8 / 9;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
        lp.topMargin = ZhiboUIUtils.dp2px(activityRef.get(), 15.0F);
        micLeftButton.setLayoutParams(lp);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(w, h);
        lp2.topMargin = ZhiboUIUtils.dp2px(activityRef.get(), 15.0F);
        micRightButton.setLayoutParams(lp2);
        micClickLayout.setVisibility(View.GONE);

        micLeftButton.setOnClickListener(this);
        micRightButton.setOnClickListener(this);
    }

    /**
     * Outside game channels, or after the first attach, it returns immediately.
     */
    private void initSgameBanner() {
        if (!ChannelUtil.isGameChannel(activityRef.get())) return;
        if (cacheInit) {
            return;
        }
        SGameLogicWrap.getInstance().attach(activityRef.get(), (RelativeLayout) viewPagerRoot.findViewById(R.id.fl_small_game));
        cacheInit = true;
    }

    /**
     * Loads more avatars as the user list is dragged toward its end, and computes the page size
     * after the first layout pass.
     */
    private void initUserListScroll() {
        userListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            LinearLayoutManager layoutManager;
            private boolean scrolled;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        scrolled = true;
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (scrolled) {
                            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            // With 20 items, a last visible position of 19 is greater than 18, so
                            // one more page is requested: scrollOffset grows from 8 to 16 when
                            // pageWidthItems is 8.
                            if (layoutManager.findLastVisibleItemPosition() > userAdapter.getItemCount() - 2) {
                                // 加载
                                scrollOffset += pageWidthItems;
                                roomUserManager.setTotalCount(scrollOffset);
                            }
                        }
                        scrolled = false;
                    default:
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

        });
        // The listener removes itself, so the width is measured once.
        userListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                userListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // 39 dp per avatar. A 780 px list at density 3 gives 780 / 117 = 6, plus 2 = 8 for
                // both fields.
                scrollOffset = pageWidthItems = userListView.getWidth() / ZhiboUIUtils.dp2px(MyApplication.application, 39.0F) + 2;
                if (roomUserManager != null) {
                    roomUserManager.setTotalCount(pageWidthItems);
                }
            }

        });
    }

    /**
     * The text must be a whole number; Long.valueOf throws otherwise. A total of 150 after 100
     * gives an increase of 50, and the stored total becomes 150.
     */
    private void updateFengcaiCoin(String cai, boolean shouldShowAnim) {
        long s = Long.valueOf(cai) - lastFengcaiCoin;
        lastFengcaiCoin = Long.valueOf(cai);
        UtilLog.d("fengcainum", cai);

        cai = ZhiboCustomUtil.formatNumber(activityRef.get(),
                cai);
        UtilLog.d("fengcainum", cai);

        UtilLog.d("fengcainum", s + "cai");
        // Only increases are animated, never on the first sync, and only when the caller allows
        // it.
        if (s > 0 && !firstCoinSync && shouldShowAnim) {
            fengcaiAnim.accumulate(s, false);
        }
        firstCoinSync = false;
        gongxianText.setText(cai);

        // MienSyncEvent carries the formatted text.
        EventBus.getDefault().post(new MienSyncEvent(cai));

    }

    /**
     * Looks up and wires the room views, builds the chat, follow, level-up and user-list helpers,
     * and applies the audio-room mode of the activity's current anchor.
     */
    private void initRoomViews() {
        scrollLayout = (ScrollLayoutUpgradeView) findRoomView(R.id.scrolllayout);
        scrollLayout.setVisibility(View.GONE);
        cusActLayout = (CusActLayout) findRoomView(R.id.cusActLayout);
        // The open-state listener is bound to the activity.
        cusActLayout
                .setmOnOpenStateChangedListener(false, new MyonOpenStateChangedListener(activityRef.get()));
        sysStub = (ViewStub) findRoomView(R.id.stub_sys);
        top3EnterStub = (ViewStub) findRoomView(R.id.stub_top3_enter);
        talkLayout = (LinearLayout) findRoomView(R.id.ll_zhibo_talk);
        bottomLayout2 = (LinearLayout) findRoomView(R.id.linearLayout2);
        findRoomView(R.id.rl_hour_content).setOnClickListener(this);
        View hourContentCl = findRoomView(R.id.cl_hour_content);
        // This container may be absent from the layout, so it is null-checked before wiring.
        if (hourContentCl != null) {
            hourContentCl.setOnClickListener(this);
        }
        settingLayout = (RelativeLayout) findRoomView(R.id.fl_zhibo_set);
        cainumLayout = (FrameLayout) findRoomView(R.id.fl_cainum);

        findRoomView(R.id.iv_zhibo_game).setOnClickListener(this);
        findRoomView(R.id.iv_slls).setOnClickListener(this);
        findRoomView(R.id.iv_connect_mic).setOnClickListener(this);
        ((ImageView) findRoomView(R.id.iv_connect_mic)).setImageResource(roomAnchor.isAudioRoom() ? R.drawable.icon_connect_mic : R.drawable.draw_connect_mic);
        giftBarLayout = (LinearLayout) findRoomView(R.id.ll_zhibo_tubiao_guan);
        guanTitleLayout = (LinearLayout) findRoomView(R.id.rl_zhibo_guan_title);
        anchorAvatar = (SimpleDraweeView) findRoomView(R.id.iv_mtou);
        periscopeLayout = (PeriscopeLayout) findRoomView(R.id.zhibo_pl_zan);
        closeButton = (ImageView) findRoomView(R.id.iv_zhibo_close);
        shareButton = (ImageView) findRoomView(R.id.iv_zhibo_share);
        findRoomView(R.id.iv_zhibo_set).setOnClickListener(this);
        // In zhifu channels the share button is hidden.
        if (ChannelUtil.isZhifu(activityRef.get())) {
            shareButton.setVisibility(View.GONE);
        }
        talkButton = (ImageView) findRoomView(R.id.iv_zhibo_talk);
        followLayout = (LinearLayout) findRoomView(R.id.ll_zhibo_follow);
        gongxianText = (TextView) findRoomView(R.id.tv_look_gongxian);
        guanTitleLayout.setVisibility(View.VISIBLE);
        giftBarLayout.setVisibility(View.VISIBLE);
        audienceCountText = (TextView) findRoomView(R.id.tv_zhibo_ren);
        userLineTopLayout = (RelativeLayout) findRoomView(R.id.rl_user_linetop);
        liangHaoCircle = (ImageView) findRoomView(R.id.iv_lianghao_circle);
        userTopRankIcon = (ImageView) findRoomView(R.id.iv_user_top_rank);
        guideStub = (ViewStub) findRoomView(R.id.view_yindao);
        giftIcon = (SimpleDraweeView) findRoomView(R.id.iv_zhibo_liwu);
        // Zhifu and chao channels get a static gift icon. Other channels play an animated resource
        // through Fresco, and its Animatable is kept so dismiss can stop it.
        if (ChannelUtil.isZhifu(activityRef.get())
                || ChannelUtil.isChao(activityRef.get())) {
            giftIcon.setImageResource(R.mipmap.room_gift);
        } else {
            Uri uri = Uri
                    .parse("res://" + AppUtils.getPackageName(activityRef.get())
                            + "/2131624335");
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo,
                                                    Animatable anim) {
                            giftAnimatable = anim;
                        }
                    }).setAutoPlayAnimations(true).build();
            giftIcon.setController(controller);
        }
        chatMsgList = (RecyclerView) findRoomView(R.id.zhibo_listview_chatmsg);
        lazyStub = (ViewStub) findRoomView(R.id.rela_lastgift_viewstub);
        // Builds the gift dialog and the circle panel early, because later steps and taps expect
        // them to exist.
        initGiftDialogs();
        giftContributionLayout = (LinearLayout) findRoomView(R.id.ll_look_gongxian);
        weekStarLayout = (LinearLayout) findRoomView(R.id.ll_look_zhouxing);
        topLinear1 = (LinearLayout) findRoomView(R.id.linear_top1);
        RelativeLayout.LayoutParams linlp1 = (RelativeLayout.LayoutParams) topLinear1
                .getLayoutParams();
        // Places the top bar at the status bar height minus 5 dp on ordinary screens, and minus 0
        // on notched ones.
        linlp1.topMargin = AppUtils.getStatusBarHeight(activityRef.get()) - ZhiboContext.dip2px(activityRef.get(), AppUtils.isNotchScreen(activityRef.get()) ? 0.0F : 5.0F);
        topLinear1.setLayoutParams(linlp1);
        View cusAct = (RelativeLayout) findRoomView(R.id.rela_cusact);
        if (cusAct != null) {
            // The activity container is padded below the status bar, with 5 dp more on notched
            // screens.
            cusAct.setPadding(0, AppUtils.getStatusBarHeight(activityRef.get()) + ZhiboUIUtils.dp2px(activityRef.get(), AppUtils.isNotchScreen(activityRef.get()) ? 5.0F : 0.0F), 0, 0);
        }
        levelUpLayout = (RelativeLayout) findRoomView(R.id.lv_levelup);
        levelUpInner = findRoomView(R.id.in_levelup);
        rela500Layout = (RelativeLayout) findRoomView(R.id.rela_500_di);
        // The level-up helper also writes to gongxianText and drives the upgrade scroll and the
        // 500 layout.
        levelUpView = new LevelUpLinear(levelUpLayout,
                gongxianText, levelUpInner, appContext);
        levelUpView.setUpgradeView(scrollLayout);
        levelUpView.setLevelUpLayout(rela500Layout);
        userListView = (RecyclerView) findRoomView(R.id.recyclerview_tou_look);
        userAdapter = new UserRecyclerAdapter(appContext, false, userListView);
        userAdapter.setImageKey(roomAnchor.anchorCountry);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(appContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        // Type 0 views share a pool of up to 8, and no extra off-screen items are cached.
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(0, 8);
        userListView.setRecycledViewPool(pool);
        userListView.setLayoutManager(linearLayoutManager);
        userListView.setItemViewCacheSize(0);
        userListView.setAdapter(userAdapter);
        // Must follow setAdapter, because the scroll listener reads userAdapter's count.
        initUserListScroll();

        userAdapter.setItemListener(new UserRecyclerAdapter.IItemListener() {

            @Override
            public void onItemClick(UserLiveInRoom userLiveInRoom) {
                if (userPopup == null) {
                    userPopup = UserPopupWnd.create(activityRef.get());
                    userPopup.setLiveMode(activityRef.get().getmCurAnchordata().isAudioRoom());
                    userPopup.setRobotAvatarKey(roomAnchor.anchorCountry);
                }
                userPopup.showForRoom(activityRef.get(), userLiveInRoom, true,
                        null, false);
            }

        });
        rotateButton = findRoomView(R.id.btn_rotate);

        giftContributionLayout.setOnClickListener(this);
        weekStarLayout.setOnClickListener(this);
        guanTitleLayout.setOnClickListener(this);
        anchorAvatar.setOnClickListener(this);
        giftIcon.setOnClickListener(this);
        findRoomView(R.id.iv_zhibo_charts_in).setOnClickListener(this);
        closeButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        findRoomView(R.id.fl_zhibo_set).setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        // The chat is built over the message list and its "more" label, with the anchor's name.
        chatView = new ZhiboChatView(activityRef.get(), appContext,
                findRoomView(R.id.zhibo_listview_chatmsg),
                findRoomView(R.id.tv_msg_textmore),
                roomAnchor.name);
        // The follow layout stretches to show the anchor's name when followed.
        followStretch = new StretchLayoutUtil(
                followLayout,
                (TextViewEx) findRoomView(R.id.tv_zhibo_zhu_name));
        initGiftEffectView();
        // The audio mode comes from the activity's current anchor data, not from roomAnchor.
        setAudioRoomMode(activityRef.get().getmCurAnchordata().isAudioRoom());

        userIdText = (TextView) findRoomView(R.id.tv_user_id);
        findRoomView(R.id.rl_hour_entry).setOnClickListener(this);
        competitionLevelLayout = (LinearLayout) findRoomView(R.id.lly_competition_level);
        // An asynchronous check that may hide cainumLayout after the view is shown.
        checkWhiteUser();
        findRoomView(R.id.cly_con_mic).setOnClickListener(this);
        gameCenterButton = (ImageView) findRoomView(R.id.iv_game_center);
        gameCenterButton.setOnClickListener(this);
        // The game centre button shows only when UtilSwitch enables it.
        gameCenterButton.setVisibility(UtilSwitch.getInstance().isGameIsShowEx() ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the static flag that every instance reads.
     */
    public static void setFloatMode(boolean floatMode) {
        LookRoomFloatWnd.floatMode = floatMode;
    }

    /**
     * Shows the first-run guide and then stores false, so it appears once per stored preference.
     * Builds the popup dialog on the first call and only shows it again on later calls.
     */
    @Override
    public void setRootView(View layoutView) {
        firstRunPrefs = new UtilSharedP(activityRef.get(), "LOOK_ROOM_FIRST");
        if (firstRunPrefs.getBoolean("LOOK_ROOM_FIRST")) {
            ViewStub viewStub = (ViewStub) findRoomView(R.id.iv_guide);
            viewStub.setVisibility(View.VISIBLE);
            guideExLayout = (RelativeLayout) findRoomView(R.id.iv_guide_ex);
            guideExLayout.setOnClickListener(this);
            firstRunPrefs.putValue("LOOK_ROOM_FIRST", Boolean.FALSE);
        }
        if (popupDialog == null) {
            popupDialog = ZhiBoPopupWindows.create(verticalRoot, layoutView, new ZhiBoPopupWindows.IListener() {
                @Override
                public boolean onBackPressed() {
                    if (chatView.isSendViewShowing()) {
                        chatView.resetInputState();
                        return true;
                    } else {
                        if (popupDialog.isShowing()) {
                            popupDialog.dismiss();
                        }
                        activityRef.get().finish();
                    }
                    return true;
                }
            });
        } else {
            popupDialog.show();
        }
    }

    /**
     * Both the level-up animation and the user rows are updated.
     */
    @Override
    public void onLevelChanged(CrsLevelChangeNotify arg0) {
        levelUpView.onLevelChanged(arg0);
        updateLevelChange(arg0);
    }

    public void setTranslateMode(int setting) {
        translateMode = setting;
    }

    /**
     * True shows the room password panel above everything and wires its two buttons. False hides
     * it and clears the typed password.
     */
    @Override
    public void setMicEnabled(boolean b) {
        if (b) {
            findRoomView(R.id.include_input_password).setVisibility(View.VISIBLE);
            findRoomView(R.id.include_input_password).bringToFront();
            findRoomView(R.id.tv_password_confirm).setOnClickListener(this);
            findRoomView(R.id.tv_password_back).setOnClickListener(this);
        } else {
            findRoomView(R.id.include_input_password).setVisibility(View.GONE);
            ((EditText) findRoomView(R.id.edt_room_lock_pwd)).setText("");
        }
    }

    /**
     * Recolours the user id text and adds a shadow.
     */
    public void setNicknameStyle() {
        userIdText.setTextColor(activityRef.get().getResources().getColor(R.color.gzjf_jrfj));
        userIdText.setShadowLayer(2.0F, 1.0F, 1.0F, activityRef.get().getResources().getColor(R.color.gzjf_jrfj_out));
    }

    /**
     * The talk click opens the input first. While the small game is showing, the reply target goes
     * into the input dialog; otherwise it goes to the chat send view if that is open.
     */
    @Override
    public void showNotice(long userId, String nickName) {
        talkButton.performClick();
        if (ZhiBoPopupWindows.isSGameShowing(viewPagerRoot)) {
            initInputDialog();
            inputDialog.prefillInput(userId, nickName);
            return;
        }
        ChatViewSend sendView = getChatView().getSendView();
        if (sendView != null && sendView.isSendViewShowing()) {
            sendView.setReplyTarget(userId, nickName);
        }
    }

    /**
     * Shows the user line and unpauses the gift effect.
     */
    @Override
    public void release() {
        userLineTopLayout.setVisibility(View.VISIBLE);
        giftEffect.setPaused(false);
    }

    /**
     * Each time the listener runs, the coin flag is set again so the next total is not animated.
     * Broadcast lines are shown only on the first room login, and only when YYBControlUtil does
     * not report control.
     */
    public void registerBroadcastCallback() {
        deal.removeListenerSlot1(new JNICallBackManager.IJNIListner() {

            @Override
            public void onCallback(boolean success, Object info) {
                firstCoinSync = true;
                List list = (List) info;
                if (list.size() > 0
                        && activityRef.get().isFirstLoginRoom()) {
                    for (int i = 0; i < list.size(); i++) {
                        InfoMsg msg = new InfoMsg((byte) 1, 0L, 0L,
                                appContext.getResources().getString(R.string.talk_to), "", (String) list.get(i));
                        if (!YYBControlUtil.isYybControlled(MyApplication.application)) {
                            chatView.addMessage(msg);
                            UtilLog.d("CHAT_BROADCAST", msg.getApszContent());
                        }
                    }
                }

                // anchorLeaving stays true until the anchor changes; every later broadcast list
                // repeats the anchor-left message.
                if (anchorLeaving) {
                    InfoMsg msg = new InfoMsg((byte) 2,
                            LogicCenter.getInstance().getAnchorUserId(),
                            0L, "",
                            "", appContext.getResources().getString(R.string.zhubo_likai));
                    chatView.addMessage(msg);
                }
            }

        });
    }

    /**
     * Type 10 grants manage level 80 and type 11 removes it. Type 29 removes the user from the
     * room. The target and the manager each get their own toast.
     */
    public void registerOperatedCallbacks() {
        deal.removeListenerSlot4(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                CrsOperated operated = (CrsOperated) info;
                UserLiveInRoom userLiveInRoom = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(operated.getUid());
                long userId = AppKernelManager.currentUser.getAiUserId();
                switch (operated.getmType()) {
                    case 10:
                        if (userId == operated.getUid()) {
                            ZhiboUIUtils.showShortToast(MyApplication.application, appContext.getResources().getString(R.string.beirenming));
                        }
                        if (userId == operated.getManagerId()) {
                            ZhiboUIUtils.showShortToastRes(MyApplication.application, R.string.renming_suc);
                        }
                        if (userLiveInRoom != null) {
                            userLiveInRoom.setMiManageLevel(80);
                        }
                        break;
                    case 11:
                        if (userId == operated.getUid()) {
                            ZhiboUIUtils.showShortToast(MyApplication.application, appContext.getResources().getString(R.string.bei_un_renming));
                        }
                        if (userId == operated.getManagerId()) {
                            ZhiboUIUtils.showShortToastRes(MyApplication.application, R.string.unrenming_suc);
                        }
                        if (userLiveInRoom != null) {
                            userLiveInRoom.removeMiManageLevel(80);
                        }
                        break;
                    case 29:
                        if (userId == operated.getManagerId()) {
                            ZhiboUIUtils.showShortToastRes(MyApplication.application, R.string.forbit_ip_suc);
                        }
                        // If this user was removed, the activity finishes. For others, a chat line
                        // is added and their earlier messages are removed.
                        if (userId == operated.getUid()) {
                            ZhiboUIUtils.showShortToast(MyApplication.application, appContext.getResources().getString(R.string.beiti));
                            activityRef.get().finish();
                        } else {
                            String prefix = userLiveInRoom.getUserNickName()
                                    + appContext.getResources().getString(R.string.beiti);
                            InfoMsg msg = new InfoMsg((byte) -2,
                                    0L, 0L, "", "", prefix);
                            chatView.addMessage(msg);
                            chatView.removeMessagesFrom(operated.getUid());
                        }
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * INVISIBLE keeps the list's space in the layout, while the activity list is fully removed
     * with GONE.
     */
    public void setUserListVisible(boolean isVisible) {
        int status;
        if (isVisible) {
            status = View.VISIBLE;
        } else {
            status = View.INVISIBLE;
        }
        userListView.setVisibility(status);
        audienceCountText.setVisibility(status);
        getActLayout().getRightListForWeb().setHidden(!isVisible);
        getActLayout().getMlist().setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The info array carries the operation at index 1, the result at 2 (1 means success) and the
     * detail text at 3. Failures add the detail to the message, and other types leave it empty.
     */
    public void registerOperatedResult() {
        deal.removeListenerSlot5(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                Object[] objects = (Object[]) info;
                byte opType = (Byte) objects[1];
                byte result = (Byte) objects[2];
                String detail = (String) objects[3];
                String prefix = "";
                // result 1 成功 其他失败
                switch (opType) {
                    case 10:
                        if (result == 1) {
                            prefix = appContext.getResources().getString(R.string.renming_suc);
                        } else {
                            prefix = appContext.getResources().getString(R.string.renming_failed) + detail;
                        }
                        break;
                    case 11:
                        if (result == 1) {
                            prefix = appContext.getResources().getString(R.string.unrenming_suc);
                        } else {
                            prefix = appContext.getResources().getString(R.string.unrenming_failed) + detail;
                        }
                        break;
                    case 29:
                        if (result == 1) {
                            prefix = appContext.getResources().getString(R.string.forbit_ip_suc);
                        } else {
                            prefix = appContext.getResources().getString(R.string.forbit_ip_failed) + detail;
                        }
                        break;
                    default:
                        break;
                }

                ZhiboUIUtils.showShortToast(MyApplication.application, prefix);
            }

        });
    }

    /**
     * Only types 2, 4 and 7 are posted to EventBus; other types are logged and dropped.
     */
    public void registerSuperUtil() {
        LogicCenter.getInstance().getCallbackManager().addListener(SuperUtilRS.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean isSyc, Object result) {
                UtilLog.d("superutil_ip", result.toString());
                SuperUtilRS superUtilRS = (SuperUtilRS) result;
                try {
                    int type = superUtilRS.getType();
                    if (type == 2 || type == 4 || type == 7) {
                        EventBus.getDefault().post(superUtilRS);
                    }
                } catch (Exception e) {
                    UtilLog.d("Super", e.toString());
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * Shows the pushed text as a short toast.
     */
    public void registerErrorCallback() {
        deal.removeListenerSlot3(new JNICallBackManager.IJNIListner() {

            @Override
            public void onCallback(boolean success, final Object info) {
                ZhiboUIUtils.showShortToast(MyApplication.application, (String) info);
            }

        });
    }

    /**
     * Shown only for anchors in video rooms, once user info has arrived and UtilSwitch allows the
     * competition.
     */
    public void updateCompetitionButton(boolean isAudioAnchor) {
        if (competitionButton != null) {
            competitionButton.setVisibility(!isAudioAnchor && currentUserInfo != null && currentUserInfo.data.is_anchor == 1 && UtilSwitch.getInstance().isShowCompetition() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the pushed text as a short toast.
     */
    public void registerToastCallback() {
        deal.removeListenerSlot2(new JNICallBackManager.IJNIListner() {

            @Override
            public void onCallback(boolean success, final Object info) {
                ZhiboUIUtils.showShortToast(MyApplication.application, (String) info);
            }

        });
    }

    /**
     * Adds a removal line with the user's name and clears that user's earlier chat messages.
     */
    public void registerOperatedMsgCallback() {
        deal.removeListenerSlot6(new JNICallBackManager.IJNIListner() {

            @Override
            public void onCallback(boolean success, Object info) {
                CrsOperated operated = (CrsOperated) info;
                String prefix = operated.getName()
                        + MyApplication.application.getResources().getString(R.string.beiti1);
                InfoMsg msg = new InfoMsg((byte) -2,
                        0L, 0L, "", "", prefix);
                chatView.addMessage(msg);
                chatView.removeMessagesFrom(operated.getUid());

            }
        });

    }

    /**
     * Marks the activity as kicked before finishing it.
     */
    public void registerKickedCallback() {
        deal.removeListenerSlot7(new JNICallBackManager.IJNIListner() {

            @Override
            public void onCallback(boolean success, Object info) {
                ZhiboUIUtils.showLongToast(MyApplication.application,
                        appContext.getResources().getString(R.string.beiti) + info);
                activityRef.get().setKicked();
                activityRef.get().finish();
            }
        });
    }

    /**
     * An award to the current user updates the stored balance and the open gift dialog. The effect
     * plays for every award.
     */
    public void registerAwardPropCallback() {
        deal.registerListener5662(new JNICallBackManager.IJNIListner() {

            @Override
            public void onCallback(boolean success, Object info) {
                CrsAwardPropNotify notify = (CrsAwardPropNotify) info;
                // The price is looked up in gift kind 0 by the prop id.
                int totalPrice = GiftMananger.getInstance().getGiftPrice(0, notify.getPropid());
                if (notify.getSrcuid() == AppKernelManager.currentUser.getAiUserId()) {
                    UserSet.instatnce().getCurUserAcount()
                            .setTotalVirtualRemain(""
                                    + notify.getTotalBalance());
                    giftDialog.refreshBalance();
                }
                showAwardEffect(notify.getSrcuid(), notify.getNickname(), totalPrice, notify);
            }

        });
    }

    /**
     * The info array's first element is the user id whose row is refreshed.
     */
    public void registerRankCallback() {
        deal.removeListenerSlot8(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                Long userId = (Long) ((Object[]) info)[0];
                userAdapter.refreshUser(userId);
                if (roomUserManager != null) {
                    roomUserManager.updateUser(AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(userId));
                }
            }
        });
    }

    /**
     * Three listeners about messages, gifts and the audience count, all handed to deal.
     */
    public void registerRoomCallbacks() {
        registerHuTongMsgCallback();
        registerPcHuTongGiftCallback();
        registerUserCountCallback();
    }

    /**
     * Reposts the push as EventGameState, which onGameState handles.
     */
    public void registerGameStateCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsUserState.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                CrsUserState crsUserState = (CrsUserState) info;
                EventBus.getDefault().post(new EventGameState(crsUserState.getGameId(), crsUserState.getGameState()));
            }
        });
    }

    /**
     * No-1 anchor and current position pushes are reposted to EventBus unchanged.
     */
    public void registerHourListCallbacks() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsNo1Anchor.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                CrsNo1Anchor no1Anchor = (CrsNo1Anchor) info;
                EventBus.getDefault().post(no1Anchor);
            }
        });
        LogicCenter.getInstance().getCallbackManager().addListener(CrsCurPos.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                CrsCurPos crsCurPos = (CrsCurPos) info;
                EventBus.getDefault().post(crsCurPos);
            }
        });
        LogicCenter.getInstance().getCallbackManager().addListener(CrsRankUpdate.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                CrsRankUpdate crsRankUpdate = (CrsRankUpdate) info;
                // A null list leaves ranks as they are. Otherwise every old rank is cleared first,
                // so users who dropped out of the new list lose their badge.
                if (crsRankUpdate.getLstRank() != null) {
                    resetConsumeRank();
                    for (CrsRankUpdate.Rank rank : crsRankUpdate.getLstRank()) {
                        UserLiveInRoom userLiveInRoom = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(rank.getUid());
                        if (userLiveInRoom == null) continue;
                        userLiveInRoom.setConsumerank(rank.getRank());
                        userAdapter.refreshUser(userLiveInRoom.getUserId());
                        roomUserManager.updateUser(userLiveInRoom);
                    }
                }
            }
        });

    }

    /**
     * With closewinbag 0 the big effect plays every time. Otherwise, 500 or more times plays it,
     * and fewer, such as 200, only adds a luck line.
     */
    public void showAwardEffect(long userId, String name, int price, CrsAwardPropNotify notify) {
        if (notify.getClosewinbag() == 0) {
            activityRef.get().getCocosWrap().play500s(notify, price);
            return;
        }
        if (notify.getTimes() >= 500) {
            activityRef.get().getCocosWrap().play500s(notify, price);
        } else {
            levelUpView.addLuckMessage(userId, name, false);
        }
    }

    /**
     * Every push adds a floating like. A chat line is added only when UserLikeInfo has not
     * recorded a like from that user.
     */
    public void registerLikeCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsLikeNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {

            @Override
            public void onCallback(boolean success, Object info) {
                CrsLikeNotify likeNotify = (CrsLikeNotify) info;
                if (periscopeLayout != null) {
                    periscopeLayout.addLikeView();
                }
                long userId = likeNotify.getUid();
                if (!UserLikeInfo.getInst().isHasLike(userId)) {
                    InfoMsg msg = new InfoMsg(
                            (byte) -3, userId, 0L,
                            "", "", appContext.getResources().getString(R.string.dianliang));
                    msg.setStrNickName(likeNotify.getName());
                    chatView.addMessage(msg);
                }
            }

        });
    }

    /**
     * Only chat-type notices reach the chat, as type -2 lines with the reason text.
     */
    public void registerMsgNotifyCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsMsgNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                CrsMsgNotify crsMsgNotify = (CrsMsgNotify) info;
                if (crsMsgNotify.isChatMsg()) {
                    InfoMsg msg = new InfoMsg(
                            (byte) -2, 0L, 0L, "", "",
                            crsMsgNotify.getReason());
                    chatView.addMessage(msg);
                }
            }
        });
    }

    public void setSgameState(boolean isOpen, int gameId) {
    }

    /**
     * While getCocosWrap() is paused, incoming big gifts are dropped rather than queued. Failures
     * are logged.
     */
    public void registerBigGiftCallback() {
        deal.registerListener5589(new JNICallBackManager.IJNIListner() {

            @Override
            public void onCallback(boolean success, Object info) {
                CrsBigGiftAndNo1 node = (CrsBigGiftAndNo1) info;
                ZhiboGift gift = GiftMananger.getInstance().getGiftByKey(0, node.getGid());
                try {
                    if (activityRef.get().getCocosWrap().isPause()) {
                        return;
                    }
                    Cocos2dxHelper.PlayNode playNode = new Cocos2dxHelper.PlayNode(gift, node, "",
                            "", false);
                    activityRef.get().getCocosWrap().play(playNode);
                } catch (Exception e) {
                    UtilLog.logError("LookRoomFloatWnd", e.toString());
                }
            }

        });
    }

    /**
     * Stops the treasure-box switch and then releases the activity layout.
     */
    public void releaseActLayout() {
        cusActLayout.stopDbSwitch();
        cusActLayout.release();
    }

    /**
     * Ignored before the room is entered. Messages are translated only for non-Chinese UI with the
     * switch on and translateMode 1; the translated message arrives later through the listener.
     */
    public void registerTranslateCallback() {
        deal.registerListener257(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                if (!activityRef.get().isEnterRoom()) {
                    return;
                }
                InfoMsg msg = (InfoMsg) info;
                if (!MultiLanguageUtil.getInstance().isChinese()
                        && UtilSwitch.getInstance().isGoogleTranslate()
                        && translateMode == 1) {
                    if (translator == null) {
                        translator = new TranslateUtil();
                        translator.setListener(new TranslateUtil.TranslateListener() {
                            @Override
                            public void onTranslated(InfoMsg translateMsg) {
                                chatView.addMessage(translateMsg);
                            }
                        });
                    }
                    translator.translate(msg);
                } else {
                    chatView.addMessage(msg);
                }
            }
        });
    }

    /**
     * Type 1 goes to the DIY display, which is built on first use. Other gifts reach the chat only
     * if giftEffect accepts them.
     */
    public void registerGiftCallback() {
        deal.registerListener262(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                InfoGiftNotify giftNotify = (InfoGiftNotify) info;
                try {
                    if (giftNotify.getType() == 1) {
                        if (diyGiftDisplay == null) {
                            diyGiftDisplay = new DIYGiftDisplayWrap(activityRef.get(), rootLayout);
                        }
                        diyGiftDisplay.show(giftNotify);
                        return;
                    }
                    if (giftEffect.offerGift(appContext, giftNotify)) {
                        chatView.showGiftNotify(giftNotify);
                    }
                } catch (Exception e) {
                    UtilLog.logError("LookRoomFloatWnd", e.toString());
                }
            }
        });
    }

    /**
     * Packs the live summary under short keys, marks the room as leaving, adds the anchor's photo
     * URL when known, opens ZhiboOverActivity and finishes this activity.
     */
    public void registerAnchorLiveCallback() {
        deal.registerListener5644(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                CrsAnchorLiveData liveData = (CrsAnchorLiveData) info;
                Bundle bundle = new Bundle();
                bundle.putString("a", liveData.getAudience());
                bundle.putString("m", liveData.getM());
                bundle.putString("f", liveData.getNewfans());
                bundle.putInt("t", liveData.getActivetime());
                bundle.putString("s", liveData.getShowtimes());
                bundle.putString("l", liveData.getLiketimes());
                bundle.putBoolean("self", false);
                activityRef.get().setLeavingRoom(true);
                UserInfo userInfo = UserSet.instatnce().getUserInfoById(LogicCenter.getInstance().getAnchorUserId());
                if (userInfo != null) {
                    bundle.putString("bitmapuri", BitmapUtil.getPhotoUrl(Long.valueOf(userInfo.data.user_id),
                            Integer.valueOf(userInfo.data.photo_num)));
                }
                Intent intent = new Intent(activityRef.get(), ZhiboOverActivity.class);
                intent.putExtras(bundle);
                activityRef.get().startActivity(intent);
                activityRef.get().finish();

            }
        });

    }

    /**
     * The animator is created before the listener is handed over, so updateFengcaiCoin always
     * finds it.
     */
    public void registerCoinCallback() {
        TextView[] tvs = {(TextView) findRoomView(R.id.tv_cai_ani1),
                (TextView) findRoomView(R.id.tv_cai_ani2), (TextView) findRoomView(R.id.tv_cai_ani3)};
        fengcaiAnim = new FengCaiAni(appContext, tvs);
        deal.registerListener5648(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                CrsAnchorReciveCoin crsAnchorReciveCoin = (CrsAnchorReciveCoin) info;
                String atotal = crsAnchorReciveCoin.getAtotal();
                // Hidden props update the total without the animation.
                boolean showAnim = !crsAnchorReciveCoin.isHideProp();
                updateFengcaiCoin(atotal, showAnim);
                // Runs after the display update; it changes PK scores only during a PK.
                handlePkCoin(crsAnchorReciveCoin);

            }
        });

    }

    /**
     * Refreshes the balance only when the dialog has been built.
     */
    public void registerGiftDialogRefresh() {
        deal.registerListener380(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                if (giftDialog != null) {
                    giftDialog.refreshBalance();
                }
            }
        });

    }

    /**
     * Super danmu pushes go straight to the danmu view.
     */
    public void registerSuperDanmuCallback() {
        deal.registerListener5661(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                CrsSuperDanmuBroadcast danmu = (CrsSuperDanmuBroadcast) info;
                danmuContent.addBroadcast(danmu);
            }

        });

    }

    /**
     * The follow message is built up front, so an unknown type still adds the follow text without
     * setting a tip type.
     */
    @Override
    public void onTip(int type) {
        String tip = activityRef.get().getString(R.string.room_tip_follow);
        InfoMsg msg = new InfoMsg((byte) -2, LogicCenter.getInstance().getAnchorUserId(), 0L, "", "", tip);
        switch (type) {
            case RoomTipsUtil.ACTION_TIP_FOLLOW:
                tip = activityRef.get().getString(R.string.room_tip_follow);
                msg = new InfoMsg((byte) -2, LogicCenter.getInstance().getAnchorUserId(), 0L, "", "", tip);
                msg.setType(InfoMsg.TYPE_TOOM_TIP_FOLLOW);
                break;
            case RoomTipsUtil.ACTION_TIP_GIFT:
                tip = activityRef.get().getString(R.string.room_tip_gift);
                msg = new InfoMsg((byte) -2, 0L, 0L, "", "", tip);
                msg.setType(InfoMsg.TYPE_TOOM_TIP_GIFT);
                break;
            case RoomTipsUtil.ACTION_TIP_SHARE:
                tip = activityRef.get().getString(R.string.room_tip_share);
                msg = new InfoMsg((byte) -2, 0L, 0L, "", "", tip);
                msg.setType(InfoMsg.TYPE_TOOM_TIP_SHARE);
                break;
            case RoomTipsUtil.ACTION_TIP_CHAT:
                tip = activityRef.get().getString(R.string.room_tip_chat);
                msg = new InfoMsg((byte) -2, 0L, 0L, "", "", tip);
                msg.setType(InfoMsg.TYPE_TOOM_TIP_CHAT);
                break;
            default:
                break;
        }
        chatView.addMessage(msg);
    }

    /**
     * When the result matches the last sent gift, its backpack count is updated so the next repeat
     * checks the right amount. The result is always reposted.
     */
    public void registerGiftBeibaoCallback() {
        deal.registerListener5691(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                CrsGiftBeibaoNewResult beibaoResult = (CrsGiftBeibaoNewResult) info;
                UtilLog.d("beibao", "beibaoGif=" + beibaoResult.toString());
                if (pendingGift != null && beibaoResult.getPropid() == pendingGift.getGift_id()) {
                    pendingGift.setBeibaoNum(beibaoResult.getBagremain());
                }
                EventBus.getDefault().post(beibaoResult);
            }
        });
    }

    /**
     * Tears down for leaving the room. It unregisters from EventBus.
     */
    @Override
    public void reset() {
        // Avatars are cleared before teardown, so no neighbour shows if the view is reused.
        clearAnchorAvatars();
        EventBus.getDefault().unregister(this);
        cusActLayout.release();
        if (circleGiftUtil != null) {
            circleGiftUtil.hide();
        }
        if (recommendWrap != null) {
            recommendWrap.destroy();
        }
        if (imageDownloader != null) {
            imageDownloader.release();
            imageDownloader = null;
        }
        if (SGameLogicWrap.getInstance().isGameRunning()) {
            setSgameState(false, 0);
        }
        if (moreGiftWrap != null) {
            moreGiftWrap.release();
            moreGiftWrap = null;
        }
        if (giftDialog != null) {
            giftDialog.releaseResources();
        }
        if (giftCountDownTimer != null) {
            giftCountDownTimer.finishNow();
        }
        if (diyGiftDisplay != null) {
            diyGiftDisplay.release();
        }
        // Pairs with the registration in showShareDialog.
        ShareDialog.unregisterShareReceiver(activityRef.get());
        if (top3EnterControl != null) {
            top3EnterControl.release();
        }
        if (gameCenterDialog != null) {
            gameCenterDialog.dismiss();
            gameCenterDialog = null;
        }
    }

    public void initSoftInputListener() {
        if (rootLayout == null) {
            return;
        }
        rootLayout.addSoftInputListener(new ScrollerFrameLayout.ISoftInputStateChangeListener() {
        });
    }

    /**
     * Only type 0 notes are shown. The controller is built on first use.
     */
    public void registerSystemNoteCallback() {
        deal.registerListener5667(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                CrsSystemNoteBase base = (CrsSystemNote) info;
                if (base.getType() == 0) {
                    if (systemNoteControl == null) {
                        systemNoteControl = new SystemNoteViewControl(sysStub, activityRef);
                    }
                    systemNoteControl.dispatchNote(base);
                }
            }

        });
    }

    /**
     * Clears everything tied to the previous anchor, then installs the new one.
     */
    @Override
    public void setAnchorInfo(final ZhuboInfo.AnchorInfo anchorInfo) {
        // Resets the coin display, so the first total from the new anchor is shown without
        // animating against the old one.
        firstCoinSync = true;
        anchorLeaving = false;
        lastFengcaiCoin = 0L;
        gongxianText.setText("");
        findRoomView(R.id.iv_connect_mic).setVisibility(View.GONE);
        activityRef.get().resetConnectMic();
        if (micClickWrap != null) {
            micClickWrap.updateMicVisibility(-1);
        }
        // Ends any PK and connect-mic state and reposts the sticky flag as false.
        if (pkManager != null) {
            pkActive = false;
            pkManager.endPk();
            pkMyScore = 0L;
            pkOtherScore = 0L;
            connectMicFlag = false;
            EventBus.getDefault().postSticky(new EventConnectMic(connectMicFlag));
            if (micClickLayout != null) {
                micClickLayout.setVisibility(View.GONE);
            }
        }
        userAdapter.clearUsers();
        if (roomUserManager != null) {
            roomUserManager.reset();
        }
        chatView.clearMessages();
        giftEffect.setPaused(true);
        // roomAnchor must be replaced before setAudioRoomMode and the image key read it.
        roomAnchor = anchorInfo;
        userAdapter.setImageKey(anchorInfo.anchorCountry);
        if (followTipPopup != null) {
            followTipPopup.release();
            followTipPopup = null;
        }
        rotateButton.setVisibility(View.GONE);
        if (cusActLayout != null) {
            cusActLayout.reset();
        }
        if (circleGiftUtil != null) {
            // The static flag is cleared too, so the next seat tap is not read as a gift choice.
            circleGiftUtil.hide();
            CircleGiftUtil.giftPanelShown = false;
        }
        setAudioRoomMode(roomAnchor.isAudioRoom());
        levelUpView.resetState();
        if (SGameLogicWrap.getInstance().isGameRunning()) {
            setSgameState(false, 0);
        }
        if (moreGiftWrap != null) {
            moreGiftWrap.release();
            moreGiftWrap = null;
        }
        if (giftCountDownTimer != null) {
            giftCountDownTimer.finishNow();
        }
        if (translator != null) {
            translator.release();
        }

        if (top3EnterControl != null) {
            top3EnterControl.clearQueue();
        }
        getPosChangeWrap().stop();
        getActLayout().closeAllLayouts();
        // The tips are scheduled again for the new anchor.
        if (roomTipsUtil != null) {
            roomTipsUtil.scheduleAllTips();
        }
    }

    /**
     * Starts the three-step guide with the gift dialog open and the room controls hidden. onClick
     * moves through the steps.
     */
    public void showGuideView() {
        guideView = guideStub.inflate();
        guideView.findViewById(R.id.iv_yindao1).setOnClickListener(this);
        guideView.findViewById(R.id.iv_yindao2).setOnClickListener(this);
        guideView.findViewById(R.id.iv_yindao3).setOnClickListener(this);
        guideView.findViewById(R.id.rl_yindao1).setOnClickListener(this);
        guideView.findViewById(R.id.rl_yindao2).setOnClickListener(this);
        guideView.findViewById(R.id.rl_yindao3).setOnClickListener(this);
        showGiftDialog(LogicCenter.getInstance().getAnchorUserId(), roomAnchor.name, 0);
        guideView.findViewById(R.id.rl_yindao1).setVisibility(View.VISIBLE);
        guideView.findViewById(R.id.rl_yindao1).setFocusable(true);
        getCloseButton().setVisibility(View.GONE);
        chatMsgList.setVisibility(View.GONE);
        getBottomLayout().setVisibility(View.GONE);
        getTalkLayout().setVisibility(View.GONE);
    }

    /**
     * In float mode the note is dropped after the controller has been built. Types 1 to 4 and 6
     * are shown as notes. Types 100 to 102 update the treasure box unless DuobaoShiledUtils
     * matches the channel.
     */
    public void registerSystemNewCallback() {
        deal.registerListener5669(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                if (systemNoteControl == null) {
                    systemNoteControl = new SystemNoteViewControl(sysStub, activityRef);
                }
                CrsSystemNoteNew csnn = (CrsSystemNoteNew) info;
                int type = csnn.getType();
                if (floatMode) return;
                switch (type) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                        systemNoteControl.dispatchNote(csnn);
                        // A type 3 note with subtype 100 also refreshes the treasure-box list.
                        if (type == 3 && csnn.getSubtype() == 100) {
                            if (DuobaoShiledUtils.isShieldedChannel(appContext)) {
                                return;
                            }
                            cusActLayout.getDuobaoAdapter().notifyDataSetChanged();
                        }
                        return;
                    case 100:
                        if (DuobaoShiledUtils.isShieldedChannel(appContext)) {
                            return;
                        }
                        DuobaoInfo_100 duobaoInfo100 = csnn.getmDuobaoInfo100();
                        int id = duobaoInfo100.getDuobaoId();
                        boolean hasThisAward = false;
                        if (cusActLayout != null) {
                            // Entity ids are strings, so the numeric id is compared as text.
                            for (DuoBaoEntity entity : cusActLayout.getDuobaoEntitys()) {
                                if (entity.getId().equals("" + id)) {
                                    hasThisAward = true;
                                }
                            }
                        }
                        if (hasThisAward) {
                            cusActLayout.getDuobaoAdapter().notifyDataSetChanged();
                            // %name in the message is replaced with DuobaoAdapter.currentItemName.
                            csnn.setContent(duobaoInfo100.getMsg().replace("%name", DuobaoAdapter.currentItemName));
                            systemNoteControl.dispatchNote(csnn);
                            cusActLayout.setDuobaoVisiable(View.VISIBLE);
                        }
                        // Restarts the switch with true for a prize result and with false for
                        // progress or ticket updates.
                        cusActLayout.restartDbSwitch(true);
                        break;
                    case 101:
                        if (DuobaoShiledUtils.isShieldedChannel(appContext)) {
                            return;
                        }
                        DuobaoInfo_101 duobaoInfo101 = csnn.getmDuobaoInfo101();
                        cusActLayout.setDuobaoJindu(duobaoInfo101);
                        cusActLayout.restartDbSwitch(false);
                        break;
                    case 102:
                        if (DuobaoShiledUtils.isShieldedChannel(appContext)) {
                            return;
                        }
                        DuobaoInfo_102 duobaoInfo102 = csnn.getmDuobaoInfo102();
                        cusActLayout.setDuobaoPiao(duobaoInfo102);
                        cusActLayout.restartDbSwitch(false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Clears the preview avatars in both neighbour pages.
     */
    public void clearAnchorAvatars() {
        downAnchorAvatar.setImageBitmap(null);
        upAnchorAvatar.setImageBitmap(null);
    }

    /**
     * The flag is set here and cleared only when the anchor changes in setAnchorInfo.
     */
    public void markLeavingUser(UserLiveInRoom user) {
        if (user.isLeaving()) {
            anchorLeaving = true;
        }
    }

    /**
     * Makes the room overlay visible.
     */
    @Override
    public void show2() {
        rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Releases the helpers that hold listeners, handlers or animations. giftIcon is set to null,
     * so later code must not touch the icon.
     */
    @Override
    public void dismiss() {
        WebHuoDongBannerWrap.reset();
        userAdapter.unregister();
        releaseActLayout();
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
        if (giftEffect != null) {
            giftEffect.release();
        }
        if (followTipPopup != null) {
            followTipPopup.release();
            followTipPopup = null;
        }
        if (pkManager != null) {
            pkManager.pause();
        }
        if (micClickWrap != null) {
            micClickWrap.unregister();
        }
        if (scrollLayout != null) {
            scrollLayout.release();
        }
        if (danmuContent != null) {
            danmuContent.releaseHandler();
        }
        OwnerDraw.release();
        if (giftAnimatable != null) {
            giftAnimatable.stop();
        }
        if (giftIcon != null) {
            giftIcon.setController(null);
            giftIcon = null;
        }
        if (diyGiftDisplay != null) {
            diyGiftDisplay.release();
        }
        if (translator != null) {
            translator.release();
        }
        if (roomUserManager != null) {
            roomUserManager.release();
            roomUserManager = null;
        }
        if (roomTipsUtil != null) {
            roomTipsUtil.release();
        }
    }

    /**
     * The dialog appears only for a first grant to a user with at least one identity. The result
     * is always reposted.
     */
    public void registerFreepropCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsAddFreepropResult.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                LogUtil.print("CrsAddFreepropResult", GsonTools.toJson2(info));
                if (info instanceof CrsAddFreepropResult) {
                    CrsAddFreepropResult result = (CrsAddFreepropResult) info;
                    if (AppKernelManager.currentUser.getIdentity() != null && AppKernelManager.currentUser.getIdentity().size() > 0 && result.getIs_first() == 1) {
                        DialogVipFreepropTip.newInstance(result.getAdd())
                                .show(activityRef.get().getSupportFragmentManager(), "DialogVipFreepropTip");
                    }
                    EventBus.getDefault().post(result);
                }
            }
        });
    }

    @Override
    public ZhiboChatView getChatView() {
        return chatView;
    }

    /**
     * Updates the user's identity in roomUserManager.
     */
    public void registerVipCardCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsUserVipCardNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {

            @Override
            public void onCallback(boolean success, Object info) {
                CrsUserVipCardNotify crs = (CrsUserVipCardNotify) info;
                roomUserManager.updateIdentity(crs.getUid(), crs.getIdentity());
            }
        });

    }

    @Override
    public CusActLayout getActLayout() {
        return cusActLayout;
    }

    /**
     * Stores the pushed score on the current account.
     */
    public void registerUserPropCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsUserPropNotify.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object object) {
                CrsUserPropNotify userPropNotify = (CrsUserPropNotify) object;
                UserSet.instatnce().getCurUserAcount().setTotalPoint(userPropNotify.getScore());
            }

        });
    }

    @Override
    public ImageView getCloseButton() {
        return closeButton;
    }

    /**
     * Searches only inside the room overlay, not inside the pager pages.
     */
    View findRoomView(int viewId) {
        return rootLayout.findViewById(viewId);
    }

    @Override
    public LinearLayout getBottomLayout() {
        return bottomLayout2;
    }

    public AudioLayoutManager getAudioLayoutManager() {
        return audioLayoutManager;
    }

    /**
     * Posts CrsGameStateEnterEvent 200 ms later.
     */
    public void postGameEnterEvent() {
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new CrsGameStateEnterEvent(false, null));
            }
        }, 200L);
    }

    /**
     * Inflates the stub once and returns the same hidden view on later calls.
     */
    @Override
    public View getLastGiftView() {
        if (lazyView == null) {
            lazyView = lazyStub.inflate();
            lazyView.setVisibility(View.GONE);
        }
        return lazyView;
    }

    /**
     * The whole room overlay serves as the rank view.
     */
    @Override
    public View getRankView() {
        return rootLayout;
    }

    @Override
    public LinearLayout getTalkLayout() {
        return talkLayout;
    }

    /**
     * Shows the pushed text as a short toast.
     */
    public void registerMessageTipCallback() {
        deal.registerListener376(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                ZhiboUIUtils
                        .showShortToast(MyApplication.application, (String) info);
            }
        });
    }

    @Override
    public ViewDanmuContent getDanmuView() {
        return danmuContent;
    }

    public UIPosChangeWrap getPosChangeWrap() {
        return posChangeWrap;
    }

    /**
     * Announces the user's mute and removes their earlier messages.
     */
    public void registerTalkForOtherCallback() {
        deal.registerListener375(new JNICallBackManager.IJNIListner() {

            @Override
            public void onCallback(boolean success, Object info) {
                CrsOperated operated = (CrsOperated) info;
                String tip = String.format(appContext.getResources()
                        .getString(R.string.talk_forother), operated.getName());
                InfoMsg msg = new InfoMsg((byte) -1, 0L,
                        0L, "", "", tip);
                chatView.addMessage(msg);
                chatView.removeMessagesFrom(operated.getUid());
            }
        });
    }

    /**
     * Passes the flag to the gift effect's type.
     */
    @Override
    public void setDanmuVisible(boolean normal) {
        giftEffect.setGiftType(normal);
    }

    public PKManager getPkManager() {
        return pkManager;
    }

    /**
     * Announces that the user may talk again.
     */
    public void registerTalkBackCallback() {
        deal.registerListener377(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                CrsOperated operated = (CrsOperated) info;
                String unban = String.format(appContext.getResources()
                        .getString(R.string.talk_back), operated.getName());
                InfoMsg msg = new InfoMsg((byte) -1,
                        0L, 0L, "", "", unban);
                chatView.addMessage(msg);
            }
        });
    }

    /**
     * Adds all the push listeners, then syncs red-packet state into the chat and posts the
     * game-enter event 200 ms later.
     */
    @Override
    public void refresh() {
        registerLikeCallback();
        registerGiftCallback();
        registerSuperDanmuCallback();
        registerBigGiftCallback();
        registerGiftDialogRefresh();
        registerAnchorLiveCallback();
        registerTranslateCallback();
        registerBroadcastCallback();
        registerTextCallbacks();
        registerCoinCallback();
        registerAwardPropCallback();
        registerRoomCallbacks();
        registerTipCallbacks();
        registerOperatedResult();
        registerOperatedCallbacks();
        registerRankCallback();
        registerSystemNoteCallback();
        registerSystemNewCallback();
        RedPacketUtil.sendRedPacketNotice(activityRef.get(), chatView);
        RedPacketUtil.showRedPacketResult(activityRef.get(), chatView);
        RedPacketUtil.showRedPacketEndDialog(activityRef.get());
        registerGiftBeibaoCallback();
        postGameEnterEvent();
        registerPkCallbacks();
        registerConnectMicCallbacks();
        registerConnectMicLogin();
        registerPkOtherCoin();
        registerPkResultCallbacks();
        registerSuperUtil();
        registerHourListCallbacks();
        registerGameStateCallback();
        registerPasswordCallback();
        registerSGameNotifyCallback();
        registerUserPropCallback();
        registerFreepropCallback();
        registerVipCardCallback();
        registerMsgNotifyCallback();
    }

    /**
     * Only source 1 is handled. Names are URL-decoded, and the receiver's name comes from the room
     * map when the user is present. A chat line is added only when giftEffect accepts the gift.
     */
    public void registerPcHuTongGiftCallback() {
        deal.registerListener5671(new JNICallBackManager.IJNIListner() {

            @Override
            public void onCallback(boolean successded, Object info) {
                try {
                    CrsPCHuTongGift hutong = (CrsPCHuTongGift) info;
                    if (hutong.getSource() == 1) {
                        InfoGiftNotify giftNotify = new InfoGiftNotify();
                        giftNotify.setAi64UserFrom(hutong.getUid());
                        giftNotify.setAi64UserTo(hutong.getDestuid());
                        giftNotify.setAiGiftID(hutong.getPropid());
                        giftNotify.setApszGiftName(hutong.getPropname());
                        giftNotify.setAiUseCount(hutong.getUcount());
                        giftNotify.setAiPackMark(hutong.getPackmark());
                        giftNotify.setAiPackBeginNum(hutong.getPackBeginNum());
                        giftNotify.setAiPackUseNum(hutong.getPackUseNum());
                        giftNotify.setAiRecvCount(hutong.getRcount());
                        giftNotify.setSecret(hutong.getSecret() == 1);
                        giftNotify.setAszFromName(URLDecoder.decode(hutong
                                .getName()));
                        UserLiveInRoom userLiveInRoom = AppKernelManager.currentUser
                                .getInfoRoom()
                                .getUserLiveMap()
                                .get(hutong.getDestuid());
                        if (userLiveInRoom != null) {
                            giftNotify.setAszDestName(userLiveInRoom
                                    .getUserNickName());
                        } else {
                            giftNotify.setAszDestName(URLDecoder
                                    .decode(hutong.getDestname()));
                        }
                        if (giftEffect.offerGift(appContext, giftNotify)) {
                            String nameFrom = giftNotify.getAszFromName();
                            String nameTo = giftNotify.getAszDestName();
                            String strMsg = String.format(appContext
                                    .getResources().getString(
                                            R.string.shoudao_liwu), Integer.valueOf(giftNotify
                                    .getAiUseCount()), giftNotify
                                    .getApszGiftName());
                            InfoMsg msg = new InfoMsg(
                                    (byte) -4,
                                    giftNotify.getAi64UserFrom(),
                                    giftNotify.getAi64UserTo(),
                                    appContext.getResources().getString(
                                            R.string.talk_to), "", strMsg);
                            msg.setStrNickName(nameFrom);
                            msg.setStrNickNameTo(nameTo);
                            msg.setGiftId(giftNotify.getAiGiftID());
                            UtilLog.d("CHAT_GIFT", "nameFrom=" + nameFrom
                                    + "&nameTo=" + nameTo + "&strMsg=" + strMsg
                                    + "&giftId=" + giftNotify.getAiGiftID());
                            chatView.addMessage(msg);
                        }

                        // Long.valueOf checks the total first, so a bad value is logged here
                        // instead of reaching updateFengcaiCoin; a valid one updates the display
                        // with animation.
                        String dest_exp = hutong.getDest_exp();
                        if (!TextUtils.isEmpty(dest_exp)) {
                            try {
                                Long.valueOf(dest_exp);
                                updateFengcaiCoin(dest_exp, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } catch (Exception e) {
                    UtilLog.logError("LookRoomFloatWnd", e.toString());
                }

            }

        });

    }

    /**
     * Ignored until chatView exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMsgSend(EventChatMsg chatMsg) {
        if (chatView == null) {
            return;
        }
        chatView.addMessage(chatMsg.getMsg());
    }

    /**
     * The current user's entry is looked up once for the hidden-manager checks. IDs not listed
     * fall to handleMicSideClick.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onClick(View v) {
        UserLiveInRoom userLiveInRoom = AppKernelManager.currentUser.getInfoRoom()
                .getUserLiveMap().get(AppKernelManager.currentUser.getAiUserId());
        switch (v.getId()) {
            case R.id.btn_rotate:
                activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case R.id.cly_con_mic:
            case R.id.iv_connect_mic:
                activityRef.get().connnectMic(-1);
                break;
            case R.id.fl_zhibo_set:
                // Collapses the right list first, then either closes open activity panels or sends
                // a like.
                if (cusActLayout.getRightListForWeb() != null && cusActLayout.getRightListForWeb().getAdapter().hasExpanded()) {
                    cusActLayout.clearRightSelection();
                }
                if (cusActLayout != null && cusActLayout.isAnyLayoutOpen()) {
                    cusActLayout.closeAllLayouts();
                } else
                    sendPeriscopeLike();
                break;
            case R.id.iv_competition_btn:
                new AnchorMissionWebDialog(activityRef.get(), R.style.MyDialog2).show();
                break;
            case R.id.iv_game_center:
                if (gameCenterDialog == null) {
                    gameCenterDialog = new GameCenterDF();
                }
                gameCenterDialog.showDialog(activityRef.get().getSupportFragmentManager());
                break;
            case R.id.iv_guide_ex:// 隐藏guide
                guideExLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_mtou:
            case R.id.rl_zhibo_guan_title:
                if (userPopup != null) {
                    userPopup.showWithUser(true, currentUserInfo);
                }
                break;
            case R.id.iv_sgame:
            // Needs a network connection; guests get a tip. Opens the anchor's chart page in a
            // dialog whose navigation bar styling is undone on dismiss.
            case R.id.iv_zhibo_charts_in: { // 主播周榜
                if (UtilNet.isConnected(activityRef.get())) {
                    if (SignInOut.getInstance().isGuestUser()) {
                        EventBus.getDefault().post(new GuestTipsEvent(GuestTipsEvent.ACTION_TIP_1));
                        return;
                    }
                    String url = ZhiboContext.CHARTS_IN + "user_id="
                            + LogicCenter.getInstance().getAnchorUserId();
                    final RoomHuoDongDialog huoDongDialog = new RoomHuoDongDialog(activityRef.get(), url);
                    ImmersionBar.with(activityRef.get(), huoDongDialog).navigationBarColor(R.color.white).init();
                    huoDongDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ImmersionBar.destroy(activityRef.get(), huoDongDialog);
                        }
                    });
                    huoDongDialog.showDialog();
                } else {
                    ZhiboUIUtils.showShortToast(MyApplication.application, appContext.getResources().getString(R.string.netword_error));
                }
                break;
            }
            case R.id.iv_sgame_btn:
                ImageView sgame = (ImageView) findRoomView(R.id.iv_sgame_btn);
                // Toggles the small game and the video in opposite directions, shrinks the chat
                // and resets the gift effect, then swaps the icon.
                boolean nowOpen = ZhiBoPopupWindows.isSGameShowing(viewPagerRoot);// 当前sgame是否是显示状态
                ZhiBoPopupWindows.toggle(!nowOpen, viewPagerRoot, true);
                activityRef.get().changeVideoState(!nowOpen);// 打开sgame，关闭视频
                chatView.setChatHeight(ZhiboChatView.CHAT_HEIGHT_SMALLGAME);
                giftEffect.reset();
                sgame.setImageResource(nowOpen ? R.mipmap.icon_sg_open
                        : R.mipmap.icon_sg_close);
                break;
            case R.id.iv_slls:
                ZhiboWebActivity.start(activityRef.get(), DomainCheck.onBaseHost("http://live" + DomainCheck.domainSuffix + "/html/moneyReward/index.html"));
                break;
            // Guide step 1 leads to step 2.
            case R.id.iv_yindao1:
                guideView.findViewById(R.id.rl_yindao1).setVisibility(View.GONE);
                guideView.findViewById(R.id.rl_yindao2).setVisibility(View.VISIBLE);
                break;
            // Step 2 leads to step 3, brings back the room controls and closes the gift dialog.
            case R.id.iv_yindao2:
                guideView.findViewById(R.id.rl_yindao2).setVisibility(View.GONE);
                guideView.findViewById(R.id.rl_yindao3).setVisibility(View.VISIBLE);
                getCloseButton().setVisibility(View.VISIBLE);
                chatMsgList.setVisibility(View.VISIBLE);
                getTalkLayout().setVisibility(View.VISIBLE);
                getBottomLayout().setVisibility(View.VISIBLE);
                if (giftDialog != null) {
                    giftDialog.hideGuide();
                    giftDialog.dismiss();
                }
                break;
            // The last step taps follow and clears the guide flag.
            case R.id.iv_yindao3:
                guideView.findViewById(R.id.rl_yindao3).setVisibility(View.GONE);
                followLayout.performClick();
                AppKernelManager.currentUser.setmIsNeedYindao(false);
                break;
            case R.id.iv_zhibo_close:
                activityRef.get().finish();
                break;
            case R.id.iv_zhibo_dls: {
                if (SignInOut.getInstance().isGuestUser()) {
                    EventBus.getDefault().post(new GuestTipsEvent(GuestTipsEvent.ACTION_TIP_1));
                    return;
                }
                String phoneNum = AppKernelManager.currentUser.getBindPhone();
                // With the check switched on, a bound phone that is null, empty or "0" in any case
                // counts as not bound.
                if (UtilSwitch.getInstance().isCheckPhoneBind() && (phoneNum == null || phoneNum.isEmpty() || phoneNum.compareToIgnoreCase("0") == 0)) {
                    EventBus.getDefault().post(new EventBindPhone());
                    return;
                }
                // Without agent data the tap does nothing.
                if (agentSale == null) {
                    return;
                }
                RoomChongWebDialog webDlg = new RoomChongWebDialog(activityRef.get(), R.style.MyDialog2, true);
                webDlg.setAgentSale(this.agentSale);
                webDlg.show();
                break;
            }
            case R.id.iv_zhibo_liwu:
                roomTipsUtil.cancelGiftTip();
                if (SignInOut.getInstance().isGuestUser()) {
                    EventBus.getDefault().post(new GuestTipsEvent(GuestTipsEvent.ACTION_TIP_1));
                    return;
                }
                long anchorId = LogicCenter.getInstance().getAnchorUserId();
                // Hidden managers cannot send gifts.
                if (userLiveInRoom != null && (userLiveInRoom.getMiManageLevel() > GuizuUtil.GUAN_LI_YUAN && !userLiveInRoom.isShow())) {
                    ZhiboUIUtils.showShortToast(MyApplication.application, appContext.getString(R.string.user_is_hide_gift_hip));
                    break;
                }
                // In audio rooms the flag is set and seat 0's avatar is clicked, so onChildClick
                // opens the circle panel for the anchor.
                if (roomAnchor != null && roomAnchor.isAudioRoom()) {
                    initGiftDialogs();
                    CircleGiftUtil.giftPanelShown = true;
                    ViewGroup firstChild = ((ViewGroup) audioLayoutManager.findViewByPosition(0));
                    firstChild.findViewById(R.id.iv_audio_tou).performClick();
                    return;
                }
                showGiftDialog(anchorId, roomAnchor.name, 0);
                break;
            case R.id.iv_zhibo_set:
                if (toolBarDialog == null) {
                    toolBarDialog = new LookToolBarDialog(activityRef.get(), roomAnchor.isAudioRoom());
                }
                toolBarDialog.show(activityRef.get());
                break;
            case R.id.iv_zhibo_share:
                showShareDialog();
                break;
            case R.id.iv_zhibo_talk:
                roomTipsUtil.cancelChatTip();
                if (SignInOut.getInstance().isGuestUser()) {
                    EventBus.getDefault().post(new GuestTipsEvent(GuestTipsEvent.ACTION_TIP_1));
                    return;
                }
                if (AppKernelManager.currentUser.isGad()) {
                    ZhiboUIUtils.showShortToast(MyApplication.application, appContext.getResources().getString(R.string.talk_no));
                    break;
                }
                if (userLiveInRoom != null && (userLiveInRoom.getMiManageLevel() > GuizuUtil.GUAN_LI_YUAN && !userLiveInRoom.isShow())) {
                    ZhiboUIUtils.showShortToast(MyApplication.application, appContext.getString(R.string.user_is_hide_hip));
                    break;
                }
                // The window stops resizing for the keyboard; onGameState switches back to resize
                // when the game closes.
                activityRef.get().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                rootLayout.requestFocus();
                // While the small game shows, chat goes through the input dialog.
                if (ZhiBoPopupWindows.isSGameShowing(viewPagerRoot)) {
                    initInputDialog();
                    inputDialog.show();
                    return;
                }
                // Opens the send view once and hides the controls it would cover.
                if (!chatView.isSendViewShowing()) {
                    ViewStub sendViewStub = (ViewStub) rootLayout.findViewById(R.id.chatview_send_view_viewstub);
                    chatView.showSendView(verticalRoot, sendViewStub, "");
                    talkLayout.setVisibility(View.INVISIBLE);
                    bottomLayout2.setVisibility(View.INVISIBLE);
                    closeButton.setVisibility(View.INVISIBLE);
                }
                break;
            // Needs a network connection; guests get a tip. Styling is undone on dismiss.
            case R.id.ll_look_gongxian:
                if (UtilNet.isConnected(activityRef.get())) {
                    if (SignInOut.getInstance().isGuestUser()) {
                        EventBus.getDefault().post(new GuestTipsEvent(GuestTipsEvent.ACTION_TIP_1));
                        return;
                    }
                    final GongxianbangDialog dlg = new GongxianbangDialog(
                            activityRef.get(),
                            R.style.PhotoDialog);
                    ImmersionBar.with(activityRef.get(), dlg).navigationBarColor(R.color.white).init();
                    dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ImmersionBar.destroy(activityRef.get(), dlg);
                        }
                    });
                    dlg.openDialog();
                } else
                    ZhiboUIUtils.showShortToast(
                            MyApplication.application,
                            appContext.getResources().getString(
                                    R.string.netword_error));
                break;
            // Needs a network connection; guests get a tip.
            case R.id.ll_look_zhouxing:
                if (UtilNet.isConnected(activityRef.get())) {
                    if (SignInOut.getInstance().isGuestUser()) {
                        EventBus.getDefault().post(new GuestTipsEvent(GuestTipsEvent.ACTION_TIP_1));
                        return;
                    }
                    new ZhouxingbangDialog(
                            activityRef.get(),
                            R.style.MyphotoDialog).showDialog();
                } else
                    ZhiboUIUtils.showShortToast(
                            MyApplication.application,
                            appContext.getResources().getString(
                                    R.string.netword_error));
                break;
            case R.id.ll_zhibo_follow:
                if (SignInOut.getInstance().isGuestUser()) {
                    EventBus.getDefault().post(new GuestTipsEvent(GuestTipsEvent.ACTION_TIP_1));
                    return;
                }
                toggleFollow();
                break;
            case R.id.rl_hour_content:
            case R.id.rl_hour_entry:
                // The event argument is not read, so null is enough.
                onOpenHourList(null);
                break;
            case R.id.rl_yindao1:
            case R.id.rl_yindao2:
            case R.id.rl_yindao3:
                break;
            case R.id.tv_password_back: {
                // 取消
                EditText edtRoomLockPwd = (EditText) findRoomView(R.id.edt_room_lock_pwd);
                // Cancel passes the typed text with false and hides the panel.
                activityRef.get().onInputPassword(edtRoomLockPwd.getText().toString(), false);
                findRoomView(R.id.include_input_password).setVisibility(View.GONE);
                break;
            }
            case R.id.tv_password_confirm: {
                // 设置密码
                EditText edtRoomLockPwd = (EditText) findRoomView(R.id.edt_room_lock_pwd);
                // Confirm passes the typed text with true and hides the panel.
                activityRef.get().onInputPassword(edtRoomLockPwd.getText().toString(), true);
                findRoomView(R.id.include_input_password).setVisibility(View.GONE);
                break;
            }
            default:
                handleMicSideClick(v);
                break;
        }
    }

    /**
     * Any InfoMsg posted to EventBus goes straight into the chat.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InfoMsg msg) {
        chatView.addMessage(msg);
    }

    /**
     * Tip taps reuse the same paths as the buttons, so the guest checks and tip cancelling still
     * apply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRoomTips(RoomTipsEvent event) {
        if (event == null) return;
        switch (event.getAction()) {
            case InfoMsg.TYPE_TOOM_TIP_FOLLOW:
                toggleFollow();
                break;
            case InfoMsg.TYPE_TOOM_TIP_GIFT:
                giftIcon.performClick();
                break;
            case InfoMsg.TYPE_TOOM_TIP_SHARE:
                shareButton.performClick();
                break;
            case InfoMsg.TYPE_TOOM_TIP_CHAT:
                talkButton.performClick();
                break;
            case RoomTipsEvent.ACTION_TRIGGER_SHARE:
                roomTipsUtil.scheduleShareTip();
                break;
            default:
                break;
        }
    }

    /**
     * Here the event's timestamp field is used as a user id. When enabled and that user is on a
     * mic, the circle panel opens at their seat, or at seat 0 if no seat is found. When disabled,
     * the full dialog opens on the given tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSwitchGiftDialog(EventSwitchGiftDialog event) {
        if (event == null) {
            return;
        }
        if (giftDialog == null || circleGiftUtil == null) {
            initGiftDialogs();
        }
        if (event.isEnabled()) {
            if (AudioMicUserList.getInstance().isUserOnMic(event.getTimestamp())) {
                giftDialog.dismiss();
                AudioMicUserList.MicUser micUser = AudioMicUserList.getInstance().findUserByUserId(event.getTimestamp());
                int index = micUser != null ? micUser.getIndex() : 0;
                CircleGiftUtil.giftPanelShown = true;
                ViewGroup micChild = ((ViewGroup) audioLayoutManager.findViewByPosition(index));
                micChild.findViewById(R.id.iv_audio_tou).performClick();
            }
        } else {
            circleGiftUtil.hide();
            giftDialog.setSourceWithTab(0, roomAnchor.anchorCountry, roomAnchor.isAudioRoom(), event.getCount());
            giftDialog.setRecipient(event.getTimestamp(), event.getTitle(), event.getGiftAction());
            giftDialog.show();
        }
    }

    /**
     * Opens the gift dialog for the receiver named in the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateGiftReceiver(EventReceiver eventReceiver) {
        if (eventReceiver == null) {
            return;
        }
        showGiftDialog(eventReceiver.getUserId(), eventReceiver.getName(), eventReceiver.getType());
    }

    /**
     * Game channels only. State 0 closes the game, hides its button and restores keyboard
     * resizing. State 1 opens it and shows the button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameState(EventGameState event) {
        if (!ChannelUtil.isGameChannel(activityRef.get())) return;
        try {
            if (event.getStateCode() == 0) {
                setSgameState(false, lastSgameState);
                findRoomView(R.id.iv_sgame_btn).setVisibility(View.GONE);
            } else if (event.getStateCode() == 1) {
                setSgameState(true, event.getKind());
                findRoomView(R.id.iv_sgame_btn).setVisibility(View.VISIBLE);
                findRoomView(R.id.iv_sgame_btn).setOnClickListener(this);
            }
        } catch (Exception e) {
        }

        if (event.getStateCode() == 0) {
            activityRef.get().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            rootLayout.requestFocus();
        }
    }

    /**
     * Opens the popup for the user whose avatar was tapped in a gift effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftHeadClick(EventGiftNead event) {
        UserLiveInRoom userLiveInRoom = AppKernelManager.currentUser.getInfoRoom()
                .getUserLiveMap().get(event.getUserId());
        if (userPopup == null) {
            userPopup = UserPopupWnd.create(activityRef.get());
            userPopup.setLiveMode(activityRef.get().getmCurAnchordata().isAudioRoom());
            userPopup.setRobotAvatarKey(roomAnchor.anchorCountry);
        }
        userPopup.showForRoom(activityRef.get(), userLiveInRoom, true, null, false);
    }

    /**
     * Type 1 uses the follow count, other types the intercept count. The gift is sent to the
     * anchor at once, and then the repeat timer is bound and started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftSendMore(EventGiftMore event) {
        ZhiboGift zhiboGift = GiftMananger.getInstance().getGift(event.getGiftId());
        zhiboGift.setGiftNum(event.getType() == 1 ? zhiboGift.getFollowNum() : zhiboGift.getInterceptNum());
        sendGift(zhiboGift, LogicCenter.getInstance().getAnchorUserId(), 0);
        if (giftCountDownTimer == null) {
            giftCountDownTimer = new GiftCountDownTimer(
                    (ViewStub) findRoomView(R.id.rela_lastgift_viewstub));
            giftCountDownTimer.setSendGiftListener(new GiftCountDownTimer.OnSendGiftListener() {
                @Override
                public void onSendGift(ZhiboGift gift, long receiver, int attachId) {
                    // Each repeat restarts the countdown before sending, so the repeat window
                    // extends with every tap.
                    giftCountDownTimer.start();
                    sendGift(gift, receiver, attachId);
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
        giftCountDownTimer.bindGift(zhiboGift, LogicCenter.getInstance().getAnchorUserId(), 0);
        giftCountDownTimer.showAndStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicOp(EventMicOp event) {
        if (EventMicOp.OP_SHORT_CLEAR == event.getOp()) {
            String string = activityRef.get().getString(
                    R.string.mic_info_clear);
            new InfoMsg((byte) -2,
                    0L, 0L, "", "", string);
        }
    }

    /**
     * Opens the hour list with the app's qid and the anchor id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenHourList(EventOpenHourList list) {
        String url = DomainCheck.onBaseHost("http://live" + DomainCheck.domainSuffix + "/hourList/index.html?");// 小时榜列表
        url += ("qid=" + UtilManager
                .getInstance().getAppInfo(MyApplication.application).getQid() + "&anchor_id=" + LogicCenter.getInstance().getAnchorUserId());

        RoomHuoDongDialog hourDialog = new RoomHuoDongDialog(activityRef.get(), url);
        ImmersionBar.with(activityRef.get(), hourDialog).navigationBarColor(R.color.white).init();
        hourDialog.showDialog();
    }

    /**
     * 800 opens the password settings and 801 the removal popup. The user popup is dismissed
     * either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPasswordMenuClick(EventPasswordOP event) {
        switch (event.getOp()) {
            case 800:
                showRoomPasswordSetting();
                break;
            case 801:
                showRoomPasswordRemove();
                break;
            default:
                break;
        }
        userPopup.dismiss();
    }

    /**
     * Hides the recommendation and resets the gift effect while the keyboard shows. The rotate
     * button follows the keyboard only in float mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftInputState(SoftinputState event) {
        if (recommendWrap != null) {
            recommendWrap.setHidden(event.isShown());
        }

        if (giftEffect != null) {
            giftEffect.reset();
        }
        checkAudioRoom(event.isShown());
        softInputShown = event.isShown();
        if (!floatMode) {
            return;
        }
        rotateButton.setVisibility(event.isShown() ? View.GONE : View.VISIBLE);
    }

    /**
     * Drops the toolbar dialog, so it is rebuilt with the current mic state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserOn9Mic(EventUserOnMic event) {
        if (posChangeWrap == null) {
            return;
        }
        posChangeWrap.setSettingVisible(event.isOnMic());
        toolBarDialog = null;
    }

    /**
     * A family id other than 0 shows the recommendation view and the family list. Otherwise both
     * are hidden and the family id is cleared.
     */
    @Override
    public void clearData() {
        if (roomAnchor != null && roomAnchor.familyid != 0) {
            if (recommendWrap == null) {
                recommendWrap = new TuijianWrap((FreeMoveView) verticalRoot.findViewById(R.id.ijk_tuijianview));
            }
            recommendWrap.scheduleRefresh(roomAnchor.familyid);
            cusActLayout.setTuijianVisiable(View.VISIBLE);
            cusActLayout.bindFamilyList(activityRef.get(), roomAnchor.familyid, true, roomAnchor.id);
        } else {
            cusActLayout.resetTuijianAnchor(0L);
            cusActLayout.setTuijianVisiable(View.GONE);
            cusActLayout.setFamilyId(0L);
        }
        cusActLayout.updateRightList();
        cusActLayout.setDuobaoVisiable(View.GONE);
        if (UtilSwitch.getInstance().isDuobaoVisable()) {
            cusActLayout.restartDbSwitch(false);
        }
        cusActLayout.setSmallHourView(findRoomView(R.id.rl_hour_entry));
    }

    /**
     * Source 1 only. Text with destuid 0 gets the anchor's name as an @ prefix. Face markers
     * listed in the mac control are replaced with the face_tip text.
     */
    public void registerHuTongMsgCallback() {
        deal.registerListener5670(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                CrsPCHuTongMsgBroadcast chatBroadcast = (CrsPCHuTongMsgBroadcast) info;
                if (chatBroadcast.getSource() == 1) {
                    if (chatBroadcast.getDestuid() == 0L) {
                        chatBroadcast.setContent("@" + chatBroadcast.getAnchorname() + ":" + chatBroadcast.getContent());
                    }

                    StringBuffer sb = new StringBuffer();
                    String strMsg = chatBroadcast.getContent();
                    ArrayList<Integer> pos = new ArrayList<>();
                    String mac = chatBroadcast.getMacControl();
                    // Positions come after the bar, separated by ';', as hex before ':'. Content
                    // "ab#cd#e" with "x|2:0;5:0" gives positions 2 and 5, so the result is "ab",
                    // tip, "cd", tip, "e".
                    if (mac.contains("|")) {
                        String[] macs = mac.split("\\|");
                        if (macs != null && macs.length > 1) {
                            String[] macNumcs = macs[1].split(";");
                            for (String macNum : macNumcs) {
                                pos.add(Integer.valueOf(macNum.split(":")[0], 16));
                            }

                            if (pos.size() > 0) {
                                int curpos = 0;
                                int replacePosForChar = 1;
                                for (Integer pos2 : pos) {
                                    // On the first entry curpos becomes -1, so the first substring
                                    // starts at index 0.
                                    if (curpos == 0 && replacePosForChar != 0) {
                                        curpos = -1;
                                    }
                                    sb.append(strMsg.substring(curpos + 1, pos2.intValue()) + activityRef.get().getString(R.string.face_tip));
                                    curpos = pos2;
                                    replacePosForChar = 0;
                                }
                                sb.append(strMsg.substring(curpos + 1));
                            }
                        }
                        chatBroadcast.setContent(sb.toString());
                    } else {
                        chatBroadcast.setContent(strMsg);
                    }
                    UserLiveInRoom userLiveInRoom = AppKernelManager.currentUser
                            .getInfoRoom().getUserLiveMap()
                            .get(chatBroadcast.getDestuid());
                    // The message is shown only when the target is in the room, and gets an
                    // "@name:" prefix if it does not already have one. With destuid 0 it is shown
                    // with its anchor prefix.
                    if (userLiveInRoom != null || chatBroadcast.getDestuid() == 0L) {
                        if (userLiveInRoom != null && !chatBroadcast.getContent()
                                .startsWith(
                                        "@" + userLiveInRoom.getUserNickName()
                                                + ":")) {
                            chatBroadcast.setContent("@"
                                    + userLiveInRoom.getUserNickName() + ":"
                                    + chatBroadcast.getContent());
                        }
                        // Open chat goes to the chat list; other types become super danmu.
                        InfoMsg infoMsg = chatBroadcast.toChatMsg();
                        if (infoMsg.getByChatType() == InfoMsg.TYPE_CHAT_OPEN) {
                            chatView.addMessage(infoMsg);
                        } else {// superdanmu
                            danmuContent.addBroadcast(chatBroadcast
                                    .toSuperDanmuMsg());
                        }
                    }
                }
            }
        });
    }

    /**
     * Info for anyone other than the current anchor is ignored. Otherwise it fills the popup,
     * badge, name, title and competition button.
     */
    @Override
    public void onUserInfoUpdate(UserInfo data) {
        if (roomAnchor.id != Long.valueOf(data.data.user_id).longValue()) {
            return;
        }
        currentUserInfo = data;
        if (userPopup == null) {
            userPopup = UserPopupWnd.create(activityRef.get());
            userPopup.setLiveMode(activityRef.get().getmCurAnchordata().isAudioRoom());
            userPopup.setRobotAvatarKey(roomAnchor.anchorCountry);
        }

        userPopup.setup(activityRef.get(), data, true, new UserPopupWnd.UserFollowCallBack() {

            @Override
            public void onFollowChanged(boolean isFollowed) {
                setFollowState(isFollowed);
            }
        }, false, 0);

        Drawable guizu = GuizuUtil.getInstance(activityRef.get())
                .getGuizuBadge(data.data.identity);

        if (guizu != null) {
            userTopRankIcon.setVisibility(View.VISIBLE);
            userTopRankIcon.setImageDrawable(guizu);
        } else {
            userTopRankIcon.setVisibility(View.GONE);
        }
        anchorNickname = data.data.nick_nm;
        ((TextViewEx) findRoomView(R.id.tv_zhibo_zhu_name))
                .setText(anchorNickname);
        nickName = data.data.nick_nm;
        LogicCenter.getInstance().setUserInfo(data);
        AnchorTitleUtil.updateLevelView(data.data.is_anchor == 1, competitionLevelLayout, data.data.getAnchor_title());
        competitionButton = (ImageView) findRoomView(R.id.iv_competition_btn);
        competitionButton.setVisibility(currentUserInfo != null && currentUserInfo.data.is_anchor == 1 && UtilSwitch.getInstance().isShowCompetition() ? View.VISIBLE : View.GONE);
        if (data.data.is_anchor == 1) {
            competitionButton.setOnClickListener(this);
            ViewGroup.LayoutParams compAreaParams = competitionButton.getLayoutParams();
            if (compAreaParams != null) {
                FrameLayout.LayoutParams compAreaLP = (FrameLayout.LayoutParams) compAreaParams;
                // The button sits 95 dp below the status bar on notched screens and 90 dp on
                // others.
                compAreaLP.topMargin = AppUtils.isNotchScreen(activityRef.get())
                        ? (AppUtils.getStatusBarHeight(activityRef.get()) + ZhiboContext.dip2px(activityRef.get(), 95.0F))
                        : (AppUtils.getStatusBarHeight(activityRef.get()) + ZhiboContext.dip2px(activityRef.get(), 90.0F));
                competitionButton.setLayoutParams(compAreaParams);
            }
        }
    }

    /**
     * Resets the request size to one page once the width is known.
     */
    @Override
    public void onRoomClosed() {
        if (pageWidthItems != 0) {
            roomUserManager.setTotalCount(pageWidthItems);
        }
    }

    /**
     * Counts for other anchors are ignored.
     */
    public void registerUserCountCallback() {
        deal.registerListener5668(new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean success, Object info) {
                CrsUserCount count = (CrsUserCount) info;
                if (count.getAnchorid() == LogicCenter.getInstance().getAnchorUserId()) {
                    setAudienceCount(count.getCount());
                }
            }
        });
    }

    /**
     * Pauses gifts and recommendations, closes panels and resets the level-up view.
     */
    @Override
    public void onPause() {
        if (giftEffect != null) {
            giftEffect.setPaused(true);
        }
        cusActLayout.closeAllLayouts();
        levelUpView.resetState();
        if (recommendWrap != null) {
            recommendWrap.pauseMove();
        }
        if (top3EnterControl != null) {
            top3EnterControl.onPause();
        }
    }

    /**
     * The empty page's close button finishes the activity; a layout without one is skipped.
     */
    public void initEmptyPage(View view) {
        closeView = view.findViewById(R.id.iv_zhibo_close);
        if (closeView == null) {
            return;
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityRef.get().finish();
            }
        });
    }

    /**
     * Mic type 11 selects mode 2, 12 selects mode 3, and anything else mode 1. The seats are then
     * redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setAudioMicType(AudioMicTypeInfo info) {
        if (info.getMicType() == 11) {
            audioAdapter.setMicMode(2);
        } else if (info.getMicType() == 12) {
            audioAdapter.setMicMode(3);
        } else {
            audioAdapter.setMicMode(1);
        }
        audioAdapter.notifyDataSetChanged();
    }

    /**
     * Resumes the gift effect, the treasure-box switch, the recommendation movement and the top-3
     * control.
     */
    @Override
    public void onDestroyView() {
        if (giftEffect != null) {
            giftEffect.setPaused(false);
        }
        cusActLayout.restartDbSwitch(false);
        if (recommendWrap != null) {
            recommendWrap.resumeMove();
        }
        if (top3EnterControl != null) {
            top3EnterControl.onStop();
        }
    }

    /**
     * Three listeners about muting and notices, all handed to deal.
     */
    public void registerTextCallbacks() {
        registerTalkForOtherCallback();
        registerMessageTipCallback();
        registerTalkBackCallback();
    }

    /**
     * Works on a copy, so removing users does not change onlineUsers. The anchor is taken out of
     * the list and drives the special-number ring instead. Super managers drop robots.
     */
    @Override
    public void setOnlineUsers(List<UserLiveInRoom> onlineUsers, boolean clear) {
        // 清空列表和缓存
        if (clear) {
            userAdapter.clearUsers();
        }

        List<UserLiveInRoom> userLiveArrayList = new ArrayList<UserLiveInRoom>();
        userLiveArrayList.addAll(onlineUsers);
        Iterator<UserLiveInRoom> it = userLiveArrayList.iterator();
        while (it.hasNext()) {
            UserLiveInRoom user = it.next();
            if (user.getUserId() == LogicCenter.getInstance().getAnchorUserId()) {
                it.remove();
                // The ring is hidden when the anchor has neither number type, or when the activity
                // is finishing.
                if (!user.isLiangHao() && !user.isExperiLiangHao() || !(activityRef.get() instanceof LookRoomActivity) || activityRef.get().isFinishing()) {
                    liangHaoCircle.setVisibility(View.GONE);
                } else {
                    liangHaoCircle.setVisibility(View.VISIBLE);
                    // One turn every 6 s, repeated without end.
                    ObjectAnimator objectAnim = ObjectAnimator.ofFloat(
                            liangHaoCircle, "rotation", new float[]{0f, 360f});
                    LinearInterpolator inter = new LinearInterpolator();
                    objectAnim.setInterpolator(inter);
                    objectAnim.setDuration(6000);
                    objectAnim.setRepeatCount(Animation.INFINITE);
                    objectAnim.start();
                }

                markLeavingUser(user);

            } else if (GuizuUtil.getInstance(MyApplication.application).isSuperManage()) {
                if (user.isRobot()) {
                    it.remove();
                }
            }
            // The current user's mute flag is taken from the list.
            if (AppKernelManager.currentUser.getAiUserId() == user.getUserId()) {
                AppKernelManager.currentUser.setGad(user.isForbit());
            }
        }
        roomUserManager.addUsers(userLiveArrayList);

        // While a panel is open, the avatars stay hidden.
        CusActLayout layout = cusActLayout;
        if (layout != null && layout.isAnyLayoutOpen()) {
            userListView.setVisibility(View.INVISIBLE);
            cusActLayout.getMlist().setVisibility(View.GONE);
        } else
            userListView.setVisibility(View.VISIBLE);

        userListView.scrollToPosition(0);
    }

    /**
     * Your own entry updates the mute flag. Other non-robots get an enter line. Super managers
     * skip robots.
     */
    @Override
    public void onUserEnter(UserLiveInRoom user) {
        long userId = user.getUserId();
        if (AppKernelManager.currentUser.getAiUserId() == user.getUserId()) {
            AppKernelManager.currentUser.setGad(user.isForbit());
        } else if (!user.isRobot()) {// 观众
            InfoMsg msg = new InfoMsg((byte) 0,
                    user.getUserId(), 0L, "", "", activityRef.get()
                    .getResources().getString(R.string.user_enter_room));
            msg.setIsIfEnterRoom(true);
            chatView.addMessage(msg);
        } else if (GuizuUtil.getInstance(MyApplication.application).isSuperManage())
            return;

        // The anchor is not added to the avatar list.
        if (userId == LogicCenter.getInstance().getAnchorUserId()) {
            markLeavingUser(user);
            return;
        }
        roomUserManager.addUser(user);
        // 显示堆叠动画
        showTop3Enter(user);
    }

    /**
     * Checks the gift, receiver, red packet, noble rights, backpack count and balance before
     * sending. A coin gift is then armed for repeat sending.
     */
    public void sendGift(ZhiboGift g, long receiverId, int receiverMask) {
        String amount = UserSet.instatnce().getCurUserAcount()
                .getTotalVitualRemain(activityRef.get(), null, false);
        if (g == null) {
            return;
        }
        if (receiverId <= 0) {
            ZhiboUIUtils.showShortToast(activityRef.get(),
                    activityRef.get().getString(R.string.liwu_p));
            return;
        }
        // Property 61 opens the red-packet flow and clears the repeat state instead of sending.
        if (g.getGift_property() == 61) {
            RedPacketUtil.showRedPacketSendDialog(activityRef.get());
            giftDialog.dismiss();
            if (giftCountDownTimer != null) {
                giftCountDownTimer.finishNow();
            }
            pendingGift = null;
            return;
        }

        if (g.getIdentity() == 1) {
            UserLiveInRoom user = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(AppKernelManager.currentUser.getAiUserId());
            if (user != null && !user.isGuiZu()) {
                ZhiboUIUtils.showShortToast(activityRef.get(), activityRef.get().getString(R.string.liwu_p2));
                return;
            }
        }

        // && binds first. Plain gifts pass. Property-63 or backpack gifts need a backpack count of
        // at least the gift number, for example 3 left for 2 sent.
        if (!g.isProperty63() && !g.isBeibao() || g.getBeibaoNum() >= g.getGiftNum()) {
            // Backpack gifts skip the balance check. Others need price times number, so 10 × 66
            // needs 660.
            if (g.isBeibao() || Long.parseLong(amount) >= g.getGift_price() * g.getGiftNum()) {
                if (gson == null) {
                    gson = new Gson();
                }
                // The type field is 2 for property 63, 1 for gesture gifts and 0 otherwise.
                CrsGiftBeibaoNewRQ beibaoNewRQ = new CrsGiftBeibaoNewRQ(
                        AppKernelManager.currentUser.getAiUserId(),
                        receiverId, g.getGift_id(), g.getGift_name(),
                        g.getGiftNum(), g.isBeibao() ? 1 : 0, g
                        .isProperty63() ? 2 : g.isGestureGift() ? 1 :
                        0, g.getExpire_ts());
                if (g.isGestureGift()) {
                    beibaoNewRQ.setDIYGift(g.getDIYCanvasWidth(), g
                            .getDIYCanvasHeight(), g.getDIYDrawPoints());
                }
                UtilLog.d("rqString", gson.toJson(beibaoNewRQ));
                beibaoNewRQ.setAutoBackpack(AutoSendManager.getInstance()
                        .getAutoSendState(appContext));
                beibaoNewRQ.setBeibaoNum(g.getBeibaoNum());

                LogicCenter.getInstance().getJniAdapter()
                        .sendRawRequest(CrsGiftBeibaoNewRQ.CRS_MSG,
                                gson.toJson(beibaoNewRQ));
                // The clone keeps the sent number and the backpack state even if the dialog
                // changes the original.
                pendingGift = (ZhiboGift) g.clone();
                if (!pendingGift.isBeibao()) {
                    if (giftCountDownTimer == null) {
                        giftCountDownTimer = new GiftCountDownTimer(
                                getLastGiftView());
                        giftCountDownTimer.setSendGiftListener(new GiftCountDownTimer.OnSendGiftListener() {
                            @Override
                            public void onSendGift(ZhiboGift gift, long receiver, int attachId) {
                                giftCountDownTimer.start();
                                sendGift(gift, receiver, attachId);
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
                    giftCountDownTimer.bindGift(pendingGift, receiverId, receiverMask);
                }
                // Plays on the circle panel only while it is showing.
                if (circleGiftUtil != null && circleGiftUtil.isShowing()) {
                    circleGiftUtil.playGiftAnimation(g);
                }
            } else {
                GiftDialog.showBalanceRecharge(activityRef.get());
            }
        } else {
            ZhiboUIUtils.showShortToast(activityRef.get(), activityRef.get().getString(R.string.free_gift_insufficiency));
        }
    }

    /**
     * Removes the user from roomUserManager.
     */
    @Override
    public void onUserLeave(UserLiveInRoom userLiveInRoom) {
        roomUserManager.removeUser(userLiveInRoom);
    }

    /**
     * Only level 1 shows the agent entry.
     */
    public void setAgentSale(RoomChongWebDialog.AgentSale data) {
        this.agentSale = data;

        if (data != null && data.getLevel() == 1) {
            View dailishang = findRoomView(R.id.iv_zhibo_dls);
            if (dailishang == null) {
                return;
            }
            dailishang.setVisibility(View.VISIBLE);
            dailishang.setOnClickListener(this);
        }
    }

    @Override
    public void setRecording(boolean recording) {
        // No room scrolling while voice input records. The names are swapped: getDownAnchor enables
        // scrolling to the top and getUpAnchor to the bottom, matching canScroll's direction mapping.
        ZhuboInfo.AnchorInfo top = activityRef.get().getDownAnchor();
        verticalPager.setCanScrollTop(!recording && top != null);

        ZhuboInfo.AnchorInfo bottom = activityRef.get().getUpAnchor();
        verticalPager.setCanScrollBottom(!recording && bottom != null);
    }

    public void setConnectMicVisible(boolean visible) {
        findRoomView(R.id.iv_connect_mic).setVisibility(visible ? View.VISIBLE
                : View.GONE);
    }

    @Override
    public void setRoomId(long id) {
        userIdText.setText("@"
                + id);
    }

    /**
     * Loads the avatar, name and nobility badge, then checks the follow state asynchronously.
     */
    @Override
    public void updateAnchor(ZhuboInfo.AnchorInfo info) {
        anchorNickname = AppUtils.getAppName(appContext);

        long id = info.id;
        int phid = info.phid;
        String uri = BitmapUtil.getAvatarUrl(id, phid);

        LogicCenter.getInstance().setAnchorPhotoUrl(uri);
        // Photo number 1 uses the local placeholder instead of a URL.
        if (phid == 1) {
            FrescoUtil.loadRes(R.drawable.avatar_lose1,
                    anchorAvatar, false);
        } else {
            FrescoUtil.loadUrl(uri, anchorAvatar, false);
        }

        TextViewEx text = (TextViewEx) findRoomView(R.id.tv_zhibo_zhu_name);
        setRoomId(info.id);
        anchorNickname = info.name;
        text.setText(anchorNickname);
        nickName = info.name;
        UserFollow.isFollowed(activityRef.get(), id, new UserIsFollowedCallBack(new WeakReference<>(this), info));

        Drawable nobility = GuizuUtil.getInstance(appContext).getBigBadgeByLevel(info.nobility);
        if (nobility != null) {
            userTopRankIcon.setVisibility(View.VISIBLE);
            userTopRankIcon.setBackground(nobility);
        } else {
            userTopRankIcon.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLogShow(EventLog data) {
    }

    /**
     * Drops the result if the window is gone or the anchor changed since the request.
     */
    private static class UserIsFollowedCallBack implements ZhiboContext.ICallBack {
        WeakReference<LookRoomFloatWnd> roomRef;
        ZhuboInfo.AnchorInfo anchorInfo;

        public UserIsFollowedCallBack(WeakReference<LookRoomFloatWnd> roomRef,
                                      ZhuboInfo.AnchorInfo anchorInfo) {
            this.roomRef = roomRef;
            this.anchorInfo = anchorInfo;
        }

        @Override
        public void OnCallback(Object object) {
            if (roomRef.get() != null
                    && anchorInfo.id == roomRef.get().roomAnchor.id) {
                roomRef.get().onFollowCheck((Object[]) object, anchorInfo);
            }
        }
    }

    /**
     * Both methods swallow failures once the window or activity has been collected.
     */
    static class FollowLinster implements FollowTipPopupWin.OnDismissListener {
        WeakReference<LookRoomFloatWnd> roomRef;

        public FollowLinster(WeakReference<LookRoomFloatWnd> roomRef) {
            this.roomRef = roomRef;
        }

        @Override
        public void onFollow() {
            try {
                roomRef.get().toggleFollow();
            } catch (Exception e) {
            }
        }

        @Override
        public void onDismiss() {
            try {
                roomRef.get().activityRef.get().setFollowTip(true);
            } catch (Exception e) {
            }
        }
    }

}
