/*
 * Plays queued rank-upgrade announcements one at a time as layered animations inside a frame
 * layout. Callers add items with addUpgrade, which appends to upgradeQueue and posts a message to
 * MyHandler; the handler dequeues the head, fills in the texts with setNameGrade, then runs
 * playUpgrade. The scrolling flag is shared between the view and the handler so that new items
 * wait while one is on screen. When an animation finishes, scheduleNext either posts the next
 * dequeue after one second or clears the flag. release tears down players, animators and the
 * handler, after which nothing more is scheduled.
 */
package cn.valratia.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.activity.custom.MyApplication;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.widget.AnimationDrawablePlay;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * Frame layout that inflates its own child tree, owns every animator and frame player it starts,
 * and drives a FIFO of Upgrade items through a weakly referenced handler.
 */
public class ScrollLayoutUpgradeView extends FrameLayout
{


    /**
     * Upgrade types that playUpgrade and setNameGrade switch on; any other value matches none of
     * their cases.
     */
    public final static int TYPE_RED = 6;
    public final static int TYPE_HEIJIN = 7;
    public final static int TYPE_XUKONG = 8;

    /**
     * Cloud frames for the heijin backdrop, 60 entries (0 to 59), played at 100 ms each, so one
     * loop lasts 6 seconds.
     */
    private final static int[] baiyunFrames = new int[]{R.mipmap.iv_baiyun_0, R.mipmap.iv_baiyun_1, R.mipmap.iv_baiyun_2, R.mipmap.iv_baiyun_3, R.mipmap.iv_baiyun_4, R.mipmap.iv_baiyun_5, R.mipmap.iv_baiyun_6, R.mipmap.iv_baiyun_7, R.mipmap.iv_baiyun_8, R.mipmap.iv_baiyun_9, R.mipmap.iv_baiyun_10, R.mipmap.iv_baiyun_11, R.mipmap.iv_baiyun_12, R.mipmap.iv_baiyun_13, R.mipmap.iv_baiyun_14, R.mipmap.iv_baiyun_15, R.mipmap.iv_baiyun_16, R.mipmap.iv_baiyun_17, R.mipmap.iv_baiyun_18, R.mipmap.iv_baiyun_19, R.mipmap.iv_baiyun_20, R.mipmap.iv_baiyun_21, R.mipmap.iv_baiyun_22, R.mipmap.iv_baiyun_23, R.mipmap.iv_baiyun_24, R.mipmap.iv_baiyun_25, R.mipmap.iv_baiyun_26, R.mipmap.iv_baiyun_27, R.mipmap.iv_baiyun_28, R.mipmap.iv_baiyun_29, R.mipmap.iv_baiyun_30, R.mipmap.iv_baiyun_31, R.mipmap.iv_baiyun_32, R.mipmap.iv_baiyun_33, R.mipmap.iv_baiyun_34, R.mipmap.iv_baiyun_35, R.mipmap.iv_baiyun_36, R.mipmap.iv_baiyun_37, R.mipmap.iv_baiyun_38, R.mipmap.iv_baiyun_39, R.mipmap.iv_baiyun_40, R.mipmap.iv_baiyun_41, R.mipmap.iv_baiyun_42, R.mipmap.iv_baiyun_43, R.mipmap.iv_baiyun_44, R.mipmap.iv_baiyun_45, R.mipmap.iv_baiyun_46, R.mipmap.iv_baiyun_47, R.mipmap.iv_baiyun_48, R.mipmap.iv_baiyun_49, R.mipmap.iv_baiyun_50, R.mipmap.iv_baiyun_51, R.mipmap.iv_baiyun_52, R.mipmap.iv_baiyun_53, R.mipmap.iv_baiyun_54, R.mipmap.iv_baiyun_55, R.mipmap.iv_baiyun_56, R.mipmap.iv_baiyun_57, R.mipmap.iv_baiyun_58, R.mipmap.iv_baiyun_59};

    /**
     * Small dragon frames, 38 entries (00 to 37), played at 66 ms each, about 2.5 seconds per
     * loop; both the heijin and xukong dragon views use this array.
     */
    private final static int[] xiaojinlongFrames = new int[]{R.mipmap.iv_xiaojinlong_00, R.mipmap.iv_xiaojinlong_01, R.mipmap.iv_xiaojinlong_02, R.mipmap.iv_xiaojinlong_03, R.mipmap.iv_xiaojinlong_04
            , R.mipmap.iv_xiaojinlong_05, R.mipmap.iv_xiaojinlong_06, R.mipmap.iv_xiaojinlong_07, R.mipmap.iv_xiaojinlong_08, R.mipmap.iv_xiaojinlong_09
            , R.mipmap.iv_xiaojinlong_10, R.mipmap.iv_xiaojinlong_11, R.mipmap.iv_xiaojinlong_12, R.mipmap.iv_xiaojinlong_13, R.mipmap.iv_xiaojinlong_14
            , R.mipmap.iv_xiaojinlong_15, R.mipmap.iv_xiaojinlong_16, R.mipmap.iv_xiaojinlong_17, R.mipmap.iv_xiaojinlong_18, R.mipmap.iv_xiaojinlong_19
            , R.mipmap.iv_xiaojinlong_20, R.mipmap.iv_xiaojinlong_21, R.mipmap.iv_xiaojinlong_22, R.mipmap.iv_xiaojinlong_23, R.mipmap.iv_xiaojinlong_24
            , R.mipmap.iv_xiaojinlong_25, R.mipmap.iv_xiaojinlong_26, R.mipmap.iv_xiaojinlong_27, R.mipmap.iv_xiaojinlong_28, R.mipmap.iv_xiaojinlong_29
            , R.mipmap.iv_xiaojinlong_30, R.mipmap.iv_xiaojinlong_31, R.mipmap.iv_xiaojinlong_32, R.mipmap.iv_xiaojinlong_33, R.mipmap.iv_xiaojinlong_34
            , R.mipmap.iv_xiaojinlong_35, R.mipmap.iv_xiaojinlong_36, R.mipmap.iv_xiaojinlong_37};

