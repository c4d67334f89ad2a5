/*
 * Drives a live room's side panel: a recommended-anchor area with a clipped video, a family-anchor
 * list, a rotating duobao picture and progress area, an hour-ranking area and a right-hand list.
 * Three handlers drive the timing. TuiJianHandler switches the recommend entry once a minute,
 * MainDbHandler rotates duobao pictures once a minute, and animHandler starts right-list
 * animations every 30 seconds while familyId is non-zero. Panels use the indices 0 (tuijian), 1
 * (buyu) and 2 (duobao), and these index openLayouts, actLayouts, listViews, layoutHeights and
 * layoutOpenFlags in parallel. initDuobaoAdapter must run before setDblist, and bindFamilyList
 * before the recommend tab can refetch. release() or reset() undoes the EventBus registration made
 * at construction.
 */
package cn.valratia.cusactlayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.activity.custom.MyListView;
import cn.valratia.cusactlayout.adapter.DuobaoAdapter;
import cn.valratia.cusactlayout.adapter.TuijianAdapter;
import cn.valratia.cusactlayout.entity.DuoBaoEntity;
import cn.valratia.eventbus.EventConnectMic;
import cn.valratia.eventbus.EventOpenHourList;
import cn.valratia.zhiboactivity.LookRoomActivity;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brirovio.sina.libcommon.crs.duobaoentity.DuobaoInfo_101;
import com.brirovio.sina.libcommon.crs.duobaoentity.DuobaoInfo_102;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.AnimationDrawablePlay;
import com.brirovio.sina.libcommon.widget.MarqueeTexttureView;
import com.brirovio.sina.libcommon.widget.RoundProgressBar1;
import com.brirovio.sina.libcommon.widget.TextViewEx;
import com.brirovio.sina.libcommon.zhiboentity.FamilyAnchorList;
import com.brirovio.sina.libcommon.zhiboentity.OpAnchorInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import widget.media.IjkVideoView;
import widget.media.IjkVideoViewCliped;

/**
 * Panel index 0 is tuijian, 1 is buyu and 2 is duobao, matching the order in which initView fills
 * the lists below; only 0 and 2 have a tab.
 */
public class CusActLayout extends RelativeLayout implements View.OnClickListener {
    public static final int DUOBAO_WEIZHI_ROOM = 0;//方倍购位置（直播间）
    public static final int DUOBAO_WEIZHI_MINE = 1;//方倍购位置（我的）
    public static final int WEIXIN_TALNEVIA = 2;

    private List<DuoBaoEntity> duobaoEntitys = new ArrayList<>();
    private boolean hasTuijianInfo = false;
    private int prevOpenIndex = -1;
    private int openIndex = -1;
    /**
     * The same list object is handed to DuobaoAdapter in initDuobaoAdapter, and setDblist refills
     * it in place rather than replacing it.
     */
    private final ArrayList duobaoData = new ArrayList();
    private final ArrayList listViews = new ArrayList();
    /**
     * Rotation list for the recommend panel: setTuijianInfo puts a non-anchor placeholder at 0 and
     * the recommended anchor at 1, and TuiJianHandler steps through it.
     */
    private final ArrayList<ZhuboInfo.AnchorInfo> anchorList = new ArrayList<>();
    /**
     * Built by setDblist as alternating entries, an empty placeholder followed by a real item;
     * MainDbHandler walks it with duobaoIndex.
     */
    private final ArrayList<DuoBaoEntity> duobaoPics = new ArrayList<>();
    private final ArrayList<RelativeLayout> tabLayouts = new ArrayList<>();
    private final ArrayList<RelativeLayout> openLayouts = new ArrayList<>();
    private final ArrayList<RelativeLayout> actLayouts = new ArrayList<>();
    /**
     * Target open height in dp per panel index, seeded with 297 in initView, overwritten by
     * setRelaAndListHeight and read by openLayout's grow animation.
     */
    private final HashMap<Integer, Integer> layoutHeights = new HashMap<>();

    private MyListView tuijianList;
    private MyListView duobaoList;
    private MyListView buyuList;
    private IjkVideoViewCliped videoView;
    private RoundProgressBar1 duobaoProgress;

    private ImageView closeDuobao;
    private ImageView closeBuyu;
    private ImageView tuijianBg;
    private ImageView duobaoAnim;
    private ImageView duobaoNormalImage;

    private RelativeLayout tuijianAct;
    private RelativeLayout duobaoAct;
    private RelativeLayout duobaoShop;
    private RelativeLayout duobaoNormal;
    private RelativeLayout buyuAct;
    private RelativeLayout lunLayout;
    private RelativeLayout rightAdLayout;
    private RelativeLayout tuijianNormal;
    private RelativeLayout clickArea;
    private RelativeLayout tuijianRoot;
    private RelativeLayout duobaoTab;
    private RelativeLayout tuijianTab;
    private RelativeLayout hourContent;
    private RelativeLayout.LayoutParams layoutParams;
    private RelativeLayout buyuNormal;
    private RelativeLayout buyuRoot;
    private RelativeLayout duobaoRoot;
    private ListView rightList;

    private MarqueeTexttureView lunText;
    private MarqueeTexttureView tuijianNameView;

    private TextView buyuNum;
    private TextView zhuboNum;
    private TextView duobaoPiaoNum;
    private TextView progressText;

    // 多宝开启的几个条目控件
    private RelativeLayout openTuijianLayout;
    private RelativeLayout openBuyuLayout;
    private RelativeLayout openDuobaoLayout;

    /**
     * One flag per open layout; setLayoutOpen keeps at most one of them true.
     */
    private boolean[] layoutOpenFlags;
    /**
     * Set through setmOnOpenStateChangedListener; when false, setHourVisible leaves the tab and ad
     * column alone.
     */
    private boolean openStateEnabled;
    boolean duobaoActive;

    private WeakReference<Context> contextRef;

    private TextViewEx familyNameView;

    private RightListForWeb rightListWeb;
    private DuobaoAdapter duobaoAdapter;
    private HourListWrap hourList;
    private TuijianAdapter tuijianAdapter;
    private AnimationDrawablePlay tuijianAnimation;
    private AnimationDrawablePlay duobaoAnimation;
    private AnimationDrawablePlay buyuAnimation;
    private onOpenStateChangedListener openStateListener;

    /**
     * Static, so a value set through setIsGameLive is seen by every instance; updateRightList
     * reads it.
     */
    public static boolean gameLive = false;//用于判断是否是游戏房，true表示是游戏房，false不是游戏房
    /**
     * Static page counter; openLayout resets it to 0 whenever the duobao panel (index 2) opens.
     */
    public static int duobaoPage;
    /**
     * Kept in sync by onConnectMic; while true, showTuijianPanel(true) does nothing and
     * setTJVideoAndText does not play video.
     */
    public boolean micConnected = false;//用于判断是否是否在进行连线，true表示在连线，false没有在连线
    private Handler tuijianHandler = null;
    private Handler dbHandler;
    Runnable animationPlay;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private int stateCode = 0;
    private final ArrayList<Object> stateLog = new ArrayList<>();
    private FamilyAnchorListner familyListener;

