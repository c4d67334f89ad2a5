/*
 * Shows two kinds of live-room notices one at a time. Level-up notices and ordinary luck notices
 * play an enter animation inside levelContainer, while 500-times luck notices appear as a banner
 * in levelUpLayout that slides across the screen. onLevelChanged and addLuckMessage wrap events in
 * MsgInfo items, put them on pendingQueue or luckQueue, and post message codes to the handler.
 * handleMessage takes items off the queues and starts the animations, and each animation listener
 * posts a code back, so every finished animation pulls in the next item. The flags ready,
 * luckVisible, luckShowing and slideOutAllowed are shared between handler and listeners without
 * locking, and the setters supply views the constructor does not set.
 */
package cn.valratia.zhiboui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.widget.ScrollLayoutUpgradeView;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.crs.CrsLevelChangeNotify;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilUserLevel;
import com.brirovio.sina.libcommon.utils.ZhiboCustomUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.TextViewEx;

import java.util.LinkedList;

/**
 * Class that handles the animations
 * of level up messages.
 */
public class LevelUpLinear {
    /**
     * When true, onLevelChanged drops incoming events and case 1 skips luck items taken from
     * pendingQueue.
     */
    private boolean disabled = false;
    private boolean luckVisible = false; // true while a luck message is shown
    /**
     * True while no enter animation is running; case 1 dequeues from pendingQueue only while it
     * holds.
     */
    private boolean ready = true;

    /**
     * Banner for 500-times notices. The constructor does not set it, so initAnimations builds both
     * slide animators before this field has a value, and their update listeners read the field on
     * each frame instead.
     */
    private RelativeLayout levelUpLayout;
    /**
     * Gets an extra upgrade entry when a user's level base equals one of the three base constants
     * checked in case 1.
     */
    ScrollLayoutUpgradeView upgradeView;
    private  RelativeLayout rootLayout;

    public void setUpgradeView(ScrollLayoutUpgradeView upgradeView) {
        this.upgradeView = upgradeView;
    }

    public void setLevelUpLayout(RelativeLayout levelUpLayout) {
        this.levelUpLayout = levelUpLayout;
    }

    private Context context;
    Animation enterAnimation;
    ObjectAnimator slideInAnimator;
    ObjectAnimator slideOutAnimator;

    private TextView fengcaiView; //凤彩
    private View levelContainer; //楼梯

    private TextView levelNameView;  //用户名字
    private TextView levelNumView;   // 用户升级 level
    private TextView levelValueView;  //用户 徽章
    /**
     * Text of a non-500 luck notice, shown inside luckLayout.
     */
    private TextViewEx luckView;
    private RelativeLayout levelLayout;
    private ImageView levelIcon;
    private LinearLayout luckLayout;



    /**
     * Looks up the child views inside levelContainer and builds the animations. The handler and
     * both queues are field initializers, so they already exist when initAnimations runs here.
     */
    public LevelUpLinear(RelativeLayout rootLayout, TextView fengcaiView, View levelContainer, Context context) {
        super();
        this.context = context;
        this.rootLayout = rootLayout;
        this.fengcaiView = fengcaiView;
        this.levelContainer = levelContainer;
        this.disabled = false;
        levelNameView = (TextView) levelContainer.findViewById(R.id.tv_level_name);
        levelNumView = (TextView) levelContainer.findViewById(R.id.tv_level_level);
        levelValueView = (TextView) levelContainer.findViewById(R.id.tv_level);
        luckView = (TextViewEx) levelContainer.findViewById(R.id.tv_luck);
        levelLayout = (RelativeLayout) levelContainer.findViewById(R.id.rela_level);
        levelIcon = (ImageView) levelContainer.findViewById(R.id.iv_level);
        luckLayout = (LinearLayout) levelContainer.findViewById(R.id.ll_luck);//幸运名单
        initAnimations();

    }