    /**
     * Xukong cloud frames, 80 entries, played at 93 ms each, about 7.4 seconds per loop.
     */
    private final static int[] xukongFrames = new int[]{R.mipmap.iv_xukong_1, R.mipmap.iv_xukong_2, R.mipmap.iv_xukong_3, R.mipmap.iv_xukong_4, R.mipmap.iv_xukong_5, R.mipmap.iv_xukong_6, R.mipmap.iv_xukong_7, R.mipmap.iv_xukong_8, R.mipmap.iv_xukong_9, R.mipmap.iv_xukong_10, R.mipmap.iv_xukong_11, R.mipmap.iv_xukong_12, R.mipmap.iv_xukong_13, R.mipmap.iv_xukong_14, R.mipmap.iv_xukong_15, R.mipmap.iv_xukong_16, R.mipmap.iv_xukong_17, R.mipmap.iv_xukong_18, R.mipmap.iv_xukong_19, R.mipmap.iv_xukong_20, R.mipmap.iv_xukong_21, R.mipmap.iv_xukong_22, R.mipmap.iv_xukong_23, R.mipmap.iv_xukong_24, R.mipmap.iv_xukong_25, R.mipmap.iv_xukong_26, R.mipmap.iv_xukong_27, R.mipmap.iv_xukong_28, R.mipmap.iv_xukong_29, R.mipmap.iv_xukong_30, R.mipmap.iv_xukong_31, R.mipmap.iv_xukong_32, R.mipmap.iv_xukong_33, R.mipmap.iv_xukong_34, R.mipmap.iv_xukong_35, R.mipmap.iv_xukong_36, R.mipmap.iv_xukong_37, R.mipmap.iv_xukong_38, R.mipmap.iv_xukong_39, R.mipmap.iv_xukong_40, R.mipmap.iv_xukong_41, R.mipmap.iv_xukong_42, R.mipmap.iv_xukong_43, R.mipmap.iv_xukong_44, R.mipmap.iv_xukong_45, R.mipmap.iv_xukong_46, R.mipmap.iv_xukong_47, R.mipmap.iv_xukong_48, R.mipmap.iv_xukong_49, R.mipmap.iv_xukong_50, R.mipmap.iv_xukong_51, R.mipmap.iv_xukong_52, R.mipmap.iv_xukong_53, R.mipmap.iv_xukong_54, R.mipmap.iv_xukong_55, R.mipmap.iv_xukong_56, R.mipmap.iv_xukong_57, R.mipmap.iv_xukong_58, R.mipmap.iv_xukong_59, R.mipmap.iv_xukong_60, R.mipmap.iv_xukong_61, R.mipmap.iv_xukong_62, R.mipmap.iv_xukong_63, R.mipmap.iv_xukong_64, R.mipmap.iv_xukong_65, R.mipmap.iv_xukong_66, R.mipmap.iv_xukong_67, R.mipmap.iv_xukong_68, R.mipmap.iv_xukong_69, R.mipmap.iv_xukong_70, R.mipmap.iv_xukong_71, R.mipmap.iv_xukong_72, R.mipmap.iv_xukong_73, R.mipmap.iv_xukong_74, R.mipmap.iv_xukong_75, R.mipmap.iv_xukong_76, R.mipmap.iv_xukong_77, R.mipmap.iv_xukong_78, R.mipmap.iv_xukong_79, R.mipmap.iv_xukong_80};