    private Handler animHandler;
    private OpAnchorInfo opAnchorInfo = null;
    private ZhuboInfo.AnchorInfo tuijianInfo;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    private void resetState() {
    }

    private void enterState() throws Exception {
        switch (stateCode) {
            case 0:
                throw new NullPointerException();
            case 1:
                stateCode = 1;
                break;
            default:
                throw new Exception("STATE_CODE error & STATE_CODE="+stateCode);
        }
    }

    public CusActLayout(Context context) {
        this(context, null);
    }

    public CusActLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so initView runs exactly once per instance.
     */
    public CusActLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Order matters here: the layout must be inflated before any findViewById. bindClickListeners
     * runs before hourContent and clickArea are looked up, so its null checks skip them; their
     * listeners are attached at the end instead.
     */
    private void initView(Context context) {
        // The sticky subscriber onConnectMic can fire during this call if a sticky EventConnectMic
        // is already posted, before the views below are assigned.
        EventBus.getDefault().register(this);
        tuijianHandler = new TuiJianHandler(this);
        contextRef = new WeakReference(context);

        inflate(context, com.talnevia.live.R.layout.cusact_layout, this);

        hourList = new HourListWrap(findViewById(R.id.rl_hour_content));

        // All three panels start at 297 dp until real list sizes arrive through
        // setRelaAndListHeight.
        layoutHeights.put(0, 297);
        layoutHeights.put(1, 297);
        layoutHeights.put(2, 297);
        tuijianRoot = findView(R.id.rela_ttt);
        buyuRoot = findView(R.id.rela_bbb);
        duobaoRoot = findView(R.id.rela_ddd);
        // The roots stay hidden until setTuijianVisiable, setBuyuVisiable or setDuobaoVisiable
        // shows them.
        tuijianRoot.setVisibility(GONE);
        buyuRoot.setVisibility(GONE);
        duobaoRoot.setVisibility(GONE);
        duobaoActive = false;
        tuijianTab = findView(R.id.rela_tj);//项目开启的栏目条目
        duobaoTab = findView(R.id.rela_db);
        // Only two tabs exist; buyu has no tab, and openLayout skips a tab for index 1.
        tabLayouts.add(tuijianTab);
        tabLayouts.add(duobaoTab);

        openTuijianLayout = findView(R.id.rela_open_act_tj);//项目打开后的条目栏
        openBuyuLayout = findView(R.id.rela_open_act_by);
        openDuobaoLayout = findView(R.id.rela_open_act_db);
        openLayouts.add(openTuijianLayout);
        openLayouts.add(openBuyuLayout);
        openLayouts.add(openDuobaoLayout);
        // Sized from openLayouts, so it has three flags, one per panel index.
        layoutOpenFlags = new boolean[openLayouts.size()];

        //未开启项目时，红包/买鱼/推荐的区域
        tuijianNormal = findView(R.id.rela_tuijian_mormal);
        buyuNormal = findView(R.id.rela_buyu_normal);
        duobaoNormal = findView(R.id.rela_duobao_normal);
        //开启项目时，红包/买鱼/推荐的区域
        tuijianAct = findView(R.id.rela_tuijian_act);//推荐区域
        buyuAct = findView(R.id.rela_buyu_act);
        duobaoAct = findView(R.id.rela_duobao_act);
        lunLayout = findView(R.id.rela_lun_iv);
        duobaoShop = findView(R.id.rela_duobao_shop);
        rightList = findView(R.id.lv_rightlist);
        rightListWeb = new RightListForWeb(context, rightList);
        actLayouts.add(tuijianAct);
        actLayouts.add(buyuAct);
        actLayouts.add(duobaoAct);
        tuijianList = findView(R.id.recy_people_tj);
        buyuList = findView(R.id.recy_people_by);
        duobaoList = findView(R.id.recy_people_db);

        listViews.add(tuijianList);
        listViews.add(buyuList);
        listViews.add(duobaoList);

        closeBuyu = findView(R.id.iv_close_by);
        closeDuobao = findView(R.id.iv_close_db);
        buyuNum = findView(R.id.tv_buyu_num);
        progressText = findView(R.id.tv_jindu_num);
        zhuboNum = findView(R.id.tv_zhubo_num);
        duobaoPiaoNum = findView(R.id.tv_duobao_duobaopiao_num);
        lunText = findView(R.id.tv_lun_str);
        duobaoAnim = findView(R.id.iv_duobao_anim);
        tuijianBg = findView(R.id.rela_tuijian_bg);
        videoView = findView(R.id.IjkClipedVideoView);
        duobaoNormalImage = findView(R.id.iv_duobao_normal);
        duobaoProgress = findView(R.id.round_send_pro_duobao);
        // With a maximum of 100 the ring shows the progress value directly as a percentage.
        duobaoProgress.setMax(100);//这里最大设置为100，百分比
        tuijianNameView = findView(R.id.tv_name_tui);
        familyNameView = findView(R.id.tv_name);
        tuijianNameView.setVisibility(GONE);
        tuijianAct.setVisibility(GONE);

        // 批量点击事件处理
        bindClickListeners();

        // The handler holds weak references, so pending delayed messages do not keep the image or
        // the layout reachable.
        dbHandler = new MainDbHandler(new WeakReference(duobaoNormalImage), new WeakReference(this));
        animationPlay = new AnimationPlay(new WeakReference(this));

        animHandler = new Handler();
        // First right-list animation starts 30 seconds after construction; AnimationPlay then
        // reposts itself.
        animHandler.postDelayed(animationPlay, 30 * 1000L);

        // List type 0 matches panel index 0, and both callbacks size layoutHeights[0].
        familyListener = new FamilyAnchorListner(new WeakReference(this), 0);
        rightAdLayout = findView(R.id.rly_right_ad);
        hourContent = findView(R.id.rl_hour_content);//小时榜的点击区域
        hourContent.setOnClickListener(this);
        clickArea = findView(R.id.rela_click);
        clickArea.setOnClickListener(this);
    }

    /**
     * Self-rescheduling task: while the layout's familyId is non-zero it starts the right-list
     * animations and posts itself again 30 seconds later. A familyId of 0 returns without
     * reposting, and any exception, including a cleared reference, is swallowed, so either case
     * ends the loop until showTuijianPanel(false) posts it again.
     */
    static class AnimationPlay implements Runnable {
        WeakReference<CusActLayout> layoutRef;

