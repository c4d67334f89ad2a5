/*
 * Shows queued live-room banner broadcasts as views that slide across a RelativeLayout, up to four
 * at a time on stacked lanes. addBroadcast puts each broadcast on waitQueue. A Handler then moves
 * the highest-priority entry through enqueueBroadcast, which may first wait for an avatar load,
 * onto readyQueue. tryShowBroadcast takes the highest-priority ready entry once a ShowInfo slot
 * and a lane are free, and showBroadcast inflates, binds and measures a type-specific layout and
 * slides it in from the right edge to a centred position. The listeners then start type effects,
 * wait for any text scroll and slide the view off to the left; onShowFinished releases it, empties
 * the slot and posts another show request. The queues, slots and handler are shared by all these
 * steps; releaseHandler stops further scheduling, and stopAll and resumeAll pause and restart
 * intake.
 */
package cn.valratia.zhiboui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextPaint;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.sgame.SGameLogicWrap;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboactivity.ZhiboWebActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brirovio.sina.libcommon.crs.CrsSuperDanmuBroadcast;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.LogUtil;
import com.brirovio.sina.libcommon.utils.UtilUserLevel;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.gift.GiftMananger;
import com.brirovio.sina.libcommon.widget.AnimationDrawablePlay;
import com.brirovio.sina.libcommon.widget.RoundImageView;
import com.brirovio.sina.libcommon.widget.TextViewEx;
import com.brirovio.sina.libcommon.widget.TextViewEx2;
import com.brirovio.sina.libcommon.zhiboentity.ILoadAnchorListener;
import com.brirovio.sina.libcommon.zhiboentity.OpAnchorInfo;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ViewDanmuContent {
    /**
     * Sixty frame drawables that bindBigDanmu cycles on the transfer-gate background image,
     * iv_chuansong_bg, with a looping AnimationDrawablePlay. Frames play in array order, so
     * inserting one shifts every later frame.
     */
    int[] bgIcons = {R.drawable.icon_jdy_bg_0, R.drawable.icon_jdy_bg_1,
            R.drawable.icon_jdy_bg_2, R.drawable.icon_jdy_bg_3, R.drawable.icon_jdy_bg_4, R.drawable.icon_jdy_bg_5,
            R.drawable.icon_jdy_bg_6, R.drawable.icon_jdy_bg_7, R.drawable.icon_jdy_bg_8, R.drawable.icon_jdy_bg_9,
            R.drawable.icon_jdy_bg_10, R.drawable.icon_jdy_bg_11, R.drawable.icon_jdy_bg_12, R.drawable.icon_jdy_bg_13,
            R.drawable.icon_jdy_bg_14, R.drawable.icon_jdy_bg_15, R.drawable.icon_jdy_bg_16, R.drawable.icon_jdy_bg_17,
            R.drawable.icon_jdy_bg_18, R.drawable.icon_jdy_bg_19, R.drawable.icon_jdy_bg_20, R.drawable.icon_jdy_bg_21,
            R.drawable.icon_jdy_bg_22, R.drawable.icon_jdy_bg_23, R.drawable.icon_jdy_bg_24, R.drawable.icon_jdy_bg_25,
            R.drawable.icon_jdy_bg_26, R.drawable.icon_jdy_bg_27, R.drawable.icon_jdy_bg_28, R.drawable.icon_jdy_bg_29,
            R.drawable.icon_jdy_bg_30, R.drawable.icon_jdy_bg_31, R.drawable.icon_jdy_bg_32, R.drawable.icon_jdy_bg_33,
            R.drawable.icon_jdy_bg_34, R.drawable.icon_jdy_bg_35, R.drawable.icon_jdy_bg_36, R.drawable.icon_jdy_bg_37,
            R.drawable.icon_jdy_bg_38, R.drawable.icon_jdy_bg_39, R.drawable.icon_jdy_bg_40, R.drawable.icon_jdy_bg_41,
            R.drawable.icon_jdy_bg_42, R.drawable.icon_jdy_bg_43, R.drawable.icon_jdy_bg_44, R.drawable.icon_jdy_bg_45,
            R.drawable.icon_jdy_bg_46, R.drawable.icon_jdy_bg_47, R.drawable.icon_jdy_bg_48, R.drawable.icon_jdy_bg_49,
            R.drawable.icon_jdy_bg_50, R.drawable.icon_jdy_bg_51, R.drawable.icon_jdy_bg_52, R.drawable.icon_jdy_bg_53,
            R.drawable.icon_jdy_bg_54, R.drawable.icon_jdy_bg_55, R.drawable.icon_jdy_bg_56, R.drawable.icon_jdy_bg_57,
            R.drawable.icon_jdy_bg_58, R.drawable.icon_jdy_bg_59};

    /**
     * Sixty frames cycled on iv_wukong for transfer-gate broadcasts that are not SG; SG broadcasts
     * use wkBgIcons on the same view instead.
     */
    int[] wkIcons = {R.drawable.icon_jdy_wk_0, R.drawable.icon_jdy_wk_1,
            R.drawable.icon_jdy_wk_2, R.drawable.icon_jdy_wk_3, R.drawable.icon_jdy_wk_4, R.drawable.icon_jdy_wk_5,
            R.drawable.icon_jdy_wk_6, R.drawable.icon_jdy_wk_7, R.drawable.icon_jdy_wk_8, R.drawable.icon_jdy_wk_9,
            R.drawable.icon_jdy_wk_10, R.drawable.icon_jdy_wk_11, R.drawable.icon_jdy_wk_12, R.drawable.icon_jdy_wk_13,
            R.drawable.icon_jdy_wk_14, R.drawable.icon_jdy_wk_15, R.drawable.icon_jdy_wk_16, R.drawable.icon_jdy_wk_17,
            R.drawable.icon_jdy_wk_18, R.drawable.icon_jdy_wk_19, R.drawable.icon_jdy_wk_20, R.drawable.icon_jdy_wk_21,
            R.drawable.icon_jdy_wk_22, R.drawable.icon_jdy_wk_23, R.drawable.icon_jdy_wk_24, R.drawable.icon_jdy_wk_25,
            R.drawable.icon_jdy_wk_26, R.drawable.icon_jdy_wk_27, R.drawable.icon_jdy_wk_28, R.drawable.icon_jdy_wk_29,
            R.drawable.icon_jdy_wk_30, R.drawable.icon_jdy_wk_31, R.drawable.icon_jdy_wk_32, R.drawable.icon_jdy_wk_33,
            R.drawable.icon_jdy_wk_34, R.drawable.icon_jdy_wk_35, R.drawable.icon_jdy_wk_36, R.drawable.icon_jdy_wk_37,
            R.drawable.icon_jdy_wk_38, R.drawable.icon_jdy_wk_39, R.drawable.icon_jdy_wk_40, R.drawable.icon_jdy_wk_41,
            R.drawable.icon_jdy_wk_42, R.drawable.icon_jdy_wk_43, R.drawable.icon_jdy_wk_44, R.drawable.icon_jdy_wk_45,
            R.drawable.icon_jdy_wk_46, R.drawable.icon_jdy_wk_47, R.drawable.icon_jdy_wk_48, R.drawable.icon_jdy_wk_49,
            R.drawable.icon_jdy_wk_50, R.drawable.icon_jdy_wk_51, R.drawable.icon_jdy_wk_52, R.drawable.icon_jdy_wk_53,
            R.drawable.icon_jdy_wk_54, R.drawable.icon_jdy_wk_55, R.drawable.icon_jdy_wk_56, R.drawable.icon_jdy_wk_57,
            R.drawable.icon_jdy_wk_58, R.drawable.icon_jdy_wk_59};

    /**
     * Frames for iv_wukong when the transfer-gate broadcast is SG. This set is numbered from 1 to
     * 61, so it has 61 frames rather than the 60 of its siblings.
     */
    int[] wkBgIcons = {R.drawable.icon_jdy_wk_bg_1, R.drawable.icon_jdy_wk_bg_2,
            R.drawable.icon_jdy_wk_bg_3, R.drawable.icon_jdy_wk_bg_4, R.drawable.icon_jdy_wk_bg_5,
            R.drawable.icon_jdy_wk_bg_6, R.drawable.icon_jdy_wk_bg_7, R.drawable.icon_jdy_wk_bg_8,
            R.drawable.icon_jdy_wk_bg_9, R.drawable.icon_jdy_wk_bg_10, R.drawable.icon_jdy_wk_bg_11,
            R.drawable.icon_jdy_wk_bg_12, R.drawable.icon_jdy_wk_bg_13, R.drawable.icon_jdy_wk_bg_14,
            R.drawable.icon_jdy_wk_bg_15, R.drawable.icon_jdy_wk_bg_16, R.drawable.icon_jdy_wk_bg_17,
            R.drawable.icon_jdy_wk_bg_18, R.drawable.icon_jdy_wk_bg_19, R.drawable.icon_jdy_wk_bg_20,
            R.drawable.icon_jdy_wk_bg_21, R.drawable.icon_jdy_wk_bg_22, R.drawable.icon_jdy_wk_bg_23,
            R.drawable.icon_jdy_wk_bg_24, R.drawable.icon_jdy_wk_bg_25, R.drawable.icon_jdy_wk_bg_26,
            R.drawable.icon_jdy_wk_bg_27, R.drawable.icon_jdy_wk_bg_28, R.drawable.icon_jdy_wk_bg_29,
            R.drawable.icon_jdy_wk_bg_30, R.drawable.icon_jdy_wk_bg_31, R.drawable.icon_jdy_wk_bg_32,
            R.drawable.icon_jdy_wk_bg_33, R.drawable.icon_jdy_wk_bg_34, R.drawable.icon_jdy_wk_bg_35,
            R.drawable.icon_jdy_wk_bg_36, R.drawable.icon_jdy_wk_bg_37, R.drawable.icon_jdy_wk_bg_38,
            R.drawable.icon_jdy_wk_bg_39, R.drawable.icon_jdy_wk_bg_40, R.drawable.icon_jdy_wk_bg_41,
            R.drawable.icon_jdy_wk_bg_42, R.drawable.icon_jdy_wk_bg_43, R.drawable.icon_jdy_wk_bg_44,
            R.drawable.icon_jdy_wk_bg_45, R.drawable.icon_jdy_wk_bg_46, R.drawable.icon_jdy_wk_bg_47,
            R.drawable.icon_jdy_wk_bg_48, R.drawable.icon_jdy_wk_bg_49, R.drawable.icon_jdy_wk_bg_50,
            R.drawable.icon_jdy_wk_bg_51, R.drawable.icon_jdy_wk_bg_52, R.drawable.icon_jdy_wk_bg_53,
            R.drawable.icon_jdy_wk_bg_54, R.drawable.icon_jdy_wk_bg_55, R.drawable.icon_jdy_wk_bg_56,
            R.drawable.icon_jdy_wk_bg_57, R.drawable.icon_jdy_wk_bg_58, R.drawable.icon_jdy_wk_bg_59,
            R.drawable.icon_jdy_wk_bg_60, R.drawable.icon_jdy_wk_bg_61};

    /**
     * Sixty frames looped on iv_danmu_award by bindGiftDanmu for award broadcasts that are not
     * middle500, together with huoFrames on the fire image.
     */
    int[] tiaoFrames = {R.drawable.tiao_500_0, R.drawable.tiao_500_1, R.drawable.tiao_500_2,
            R.drawable.tiao_500_3, R.drawable.tiao_500_4, R.drawable.tiao_500_5, R.drawable.tiao_500_6,
            R.drawable.tiao_500_7, R.drawable.tiao_500_8, R.drawable.tiao_500_9, R.drawable.tiao_500_10,
            R.drawable.tiao_500_11, R.drawable.tiao_500_12, R.drawable.tiao_500_13, R.drawable.tiao_500_14,
            R.drawable.tiao_500_15, R.drawable.tiao_500_16, R.drawable.tiao_500_17, R.drawable.tiao_500_18,
            R.drawable.tiao_500_19, R.drawable.tiao_500_20, R.drawable.tiao_500_21, R.drawable.tiao_500_22,
            R.drawable.tiao_500_23, R.drawable.tiao_500_24, R.drawable.tiao_500_25, R.drawable.tiao_500_26,
            R.drawable.tiao_500_27, R.drawable.tiao_500_28, R.drawable.tiao_500_29, R.drawable.tiao_500_30,
            R.drawable.tiao_500_31, R.drawable.tiao_500_32, R.drawable.tiao_500_33, R.drawable.tiao_500_34,
            R.drawable.tiao_500_35, R.drawable.tiao_500_36, R.drawable.tiao_500_37, R.drawable.tiao_500_38,
            R.drawable.tiao_500_39, R.drawable.tiao_500_40, R.drawable.tiao_500_41, R.drawable.tiao_500_42,
            R.drawable.tiao_500_43, R.drawable.tiao_500_44, R.drawable.tiao_500_45, R.drawable.tiao_500_46,
            R.drawable.tiao_500_47, R.drawable.tiao_500_48, R.drawable.tiao_500_49, R.drawable.tiao_500_50,
            R.drawable.tiao_500_51, R.drawable.tiao_500_52, R.drawable.tiao_500_53, R.drawable.tiao_500_54,
            R.drawable.tiao_500_55, R.drawable.tiao_500_56, R.drawable.tiao_500_57, R.drawable.tiao_500_58,
            R.drawable.tiao_500_59};

    /**
     * Sixty frames looped on iv_500x_fire alongside tiaoFrames; both players go into the same
     * two-element array stored on the layout tag.
     */
    int[] huoFrames = {R.drawable.huo_500_0, R.drawable.huo_500_1, R.drawable.huo_500_2,
            R.drawable.huo_500_3, R.drawable.huo_500_4, R.drawable.huo_500_5, R.drawable.huo_500_6,
            R.drawable.huo_500_7, R.drawable.huo_500_8, R.drawable.huo_500_9, R.drawable.huo_500_10,
            R.drawable.huo_500_11, R.drawable.huo_500_12, R.drawable.huo_500_13, R.drawable.huo_500_14,
            R.drawable.huo_500_15, R.drawable.huo_500_16, R.drawable.huo_500_17, R.drawable.huo_500_18,
            R.drawable.huo_500_19, R.drawable.huo_500_20, R.drawable.huo_500_21, R.drawable.huo_500_22,
            R.drawable.huo_500_23, R.drawable.huo_500_24, R.drawable.huo_500_25, R.drawable.huo_500_26,
            R.drawable.huo_500_27, R.drawable.huo_500_28, R.drawable.huo_500_29, R.drawable.huo_500_30,
            R.drawable.huo_500_31, R.drawable.huo_500_32, R.drawable.huo_500_33, R.drawable.huo_500_34,
            R.drawable.huo_500_35, R.drawable.huo_500_36, R.drawable.huo_500_37, R.drawable.huo_500_38,
            R.drawable.huo_500_39, R.drawable.huo_500_40, R.drawable.huo_500_41, R.drawable.huo_500_42,
            R.drawable.huo_500_43, R.drawable.huo_500_44, R.drawable.huo_500_45, R.drawable.huo_500_46,
            R.drawable.huo_500_47, R.drawable.huo_500_48, R.drawable.huo_500_49, R.drawable.huo_500_50,
            R.drawable.huo_500_51, R.drawable.huo_500_52, R.drawable.huo_500_53, R.drawable.huo_500_54,
            R.drawable.huo_500_55, R.drawable.huo_500_56, R.drawable.huo_500_57, R.drawable.huo_500_58,
            R.drawable.huo_500_59};
    /**
     * Fifty frames, numbered from 1, looped on iv_danmu_award_normal for middle500 award
     * broadcasts.
     */
    int[] normalCoinFrames = {
            R.drawable.cion_normal500s1, R.drawable.cion_normal500s2, R.drawable.cion_normal500s3,
            R.drawable.cion_normal500s4, R.drawable.cion_normal500s5, R.drawable.cion_normal500s6,
            R.drawable.cion_normal500s7, R.drawable.cion_normal500s8, R.drawable.cion_normal500s9,
            R.drawable.cion_normal500s10, R.drawable.cion_normal500s11, R.drawable.cion_normal500s12,
            R.drawable.cion_normal500s13, R.drawable.cion_normal500s14, R.drawable.cion_normal500s15,
            R.drawable.cion_normal500s16, R.drawable.cion_normal500s17, R.drawable.cion_normal500s18,
            R.drawable.cion_normal500s19, R.drawable.cion_normal500s20, R.drawable.cion_normal500s21,
            R.drawable.cion_normal500s22, R.drawable.cion_normal500s23, R.drawable.cion_normal500s24,
            R.drawable.cion_normal500s25, R.drawable.cion_normal500s26, R.drawable.cion_normal500s27,
            R.drawable.cion_normal500s28, R.drawable.cion_normal500s29, R.drawable.cion_normal500s30,
            R.drawable.cion_normal500s31, R.drawable.cion_normal500s32, R.drawable.cion_normal500s33,
            R.drawable.cion_normal500s34, R.drawable.cion_normal500s35, R.drawable.cion_normal500s36,
            R.drawable.cion_normal500s37, R.drawable.cion_normal500s38, R.drawable.cion_normal500s39,
            R.drawable.cion_normal500s40, R.drawable.cion_normal500s41, R.drawable.cion_normal500s42,
            R.drawable.cion_normal500s43, R.drawable.cion_normal500s44, R.drawable.cion_normal500s45,
            R.drawable.cion_normal500s46, R.drawable.cion_normal500s47, R.drawable.cion_normal500s48,
            R.drawable.cion_normal500s49, R.drawable.cion_normal500s50};

    /**
     * Seventy-five frames looped on iv_danmu_all_room by bindUserInfo when it binds an all-room
     * message, which is the non-clickable case.
     */
    int[] allRoomFrames = {R.drawable.icon_allroom_0, R.drawable.icon_allroom_1,
            R.drawable.icon_allroom_2, R.drawable.icon_allroom_3, R.drawable.icon_allroom_4, R.drawable.icon_allroom_5,
            R.drawable.icon_allroom_6, R.drawable.icon_allroom_7, R.drawable.icon_allroom_8, R.drawable.icon_allroom_9,
            R.drawable.icon_allroom_10, R.drawable.icon_allroom_11, R.drawable.icon_allroom_12, R.drawable.icon_allroom_13,
            R.drawable.icon_allroom_14, R.drawable.icon_allroom_15, R.drawable.icon_allroom_16, R.drawable.icon_allroom_17,
            R.drawable.icon_allroom_18, R.drawable.icon_allroom_19,
            R.drawable.icon_allroom_20, R.drawable.icon_allroom_21, R.drawable.icon_allroom_22, R.drawable.icon_allroom_23,
            R.drawable.icon_allroom_24, R.drawable.icon_allroom_25, R.drawable.icon_allroom_26, R.drawable.icon_allroom_27,
            R.drawable.icon_allroom_28, R.drawable.icon_allroom_29,
            R.drawable.icon_allroom_30, R.drawable.icon_allroom_31, R.drawable.icon_allroom_32, R.drawable.icon_allroom_33,
            R.drawable.icon_allroom_34, R.drawable.icon_allroom_35, R.drawable.icon_allroom_36, R.drawable.icon_allroom_37,
            R.drawable.icon_allroom_38, R.drawable.icon_allroom_39,
            R.drawable.icon_allroom_40, R.drawable.icon_allroom_41, R.drawable.icon_allroom_42, R.drawable.icon_allroom_43,
            R.drawable.icon_allroom_44, R.drawable.icon_allroom_45, R.drawable.icon_allroom_46, R.drawable.icon_allroom_47,
            R.drawable.icon_allroom_48, R.drawable.icon_allroom_49,
            R.drawable.icon_allroom_50, R.drawable.icon_allroom_51, R.drawable.icon_allroom_52, R.drawable.icon_allroom_53,
            R.drawable.icon_allroom_54, R.drawable.icon_allroom_55, R.drawable.icon_allroom_56, R.drawable.icon_allroom_57,
            R.drawable.icon_allroom_58, R.drawable.icon_allroom_59,
            R.drawable.icon_allroom_60, R.drawable.icon_allroom_61, R.drawable.icon_allroom_62, R.drawable.icon_allroom_63,
            R.drawable.icon_allroom_64, R.drawable.icon_allroom_65, R.drawable.icon_allroom_66, R.drawable.icon_allroom_67,
            R.drawable.icon_allroom_68, R.drawable.icon_allroom_69,
            R.drawable.icon_allroom_70, R.drawable.icon_allroom_71, R.drawable.icon_allroom_72, R.drawable.icon_allroom_73,
            R.drawable.icon_allroom_74};

    /**
     * Handler message that pulls one broadcast off waitQueue and hands it to enqueueBroadcast.
     */
    private final static int MESSAGE_ADD = 1;
    /**
     * Handler message that tries to put the top-priority entry of readyQueue on screen, or asks
     * for more input when readyQueue is empty.
     */
    private final static int MESSAGE_SHOW = 2;
    /**
     * Cast to Activity in getScreenWidth and to LookRoomActivity for game and room taps, so the
     * shown paths need an Activity here.
     */
    private final Context context;
    /**
     * Receives every small500 broadcast directly from addBroadcast, even while paused, so those
     * broadcasts never use the queues or slots here.
     */
    private SmallOddsDanmu smallOddsDanmu;


    /**
     * One display slot: the inflated view of the broadcast now on screen, the lane it occupies and
     * whether the slot is taken. showInfos holds LINE_MAX of them, so at most four broadcasts play
     * at once.
     */
    public static class ShowInfo {
        /**
         * Only state_playing is assigned in this class; findFreeLine treats a busy slot as holding
         * its lane only while it is in that state.
         */
        public static final int state_none = 0;
        public static final int state_playing = 1;
        public static final int state_playwaiting = 2;
        public static final int state_playend = 3;

        /**
         * Lane numbers. LINE_MAX is both the slot count and the lane count when no game runs;
         * LINE_SG_MAX caps the lanes at two while SGameLogicWrap reports a running game. LINE_1 is
         * lane 0, the top one.
         */
        public static final int LINE_1 = 0;
        public static final int LINE_2 = 1;
        public static final int LINE_MAX = 4;
        public static final int LINE_SG_MAX = 2;

        int playState = state_none;

        /**
         * Lane index set by showBroadcast; calcLineOffset turns it into the top margin, 65 dp per
         * lane.
         */
        int line;
        /**
         * Freshly inflated by acquireSlot for each show, and set back to null by resetShowInfo
         * after the view leaves its parent.
         */
        FrameLayout layout = null;

        /**
         * Distype of the broadcast the slot was last acquired for.
         */
        int distype;

        /**
         * Area set by showBroadcast: x runs from 0 to the width it settled on, and y runs from the
         * lane's top offset down by the measured height.
         */
        Rect displayRect;

        public int getPlayState() {
            return playState;
        }

        public FrameLayout getLayout() {
            return layout;
        }

        public int getLine() {
            return line;
        }

        public boolean isBusy() {
            return busy;
        }

        /**
         * A slot is free for acquireSlot only while busy is false. It is set true in
         * tryShowBroadcast and false again in resetShowInfo, or in showBroadcast when the slot has no
         * layout.
         */
        boolean busy = false;

        public void setPlayState(int playState) {
            this.playState = playState;
        }

        public void setBusy(boolean busy) {
            this.busy = busy;
        }

        public void setDisplayRect(Rect displayRect) {
            this.displayRect = displayRect;
        }

        public void setLayout(FrameLayout layout) {
            this.layout = layout;
        }

        public void setDistype(int distype) {
            this.distype = distype;
        }

        public void setLine(int line) {
            this.line = line;
        }
    }

    /**
     * Slots are indexed by slotIndex throughout. The constructor fills every entry, so lookups
     * never meet null.
     */
    private final ShowInfo[] showInfos = new ShowInfo[ShowInfo.LINE_MAX];
    /**
     * Held softly. showBroadcast and resetShowInfo dereference it, and showBroadcast attaches a
     * view only while the referent still exists.
     */
    SoftReference<RelativeLayout> parentLayout;
    /**
     * Broadcasts in arrival order. Each MESSAGE_ADD removes one entry, the top one by
     * findTopPriorityIndex, which is not necessarily the oldest.
     */
    private final List<CrsSuperDanmuBroadcast> waitQueue;
    /**
     * Broadcasts ready to display, either at once or after their avatar load ended. An entry
     * leaves only when tryShowBroadcast succeeds or when stopAll clears the list.
     */
    private final List<CrsSuperDanmuBroadcast> readyQueue;
    private final String roomId;

    /**
     * parentLayout must be non-null here because it is dereferenced at once. Bringing it to the
     * front makes the banners draw over its siblings in their shared parent.
     */
    public ViewDanmuContent(Context context, RelativeLayout parentLayout, String roomId, SmallOddsDanmu smallOddsDanmu) {
        this.parentLayout = new SoftReference<RelativeLayout>(parentLayout);
        this.parentLayout.get().bringToFront();
        waitQueue = new ArrayList<>();
        readyQueue = new ArrayList<>();
        this.context = context;
        for (int i = 0; i < ShowInfo.LINE_MAX; i++) {
            showInfos[i] = new ShowInfo();
        }
        this.roomId = roomId;
        this.smallOddsDanmu = smallOddsDanmu;
    }

    /**
     * True only for a XITONG_UBB broadcast whose system note has type 3, 4, 6 or 100, the same set
     * that acquireSlot gives the zhibo_xitong_ubb_danmu layout. Type 2, other types and a missing
     * note give false. onAnimationEnd uses this to decide whether the text scrolls before the
     * slide-out.
     */
    private static boolean isSystemNoteType(CrsSuperDanmuBroadcast broadcast) {
        boolean result = false;
        if (broadcast.getDistype() == CrsSuperDanmuBroadcast.TYPE_XITONG_UBB) {
            if (broadcast.getCrsSystemNote() != null) {
                int type = broadcast.getCrsSystemNote().getType();
                switch (type) {
                    case 2:
                        break;
                    default:
                        result = type == 3 || type == 4 || type == 6 || type == 100;
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Built with a callback and no explicit Looper, so it runs on the looper of the thread that
     * creates this object; all queue and slot changes made from handleMessage happen on that
     * thread.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Each message moves one entry. Each addBroadcast sends one MESSAGE_ADD, so
                // additions drain one for one. An empty waitQueue is checked after the index
                // lookup, which yields 0 for an empty list.
                case MESSAGE_ADD: {
                    int index = findTopPriorityIndex(waitQueue);
                    if (waitQueue.size() == 0) {
                        return false;
                    }
                    final CrsSuperDanmuBroadcast broadcast = waitQueue.get(index);
                    waitQueue.remove(index);
                    // May return before the entry reaches readyQueue when an avatar load is
                    // started; the image callback then adds it and posts MESSAGE_SHOW.
                    enqueueBroadcast(broadcast);
                }
                break;
                // If no slot or lane is free, the entry stays in readyQueue and is retried by the
                // next MESSAGE_SHOW, which onShowFinished posts when a slot frees up. Only an
                // empty readyQueue pulls more from waitQueue, so a backlog moves one entry per
                // finished show.
                case MESSAGE_SHOW:
                    if (readyQueue.size() > 0) {
                        int index = findTopPriorityIndex(readyQueue);
                        final CrsSuperDanmuBroadcast broadcast = readyQueue.get(index);
                        if (tryShowBroadcast(broadcast)) {
                            readyQueue.remove(index);
                        }

                    } else {
                        if (waitQueue.size() > 0) {
                            messageHandler.sendEmptyMessage(MESSAGE_ADD);
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Called by SelfAnimatorLisnter2 when the slide-out ends. Any exception from the release or
     * reset is only printed, and scheduleNext still runs afterwards, so the queue keeps moving
     * even when one slot failed to reset.
     */
    private void onShowFinished(final FrameLayout layout, final CrsSuperDanmuBroadcast broadcast, final int slotIndex) {
        try {
            releaseDanmu(layout, broadcast);
            ShowInfo info = showInfos[slotIndex];
            resetShowInfo(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        scheduleNext();
    }

    /**
     * Starts hidden, so a null identity or an identity without a badge leaves no icon; only a
     * badge drawable from GuizuUtil makes the icon visible.
     */
    private void bindIdentityIcon(final ImageView iconView, final CrsSuperDanmuBroadcast broadcast) {
        iconView.setVisibility(View.GONE);
        if (broadcast.getIdentity() == null) return;
        Drawable drawable = GuizuUtil.getInstance(context).getGuizuBadge(broadcast.getIdentity());
        if (drawable != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(drawable);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Works like bindIdentityIcon but reads the identity from a loaded UserInfo. If info or its
     * data is null, the exception is caught and the icon stays hidden.
     */
    private void bindUserIdentityIcon(final ImageView iconView, final UserInfo info) {
        try {
            iconView.setVisibility(View.GONE);
            if (info.data.identity == null) return;
            Drawable drawable = GuizuUtil.getInstance(this.context).getGuizuBadge(info.data.identity);
            if (drawable != null) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(drawable);
            } else {
                iconView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the layout's width to the given pixel width plus the padding, given in dp, on both
     * sides, and returns that width. It returns 0 when the layout has no params. Example: if dp2px
     * maps 35 dp to 70 px, a 200 px text gives 200 + 70 * 2 = 340 px.
     */
    private int setLayoutWidth(final RelativeLayout layout, final int width, final int padding) {
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        int endWidth = 0;
        if (params != null) {
            endWidth = width + ZhiboUIUtils.dp2px(context, padding) * 2;
            params.width = endWidth;
        }
        layout.setLayoutParams(params);
        return endWidth;
    }

    /**
     * Cancels and clears any view Animation on rela_noty_dong when a type 2 system note finishes.
     */
    private void releaseSystemPiao(final FrameLayout rootLayout, final CrsSuperDanmuBroadcast broadcast) {
        final RelativeLayout rela_parent = (RelativeLayout) rootLayout.findViewById(R.id.rela_noty_dong);
        if (rela_parent.getAnimation() != null) {
            rela_parent.getAnimation().cancel();
        }
        rela_parent.clearAnimation();
    }

    /**
     * Binds a type 2 system note. The note content is URL-decoded as UTF-8 and rendered as HTML;
     * if decoding fails, the text view keeps its inflated text. The content box and its parent are
     * then both sized to the text width plus 35 dp on each side.
     */
    private int bindSystemPiao(final FrameLayout rootLayout, final CrsSuperDanmuBroadcast broadcast) {
        TextView tvContent = (TextView) rootLayout.findViewById(R.id.tv_content_zj_ubb);
        RelativeLayout contentLayout = (RelativeLayout) rootLayout.findViewById(R.id.rela_500_content_ubb);
        RelativeLayout parentLayout = (RelativeLayout) rootLayout.findViewById(R.id.zj_500_parent_ubb);
        try {
            String str = broadcast.getCrsSystemNote().getContent();
            String urlDe = URLDecoder.decode(str, "utf-8");
            tvContent.setText(Html.fromHtml(urlDe));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Measures the plain string with the view's paint, so HTML tags removed by fromHtml do not
        // count toward the width.
        int realWidth = (int) measureTextWidth(tvContent);
        int endWidth = setLayoutWidth(contentLayout, realWidth, 35);
        setLayoutWidth(parentLayout, realWidth, 35);
        return endWidth;
    }

    /**
     * Binds a type 3, 4, 6 or 100 system note the same way as bindSystemPiao, but into a
     * TextViewEx with mode 3. getTextDuration and onAnimationEnd pass the same mode when they ask
     * for the scroll duration. If decoding fails, an empty text is set.
     */
    private int bindSystemNote(final FrameLayout rootLayout, final CrsSuperDanmuBroadcast broadcast) {
        TextViewEx content = (TextViewEx) rootLayout.findViewById(R.id.tv_contect);

        String inputString = "";
        CharSequence spanned = "";
        try {
            String str = broadcast.getCrsSystemNote().getContent();
            inputString = URLDecoder.decode(str, "utf-8");
            spanned = Html.fromHtml(inputString, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        content.setText(spanned, 3);
        // A return of 0 makes showBroadcast take this view's width from its own measure pass.
        return 0;
    }


    /**
     * Binds a win-package award into a TextViewEx2: any running scroll is stopped and the text is
     * set without looping, and onAnimationEnd starts the scroll later. The bid picks one of three
     * background images, any other bid keeps the layout's own, and the root background is cleared.
     */
    private int bindWinPackage(final FrameLayout rootLayout, final CrsSuperDanmuBroadcast broadcast) {
        TextViewEx2 tvContent = (TextViewEx2) rootLayout.findViewById(R.id.tv_contect);
        tvContent.stopScroll();
        tvContent.setloopAndText(false, broadcast.getTextSpan(0, ""));

        if (broadcast.getBid() == 1000190) {
            rootLayout.findViewById(R.id.iv_award_bg).setBackgroundResource(R.drawable.win_barrage_bg_car);
        } else if (broadcast.getBid() == 1000189) {
            rootLayout.findViewById(R.id.iv_award_bg).setBackgroundResource(R.drawable.win_barrage_bg_love);
        } else if (broadcast.getBid() == 1000187) {
            rootLayout.findViewById(R.id.iv_award_bg).setBackgroundResource(R.drawable.win_barrage_bg_kiss);
        }
        rootLayout.setBackground(null);
        return 0;
    }

    /**
     * Puts a bound broadcast on screen in slot slotIndex and lane lineIndex. The layout is
     * attached, filled by bindDanmuContent, measured at a size that depends on the distype, given
     * a top margin for its lane and then slid in from the right edge. The slide-in listener takes
     * over from there, and the slot stays busy until onShowFinished.
     */
    private void showBroadcast(final CrsSuperDanmuBroadcast broadcast, final int slotIndex, final int lineIndex) {
        final ShowInfo showInfo = showInfos[slotIndex];
        FrameLayout store = showInfo.getLayout();
        // acquireSlot inflates nothing for distype 0 notes of other types, or with no note. Such a
        // slot has no layout and nothing is shown, so the slot is freed again.
        if (store == null) {
            showInfo.setBusy(false);
            scheduleNext();
            return;
        }
        // Attached only if it has no parent yet. If the parent layout is gone, the view stays
        // detached but is still measured and animated.
        if (store.getParent() == null) {
            if (parentLayout != null && parentLayout.get() != null) {
                parentLayout.get().addView(store);
            }

        }
        // A width of 0 from binding means the branches below take the width from their measure
        // pass.
        int realWidth = bindDanmuContent(broadcast, store);
        final FrameLayout rootLayout = store;
        // Slide-in length in milliseconds: 1500 for room danmu and 2000 otherwise, unless a
        // distype branch below sets animDuration to 1000. The same value is later used as the
        // slide-out duration.
        int startDelay = 2000;
        int startX;
        // Read before this method measures the view, so it holds whatever an earlier measure pass
        // left.
        int textWidth = rootLayout.getMeasuredWidth();
        int textHeight = rootLayout.getMeasuredHeight();
        // Top margin for the lane. If dp2px maps 65 dp to 130 px, lane 2 sits at 260 px.
        int rectY = calcLineOffset(lineIndex);
        long textScrollDuration = 0;
        if (broadcast.isRoomDanmu()) {
            startDelay = 1500;
        }
        int animDuration = startDelay;
        // Transfer-gate layouts use a fixed 350 x 100 dp box, and the background and content sizes
        // are forced to match. The iv_wukong image is 217 x 125 dp, shifted 200 dp right and 10 dp
        // up, so it extends past the box.
        if (broadcast.getDistype() == CrsSuperDanmuBroadcast.TYPE_TRANSFERGATE) {
            RelativeLayout.LayoutParams mm;

            int bigDanmuH = ZhiboUIUtils.dp2px(context, 100);
            int w = ZhiboUIUtils.dp2px(context, 350);
            // Measuring with EXACTLY specs makes the fallback width exactly 350 dp.
            rootLayout.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(bigDanmuH, View.MeasureSpec.EXACTLY));
            if (realWidth == 0) {
                realWidth = rootLayout.getMeasuredWidth();
            }

            // The cast relies on addView having given the view RelativeLayout params, since the
            // view was inflated with no root.
            mm = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
            mm.setMargins(0, rectY, 0, 0);// 控件的左上右下坐标
            rootLayout.setLayoutParams(mm);
            FrameLayout.LayoutParams pp = (FrameLayout.LayoutParams) rootLayout.findViewById(R.id.rly_danmu_content).getLayoutParams();
            pp.width = ZhiboUIUtils.dp2px(context, 350);
            pp.height = ZhiboUIUtils.dp2px(context, 100);
            rootLayout.findViewById(R.id.rly_danmu_content).setLayoutParams(pp);
            RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) rootLayout.findViewById(R.id.iv_chuansong_bg).getLayoutParams();
            p1.width = ZhiboUIUtils.dp2px(context, 350);
            p1.height = ZhiboUIUtils.dp2px(context, 100);
            rootLayout.findViewById(R.id.iv_chuansong_bg).setLayoutParams(p1);
            FrameLayout.LayoutParams p2 = (FrameLayout.LayoutParams) rootLayout.findViewById(R.id.iv_wukong).getLayoutParams();
            p2.width = ZhiboUIUtils.dp2px(context, 217);
            p2.height = ZhiboUIUtils.dp2px(context, 125);
            p2.setMargins(ZhiboUIUtils.dp2px(context, 200), -ZhiboUIUtils.dp2px(context, 10), 0, 0);
            rootLayout.findViewById(R.id.iv_wukong).setLayoutParams(p2);
            textScrollDuration = getTextDuration(rootLayout);
            animDuration = 1000;
        } else if (broadcast.getDistype() == CrsSuperDanmuBroadcast.TYPE_ALLMSG) {
            rootLayout.measure(View.MeasureSpec.makeMeasureSpec(ZhiboUIUtils.dp2px(context, 350), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(ZhiboUIUtils.dp2px(context, 75), View.MeasureSpec.EXACTLY));
            if (realWidth == 0) {
                realWidth = rootLayout.getMeasuredWidth();
            }
            RelativeLayout.LayoutParams mm = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
            mm.setMargins(0, rectY, 0, 0);// 控件的左上右下坐标
            rootLayout.setLayoutParams(mm);
            textScrollDuration = getTextDuration(rootLayout);
            animDuration = 1000;
        } else if (broadcast.getDistype() == CrsSuperDanmuBroadcast.TYPE_AWRAD) {
            rootLayout.measure(View.MeasureSpec.makeMeasureSpec(ZhiboUIUtils.dp2px(context, broadcast.isSmall500() ? 340 : 350), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(ZhiboUIUtils.dp2px(context, broadcast.isSmall500() ? 21 : 75), View.MeasureSpec.EXACTLY));
            if (realWidth == 0) {
                realWidth = rootLayout.getMeasuredWidth();
            }
            RelativeLayout.LayoutParams mm = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
            mm.setMargins(0, rectY, 0, 0);// 控件的左上右下坐标
            rootLayout.setLayoutParams(mm);
            if (broadcast.isNeedWinPackageBarrage()) {
                FrameLayout.LayoutParams pp = (FrameLayout.LayoutParams) rootLayout.findViewById(R.id.iv_award_bg).getLayoutParams();
                pp.width = ZhiboUIUtils.dp2px(context, 350);
                pp.height = ZhiboUIUtils.dp2px(context, 70);
                rootLayout.findViewById(R.id.iv_award_bg).setLayoutParams(pp);
            } else if (!broadcast.isSmall500()) {
                FrameLayout.LayoutParams pp = (FrameLayout.LayoutParams) rootLayout.findViewById(R.id.iv_award_bg).getLayoutParams();
                pp.width = ZhiboUIUtils.dp2px(context, 350);
                pp.height = ZhiboUIUtils.dp2px(context, 75);
                rootLayout.findViewById(R.id.iv_award_bg).setLayoutParams(pp);
            }

            // Award text lives in a TextViewEx2, so its scroll duration comes from
            // calcScrollDuration rather than getScrollDuration.
            textScrollDuration = getTextDuration2(rootLayout);
            animDuration = 1000;

        } else if (broadcast.getDistype() == CrsSuperDanmuBroadcast.TYPE_ROOMDAMU) {

            String nick = broadcast.getFname();
            String content = broadcast.getGcontent();

            float nickWidth = ZhiboUIUtils.measureTextWidth(nick, ZhiboUIUtils.dp2px(context, 12));
            float meansureContentWidth = ZhiboUIUtils.measureTextWidth(content, ZhiboUIUtils.dp2px(context, 12));
            float canvasDefaultWidth = ZhiboUIUtils.dp2px(context, 192);

            float identifyWidth = 0;
            if (GuizuUtil.getInstance(context).getGuizuIconDrawable(broadcast.getIdentity()) != null) {
                identifyWidth = ZhiboUIUtils.dp2px(context, 20);
            }
            float paddingWidth = ZhiboUIUtils.dp2px(context, 32);
            float meansureAllNickWidth = nickWidth + identifyWidth + paddingWidth;
            float shenyuWidth = ZhiboUIUtils.dp2px(context, 256) - canvasDefaultWidth;

            // use the wider of nick and content while it stays below the default width
            if (canvasDefaultWidth > meansureAllNickWidth
                    && meansureAllNickWidth > meansureContentWidth) {
                canvasDefaultWidth = meansureAllNickWidth;
            } else if (canvasDefaultWidth > meansureContentWidth
                    && meansureContentWidth > meansureAllNickWidth) {
                canvasDefaultWidth = meansureContentWidth;
            }
            rootLayout.measure(View.MeasureSpec.makeMeasureSpec((int) (canvasDefaultWidth + shenyuWidth), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(ZhiboUIUtils.dp2px(context, 44), View.MeasureSpec.EXACTLY));
            if (realWidth == 0) {
                realWidth = rootLayout.getMeasuredWidth();
            }

            RelativeLayout.LayoutParams mm = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
            mm.setMargins(0, rectY, 0, 0);// 控件的左上右下坐标
            rootLayout.setLayoutParams(mm);

            // The text view starts 22 dp in and is as wide as the chosen text area.
            RelativeLayout.LayoutParams pp = (RelativeLayout.LayoutParams) rootLayout.findViewById(R.id.tv_contect).getLayoutParams();
            pp.setMargins(ZhiboUIUtils.dp2px(context, 22), 0, 0, 0);
            pp.width = (int) canvasDefaultWidth;
            pp.addRule(RelativeLayout.END_OF);
            rootLayout.findViewById(R.id.tv_contect).setLayoutParams(pp);


            // The background spans the text area plus 22 dp on each side, starts 20 dp from the
            // left and sits at the bottom, 1 dp up.
            FrameLayout.LayoutParams p1 = (FrameLayout.LayoutParams) rootLayout.findViewById(R.id.iv_all_room_bg).getLayoutParams();
            p1.width = pp.width + ZhiboUIUtils.dp2px(context, 22) * 2;
            p1.leftMargin = ZhiboUIUtils.dp2px(context, 20);
            p1.bottomMargin = ZhiboUIUtils.dp2px(context, 1);
            p1.gravity = Gravity.BOTTOM;
            rootLayout.findViewById(R.id.iv_all_room_bg).setLayoutParams(p1);
            textScrollDuration = getTextDuration(rootLayout);
            animDuration = 1000;
        } else if (broadcast.getDistype() == CrsSuperDanmuBroadcast.TYPE_XITONG_UBB) {
            if (broadcast.getCrsSystemNote() != null) {
                int type = broadcast.getCrsSystemNote().getType();
                switch (type) {
                    case 2: {
                        RelativeLayout.LayoutParams mm = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                        mm.setMargins(0, rectY, 0, 0);// 控件的左上右下坐标
                        rootLayout.setLayoutParams(mm);
                    }
                        break;
                    case 3:
                    case 4:
                    case 6:
                    case 100: {
                        int tempHeight = ZhiboUIUtils.dp2px(context, 55);
                        int tempWidth = ZhiboUIUtils.dp2px(context, 256);
                        rootLayout.measure(View.MeasureSpec.makeMeasureSpec(tempWidth, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(tempHeight, View.MeasureSpec.EXACTLY));
                        // bindSystemNote returns 0, so textWidth becomes the measured 256 dp.
                        textWidth = realWidth == 0 ? rootLayout.getMeasuredWidth() : realWidth;
                        RelativeLayout.LayoutParams mm = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                        mm.setMargins(0, rectY, 0, 0);// 控件的左上右下坐标
                        rootLayout.setLayoutParams(mm);
                        RelativeLayout.LayoutParams pp = (RelativeLayout.LayoutParams) rootLayout.findViewById(R.id.tv_contect).getLayoutParams();
                        pp.width = ZhiboUIUtils.dp2px(context, 256 - 64);
                        pp.height = ZhiboUIUtils.dp2px(context, 16);
                        rootLayout.findViewById(R.id.tv_contect).setLayoutParams(pp);
                        RelativeLayout.LayoutParams cc = (RelativeLayout.LayoutParams) rootLayout.findViewById(R.id.rela_500_content_ubb).getLayoutParams();
                        cc.width = ZhiboUIUtils.dp2px(context, 256 - 64);
                        cc.height = ZhiboUIUtils.dp2px(context, 16);
                        cc.setMargins(ZhiboUIUtils.dp2px(context, 40), 0, 0, 0);
                        cc.addRule(RelativeLayout.START_OF);
                        rootLayout.findViewById(R.id.rela_500_content_ubb).setLayoutParams(cc);

                        textScrollDuration = getTextDuration(rootLayout);
                        animDuration = 1000;
                    }
                    break;

                }
            }
            // other system notes keep the width measured before binding
            realWidth = textWidth;
        } else {
            int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            rootLayout.measure(makeMeasureSpec, makeMeasureSpec);
            if (realWidth == 0) {
                realWidth = rootLayout.getMeasuredWidth() * 3 / 2;
            }
            ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, rectY, 0, 0);// 控件的左上右下坐标
            rootLayout.setLayoutParams(layoutParams);
        }
        // Re-read after the branch above, which may have measured the view.
        textHeight = rootLayout.getMeasuredHeight();
        // Left edge that centres the view on screen, never negative. Example: a 1080 px screen and
        // a 700 px view give 190; a 1200 px view gives 0.
        startX = Math.max((getScreenWidth(parentLayout.get().getContext()) - rootLayout.getMeasuredWidth()) / 2, 0);
        // Starts with the view shifted a full screen width to the right, off screen, and moves it
        // to startX at a constant speed.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootLayout, "translationX", getScreenWidth(parentLayout.get().getContext()), startX);
        animator.setDuration(animDuration);
        //need set rect of display;
        showInfo.setDisplayRect(new Rect(0, rectY, realWidth, rectY + textHeight));
        showInfo.setLine(lineIndex);
        animator.setInterpolator(new LinearInterpolator());
        // animDuration is handed on as the slide-out duration, and startX as the slide-out's
        // starting point.
        animator.addListener(new SelfAnimatorLisnter(broadcast, realWidth, rootLayout,
                this, slotIndex, animDuration, startX, textScrollDuration));
        animator.start();
        // The current animator is kept in the text view's tag so stopAll can end it;
        // startMoveAnimWithDelay replaces it with the slide-out animator.
        rootLayout.findViewById(R.id.tv_contect).setTag(animator);
    }

    /**
     * Lanes are stacked 65 dp apart from the top of the parent.
     */
    private int calcLineOffset(final int lineIndex) {
        return lineIndex * ZhiboUIUtils.dp2px(context, 65);
    }

    /**
     * Shows the broadcast when a slot and a lane are both free; otherwise it returns false and the
     * broadcast stays in readyQueue. acquireSlot has already inflated a layout into the slot. When
     * no lane is free, the slot stays not busy, so the next acquireSlot call takes it again and
     * inflates a new layout.
     */
    private boolean tryShowBroadcast(final CrsSuperDanmuBroadcast broadcast) {
        int slotIndex = acquireSlot(broadcast);
        if (slotIndex != -1) {
            ShowInfo showInfo = showInfos[slotIndex];
            int lineIndex = findFreeLine(slotIndex);
            if (lineIndex != -1) {
                // busy and state_playing are set before showBroadcast, so findFreeLine counts this
                // lane as taken for every later broadcast.
                showInfo.setBusy(true);
                showInfo.setPlayState(ShowInfo.state_playing);
                showBroadcast(broadcast, slotIndex, lineIndex);
                return true;
            }
        }
        return false;
    }

    // slotIndex is the index of showinfos;
    private int findFreeLine(final int slotIndex) {
        int freeLine = -1;
        boolean sgRunning = SGameLogicWrap.getInstance().isGameRunning();
        int max = sgRunning ? ShowInfo.LINE_SG_MAX : ShowInfo.LINE_MAX;
        for (int i = 0; i < max; i++) {
            boolean used = false;
            for (int offset = 0; offset < ShowInfo.LINE_MAX; offset++) {
                if (offset == slotIndex) continue;
                if (showInfos[offset].isBusy() && showInfos[offset].getLine() == i) {
                    if (showInfos[offset].getPlayState() == ShowInfo.state_playing) {
                        used = true;
                        break;
                    }
                }
            }
            if (!used) {
                freeLine = i;
                return freeLine;
            }
        }

        // Reached when every scanned lane was taken. It returns -1 if LINE_1 is held by another
        // playing slot.
        if (freeLine == -1) {
            for (int offset = 0; offset < ShowInfo.LINE_MAX; offset++) {
                if (offset == slotIndex) continue;
                if (showInfos[offset].isBusy() && showInfos[offset].getLine() == ShowInfo.LINE_1) {
                    if (showInfos[offset].getPlayState() == ShowInfo.state_playing) {
                        return freeLine;

                    }
                }
            }
        }
        return ShowInfo.LINE_1;
    }

    /**
     * Drops every pending message and clears the handler. scheduleNext, addBroadcast and resumeAll
     * check for null, so after this they move and show no further broadcasts.
     */
    public void releaseHandler() {
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    /**
     * While true, addBroadcast drops non-small500 broadcasts instead of queuing them.
     */
    public boolean paused = false;

    /**
     * Pauses intake and drops everything already in readyQueue; waitQueue is kept for resumeAll.
     * Ending a running animator calls its onAnimationEnd, so an ended slide-in goes on to start
     * its slide-out, and an ended slide-out frees its slot through onShowFinished. A slide-out
     * still waiting out its start delay does not report isRunning, so it is left alone.
     */
    public void stopAll() {
        paused = true;
        readyQueue.clear();
        for (ShowInfo showInfo : showInfos) {
            if (showInfo != null && showInfo.busy) {
                View view = showInfo.getLayout().findViewById(R.id.tv_contect);
                ObjectAnimator animator = view.getTag() == null ? null : (ObjectAnimator) view.getTag();
                if (animator != null && animator.isRunning()) {
                    animator.end();
                }
            }
        }
    }

    /**
     * Sends a single MESSAGE_ADD. The rest of waitQueue follows one entry at a time, each time
     * MESSAGE_SHOW finds readyQueue empty.
     */
    public void resumeAll() {
        paused = false;
        if (messageHandler != null && waitQueue.size() > 0) {
            messageHandler.sendEmptyMessage(MESSAGE_ADD);
        }
    }

    /**
     * Width in pixels of the default display of the Activity that context must be.
     */
    private int getScreenWidth(final Context context) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }


    /**
     * Asks the TextViewEx for its scroll duration with mode 3, the same mode the bind methods pass
     * to setText.
     */
    private long getTextDuration(final FrameLayout parentLayout) {
        final TextViewEx tvContent = (TextViewEx) parentLayout.findViewById(R.id.tv_contect);
        return tvContent.getScrollDuration(3);

    }

    private long getTextDuration2(final FrameLayout parentLayout) {
        final TextViewEx2 tvContent = (TextViewEx2) parentLayout.findViewById(R.id.tv_contect);
        return tvContent.calcScrollDuration();

    }

    /**
     * Width in pixels of the view's text drawn with its paint. It is taken from the plain string,
     * so spans do not affect it.
     */
    private float measureTextWidth(TextView tvContent) {
        String str = tvContent.getText().toString();
        TextPaint paint = tvContent.getPaint();
        float realWidth = paint.measureText(str);
        return realWidth;
    }

    /**
     * Slide-in listener. It starts the type effects when the slide-in begins and, when the
     * slide-in ends, works out how long to hold the view before sliding it out. It keeps strong
     * references to the owner and the layout.
     */
    private static class SelfAnimatorLisnter implements Animator.AnimatorListener {
        CrsSuperDanmuBroadcast broadcast;
        ViewDanmuContent owner;
        FrameLayout layout;
        int targetWidth;
        int slot;
        long duration;
        int startX;
        /**
         * Holds the text scroll duration computed in showBroadcast; onAnimationEnd asks the text
         * view again instead.
         */
        long startDelay;

        public SelfAnimatorLisnter(final CrsSuperDanmuBroadcast broadcast, final int targetWidth, final FrameLayout layout, final ViewDanmuContent owner, final int slot,
                                   final long duration, final int startX, long startDuration) {
            this.broadcast = broadcast;
            this.targetWidth = targetWidth;
            this.layout = layout;
            this.owner = owner;
            this.slot = slot;
            this.duration = duration;
            this.startX = startX;
            this.startDelay = startDuration;
        }

        private void printError(Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Type-specific effects begin with the slide-in, not after it.
            owner.playDanmu(this.layout, this.broadcast, targetWidth);
        }

        /**
         * Works out the hold before the slide-out. For TextViewEx types the text starts scrolling
         * 1500 ms after the slide-in ends: a 3000 ms scroll makes the slide-out wait 1500 + 3000 +
         * 1500 = 6000 ms, and no scroll waits only 1500 ms. Award text adds its scroll twice: 1500
         * + 3000 + 1500 + 3000 = 9000 ms. Other kinds, type 2 system notes included, slide out at
         * once. If anything throws, it is only printed and no slide-out starts from here.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            try {
                final long d = 1500;
                long startD = d;
                if (broadcast.getDistype() == CrsSuperDanmuBroadcast.TYPE_TRANSFERGATE || broadcast.getDistype() == CrsSuperDanmuBroadcast.TYPE_ALLMSG || broadcast.getDistype() == CrsSuperDanmuBroadcast.TYPE_ROOMDAMU
                        || isSystemNoteType(broadcast)) {
                    TextViewEx textContent = (TextViewEx) layout.findViewById(R.id.tv_contect);
                    long actualTextDuration = 0;
                    actualTextDuration = textContent.getScrollDuration(3);
                    if (actualTextDuration > 0) {
                        startD = startD + actualTextDuration;
                        textContent.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                textContent.startScrolling();

                            }
                        }, d);
                        startD = startD + d;
                    }
                    owner.startMoveAnimWithDelay(broadcast, slot, layout, duration, layout.getMeasuredWidth(), startX, targetWidth, startD);
                } else if (broadcast.getDistype() == CrsSuperDanmuBroadcast.TYPE_AWRAD) {
                    long actualTextDuration = 0;
                    TextViewEx2 textContent = (TextViewEx2) layout.findViewById(R.id.tv_contect);
                    actualTextDuration = textContent.calcScrollDuration();
                    if (actualTextDuration > 0) {
                        startD = startD + actualTextDuration;
                        textContent.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                textContent.startScrollImmediately();

                            }
                        }, d);
                        startD = startD + d + actualTextDuration;
                    }
                    owner.startMoveAnimWithDelay(broadcast, slot, layout, duration, layout.getMeasuredWidth(), startX, targetWidth, startD);
                } else {
                    owner.startMoveAnim(broadcast, slot, layout, duration, layout.getMeasuredWidth(), startX, targetWidth);
                }

            } catch (Exception e) {
                printError(e);
            }

        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    ;

    /**
     * Slide-out listener holding the owner and layout through soft references. If the owner has
     * been cleared, the resulting exception is swallowed and onShowFinished does not run.
     */
    private static class SelfAnimatorLisnter2 implements Animator.AnimatorListener {
        CrsSuperDanmuBroadcast broadcast;
        SoftReference<ViewDanmuContent> ownerRef;
        SoftReference<FrameLayout> layoutRef;
        int targetWidth;
        int slot;

        public SelfAnimatorLisnter2(final CrsSuperDanmuBroadcast broadcast, final int targetWidth, final SoftReference<FrameLayout> layout, final SoftReference<ViewDanmuContent> owner, final int slot) {
            this.broadcast = broadcast;
            this.targetWidth = targetWidth;
            this.layoutRef = layout;
            this.ownerRef = owner;
            this.slot = slot;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            try {
                ownerRef.get().onShowFinished(layoutRef.get(), broadcast, slot);
            } catch (Exception e) {

            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    ;

    /**
     * The release and play hooks for award and room danmu have empty bodies, so playDanmu and
     * releaseDanmu do nothing for those kinds.
     */
    public void releaseType4(FrameLayout rootLayout, CrsSuperDanmuBroadcast broadcast) {

    }

    private void releaseType3(FrameLayout rootLayout, CrsSuperDanmuBroadcast broadcast) {
    }

    public void playType4(FrameLayout rootLayout, CrsSuperDanmuBroadcast broadcast, int slotIndex) {

    }

    public void playType3(FrameLayout rootLayout, CrsSuperDanmuBroadcast broadcast) {

    }

    /**
     * Slide-out with no hold, used for the kinds that have no text scroll.
     */
    private void startMoveAnim(CrsSuperDanmuBroadcast broadcast, int slot, FrameLayout layout, long duration,
                               int layoutWidth, int startX, int targetWidth) {
        startMoveAnimWithDelay(broadcast, slot, layout, duration, layoutWidth, startX, targetWidth, 0);
    }

    /**
     * Moves the view from startX to a full layout width left of the parent's edge, so it leaves
     * the screen completely. Example: startX 190 and width 700 travel 890 px over duration ms,
     * after startDelay ms. The listener frees the slot when the move ends.
     */
    private void startMoveAnimWithDelay(CrsSuperDanmuBroadcast broadcast, int slot, FrameLayout layout, long duration,
                                        int layoutWidth, int startX, int targetWidth, final long startDelay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "translationX", startX, 0 - layoutWidth);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.addListener(new SelfAnimatorLisnter2(broadcast, targetWidth,
                new SoftReference<FrameLayout>(layout), new SoftReference<ViewDanmuContent>(this), slot));
        animator.start();
        // Replaces the slide-in animator in the tag, so stopAll ends the slide-out instead.
        layout.findViewById(R.id.tv_contect).setTag(animator);
    }

    /**
     * Broadcasts with a system note go straight to readyQueue. Others with a non-zero photo number
     * first load their small avatar through ImageLoader and reach readyQueue when that load
     * completes or fails; a cancelled load never adds them. Without a photo number they go
     * straight in.
     */
    private void enqueueBroadcast(final CrsSuperDanmuBroadcast broadcast) {
        if (broadcast.getCrsSystemNote() != null) {
            readyQueue.add(broadcast);
            scheduleNext();
            return;
        } else {
            final long fid = broadcast.getFid();
            final int p_num = broadcast.getFpnum();
            if (p_num != 0) {
                final String url = BitmapUtil.getSmallImageUrl(fid, p_num);
                ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        readyQueue.add(broadcast);
                        scheduleNext();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        readyQueue.add(broadcast);
                        scheduleNext();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else {
                readyQueue.add(broadcast);
                scheduleNext();
            }
        }
        // Only broadcasts without a system note get here, because the system-note branch returns.
        // Transfer gates have their anchor info fetched ahead of time, so a tap can open the room
        // without waiting.
        if (broadcast.isTransferGate()) {
            loadAnchorInfo(broadcast, false);
        }
    }

    /**
     * Does nothing once releaseHandler has run.
     */
    private void scheduleNext() {
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(MESSAGE_SHOW);
        }
    }

    /**
     * Created on first use and shared by every loadAnchorInfo call.
     */
    private OpAnchorInfo anchorInfo;

    ;

    /**
     * Entry point for new broadcasts. small500 broadcasts go to smallOddsDanmu even while paused.
     * Other broadcasts are dropped while paused; otherwise each is queued with one MESSAGE_ADD.
     */
    public void addBroadcast(final CrsSuperDanmuBroadcast broadcast) {
        if (broadcast.isSmall500()) {
            smallOddsDanmu.add(broadcast);
            return;
        }
        if (paused) return;
        waitQueue.add(broadcast);
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(MESSAGE_ADD);
        }
    }

    /**
     * Frees the slot first, then parks the view a screen width to the right, detaches it, drops it
     * from the slot and clears its animator tag. Last, it releases the frame animation players
     * that a bind method stored on the root tag.
     */
    private void resetShowInfo(ShowInfo slotShowInfo) {
        slotShowInfo.setBusy(false);
        View rootLayout = slotShowInfo.getLayout();
        // The same off-screen position the slide-in starts from.
        rootLayout.setTranslationX(getScreenWidth(parentLayout.get().getContext()));
        ViewGroup parent = (ViewGroup) rootLayout.getParent();
        if (parent != null) {
            parent.removeView(rootLayout);
        }
        slotShowInfo.setLayout(null);
        rootLayout.findViewById(R.id.tv_contect).setTag(null);
        // release the frame animations bound to the layout;
        Object obj = rootLayout.getTag();
        if (obj != null) {
            // Only bind methods set the root tag, and always to an AnimationDrawablePlay array.
            // Entries may be null: the middle500 award fills only one of its two.
            AnimationDrawablePlay[] animationDrawablePlays = (AnimationDrawablePlay[]) obj;
            if (animationDrawablePlays.length > 0) {
                for (AnimationDrawablePlay animationDrawablePlay : animationDrawablePlays) {
                    if (animationDrawablePlay != null) {
                        animationDrawablePlay.release();
                    }
                }
            }
        }

    }


    /**
     * Binds a user message, for ALLMSG with clickable false and for ROOMDAMU with clickable true.
     * The avatar comes from ImageLoader's disk cache when a file there decodes; otherwise it is
     * loaded into the view asynchronously. The level icon comes from getFpl1 and the level number
     * from getFpl2.
     */
    public float bindUserInfo(final FrameLayout storeParentLayout, final CrsSuperDanmuBroadcast broadcast, final boolean clickable) {
        int realWidth = 0;
        final ImageView headIcon = (ImageView) storeParentLayout.findViewById(R.id.user_head_image);
        String url = BitmapUtil.getSmallImageUrl(broadcast.getFid(), broadcast.getFpnum());
        File file = ImageLoader.getInstance().getDiskCache().get(url);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap != null) {
            headIcon.setImageBitmap(bitmap);
        } else {
            ImageLoader.getInstance().displayImage(url, headIcon);
        }

        ImageView itemTopRank = (ImageView) storeParentLayout.findViewById(R.id.iv_user_top_rank);
        bindIdentityIcon(itemTopRank, broadcast);

        // bind user level;
        ImageView user_level_image = (ImageView) storeParentLayout.findViewById(R.id.user_level_image);
        user_level_image.setImageResource(UtilUserLevel.cycloIcon(broadcast.getFpl1()));

        TextView user_level_text = (TextView) storeParentLayout.findViewById(R.id.user_level_text);
        user_level_text.setText(broadcast.getFpl2() + "");

        TextView nickname = (TextView) storeParentLayout.findViewById(R.id.tv_user_nick);
        nickname.setText(broadcast.getFname());
        if (clickable) {
            // The listener has an empty body, but setting it still makes the avatar view
            // clickable.
            headIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        realWidth = ZhiboUIUtils.dp2px(storeParentLayout.getContext(), 96);
        realWidth += measureTextWidth(nickname);

        final TextViewEx content = (TextViewEx) storeParentLayout.findViewById(R.id.tv_contect);
        // SG content is URL-encoded HTML and is decoded before display; a decoding error leaves
        // the content blank. Other content is set as plain text. Both use mode 3, which
        // getTextDuration relies on.
        if (!broadcast.isSG()) {
            content.setText(broadcast.getGcontent(), 3);
        } else {
            String str = broadcast.getGcontent();
            String inputString = "";
            CharSequence spanned = "";
            try {
                inputString = URLDecoder.decode(str, "utf-8");
                spanned = Html.fromHtml(inputString, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            content.setText(spanned, 3);
        }
        // Room danmu get the identity's oval background or a white oval. All-room messages instead
        // get a looping frame animation, kept on the root tag so resetShowInfo can release it.
        if (clickable) {
            final RelativeLayout bg = storeParentLayout.findViewById(R.id.danmu_tou_bg);
            Drawable drawable = GuizuUtil.getInstance(context).getGuizuOvalBackground(broadcast.getIdentity());
            if (drawable != null) {
                bg.setBackground(drawable);
            } else {
                bg.setBackground(context.getResources().getDrawable(R.drawable.bg_oval_white));

            }
        } else {
            ImageView imageView = storeParentLayout.findViewById(R.id.iv_danmu_all_room);

            AnimationDrawablePlay[] animationDrawablePlays = new AnimationDrawablePlay[1];
            animationDrawablePlays[0] = AnimationDrawablePlay.create()
                    .bindImageView(imageView)
                    .setFrames(allRoomFrames, 60, true)
                    .start();
            storeParentLayout.setTag(animationDrawablePlays);
        }

        // A return of 0 makes showBroadcast take the width from its own measure pass.
        return 0;
    }

    /**
     * Binds a gift award into the zhongjiang layout. The avatar comes from an asynchronous UserSet
     * lookup; a bad user id or photo number in the result is caught and leaves the avatar unset.
     * The text goes into a TextViewEx2 without looping. Non-small broadcasts also get the level,
     * the nick, the award frame animations and the gift image.
     */
    public int bindGiftDanmu(final FrameLayout storeParentLayout, final CrsSuperDanmuBroadcast broadcast) {
        final SimpleDraweeView userHead = (SimpleDraweeView) storeParentLayout.findViewById(R.id.user_head_image);
        UserSet.instatnce().getUserInfo(storeParentLayout.getContext(), broadcast.getFid() + "", true, new UserSet.IUserlisnter() {
            @Override
            public void onSuc(UserInfo object) {
                try {
                    FrescoUtil.loadImage(BitmapUtil.getSmallImageUrl(
                            Long.parseLong(object.data.user_id), Integer.parseInt(object.data.photo_num)), userHead);
                    if (!broadcast.isSmall500()) {
                        ImageView itemTopRank = (ImageView) storeParentLayout.findViewById(R.id.iv_user_top_rank);
                        bindUserIdentityIcon(itemTopRank, object);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onStateError(String error) {
            }
        });
        // For win-package broadcasts, any players already on the tag are released, the bid picks
        // the background and no new award animation is started.
        boolean skipNormalAnim = false;
        TextViewEx2 tvContent = (TextViewEx2) storeParentLayout.findViewById(R.id.tv_contect);
        tvContent.stopScroll();
        tvContent.setloopAndText(false, broadcast.getTextSpan(0, ""));
        Log.e("中奖弹幕", ": " + broadcast);
        if (broadcast.isNeedWinPackageBarrage()) {
            //break bg anim ;
            Object obj = storeParentLayout.getTag();
            if (obj instanceof AnimationDrawablePlay[]) {
                for (AnimationDrawablePlay animationDrawablePlay : (AnimationDrawablePlay[]) obj) {
                    animationDrawablePlay.release();
                }
            }
            if (broadcast.getBid() == 1000190) {
                storeParentLayout.findViewById(R.id.iv_award_bg).setBackgroundResource(R.drawable.win_barrage_bg_car);
            } else if (broadcast.getBid() == 1000189) {
                storeParentLayout.findViewById(R.id.iv_award_bg).setBackgroundResource(R.drawable.win_barrage_bg_love);
            } else if (broadcast.getBid() == 1000187) {
                storeParentLayout.findViewById(R.id.iv_award_bg).setBackgroundResource(R.drawable.win_barrage_bg_kiss);
            }
            storeParentLayout.setBackground(null);
            skipNormalAnim = true;
        }
        if (!broadcast.isSmall500()) {
            ImageView user_level_image = (ImageView) storeParentLayout.findViewById(R.id.user_level_image);
            user_level_image.setImageResource(UtilUserLevel.cycloIcon(broadcast.getFpl1()));

            TextView user_level_text = (TextView) storeParentLayout.findViewById(R.id.user_level_text);
            user_level_text.setText(broadcast.getFpl2() + "");
            final TextView nickname = (TextView) storeParentLayout.findViewById(R.id.tv_user_nick);
            nickname.setText(broadcast.getFname());
            ImageView iv_award = (ImageView) storeParentLayout.findViewById(R.id.iv_danmu_award);
            ImageView iv_award_normal = (ImageView) storeParentLayout.findViewById(R.id.iv_danmu_award_normal);
            ImageView iv_fire = (ImageView) storeParentLayout.findViewById(R.id.iv_500x_fire);
            // Middle500 shows only the coin animation. Its array keeps a null second entry, which
            // resetShowInfo skips.
            if (broadcast.isMiddle500()) {
                iv_fire.setVisibility(View.GONE);
                iv_award.setVisibility(View.GONE);
                iv_award_normal.setVisibility(View.VISIBLE);
                if (!skipNormalAnim) {
                    AnimationDrawablePlay[] animationDrawablePlays = new AnimationDrawablePlay[2];
                    animationDrawablePlays[0] = AnimationDrawablePlay.create().bindImageView(iv_award_normal).setFrames(normalCoinFrames, 60, true).start();
                    storeParentLayout.setTag(animationDrawablePlays);
                }
            } else {
                iv_fire.setVisibility(View.VISIBLE);
                iv_award.setVisibility(View.VISIBLE);
                iv_award_normal.setVisibility(View.GONE);
                if (!skipNormalAnim) {
                    AnimationDrawablePlay[] animationDrawablePlays = new AnimationDrawablePlay[2];
                    animationDrawablePlays[0] = AnimationDrawablePlay.create().bindImageView(iv_award).setFrames(tiaoFrames, 60, true).start();
                    animationDrawablePlays[1] = AnimationDrawablePlay.create().bindImageView(iv_fire).setFrames(huoFrames, 60, true).start();
                    storeParentLayout.setTag(animationDrawablePlays);
                }

                final SimpleDraweeView imageView = (SimpleDraweeView) storeParentLayout.findViewById(R.id.iv_gift);
                ZhiboGift zhiboGift = GiftMananger.getInstance().getGift(broadcast.getGid());
                if (zhiboGift != null) {
                    imageView.setImageURI(zhiboGift.getWholePngUrl());
                }
            }
            // Sets the gift image from GiftMananger for every non-small award; an unknown gift id
            // leaves the image unset.
            final SimpleDraweeView imageView = (SimpleDraweeView) storeParentLayout.findViewById(R.id.iv_gift);
            ZhiboGift zhiboGift = GiftMananger.getInstance().getGift(broadcast.getGid());
            if (zhiboGift != null) {
                imageView.setImageURI(zhiboGift.getWholePngUrl());
            }
        }
        return 0;
    }

    /**
     * Makes the wukong image tappable only inside LookRoomActivity. SG broadcasts open a game
     * dialog. Others open the anchor's room, using anchor info already attached to the broadcast
     * or loading it first.
     */
    private void bindGameClick(final ImageView imageView, final CrsSuperDanmuBroadcast broadcast) {
        if (!(context instanceof LookRoomActivity)) return;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (broadcast.isSG()) {
                    int gameId = broadcast.getGameId();
                    showGameDialog(gameId);
                } else {
                    if (broadcast.getObjUserData() != null) {
                        openAnchorRoom(broadcast);
                    } else {
                        loadAnchorInfo(broadcast, true);
                    }

                }

            }

            // On confirm, builds the game center URL with the app version and the game id as query
            // parameters, opens it in ZhiboWebActivity and finishes the room activity. The back
            // key does nothing.
            private void showGameDialog(final int gameId) {
                String gameDialogTitle = context.getResources().getString(R.string.play_game);
                String gameDialogContent = context.getResources().getString(R.string.play_game_info);
                String gameDialogOk = context.getResources().getString(R.string.play_game_enter);
                String gameDialogCancel = context.getResources().getString(R.string.play_game_cancel);
                CustomDialogUtil.show(context, gameDialogTitle, gameDialogContent,
                        gameDialogOk, gameDialogCancel, new CustomDialogUtil.CustomDlgOnClick() {
                            @Override
                            public void OnClick(boolean isBackKey) {
                                if (isBackKey)
                                    return;
                                CustomDialogUtil.setShowing(false);
                                String url = "";
                                url = ZhiboContext.GAME_CENTER;
                                url += "?version=" + AppUtils.getVersionName(context);
                                url += "&gameid=" + gameId;
                                Intent intent = new Intent(context, ZhiboWebActivity.class);
                                intent.putExtra("href", url);

                                context.startActivity(intent);
                                ((LookRoomActivity) context).finish();
                            }
                        }, false);
            }
        });
    }

    /**
     * Fetches anchor info for the broadcast's aid and stores it on the broadcast; when open is
     * true it then opens the room. Null data and errors are ignored, so after a failed fetch the
     * broadcast has no anchor info and a tap fetches again.
     */
    public void loadAnchorInfo(final CrsSuperDanmuBroadcast broadcast, final boolean open) {
        if (anchorInfo == null) {
            anchorInfo = new OpAnchorInfo();
        }
        anchorInfo.loadInfo(broadcast.getAid(), new ILoadAnchorListener() {
            @Override
            public void onData(ZhuboInfo.AnchorInfo data) {
                if (data == null) return;
                broadcast.setObjUserData(data);
                if (open) {
                    openAnchorRoom(broadcast);
                }
            }

            @Override
            public void onError(String info) {
            }
        });
    }

    /**
     * Returns false when no anchor info is attached. Otherwise the current user's highest manage
     * level picks the path: 240 or 220 switch the current activity to the room, and any other
     * value starts LookRoomActivity with the decor view and 3.
     */
    private boolean openAnchorRoom(CrsSuperDanmuBroadcast broadcast) {
        ZhuboInfo.AnchorInfo ui = (ZhuboInfo.AnchorInfo) broadcast.getObjUserData();
        if (ui != null && context != null) {
            LookRoomActivity activity = (LookRoomActivity) context;
            int gmt = GuizuUtil.getInstance(activity).getMaxManageLevel(
                    AppKernelManager.currentUser.getManage());

            if (gmt == 240 || gmt == 220) {
                activity.switchRoom(ui, false);
            } else {
                LookRoomActivity.start(activity, activity.getWindow().getDecorView(), ui, 3);
            }
            return true;
        }
        return false;
    }

    /**
     * Picks the highest priority. Priorities of 0 or less never replace index 0, and an empty list
     * gives 0. On a tie at priority 2, the choice moves to i unless item i's note type is lower
     * than that of the item chosen so far, in which case that item is kept. Entries with priority 2 must carry a system
     * note.
     */
    private int findTopPriorityIndex(final List<CrsSuperDanmuBroadcast> waitQueue) {
        // Example: priority-2 notes of types [6, 3] keep index 0, because 3 is lower, while types
        // [3, 6] move to index 1. Among priority-1 entries the first one wins, so [1, 1] gives 0.
        int index = 0;
        int priority = 0;
        for (int i = 0; i < waitQueue.size(); i++) {

            if (waitQueue.get(i).getPriority() > priority) {
                priority = waitQueue.get(i).getPriority();
                index = i;
            } else if (waitQueue.get(i).getPriority() == priority) {
                //when same system note ,check if top priority;
                if (priority == 2) {
                    int indexType = waitQueue.get(i).getCrsSystemNote().getType();
                    if (indexType < waitQueue.get(index).getCrsSystemNote().getType()) {
                        // At i equal to 1, a tie means index is still 0, so both branches keep the
                        // earlier item.
                        if (i > 1) {
                            priority = waitQueue.get(index).getPriority();
                        } else {
                            priority = waitQueue.get(0).getPriority();
                            index = 0;
                        }
                    } else {
                        priority = waitQueue.get(i).getPriority();
                        index = i;
                    }

                }
            }
        }
        return index;
    }


    /**
     * Transfer-gate effects go through updateLayoutState, whose body is empty; the frame
     * animations were already started during binding.
     */
    public void playType2(final FrameLayout rootLayout, final CrsSuperDanmuBroadcast broadcast) {
        updateLayoutState(rootLayout, true);
    }

    public void playType1(final FrameLayout rootLayout, final CrsSuperDanmuBroadcast broadcast) {

    }

    /**
     * The background of rela_noty_dong must be an AnimationDrawable, as in
     * layout_system_note_piao; otherwise the cast fails.
     */
    private void startNotyAnim(final FrameLayout rootLayout, final CrsSuperDanmuBroadcast broadcast, int slotIndex) {
        View notyLayout = rootLayout.findViewById(R.id.rela_noty_dong);
        AnimationDrawable background = (AnimationDrawable) notyLayout.getBackground();
        background.start();
    }

    /**
     * Likewise, the zj_500_icon_ubb background in zhibo_xitong_ubb_danmu must be an
     * AnimationDrawable.
     */
    private void startIconAnim(final FrameLayout rootLayout, final CrsSuperDanmuBroadcast broadcast, int slotIndex) {
        final ImageView imageView = (ImageView) rootLayout.findViewById(R.id.zj_500_icon_ubb);
        AnimationDrawable background = (AnimationDrawable) imageView.getBackground();
        background.start();

    }

    /**
     * Called from the slide-in's onAnimationStart. It dispatches on distype and, for system notes,
     * on note type, using the same groups as acquireSlot.
     */
    public void playDanmu(final FrameLayout rootLayout, final CrsSuperDanmuBroadcast broadcast, int slotIndex) {
        switch (broadcast.getDistype()) {
            case CrsSuperDanmuBroadcast.TYPE_XITONG_UBB:
                if (broadcast.getCrsSystemNote() != null) {
                    switch (broadcast.getCrsSystemNote().getType()) {
                        case 2:
                            startNotyAnim(rootLayout, broadcast, slotIndex);
                            break;
                        case 3:
                        case 4:
                        case 6:
                        case 100:
                            startIconAnim(rootLayout, broadcast, slotIndex);
                            break;
                        default:
                            break;
                    }

                }
                break;
            case CrsSuperDanmuBroadcast.TYPE_ALLMSG:
                playType1(rootLayout, broadcast);
                break;
            case CrsSuperDanmuBroadcast.TYPE_TRANSFERGATE:
                playType2(rootLayout, broadcast);
                break;
            case CrsSuperDanmuBroadcast.TYPE_ROOMDAMU:
                playType3(rootLayout, broadcast);
                break;
            case CrsSuperDanmuBroadcast.TYPE_AWRAD:
                playType4(rootLayout, broadcast, slotIndex);
                break;
            default:
                break;
        }
    }

    /**
     * Cancels and clears any view Animation on the note icon when a type 3, 4, 6 or 100 note
     * finishes.
     */
    private void releaseSystemNote(final FrameLayout rootLayout, final CrsSuperDanmuBroadcast broadcast) {
        final ImageView imageView = (ImageView) rootLayout.findViewById(R.id.zj_500_icon_ubb);
        if (imageView.getAnimation() != null) {
            imageView.getAnimation().cancel();
        }
        imageView.clearAnimation();

    }

    /**
     * Mirror of playDanmu, run by onShowFinished before resetShowInfo detaches the view.
     */
    public void releaseDanmu(final FrameLayout rootLayout, final CrsSuperDanmuBroadcast broadcast) {
        switch (broadcast.getDistype()) {
            case CrsSuperDanmuBroadcast.TYPE_XITONG_UBB:
                if (broadcast.getCrsSystemNote() != null) {
                    switch (broadcast.getCrsSystemNote().getType()) {
                        case 2:
                            releaseSystemPiao(rootLayout, broadcast);
                            break;
                        case 3:
                        case 4:
                        case 6:
                        case 100: {
                            releaseSystemNote(rootLayout, broadcast);
                        }
                        break;
                        default:
                            break;
                    }
                }
                break;
            case CrsSuperDanmuBroadcast.TYPE_ALLMSG:
                releaseType1(rootLayout, broadcast);
                break;
            case CrsSuperDanmuBroadcast.TYPE_TRANSFERGATE:
                releaseType2(rootLayout, broadcast);
                break;
            case CrsSuperDanmuBroadcast.TYPE_ROOMDAMU:
                releaseType3(rootLayout, broadcast);
                break;
            case CrsSuperDanmuBroadcast.TYPE_AWRAD:
                releaseType4(rootLayout, broadcast);
                break;
            default:
                break;
        }

    }

    public void releaseType2(final FrameLayout rootLayout, final CrsSuperDanmuBroadcast broadcast) {
        updateLayoutState(rootLayout, false);
    }

    public void releaseType1(final FrameLayout rootLayout, final CrsSuperDanmuBroadcast broadcast) {
    }

    /**
     * Takes the first slot that is not busy, records the distype and inflates a new layout with no
     * root, chosen by distype and note type. It returns that index even when no layout matched,
     * and showBroadcast then frees the slot again. It returns -1 when all four slots are busy. It
     * does not mark the slot busy; tryShowBroadcast does that once a lane is found.
     */
    public int acquireSlot(final CrsSuperDanmuBroadcast danmuBroadcast) {
        int d = danmuBroadcast.getDistype();
        LogUtil.log("getshow info:" + danmuBroadcast);
        for (int i = 0; i < ShowInfo.LINE_MAX; i++) {
            if (!showInfos[i].isBusy()) {
                showInfos[i].setDistype(d);
                switch (d) {
                    case CrsSuperDanmuBroadcast.TYPE_XITONG_UBB:
                        if (danmuBroadcast.getCrsSystemNote() != null) {
                            switch (danmuBroadcast.getCrsSystemNote().getType()) {
                                case 2:
                                    showInfos[i].setLayout((FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_system_note_piao, null));
                                    break;
                                case 3:
                                case 4:
                                case 6:
                                case 100: {
                                    showInfos[i].setLayout((FrameLayout) LayoutInflater.from(context).inflate(R.layout.zhibo_xitong_ubb_danmu, null));
                                }
                                break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case CrsSuperDanmuBroadcast.TYPE_ALLMSG:
                        showInfos[i].setLayout((FrameLayout) LayoutInflater.from(context).inflate(R.layout.danmu_all, null));
                        break;
                    case CrsSuperDanmuBroadcast.TYPE_TRANSFERGATE:
                        showInfos[i].setLayout((FrameLayout) LayoutInflater.from(context).inflate(R.layout.zhibo_big_danmu, null));
                        break;
                    case CrsSuperDanmuBroadcast.TYPE_ROOMDAMU:
                        showInfos[i].setLayout((FrameLayout) LayoutInflater.from(context).inflate(R.layout.danmu_room, null));
                        break;
                    case CrsSuperDanmuBroadcast.TYPE_AWRAD:
                        boolean needWinPackage = danmuBroadcast.isNeedWinPackageBarrage();
                        // Win packages use their own layout, which bindWinPackage fills; other
                        // awards use the layout that bindGiftDanmu fills.
                        int layoutid = needWinPackage ? R.layout.zhongjiang_500_win_layout : R.layout.zhongjiang_500_layout;
                        showInfos[i].setLayout((FrameLayout) LayoutInflater.from(context).inflate(layoutid, null));
                        break;
                    default:
                        break;
                }
                return i;
            }
        }
        return -1;
    }

    public void updateLayoutState(final FrameLayout rootLayout, final boolean playing) {
    }

    /**
     * Fills the slot's layout by distype and note type, using the same groups as acquireSlot. The
     * result is a width in pixels, and 0 tells showBroadcast to use its measured width. The width
     * that bindSystemPiao returns for a type 2 note is not passed on.
     */
    public int bindDanmuContent(final CrsSuperDanmuBroadcast broadcast, final FrameLayout showLayout) {
        int d = broadcast.getDistype();
        switch (d) {
            case CrsSuperDanmuBroadcast.TYPE_XITONG_UBB:
                if (broadcast.getCrsSystemNote() != null) {
                    switch (broadcast.getCrsSystemNote().getType()) {
                        case 2: {
                            bindSystemPiao(showLayout, broadcast);
                            break;
                        }
                        case 3:
                        case 4:
                        case 6:
                        case 100: {
                            return bindSystemNote(showLayout, broadcast);
                        }
                        default:
                            break;
                    }


                }
                break;
            case CrsSuperDanmuBroadcast.TYPE_ALLMSG:
                float width = bindUserInfo(showLayout, broadcast, false);
                return (int) width;
            case CrsSuperDanmuBroadcast.TYPE_TRANSFERGATE:
                bindBigDanmu(showLayout, broadcast);
                return 0;
            case CrsSuperDanmuBroadcast.TYPE_ROOMDAMU:
                width = bindUserInfo(showLayout, broadcast, true);
                return (int) width;
            case CrsSuperDanmuBroadcast.TYPE_AWRAD:
                if (broadcast.isNeedWinPackageBarrage()) {
                    return bindWinPackage(showLayout, broadcast);
                } else {
                    return bindGiftDanmu(showLayout, broadcast);
                }
            default:
                break;
        }
        return 0;
    }

    /**
     * Binds a transfer-gate broadcast and ignores every other distype. The avatar is read from
     * ImageLoader's disk cache when a file there decodes, otherwise loaded asynchronously. Two
     * looping players start at once, one on the background and one on the wukong image, and are
     * stored on the root tag for resetShowInfo to release.
     */
    public void bindBigDanmu(final FrameLayout showLayout, final CrsSuperDanmuBroadcast broadcast) {
        if (broadcast.getDistype() != CrsSuperDanmuBroadcast.TYPE_TRANSFERGATE) {
            return;
        }
        final RoundImageView userIcon = (RoundImageView) showLayout.findViewById(R.id.user_head_image);
        String url = BitmapUtil.getSmallImageUrl(broadcast.getFid(), broadcast.getFpnum());
        File file = ImageLoader.getInstance().getDiskCache().get(url);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap != null) {
            userIcon.setImageBitmap(bitmap);
        } else {
            ImageLoader.getInstance().displayImage(url, userIcon);
        }


        AnimationDrawablePlay[] animationDrawablePlays = new AnimationDrawablePlay[2];

        final ImageView iv_bg = (ImageView) showLayout.findViewById(R.id.iv_chuansong_bg);
        animationDrawablePlays[0] = AnimationDrawablePlay.create().bindImageView(iv_bg).setFrames(bgIcons, 60, true).start();

        final ImageView iv_wk = (ImageView) showLayout.findViewById(R.id.iv_wukong);
        final TextViewEx content = (TextViewEx) showLayout.findViewById(R.id.tv_contect);

        // SG broadcasts use the wkBgIcons frames, URL-encoded HTML content and the sdv_sg image
        // loaded from getSgimgurl. Others use wkIcons and plain content, and hide sdv_sg.
        if (!broadcast.isSG()) {
            content.setText(broadcast.getGcontent(), 3);
            animationDrawablePlays[1] = AnimationDrawablePlay.create().bindImageView(iv_wk).setFrames(wkIcons, 60, true).start();

            showLayout.findViewById(R.id.sdv_sg).setVisibility(View.GONE);
        } else {
            animationDrawablePlays[1] = AnimationDrawablePlay.create().bindImageView(iv_wk).setFrames(wkBgIcons, 60, true).start();

            String str = broadcast.getGcontent();
            String inputString = "";
            CharSequence spanned = "";
            try {
                inputString = URLDecoder.decode(str, "utf-8");
                spanned = Html.fromHtml(inputString, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            content.setText(spanned, 3);

            final SimpleDraweeView sdv_sg = (SimpleDraweeView) showLayout.findViewById(R.id.sdv_sg);
            FrescoUtil.loadImage(broadcast.getSgimgurl(), sdv_sg);
        }

        content.setShadowLayer(-1, 2f, 1f, 1f, Color.BLACK);
        showLayout.setTag(animationDrawablePlays);

        // Tapping the wukong image opens the game dialog or the anchor's room.
        bindGameClick(iv_wk, broadcast);

        ImageView itemTopRank = (ImageView) showLayout.findViewById(R.id.iv_user_top_rank);
        bindIdentityIcon(itemTopRank, broadcast);


        // bind user level;
        ImageView user_level_image = (ImageView) showLayout.findViewById(R.id.user_level_image);
        user_level_image.setImageResource(UtilUserLevel.cycloIcon(broadcast.getFpl1()));

        TextView user_level_text = (TextView) showLayout.findViewById(R.id.user_level_text);
        user_level_text.setText(broadcast.getFpl2() + "");

        TextView nickname = (TextView) showLayout.findViewById(R.id.tv_user_nick);
        nickname.setText(broadcast.getFname());
    }

}