    /**
     * Token boat frames for the red type, 75 entries, played at 50 ms each, 3.75 seconds per pass.
     */
    private final static int[] lingpaiFrames = new int[]{R.mipmap.iv_lingpai_1, R.mipmap.iv_lingpai_2, R.mipmap.iv_lingpai_3, R.mipmap.iv_lingpai_4, R.mipmap.iv_lingpai_5, R.mipmap.iv_lingpai_6, R.mipmap.iv_lingpai_7, R.mipmap.iv_lingpai_8, R.mipmap.iv_lingpai_9, R.mipmap.iv_lingpai_10, R.mipmap.iv_lingpai_11, R.mipmap.iv_lingpai_12, R.mipmap.iv_lingpai_13, R.mipmap.iv_lingpai_14, R.mipmap.iv_lingpai_15, R.mipmap.iv_lingpai_16, R.mipmap.iv_lingpai_17, R.mipmap.iv_lingpai_18, R.mipmap.iv_lingpai_19, R.mipmap.iv_lingpai_20, R.mipmap.iv_lingpai_21, R.mipmap.iv_lingpai_22, R.mipmap.iv_lingpai_23, R.mipmap.iv_lingpai_24, R.mipmap.iv_lingpai_25, R.mipmap.iv_lingpai_26, R.mipmap.iv_lingpai_27, R.mipmap.iv_lingpai_28, R.mipmap.iv_lingpai_29, R.mipmap.iv_lingpai_30, R.mipmap.iv_lingpai_31, R.mipmap.iv_lingpai_32, R.mipmap.iv_lingpai_33, R.mipmap.iv_lingpai_34, R.mipmap.iv_lingpai_35, R.mipmap.iv_lingpai_36, R.mipmap.iv_lingpai_37, R.mipmap.iv_lingpai_38, R.mipmap.iv_lingpai_39, R.mipmap.iv_lingpai_40, R.mipmap.iv_lingpai_41, R.mipmap.iv_lingpai_42, R.mipmap.iv_lingpai_43, R.mipmap.iv_lingpai_44, R.mipmap.iv_lingpai_45, R.mipmap.iv_lingpai_46, R.mipmap.iv_lingpai_47, R.mipmap.iv_lingpai_48, R.mipmap.iv_lingpai_49, R.mipmap.iv_lingpai_50, R.mipmap.iv_lingpai_51, R.mipmap.iv_lingpai_52, R.mipmap.iv_lingpai_53, R.mipmap.iv_lingpai_54, R.mipmap.iv_lingpai_55, R.mipmap.iv_lingpai_56, R.mipmap.iv_lingpai_57, R.mipmap.iv_lingpai_58, R.mipmap.iv_lingpai_59, R.mipmap.iv_lingpai_60, R.mipmap.iv_lingpai_61, R.mipmap.iv_lingpai_62, R.mipmap.iv_lingpai_63, R.mipmap.iv_lingpai_64, R.mipmap.iv_lingpai_65, R.mipmap.iv_lingpai_66, R.mipmap.iv_lingpai_67, R.mipmap.iv_lingpai_68, R.mipmap.iv_lingpai_69, R.mipmap.iv_lingpai_70, R.mipmap.iv_lingpai_71, R.mipmap.iv_lingpai_72, R.mipmap.iv_lingpai_73, R.mipmap.iv_lingpai_74, R.mipmap.iv_lingpai_75};

    RelativeLayout scrollTextLayout;//播放字体的layout
    View scrollView;//播放字体的背景

    TextViewVertical nameText;//竖排由断字的人名
    TextView gradeText;//等级
    TextView lingpaiText;//令牌榜

    ImageView textBackground;//字体背景
    ImageView boatImage;//令牌帆船
    ImageView xukongCloudImage;//虚空背景白云
    ImageView heijinCloudImage;//黑金背景白云
    ImageView xiaojinlongImage;//小金龙
    ImageView xiaojinlongXukongImage;//虚空的小金龙
    ImageView scrollImage1, scrollImage2;//左右卷轴
    LinearLayout scrollContainer;//播放动画的整个View容器
    RelativeLayout constScrollLayout;//卷轴容器

    /**
     * Final pixel width of scrollView, fixed to 290 dp in initViews; at density 3 that is 870 px.
     */
    int maxWidth;//卷轴最大宽度

    /**
     * Rebuilt on every non-red playUpgrade; its listener resets the views and schedules the next
     * item, and release cancels it.
     */
    private AnimatorSet animatorSet;
    /**
     * Grows scrollView from 0 to maxWidth; kept as a field so release can cancel it and drop its
     * update listener.
     */
    private ValueAnimator widthAnimator;
    /**
     * Set to null by release; scheduleNext and addUpgrade test for null, so after release no
     * further item is dequeued.
     */
    private MyHandler handler;

    /**
     * Pending items in arrival order; addUpgrade appends at the tail and only MyHandler removes
     * from the head.
     */
    LinkedList<Upgrade> upgradeQueue = new LinkedList<>();
    /**
     * Frame players bound to the image views; each is replaced by a new instance per item, and
     * playUpgrade destroys the previous ones first so two players never draw into the same view.
     */
    private AnimationDrawablePlay heijinAnimation;
    private AnimationDrawablePlay xiaojinlongXukongAnimation;
    private AnimationDrawablePlay boatAnimation;
    private AnimationDrawablePlay heijinCloudAnimation;
    private AnimationDrawablePlay xukongCloudAnimation;

    /**
     * True from the moment an item starts until the queue is found empty; MyHandler drops its kick
     * message while this is set.
     */
    private boolean scrolling = false;