        public AnimationPlay(WeakReference<CusActLayout> layout) {
            layoutRef = layout;
        }

        private CusActLayout getLayout() {
            return layoutRef.get();
        }

        @Override
        public void run() {
            try {
                if (getLayout().familyId == 0) {
                    return;
                }
                getLayout().rightListWeb.startAnimations();
                getLayout().animHandler.postDelayed(this, 30 * 1000L);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Receives FamilyAnchorList results and feeds them into the recommend panel (index 0) of the
     * referenced layout.
     */
    static class FamilyAnchorListner implements FamilyAnchorList.IOnAnchorListListener {
        WeakReference<CusActLayout> layoutRef;
        int listType;

        public FamilyAnchorListner(WeakReference<CusActLayout> ref, int i) {
            layoutRef = ref;
            listType = i;
        }

        @Override
        public void onFailed() {
            if (!layoutRef.get().isOwnFamily) {
                List<ZhuboInfo.AnchorInfo> list = new ArrayList<ZhuboInfo.AnchorInfo>();
                list.add(layoutRef.get().buildSelfAnchor());
                int height = list.size();
                layoutRef.get().setRelaAndListHeight(list, 0);
            }
        }

        @Override
        public void onSuc(List<ZhuboInfo.AnchorInfo> anchorList) {
            if (anchorList.size() > 0){
                String familyname = anchorList.get(0).familyname;
                if (layoutRef.get().familyNameView != null) {
                    layoutRef.get().familyNameView.setText(familyname);
                }
            }
            if (!layoutRef.get().isOwnFamily) {
                for (int i = 0; i < anchorList.size(); ++i) {
                    if(anchorList.get(i).id == AppKernelManager.currentUser.getAiUserId()) {
                        anchorList.remove(i);
                    }
                }
                anchorList.add(layoutRef.get().buildSelfAnchor());
            }
            int height = anchorList.size();
            layoutRef.get().setRelaAndListHeight(anchorList, 0);
            layoutRef.get().tuijianAdapter.notifyDataSetChanged();
        }
    };

    /**
     * With restart, the first picture switch is queued with no delay and the rotation index
     * restarts at 0; otherwise the first switch comes after 60 seconds.
     */
    private void scheduleDbSwitch(boolean restart) {
        dbSwitchEnabled = true;
        dbHandler.sendEmptyMessageDelayed(DB_SWITCH_PIC, restart ? 0 : 60 * 1000L);
        if (restart) {
            duobaoIndex = 0;
        }
    }

    /**
     * Runs the duobao picture rotation. DB_SWITCH_PIC advances one picture and, while enabled,
     * requeues itself. DB_NO_ACTIVE and DB_SWITCH_INFO are fallbacks queued by the progress and
     * ticket setters.
     */
    private static class MainDbHandler extends Handler {
        private final WeakReference<ImageView> imageRef;
        private final WeakReference<CusActLayout> layoutRef;

        public MainDbHandler(WeakReference<ImageView> imageRef, WeakReference<CusActLayout> layoutRef) {
            this.imageRef = imageRef;
            this.layoutRef = layoutRef;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reached 60 seconds after the last progress or ticket update with no newer one.
                // It hides the active panel, shows the current picture and resumes rotation.
                case DB_NO_ACTIVE:
                case DB_SWITCH_INFO:
                    layoutRef.get().duobaoNormal.setVisibility(View.VISIBLE);
                    layoutRef.get().duobaoAct.setVisibility(View.GONE);
                    if (layoutRef.get().duobaoIndex >= layoutRef.get().duobaoPics.size()) {
                        layoutRef.get().duobaoIndex = 0;
                    }
                    if (layoutRef.get().duobaoPics.size() > 0) {
                        layoutRef.get().setDBPicImageAndText(layoutRef.get().duobaoPics.get(layoutRef.get().duobaoIndex), imageRef.get());
                    }
                    layoutRef.get().dbSwitchEnabled = true;
                    // Clearing pending switches first keeps a single DB_SWITCH_PIC in the queue.
                    removeMessages(DB_SWITCH_PIC);
                    sendEmptyMessageDelayed(DB_SWITCH_PIC, DB_PIC_SWITCH_DURATION);
                    break;
                case DB_SWITCH_PIC:
                    // The requeue happens only while enabled; stopDbSwitch clears the flag and
                    // every pending message, which ends the cycle.
                    if (layoutRef.get().dbSwitchEnabled) {
                        sendEmptyMessageDelayed(DB_SWITCH_PIC, DB_PIC_SWITCH_DURATION);
                    }
                    // Wraps past the end and also resets negative indices to 0. With two duobao
                    // items, duobaoPics has four entries and ticks show 0, 1, 2, 3, then wrap to
                    // 0, alternating the shop placeholder with an item.
                    if (layoutRef.get().duobaoIndex >= layoutRef.get().duobaoPics.size() || layoutRef.get().duobaoIndex <= 0) {
                        layoutRef.get().duobaoIndex = 0;
                    }
                    UtilLog.d("duobao", "【setDBPicImageAndText    DB_SWITCH_PIC】mDbCurrentQi=" + layoutRef.get().duobaoIndex);
                    if (layoutRef.get().duobaoPics.size() > 0) {
                        layoutRef.get().setDBPicImageAndText(layoutRef.get().duobaoPics.get(layoutRef.get().duobaoIndex), imageRef.get());
                    }
                    layoutRef.get().duobaoAct.setVisibility(View.GONE);
                    layoutRef.get().duobaoIndex++;

                    break;
            }
        }
    }

    /**
     * Unchecked cast: a wrong target type fails with ClassCastException at the assignment, not
     * here.
     */
    private <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * Each branch is a no-op when the panel is already in the requested state; showing is also
     * refused while a mic link is active. Showing hides the right list and pauses its animation.
     * Hiding restores the list, clears any pending animation before posting one for 30 seconds
     * later so only one is queued, and stops the video.
     */
    private void showTuijianPanel(boolean show) {
        if (show) {
            if (tuijianNormal.getVisibility() == View.GONE || micConnected)
                return;
            tuijianNormal.setVisibility(GONE);
            tuijianAct.setVisibility(VISIBLE);
            rightList.setVisibility(View.GONE);
            animHandler.removeCallbacks(animationPlay);
        } else {
            if (tuijianNormal.getVisibility() == View.VISIBLE)
                return;
            tuijianNormal.setVisibility(VISIBLE);
            tuijianAct.setVisibility(GONE);
            rightList.setVisibility(View.VISIBLE);
            animHandler.removeCallbacks(animationPlay);
            animHandler.postDelayed(animationPlay, 30 * 1000L);
            stopVideo();
        }
    }

    /**
     * layoutOpenFlags has one entry per open layout, so every open index, including 2, is
     * reported here.
     */
    private int getLayoutOpen() {
        for (int i = 0; i < layoutOpenFlags.length; ++i) {
            if (layoutOpenFlags[i])
                return i;
        }
        // -1 means no panel is open; the first true flag wins.
        return -1;
    }

    /**
     * Index 1 never opens. For other indices the chosen open layout grows from 50 dp to its stored
     * height, which is initially 297 dp and later set by setRelaAndListHeight. The loop covers
     * every open layout and pairs each with its tab, if it has one.
     */
    private void openLayout(final int index) {
        if (index == 2) {
            duobaoPage = 0;
        }
        if (index == 1)
            return;
        setLayoutOpen(index);
        for (int i = 0; i < openLayouts.size(); ++i) {
            RelativeLayout tab = i == 0 ? tuijianTab : (i == 2 ? duobaoTab : null);
            if (i == index) {
                if (tab != null) {
                    tab.setVisibility(View.GONE);
                }
                // The chosen layout's params are kept in the field so the anonymous Animation
                // below keeps resizing the same object.
                layoutParams = (RelativeLayout.LayoutParams) openLayouts.get(index).getLayoutParams();
                layoutParams.height = ZhiboUIUtils.dp2px(contextRef.get(), 50);
                openLayouts.get(i).setLayoutParams(layoutParams);
                openLayouts.get(i).setVisibility(View.VISIBLE);
            } else {
                if (tab != null) {
                    tab.setVisibility(View.VISIBLE);
                }
                openLayouts.get(i).setVisibility(View.GONE);
            }
        }
        // Read once into a final local, so later changes to layoutHeights do not affect this run.
        // With 297 dp at interpolatedTime 0.5, the height is dp2px(50) + (int)(dp2px(247) * 0.5).
        final int hh = layoutHeights.get(index);
        Animation mAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (layoutParams != null) {
                    layoutParams.height = ZhiboUIUtils.dp2px(contextRef.get(), 50)
                            + (int) (ZhiboUIUtils.dp2px(contextRef.get(), hh - 50) * interpolatedTime);
                }
                openLayouts.get(index).setLayoutParams(layoutParams);
            }
        };

