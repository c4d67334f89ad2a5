package cn.valratia.zhibofragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.cusactlayout.CusActLayout;
import cn.valratia.eventbus.AudienceSyncEvent;
import cn.valratia.eventbus.GuestTipsEvent;
import cn.valratia.eventbus.MienSyncEvent;
import cn.valratia.eventbus.StateChangeEvent;
import cn.valratia.game.BoradMsg;
import cn.valratia.game.GameManagerEx;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.UtilVibrator;
import cn.valratia.widget.CustomViewPager;
import cn.valratia.widget.DirectionalViewPager;
import cn.valratia.widget.IGiftEffect;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboactivity.ZhiboOverActivity;
import cn.valratia.zhiboui.FollowTipPopupWin;
import cn.valratia.zhiboui.GiftNo1Util;
import cn.valratia.zhiboui.GiftOtherUtil;
import cn.valratia.zhiboui.RightShowDialog;
import cn.valratia.zhiboui.RoomHuoDongDialog;
import cn.valratia.zhiboui.ScrollerFrameLayout;
import cn.valratia.zhiboui.SystemNoteViewControl;
import cn.valratia.zhiboui.TextureViewAnimation;
import cn.valratia.zhiboui.Top3EnterViewControl;
import cn.valratia.zhiboui.UserPopupWnd;
import cn.valratia.zhiboui.ViewDanmuContent;
import cn.valratia.zhiboui.ZhiboChatView;
import cn.valratia.zhiboui.ZhiboChatViewLand;
import cn.valratia.zhiboui.ZhiboGiftDialog;
import cn.valratia.zhiboui.ZhiboGiftEffect;
import com.brirovio.sina.libcommon.utils.NotificationsUtils;
import cn.valratia.zhiboutil.RedPacketUtil;
import cn.valratia.zhiboutil.ShowLand500TimesUtils;
import cn.valratia.zhiboutil.StretchLayoutUtil;
import cn.valratia.zhiboutil.UserFollow;
import cn.valratia.zhiboutil.ZhiBoPopupWindows;
import com.brirovio.sina.libcommon.utils.ZhiboCustomUtil;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brirovio.sina.libcommon.crs.CrsAnchorLiveData;
import com.brirovio.sina.libcommon.crs.CrsAwardPropNotify;
import com.brirovio.sina.libcommon.crs.CrsBigGiftAndNo1;
import com.brirovio.sina.libcommon.crs.CrsGiftBeibaoNewResult;
import com.brirovio.sina.libcommon.crs.CrsPCHuTongGift;
import com.brirovio.sina.libcommon.crs.CrsPCHuTongMsgBroadcast;
import com.brirovio.sina.libcommon.crs.CrsSuperDanmuBroadcast;
import com.brirovio.sina.libcommon.crs.CrsSystemNote;
import com.brirovio.sina.libcommon.crs.CrsSystemNoteNew;
import com.brirovio.sina.libcommon.crs.CrsUserCount;
import cn.valratia.info.InfoBaseResp;
import com.brirovio.sina.libcommon.info.InfoGiftNotify;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.logic.JNICallBackManager;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.GifUtil;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilSina;
import com.brirovio.sina.libcommon.utils.UtilSoftInput;
import com.brirovio.sina.libcommon.utils.YYBControlUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.MarqueeTexttureView;
import com.brirovio.sina.libcommon.widget.MsgShieldPopupWnd;
import com.brirovio.sina.libcommon.widget.ShareDialog;
import com.brirovio.sina.libcommon.zhiboentity.MsgShieldInfo;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;

import org.greenrobot.eventbus.EventBus;

import norvitec.coco2dx.Cocos2dxHelper;
import norvitec.info.UserLiveInRoom;

public class LookRoomFloatWndLand extends BaseRoomFloatWnd implements View.OnClickListener
{
    /**
     * Anchor avatar address built in showAnchorInfo and read by openShareDialog; it is static, so
     * the latest value is shared by every instance and stays null until showAnchorInfo has run.
     */
    public static String avatarUrl;
    private static String logTag = "LookRoomFloatWndLand";

    /**
     * Builds the whole view tree at once: both pagers, all room views and animators, the chat view
     * and the gift banners. anchorInfo is assigned first because initViews reads anchorInfo.name
     * when it creates the chat view.
     */
    public LookRoomFloatWndLand(LookRoomActivity act, ZhuboInfo.AnchorInfo info)
    {
        anchorInfo = info;
        activityRef = new WeakReference<LookRoomActivity>(act);
        // The handler keeps only a weak reference to this overlay, so a pending delayed hide
        // message does not keep it alive after the room is gone.
        roomHandler = new RoomHandler(this);
        roomReady = true;

        // Every findRoomView lookup searches inside this layout, so it must be inflated before
        // initViews and before any ViewStub below is fetched.
        scrollerLayout = (ScrollerFrameLayout) LayoutInflater.from(act).inflate(R.layout.zhibo_lookroom_landscape, null,
                false);
        chatPager = (CustomViewPager) LayoutInflater.from(act).inflate(R.layout.zhibo_room_viewpager, null, false);

        // The landscape pager starts with the room layout as its only page; switchPage later adds
        // an empty page or strips extra pages back off.
        landscapePages.add(scrollerLayout);

        chatPager.setAdapter(landscapeAdapter);
        // With one page the adapter has a single index, so the requested item 1 only matters once
        // switchPage has grown the list.
        chatPager.setCurrentItem(1);
        chatPager.addOnPageChangeListener(pageChangeListener);
        // setupPagers must come before initViews, because initViews installs a touch listener on
        // verticalPager.
        setupPagers(act);

        initViews();
        initAnimators();

        // resetControls touches setImage, micImage and giftEffect, all of which initViews creates,
        // and it starts the first 5 s auto-hide timer.
        resetControls();
        onInit();

        // Super danmu from both the plain broadcast and the HuTong chat path is drawn into the
        // big-gift container through this object.
        danmuContent = new ViewDanmuContent(activityRef.get(), (RelativeLayout) findRoomView(R.id.fl_biggift_all));
        systemNoteControl = new SystemNoteViewControl(sysNoteStub, activityRef);
        top3EnterControl = new Top3EnterViewControl(top3EnterStub, activityRef.get());

        // Two banner helpers on separate stubs: showGiftInfo shows No1 gifts through gift1Util and
        // other big gifts through giftOtherUtil, and clears the other banner each time.
        gift1Util = new GiftNo1Util((ViewStub) findRoomView(R.id.vs_gift_bi_note));
        giftOtherUtil = new GiftOtherUtil((ViewStub) findRoomView(R.id.vs_gift_bi_note_other));
    }

    GiftNo1Util gift1Util;
    GiftOtherUtil giftOtherUtil;

    /**
     * Resolves a user head picture to a local file path. When the image loader's disk cache
     * already has the file, the listener is called at once on the calling thread; otherwise
     * loadImage fetches it and calls back later with the cached path, or with the default head
     * path on failure.
     */
    private void loadUserHead(long h, int _, final IGetUserHeadLisnter listner)
    {
        // 1. 获取地址
        String url = BitmapUtil.getHeadUrl(h, _);
        // getDiskCache().get(url) returns the File where the cache would store this URL, whether
        // or not it exists, so the exists() check below decides whether to go to the network.
        File file = ImageLoader.getInstance().getDiskCache().get(url).getAbsoluteFile();
        if (file != null && file.exists())
        {
            listner.onHeadReady(file.getAbsolutePath());
        } else
        {
            loadImage(url, listner);
        }
    }

    /**
     * Callback used by playGift to learn each head's local path; playGift's implementations store
     * the path in the PlayNode and then try to enqueue it.
     */
    static interface IGetUserHeadLisnter
    {
        void onHeadReady(String path);
    }

    /**
     * Handles the delayed auto-hide message for the bars; it is static and holds the overlay
     * weakly so queued messages cannot pin the overlay after release.
     */
    private static class RoomHandler extends Handler
    {
        private WeakReference<LookRoomFloatWndLand> landRef;