    /**
     * All three constructors end in initViews, so the child tree and handler exist whether the
     * view is built in code or inflated from XML.
     */
    public ScrollLayoutUpgradeView(Context context) {
        super(context);
        initViews(context);
    }

    public ScrollLayoutUpgradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ScrollLayoutUpgradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Called when an item finishes, with an argument it does not read. If items remain it keeps
     * scrolling true and posts the dequeue message after a one-second gap, so the next kick
     * message from addUpgrade cannot start a second item during the gap.
     */
    private void scheduleNext(int flag) {
        if (handler == null) {
            return;
        }
        // For example, with two items queued when the first ends, the second starts about 1000 ms
        // later; with none queued, scrolling drops to false and any pending messages are removed.
        if (upgradeQueue != null && upgradeQueue.size() > 0) {
            scrolling = true;
            handler.sendEmptyMessageDelayed(1, 1000);
        } else {
            scrolling = false;
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Inflates the layout into this view and caches every child the animations touch; it must run
     * before any other method, because all of them dereference these fields.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.layout_scroll_upgrade, this);

        // The handler is created on the thread that builds the view, which is normally the main
        // thread, so all queue handling and animation calls run there.
        handler = new ScrollLayoutUpgradeView.MyHandler(this);

        scrollTextLayout = (RelativeLayout) findViewById(R.id.rela_scroll_text);
        nameText = (TextViewVertical) findViewById(R.id.tv_name);
        gradeText = (TextView) findViewById(R.id.tv_grade);
        lingpaiText = (TextView) findViewById(R.id.tv_lingpai);
        scrollContainer = (LinearLayout) findViewById(R.id.linear_scroll);

        textBackground = (ImageView) findViewById(R.id.iv_bg_text);
        heijinCloudImage = (ImageView) findViewById(R.id.iv_bg_heijin_baiyun);
        xukongCloudImage = (ImageView) findViewById(R.id.iv_bg_xukong_baiyun);
        boatImage = (ImageView) findViewById(R.id.iv_bg_chuanyunjian);
        xiaojinlongImage = (ImageView) findViewById(R.id.iv_xiaojinlong);
        xiaojinlongXukongImage = (ImageView) findViewById(R.id.iv_xiaojinlong_xukong);

        scrollImage1 = (ImageView) findViewById(R.id.ivscroll1);
        scrollImage2 = (ImageView) findViewById(R.id.ivscroll2);
        constScrollLayout = (RelativeLayout) findViewById(R.id.const_scroll_layout);

        scrollView = findViewById(R.id.view_scroll);

        // Pixel target for the width animation, computed once here; a density change after
        // construction is not picked up.
        maxWidth = ZhiboUIUtils.dp2px(getContext(), 290);
    }

    /**
     * 初始化动画
     */
    private void resetViews() {
        // Puts the views back into their starting shape after an item: scrollView collapsed to 0
        // width, and the text layout and text background narrowed to 20 dp, matching the values
        // playUpgrade sets before animating.
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        contentParams.width = ZhiboUIUtils.dp2px(getContext(), 0);
        scrollView.setLayoutParams(contentParams);
        scrollView.requestLayout();

        ViewGroup.LayoutParams scrollTextParams = scrollTextLayout.getLayoutParams();
        scrollTextParams.width = ZhiboUIUtils.dp2px(getContext(), 20);
        scrollTextLayout.setLayoutParams(scrollTextParams);
        scrollTextLayout.requestLayout();

        ViewGroup.LayoutParams textBackgroundParams = textBackground.getLayoutParams();
        textBackgroundParams.width = ZhiboUIUtils.dp2px(getContext(), 20);
        textBackground.setLayoutParams(textBackgroundParams);
        textBackground.requestLayout();

        // Hides the scroll pieces and cloud and boat images, so a red item or the next scroll item
        // starts from a blank state.
        scrollContainer.setVisibility(View.GONE);
        constScrollLayout.setVisibility(View.GONE);
        heijinCloudImage.setVisibility(View.GONE);
        xukongCloudImage.setVisibility(View.GONE);
        boatImage.setVisibility(View.GONE);

        // The item ends with the alpha animator at 0, so alpha must return to 1 here; otherwise
        // the next item would animate while still fully transparent.
        setVisibility(GONE);
        setAlpha(1.0f);

        // These players are released here but only destroyed and replaced at the start of the next
        // playUpgrade or in release.
        if (heijinCloudAnimation != null) {
            heijinCloudAnimation.release();
        }
        if (xukongCloudAnimation != null) {
            xukongCloudAnimation.release();
        }
        if (boatAnimation != null) {
            boatAnimation.release();
        }
        if (heijinAnimation != null) {
            heijinAnimation.release();
        }
        if (xiaojinlongXukongAnimation != null) {
            xiaojinlongXukongAnimation.release();
        }
    }