        // A 5 ms duration makes the growth effectively immediate.
        mAnimation.setDuration(5);
        openLayouts.get(index).startAnimation(mAnimation);
    }

    /**
     * A real anchor entry opens the panel and plays its stream. An active mic link or an empty URL
     * clears the whole rotation through resetTuijianAnchor instead. The placeholder entry
     * (isAnchor false) closes the panel.
     */
    private void setTJVideoAndText(ZhuboInfo.AnchorInfo info) {
        if (info.isAnchor) {
            showTuijianPanel(true);
            String url = info.getUrl();
            if (micConnected || TextUtils.isEmpty(url)) {
                resetTuijianAnchor(0);
                return;
            }
            stopVideo();
            playVideo(info.getUrl(), info.id);
            try {
                videoView.setVisibility(VISIBLE);
                tuijianBg.setVisibility(VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            videoView.setOnVideoListner(new IjkVideoView.IVideoRender() {
                @Override
                public void onAudioRenderingStart() {
                }

                @Override
                public void onVideoSizeChanged(int width, int height) {

                }

                @Override
                public void onReplay() {
                    UtilLog.d("tuijian", "onReLoad Data");
                }

                @Override
                public void onPlayError() {

                }

                @Override
                public void onVideoRenderingStart() {
                    UtilLog.d("tuijian", "onBegin Video");
                    if (tuijianHandler != null) {
                        // Once frames render, the panel is queued to close itself 30 seconds later
                        // through SHOW_TUIJIAN_VIDEO.
                        tuijianHandler.sendEmptyMessageDelayed(SHOW_TUIJIAN_VIDEO, 30 * 1000);
                    }
                }
            });

        } else {
            showTuijianPanel(false);
            refreshUserId(familyId);
        }
    }


    /**
     * setTuijianInfo ignores a recommendation while the current room's anchor equals this id.
     */
    private long preAnchorId;// 切换视频播放的时候，记录前一次的主播id。

    /**
     * Message codes for TuiJianHandler; the DB_ codes below go only to MainDbHandler.
     */
    private final static int REFRESH_TUIJIAN_ANCHOR_INFO = 120;
    private final static int SHOW_TUIJIAN_VIDEO = 121;
    private String lastTuijianUrl = "";

    private final static int DB_SWITCH_PIC = 256;
    private final static int DB_NO_ACTIVE = 257;
    private final static int DB_SWITCH_INFO = 258;
    /**
     * One minute between picture switches and before the progress and ticket fallbacks fire.
     */
    private static final int DB_PIC_SWITCH_DURATION = 60 * 1000;//多宝图片轮换时间
    /**
     * Next position to show in duobaoPics.
     */
    private int duobaoIndex;
    /**
     * Next position to show in anchorList.
     */
    private int tuijianIndex;
    /**
     * The int family id passed to FamilyAnchorList; the long familyId is separate and only gates
     * the right-list animation.
     */
    private int familyIdNum;

    private boolean dbSwitchEnabled;

    /**
     * Removes every pending message, including the DB_NO_ACTIVE and DB_SWITCH_INFO fallbacks, not
     * only picture switches.
     */
    public void stopDbSwitch() {
        dbSwitchEnabled = false;
        if (dbHandler != null) {
            dbHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Drives the recommend rotation. After setTuijianInfo the list is [placeholder, anchor] with
     * index 1, so one minute later the anchor is shown, the next minute 2 wraps to 0 and the panel
     * closes again, and so on. The next refresh is queued before the entry is read, so an
     * exception from an empty anchorList is only logged and the cycle continues.
     */
    private static class TuiJianHandler extends Handler {
        private final WeakReference<CusActLayout> layoutRef;

        public TuiJianHandler(CusActLayout activity) {
            this.layoutRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case SHOW_TUIJIAN_VIDEO: {
                        layoutRef.get().showTuijianPanel(false);
                        break;
                    }
                    case REFRESH_TUIJIAN_ANCHOR_INFO: {
                        if (layoutRef.get().refreshScheduled) {
                            sendEmptyMessageDelayed(REFRESH_TUIJIAN_ANCHOR_INFO, 1 * 60 * 1000L);
                        }

                        if (layoutRef.get().tuijianIndex >= layoutRef.get().anchorList.size()) {
                            layoutRef.get().tuijianIndex = 0;
                        }
                        layoutRef.get().setTJVideoAndText(layoutRef.get().anchorList.get(layoutRef.get().tuijianIndex));
                        layoutRef.get().tuijianIndex++;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Must be called before setDblist, which notifies this adapter.
     */
    public void initDuobaoAdapter(Context mContext) {
        duobaoAdapter = new DuobaoAdapter(mContext, duobaoData);
        duobaoList.setAdapter(duobaoAdapter);
    }

    public void refreshUserId(long familyId) {
        long uidTuijian = 0;
        long aiUserId = 0;
        uidTuijian = LogicCenter.getInstance().getAnchorUserId();
        aiUserId = AppKernelManager.currentUser.getAiUserId();
    }

    private void playVideo(String inUrl, long uid) {
    }

    public void markStateReady() {
        stateLog.add(1);
        try {
            enterState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private long lastAnchorId = 0L;


    public void setPreAnchorId(long anchorId) {
        this.preAnchorId = anchorId;
    }

    public long getPreAnchorId() {
        return preAnchorId;
    }

    private long familyId = 0;

    /**
     * A non-zero id keeps AnimationPlay reposting itself; 0 stops it at its next run.
     */
    public void setFamilyId(long id) {
        familyId = id;
    }

    public long getFamilyId() {
        return familyId;
    }

    /**
     * Only id, photo number and nickname are filled; isAnchor keeps its default, and
     * setTJVideoAndText treats an entry that is not flagged as an anchor as the placeholder.
     */
    public ZhuboInfo.AnchorInfo buildSelfAnchor() {
        ZhuboInfo.AnchorInfo userInfo = new ZhuboInfo.AnchorInfo();
        userInfo.id = AppKernelManager.currentUser.getAiUserId();
        userInfo.phid = AppKernelManager.currentUser.getAusPhotoNumber();
        userInfo.name = AppKernelManager.currentUser.getApszNickName();
        return userInfo;
    }

    private boolean refreshScheduled = false;

    /**
     * The Boolean is unboxed, so passing null throws NullPointerException. When true, the first
     * rotation step comes one minute later.
     */
    public void scheduleTuijianRefresh(Boolean hasInfo) {
        if (hasInfo) {
            refreshScheduled = true;
            tuijianHandler.sendEmptyMessageDelayed(REFRESH_TUIJIAN_ANCHOR_INFO, 1 * 60 * 1000L);
        }
    }

    /**
     * Also drops a pending SHOW_TUIJIAN_VIDEO. Setting lastAnchorId to -1 makes the next
     * setTuijianInfo reload even for the same anchor.
     */
    public void resetTuijian() {
        refreshScheduled = false;
        if (tuijianHandler != null)
            tuijianHandler.removeCallbacksAndMessages(null);
        lastAnchorId = -1;
    }

    /**
     * lastAnchorId is assigned here but resetTuijian then sets it to -1; preAnchorId keeps
     * anchorId.
     */
    public void resetTuijianAnchor(long anchorId) {
        if (opAnchorInfo != null) {
            opAnchorInfo.release();
        }
        lastTuijianUrl = "";
        lastAnchorId = anchorId;
        setPreAnchorId(anchorId);
        anchorList.clear();
        tuijianNameView.setText("");
        tuijianNameView.setVisibility(GONE);
        resetTuijian();
        showTuijianPanel(false);
    }

    /**
     * Skips a recommendation of the room's own anchor, or any recommendation while the room's
     * anchor equals preAnchorId. It reloads only when the id or URL differs from the last one
     * shown. Placeholder first and tuijianIndex 1 mean the panel starts closed and the anchor
     * appears on the first rotation tick.
     */
    public void setTuijianInfo(ZhuboInfo.AnchorInfo info) {
        hasTuijianInfo = false;
        if (info != null) {
            hasTuijianInfo = true;
            if (info.id != LogicCenter.getInstance().getAnchorUserId() && LogicCenter.getInstance().getAnchorUserId() != preAnchorId) {
                if (info.id != lastAnchorId || !info.getUrl().equals(lastTuijianUrl)) {
                    anchorList.clear();
                    // 先放一个非主播条目，轮换时显示默认面板
                    ZhuboInfo.AnchorInfo placeholder = new ZhuboInfo.AnchorInfo();
                    placeholder.isAnchor = false;
                    anchorList.add(placeholder);
                    tuijianInfo = info;
                    info.isAnchor = true;
                    anchorList.add(info);
                    tuijianNameView.setText(info.name);
                    setTJVideoAndText(anchorList.get(0));
                    tuijianIndex = 1;
                    // resetTuijian sets lastAnchorId to -1, so the last id and URL must be
                    // recorded after it, as below.
                    resetTuijian();
                    scheduleTuijianRefresh(hasTuijianInfo);
                    lastAnchorId = info.id;
                    lastTuijianUrl = info.getUrl();
                }
            } else {
                UtilLog.d("tuijian", "same id");
            }
        } else {
            resetTuijianAnchor(0L);
            hasTuijianInfo = false;
        }
    }

    private boolean isOwnFamily;

    /**
     * Stops video, timers and animations and unregisters from EventBus. dbHandler and
     * tuijianHandler become null, and the null checks in stopDbSwitch and resetTuijian let these
     * teardown calls run again.
     */
    public void release() {
        if (rightListWeb != null) {
            rightListWeb.refresh();
        }
        stopVideo();
        resetTuijian();
        resetState();
        micConnected = false;
        animHandler.removeCallbacksAndMessages(null);
        if (tuijianAnimation != null) {
            tuijianAnimation.release();
        }
        if (duobaoAnimation != null) {
            duobaoAnimation.release();
        }
        if (buyuAnimation != null) {
            buyuAnimation.release();
        }
        stopDbSwitch();
        dbHandler = null;
        tuijianAdapter = null;
        duobaoAdapter = null;
        tuijianHandler = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows both tabs, hides all three open layouts and reports -1 through setLayoutOpen.
     */
    public void closeAllLayouts() {
        for (int i = 0; i < tabLayouts.size(); ++i) {
            tabLayouts.get(i).setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < openLayouts.size(); ++i) {
            openLayouts.get(i).setVisibility(View.GONE);
        }
        setLayoutOpen(-1);
    }

    public void clearRightSelection() {
        // Clears the right list's expanded row only when one is expanded, avoiding a needless
        // redraw.
        if (rightListWeb.getAdapter().hasExpanded()) {
            rightListWeb.getAdapter().setSelectedPosition(-1);
            rightListWeb.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * The video view is hidden only if it was playing; the background is always hidden.
     */
    public void stopVideo() {
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
            videoView.setVisibility(GONE);
        }
        tuijianBg.setVisibility(GONE);
    }

    /**
     * Any value outside 0..2, such as -1, clears every flag. The listener receives the raw value,
     * including -1.
     */
    private void setLayoutOpen(int value) {
        for (int i = 0; i < layoutOpenFlags.length; i++) {
            layoutOpenFlags[i] = i == value;
        }
        if (value == 2) {
            int i = duobaoData.size();
        }
        if (openStateListener != null) {
            openStateListener.onOpenStateChanged(value);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_tj: {
                openIndex = 0;
                openLayout(0);
                prevOpenIndex = openIndex;
                if (tuijianAdapter != null && familyAnchorList != null) {
                    familyAnchorList.getMore(getContext(), familyIdNum, true, familyListener);
                }
                refreshUserId(familyId);
                break;
            }

            case R.id.rela_db: {
                openIndex = 2;
                openLayout(2);
                prevOpenIndex = openIndex;
                break;
            }
            case R.id.rl_hour_content:
            case R.id.rela_click: {
                // 小时榜
                EventBus.getDefault().post(new EventOpenHourList());
                break;
            }

            case R.id.iv_close_by: {
                closeAllLayouts();
                break;
            }
            case R.id.iv_close_db: {
                closeAllLayouts();
                break;
            }
            case R.id.IjkClipedVideoView:
            case R.id.rela_tuijian_act: {
                if (isOwnFamily && tuijianInfo != null) {
                    // Already in the recommended anchor's room, so nothing to switch.
                    if (LogicCenter.getInstance().getAnchorUserId() == tuijianInfo.id) {
                        return;
                    }
                    // 进入直播间需要判断等级
                    if (getContext() instanceof LookRoomActivity && (LookRoomActivity) getContext() != null) {
                        int maxManageLevel = GuizuUtil.getInstance(getContext()).getMaxManageLevel(AppKernelManager.currentUser.getManage());
                        // Levels 240 and 220 switch the current room in place; every other level
                        // starts the room through LookRoomActivity.start with mode 3.
                        if (maxManageLevel == 240 || maxManageLevel == 220) {
                            ((LookRoomActivity) getContext()).switchRoom(tuijianInfo, false);
                        } else {
                            LookRoomActivity.start(getContext(), this, tuijianInfo, 3);
                        }
                    }
                }
                break;
            }
            case R.id.iv_videobg_close:
                showTuijianPanel(false);
                break;
        }
    }

    public int getmFaimilyId() {
        return familyIdNum;
    }

    public void setmFaimilyId(int mFaimilyId) {
        this.familyIdNum = mFaimilyId;
    }

    private FamilyAnchorList familyAnchorList;

    /**
     * Stores the family flags used by FamilyAnchorListner, creates the list and requests its first
     * page at once. The adapter is built after the request, so the listener's notifyDataSetChanged
     * relies on the result arriving asynchronously. The family name is filled directly when the
     * viewer is the room's anchor.
     */
    public void bindFamilyList(Context context, int familyId, boolean isOwnFamily, long anchorId) {
        this.isOwnFamily = isOwnFamily;
        familyIdNum = familyId;
        familyAnchorList = new FamilyAnchorList();
        familyAnchorList.getMore(getContext(), familyIdNum, true, familyListener);
        tuijianAdapter = new TuijianAdapter(context, familyAnchorList, anchorId);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tuijianList.setAdapter(tuijianAdapter);
        if (LogicCenter.getInstance().getAnchorUserId() == AppKernelManager.currentUser.getAiUserId()) {
            familyNameView.setText(AppKernelManager.currentUser.getFamilyName());
        }
    }

    /**
     * Writes the static flag, so it affects every instance; call updateRightList to apply it.
     */
    public void setIsGameLive(boolean isGameLive) {
        CusActLayout.gameLive = isGameLive;
    }

    public void onStateChanged(boolean disConDraw, boolean justLink) {
    }

    /**
     * Called from initView before hourContent and clickArea are looked up, so the null checks skip
     * them there.
     */
    private void bindClickListeners() {
        tuijianTab.setOnClickListener(this);
        duobaoTab.setOnClickListener(this);
        closeBuyu.setOnClickListener(this);
        closeDuobao.setOnClickListener(this);
        findView(R.id.iv_videobg_close).setOnClickListener(this);
        tuijianAct.setOnClickListener(this);
        videoView.setOnClickListener(this);
        if (hourContent != null) {
            hourContent.setOnClickListener(this);
        }
        if (clickArea != null) {
            clickArea.setOnClickListener(this);
        }
    }

    public TextView getTv_zhubo_num() {
        return zhuboNum;
    }

    public TextView getTv_duobao_duobaopiao_num() {
        return duobaoPiaoNum;
    }

    public DuobaoAdapter getDuobaoAdapter() {
        return duobaoAdapter;
    }

    public IjkVideoViewCliped getIjkClipedVideoView() {
        return videoView;
    }

    public ListView getMlist() {
        return rightList;
    }

    public void setBuyuNum(String num) {
        this.buyuNum.setText(num);
    }

    public void setBuyuVisiable(int visiable) {
        this.buyuRoot.setVisibility(visiable);
    }

    public List<DuoBaoEntity> getDuobaoEntitys() {
        return duobaoEntitys;
    }

    public void setDuobaoEntitys(List<DuoBaoEntity> duobaoEntitys) {
        this.duobaoEntitys = duobaoEntitys;
    }

    public void setDuobaoVisiable(int visiable) {
        // duobaoActive follows only the VISIBLE case; INVISIBLE and GONE both count as inactive.
        this.duobaoActive = visiable == VISIBLE;
        this.duobaoRoot.setVisibility(visiable);
    }

    /**
     * With the duobao panel open only the progress is updated. Otherwise the active panel is
     * shown, rotation is paused, and the DB_NO_ACTIVE fallback is pushed back to 60 seconds from
     * now; a DB_SWITCH_PIC already queued can still fire once and hide the active panel.
     */
    public void setDuobaoJindu(DuobaoInfo_101 info) {
        if (getLayoutOpen() == 2) {
            progressText.setText(info.getProgress() + "%");
            UtilLog.d("duobao", "set db jindu=" + info.getProgress());
            duobaoProgress.setProgress(info.getProgress());
        } else {
            duobaoActive = true;
            duobaoTab.setVisibility(VISIBLE);
            progressText.setText(info.getProgress() + "%");
            UtilLog.d("duobao", "set db jindu=" + info.getProgress());
            duobaoProgress.setProgress(info.getProgress());
            duobaoNormal.setVisibility(VISIBLE);
            lunLayout.setVisibility(GONE);
            duobaoShop.setVisibility(GONE);
            duobaoAct.setVisibility(VISIBLE);
            dbSwitchEnabled = false;
            dbHandler.removeMessages(DB_NO_ACTIVE);
            dbHandler.sendEmptyMessageDelayed(DB_NO_ACTIVE, DB_PIC_SWITCH_DURATION);
        }
    }

    /**
     * Ticket counts are shown only for events about the current room's anchor. The closed-panel
     * path mirrors setDuobaoJindu but queues DB_SWITCH_INFO as its fallback.
     */
    public void setDuobaoPiao(DuobaoInfo_102 info) {
        if (getLayoutOpen() == 2) {
            if (LogicCenter.getInstance().getAnchorUserId() == info.getAuthorId()) {
                zhuboNum.setText("" + info.getNum());
                duobaoPiaoNum.setText("" + info.getNum());
            }
        } else {
            duobaoActive = true;
            duobaoTab.setVisibility(VISIBLE);
            duobaoNormal.setVisibility(VISIBLE);
            lunLayout.setVisibility(GONE);
            duobaoShop.setVisibility(GONE);
            duobaoAct.setVisibility(VISIBLE);
            if (LogicCenter.getInstance().getAnchorUserId() == info.getAuthorId()) {
                zhuboNum.setText("" + info.getNum());
                duobaoPiaoNum.setText("" + info.getNum());
            }
            dbSwitchEnabled = false;
            dbHandler.removeMessages(DB_SWITCH_INFO);
            dbHandler.sendEmptyMessageDelayed(DB_SWITCH_INFO, DB_PIC_SWITCH_DURATION);
        }
    }

    public void setHourVisible(boolean visible) {
        // The tab and the ad column are toggled only when enabled through
        // setmOnOpenStateChangedListener; the extra hour view is shown when the hour list is not.
        if (openStateEnabled) {
            tuijianTab.setVisibility(visible ? GONE : VISIBLE);
            rightAdLayout.setVisibility(visible ? View.GONE : VISIBLE);
        }
        if (hourList == null) {
            return;
        }
        hourList.showExtraView(!visible);
    }

    public interface onOpenStateChangedListener {
        public void onOpenStateChanged(int currReligion);
    }

    public void setmOnOpenStateChangedListener(boolean should, onOpenStateChangedListener openStateListener) {
        this.openStateListener = openStateListener;
        openStateEnabled = should;
    }

    public void setTuijianVisiable(int visiable) {
        this.tuijianRoot.setVisibility(visiable);
    }

    public long getTuijianZhuboId() {
        return tuijianZhuboId;
    }

    public void setTuijianZhuboId(long tuijianZhuboId) {
        this.tuijianZhuboId = tuijianZhuboId;
    }

    private long tuijianZhuboId;

    public boolean hasTuijianInfo() {
        return hasTuijianInfo;
    }

    public void setFirstJindu(DuoBaoEntity duoBaoEntity) {
        // The raw progress string is shown as text; a non-numeric value such as "abc" displays
        // "abc%" while the ring falls back to 0.
        progressText.setText(duoBaoEntity.getProgress() + "%");
        try {
            duobaoProgress.setProgress(Integer.valueOf(duoBaoEntity.getProgress()));
        } catch (NumberFormatException e) {
            duobaoProgress.setProgress(0);
        }
    }

    /**
     * Order: the rotation is cleared while the handlers still exist, familyId 0 stops the
     * animation loop, then release tears down and the hour list is destroyed.
     */
    public void reset() {
        resetTuijianAnchor(0);
        setTuijianVisiable(GONE);
        setFamilyId(0);
        release();
        hourList.onDestroy();
    }

    public boolean isAnyLayoutOpen() {
        for (boolean b : layoutOpenFlags) {
            if (b)
                return true;
        }
        return false;
    }

    public void pauseDbSwitch() {
        stopDbSwitch();
    }

    public void onPause() {
        stopDbSwitch();
        resetTuijian();
        updateHeight();
        hourList.resetTopList();
    }

    /**
     * Despite the name, this moves the top margin: 30 dp when any panel is open, 40 dp otherwise.
     */
    public void updateHeight() {
        if (isAnyLayoutOpen()) {
            setCusActLayoutHeight(30);
        } else {
            setCusActLayoutHeight(40);
        }
        hourList.showExtraView(isAnyLayoutOpen());
    }

    public void updateRightList() {
        // A game room hides buyu, duobao and the right list and marks duobao inactive; otherwise
        // the right list returns only once its content has loaded.
        rightListWeb.setHidden(CusActLayout.gameLive);
        if (CusActLayout.gameLive) {
            buyuRoot.setVisibility(View.GONE);
            duobaoRoot.setVisibility(View.GONE);
            duobaoTab.setVisibility(View.GONE);
            duobaoActive = false;
            rightList.setVisibility(View.GONE);
        } else if (rightListWeb.isLoaded()){
                rightList.setVisibility(View.VISIBLE);
        }
    }

    public void resetTexts() {

        zhuboNum.setText("0");
        duobaoPiaoNum.setText("0");
        progressText.setText("0%");
        duobaoProgress.setProgress(0);
    }

    public void setSmallHourView(View smallHourView) {
        if (hourList != null) {
            hourList.setExtraView(smallHourView);
        }
    }

    public void setHourHidden(boolean visibility) {
        if (hourList != null) {
            hourList.showExtraView(visibility);
        }
    }


    public RightListForWeb getRightListForWeb() {
        return rightListWeb;
    }


    /**
     * Needs initDuobaoAdapter first. The picture list takes the first min(size, 3) items, each
     * preceded by an empty placeholder, so five items give six pictures. An empty list leaves
     * duobaoPics as it was. forceRestart shows the first picture without touching the rotation;
     * flush shows it and restarts rotation with the first switch after 60 seconds.
     */
    public void setDblist(List dblist, boolean flush, boolean forceRestart) {
        duobaoData.clear();
        duobaoData.addAll(dblist);
        duobaoAdapter.notifyDataSetChanged();
        setRelaAndListHeight(duobaoData, 2);
        int limit = dblist.size();
        if (limit > 0) {
            if (limit >= 4) {
                limit = 3;
            }
            duobaoPics.clear();
            for (int i = 0; i < limit; ++i) {
                DuoBaoEntity emptyEntity = new DuoBaoEntity();
                emptyEntity.setHasContent(false);
                duobaoPics.add(emptyEntity);
                DuoBaoEntity entity = (DuoBaoEntity) dblist.get(i);
                // The caller's entities are mutated and marked as having content.
                entity.setHasContent(true);
                duobaoPics.add(entity);
            }
            if (forceRestart) {
                if (duobaoPics.size() > 0) {
                    setDBPicImageAndText(duobaoPics.get(0), duobaoNormalImage);
                }
            } else if (flush) {
                if (duobaoPics.size() > 0) {
                    setDBPicImageAndText(duobaoPics.get(0), duobaoNormalImage);
                }
                restartDbSwitch(forceRestart);
            }
        }
    }

    /**
     * Stopping first drops any queued messages, so scheduleDbSwitch starts a single fresh cycle.
     */
    public void restartDbSwitch(boolean immediate) {
        stopDbSwitch();
        scheduleDbSwitch(immediate);
    }

    /**
     * Holds weak references so an image load outliving the views does not keep them. Every outcome
     * shows the normal and title areas again; only a completed load sets the bitmap, and cleared
     * references are caught and logged.
     */
    private static class MyImageLoadingListener implements ImageLoadingListener {
        private final WeakReference<RelativeLayout> normalRef;
        private final WeakReference<RelativeLayout> lunRef;
        private final WeakReference<ImageView> imageRef;

        public MyImageLoadingListener(RelativeLayout normal, RelativeLayout lun, ImageView picture) {
            normalRef = new WeakReference<>(normal);
            lunRef = new WeakReference<>(lun);
            imageRef = new WeakReference<>(picture);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            try {
                normalRef.get().setVisibility(View.VISIBLE);
                lunRef.get().setVisibility(View.VISIBLE);
            } catch (Exception e) {
                UtilLog.d("duobao", "Exception =" + e.getMessage());
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            try {
                normalRef.get().setVisibility(View.VISIBLE);
                lunRef.get().setVisibility(View.VISIBLE);
                imageRef.get().setImageBitmap(loadedImage);
            } catch (Exception e) {
                UtilLog.d("duobao", "Exception =" + e.getMessage());
            }

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            try {
                normalRef.get().setVisibility(View.VISIBLE);
                lunRef.get().setVisibility(View.VISIBLE);
            } catch (Exception e) {
                UtilLog.d("duobao", "Exception =" + e.getMessage());
            }
        }
    }

    public void setDBPicImageAndText(final DuoBaoEntity duoBaoEntity, final ImageView duobaoNormalImage) {
        // A real item shows the progress ring only when its status is "now", compared
        // case-insensitively. With an image URL the title row is hidden until the loader's
        // callback shows it again; without one a default image is used. A placeholder entry shows
        // the shop view instead.
        if (duoBaoEntity.hasContent()) {
            if (duoBaoEntity.getStatus().equalsIgnoreCase("now")) {
                duobaoProgress.setVisibility(VISIBLE);
            } else {
                duobaoProgress.setVisibility(GONE);
            }
            duobaoShop.setVisibility(View.GONE);
            duobaoNormal.setVisibility(View.VISIBLE);
            lunLayout.setVisibility(View.VISIBLE);
            lunText.setText(duoBaoEntity.getTitle());
            String url = duoBaoEntity.getImageUrl();
            if (!TextUtils.isEmpty(url)) {
                lunLayout.setVisibility(View.GONE);
                ImageLoader.getInstance().loadImage(url, new MyImageLoadingListener(duobaoNormal, lunLayout, duobaoNormalImage));
            } else {
                lunLayout.setVisibility(View.VISIBLE);
                duobaoNormalImage.setImageResource(R.drawable.zhibo_default);
            }
        } else {
            duobaoShop.setVisibility(View.VISIBLE);
            duobaoNormal.setVisibility(View.VISIBLE);
            lunLayout.setVisibility(View.GONE);
        }
    }

    /**
     * For index 0 the height is (min(n, 4) + 0.3) * 90 dp, with 0.3 of a row left peeking out, at
     * 95 dp wide; only the open layout is resized. For other indices, rows are 68 dp each at 52 dp
     * list width and 65 dp layout width. Three items give 204 dp, four or more give 292 dp stored
     * and 292.4 dp for the list, and an empty list gives 0.
     */
    public void setRelaAndListHeight(List list, int what) {
        LayoutParams lp = null;
        int vHeight = 0;
        int listSize = list.size();
        if (what == 0) {
            if (listSize >= 4) {
                listSize = 4;
            }
            vHeight = (int) ((listSize + 0.3F) * 90);//0.3是多出部分，用户露出一部分的图片
            layoutHeights.put(what, vHeight);
            lp = (LayoutParams) openLayouts.get(what).getLayoutParams();
            if (lp != null) {
                lp.height = ZhiboUIUtils.dp2px(contextRef.get(), layoutHeights.get(what));
                lp.width = ZhiboUIUtils.dp2px(contextRef.get(), 95);
            }
        }
        else {
            if (listSize >= 4) {
                vHeight = ZhiboUIUtils.dp2px(contextRef.get(), (4 + 0.3F) * 68);
                layoutHeights.put(what, (int) ((4 + 0.3F) * 68));
            } else {
                vHeight = ZhiboUIUtils.dp2px(contextRef.get(), listSize * 68);
                layoutHeights.put(what, listSize * 68);
            }
            lp = (LayoutParams) ((MyListView) listViews.get(what)).getLayoutParams();
            if (lp != null) {
                lp.height = vHeight;
                lp.width = ZhiboUIUtils.dp2px(contextRef.get(), 52);
            }
            // 设置Listview高度
            ((MyListView) listViews.get(what)).setLayoutParams(lp);

            lp = (LayoutParams) openLayouts.get(what).getLayoutParams();
            if (lp != null) {
                lp.height = ZhiboUIUtils.dp2px(contextRef.get(), layoutHeights.get(what));//layoutHeights.get(what)是项目高度相加的总高度
                lp.width = ZhiboUIUtils.dp2px(contextRef.get(), 65);
            }
        }
        // 设置RelativeLayout的高度
        openLayouts.get(what).setLayoutParams(lp);

        openLayouts.get(what).requestLayout();
    }

    /**
     * Sets the top margin, not the height, using the application context for density; the cast
     * requires the parent to supply RelativeLayout.LayoutParams.
     */
    public void setCusActLayoutHeight(int dp) {
        LayoutParams lp = (LayoutParams) getLayoutParams();
        lp.topMargin = ZhiboUIUtils.dp2px(MyApplication.application, dp);
        setLayoutParams(lp);
    }

    /**
     * The four-or-more mic grid of the room: like a mic link, the recommend panel closes and the
     * right ad column hides; leaving the grid shows the column again.
     */
    public void setBackgroundMode(boolean backgroundMode) {
        if (backgroundMode) showTuijianPanel(false);
        // INVISIBLE rather than GONE keeps the column's space, so neighbouring views do not shift.
        if (rightAdLayout != null)
            rightAdLayout.setVisibility(backgroundMode ? View.INVISIBLE : View.VISIBLE);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onConnectMic(EventConnectMic entity) {
        if (entity == null) return;
        micConnected = entity.isConnected();
        boolean isMicConnected = entity.isConnected();
        if (isMicConnected) {
            // 连线上麦时关闭推荐面板
            showTuijianPanel(false);
        }
        if (rightAdLayout != null)
            rightAdLayout.setVisibility(entity.isConnected() ? View.INVISIBLE : View.VISIBLE);
        EventBus.getDefault().removeStickyEvent(entity);
    }
}