        public RoomHandler(LookRoomFloatWndLand land)
        {
            landRef = new WeakReference<LookRoomFloatWndLand>(land);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            LookRoomFloatWndLand land = landRef.get();

            // The overlay may already have been collected when a 5 s timer fires; the message is
            // then dropped.
            if (land == null)
            {
                return;
            }

            switch (msg.what)
            {
                // Message 100 is what setAutoHide(true), resetControls and onResume post with a
                // 5000 ms delay; when it arrives, setBarsVisible(false) slides the bars out and
                // also disables auto-hide until something shows them again.
                case 100:
                    land.setBarsVisible(false);
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Builds the vertical pager with three pages: an empty page on top, chatPager in the middle
     * and another empty page below. Starting at index 1 shows the chat pager; each empty page
     * holds an anchor image that clearAnchorImages blanks.
     */
    private void setupPagers(LookRoomActivity act)
    {
        verticalPager = (DirectionalViewPager) LayoutInflater.from(act).inflate(R.layout.zhibo_room_viewpager_v, null,
                false);
        verticalPager.setOrientation(1);

        // Two separate inflations are needed because one View instance can have only one parent,
        // and both empty pages sit in the pager at the same time.
        View v1 = LayoutInflater.from(act).inflate(R.layout.zhibo_emtpy_view_v, null, false);
        View v2 = LayoutInflater.from(act).inflate(R.layout.zhibo_emtpy_view_v, null, false);

        verticalPages.add(v1);
        verticalPages.add(chatPager);
        verticalPages.add(v2);

        verticalPager.setAdapter(verticalAdapter);
        verticalPager.setCurrentItem(1);

        // Both empty pages come from the same layout, so each iv_anchor lookup is made on its own
        // page view rather than through findRoomView.
        anchorImageTop = (ImageView) v1.findViewById(R.id.iv_anchor);
        anchorImageBottom = (ImageView) v2.findViewById(R.id.iv_anchor);

    }

    /**
     * Set to true by markLeaving when the anchor's room entry reports leaving; bindChatList then
     * appends the anchor-left notice after any history.
     */
    private boolean leavingRoom = false;
    /**
     * Backing list for landscapeAdapter; switchPage grows it to hold an extra empty page or trims
     * it back to the room layout at index 0.
     */
    private List<View> landscapePages = new ArrayList<View>(2);
    private List<View> verticalPages = new ArrayList<View>(3);
    private int lastPageIndex = 0;

    /**
     * Adapter over landscapePages whose page objects are the views themselves. Returning
     * POSITION_NONE makes the pager drop and re-instantiate every page on notifyDataSetChanged,
     * which is what lets switchPage add or remove pages in place.
     */
    PagerAdapter landscapeAdapter = new PagerAdapter()
    {
        @Override
        public int getItemPosition(Object object)
        {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The view is both added to the container and returned as the page key, which is why
            // isViewFromObject can compare by identity.
            container.addView(landscapePages.get(position));
            return landscapePages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }

        @Override
        public int getCount()
        {
            return landscapePages.size();
        }
    };

    /**
     * Adapter over the fixed three-page vertical list. It keeps the default item position, which
     * is enough because the list never changes after setupPagers.
     */
    PagerAdapter verticalAdapter = new PagerAdapter()
    {
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            container.addView(verticalPages.get(position));
            return verticalPages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removing by list position gives the same view as the object argument, since each
            // position always maps to the same page.
            container.removeView(verticalPages.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }

        @Override
        public int getCount()
        {
            return verticalPages.size();
        }
    };


    /**
     * Shows the follow tip on any landscape page other than index 1 and hides it on index 1. The
     * try block also covers the time before showAnchorInfo creates followTipWin or after it is
     * reset to null, when the call throws and is only printed.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        // Latest scroll state, stored and logged for diagnostics only.
        int scrollState = 0;

        @Override
        public void onPageSelected(int arg0)
        {
            try
            {
                if (arg0 != 1)
                {
                    followTipWin.setHidden(false);
                } else
                {
                    followTipWin.setHidden(true);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            UtilLog.log(logTag, "state" + state);
            this.scrollState = state;
        }
    };

    /**
     * Text handed to ShareDialog; showAnchorInfo first sets it to the app share text and then
     * replaces it with the anchor name.
     */
    String shareContent = "";
    /**
     * User whose card was last opened through showUserPopup; the title and avatar clicks reopen
     * the card for this user.
     */
    UserInfo userInfo = null;
    String anchorName;

    /**
     * Installs every native callback listener on callbackManager, grouped by feature. It needs
     * chatView, giftDialog, giftEffect and the banner helpers, so it must run after the
     * constructor. bindNoop and bindExtraHook are empty public hooks that subclasses can override.
     */
    @Override
    public void registerCallbacks()
    {
        bindNoop();
        bindGiftNotify();
        bindSuperDanmu();
        bindBigGift();
        bindGiftRefresh();
        bindLeaveRoom();
        bindChatMsg();
        bindChatList();
        bindChatEvents();
        bindRoomMessage();
        bindAwardProp();
        bindHuTongEvents();
        bindKickEvents();
        bindRenmingResult();
        bindManageChange();
        bindStateChange();
        bindSystemNote();
        bindSystemNoteNew();
        //红包相关事件绑定
        RedPacketUtil.showRedPacketResult(activityRef.get(), chatView);
        RedPacketUtil.sendRedPacketNotice(activityRef.get(), chatView);
        RedPacketUtil.showRedPacketEndDialog(activityRef.get());

        bindBeibaoGift();
        bindExtraHook();
    }

    private void bindKickEvents()
    {
        bindKickToast();
        bindBanToast();
        bindBanFinish();
        bindBanChat();
    }

    public void bindExtraHook()
    {
    }

    /**
     * The room-info callback carries a Bundle whose "m" entry is the fengcai value; updateFengcai
     * parses it with Long.valueOf, so a value that is not a whole number throws inside this
     * callback.
     */
    public void bindRoomMessage()
    {
        callbackManager.setRoomInfoListener(new JNICallBackManager.IJNIListner()
        {
            @Override
            public void onCallback(boolean success, Object content)
            {
                String fengcai = ((Bundle) content).getString("m");
                updateFengcai(fengcai);
            }
        });
    }

    /**
     * Previous fengcai value; it starts at 0, so the first difference equals the first value
     * received.
     */
    private long lastFengcai = 0L;

    /**
     * Change since the previous fengcai update, for example 1250 after 1200 gives 50; it is only
     * written to the log.
     */
    private long fengcaiDiff = 0L;

    /**
     * Records the new fengcai value and its difference, logs both, and posts a MienSyncEvent
     * carrying the string produced by ZhiboCustomUtil.encrypt from the raw value. It is fed from
     * the room-info callback and from HuTong gift broadcasts that carry dest_exp.
     */
    private void updateFengcai(String mystrfengcai)
    {
        synchronized (mystrfengcai)
        {
            fengcaiDiff = Long.valueOf(mystrfengcai) - lastFengcai;
            lastFengcai = Long.valueOf(mystrfengcai);

            UtilLog.log("fengcainum", mystrfengcai);

            String encryptedMystrFengcai = ZhiboCustomUtil.encrypt(mystrfengcai);
            UtilLog.log("fengcainum", encryptedMystrFengcai);

            UtilLog.log("fengcainum", fengcaiDiff + "cai");
            EventBus.getDefault().post(new MienSyncEvent(encryptedMystrFengcai));
        }
    }

    /**
     * Updates the backpack count of one gift after a backpack send result: it finds the first gift
     * in the dialog whose id equals the result's prop id, sets its remaining count, redraws the
     * gift pages, and also copies the remaining count into ZhiboGiftDialog.pendingGift whether or
     * not an id matched.
     */
    public void bindBeibaoGift()
    {
        callbackManager.setBeibaoGiftListener(new JNICallBackManager.IJNIListner()
        {
            @Override
            public void onCallback(boolean success, Object content)
            {
                CrsGiftBeibaoNewResult bg = (CrsGiftBeibaoNewResult) content;
                UtilLog.log("beibao", "beibaoGif=" + bg.toString());

                List<ZhiboGift> gifts = giftDialog.getGifts();
                for (ZhiboGift gift : gifts)
                {
                    if (gift.getGift_id() == bg.getPropid())
                    {
                        gift.setBeibaoNum(bg.getBagremain());
                        break;
                    }
                }

                // The count is stored on the gift objects, so the pager adapter is notified to
                // redraw the visible gift cells.
                giftDialog.getPagerAdapter().notifyDataSetChanged();
                ZhiboGiftDialog.pendingGift.setBeibaoNum(bg.getBagremain());
            }
        });
    }

    /**
     * Drives big-gift playback on the thread that built this overlay. MSG_PLAY_GIFT with arg1 1
     * (No1) or 0 (big) takes the head of that queue and starts it, unless one of that type is
     * already playing. MSG_TICK, sent after a play ends, hides the finished banner and asks again
     * 500 ms later, which drains the queue one gift at a time. Returning false lets
     * Handler.handleMessage run as well.
     */
    Handler msgHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            if (msg.what == MSG_PLAY_GIFT)
            {
                // Both message kinds are ignored once the activity is finishing, so a closing room
                // does not start new animations or schedule more ticks.
                if (!activityRef.get().isFinishing())
                {
                    final int type = msg.arg1;

                    Cocos2dxHelper.PlayNode node = null;

                    // arg1 为 1 时取 No1 礼物，否则取大礼物
                    if (msg.arg1 == 1)
                    {
                        node = Cocos2dxHelper.getInstance().topNo1Gift();
                    } else
                    {
                        node = Cocos2dxHelper.getInstance().topBigGift();
                    }

                    String playNodeNull = "null";

                    if (node != null)
                    {
                        playNodeNull = "notnull";
                    }
                    UtilLog.log(logTag, "return type:" + type + " no1:" + Cocos2dxHelper.getInstance().getSizeCount() + " planode:" + playNodeNull);

                    // While a game runs in the room, the gift is announced to the game as white
                    // text (255, 255, 255) instead of being animated.
                    boolean gamePlayRunning = activityRef.get().getGameManager().isRunning();
                    if (gamePlayRunning)
                    {
                        BoradMsg cmsg = new BoradMsg();
                        String notice = GameManagerEx.buildNotifyText(activityRef.get(), node);
                        cmsg.addSubMsg(new BoradMsg.SubMsg(255, 255, 255, notice, 0L));
                        activityRef.get().getGameManager().sendMessage(activityRef.get(), cmsg, 4);
                    } else if (!Cocos2dxHelper.getInstance().isPlaying(type) && node != null)
                    {
                        final Cocos2dxHelper.PlayNode playNode = node;
                        // Cocos2d-x calls have to run on its GL thread. The gift's resource
                        // directory, keyed by its MD5, is added before playNo1Gift so the
                        // animation files named by the big-gift record can be found; failures are
                        // only logged.
                        activityRef.get().getCocosWrap().runOnGLThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    ZhiboGift gift = playNode.getZhiboGift();
                                    Cocos2dxHelper.getInstance().navtiveAddResourcePath(GifUtil.getResourceDir(gift.getGurlMD5()));

                                    Cocos2dxHelper.getInstance().playNo1Gift(gift.getBigGift().getMname(), playNode.getrUserHeadPath(),
                                            gift.getBigGift().getRhead(),
                                            playNode.getsUserHeadPath(),
                                            gift.getBigGift().getShead(),
                                            type);

                                } catch (Exception ex)
                                {
                                    UtilLog.error(logTag, ex.toString());
                                }
                            }

                        });
                        // The text banner is shown on this thread straight away, alongside the
                        // animation queued on the GL thread.
                        showGiftInfo(node);
                    }
                }
            } else if (msg.what == MSG_TICK && !activityRef.get().isFinishing())
            {
                // arg1 tells which kind just finished: 1 hides the No1 banner, 0 hides the
                // big-gift banner.
                if (msg.arg1 == 1 && gift1Util != null)
                {
                    gift1Util.hide();
                } else if (msg.arg1 == 0 && giftOtherUtil != null)
                {
                    giftOtherUtil.hide();
                }
                // Re-polls the same queue 500 ms later. Example: with two big gifts queued, the
                // first plays, onPlayEnd pops it and sends a tick, the tick hides giftOtherUtil,
                // and the delayed MSG_PLAY_GIFT with arg1 0 finds and plays the second.
                msgHandler.sendMessageDelayed(obtainPlayMessage(msg.arg1), 500);
            }

            return false;
        }
    });

    int tickCount = 0;

    /**
     * Listener handed to Cocos2dxHelper for the play queues; the end of a play pops the finished
     * node and posts the follow-up through msgHandler, so banner and queue work goes back to
     * msgHandler's thread.
     */
    Cocos2dxHelper.IPlayListner playListener = new Cocos2dxHelper.IPlayListner()
    {
        @Override
        public void onPlayEnd(int type)
        {
            Cocos2dxHelper.getInstance().popGift(type);
            msgHandler.sendMessage(obtainEndMessage(type));
        }

        @Override
        public void onPlayVibrator()
        {
            // Animations can request a short 100 ms vibration.
            UtilVibrator.vibrate(activityRef.get(), 100);
        }
    };

    private long timestamp = 0L;

    /**
     * Stops every bar animator with end(), which jumps each one to its final values, clears both
     * anchor images and pauses danmaku. Any exception silently skips the remaining steps.
     */
    @Override
    public void onRelease()
    {
        try
        {
            clearAnchorImages();
            animTopOut.end();// 向上缓出
            animTopIn.end(); // 向下缓入
            animTalkBottomIn.end();
            animListBottomIn.end();  // 向上缓入
            animTalkBottomOut.end();
            animListBottomOut.end(); // 向下缓出
            animLockLeftIn.end();
            animLockLeftOut.end();
            animBottomBarOut.end();
            animBottomBarIn.end();

            chatView.pauseDanmaku();
        } catch (Exception e)
        {

        }
    }

    /**
     * Prepares the overlay for another anchor: it clears the chat data, hides gift effects, points
     * the gift dialog at the new anchor id, hides the send layout and stores the new anchor. The
     * follow tip is dismissed and nulled so the next showAnchorInfo builds a fresh one, and the
     * danmaku paused by onRelease is resumed.
     */
    @Override
    public void switchAnchor(ZhuboInfo.AnchorInfo anchor)
    {
        activityRef.get().getChatData().clear();
        giftEffect.setHidden(true);
        getGiftDialog().setAnchorId(anchor.id);
        if (activityRef.get() != null)
        {
            getGiftDialog().bindActivity(activityRef.get());
        }
        getGiftDialog().ensureSendLayout().setVisibility(View.GONE);
        anchorInfo = anchor;

        if (followTipWin != null)
        {
            followTipWin.dismiss();
            followTipWin = null;
        }
        chatView.resumeDanmaku();
    }

    @Override
    public void onUserChanged(UserLiveInRoom infoEntity)
    {
    }

    @Override
    public void onFragmentVisible(boolean fragmentVisible)
    {
        // Delegates fragment visibility to the gift dialog, which shows or hides its own parts for
        // this activity.
        getGiftDialog().updateVisibility(activityRef.get(), fragmentVisible, true);
    }

    @Override
    public ZhiboGiftDialog getGiftDialog()
    {
        return giftDialog;
    }

    @Override
    public void onInit()
    {
    }

    @Override
    public CusActLayout getCusActLayout()
    {
        // The landscape overlay has no CusActLayout and always returns null.
        return null;
    }

    @Override
    public ViewStub getLastGiftStub()
    {
        return lastGiftStub;
    }

    @Override
    public ImageView getZoomOutImage()
    {
        return zoomOutImage;
    }

    @Override
    public LinearLayout getBottomListLayout()
    {
        return bottomListLayout;
    }

    @Override
    public View getTalkLayout()
    {
        return talkLayout;
    }

    @Override
    public ZhiboChatView getChatView()
    {
        // Returns null; the landscape chat view is kept privately in chatView and used only inside
        // this class.
        return null;
    }

    @Override
    public ViewDanmuContent getDanmuContent()
    {
        return danmuContent;
    }

    @Override
    public DirectionalViewPager getVerticalPager()
    {
        return verticalPager;
    }

    @Override
    public CustomViewPager getChatPager()
    {
        return chatPager;
    }

    /**
     * Drops the bitmaps from the two anchor preview images on the vertical pager's empty pages.
     */
    @Override
    public void clearAnchorImages()
    {
        anchorImageBottom.setImageBitmap(null);
        anchorImageTop.setImageBitmap(null);
    }

    @Override
    public void releaseGiftDialog()
    {
        if (giftDialog != null)
        {
            giftDialog.release();
        }
    }

    /**
     * Dispatches clicks from the room controls wired in initViews. The current user's room entry
     * is looked up once, up front, and the gift button uses it to block hidden managers.
     */
    @Override
    public void onClick(View v)
    {
        UserLiveInRoom liveInfo = (UserLiveInRoom) AppKernelManager.currentUser.getInfoRoom().getUserLiveMap()
                .get(AppKernelManager.currentUser.getAiUserId());

        switch (v.getId())    //根据控件ID跳转
        {
            case R.id.iv_msg_shield:
                // Auto-hide is paused while the shield popup is open and turned back on in
                // onDismiss, so the bars stay put while the user edits the settings.
                setAutoHide(false);
                new MsgShieldPopupWnd(shieldChatMsg, shieldGiftEffect, shieldOther, new MsgShieldPopupWnd.MsgSheldCallBack()
                {
                    @Override
                    public void onDismiss()
                    {
                        setAutoHide(true);
                    }

                    // The popup reports all three shield flags together; they are copied into this
                    // overlay's fields and the gift effect is hidden exactly when gift effects are
                    // shielded.
                    @Override
                    public void onShieldChanged(boolean chatMsg, boolean giftEffectShield, boolean other)
                    {
                        shieldChatMsg = chatMsg;
                        shieldGiftEffect = giftEffectShield;
                        shieldOther = other;
                        if (shieldChatMsg)
                        {
                            chatView.resumeDanmaku();
                        }
                        if (shieldGiftEffect)
                        {
                            giftEffect.setHidden(true);
                        } else
                        {
                            giftEffect.setHidden(false);
                        }
                    }
                }).show(activityRef.get(), v);
                break;
            case R.id.rl_zhibo_guan_title:
            case R.id.iv_mtou:
                // userPopup is only created by showUserPopup, so these clicks do nothing until
                // some user card has been opened once; they then reopen the card for the last
                // userInfo.
                if (userPopup != null)
                {
                    userPopup.showUserCard(true, userInfo);
                }
                break;
            case R.id.iv_zhibo_zoom_out:
                // Switches the activity to portrait, then moves focus to the input layout.
                activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                inputLayout.requestFocus();
                inputLayout.requestFocusFromTouch();
                break;

            case R.id.iv_zhibo_set:// 设置图标
                toggleSetIcon();

                break;

            case R.id.iv_zhibo_mic:// 升麦

                    boolean selected = micImage.isSelected();
                    micImage.setSelected(!selected);

                break;
            case R.id.ll_zhibo_follow:// 关注按钮

                // Guests get a GuestTipsEvent with argument 0 instead of following; the break
                // leaves the switch before followAnchor runs.
                if (SignInOut.getInstance().isGuestUser())
                {
                    EventBus.getDefault().post(new GuestTipsEvent(0));
                    break;
                }
                followAnchor();
                break;
            case R.id.ll_zhibo_talk:
                Toast.makeText(activityRef.get(),"sdfdsf",Toast.LENGTH_SHORT).show();
                break;
            case R.id.iv_zhibo_share:// 分享按钮
                openShareDialog();

                break;
            case R.id.iv_zhibo_charts_in:// 贡献榜按钮
                // The contribution dialog is only opened with a network connection; otherwise a
                // network error toast is shown.
                if (UtilNet.isNetworkAvailable(activityRef.get()) == true)
                {
                    RoomHuoDongDialog dialog = new RoomHuoDongDialog(activityRef.get(), R.style.MyphotoDialog,
                            "http://app.example/frontend/web/index.php?r=list/contribution&user_id="
                                    + LogicCenter.getInstance().getAnchorUserId());
                    dialog.showDialog();
                } else
                {
                    ZhiboUIUtils.showShortToast(MyApplication.application, activityRef.get().getResources()
                            .getString(R.string.netword_error));
                }

                break;
            case R.id.iv_zhibo_liwu:// 礼物按钮
                if (SignInOut.getInstance().isGuestUser())
                {
                    EventBus.getDefault().post(new GuestTipsEvent(0));
                    break;
                }
                long giftAnchorId = LogicCenter.getInstance().getAnchorUserId();
                // Room users with a manage level above 80 who are hidden in the room (isShow
                // false) get a toast instead of the gift panel.
                if (liveInfo != null && liveInfo.getMiManageLevel() > 80
                        && liveInfo.isShow() == false)
                {
                    ZhiboUIUtils.showShortToast(MyApplication.application, activityRef.get().getString(R.string.user_is_hide_gift_hip));
                    break;
                }
                // Opens the gift panel for the current anchor's user id with 0 as the second
                // argument.
                giftDialog.showForRoom(giftAnchorId,0);
                break;
            case R.id.iv_game_audience:
                //显示右侧用户列表
                RightShowDialog dg = RightShowDialog.newInstance(1, activityRef.get().getUserLiveInRooms());
                dg.setOnDismissListener(new RightShowDialog.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBarsVisible(true);
                    }

                    @Override
                    public void onShow() {
                        setBarsVisible(false);
                    }
                });
                dg.show(activityRef.get().getSupportFragmentManager(), "RIGHTSHOW.DIALOG");
                break;
            default:
                break;
        }
    }

    /**
     * Starts the room in its default state: the settings and mic buttons hidden, gift effects
     * shown, and the first auto-hide scheduled for 5000 ms later.
     */
    @Override
    public void resetControls()
    {
        setImage.setVisibility(View.GONE);
        micImage.setVisibility(View.GONE);
        giftEffect.setHidden(false);

        roomHandler.sendEmptyMessageDelayed(100, 5000);
    }

    @Override
    public View getContentView()
    {
        return scrollerLayout;
    }

    /**
     * Shows gift effects again and resumes any 500-times animation. Auto-hide is rescheduled only
     * when the screen lock is off, because locking turned auto-hide off through setInputLocked.
     */
    @Override
    public void onResume()
    {
        if (giftEffect != null)
        {
            giftEffect.setHidden(false);
        }
        if (times500Utils != null)
        {
            times500Utils.resume();
        }
        if (!lockScreenCheck.isChecked())
        {
            roomHandler.sendEmptyMessageDelayed(100, 5000);
        }
    }

    /**
     * Hides gift effects and both banners and cancels any pending auto-hide, so no bar animation
     * starts while the room is paused.
     */
    @Override
    public void onPause()
    {
        if (giftEffect != null)
        {
            giftEffect.setHidden(true);
        }
        if (giftOtherUtil != null)
        {
            giftOtherUtil.hide();
        }
        if (gift1Util != null)
        {
            gift1Util.hide();
        }
        roomHandler.removeMessages(100);
    }

    @Override
    public void show2()
    {
        scrollerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the subclass hook first, then tears down the popup menu, the follow tip and the
     * 500-times animator. The gift effect is cleared only when the popup menu dialog is currently
     * showing.
     */
    @Override
    public void dismiss()
    {
        hookBeforeDismiss();
        if (popupDialog != null && popupDialog.isShowing())
        {
            giftEffect.clear();
            popupDialog.dismiss();
        }
        if (followTipWin != null)
        {
            followTipWin.dismiss();
            followTipWin = null;
        }

        if (times500Utils != null)
        {
            times500Utils.release();
        }

    }

    public void hookBeforeDismiss()
    {
    }

    /**
     * Popup menu dialog built on the first showPopupMenu call and reused on later calls.
     */
    private Dialog popupDialog;

    /**
     * pageType 2 adds a third empty landscape page, if the list holds at most 2, and hides the
     * gift effect and family info. Any other type removes every page after index 0, leaving the
     * room view.
     */
    @Override
    public void switchPage(int pageType)
    {
        if (pageType == 2)
        {
            if (landscapePages.size() <= 2)
            {
                View pageView = LayoutInflater.from(activityRef.get())
                        .inflate(R.layout.zhibo_emtpy_view2, null, false);
                landscapePages.add(pageView);
            }
        } else
        {
            try
            {
                // Removes every page from index 1 to the end, leaving only the room layout;
                // exceptions from the list are printed and the method continues.
                landscapePages.subList(1, landscapePages.size()).clear();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // The family info is shown for every page type except 2, and gift effects are hidden only
        // for page type 2.
        activityRef.get().showRoomFamilyInfo(!(pageType == 2));
        giftEffect.setHidden((pageType == 2) ? true : false);

        // Needed after changing landscapePages; combined with POSITION_NONE it makes the pager
        // rebuild its pages before the smooth scroll to the page at index pageType.
        landscapeAdapter.notifyDataSetChanged();
        chatPager.setCurrentItem(pageType, true);
    }

    @Override
    public void handleUserId(long user_id)
    {
    }

    /**
     * Opens a private chat with the given user. If the right-side user list is open under its
     * RIGHTSHOW.DIALOG tag it is closed first, so the chat input is not covered, then focus moves
     * to the send input and the target is set.
     */
    @Override
    public void startPrivateChat(long id, String name)
    {
        Fragment f = activityRef.get().getSupportFragmentManager().findFragmentByTag("RIGHTSHOW.DIALOG");
        if (f != null && f instanceof RightShowDialog) {
            ((RightShowDialog) f).dismiss();
        }//如果是从右边用户列表点击至私信，则要在点击关闭列表，
        chatView.getChatViewSend().getInputView().requestFocus();
        ZhiboChatViewLand.ChatViewSend chatViewSend = chatView.getChatViewSend();
        if (chatViewSend != null)
        {
            chatViewSend.setPrivateTarget(id, name);
        }

    }

    /**
     * Shows the 500-times award effect only when the award reached at least 500 times and the
     * Cocos view is not paused. Example: times 499 does nothing; times 500 with a game running
     * sends the sender's nickname to the game as white text; without a game it plays show500Times.
     */
    public void showAwardNotice(long srcUid, String nickName, int price, CrsAwardPropNotify notify)
    {
        if (notify.getTimes() >= 500 && !activityRef.get().getCocosWrap().isPause())
        {
            if (activityRef.get().getGameManager().isRunning())
            {
                BoradMsg cmsg = new BoradMsg();
                String notice = activityRef.get().getString(R.string.notify_to_game) + nickName;
                cmsg.addSubMsg(new BoradMsg.SubMsg(255, 255, 255, notice, 0L));
                activityRef.get().getGameManager().sendMessage(activityRef.get(), cmsg, 4);
            } else
            {
                show500Times(notify);
            }
        }
    }

    @Override
    public void handlePoint(Point _p, boolean sendBuy)
    {

    }

    @Override
    public void handleBundle(Bundle bundle)
    {

    }

    /**
     * The first call builds the popup menu anchored to anchorView; later calls reshow the same
     * dialog. The orientation switch is refused with a toast while the screen is locked, and
     * returns true in both cases.
     */
    @Override
    public void showPopupMenu(View anchorView)
    {
        if (popupDialog == null)
        {
            popupDialog = ZhiBoPopupWindows.show(verticalPager, anchorView, new ZhiBoPopupWindows.IListener()
            {
                @Override
                public boolean onSwitchOrientation()
                {
                    if (lockScreenCheck.isChecked())
                    {
                        Toast.makeText(activityRef.get().getApplicationContext(), activityRef.get().getString(R.string.screen_locked_tip), Toast.LENGTH_SHORT).show();
                    } else
                    {
                        activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        inputLayout.requestFocus();
                        inputLayout.requestFocusFromTouch();
                    }
                    return true;
                }
            });
        } else
        {
            popupDialog.show();
        }
    }

    /**
     * Creates the 500-times player on first use, bound to the texture view from initViews, and
     * reuses it; onResume and dismiss only touch it once it exists.
     */
    public void show500Times(CrsAwardPropNotify notify)
    {
        if (times500Utils == null)
        {
            times500Utils = new ShowLand500TimesUtils(textureAnim500);
        }
        times500Utils.show(notify);
    }

    /**
     * Remembers the user for later title or avatar clicks, gets the shared UserPopupWnd on first
     * use, and shows the card; a follow change made on the card updates this room's follow button
     * through setFollowState.
     */
    @Override
    public void showUserPopup(UserInfo info)
    {
        userInfo = info;
        if (userPopup == null)
        {
            userPopup = UserPopupWnd.getInstance();
        }
        userPopup.show(activityRef.get(), info, true, new UserPopupWnd.UserFollowCallBack()
        {

            @Override
            public void onFollowChanged(boolean follow)
            {
                setFollowState(follow);
            }
        }, false, 0);
    }

    /**
     * Fills the title bar for an anchor. The id and photo number are parsed with Long.valueOf and
     * Integer.valueOf, so values that are not numbers throw. A photo number of 1 uses the local
     * default avatar without loading anything; any other value loads the avatar with
     * buildImageOptions. The follow state is then fetched asynchronously, and a nobility badge is
     * shown when GuizuUtil returns a drawable.
     */
    @Override
    public void showAnchorInfo(final ZhuboInfo.AnchorInfo anchor)
    {
        shareContent = AppUtils.getShareText(activityRef.get());
        //异步显示主播头像
        long uid = Long.valueOf(anchor.id);
        int photo_num = Integer.valueOf(anchor.phid);
        avatarUrl = "http://img.example/pic/avatar/" + BitmapUtil.getAvatarPath(uid, photo_num);
        if (photo_num == 1)
        {
            avatarImage.setImageResource(R.drawable.avatar_lose1);
        } else
        {
            ImageLoader.getInstance().displayImage(avatarUrl, avatarImage, buildImageOptions());
        }
        MarqueeTexttureView anchorNameView = (MarqueeTexttureView) findRoomView(R.id.tv_zhibo_zhu_name);
        // Replaces the share text assigned at the top of this method, so the share dialog receives
        // the anchor name as its content.
        shareContent = anchor.name;
        anchorNameView.setText(anchor.name);
        anchorName = anchor.name;

        UserFollow.isFollowed(activityRef.get(), uid, new ZhiboContext.ICallBack()
        {
            @Override
            public void OnCallback(Object jsonObject)
            {
                // The follow query answers with an array: element 0 is an error code (0 means
                // success) and element 1 is 1 when the user already follows this anchor.
                Object[] results = (Object[]) jsonObject;
                int errorCode = (Integer) results[0];
                if (errorCode == 0)
                {
                    boolean isFollow = ((Integer) results[1]) == 1;
                    setFollowState(isFollow);
                    // The follow tip appears only when the anchor is not followed and the activity
                    // has not yet flagged the tip as seen; FollowLinster sets that flag when the
                    // tip is dismissed, so it shows at most once until the flag is cleared
                    // elsewhere.
                    if ((!isFollow) && !activityRef.get().isFollowTip())
                    {
                        if (followTipWin == null)
                        {
                            followTipWin = new FollowTipPopupWin(activityRef.get().getApplicationContext(), setLayout);
                        }
                        if (followTipWin != null)
                        {
                            followTipWin.show(anchor);
                            // The dismiss listener gets only a weak reference to this overlay, so
                            // the popup does not keep the overlay alive.
                            FollowLinster linsterShow = new FollowLinster(new WeakReference<LookRoomFloatWndLand>(LookRoomFloatWndLand.this));
                            followTipWin.setOnDismissListener(linsterShow);
                        }
                    } else
                    {
                        if (followTipWin != null)
                        {
                            followTipWin.dismiss();
                            followTipWin = null;
                        }

                    }
                }
            }
        });

        // The anchor's nobility value picks the badge drawable; with none, the badge is hidden.
        Drawable veKing2 = GuizuUtil.getInstance(activityRef.get()).getDrawable(anchor.nobility);
        if (veKing2 != null)
        {
            topRankImage.setVisibility(View.VISIBLE);
            topRankImage.setBackground(veKing2);
        } else
        {
            topRankImage.setVisibility(View.GONE);
        }
    }

    /**
     * Listener for the follow tip popup. It is static and holds the overlay weakly; if the overlay
     * or the activity is gone, the resulting NullPointerException is caught and printed.
     */
    static class FollowLinster implements FollowTipPopupWin.OnDismissListener
    {
        WeakReference<LookRoomFloatWndLand> landRef;

        public FollowLinster(WeakReference<LookRoomFloatWndLand> land)
        {
            landRef = land;
        }

        @Override
        public void onFollowClick()
        {
            try
            {
                // Following from the tip uses the same followAnchor path as the follow button,
                // including its notification check and the block on hidden managers.
                landRef.get().followAnchor();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onDismiss()
        {
            try
            {
                // Marks the follow tip as seen on the activity, which stops showAnchorInfo from
                // showing it again.
                landRef.get().activityRef.get().setFollowTip(true);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The key is not used; an empty or null audience string leaves the current count on screen.
     */
    @Override
    public void updateAudience(String key, String audience)
    {
        // 1. 设置人数
        if (!TextUtils.isEmpty(audience))
        {
            audienceText.setText(audience);
        }
    }

    /**
     * Scans a room user list for two entries: the anchor's and the current user's. The list is
     * copied first so removing the anchor from the copy leaves the caller's list untouched. The
     * reset flag is not read.
     */
    @Override
    public void updateUserList(List<UserLiveInRoom> userList, boolean reset)
    {
        List<UserLiveInRoom> ops = new ArrayList<UserLiveInRoom>();
        ops.addAll(userList);

        for (Iterator<UserLiveInRoom> iter = ops.iterator(); iter.hasNext(); )
        {
            UserLiveInRoom i = iter.next();

            // For the anchor's entry, a lianghao or trial lianghao turns on the rotating ring
            // around the avatar, and markLeaving records whether the anchor is leaving.
            if (i.getUserId() == LogicCenter.getInstance().getAnchorUserId())
            {
                iter.remove();

                boolean isLianghao = false;

                if (i.isLiangHao() || i.isExperiLiangHao())
                {
                    isLianghao = true;
                } else
                {
                    isLianghao = false;
                }

                if (isLianghao == true && activityRef.get() instanceof LookRoomActivity
                        && !activityRef.get().isFinishing())
                {
                    lianghaoCircle.setVisibility(View.VISIBLE);
                    // One full turn (0 to 360 degrees) every 6000 ms, repeated without end; the
                    // linear interpolator keeps the speed constant with no easing at each turn.
                    ObjectAnimator roundAnim2 = ObjectAnimator.ofFloat(lianghaoCircle, "rotation", 0f, 360f);
                    roundAnim2.setInterpolator(new LinearInterpolator());
                    roundAnim2.setDuration(6000);  //设置动画时间
                    roundAnim2.setRepeatCount(ObjectAnimator.INFINITE);
                    roundAnim2.start();
                } else
                {
                    lianghaoCircle.setVisibility(View.GONE);
                }
                markLeaving(i);
            }
            // The current user's forbidden flag is stored as the gag state that onClickType checks
            // before opening chat input.
            if (AppKernelManager.currentUser.getAiUserId() == i.getUserId())
            {
                AppKernelManager.currentUser.setGad(i.isForbit());
            }
        }
    }

    /**
     * Starts up to three asynchronous loads for one gift broadcast: the receiver's head (tid,
     * tpnum), the sender's head (fid, fpnum) and, when missing, the big-gift data. Each completion
     * stores its part in the node and calls enqueueGift, which pushes the node only when
     * node.isPrepare() is true, so the last part to arrive triggers playback. Cached heads call
     * back at once.
     */
    public void playGift(final Cocos2dxHelper.PlayNode node)
    {
        // 1 为 No1 礼物，0 为大礼物
        int type = 0;
        if (node.getZhiboGift().isNO1Gift())
        {
            type = 1;
        }

        // The play listener is also installed by bindBigGift; this check puts it back if it has
        // been cleared since.
        if (Cocos2dxHelper.getIPlayListner() == null)
        {
            Cocos2dxHelper.setOnPlayListner(playListener);
        }

        final int effectType = type;
        loadUserHead(node.getGiftInfo().getTid(), node.getGiftInfo().getTpnum(), new IGetUserHeadLisnter()
        {
            @Override
            public void onHeadReady(String path)
            {
                node.setrUserHeadPath(path);
                enqueueGift(node, effectType);
            }
        });

        loadUserHead(node.getGiftInfo().getFid(), node.getGiftInfo().getFpnum(), new IGetUserHeadLisnter()
        {
            @Override
            public void onHeadReady(String path)
            {
                node.setsUserHeadPath(path);
                enqueueGift(node, effectType);
            }
        });

        if (node.getZhiboGift().getBigGift() == null)
        {
            ZhiboGiftDialog.loadBigGift(node.getZhiboGift(), new ZhiboGiftDialog.IGetBigGift()
            {
                @Override
                public void onBigGiftResult(boolean operateOK, String errMessage)
                {
                    if (operateOK)
                    {
                        enqueueGift(node, effectType);
                    } else
                    {
                        UtilLog.error(logTag, errMessage);
                    }
                }
            });
        }
    }

    /**
     * Pushes a ready node into the Cocos2dxHelper queue for its type and posts a play request;
     * msgHandler then decides whether it can play now or must wait for the current one to end.
     */
    private void enqueueGift(Cocos2dxHelper.PlayNode node, int type)
    {
        if (node.isPrepare())
        {
            Cocos2dxHelper.getInstance().pushGift(node, type);
            msgHandler.sendMessage(obtainPlayMessage(type));
        }
    }

    /**
     * Builds the text banner for a gift broadcast from the sender's and receiver's names, ids,
     * photo number, level and identities, in the gift_big_bg color. A No1 gift clears the big-gift
     * banner and shows the No1 banner; a big gift does the reverse; a gift that is neither shows
     * nothing.
     */
    private void showGiftInfo(Cocos2dxHelper.PlayNode node)
    {
        CrsBigGiftAndNo1 giftInfo = node.getGiftInfo();
        ZhiboGift zhiboGift = node.getZhiboGift();
        InfoMsg msg = new InfoMsg();
        msg.setStrNickName(giftInfo.getFname());
        msg.setStrNickNameTo(giftInfo.getTname());
        msg.setAi64From(giftInfo.getFid());
        msg.setPhotoId((short) giftInfo.getFpnum());
        msg.setBaseLevel(giftInfo.getFpl1());
        msg.setnColor(activityRef.get().getResources().getColor(R.color.gift_big_bg));
        msg.setFidentity(giftInfo.getFidentity());
        msg.setTidentity(giftInfo.getTidentity());
        if (zhiboGift.isNO1Gift())
        {
            if (giftOtherUtil != null)
            {
                giftOtherUtil.clear();
            }
            gift1Util.show(msg, zhiboGift, activityRef.get());
        } else if (zhiboGift.isBigGift())
        {
            if (gift1Util != null)
            {
                gift1Util.clear();
            }
            giftOtherUtil.show(msg, zhiboGift, activityRef.get());
        }
    }

    /**
     * Takes a message from the handler's pool and sets what and arg1 to the play request and gift
     * type; the null branch is a fallback that builds a new Message.
     */
    private Message obtainPlayMessage(int type)
    {
        Message m = msgHandler.obtainMessage(MSG_PLAY_GIFT);

        if (m == null)
        {
            m = new Message();
        }
        m.arg1 = type;
        m.what = MSG_PLAY_GIFT;
        return m;
    }

    /**
     * Same as obtainPlayMessage but for MSG_TICK, the message sent after a play ends; arg1 keeps
     * the gift type so the tick hides the matching banner.
     */
    private Message obtainEndMessage(int type)
    {
        Message m = msgHandler.obtainMessage(MSG_TICK);

        if (m == null)
        {
            m = new Message();
        }
        m.arg1 = type;
        m.what = MSG_TICK;

        return m;
    }

    private void showTop3Enter(UserLiveInRoom i)
    {
        // The entrance effect needs a non-null user, system messages not shielded, and either
        // nobility or a consume rank from 1 to 3. Example: rank 3 shows it, rank 4 or 0 does not,
        // unless the user has nobility.
        if (
                i != null &&
                        !MsgShieldInfo.getInstance().isShieldSystemMsg() && (
                        i.isGuiZu() ||
                                (i.getConsumerank() > 0 && i.getConsumerank() <= 3)
                )
                )
        {
            top3EnterControl.showEnter(i);
        }
    }

    /**
     * For each user entering the room: the current user's forbidden flag updates the gag state,
     * the anchor only has its leaving state checked, and everyone else may get the top-3 entrance
     * effect.
     */
    @Override
    public void onUserEnter(UserLiveInRoom i)
    {
        long newLiveUserId = i.getUserId();

        if (AppKernelManager.currentUser.getAiUserId() == i.getUserId())
        {
            AppKernelManager.currentUser.setGad(i.isForbit());
        }

        if (newLiveUserId == LogicCenter.getInstance().getAnchorUserId())
        {
            markLeaving(i);
        } else
        {
            showTop3Enter(i);
        }
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying)
    {
    }

    /**
     * Only ever sets leavingRoom to true; nothing in this class sets it back to false.
     */
    public void markLeaving(UserLiveInRoom i)
    {
        if (i.isLeaving())
        {
            leavingRoom = true;
        }
    }

    /**
     * The follow button's shrunk layout stands for "followed" and the stretched one for "not
     * followed"; the state checks skip the change when the layout already matches, so it is not
     * animated again.
     */
    public void setFollowState(boolean follow)
    {
        if (follow)
        {
            if (!stretchUtil.isShrunk())
            {
                stretchUtil.shrink();
            }
        } else if (stretchUtil.isShrunk())
        {
            stretchUtil.stretch();
        }
    }

    /**
     * Toggles following the current anchor. When notifications are off, a dialog offers the
     * settings screen, but the follow request goes ahead anyway. Hidden managers (level above 80,
     * not shown) get a toast instead. Otherwise a shrunk button means the anchor is followed, so
     * the request unfollows; on a 0 result code the button is updated, followFromChat is told with
     * a null first argument, and the follow tip is closed.
     */
    private void followAnchor()
    {
        boolean follow = true;
        UserLiveInRoom liveInfo = (UserLiveInRoom) AppKernelManager.currentUser.getInfoRoom().getUserLiveMap()
                .get(AppKernelManager.currentUser.getAiUserId());
        if (!NotificationsUtils.isNotificationEnabled(activityRef.get()))
        {
            CustomDialogUtil.showDialog(activityRef.get(), activityRef.get().getString(R.string.tishi),
                    activityRef.get().getString(R.string.jiGuangToast),
                    activityRef.get().getString(R.string.goto_set),
                    activityRef.get().getString(R.string.cancel), new CustomDialogUtil.CustomDlgOnClick()
                    {
                        @Override
                        public void OnClick(boolean cancel)
                        {
                            if (!cancel)
                            {
                                NotificationsUtils.openSettings(activityRef.get(), 0);
                            }
                        }
                    }, true);
        }
        if (liveInfo != null && liveInfo.getMiManageLevel() > 80 && !liveInfo.isShow())
        {
            ZhiboUIUtils.showShortToast(MyApplication.application,
                    activityRef.get().getString(R.string.user_is_hide_follow_hip));
        } else
        {
            // 已关注时再点击为取消关注
            if (stretchUtil.isShrunk())
            {
                follow = false;
            }
            // The follow flag is copied into a final local so the asynchronous callback applies
            // the state that was actually requested.
            final boolean isFollow = follow;
            UserFollow.followUser(activityRef.get(), LogicCenter.getInstance().getAnchorUserId(), follow, new ZhiboContext.ICallBack()
            {
                @Override
                public void OnCallback(Object result)
                {
                    if (((Integer) ((Object[]) result)[0]).intValue() == 0)
                    {
                        setFollowState(isFollow);
                        UserFollow.followFromChat(null, LogicCenter.getInstance().getAnchorUserId());
                        if (followTipWin != null)
                        {
                            followTipWin.dismiss();
                            followTipWin = null;
                        }
                    }
                }
            });
        }
    }

    /**
     * Room views found by initViews with findRoomView; they are all null until initViews has run.
     */
    private LinearLayout bottomListLayout;
    private View talkLayout;
    private RelativeLayout setLayout;
    private LinearLayout titleLayout;
    private RelativeLayout bottomLayout;
    private LinearLayout inputLayout;
    private ImageView avatarImage;
    private TextView audienceText;
    private FrameLayout top1Layout;
    private ImageView micImage;
    private ImageView liwuButton;
    private ImageView chartsImage;
    private ImageView setImage;
    private ImageView zoomOutImage;
    private IDanmakuView danmakuView;
    private CheckBox lockScreenCheck;

    /**
     * Slide animators, one per target view, inflated in initInitAnimators' order. setBarsVisible,
     * setChatBarVisible and setInputLocked start matching in and out pairs, and onRelease ends
     * them all.
     */
    private Animator animTopOut;// 向上缓出
    private Animator animTopIn;// 向下缓入
    private Animator animTalkBottomIn;
    private Animator animListBottomIn;// 向上缓入
    private Animator animTalkBottomOut;
    private Animator animListBottomOut;// 向下缓出
    private Animator animLockLeftIn;
    private Animator animLockLeftOut;
    private Animator animBottomBarOut;
    private Animator animBottomBarIn;

    /**
     * Voice input panel, shown while yuyinCheck is checked.
     */
    private LinearLayout xunfeiLayout;
    private CheckBox yuyinCheck;

    /**
     * Finds and wires every room view, creates the gift dialog, chat view, follow stretch helper
     * and gift effect. Both pagers get touch listeners that return true, which consumes every
     * touch so users cannot swipe between pages; pages change only through setCurrentItem.
     */
    private void initViews() {


        chatPager.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });

        verticalPager.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });

        //系统提示
        sysNoteStub = (ViewStub) findRoomView(R.id.stub_sys);
        top3EnterStub = (ViewStub) findRoomView(R.id.stub_top3_enter);
        bottomListLayout = (LinearLayout) findRoomView(R.id.linearLayout2);
        talkLayout = findRoomView(R.id.ll_zhibo_talk);
        setLayout = (RelativeLayout) findRoomView(R.id.fl_zhibo_set);
        titleLayout = (LinearLayout) findRoomView(R.id.rl_zhibo_guan_title);
        liwuButton = (ImageView) findRoomView(R.id.iv_zhibo_liwu);
        chartsImage = (ImageView) findRoomView(R.id.iv_zhibo_charts_in);
        avatarImage = (ImageView) findRoomView(R.id.iv_mtou);
        zoomOutImage = (ImageView) findRoomView(R.id.iv_zhibo_zoom_out);
        shareImage = (ImageView) findRoomView(R.id.iv_zhibo_share);
        followLayout = (LinearLayout) findRoomView(R.id.ll_zhibo_follow);

        titleLayout.setVisibility(View.VISIBLE);
        audienceText = (TextView) findRoomView(R.id.tv_zhibo_ren);
        lianghaoCircle = (ImageView) findRoomView(R.id.iv_lianghao_circle);
        topRankImage = (ImageView) findRoomView(R.id.iv_user_top_rank);
        lastGiftStub = (ViewStub) findRoomView(R.id.rela_lastgift_viewstub);
        // The gift dialog is created here, and the gift callbacks read its gift list, prices and
        // balance, so registerCallbacks must not run before the constructor has finished.
        giftDialog = new ZhiboGiftDialog(activityRef.get());

        giftDialog.setSendStub((ViewStub) findRoomView(R.id.rela_lastgift_viewstub));
        // Closing the gift dialog without a gift hides the bars. Closing it with a gift shows the
        // bars and, unless the gift's property equals 61, shows the quick-send layout with the
        // gift image and price and starts the gift service; otherwise the send layout is made
        // invisible while keeping its space.
        giftDialog.setDismissListener(new ZhiboGiftDialog.OutGiftDialogDismissListener()
        {

            @Override
            public void onOutDismiss(DialogInterface dialog)
            {
                setBarsVisible(false);
            }

            @Override
            public void onOutDismissWithGift(DialogInterface dialog, ZhiboGift gift)
            {
                setBarsVisible(true);
                if (gift != null && gift.getGift_property() != 61)
                {
                    giftDialog.ensureSendLayout().setVisibility(View.VISIBLE);
                    giftDialog.ensureSendLayout().invalidate();
                    GifUtil.showGiftImage(giftDialog.giftImage, gift.getGift_id(),
                            gift.getGift_image());
                    giftDialog.moneyView.setText("" + gift.getGift_price());

                    giftDialog.startGiftService(activityRef.get());
                } else
                {
                    giftDialog.ensureSendLayout().setVisibility(View.INVISIBLE);
                }
            }


        });

        giftDialog.setDataListener(new ZhiboGiftDialog.GiftDataListener()
        {

            @Override
            public void onGiftDataReady()
            {
            }
        });

        top1Layout = (FrameLayout) findRoomView(R.id.linear_top1);
        setImage = (ImageView) findRoomView(R.id.iv_zhibo_set);
        micImage = (ImageView) findRoomView(R.id.iv_zhibo_mic);
        danmakuView = (IDanmakuView) findRoomView(R.id.danmaku_view);
        lockScreenCheck = (CheckBox) findRoomView(R.id.chkb_lock_screen);

        inputLayout = (LinearLayout) findRoomView(R.id.lly_input);
        textureAnim500 = (TextureViewAnimation) findRoomView(R.id.tva_500_times);

        yuyinCheck = (CheckBox) findRoomView(R.id.chk_change_yuyin);
        xunfeiLayout = (LinearLayout) findRoomView(R.id.lly_xunfei);
        bottomLayout = (RelativeLayout) findRoomView(R.id.rly_layout_bottom);

        titleLayout.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        liwuButton.setOnClickListener(this);
        chartsImage.setOnClickListener(this);
        zoomOutImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        setImage.setOnClickListener(this);
        micImage.setOnClickListener(this);
        talkLayout.setOnClickListener(this);

        // A tap on the settings area first closes voice input when it is on, clearing
        // restoreChatInputFlag so unchecking does not reopen the keyboard. Otherwise it toggles
        // the bars: autoHideEnabled is true while the bars are shown, so a tap then hides them,
        // and the next tap shows them. Returning false lets the touch continue to the view's other
        // handlers.
        setLayout.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:

                        if (yuyinCheck.isChecked())
                        {
                            restoreChatInputFlag = false;
                            yuyinCheck.setChecked(false);
                            setAutoHide(true);
                        } else
                        {
                            setBarsVisible(!autoHideEnabled);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // The screen lock checkbox feeds setInputLocked, which hides or shows the top and bottom
        // bars and turns auto-hide off or on.
        lockScreenCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean boolean1)
            {
                setInputLocked(boolean1);
            }

        });

        // Checking voice input cancels auto-hide, remembers to restore text input, shows the voice
        // panel and hides the keyboard. Unchecking hides the panel and, if restoreChatInputFlag is
        // still true, reopens the text send view with the keyboard and hides the chat bars.
        // Callers that must not reopen the keyboard clear the flag before calling
        // setChecked(false).
        yuyinCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isXunfei)
            {
                if (isXunfei)
                {
                    roomHandler.removeMessages(100);
                    restoreChatInputFlag = true;
                    xunfeiLayout.setVisibility(View.VISIBLE);

                    UtilSoftInput.hideSoftInput(activityRef.get(), scrollerLayout);


                } else
                {
                    xunfeiLayout.setVisibility(View.GONE);
                    if (restoreChatInputFlag)
                    {
                        chatView.initSend(scrollerLayout, true, new ZhiboChatViewLand.ISendMsgLinster()
                        {
                        });
                        UtilSoftInput.showSoftInput(activityRef.get());
                        setChatBarVisible(false);
                    }
                }
            }
        });

        findRoomView(R.id.iv_game_audience).setOnClickListener(this);//观众列表
        findRoomView(R.id.iv_msg_shield).setOnClickListener(this);   //屏蔽消息
        // The landscape chat view draws messages into the danmaku view and uses the anchor name
        // taken from anchorInfo, which the constructor sets before initViews.
        chatView = new ZhiboChatViewLand(activityRef.get(), activityRef.get(), danmakuView,anchorInfo.name);
        chatView.initSend(scrollerLayout, false, new ZhiboChatViewLand.ISendMsgLinster()
        {
        });

        // The stretch helper wraps the follow button; its shrunk state is read by setFollowState
        // and followAnchor as the follow state.
        stretchUtil = new StretchLayoutUtil(followLayout);
        initGiftEffect();

    }

    private IGiftEffect giftEffect;

    /**
     * Builds the gift effect on its ViewStub with caching turned on.
     */
    private void initGiftEffect()
    {
        boolean needCache = true;
        giftEffect = new ZhiboGiftEffect(activityRef.get(),
                (ViewStub) findRoomView(R.id.gift_effect_viewstub), needCache);
    }

    /**
     * Avatar display options: the default picture for an empty address or a failed load, disk
     * caching only with no memory cache, stretched to fill the view exactly, and a 350 ms fade-in.
     */
    private DisplayImageOptions buildImageOptions()
    {
        return new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.zhibo_default)
                .showImageOnFail(R.drawable.zhibo_default)
                .cacheInMemory(false)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).delayBeforeLoading(0)
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(350)).build();
    }

    /**
     * Inflates one animator per target view. The same slide resource is loaded again for each
     * target because an Animator has a single target. It also installs the click check on the room
     * layout, which decides what a tap does.
     */
    private void initAnimators()
    {
        // 1. 向上缓出动画
        animTopOut = AnimatorInflater.loadAnimator(activityRef.get(),
                R.animator.animator_top_slide_out);
        animTopOut.setTarget(top1Layout);
        // 2. 向下缓入
        animTopIn = AnimatorInflater.loadAnimator(activityRef.get(),
                R.animator.animator_top_slide_in);
        animTopIn.setTarget(top1Layout);
        // 3. 向下缓出
        animListBottomOut = AnimatorInflater.loadAnimator(activityRef.get(),
                R.animator.animator_bottom_slide_out);
        animListBottomOut.setTarget(bottomListLayout);

        animTalkBottomOut = AnimatorInflater.loadAnimator(activityRef.get(),
                R.animator.animator_bottom_slide_out);
        animTalkBottomOut.setTarget(talkLayout);
        // 4. 向上缓入
        animListBottomIn = AnimatorInflater.loadAnimator(activityRef.get(),
                R.animator.animator_bottom_slide_in);
        animListBottomIn.setTarget(bottomListLayout);

        animTalkBottomIn = AnimatorInflater.loadAnimator(activityRef.get(),
                R.animator.animator_bottom_slide_in);
        animTalkBottomIn.setTarget(talkLayout);

        animLockLeftIn = AnimatorInflater.loadAnimator(activityRef.get(),
                R.animator.animator_left_slide_in);
        animLockLeftIn.setTarget(lockScreenCheck);

        animLockLeftOut = AnimatorInflater.loadAnimator(activityRef.get(),
                R.animator.animator_left_slide_out);
        animLockLeftOut.setTarget(lockScreenCheck);

        animBottomBarOut = AnimatorInflater.loadAnimator(activityRef.get(),
                R.animator.animator_bottom_slide_out);
        animBottomBarOut.setTarget(bottomLayout);

        animBottomBarIn = AnimatorInflater.loadAnimator(activityRef.get(),
                R.animator.animator_bottom_slide_in);
        animBottomBarIn.setTarget(bottomLayout);

        scrollerLayout.setOnClickCheck(new ScrollerFrameLayout.IClickCheckListner()
        {

            @Override
            public int checkClick(float x, float y)
            {
                // Type 1 means the tap fell inside the chat send area, and 0 means anywhere else;
                // onClickType receives this value.
                if (chatView.isTouchInSend(x, y))
                {
                    return 1;
                }
                return 0;
            }

            @Override
            public void onClickType(int type)
            {
                // 判断是锁屏幕
                if (!lockScreenCheck.isChecked())
                {
                    switch (type)
                    {
                        case 1:
                            UserLiveInRoom liveInRoom = (UserLiveInRoom) AppKernelManager.currentUser.getInfoRoom()
                                    .getUserLiveMap()
                                    .get(AppKernelManager.currentUser.getAiUserId());

                            // 是否禁言
                            if (AppKernelManager.currentUser.isGad())
                            {
                                ZhiboUIUtils.showShortToast(
                                        MyApplication.application,
                                        activityRef.get().getResources()
                                                .getString(R.string.talk_no));
                                UtilSoftInput.hideSoftInput(activityRef.get(), scrollerLayout);
                                break;
                            } else if (liveInRoom != null
                                    && liveInRoom.getMiManageLevel() > 80
                                    && liveInRoom.isShow() == false)
                            {
                                ZhiboUIUtils.showShortToast(
                                        MyApplication.application,
                                        activityRef.get().getString(R.string.user_is_hide_hip));
                                UtilSoftInput.hideSoftInput(activityRef.get(), scrollerLayout);
                                break;
                            }

                            // Opens the text send view and hides the chat bars.
                            // restoreChatInputFlag is cleared before voice input is unchecked, so
                            // the checkbox listener does not open the text input a second time.
                            chatView.initSend(scrollerLayout, true, new ZhiboChatViewLand.ISendMsgLinster()
                            {
                            });
                            setChatBarVisible(false);
                            restoreChatInputFlag = false;
                            yuyinCheck.setChecked(false);
                            break;
                        default:
                            // A tap outside the send area while the keyboard is shown brings the
                            // bars back and closes the keyboard.
                            if (chatView.keyboardShown)
                            {
                                setChatBarVisible(true);
                                UtilSoftInput.hideSoftInput(activityRef.get(), scrollerLayout);
                            }
                            break;
                    }
                }
            }
        });
    }

    private ShareDialog shareDialog;// 自建的分享对话框

    /**
     * Opens the share dialog for the current anchor with anchorName, avatarUrl and shareContent
     * set by showAnchorInfo and the launcher icon as the picture. The share result callback does
     * not act on any result. The bars are hidden while the dialog shows and shown again when it
     * closes.
     */
    private void openShareDialog()
    {
        ShareDialog.setShareCallback(activityRef.get(), new ShareDialog.IonShareMsgToWX()
        {
            @Override
            public void onShareResult(InfoBaseResp callBackMsg)
            {
                if (callBackMsg.getErrCode() == 0)
                {
                }
            }

        });

        shareDialog = new ShareDialog(activityRef.get(), R.style.TransDialog, false, anchorName,
                avatarUrl, shareContent, AppUtils.getShareText(activityRef.get()),
                BitmapFactory.decodeResource(activityRef.get().getResources(),
                        R.mipmap.ic_launcher));

        shareDialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                setBarsVisible(false);
            }
        });
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                setBarsVisible(true);
            }
        });

        shareDialog.showShare(AppKernelManager.currentUser.getAiUserId(), LogicCenter.getInstance().getAnchorUserId(), false, null);
    }

    /**
     * Locking disables auto-hide and taps on the settings area, then slides the top and bottom
     * bars out; unlocking reverses all three. The lock checkbox itself is not animated here, so it
     * stays reachable for unlocking.
     */
    public void setInputLocked(boolean locked)
    {
        setAutoHide(!locked);
        if (locked)
        {
            setLayout.setEnabled(false);
            animTopOut.start();
            animBottomBarOut.start();
        } else
        {
            setLayout.setEnabled(true);
            animTopIn.start();
            animBottomBarIn.start();
        }
    }

    /**
     * Slides the top bar, lock checkbox and bottom bar in or out together. setAutoHide(visible)
     * means showing the bars schedules them to hide again in 5000 ms, while hiding them cancels
     * any pending hide.
     */
    public void setBarsVisible(boolean visible)
    {
        setAutoHide(visible);
        if (visible)
        {
            // 顶部栏，缓入
            animTopIn.start();
            // 解锁栏，缓入
            animLockLeftIn.start();
            // 底部栏，缓入
            animBottomBarIn.start();
        } else
        {
            // 顶部栏，缓出
            animTopOut.start();
            // 解锁栏，缓出
            animLockLeftOut.start();
            // 底部栏，缓出
            animBottomBarOut.start();
        }
    }

    /**
     * Same as setBarsVisible except it moves the bottom list layout instead of the bottom bar; the
     * chat input code calls it to clear space for the keyboard.
     */
    public void setChatBarVisible(boolean visible)
    {
        setAutoHide(visible);
        if (visible)
        {
            // 顶部栏，缓入
            animTopIn.start();
            // 底部列表栏，缓入
            animListBottomIn.start();
            // 解锁栏，缓入
            animLockLeftIn.start();
        } else
        {
            // 顶部栏，缓出
            animTopOut.start();
            // 底部列表栏，缓出
            animListBottomOut.start();
            // 解锁栏，缓出
            animLockLeftOut.start();
        }
    }

    /**
     * Whether auto-hide is on. It also serves as "bars are shown", since every path that shows the
     * bars sets it to true and every path that hides them sets it to false; the settings-area tap
     * toggles the bars based on it.
     */
    public boolean autoHideEnabled = true;

    /**
     * True posts message 100 for 5000 ms later; false removes every pending message 100 so the
     * bars stay as they are.
     */
    public void setAutoHide(boolean hide)
    {
        autoHideEnabled = hide;
        if (autoHideEnabled)
        {
            roomHandler.sendEmptyMessageDelayed(100, 5000);
        } else
        {
            roomHandler.removeMessages(100);
        }
    }

    /**
     * Only flips the selected state of the settings button; this class attaches no other behavior
     * to it.
     */
    private void toggleSetIcon()
    {
        boolean checked = setImage.isSelected();
        setImage.setSelected(!checked);
    }

    /**
     * Message codes for msgHandler; in both, arg1 carries the gift type, 1 for No1 and 0 for a big
     * gift.
     */
    private static final int MSG_TICK = 0;
    private static final int MSG_PLAY_GIFT = 1;

    private ViewDanmuContent danmuContent;
    private TextureViewAnimation textureAnim500;

    private ShowLand500TimesUtils times500Utils;

    /**
     * Shows the audience count and posts it in an AudienceSyncEvent for other screens; counts
     * below 1 are ignored. Example: 0 keeps the old text and posts nothing, 35 shows "35".
     */
    private void updateAudienceCount(int newCount)
    {
        if (newCount >= 1)
        {
            audienceText.setText("" + newCount);
            EventBus.getDefault().post(new AudienceSyncEvent(String.valueOf(newCount)));
        }
    }

    /**
     * The kick notice comes as a plain string and is shown as a toast.
     */
    public void bindKickToast()
    {
        callbackManager.setKickToastListener(new JNICallBackManager.IJNIListner()
        {
            @Override
            public void onCallback(boolean success, Object obj)
            {
                ZhiboUIUtils.showShortToast(MyApplication.application, (String) obj);
            }
        });

    }

    public void bindBanToast()
    {
        callbackManager.setBanToastListener(new JNICallBackManager.IJNIListner()
        {
            @Override
            public void onCallback(boolean success, Object obj)
            {
                ZhiboUIUtils.showShortToast(MyApplication.application, (String) obj);
            }
        });
    }

    /**
     * When this user is kicked, a toast is shown and the room activity finishes.
     */
    public void bindBanFinish()
    {
        callbackManager.setKickFinishListener(new JNICallBackManager.IJNIListner()
        {
            @Override
            public void onCallback(boolean success, Object obj)
            {
                ZhiboUIUtils.showShortToast(
                        MyApplication.application,
                        activityRef.get().getResources().getString(R.string.beiti));
                activityRef.get().finish();

            }
        });
    }

    /**
     * A chat ban arrives as an array whose element 0 is the banned user's nickname; it is appended
     * to the chat as a type -2 line with the ban text after the name.
     */
    public void bindBanChat()
    {
        callbackManager.setBanChatListener(new JNICallBackManager.IJNIListner()
        {
            @Override
            public void onCallback(boolean success, Object obj)
            {
                Object[] results = (Object[]) obj;
                String nickname = (String) results[0];
                nickname = nickname
                        + MyApplication.application.getResources().getString(R.string.beiti1);
                InfoMsg msg = new InfoMsg((byte) -2, 0L, 0L, "", "", nickname);
                chatView.appendMsg(msg);

            }
        });
    }

    /**
     * Shows the result of the user's own management action. results[1] is the operation (10
     * appoint, 11 revoke, 29 IP ban, as the branch strings show), results[2] is 1 on success and
     * results[3] is the reason. In each ternary the reason is appended only to the failure text.
     * An unknown operation leaves the note empty.
     */
    public void bindRenmingResult()
    {
        callbackManager.setManageResultListener(new JNICallBackManager.IJNIListner()
        {
            @Override
            public void onCallback(boolean success, Object obj)
            {
                Object[] results = (Object[]) obj;
                byte opType = (Byte) results[1];
                byte result = (Byte) results[2];
                String reason = (String) results[3];
                String renmingNote = "";

                switch (opType)
                {
                    case 10:
                        renmingNote = (result == 1) ? activityRef.get().getResources()
                                .getString(R.string.renming_suc) : activityRef
                                .get().getResources().getString(R.string.renming_failed)
                                + reason;
                        break;

                    case 11:
                        renmingNote = (result == 1) ? activityRef.get().getResources()
                                .getString(R.string.unrenming_suc) : activityRef
                                .get().getResources().getString(R.string.unrenming_failed)
                                + reason;
                        break;
                    // 封IP结果
                    case 29:

                        renmingNote = (result == 1) ? activityRef.get().getResources()
                                .getString(R.string.forbit_ip_suc) : activityRef
                                .get().getResources().getString(R.string.forbit_ip_failed)
                                + reason;
                        break;
                    default:
                        break;
                }

                ZhiboUIUtils.showShortToast(MyApplication.application, renmingNote);
            }
        });
    }

    /**
     * Applies a management change made by anyone in the room. results[0] is the actor, results[1]
     * the target and results[2] the operation. Appointment and revocation toast the target and
     * actor and set the target's cached manage level to 80 or 0. With 80, an appointed manager
     * does not pass the "level above 80" hidden-user checks used elsewhere.
     */
    public void bindManageChange()
    {
        callbackManager.setManageChangeListener(new JNICallBackManager.IJNIListner()
        {
            @Override
            public void onCallback(boolean success, Object content)
            {
                Object[] results = (Object[]) content;

                long fromUser = (Long) results[0];
                long toUser = (Long) results[1];
                byte opType = (Byte) results[2];
                UserLiveInRoom destUser = (UserLiveInRoom) AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(toUser);
                long myId = AppKernelManager.currentUser.getAiUserId();

                switch (opType)
                {

                    case 10:

                        if (myId == toUser)
                        {
                            ZhiboUIUtils.showShortToast(MyApplication.application, activityRef.get()
                                    .getResources().getString(R.string.beirenming));
                        }

                        if (myId == fromUser)
                        {
                            ZhiboUIUtils.showShortToastRes(MyApplication.application, R.string.renming_suc);
                        }

                        if (destUser != null)
                        {
                            destUser.setMiManageLevel(80);
                        }
                        break;

                    case 11:

                        if (myId == toUser)
                        {
                            ZhiboUIUtils.showShortToast(MyApplication.application,
                                    activityRef.get().getResources()
                                            .getString(R.string.bei_un_renming));
                        }

                        if (myId == fromUser)
                        {
                            ZhiboUIUtils.showShortToastRes(MyApplication.application, R.string.unrenming_suc);
                        }

                        if (destUser != null)
                        {
                            destUser.setMiManageLevel(0);
                        }
                        break;

                    // For an IP ban, the actor gets a success toast. If the target is this user,
                    // the room activity finishes; otherwise, when the target is in the local user
                    // map, a type -2 chat line with the kicked text is added.
                    case 29:

                        if (myId == fromUser)
                        {
                            ZhiboUIUtils.showShortToastRes(MyApplication.application, R.string.forbit_ip_suc);
                        }
                        if (myId == toUser)
                        {
                            ZhiboUIUtils.showShortToast(MyApplication.application, activityRef.get()
                                    .getResources().getString(R.string.beiti));
                            activityRef.get().finish();
                        } else if (destUser != null)
                        {
                            String finishString = destUser.getUserNickName()
                                    + activityRef.get().getResources()
                                    .getString(R.string.beiti);
                            InfoMsg msg = new InfoMsg((byte) -2, 0L, 0L,
                                    "", "", finishString);
                            chatView.appendMsg(msg);
                        }
                        break;

                    default:
                        break;

                }

            }
        });
    }

    /**
     * Room state changes are only forwarded as a StateChangeEvent; subscribers decide what to
     * refresh.
     */
    public void bindStateChange()
    {
        callbackManager.setStateChangeListener(new JNICallBackManager.IJNIListner()
        {

            @Override
            public void onCallback(boolean success, Object content) {
               EventBus.getDefault().post(new StateChangeEvent());
            }
        });
    }

    /**
     * Empty hook kept first in registerCallbacks so subclasses can bind their own listener.
     */
    public void bindNoop()
    {
    }

    /**
     * 礼物提示
     */
    public void bindGiftNotify()
    {
        // For each gift notice, the gift effect decides whether to show it. Only when showGift
        // returns true is a type -4 chat line added, formatted from the shoudao_liwu string with
        // use count, gift name and received total, and carrying sender, receiver and gift id. Any
        // exception is logged and the notice is dropped.
        callbackManager.setGiftNotifyListener(new JNICallBackManager.IJNIListner()
        {
            @Override
            public void onCallback(boolean success, Object content)
            {
                InfoGiftNotify giftnotify = ((InfoGiftNotify) content);
                try
                {
                    boolean success_showGift = false;
                    success_showGift = giftEffect.showGift(
                            activityRef.get(),
                            giftnotify);

                    if (success_showGift)
                    {
                        String nickNameFrom = giftnotify.getAszFromName();
                        String nickNameTo = giftnotify.getAszDestName();
                        String msg = String.format(
                                activityRef.get().getResources().getString(R.string.shoudao_liwu),
                                giftnotify.getAiUseCount(), //使用数量
                                giftnotify.getApszGiftName(),  //礼物名字
                                giftnotify.getAiRecvCount());  //礼物总计

                        InfoMsg infoMsg = new InfoMsg(
                                (byte) -4,
                                giftnotify.getAi64UserFrom(),
                                giftnotify.getAi64UserTo(),
                                activityRef.get().getResources().getString(R.string.talk_to),
                                "", msg);
                        infoMsg.setStrNickName(nickNameFrom);
                        infoMsg.setStrNickNameTo(nickNameTo);
                        infoMsg.setGiftId(giftnotify.getAiGiftID());
                        UtilLog.log("CHAT_GIFT", "nameFrom=" + nickNameFrom
                                + "&nameTo=" + nickNameTo
                                + "&strMsg=" + msg
                                + "&giftId=" + giftnotify.getAiGiftID());
                        chatView.appendMsg(infoMsg);


                    }
                } catch (Exception ex)
                {
                    UtilLog.error(logTag, ex.toString());
                }
            }
        });
    }

    /**
     * Super danmu broadcasts go straight to the danmu overlay.
     */
    public void bindSuperDanmu()
    {
        callbackManager.setSuperDanmuListener(new JNICallBackManager.IJNIListner()
        {
            @Override
            public void onCallback(boolean success, Object content)
            {
                CrsSuperDanmuBroadcast msg = (CrsSuperDanmuBroadcast) content;
                danmuContent.addSuperDanmu(msg);
            }
        });
    }

    /**
     * Queues a big or No1 gift broadcast for animation. The gift is looked up in the gift dialog
     * by id, and nothing is queued while the Cocos view is paused, so paused rooms do not build a
     * backlog. The PlayNode starts with empty head paths that playGift fills in.
     */
    public void bindBigGift()
    {
        callbackManager.setBigGiftListener(new JNICallBackManager.IJNIListner()
        {
            @Override
            public void onCallback(boolean success, Object content)
            {
                CrsBigGiftAndNo1 giftRecord = (CrsBigGiftAndNo1) content;

                ZhiboGift zhiboGift = giftDialog.findGiftById(giftRecord.getGid());
                try
                {
                    boolean pauseFlag = false;

                    if (activityRef.get().getCocosWrap().isPause())
                    {
                        pauseFlag = true;
                    } else
                    {
                        pauseFlag = false;
                    }

                    if (pauseFlag == false)
                    {
                        Cocos2dxHelper.PlayNode node = new Cocos2dxHelper.PlayNode(zhiboGift, giftRecord, "", "", false);
                        playGift(node);
                    }
                } catch (Exception ex)
                {
                    UtilLog.error(logTag, ex.toString());
                }
            }
        });

        // Installs the play listener whenever this binding runs, so onPlayEnd pops finished gifts
        // and drives the next tick.
        Cocos2dxHelper.setOnPlayListner(playListener);
    }

    /**
     * Balance changes only refresh the gift dialog's balance, and only once the dialog exists.
     */
    public void bindGiftRefresh()
    {
        callbackManager.setBalanceListener(new JNICallBackManager.IJNIListner()
        {
            @Override
            public void onCallback(boolean success, Object content)
            {
                if (giftDialog != null)
                {
                    giftDialog.refreshBalance();
                }
            }
        });
    }

    /**
     * Binds the three chat-event listeners in one group.
     */
    public void bindChatEvents()
    {
        bindTalkForOther();
        bindToastNotice();
        bindTalkBack();
    }

    /**
     * results[0] says whether the anchor did the talk-for-other action and results[1] is the user
     * map key; a system line naming that user is added only when both hold and the user is in the
     * local map.
     */
    public void bindTalkForOther()
    {
        callbackManager.setTalkForOtherListener(new JNICallBackManager.IJNIListner()
        {
            @Override
            public void onCallback(boolean success, Object content)
            {
                Object results[] = (Object[]) content;
                boolean bAnchor = (Boolean) results[0];

                if (bAnchor)
                {
                    UserLiveInRoom infoEntity = (UserLiveInRoom) AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(results[1]);
                    if (infoEntity != null)
                    {
                        String response_txt = activityRef.get().getResources()
                                .getString(R.string.talk_forother);
                        InfoMsg msg = new InfoMsg(
                                (byte) -1,
                                0L,
                                0L,
                                "",
                                "",
                                String.format(
                                        response_txt,
                                        infoEntity.getUserNickName()));
                        chatView.appendMsg(msg);
                    }
                }
            }
        });
    }

    /**
     * Toast notices come as plain strings.
     */
    public void bindToastNotice()
    {
        callbackManager.setToastNoticeListener(new JNICallBackManager.IJNIListner()
        {
            @Override
            public void onCallback(boolean success, Object content)
            {
                ZhiboUIUtils.showShortToast(MyApplication.application, (String) content);
            }
        });
    }

    /**
     * Like bindTalkForOther but without the anchor flag: any talk-back whose user, keyed by
     * results[1], is in the local map adds a type -1 system line with that user's nickname.
     */
    public void bindTalkBack()
    {
        callbackManager.setTalkBackListener(new JNICallBackManager.IJNIListner()
        {
            @Override
            public void onCallback(boolean success, Object content)
            {
                Object results[] = (Object[]) content;

                UserLiveInRoom infoEntity = (UserLiveInRoom) AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(results[1]);
                if (infoEntity != null)
                {
                    String response_txt = activityRef.get().getResources()
                            .getString(R.string.talk_back);
                    InfoMsg msg = new InfoMsg((byte) -1, 0L, 0L, "", "",
                            String.format(response_txt, infoEntity.getUserNickName()));
                    chatView.appendMsg(msg);
                }
            }
        });
    }

    /**
     * The anchor ended the live. The end-of-live stats are packed under one-letter keys for
     * ZhiboOverActivity, with "self" false because a viewer is watching. The activity is marked as
     * leaving, the anchor's avatar address is added when their user info is cached, the summary
     * screen starts and this room finishes.
     */
    public void bindLeaveRoom()
    {
        callbackManager.setAnchorLeaveListener(new JNICallBackManager.IJNIListner()
        {
            @Override
            public void onCallback(boolean success, Object content)
            {
                CrsAnchorLiveData audience = (CrsAnchorLiveData) content;
                Bundle bundle = new Bundle();
                bundle.putString("a", audience.getAudience());
                bundle.putString("m", audience.getM());
                bundle.putString("f", audience.getNewfans());
                bundle.putInt("t", audience.getActivetime());
                bundle.putString("s", audience.getShowtimes());
                bundle.putString("l", audience.getLiketimes());
                bundle.putBoolean("self", false);
                activityRef.get().setLeavingRoom(true);
                UserInfo userInfo = UserSet.instatnce().getUserInfoById(
                        LogicCenter.getInstance().getAnchorUserId());
                if (userInfo != null)
                {
                    String uri = BitmapUtil.getAvatarUri(
                            Long.valueOf(userInfo.data.user_id),
                            Integer.valueOf(userInfo.data.photo_num));
                    bundle.putString("bitmapuri", uri);
                }
                Intent intent = new Intent(activityRef.get(), ZhiboOverActivity.class);
                intent.putExtras(bundle);
                activityRef.get().startActivity(intent);
                activityRef.get().finish();
            }
        });
    }

    /**
     * Each incoming chat message is appended to the chat view as it is.
     */
    public void bindChatMsg()
    {
        callbackManager.setChatMsgListener(new JNICallBackManager.IJNIListner()
        {
            @Override
            public void onCallback(boolean success, Object content)
            {
                InfoMsg msg = (InfoMsg) content;
                chatView.appendMsg(msg);

            }
        });
    }

    /**
     * Replays recent chat history as type 1 lines, but only on the first login to this room and
     * only while YYBControlUtil.isEnabled(). After that, if the anchor has been marked as leaving,
     * a type 2 anchor-left notice from the anchor's id is appended.
     */
    public void bindChatList()
    {
        callbackManager.setChatListListener(new JNICallBackManager.IJNIListner()
        {
            @Override
            public void onCallback(boolean success, Object content)
            {
                List<String> oldMsgList = (List<String>) content;
                if (oldMsgList.size() > 0 && activityRef.get().isFirstLoginRoom())
                {
                    for (int i = 0; i < oldMsgList.size(); i++)
                    {
                        InfoMsg infoMsg = new InfoMsg((byte) 1, 0L,
                                0L, activityRef.get().getResources()
                                .getString(R.string.talk_to), "", oldMsgList.get(i));
                        if (YYBControlUtil.isEnabled())
                        {
                            chatView.appendMsg(infoMsg);
                            UtilLog.log("CHAT_BROADCAST", infoMsg.getApszContent());
                        }
                    }
                }

                if (leavingRoom)
                {
                    InfoMsg infoMsg = new InfoMsg((byte) 2,
                            LogicCenter.getInstance().getAnchorUserId(), 0L, "", "", activityRef.get().getResources()
                            .getString(R.string.zhubo_likai));
                    chatView.appendMsg(infoMsg);
                }

            }
        });
    }

    /**
     * Handles a prop award. When the sender is this user, the account balance is set from the
     * award's total balance and the gift dialog refreshes it. The award then goes to
     * showAwardNotice, which acts only at 500 times or more.
     */
    public void bindAwardProp()
	{
		callbackManager.setAwardPropListener(new JNICallBackManager.IJNIListner()
		{
			@Override
			public void onCallback(boolean success, Object content)
			{
				CrsAwardPropNotify giftRecord = (CrsAwardPropNotify) content;

				int price = giftDialog.getGiftPrice(giftRecord.getPropid());

				long meId = AppKernelManager.currentUser.getAiUserId();
				if (giftRecord.getSrcuid() == meId)
				{
					UserSet.instatnce().getCurUserAcount()
							.setTotalVirtualRemain(giftRecord.getTotalBalance() + "");
					giftDialog.refreshBalance();
                }

                showAwardNotice(giftRecord.getSrcuid(), UtilSina.getSenderName(MyApplication.application, giftRecord),
                        price, giftRecord);
			}
		});
	}

    /**
     * 互动消息广播通知
     */
    public void bindHuTongEvents()
    {
        // Binds the three listeners for broadcasts relayed from the PC side.
        bindHuTongMsg();
        bindHuTongGift();
        bindUserCount();
    }

    public void bindHuTongMsg()
    {
        callbackManager.setHuTongMsgListener(new JNICallBackManager.IJNIListner()
        {
            @Override
            public void onCallback(boolean success, Object content)
            {
                CrsPCHuTongMsgBroadcast mRecordBase = (CrsPCHuTongMsgBroadcast) content;

                if (mRecordBase.getSource() != 1)
                {
                    return;
                }
                if (mRecordBase.getDestuid() == 0)
                {
                    mRecordBase.setContent("@"
                            + mRecordBase.getAnchorname()
                            + ":"
                            + mRecordBase.getContent());
                }
                StringBuffer textBuffer = new StringBuffer("");
                String content2 = mRecordBase.getContent();
                ArrayList<Integer> indexlist = new ArrayList<Integer>();

                // After the first '|', the control string holds ';'-separated entries whose part
                // before ':' is a hex character index into the content; for example an entry
                // starting "a:" gives index 10.
                String macStr = mRecordBase.getMacControl();
                if (macStr.contains("|"))
                {
                    String[] procStr = macStr.split("\\|");
                    if (procStr != null && procStr.length > 1)
                    {
                        String[] midStr = procStr[1].split(";");

                        for (String string : midStr)
                        {
                            indexlist.add(Integer.valueOf(string.split(":")[0], 16));
                        }

                        if (indexlist != null && indexlist.size() > 0)
                        {
                            boolean flag = true;
                            int preIndex = 0;
                            // Copies the text between emoticons and writes "[表情]" in place of each
                            // indexed character. Example: content "ab#cd#e" with indices 2 and 5:
                            // the first pass starts at 0 and adds "ab[表情]", the second starts at 3
                            // and adds "cd[表情]", and the tail from 6 adds "e", giving
                            // "ab[表情]cd[表情]e".
                            for (Integer index : indexlist)
                            {
                                if (preIndex == 0 && flag)
                                {
                                    preIndex = -1;
                                }
                                preIndex++;
                                textBuffer.append(content2.substring(preIndex, index) + "[表情]");
                                flag = false;
                                preIndex = index;
                            }
                            textBuffer.append(content2.substring(preIndex + 1, content2.length()));
                        }
                    }
                    mRecordBase.setContent(textBuffer.toString());
                } else
                {
                    mRecordBase.setContent(content2);
                }

                UserLiveInRoom infoEntity = (UserLiveInRoom) AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(mRecordBase.getDestuid());
                // Messages whose destination user is not in the local map are dropped, except for
                // destination 0, which keeps its anchor prefix.
                if (infoEntity != null || mRecordBase.getDestuid() == 0)
                {
                    if (infoEntity != null && !mRecordBase.getContent().startsWith("@" + infoEntity.getUserNickName() + ":"))
                    {
                        //确保@内容为房间昵称
                        mRecordBase.setContent("@" + infoEntity.getUserNickName() + ":" + mRecordBase.getContent());
                    }
                    InfoMsg mInfoMsg = mRecordBase.toChatMsg();

                    // Chat type 0 goes to the chat list; any other type is shown as super danmu.
                    if (mInfoMsg.getByChatType() == 0)
                    {
                        chatView.appendMsg(mInfoMsg);
                    } else
                    {
                        danmuContent.addSuperDanmu(mRecordBase.toSuperDanmuMsg());
                    }
                }
            }
        });
    }

    /**
     * Converts a HuTong gift broadcast from the PC side (source 1 only) into the same
     * InfoGiftNotify used by bindGiftNotify, and shows it the same way. Names arrive URL-encoded
     * and are decoded; the receiver's name comes from the local user map when possible. A numeric
     * dest_exp also updates fengcai. Any exception is logged.
     */
    public void bindHuTongGift()
    {
        callbackManager.setHuTongGiftListener(new JNICallBackManager.IJNIListner()
        {
            @Override
            public void onCallback(boolean success, Object content)
            {
                try
                {

                    CrsPCHuTongGift crsPCHuTongGift = (CrsPCHuTongGift) content;
                    if (crsPCHuTongGift.getSource() != 1)
                    {
                        return;
                    }
                    InfoGiftNotify giftnotify = new InfoGiftNotify();
                    giftnotify.setAi64UserFrom(crsPCHuTongGift.getUid());
                    giftnotify.setAi64UserTo(crsPCHuTongGift.getDestuid());
                    giftnotify.setAiGiftID(crsPCHuTongGift.getPropid());
                    giftnotify.setApszGiftName(crsPCHuTongGift.getPropname());
                    giftnotify.setAiUseCount(crsPCHuTongGift.getUcount());
                    giftnotify.setAiPackMark(crsPCHuTongGift.getPackmark());
                    giftnotify.setAiPackBeginNum(crsPCHuTongGift.getPackBeginNum());
                    giftnotify.setAiPackUseNum(crsPCHuTongGift.getPackUseNum());
                    giftnotify.setAiRecvCount(crsPCHuTongGift.getRcount());

                    // A secret value of 1 marks the gift as secret; every other value does not.
                    if (crsPCHuTongGift.getSecret() == 1)
                    {
                        giftnotify.setSecret(true);
                    } else
                    {
                        giftnotify.setSecret(false);
                    }
                    giftnotify.setAszFromName(URLDecoder.decode(crsPCHuTongGift.getName()));
                    //查找用户名，如果本地不存在的话，就找广播数据
                    UserLiveInRoom toLiveRoom = (UserLiveInRoom) AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(crsPCHuTongGift.getDestuid());
                    if (toLiveRoom != null)
                    {
                        giftnotify.setAszDestName(toLiveRoom.getUserNickName());
                    } else
                    {
                        giftnotify.setAszDestName(URLDecoder.decode(crsPCHuTongGift.getDestname()));
                    }
                    boolean success_showGift = false;
                    success_showGift = giftEffect.showGift(activityRef.get(), giftnotify);

                    if (success_showGift)
                    {
                        String nickNameFrom = giftnotify.getAszFromName();
                        String nickNameTo = giftnotify.getAszDestName();
                        String msg = String.format(activityRef.get().getResources().getString(R.string.shoudao_liwu),
                                giftnotify.getAiUseCount(), //使用数量
                                giftnotify.getApszGiftName(),  //礼物名字
                                giftnotify.getAiRecvCount());  //礼物总计
                        InfoMsg infoMsg = new InfoMsg(
                                (byte) -4,
                                giftnotify.getAi64UserFrom(),
                                giftnotify.getAi64UserTo(),
                                activityRef.get().getResources().getString(R.string.talk_to),
                                "", msg);
                        infoMsg.setStrNickName(nickNameFrom);
                        infoMsg.setStrNickNameTo(nickNameTo);
                        infoMsg.setGiftId(giftnotify.getAiGiftID());
                        UtilLog.log("CHAT_GIFT", "nameFrom=" + nickNameFrom
                                + "&nameTo=" + nickNameTo
                                + "&strMsg=" + msg
                                + "&giftId=" + giftnotify.getAiGiftID());
                        chatView.appendMsg(infoMsg);
                    }

                    // dest_exp is passed on only when Long.valueOf accepts it, so a value that is
                    // not a number is printed here instead of throwing inside updateFengcai.
                    String destExp = crsPCHuTongGift.getDest_exp();
                    if (!TextUtils.isEmpty(destExp))
                    {
                        try
                        {
                            Long.valueOf(destExp);
                            updateFengcai(destExp);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception ex)
                {
                    UtilLog.error(logTag, ex.toString());
                }
            }
        });
    }

    /**
     * Audience counts are broadcast per anchor; only counts for the anchor of this room are shown.
     */
    public void bindUserCount()
    {
        callbackManager.setUserCountListener(new JNICallBackManager.IJNIListner()
        {
            @Override
            public void onCallback(boolean success, Object content)
            {
                CrsUserCount userCount = (CrsUserCount) content;
                long curAnchorId = LogicCenter.getInstance().getAnchorUserId();
                if (userCount.getAnchorid() == curAnchorId)
                {
                    int count = userCount.getCount();
                    updateAudienceCount(count);
                }
            }
        });

    }

    /**
     * Only type 0 system notes are shown; other types are ignored.
     */
    public void bindSystemNote()
    {
        callbackManager.setSystemNoteListener(new JNICallBackManager.IJNIListner()
        {
            @Override
            public void onCallback(boolean success, Object content)
            {
                CrsSystemNote note = (CrsSystemNote) content;
                if (note.getType() == 0)
                {
                    systemNoteControl.showNote(note);
                }
            }
        });
    }

    /**
     * New-style notes of types 1, 2, 3, 4 and 6 are shown; type 5 and every other type are
     * ignored.
     */
    public void bindSystemNoteNew()
    {
        callbackManager.setSystemNoteNewListener(new JNICallBackManager.IJNIListner()
        {
            @Override
            public void onCallback(boolean success, Object content)
            {
                CrsSystemNoteNew noteNew = (CrsSystemNoteNew) content;
                switch (noteNew.getType())
                {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                        systemNoteControl.showNewNote(noteNew);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private final RoomHandler roomHandler;

    private boolean roomReady;

    /**
     * Follow tip popup created by showAnchorInfo. Each path that dismisses it also sets it to
     * null, so the next showAnchorInfo creates a fresh one.
     */
    private FollowTipPopupWin followTipWin;

    /**
     * Loads a head image through the image loader and reports a local path. A failure reports the
     * default head; a completed load reports the disk cache path; a cancel reports the cached file
     * if it exists, otherwise the default head. The start callback reports nothing, so each of the
     * three ending callbacks gives playGift one enqueue attempt.
     */
    private void loadImage(final String url, final IGetUserHeadLisnter linster)
    {
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener()
        {
            @Override
            public void onLoadingStarted(String s, View view)
            {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason)
            {
                linster.onHeadReady(GifUtil.getDefaultHeadPath(activityRef.get()));
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap)
            {
                File file = ImageLoader.getInstance().getDiskCache().get(s).getAbsoluteFile();
                linster.onHeadReady(file.getAbsolutePath());
            }

            @Override
            public void onLoadingCancelled(String s, View view)
            {
                File file = ImageLoader.getInstance().getDiskCache().get(url).getAbsoluteFile();
                if (file != null && file.exists())
                {
                    linster.onHeadReady(file.getAbsolutePath());
                } else
                {
                    linster.onHeadReady(GifUtil.getDefaultHeadPath(activityRef.get()));
                }
            }

        });
    }

    /**
     * Ring shown rotating around the avatar when the anchor has a lianghao; updateUserList shows
     * or hides it.
     */
    private ImageView lianghaoCircle;// 靓发背景
    /**
     * Badge shown when GuizuUtil has a drawable for the anchor's nobility value.
     */
    private ImageView topRankImage; // 守护、贵族


    // 外部获取房间参数接口
    public boolean isShieldChatMsg()
    {
        return shieldChatMsg;
    }

    public boolean isShieldGiftEffect()
    {
        return shieldGiftEffect;
    }

    public boolean isShieldOther() {
        return shieldOther;
    }

    /**
     * Shield flags set only by the message shield popup in onClick; all start false, so nothing is
     * shielded until the user changes them.
     */
    private boolean shieldChatMsg;
    private boolean shieldGiftEffect;

    private boolean shieldOther;

    /**
     * Looks only inside the landscape room layout, so ids that exist only in the pager or
     * empty-page layouts are not found here.
     */
    View findRoomView(int vid)
    {
        return scrollerLayout.findViewById(vid);
    }


    // 底层视图(横屏)
    private ScrollerFrameLayout scrollerLayout;
    /**
     * Pager over landscapePages; it is also the middle page of verticalPager.
     */
    private CustomViewPager chatPager;
    private DirectionalViewPager verticalPager;
    private ImageView anchorImageBottom;
    private ImageView anchorImageTop;

    private ZhiboGiftDialog giftDialog;

    /**
     * The same stub id is also passed to giftDialog.setSendStub, so both refer to the quick-send
     * layout.
     */
    private ViewStub lastGiftStub;
    // 系统提示区域
    private ViewStub sysNoteStub;
    // TOP3进入
    private ViewStub top3EnterStub;

    private LinearLayout followLayout;
    private StretchLayoutUtil stretchUtil;
    private ZhiboChatViewLand chatView;

    /**
     * Anchor of the current room; switchAnchor replaces it, and initViews reads its name once when
     * creating the chat view.
     */
    ZhuboInfo.AnchorInfo anchorInfo;
    /**
     * The activity is held weakly, but the callbacks call activityRef.get() and use the result
     * directly.
     */
    private WeakReference<LookRoomActivity> activityRef;
    private UserPopupWnd userPopup;
    private SystemNoteViewControl systemNoteControl;
    private Top3EnterViewControl top3EnterControl;
    private ImageView shareImage;

    /**
     * When true, unchecking voice input reopens the text send view and keyboard; paths that close
     * voice input for other reasons set it to false first.
     */
    private boolean restoreChatInputFlag = true;
}