    /**
     * 开始动画，通过类型加载动画效果
     *
     * @param upgrade
     */
    private void playUpgrade(final Upgrade upgrade) {

        // Safe no-op for a null item; scrolling is not touched, so the flag keeps whatever value
        // it had.
        if (upgrade == null) {
            return;
        }

        // Destroys every frame player left from the previous item before new ones are bound to the
        // shared image views.
        if (heijinCloudAnimation != null) {
            heijinCloudAnimation.destroy();
        }
        if (xukongCloudAnimation != null) {
            xukongCloudAnimation.destroy();
        }
        if (boatAnimation != null) {
            boatAnimation.destroy();
        }
        if (heijinAnimation != null) {
            heijinAnimation.destroy();
        }
        if (xiaojinlongXukongAnimation != null) {
            xiaojinlongXukongAnimation.destroy();
        }


        // Set again here, not only by the scheduler, because the first item arrives through
        // message 1 while scrolling is still false.
        scrolling = true;
        final int type = upgrade.getType();
        switch (type) {
            case TYPE_HEIJIN:
                scrollImage1.setImageResource(R.mipmap.heijin_scroll);
                scrollImage2.setImageResource(R.mipmap.heijin_scroll2);
                lingpaiText.setVisibility(View.GONE);
                heijinCloudImage.setVisibility(View.VISIBLE);
                xukongCloudImage.setVisibility(View.GONE);
                boatImage.setVisibility(View.GONE);
                xiaojinlongXukongImage.setVisibility(GONE);
                xiaojinlongImage.setVisibility(VISIBLE);

                scrollContainer.setVisibility(View.VISIBLE);
                constScrollLayout.setVisibility(VISIBLE);
                constScrollLayout.setAlpha(1.0f);

                // Clouds loop every 6 seconds for as long as the scroll animation runs; this
                // player stays alive until the next item or release destroys it.
                heijinCloudAnimation = AnimationDrawablePlay.create();
                heijinCloudAnimation.bindImageView(heijinCloudImage).clearFrames().setFrames(baiyunFrames, 100, false).setRepeat(true).start();
                break;
            case TYPE_XUKONG:
                scrollImage1.setImageResource(R.mipmap.xukong_scroll);
                scrollImage2.setImageResource(R.mipmap.xukong_scroll2);
                lingpaiText.setVisibility(View.GONE);
                heijinCloudImage.setVisibility(View.GONE);
                xukongCloudImage.setVisibility(View.VISIBLE);
                boatImage.setVisibility(View.GONE);
                xiaojinlongImage.setVisibility(GONE);
                xiaojinlongXukongImage.setVisibility(VISIBLE);

                scrollContainer.setVisibility(View.VISIBLE);
                constScrollLayout.setVisibility(VISIBLE);
                constScrollLayout.setAlpha(1.0f);

                xukongCloudAnimation = AnimationDrawablePlay.create();
                // Xukong clouds use 93 ms frames; the small dragon is not started here but during
                // the width animation, once its fraction passes 0.3.
                xukongCloudAnimation.bindImageView(xukongCloudImage).clearFrames().setFrames(xukongFrames, 93, false).setRepeat(true).start();
                break;
            // The red type does not use the scroll animators. Its one-pass frame player shows the
            // whole view when it starts and hides it, then moves to the next item, when it stops.
            case TYPE_RED://加载令牌帆布动画
                // Clears the scroll artwork left by an earlier heijin or xukong item so none of it
                // shows behind the boat.
                textBackground.setImageResource(0);
                xiaojinlongImage.setImageDrawable(null);
                xiaojinlongXukongImage.setImageDrawable(null);
                // The token text is shown only when the channel package equals feng25000; in every
                // other channel the boat plays without text.
                if (ChannelUtil.getApkPkg(MyApplication.application).compareTo("feng25000") == 0
                        && !ChannelUtil.getApkPkg(MyApplication.application).startsWith("zhif")
                        && !ChannelUtil.getApkPkg(MyApplication.application).startsWith("chao")
                        ) {
                    lingpaiText.setVisibility(View.VISIBLE);
                } else {
                    lingpaiText.setVisibility(View.GONE);
                }

                heijinCloudImage.setVisibility(View.GONE);
                xukongCloudImage.setVisibility(View.GONE);
                boatImage.setVisibility(View.VISIBLE);
                xiaojinlongImage.setVisibility(GONE);
                xiaojinlongXukongImage.setVisibility(GONE);
                scrollContainer.setVisibility(View.GONE);
                constScrollLayout.setVisibility(GONE);

                // The boat player's stop listener drives the queue for red items, calling
                // scheduleNext(0) instead of the animator-set listener.
                boatAnimation = AnimationDrawablePlay.create();
                boatAnimation.bindImageView(boatImage).clearFrames().setFrames(lingpaiFrames, 50, false).setRepeat(true).setListener(new AnimationDrawablePlay.OnAnimationPlayListener() {
                    @Override
                    public void onAnimationStart() {
                        setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationStop() {
                        setVisibility(GONE);
                        lingpaiText.setVisibility(GONE);

                        heijinCloudImage.setVisibility(View.GONE);
                        xukongCloudImage.setVisibility(View.GONE);
                        boatImage.setVisibility(View.GONE);

                        scheduleNext(0);
                    }
                }).start();
                break;
        }

        // Red items end here, so none of the animators below are built for them.
        if (type == TYPE_RED) {
            return;
        }

        // Kept hidden until the animator set starts, when its start listener shows the view again.
        setVisibility(GONE);
        // Same starting widths as resetViews; these local params objects are captured by the width
        // update listener and mutated on every frame.
        LinearLayout.LayoutParams scrollViewParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        scrollViewParams.width = ZhiboUIUtils.dp2px(getContext(), 0);
        scrollView.setLayoutParams(scrollViewParams);
        scrollView.requestLayout();

        ViewGroup.LayoutParams scrollTextParams = scrollTextLayout.getLayoutParams();
        scrollTextParams.width = ZhiboUIUtils.dp2px(getContext(), 20);
        scrollTextLayout.setLayoutParams(scrollTextParams);
        scrollTextLayout.requestLayout();

        ViewGroup.LayoutParams textBackgroundParams = textBackground.getLayoutParams();
        textBackgroundParams.width = ZhiboUIUtils.dp2px(getContext(), 20);
        textBackground.setLayoutParams(textBackgroundParams);
        textBackground.requestLayout();

        // A fresh set per item; the previous set is not reused.
        animatorSet = new AnimatorSet();

        // Only heijin and xukong get a duration: 3000 ms and 3600 ms.
        widthAnimator = ValueAnimator.ofInt(0, maxWidth);
        if (type == TYPE_HEIJIN) {
            widthAnimator.setDuration(3000);
        } else if (type == TYPE_XUKONG) {
            widthAnimator.setDuration(3000 + 600);
        }
        widthAnimator.setTarget(scrollView);
        widthAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        // Start hook for the width growth: starts the heijin dragon loop and makes the text area
        // visible with its background stretched to the parent width until the first update sets a
        // real width.
        widthAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // For xukong the dragon starts later, from the update listener, not at the start
                // of the width growth.
                if (type == TYPE_HEIJIN) {
                    heijinAnimation = AnimationDrawablePlay.create();
                    heijinAnimation.bindImageView(xiaojinlongImage).clearFrames().setFrames(xiaojinlongFrames, 66, false).setRepeat(true).start();
                }

                setVisibility(VISIBLE);
                scrollTextLayout.setVisibility(VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = textBackground.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                textBackground.setLayoutParams(params);
                textBackground.setVisibility(VISIBLE);

            }
        });