    /**
     * Moves the banner from x offset 0 to minus the screen width over 1000 ms. On a
     * 1080-pixel-wide screen it ends at -1080, fully past the left edge.
     */
    private void initSlideOutAnimator() {
        slideOutAnimator = ObjectAnimator.ofFloat(levelUpLayout, "translationX", 0f, -ZhiboUIUtils.getScreenWidthFromContext(context));
        slideOutAnimator.setTarget(levelUpLayout);
        slideOutAnimator.setDuration(1000);
        // Sets translationX on whatever levelUpLayout holds at each frame, so the move applies to
        // the layout most recently given to setLevelUpLayout.
        slideOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                levelUpLayout.setTranslationX(animatedValue);
            }
        });
        slideOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Stops the scrolling text before the banner leaves. It also closes
                // slideOutAllowed so that message 3 cannot start the slide-out a second time.
                TextViewEx tv_500_di = (TextViewEx) levelUpLayout.findViewById(R.id.tv_500_di);
                tv_500_di.stopAnimation();
                handler.sendEmptyMessage(5);
                slideOutAllowed = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Closes slideOutAllowed, posts 6 so that case 6 can slide in the next queued
                // 500-times notice, then hides the banner and drops its background.
                slideOutAllowed = false;
                handler.sendEmptyMessage(6);
                levelUpLayout.setVisibility(View.GONE);
                levelUpLayout.setBackgroundResource(0);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancelling the animator, as resetState does, arrives here and then also reaches
                // onAnimationEnd.
                slideOutAllowed = false;
                handler.sendEmptyMessage(6);
                levelUpLayout.setVisibility(View.GONE);
                levelUpLayout.setBackgroundResource(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

// 清空未出现的升级信息。
    private void clearPendingLevelUps() {

        // Empties the queue first, so that a message 1 or 2 still waiting in the handler finds
        // nothing to show.
        pendingQueue.clear();
        levelLayout.clearAnimation();
        luckLayout.clearAnimation();
        levelLayout.setVisibility(View.GONE);
        luckLayout.setVisibility(View.GONE);
        resetState();

    }


    /**
     * Loads the enter animation that is played on levelContainer for each pendingQueue item. Its
     * listener hands control back to the handler through message 2.
     */
    private void initAnimations() {
        // enter animation
        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.zhibo_levelup_list);
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
            // Chooses which of the two layouts to show from luckVisible. Case 1 sets that flag
            // right after startAnimation, and this start callback runs when the view next draws,
            // so it sees the new value.
            public void onAnimationStart(Animation arg0) {
                ready = false;
                if (luckVisible) {
                    levelLayout.setVisibility(View.GONE);
                    luckLayout.setVisibility(View.VISIBLE);
                } else {
                    levelLayout.setVisibility(View.VISIBLE);
                    luckLayout.setVisibility(View.GONE);

                }
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            // Frees the display, hides both layouts and clears luckVisible, which lets
            // addLuckMessage post 1 directly again. Message 2 then starts the next pending item,
            // or clears the level icon when the queue is empty.
            public void onAnimationEnd(Animation arg0) {
                ready = true;
                levelLayout.setVisibility(View.GONE);
                luckLayout.setVisibility(View.GONE);
                if (luckVisible) {
                    luckVisible = false;
                }
                handler.sendEmptyMessage(2);
            }
        });
        initSlideInAnimator();
        initSlideOutAnimator();
    }

    /**
     * Moves the banner from x offset equal to the screen width down to 0 over 1000 ms. On a
     * 1080-pixel screen it enters at 1080 and stops in place.
     */
    private void initSlideInAnimator() {
        slideInAnimator = ObjectAnimator.ofFloat(levelUpLayout, "translationX", ZhiboUIUtils.getScreenWidthFromContext(context), 0);
        slideInAnimator.setDuration(1000);
        slideInAnimator.setTarget(levelUpLayout);
        slideInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                levelUpLayout.setTranslationX(animatedValue);
            }
        });
        slideInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Closes slideOutAllowed during the entry, so that message 3 cannot start the
                // slide-out partway through.
                slideOutAllowed = false;
            }

            @SuppressLint("NewApi")
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once in place, the text starts scrolling and the banner is held for 3000 ms
                // before message 4 reopens slideOutAllowed. A cancelled entry posts the same
                // delayed 4.
                TextViewEx tv_500_di = (TextViewEx) levelUpLayout.findViewById(R.id.tv_500_di);
                tv_500_di.startScrolling();
                handler.sendEmptyMessageDelayed(4, 3000);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                handler.sendEmptyMessageDelayed(4, 3000);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Handler() binds to the Looper of the thread that builds this object, and every queue and
     * flag change happens in its callbacks or the animation listeners. Codes are: 1 show the next
     * pending item, 2 enter animation ended, 3 new 500-times notice, 4 hold time over, 6 slide-out
     * ended.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // `ready` allows only one enter animation at a time. It is cleared here once
                    // an item is taken, and set back only by the enter animation's onAnimationEnd.
                    if (ready) {
                        if (pendingQueue.size() > 0) {
                            ready = false;
                            MsgInfo msgInfo = pendingQueue.removeFirst();
                            // A type 1 item carries a levelUpInfo built in onLevelChanged, and a
                            // type 2 item carries a luck String from addLuckMessage.
                            if (msgInfo.getType() == 1) {
                                levelUpInfo info = (levelUpInfo) msgInfo.getObj();

                                long uid = info.getUserId();
                                levelNameView.setText(info.getNickName());
                                levelNumView.setText(info.getLevel());
                                levelLayout.setVisibility(View.VISIBLE);
                                luckLayout.setVisibility(View.GONE);
                                // levelBase was made from an int in onLevelChanged, so parsing it
                                // back gives the same number, for example "6" gives 6.
                                Integer level = Integer.valueOf(info.getLevelBase());

                                if (info.getType() == 1) //用户
                                {
                                    levelIcon.setBackgroundResource(UtilUserLevel.levelUpIcon(level));
                                    levelValueView.setBackgroundResource(UtilUserLevel.userLevelIcon(level));
                                    // A base equal to one of these three constants also adds an
                                    // entry to upgradeView, tagged 6, 7 or 8 in that order. Any
                                    // other base shows only the enter animation.
                                    if (level == Constant.BASE_LEVEL_RED_SIX) {
                                        upgradeView.setVisibility(View.VISIBLE);
                                        upgradeView.addUpgrade(info.getNickName(), info.getLevel() + "", uid, 6);
                                    } else if (level == Constant.BASE_LEVEL_BLACK_GOLD_SEVEN) {
                                        upgradeView.setVisibility(View.VISIBLE);
                                        upgradeView.addUpgrade(info.getNickName(), info.getLevel() + "", uid, 7);
                                    } else if (level == Constant.BASE_LEVEL_XUKONG_EIGHT) {
                                        upgradeView.setVisibility(View.VISIBLE);
                                        upgradeView.addUpgrade(info.getNickName(), info.getLevel() + "", uid, 8);
                                    }
                                } else //主播
                                {
                                    // Anchors get the same level-up icon but the anchor badge set
                                    // in place of the user badges.
                                    levelIcon.setBackgroundResource(UtilUserLevel.levelUpIcon(level));
                                    levelValueView.setBackgroundResource(UtilUserLevel.authorLevelIcon(level));
                                }
                                levelContainer.startAnimation(enterAnimation);
                            } else if (msgInfo.getType() == 2) {
                                if (disabled) {
                                    return;
                                }
                                String msg1= (String) msgInfo.getObj();
                                luckView.setText(msg1);
                                levelLayout.setVisibility(View.GONE);
                                luckLayout.setVisibility(View.VISIBLE);
                                // Compares the sender id with the logged-in user's id to pick the
                                // user background or the anchor background.
                                if (msgInfo.getFromId() == AppKernelManager.currentUser.getAiUserId()) //用户
                                {
                                    luckLayout.setBackgroundResource(R.drawable.zhibo_levelup_bg_user);
                                } else //主播
                                {
                                    luckLayout.setBackgroundResource(R.drawable.zhibo_levelup_bg_author);
                                }
                                levelContainer.startAnimation(enterAnimation);
                                // While this is true, addLuckMessage queues new non-500 items
                                // without posting 1. The enter animation's end clears it and
                                // drains the queue through message 2.
                                luckVisible = true;
                            }
                        }
                    }
                    break;
                case 2:
                    if (pendingQueue.size() > 0) {
                        // A zero delay still posts instead of calling, so case 1 runs only after
                        // this message has returned.
                        handler.sendEmptyMessageDelayed(1, 0);
                    }
                    else {
                        // With nothing left to show, drops the icon background so the last badge
                        // does not stay behind.
                        levelIcon.setBackgroundResource(0);
                    }
                    break;
                case 3:  // 500 message: show the next one or slide the current one out
                    try {
                            // While luckShowing is false, the first queued notice slides in. Once
                            // it is true, a new notice only starts the slide-out, and only while
                            // slideOutAllowed is open, which leaves the dequeue to case 6 after
                            // the slide-out ends.
                            if (!luckShowing)
                            {
                                if(luckQueue.size()>0) {
                                    MsgInfo msgInfo = luckQueue.removeFirst();
                                    if (msgInfo.getType() == 2) {
                                        // addLuckMessage puts only 500-times items on luckQueue,
                                        // so items from there pass this check. A failing item
                                        // leaves the switch here after it has already been
                                        // removed.
                                        if (!msgInfo.getIf500Times()) {
                                            break;
                                        }
                                        String info500 = (String) msgInfo.getObj();
                                        TextViewEx tv_500_di = (TextViewEx) levelUpLayout.findViewById(R.id.tv_500_di);
                                        tv_500_di.stopAnimation();
                                        tv_500_di.setText(info500);
                                        levelUpLayout.setBackgroundResource(R.mipmap.iv_500_di_bg);
                                        levelUpLayout.setVisibility(View.VISIBLE);
                                        if (slideInAnimator == null) {
                                            initSlideInAnimator();
                                        }
                                        slideInAnimator.start();
                                        luckShowing = true;
                                    }
                                }

                            } else if (slideOutAllowed&&luckQueue.size()>0) {
                            if (slideOutAnimator == null) {
                                initSlideOutAnimator();
                            }
                            slideOutAnimator.start();
                        }
                        break;
                    } catch (Exception e) {
                        UtilLog.d("uplevel", "[1]");
                        e.printStackTrace();
                    }
                    // on an exception, falls through to case 4
                case 4:  // slide-in finished: allow slide out
                    try {
                        // The hold is over, so this opens the slide-out window. If another notice
                        // is waiting, the banner slides out at once; otherwise it stays until a
                        // later message 3 finds the window open.
                        slideOutAllowed = true;
                        if(luckQueue.size()>0) {
                            if (slideOutAnimator == null) {
                                initSlideOutAnimator();
                            }
                            slideOutAnimator.start();
                        }
                    } catch (Exception e) {
                        UtilLog.d("uplevel", "[2]");
                        e.printStackTrace();
                    }
                    break;
                // The slide-out has ended: this takes the next banner item and slides it in, using
                // the same steps as the first branch of case 3. It does not check luckShowing,
                // which is still true here.
                case 6:
                    try {
                        if (luckQueue.size() > 0) {
                            MsgInfo msgInfo = luckQueue.removeFirst();
                            if (msgInfo.getType() == 2) {
                                if (!msgInfo.getIf500Times()) {
                                    break;
                                }
                                String info500 = (String) msgInfo.getObj();
                                TextViewEx tv_500_di = (TextViewEx) levelUpLayout.findViewById(R.id.tv_500_di);
                                tv_500_di.stopAnimation();
                                tv_500_di.setText(info500);
                                levelUpLayout.setBackgroundResource(R.mipmap.iv_500_di_bg);
                                levelUpLayout.setVisibility(View.VISIBLE);
                                if (slideInAnimator == null) {
                                    initSlideInAnimator();
                                }
                                slideInAnimator.start();
                                luckShowing = true;
                            }
                        }
                    } catch (Exception e) {
                        UtilLog.d("uplevel", "[3]");
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };

    /**
     * True once a banner has slid in; only resetState sets it back to false.
     */
    private boolean luckShowing = false;
    /**
     * Message 3 may start the slide-out only while this is true. It is closed when the slide-in
     * starts and when the slide-out starts and ends, and opened by message 4 and by resetState.
     */
    private boolean slideOutAllowed = true;

    /**
     * First-in, first-out list of level-up items and non-500 luck items, each played in turn by
     * the enter animation.
     */
    LinkedList<MsgInfo> pendingQueue = new LinkedList<MsgInfo>();
    /**
     * First-in, first-out list of 500-times luck items for the sliding banner.
     */
    LinkedList<MsgInfo> luckQueue = new LinkedList<MsgInfo>();

    /**
     * Queues a luck message; a 500-times one goes to the 500-times banner queue.
     */
    public void addLuckMessage(long uid, String luckname, boolean is500) {
        MsgInfo info = new MsgInfo();
        // Type 2 marks a luck item. The sender id later picks the user background or the anchor
        // background in case 1.
        info.setType(2);
        info.setFromId(uid);
        info.setObj(luckname);
        info.setIf500Times(is500);

        // Only non-500 messages go into the pending queue used by the enter animation. A 500-times
        // one is queued for the banner, and message 3 shows it or slides the current one out.
        if (!is500) {
            pendingQueue.add(info);
        } else {
            luckQueue.add(info);
            handler.sendEmptyMessage(3);
        }


        // While a luck notice is on screen the item only waits, because the end of the enter
        // animation posts 2, which drains the queue. A 1 posted during a running animation is
        // ignored by case 1, since ready is then false.
        if (!is500) {
            if (luckVisible) {
                return;
            }
            handler.sendEmptyMessage(1);
        }

    }

    /**
     * Turns a level-change event into an on-screen level-up item. For events about the room's
     * anchor it also updates fengcaiView.
     */
    public void onLevelChanged(CrsLevelChangeNotify levelUp) {
        if (disabled) {
            return;
        }
        int type = levelUp.getType();
        long uid = levelUp.getUid();
        String name = levelUp.getName();
        int base = levelUp.getBase();
        int level = levelUp.getLevel();
        Long exp = levelUp.getExp();
        int effect = levelUp.getEffect();
        // A type 2 event about the current anchor shows its exp, formatted by formatNumber, in
        // fengcaiView whether or not an effect is requested.
        if (type == 2 && uid == LogicCenter.getInstance().getAnchorUserId()) {
            String format;
            if (fengcaiView != null) {
                UtilLog.d("fengcainum", "" + exp);
                format = ZhiboCustomUtil.formatNumber(context, String.valueOf(exp));
                fengcaiView.setText(format);
            }
        }



        // Only effect 1 queues an animated level-up. Base and level are stored as text and parsed
        // back or displayed in case 1.
        if (effect == 1) {
            levelUpInfo user = new levelUpInfo();
            user.setType(type);
            user.setUserId(uid);
            user.setNickName(name);
            user.setLevelBase(base + "");
            user.setLevel(level + "");

            MsgInfo msgInfo = new MsgInfo();
            msgInfo.setType(1);
            msgInfo.setObj(user);
            pendingQueue.add(msgInfo);

            UtilLog.d("levelup", "level=" + user);
            handler.sendEmptyMessageDelayed(1, 0);
        }

    }

    /**
     * Clears all pending level ups and
     * hides the level up views.
     */
    public void clear() {
        clearPendingLevelUps();
    }

    /**
     * Cancelling running animators calls their cancel and end listeners, which post 4 or 6.
     * luckQueue is already empty by then, so those messages find nothing to show. pendingQueue and
     * ready are left as they are.
     */
    public void resetState() {
        if (luckQueue != null) {
            luckQueue.clear();
        }
        if (slideInAnimator != null) {
            slideInAnimator.cancel();
        }
        if (slideOutAnimator != null) {
            slideOutAnimator.cancel();

        }
        luckShowing = false;
        slideOutAllowed = true;
        if (levelUpLayout != null) {
            levelUpLayout.setVisibility(View.GONE);
            levelUpLayout.setBackgroundResource(0);
        }
    }


    /**
     * Queue item: type 1 carries a levelUpInfo and type 2 a luck String. fromId and if500Times are
     * set only on type 2 items.
     */
    class MsgInfo {
        int type;  // 1 等级  2 幸运
        Object obj;   //显示两种通知不同的view
        private boolean if500Times; //true 500times false 幸运用户
        long fromId;
        @Override
        public String toString() {
            return "MsgInfo{" +
                    "type=" + type +
                    ", obj=" + obj +
                    ", if500Times=" + if500Times +
                    ", fromid=" + fromId +
                    '}';
        }

        public long getFromId() {
            return fromId;
        }

        public Object getObj() {
            return obj;
        }

        public int getType() {
            return type;
        }

        public boolean getIf500Times() {
            return if500Times;
        }

        public void setIf500Times(boolean if500Times) {
            this.if500Times = if500Times;
        }

        public void setFromId(long fromId) {
            this.fromId = fromId;
        }

        public void setObj(Object obj) {
            this.obj = obj;
        }

        public void setType(int type) {
            this.type = type;
        }

    }

    /**
     * Level-up data built in onLevelChanged. type 1 means a user and any other value an anchor,
     * levelBase picks the icons, and level is the displayed text.
     */
    class levelUpInfo {  //等级信息

        int type;
        long userId;
        String nickName;
        String levelBase;
        String level;

        @Override
        public String toString() {
            return "levelUpInfo{" +
                    "abyType=" + type +
                    ", userid=" + userId +
                    ", strNickName='" + nickName + '\'' +
                    ", levelBase='" + levelBase + '\'' +
                    ", level='" + level + '\'' +
                    '}';
        }

        public int getType() {
            return type;
        }

        public String getLevel() {
            return level;
        }

        public String getLevelBase() {
            return levelBase;
        }

        public String getNickName() {
            return nickName;
        }

        public long getUserId() {
            return userId;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setLevelBase(String levelBase) {
            this.levelBase = levelBase;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }
}