        // Fades the whole view from opaque to transparent in one second; it is the last animator
        // in both sequences.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0f);
        alpha.setDuration(1000);

        // Declared up front because only the xukong branch creates the rotation, scale and slide
        // animators.
        ObjectAnimator rotation = null;
        ObjectAnimator scaleX = null;
        ObjectAnimator scaleY = null;
        ObjectAnimator translationY = null;
        ValueAnimator percentAnimator = null;

        // Xukong sequence: spin, scale and slide in together; then width growth for 3600 ms; then
        // a 2000 ms hold; then a 1000 ms fade.
        if (type == TYPE_XUKONG) {
            rotation = ObjectAnimator.ofFloat(constScrollLayout, "rotationY", 0f, 360f);
            rotation.setDuration(300);
            // A repeat count of 3 means 4 turns of 300 ms, so the spin lasts 1200 ms and the width
            // growth begins at 1200 ms; the whole set runs about 1200 + 3600 + 2000 + 1000 = 7800
            // ms.
            rotation.setRepeatCount(3);

            // Scale swells from 1.0 to 1.5 and back to 1.0 over 900 ms while the spin is running.
            scaleX = ObjectAnimator.ofFloat(constScrollLayout, "scaleX", 1.0f, 1.5f, 1f);
            scaleX.setDuration(900);
            scaleY = ObjectAnimator.ofFloat(constScrollLayout, "scaleY", 1.0f, 1.5f, 1f);
            scaleY.setDuration(900);
            // Slides the scroll container up from a full screen height below to its layout
            // position; the cast requires the view's context to be an Activity.
            translationY = ObjectAnimator.ofFloat(constScrollLayout, "translationY", ZhiboUIUtils.getScreenHeight((Activity) getContext()), 0);
            translationY.setDuration(900);

            // Has no listeners, so it only spaces the sequence: it holds the fully open scroll for
            // 2 seconds before the fade.
            percentAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            percentAnimator.setDuration(2000);

            // Anchors scale and slide to the spin's start, so all four begin together.
            animatorSet.play(rotation).with(scaleX).with(scaleY).with(translationY);
            // The width growth waits for the spin's full 1200 ms, not for the 900 ms scale and
            // slide.
            animatorSet.play(rotation).before(widthAnimator);
            animatorSet.play(widthAnimator).before(percentAnimator);
            animatorSet.play(alpha).after(percentAnimator);
        } else if (type == TYPE_HEIJIN) {
            // Heijin sequence: width growth 3000 ms, hold 2000 ms, fade 1000 ms, for 6000 ms in
            // total.
            percentAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            percentAnimator.setDuration(2000);
            animatorSet.play(widthAnimator).before(percentAnimator);
            animatorSet.play(alpha).after(percentAnimator);
        }

        // Runs each frame of the width growth and resizes three views together, so the text panel
        // widens in step with the scroll body.
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                int width = (Integer) animation.getAnimatedValue();
                // Starts the xukong dragon once per run, the first frame after 30% of the growth;
                // the flag stops a new player from being created on each later frame.
                if (fraction > 0.3 && !xukongAnimationStarted && type == TYPE_XUKONG) {
                    xiaojinlongXukongAnimation = AnimationDrawablePlay.create();
                    xiaojinlongXukongAnimation.bindImageView(xiaojinlongXukongImage).clearFrames().setFrames(xiaojinlongFrames, 66, false).setRepeat(true).start();
                    xukongAnimationStarted = true;
                }
                // scrollView takes the interpolated pixel value, from 0 up to maxWidth.
                scrollViewParams.width = width;
                // Text width runs from 20 dp to maxWidth + 30 dp: at fraction 0.5 with maxWidth at
                // 290 dp it is 20 + (290 + 30 − 20) × 0.5 = 170 dp, and at 1.0 it is 320 dp.
                scrollTextParams.width = ZhiboContext.dip2px(getContext(), 20f) + (int) ((maxWidth + ZhiboUIUtils.dp2px(getContext(), 30) - ZhiboContext.dip2px(getContext(), 20f)) * fraction);
                // The text background copies the text layout width so the artwork stays behind the
                // text at every step.
                textBackgroundParams.width = scrollTextParams.width;
                scrollView.setLayoutParams(scrollViewParams);
                scrollTextLayout.setLayoutParams(scrollTextParams);
                textBackground.setLayoutParams(textBackgroundParams);
                scrollView.requestLayout();
            }
        });

        // Set-level listener that owns the queue step for scroll items: end and cancel both reset
        // the views and ask for the next item.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Cleared at start so a new xukong run can start its dragon again.
                xukongAnimationStarted = false;
                setVisibility(VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reset happens before scheduling, so the next item, which follows at least one
                // second later, starts from collapsed, hidden and opaque views.
                resetViews();
                scheduleNext(1);
                xukongAnimationStarted = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                resetViews();
                scheduleNext(1);
                xukongAnimationStarted = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                xukongAnimationStarted = false;
            }
        });

        // Returns right away; the views change only on later frames, and the queue moves on only
        // from the end or cancel callback.
        animatorSet.start();

    }

    /**
     * 初始化等级，名字内容
     *
     * @param upgrade
     */
    private void setNameGrade(final Upgrade upgrade) {
        // In every channel other than feng25000 no text is set for any type; the token text and
        // both scroll end images are hidden and the method returns.
        if (ChannelUtil.getApkPkg(MyApplication.application).compareTo("feng25000") != 0) {
            lingpaiText.setVisibility(GONE);
            scrollImage1.setVisibility(GONE);
            scrollImage2.setVisibility(GONE);
            return;
        }
        // Called by MyHandler just before playUpgrade with the same item, so the texts are in
        // place before any animation shows them.
        int type = upgrade.getType();
        switch (type) {
            case TYPE_HEIJIN:
            case TYPE_XUKONG:
                if (nameText != null) {
                    // Size and line width come from dp2px, so they are set in pixel terms on the
                    // vertical text view.
                    nameText.setTextSize(ZhiboUIUtils.dp2px(getContext(), 14));
                    nameText.setLineWidth(ZhiboUIUtils.dp2px(getContext(), 18));
                    nameText.setText(upgrade.getName());
                }
                if (gradeText != null) {
                    gradeText.setText(upgrade.getGrade());
                }
                setType(type);
                break;
            // Red items write a single formatted line, with name and grade, into the token text,
            // and leave the vertical name and grade views unchanged.
            case TYPE_RED://加载系列文本
                String grade = String.format(getResources().getString(R.string.red_lingpai_upgrade), upgrade.getName(), upgrade.getGrade());
                lingpaiText.setText(grade);
                break;
        }
    }

    /**
     * 根据类型设置前景，背景，名字和等级的颜色
     *
     * @param type
     */
    private void setType(int type) {
        // Matches the grade and name colours and the text background image to the type; for any
        // type but heijin and xukong it changes nothing, so the previous item's look stays.
        if (gradeText != null) {
            if (type == TYPE_HEIJIN) {
                gradeText.setTextColor(getResources().getColor(R.color.heijin_grade));
            } else if (type == TYPE_XUKONG) {
                gradeText.setTextColor(getResources().getColor(R.color.xukong_grade));
            }
        }
        if (textBackground != null) {
            if (type == TYPE_HEIJIN) {
                textBackground.setImageResource(R.mipmap.heijin_text);
            } else if (type == TYPE_XUKONG) {
                textBackground.setImageResource(R.mipmap.xukong_text);
            }
        }

        if (nameText != null) {
            if (type == TYPE_HEIJIN) {
                nameText.setTextColor(getResources().getColor(R.color.heijin_grade));
            } else if (type == TYPE_XUKONG) {
                nameText.setTextColor(getResources().getColor(R.color.xukong_grade));
            }
        }
    }

    /**
     * Public entry point: builds an item and queues it, and starts playback through a kick message
     * if none is running. Items added after release are queued but never played, because the
     * handler is null.
     */
    public void addUpgrade(String name, String grade, long id, int type) {
        Upgrade upgrade = new Upgrade();
        upgrade.setGrade(grade);
        // For the two scroll types the name is followed by a localised string resource and a
        // colon, because the vertical name column is read as the start of a sentence.
        if (type == TYPE_XUKONG || type == TYPE_HEIJIN) {
            upgrade.setName(name + getContext().getString(R.string.chinise_say) + ":");
        } else {
            upgrade.setName(name);
        }

        upgrade.setId(id);
        upgrade.setType(type);
        // The item goes to the tail, so items play in the order they were added.
        upgradeQueue.addLast(upgrade);
        // The 50 ms kick lets several items added in quick succession queue up before message 0
        // checks the scrolling flag.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, 50);
        }
    }

    /**
     * Stops everything this view started; it should be called when the host is torn down, because
     * the frame players and animators otherwise keep running.
     */
    public void release() {
        if (heijinAnimation != null) {
            heijinAnimation.destroy();
        }
        if (xiaojinlongXukongAnimation != null) {
            xiaojinlongXukongAnimation.destroy();
        }

        if (heijinCloudAnimation != null) {
            heijinCloudAnimation.destroy();
        }
        if (xukongCloudAnimation != null) {
            xukongCloudAnimation.destroy();
        }
        if (boatAnimation != null) {
            boatAnimation.destroy();
        }
        // The handler is cleared before the animators are cancelled, so the cancel callback's
        // scheduleNext returns early and nothing new is posted.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Cancelling the width growth and removing its update listener stop the frame callback
        // that writes layout params.
        if (widthAnimator != null) {
            widthAnimator.cancel();
            widthAnimator.removeAllUpdateListeners();
        }

        // Cancel fires the set's cancel callback, which runs resetViews; the listeners are removed
        // only after that, so the reset still happens.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.end();
            animatorSet.removeAllListeners();
        }
    }

    /**
     * Per-run guard for starting the xukong dragon in the width update listener; it is reset at
     * the start, end, cancel and repeat of the animator set.
     */
    boolean xukongAnimationStarted = false;


    /**
     * Plain holder for one queued announcement; id is stored but read only by toString.
     */
    public static class Upgrade {
        private int type;
        private String name;
        private String grade;
        private long id;

        public String getGrade() {
            return grade;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Debug text with every field, including id.
         */
        @Override
        public String toString() {
            return "Upgrade{" +
                    "type=" + type +
                    ", name='" + name + '\'' +
                    ", grade='" + grade + '\'' +
                    ", id=" + id +
                    '}';
        }
    }

    /**
     * Static so that pending messages hold the view only weakly; a queued delayed message does not
     * keep a detached view alive.
     */
    public static class MyHandler extends Handler {

        /**
         * Read fresh on each message; when it returns null the message is ignored.
         */
        WeakReference<ScrollLayoutUpgradeView> viewRef;

        public MyHandler(ScrollLayoutUpgradeView view) {
            viewRef = new WeakReference<ScrollLayoutUpgradeView>(view);
        }

        /**
         * Message 0 is the kick sent by addUpgrade; message 1 dequeues and plays, and is sent by
         * the kick or, after a one-second delay, by scheduleNext.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Kick: ignored when the queue is empty or an item is already playing; otherwise
                // it posts message 1 with no delay.
                case 0:
                    if (viewRef != null) {
                        ScrollLayoutUpgradeView view = viewRef.get();
                        if (view == null || view.upgradeQueue == null || view.upgradeQueue.size() <= 0) {
                            return;
                        }

                        // While an item plays, the kick is dropped; the queued item is reached
                        // later through scheduleNext.
                        if (view.scrolling) {
                            return;
                        } else {
                            sendEmptyMessageDelayed(1, 0);
                        }
                    }
                    break;
                // Dequeue: on an empty queue it clears scrolling so the next kick can start
                // playback again.
                case 1:
                    if (viewRef != null) {
                        ScrollLayoutUpgradeView view = viewRef.get();
                        if (view == null || view.upgradeQueue == null || view.upgradeQueue.size() <= 0) {
                            // the view may already have been collected
                            if (view != null) {
                                view.scrolling = false;
                            }
                            return;
                        }
                        // Removes the head before playing it, so an item that fails to play is not
                        // retried.
                        Upgrade remove = view.upgradeQueue.removeFirst();
                        view.setNameGrade(remove);
                        view.playUpgrade(remove);
                    }
                    break;
            }
        }
    }
}
