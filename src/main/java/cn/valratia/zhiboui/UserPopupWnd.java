/*
 * Shows a profile card dialog for one live-room user and wires every action on it. setup or
 * showForRoom must first store the host activity, the user data and the flags, because bindViews
 * (run from onCreate) already reads the activity. onShown renders the cached UserInfo with
 * bindUserInfo(…, true) and, for non-robots, reloads the user from UserSet and renders again with
 * isCache false, so every view update in bindUserInfo must tolerate running twice on one instance.
 * bindUserInfo works out what the viewer may do from the viewer id, the anchor id, room manage
 * levels and the flags, and starts asynchronous follow and count lookups that write into views
 * when they return. Gift clicks go through an EventBus event in room activities or through a local
 * GiftDialog, follows through UserFollow, and moderation commands through the JNI adapter.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.eventbus.EventReceiver;
import cn.valratia.eventbus.GuestTipsEvent;
import cn.valratia.eventbus.TalkEvent;
import cn.valratia.util.CityRandom;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboactivity.PlayRoomActivity;
import cn.valratia.zhiboactivity.connectmic.audiolib.logic.AudioMicUserList;
import cn.valratia.zhiboactivity.connectmic.audiolib.ui.circlegift.CircleGiftUtil;
import cn.valratia.zhibofragment.LookRoomFloatWnd;
import cn.valratia.zhiboutil.AnchorTitleUtil;
import cn.valratia.zhiboutil.ClipboardMgr;
import cn.valratia.zhiboutil.RedPacketUtil;
import cn.valratia.zhiboutil.UserFollow;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.talnevia.live.R;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.brirovio.compatlibrary.utils.ToastUtil;
import com.brirovio.sina.libcommon.crs.CrsLoadPwdRQ;
import com.brirovio.sina.libcommon.crs.req.CrsGiftBeibaoNewRQ;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.info.IdentityInfo;
import cn.valratia.zhiboentity.UserLevelInfo;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.AutoSendManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.NotificationsUtils;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilUserLevel;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.widget.AnimationDrawablePlay;
import com.brirovio.sina.libcommon.widget.GiftDialog;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import norvitec.info.UserLiveInRoom;

public class UserPopupWnd extends UserDialog {
    /**
     * Called from the follow callbacks with the new follow state, but only when isSelfUser() is
     * true, i.e. when the shown user is the room anchor.
     */
    public interface UserFollowCallBack {
        void onFollowChanged(boolean z);
    }

    /**
     * Host activity stored by setup; it supplies resources and strings, and the instanceof checks
     * on it pick the gift, mic and chat paths, so it must be set before the first show.
     */
    private Activity activity;
    private UserInfo userInfo;
    private UserFollowCallBack followCallback;
    private SimpleDraweeView headImage;
    private ImageView guizuBadge, managerBadge, salesBadge, lianghaoBadge, coinLevelBadge;
    private TextView nicknameText, idText, followCountText, followButton2;
    private TextView fansCountText, attentionText, giftText, giftButton2, talkText;
    private TextView reportText, intimacyText, moreText;
    private LinearLayout followLayout;
    private FrameLayout closeLayout;
    private LinearLayout reportLayout;
    private ImageView sexImage, anchorStatusImage, reportImage, topRankImage;
    private TextView cityText, signatureText, realNameButton, banButton, baomaiButton, chamaiButton;
    private View realNameDivider, banDivider, baomaiDivider;
    /**
     * 版位
     */
    private ImageView rankBgImage;
    private SimpleDraweeView rankImage;
    /**
     * 版位 end
     */
    private android.widget.RelativeLayout receiveLayout, sendLayout;
    private android.widget.TextView receiveLevelText, sendLevelText;
    private android.widget.LinearLayout userLayout, giftLayout, managerLayout, roomPermissionLayout;
    /**
     * Recomputed by bindUserInfo; forced to false for a user holding a liang hao identity even
     * when that user is the viewer.
     */
    private boolean isSelf;
    /**
     * When true and the shown user is on a mic, both gift buttons tap that user's mic avatar
     * instead of opening a gift dialog; also passed to GiftDialog and UserManagerWrap.
     */
    private boolean liveMode;
    /**
     * When true, the viewer's own card and the three system ids swap roomPermissionLayout for
     * userLayout.
     */
    private boolean allowRoomControl;
    /**
     * When true, bindUserInfo skips the forbid-talk label and the anchor-specific report and
     * follow settings.
     */
    private boolean isReadOnly;
    /**
     * Sent with every gift recipient; a value of 1 disables the more menu in bindUserInfo.
     */
    private int sourceType;
    private android.widget.LinearLayout talkLayout, moreLayout, badgeLayout, competitionLevelLayout;

    private CityRandom cityRandom = new CityRandom();
    private GiftDialog giftDialog;
    /**
     * hasLiangHao is assigned in bindUserInfo and read by updateFollowState, which then leaves the
     * follow text colour unchanged.
     */
    private boolean giftEnabled = true, hasLiangHao;
    private AnimationDrawablePlay anchorAnimation;
    private UserManagerWrap userManagerWrap;
    /**
     * Set by bindUserInfo from needAuth; the more-menu click only shows a toast while it is true.
     */
    private boolean menuDisabled;
    /**
     * Key placed into the robot avatar URL on the cached render pass.
     */
    private String robotAvatarKey;

    /**
     * Cleared at the start of each bindUserInfo and appended to by the follow-state callback under
     * a lock on the list itself.
     */
    private final List<Object> callbackResults = new ArrayList<>();
    /**
     * Created in the constructor; the gift send path recreates it if it is null before serializing
     * the request.
     */
    Gson gson;

    /**
     * Indexed by consume rank minus one, so ranks 1, 2 and 3 map to indexes 0, 1 and 2;
     * showRankImage never uses any other rank.
     */
    int[] rankBigIcons = {
            R.mipmap.ranking_list_big_1,
            R.mipmap.ranking_list_big_2,
            R.mipmap.ranking_list_big_3};

    /**
     * Background icons matched index by index with rankBigIcons.
     */
    int[] rankBgIcons = {
            R.mipmap.icon_bang_bg1,
            R.mipmap.icon_bang_bg2,
            R.mipmap.icon_bang_bg3
    };

    /**
     * Only constructs the dialog; setup or showForRoom must still run before it is shown.
     */
    public static UserPopupWnd create(Context context) {
        return new UserPopupWnd(context);
    }

    public UserPopupWnd(Context context) {
        super(context);
        gson = new Gson();
    }

    /**
     * Looks up every view from the given root and installs the static click listeners; must run
     * after the content view exists and after setup, because the id copy helper and several
     * handlers read activity and userInfo.
     */
    public void bindViews(View rootView) {
        headImage = rootView.findViewById(R.id.ImageView_top_head);
        guizuBadge = rootView.findViewById(R.id.zhibo_guizu);
        coinLevelBadge = rootView.findViewById(R.id.zhibo_coin_level);
        managerBadge = rootView.findViewById(R.id.zhibo_guanli);
        salesBadge = rootView.findViewById(R.id.zhibo_xiaoshou);
        lianghaoBadge = rootView.findViewById(R.id.zhibo_lianghao);
        nicknameText = rootView.findViewById(R.id.tv_nickname);
        idText = rootView.findViewById(R.id.geren_id);
        attentionText = rootView.findViewById(R.id.tv_attention);
        giftText = rootView.findViewById(R.id.tv_liwu);
        followLayout = rootView.findViewById(R.id.ll_follow);
        sexImage = rootView.findViewById(R.id.zhibo_sex);
        receiveLayout = rootView.findViewById(R.id.iv_receive);
        sendLayout = rootView.findViewById(R.id.iv_send);
        sendLevelText = rootView.findViewById(R.id.image_level_send);
        receiveLevelText = rootView.findViewById(R.id.image_level_recive);
        followCountText = rootView.findViewById(R.id.tv_follow);
        cityText = rootView.findViewById(R.id.tv_city);
        fansCountText = rootView.findViewById(R.id.tv_fensi);
        reportLayout = rootView.findViewById(R.id.ll_report);
        intimacyText = rootView.findViewById(R.id.tv_intimacy);
        reportText = rootView.findViewById(R.id.tv_report);
        signatureText = rootView.findViewById(R.id.tv_qianming_dia);
        realNameButton = rootView.findViewById(R.id.renming);
        banButton = rootView.findViewById(R.id.tiren);
        baomaiButton = rootView.findViewById(R.id.baomai);
        chamaiButton = rootView.findViewById(R.id.chamai);
        roomPermissionLayout = rootView.findViewById(R.id.ll_room_quanxian);
        userLayout = rootView.findViewById(R.id.linear_user);
        giftLayout = rootView.findViewById(R.id.ll_liwu);
        managerLayout = rootView.findViewById(R.id.ll_guan_li);
        realNameDivider = rootView.findViewById(R.id.view_renming);
        banDivider = rootView.findViewById(R.id.view_tiren);
        baomaiDivider = rootView.findViewById(R.id.view_baomai);
        followButton2 = rootView.findViewById(R.id.tv_guanzhu2);
        talkLayout = rootView.findViewById(R.id.ll_talktohe);
        talkText = rootView.findViewById(R.id.tv_talktohe);
        moreLayout = rootView.findViewById(R.id.ll_more);
        moreText = rootView.findViewById(R.id.tv_more);

        giftButton2 = rootView.findViewById(R.id.tv_liwu2);
        reportImage = rootView.findViewById(R.id.iv_report);
        // Hidden here and hidden again on the viewer's own card; nothing in this class makes it
        // visible.
        reportImage.setVisibility(View.GONE);
        topRankImage = rootView.findViewById(R.id.iv_user_top_rank);

        badgeLayout = rootView.findViewById(R.id.lly_user_tubiao);
        anchorStatusImage = rootView.findViewById(R.id.iv_anchor_status);

        giftButton2.setClickable(true);
        followButton2.setClickable(true);

        // Main follow toggle; onFollowClick checks guests and notification permission before
        // following.
        rootView.findViewById(R.id.ll_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFollowClick();
            }
        });

        // Secondary follow toggle; onFollowSecondaryClick has no guest or notification check.
        rootView.findViewById(R.id.tv_guanzhu2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFollowSecondaryClick();
            }
        });

        closeLayout = rootView.findViewById(R.id.image_close);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only while the dialog is showing, so repeated taps do nothing extra.
                if (isDialogShowing()) dismiss();
            }
        });
        rootView.findViewById(R.id.ll_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests get a tip event instead of the report dialog.
                if (SignInOut.getInstance().isGuestUser()) {
                    EventBus.getDefault().post(new GuestTipsEvent(GuestTipsEvent.ACTION_TIP_1));
                } else {
                    ReportDialog reportDialog = new ReportDialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen,
                            userInfo);

                    // Colours the navigation bar of the full-screen report dialog white before it
                    // is shown.
                    ImmersionBar.with(activity, reportDialog)
                            .navigationBarColor(R.color.white)
                            .init();
                    reportDialog.showReportDialog();
                }
            }
        });
        rootView.findViewById(R.id.renming).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the four moderation buttons sends a command for the shown user straight
                // to the JNI adapter; the byte codes are passed as they stand, and the id string
                // is parsed to long, so a non-numeric user_id throws NumberFormatException.
                LogicCenter.getInstance().getJniAdapter().manageUser(Long.valueOf(userInfo.data.user_id), (byte) 10, 0, null);
            }
        });
        rootView.findViewById(R.id.tiren).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only command here that carries a text argument, taken from the beiti2 string
                // resource.
                LogicCenter.getInstance().getJniAdapter().manageUser(Long.valueOf(userInfo.data.user_id), (byte) 15,
                        0, activity.getString(R.string.beiti2));
            }
        });
        rootView.findViewById(R.id.baomai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogicCenter.getInstance().getJniAdapter().manageMic(Long.valueOf(userInfo.data.user_id), (byte) 3, (byte) 1);
            }
        });
        rootView.findViewById(R.id.chamai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogicCenter.getInstance().getJniAdapter().insertMic(Long.valueOf(userInfo.data.user_id), (byte) 1);
            }
        });
        // Gift button: does nothing on the viewer's own card, shows a tip to guests, then closes
        // this popup and any RightShowDialog fragment under that tag before opening gifting.
        rootView.findViewById(R.id.ll_liwu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelf) return;
                if (SignInOut.getInstance().isGuestUser()) {
                    EventBus.getDefault().post(new GuestTipsEvent(GuestTipsEvent.ACTION_TIP_1));
                    return;
                }

                if (isDialogShowing()) dismiss();
                if (activity instanceof LookRoomActivity) {
                    Fragment dialog = ((LookRoomActivity) activity).getSupportFragmentManager().findFragmentByTag("RIGHTSHOW.DIALOG");
                    if (dialog != null && dialog instanceof RightShowDialog) {
                        ((RightShowDialog) dialog).dismiss();
                    }
                }
                // A user on a mic in live mode is gifted by tapping their mic avatar in the host
                // room's audio list; every other case uses openGiftDialog.
                if (isLiveMode() && AudioMicUserList.getInstance().isUserOnMic(Long.valueOf(userInfo.data.user_id))) {
                    if (activity instanceof LookRoomActivity) {
                        clickLookRoomMicAvatar();
                    } else if (activity instanceof PlayRoomActivity) {
                        clickPlayRoomMicAvatar();
                    }
                } else {
                    openGiftDialog();
                }
            }
        });

        // Secondary gift button: same routing as the main one but without the guest check or the
        // RightShowDialog close.
        rootView.findViewById(R.id.tv_liwu2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelf) return;
                if (isDialogShowing()) dismiss();

                if (isLiveMode() && AudioMicUserList.getInstance().isUserOnMic(Long.valueOf(userInfo.data.user_id))) {
                    if (activity instanceof LookRoomActivity) {
                        clickLookRoomMicAvatar();
                    } else if (activity instanceof PlayRoomActivity) {
                        clickPlayRoomMicAvatar();
                    }
                } else {
                    openGiftDialog();
                }
            }
        });
        // Long-pressing the id text copies it through ClipboardMgr.
        ClipboardMgr.setLongClickCopy(activity, idText, "");

        // These two are found through the dialog itself, not the passed root view.
        rankImage = findViewById(R.id.iv_user_rank);
        rankBgImage = findViewById(R.id.iv_bang_bg);
        competitionLevelLayout = rootView.findViewById(R.id.lly_competition_level);
    }

    public boolean isLiveMode() {
        return liveMode;
    }

    public boolean isGiftEnabled() {
        return giftEnabled;
    }

    /**
     * Static, so shared by every instance: showForRoom writes the levels of the last room entry
     * shown, and bindUserInfo uses them only for robots.
     */
    static int consumeLevel;
    static int anchorLevel;

    /**
     * 系统账号 8001、8002、8003
     */
    public boolean isSystemUser(String userId) {
        if (!userId.equals("8001") && !userId.equals("8002") && !userId.equals("8003")) {
            LogicCenter.getInstance().getAnchorUserId();
            return false;
        }
        return true;
    }

    private final String placeholder = "";

    public void setRobotAvatarKey(String keyCode) {
        robotAvatarKey = keyCode;
    }

    public void setLiveMode(boolean flag) {
        liveMode = flag;
    }

    public void setGiftEnabled(boolean enable) {
        giftEnabled = enable;
    }

    /**
     * In LookRoomActivity or PlayRoomActivity it only posts an EventReceiver with recipient id,
     * nickname and sourceType and builds no dialog. Elsewhere it runs only when gifts are enabled:
     * one GiftDialog is created lazily with its listener and reused, and the recipient is set
     * again on each call.
     */
    public void openGiftDialog() {
        if ((activity instanceof LookRoomActivity) || (activity instanceof PlayRoomActivity)) {
            EventBus.getDefault().post(new EventReceiver(Long.valueOf(userInfo.data.user_id), userInfo.data.nick_nm, sourceType));
        } else if (isGiftEnabled()) {
            if (giftDialog == null) {
                giftDialog = new GiftDialog(activity);
                giftDialog.setGiftListener(new GiftDialog.OnGiftDialogListener() {
                    @Override
                    public void onGiftSend(ZhiboGift gift, long userId, int sourceType) {
                        // Balance is read before the null check and parsed with Long.parseLong
                        // further down, so a non-numeric balance string throws there.
                        String accountValue = UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(activity, null, false);
                        if (gift == null) return;
                        // 无userId
                        if (userId <= 0) {
                            ZhiboUIUtils.showShortToast(activity, activity.getString(R.string.liwu_p));
                            return;
                        }

                        //用户不在房间内
                        if (!AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().containsKey(userId) && sourceType != 1) {
                            ZhiboUIUtils.showShortToast(activity, activity.getString(R.string.liwu_p1));
                            return;
                        }

                        //红包礼物
                        if (gift.getGift_property() == 61) {
                            RedPacketUtil.showRedPacketSendDialog(activity);
                            giftDialog.dismiss();
                            return;
                        }

                        // The viewer is refused only when found in the room map and not guizu; if
                        // the viewer is missing from the map the gift goes ahead.
                        if (gift.getIdentity() == 1) {//仅贵族可送
                            UserLiveInRoom aiRoom = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(AppKernelManager.currentUser.getAiUserId());
                            {
                                if (aiRoom != null && aiRoom.isGuiZu() == false) {
                                    ZhiboUIUtils.showShortToast(activity, activity.getString(R.string.liwu_p2));
                                    return;
                                }
                            }
                        }
                        // Backpack or property-63 gifts need enough stock: 2 in the backpack with
                        // giftNum 5 shows the insufficient toast. Other gifts need balance of at
                        // least price times count: price 100 times 3 is 300, so a balance of 250
                        // opens recharge.
                        if ((gift.isProperty63() || gift.isBeibao())
                                && gift.getBeibaoNum() < gift.getGiftNum()) {
                            ZhiboUIUtils.showShortToast(activity, activity.getString(R.string.free_gift_insufficiency));
                        } else
                        if (!gift.isBeibao() && Long.parseLong(accountValue) < gift.getGift_price() * gift.getGiftNum()) {
                            GiftDialog.showBalanceRecharge(activity);
                        } else {
                            if (gson == null)
                                gson = new Gson();
                            // The backpack flag is 1 or 0; the type field is 2 for property-63
                            // gifts, otherwise 1 for gesture gifts and 0 for the rest, so property
                            // 63 wins when both hold.
                            CrsGiftBeibaoNewRQ rq = new CrsGiftBeibaoNewRQ(AppKernelManager.currentUser.getAiUserId(),
                                    userId, gift.getGift_id(),
                                    gift.getGift_name(), gift.getGiftNum(),
                                    gift.isBeibao() ? 1 : 0,
                                    gift.isProperty63() ? 2 : gift.isGestureGift() ? 1 : 0,
                                    gift.getExpire_ts());
                            UtilLog.d("rqString", gson.toJson(rq));


                            //自动发送背包礼物
                            rq.setAutoBackpack(AutoSendManager.getInstance().getAutoSendState(activity));

                            //设置当前背包礼物数量
                            rq.setBeibaoNum(gift.getBeibaoNum());
                            // The request goes out as raw JSON under CrsGiftBeibaoNewRQ.CRS_MSG;
                            // no reply is handled here.
                            LogicCenter.getInstance()
                                    .getJniAdapter()
                                    .sendRawRequest(
                                            CrsGiftBeibaoNewRQ.CRS_MSG,
                                            gson.toJson(rq)
                                    );
                        }

                    }

                    @Override
                    public void onDialogShown(DialogInterface dialog) {
                    }

                    @Override
                    public void onDialogDismissed(DialogInterface dialog, ZhiboGift gift) {
                    }
                });
            }
            // Recipient and source are reset on every call, so the reused dialog always targets
            // the user on this card.
            giftDialog.setRecipient(Long.valueOf(userInfo.data.user_id), userInfo.data.nick_nm, sourceType);
            giftDialog.setSource(0, userInfo.data.country_code, isLiveMode());
            giftDialog.show();
        }

    }

    /**
     * Renders one user; onShown calls it with isCache true and the UserSet reload calls it with
     * false. Only the cached pass loads the avatar, and only the fresh pass writes the default
     * signature. A null user or data does nothing; user_id and photo_num must be numeric strings.
     */
    public void bindUserInfo(UserInfo userInfo, boolean isCache) {
        if (userInfo != null && userInfo.data != null) {
            long userId = Long.valueOf(userInfo.data.user_id);
            int currentPhotoNum = Integer.valueOf(userInfo.data.photo_num);
            UtilLog.d("photonum", "photoNum=" + currentPhotoNum);
            // Starts the follow-callback record fresh for this user.
            callbackResults.clear();


            // System ids lose the gift button here whatever allowRoomControl is; the fuller
            // lockdown further down needs allowRoomControl.
            if (isSystemUser(userInfo.data.user_id)) {
                giftLayout.setSelected(true);
                giftLayout.setEnabled(false);
            }
            // A user_sex of "1" selects the women icon and any other value the men icon; a null
            // user_sex throws.
            sexImage.setImageResource(userInfo.data.user_sex.compareTo("1") == 0 ? R.drawable.zhibo_women : R.drawable.zhibo_men);
            idText.setText(userInfo.data.user_id);
            //此处是等级显示
            UserLiveInRoom userLiveInRoom = null;
            // Any exception during the room lookup is swallowed and leaves userLiveInRoom null, so
            // the level then comes from the server or the static robot values.
            try {
                userLiveInRoom = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(Long.valueOf(userInfo.data.user_id));
            } catch (Exception e) {

            }
            // Level source: a room entry that is not the anchor supplies all four values directly;
            // a non-robot otherwise loads asynchronously; a robot uses the static levels from
            // showForRoom and keeps the default base values.
            if (userLiveInRoom != null && userLiveInRoom.getUserId() != LogicCenter.getInstance().getAnchorUserId()) {
                UserLevelInfo userLevelInfo = new UserLevelInfo();
                userLevelInfo.consumelevle = userLiveInRoom.getUserLevel();
                userLevelInfo.consumebase = userLiveInRoom.getUserBaseLevel();
                userLevelInfo.incomelevle = userLiveInRoom.getAnchorLevel();
                userLevelInfo.incomebase = userLiveInRoom.getAnchorBaseLevel();
                showUserLevel(userLevelInfo);
            } else if (userInfo.data.isRobot() == false) {
                UserSet.instatnce().loadUserLevel(activity, Long.valueOf(userInfo.data.user_id), new UserSet.IUserLevellisnter() {
                    @Override
                    public void onSuc(UserLevelInfo ulf) {
                        showUserLevel(ulf);
                    }
                }, true);
            } else {
                UserLevelInfo userLevelInfo = new UserLevelInfo();
                userLevelInfo.consumelevle = consumeLevel;
                userLevelInfo.incomelevle = anchorLevel;
                showUserLevel(userLevelInfo);
            }

            // Dismisses, then posts a TalkEvent prefilled with "@nickname:"; it reads
            // this.userInfo at click time, which the reload may have replaced.
            talkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    EventBus.getDefault().post(new TalkEvent(Long.valueOf(UserPopupWnd.this.userInfo.data.user_id),
                            "@" + UserPopupWnd.this.userInfo.data.nick_nm + ":"));
                }
            });

            // The viewer's own card greys out and disables the talk entry.
            if (Long.valueOf(this.userInfo.data.user_id) == AppKernelManager.currentUser.getAiUserId()) {
                talkLayout.setClickable(false);
                talkText.setTextColor(activity.getResources().getColor(R.color.huise));
            } else {
                talkLayout.setClickable(true);
                talkText.setTextColor(activity.getResources().getColor(R.color.user_popup));
            }


            // Ids are captured at bind time for the more menu; the click handler recomputes the
            // manage levels from them when tapped.
            long operatorId = AppKernelManager.currentUser.getAiUserId();
            long toUserId = Long.valueOf(userInfo.data.user_id);
            long anchorUserId = LogicCenter.getInstance().getAnchorUserId();
            int operatorLevel = GuizuUtil.getInstance(activity).getRoomManageLevel(operatorId);
            int toUserLevel = GuizuUtil.getInstance(activity).getRoomManageLevel(toUserId);
            UserLiveInRoom userLiveInRoomOpteRator = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(operatorId);
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (menuDisabled) {
                        ToastUtil.showToast(activity, "权限不够，无法操作");
                        return;
                    }
                    // UserManagerWrap is created once per popup, and its mic flag is set only
                    // then, so later setLiveMode calls do not reach it.
                    if (userManagerWrap == null) {
                        userManagerWrap = new UserManagerWrap(activity, closeLayout);
                        userManagerWrap.setMicEnabled(isLiveMode());
                    }
                    int operatorLevel = GuizuUtil.getInstance(activity).getRoomManageLevel(operatorId);
                    int toUserLevel = GuizuUtil.getInstance(activity).getRoomManageLevel(toUserId);
                    userManagerWrap.showUserMenu(activity, operatorLevel, toUserLevel, toUserId, anchorUserId);
                    userManagerWrap.showMenuDialog();
                }
            });
            // needAuth starts true only for non-robots: in LookRoomActivity the viewer also needs
            // manage level 80 or more, PlayRoomActivity needs no level, and other hosts leave it
            // false.
            boolean needAuth = false;
            if (activity instanceof LookRoomActivity) {
                needAuth = !userInfo.data.isRobot() && operatorLevel >= 80;
            } else if ((activity instanceof PlayRoomActivity)) {
                // 管理功能屏蔽机器人
                needAuth = !userInfo.data.isRobot();
            }
            if (needAuth) {
                // Level 80 loses the menu on its own card or when the viewer is the anchor; level
                // 90 only on its own card; every other level keeps the value above. For example, a
                // level-90 viewer opening another user in LookRoomActivity keeps needAuth true.
                switch (operatorLevel) {
                    case 80: {
                        if (operatorId == toUserId || operatorId == anchorUserId) {
                            needAuth = false;
                        } else {
                            needAuth = true;
                        }
                        break;
                    }
                    case 90: {
                        if (operatorId == toUserId) {
                            needAuth = false;
                        } else {
                            needAuth = true;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            // A sourceType of 1 always disables the menu. When enabled, a password load request is
            // sent unless the viewer is the anchor.
            if (needAuth && sourceType != 1) {
                if (AppKernelManager.currentUser.getAiUserId() != LogicCenter.getInstance().getAnchorUserId()) {
                    sendLoadPwdRequest();
                }
                moreText.setTextColor(activity.getResources().getColor(R.color.user_popup));
                menuDisabled = false;
            } else {
                //屏蔽掉更多操作
                moreText.setTextColor(activity.getResources().getColor(R.color.huise));
                menuDisabled = true;
            }

            if (userInfo.data.nick_nm.length() > 6) {
                userInfo.data.nick_nm.substring(0, 6);
            }
            nicknameText.setText(userInfo.data.nick_nm);

            // Robots get a city from CityRandom keyed by their user id; others show the stored
            // city.
            cityText.setText(userInfo.data.isRobot ? cityRandom.getCity(userInfo.data.user_id) : userInfo.data.user_city);
            if (!TextUtils.isEmpty(userInfo.data.user_intro)) {
                String str = userInfo.data.user_intro;
                try {
                    // Decoded twice with the platform default charset; if either step throws, the
                    // assignment never happens and the raw text is shown.
                    str = URLDecoder.decode(URLDecoder.decode(str));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                signatureText.setText(str);
            } else if (!isCache) {
                signatureText.setText(R.string.defualt_signature);
            }

            boolean isAnchor = (userId == LogicCenter.getInstance().getAnchorUserId());
            // The isSelf block below sets follow clickability and report visibility again for
            // every user, so the anchor settings here only partly survive it.
            if (!isReadOnly) {
                reportText.setText(userInfo.data.isForbidTalk ? R.string.userpop_unforbid : R.string.userpop_forbid);
                //主播
                if (isAnchor) {
                    reportLayout.setVisibility(View.INVISIBLE);
                    reportText.setVisibility(View.INVISIBLE);
                    followLayout.setVisibility(View.VISIBLE);
                    attentionText.setTextColor(activity.getResources().getColor(R.color.shen));
                    followLayout.setClickable(false);
                }
            }


            // Holding a liang hao sets isSelf false even on the viewer's own card, so the report
            // and gift entries stay active; following is still blocked when the ids match.
            if ((hasLiangHao = GuizuUtil.getInstance(activity).hasLiangHao(userInfo.data.identity))) {
                this.isSelf = false;
                if (userId == AppKernelManager.currentUser.getAiUserId()) {
                    //有靓号的不能关注自己
                    attentionText.setTextColor(activity.getResources().getColor(R.color.shen));
                    followLayout.setClickable(false);
                    //但可以给自己送礼物
                    giftLayout.setClickable(true);
                    giftText.setTextColor(activity.getResources().getColor(R.color.user_popup));
                }
            } else {
                this.isSelf = (userId == AppKernelManager.currentUser.getAiUserId());

            }

            // The viewer's own card disables follow and gift and hides reporting; any other user
            // gets them enabled again.
            if (this.isSelf) {
                if (allowRoomControl) {
                    roomPermissionLayout.setVisibility(View.GONE);
                    userLayout.setVisibility(View.VISIBLE);
                }
                reportText.setVisibility(View.INVISIBLE);
                reportImage.setVisibility(View.GONE);
                reportLayout.setVisibility(View.INVISIBLE);
                followLayout.setVisibility(View.VISIBLE);
                followLayout.setClickable(false);
                attentionText.setTextColor(activity.getResources().getColor(R.color.shen));
                giftLayout.setClickable(false);
                giftText.setTextColor(activity.getResources().getColor(R.color.shen));
            } else {
                followLayout.setClickable(true);
                giftLayout.setClickable(true);
                reportText.setVisibility(View.VISIBLE);
                reportLayout.setVisibility(View.VISIBLE);
                giftText.setTextColor(activity.getResources().getColor(R.color.user_popup));
            }
            // Avatar is loaded only on the cached pass. Robots use a URL built from
            // robotAvatarKey, the id and "&sex=0"; others use the small image for their id and
            // photo count, or a placeholder when the avatar audit failed.
            if (isCache) {
                if (userInfo.data.isRobot()) {
                    String url = ZhiboContext.URL_REBOTAVATOR_IMAGE(getContext(), robotAvatarKey) + userInfo.data.user_id + "&sex=0";
                    FrescoUtil.loadImage(url, headImage);
                } else {
                    String uri = BitmapUtil.getSmallImageUrl(userId, currentPhotoNum);
                    if (userInfo.data.isAvatarAuditFailed()) {
                        FrescoUtil.loadResImage(R.drawable.avatar_lose1, headImage, false);
                    } else {
                        FrescoUtil.loadImage(uri, headImage);
                    }
                }
            }


            //系统账号屏蔽以下操作
            boolean gameMode = false;
            // With room control on, the three system ids get the user layout with follow, gift and
            // report all disabled, and gameMode skips the follow-state query.
            if (allowRoomControl && (userId == 8001L
                    || userId == 8002L
                    || userId == 8003L)) {
                userLayout.setVisibility(View.VISIBLE);
                roomPermissionLayout.setVisibility(View.GONE);
                followLayout.setSelected(true);
                giftLayout.setSelected(true);
                followLayout.setEnabled(false);
                giftLayout.setEnabled(false);
                reportText.setVisibility(View.INVISIBLE);
                reportText.setEnabled(false);
                reportLayout.setEnabled(false);
                followLayout.setClickable(false);
                giftLayout.setClickable(false);
                attentionText.setTextColor(activity.getResources().getColor(R.color.shen));
                giftText.setTextColor(activity.getResources().getColor(R.color.shen));
                gameMode = true;
            }
            if (!gameMode) {
                // The callback gets an Object array: rows[0] equal to 0 means success, and rows[1]
                // equal to 1 means already followed.
                UserFollow.isFollowed(activity, Long.valueOf(userInfo.data.user_id), new ZhiboContext.ICallBack() {
                    @Override
                    public void OnCallback(Object param) {
                        Object rows[] = (Object[]) param;
                        int state = (Integer) rows[0];
                        if (state == 0) {
                            int attentionState = (Integer) rows[1];
                            updateFollowState(attentionState == 1);
                        }
                        synchronized (callbackResults) {
                            callbackResults.add(1);
                            countPendingCallbacks(userInfo);
                        }
                    }
                });
            }
            // Both counts are written as plain integers; the follow handlers later parse
            // fansCountText, so it must hold digits before a follow is tapped.
            UserFollow.getFollowingCount(activity, Long.valueOf(userInfo.data.user_id), new ZhiboContext.ICountListner() {
                @Override
                public void onCallBack(int count) {
                    followCountText.setText(count + "");
                }
            });
            UserFollow.getFansCount(activity, Long.valueOf(userInfo.data.user_id), new ZhiboContext.ICountListner() {
                @Override
                public void onCallBack(int count) {
                    fansCountText.setText(count + "");
                }
            });

            // Turning gifts off overrides every earlier gift button setting.
            if (!isGiftEnabled()) {
                giftText.setTextColor(activity.getResources().getColor(R.color.shen));
                giftLayout.setSelected(true);
                giftLayout.setEnabled(false);
                giftLayout.setClickable(false);
            }
            // Badges are reset before being worked out again because the same views are reused
            // across both passes and across users.
            topRankImage.setVisibility(View.INVISIBLE);
            salesBadge.setVisibility(View.GONE);
            guizuBadge.setVisibility(View.GONE);
            lianghaoBadge.setVisibility(View.GONE);

            List<IdentityInfo> list = userInfo.data.identity;
            if (list != null && list.size() != 0) {
                Drawable guizuDrawable = GuizuUtil.getInstance(activity).getGuizuVcIcon(userInfo.data.identity);
                if (guizuDrawable != null) {
                    guizuBadge.setVisibility(View.VISIBLE);
                    guizuBadge.setBackground(guizuDrawable);
                }
                Drawable lianghaoDrawable = GuizuUtil.getInstance(activity).getLiangHaoIcon(userInfo.data.identity);
                if (lianghaoDrawable != null) {
                    lianghaoBadge.setVisibility(View.VISIBLE);
                    lianghaoBadge.setBackground(lianghaoDrawable);
                }
                //销售身份标识
                Drawable salesDrawable = GuizuUtil.getInstance(activity).getXiaoShouIdentityIcon(userInfo.data.identity);
                if (salesDrawable != null) {
                    salesBadge.setVisibility(View.VISIBLE);
                    salesBadge.setBackground(salesDrawable);
                }

                //大尺寸 顶点标识
                Drawable bigBadge = GuizuUtil.getInstance(activity).getGuizuBigBadge(userInfo.data.identity);
                // The large badge is skipped when ChannelUtil.isZhifu returns true for the
                // application.
                if (!ChannelUtil.isZhifu(MyApplication.application)) {
                    if (bigBadge != null) {
                        topRankImage.setVisibility(View.VISIBLE);
                        topRankImage.setImageDrawable(bigBadge);
                    }
                }
            }


            // When the viewer's own room entry has isShow false, follow and gift are greyed and
            // disabled for any card.
            if (userLiveInRoomOpteRator != null && !userLiveInRoomOpteRator.isShow()) {
                attentionText.setTextColor(activity.getResources().getColor(R.color.shen));
                giftText.setTextColor(activity.getResources().getColor(R.color.shen));
                giftLayout.setEnabled(false);
                followLayout.setEnabled(false);
            }


            showManagerBadge(userLiveInRoom);

            //昵称宽度动态调整
            {
                // Measured unconstrained; if name plus badges exceed the dialog width minus 4dp,
                // the name is narrowed. Example: dialog 300px, 4dp as 12px, badges 80px, name
                // 250px gives 330 > 288, so the name width becomes 208px.
                nicknameText.measure(0, 0);
                badgeLayout.measure(0, 0);
                int nicknameWidth = nicknameText.getMeasuredWidth();
                int badgeLayoutWidth = badgeLayout.getMeasuredWidth();
                int dailogWidth = activity.getResources().getDimensionPixelOffset(R.dimen.userinfo_dialog_width);
                if (nicknameWidth + badgeLayoutWidth > (dailogWidth - ZhiboUIUtils.dp2px(activity, 4))) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nicknameText.getLayoutParams();
                    params.width = dailogWidth - ZhiboUIUtils.dp2px(activity, 4) - badgeLayoutWidth;
                    params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    nicknameText.setLayoutParams(params);
                }
            }

            // Starts the anchor status animation once per popup; stopAnimation releases it on
            // dismiss.
            if (this.userInfo.data.user_id.equals(String.valueOf(LogicCenter.getInstance().getAnchorUserId())) && anchorAnimation == null) {
                anchorAnimation = AnimationDrawablePlay.create().bindImageView(anchorStatusImage).playResource(R.drawable.zhibo_anchor_status);
            }

            //版位
            showRankImage(userLiveInRoom);
            //版位end

            //竞争力
            AnchorTitleUtil.updateLevelView(userInfo.data.is_anchor == 1, competitionLevelLayout, userInfo.data.getAnchor_title());
        }
    }


    /**
     * 管理员身份标识
     */
    public void showManagerBadge(UserLiveInRoom userLiveInRoom) {
        if (userLiveInRoom != null) {
            int level = userLiveInRoom.getMiManageLevel();
            int drawableId = 0;
            switch (level) {
                case GuizuUtil.GUAN_LI_YUAN:
                    drawableId = R.mipmap.icon_kong;
                    break;
                case GuizuUtil.GUANFANG_MANAGE:
                    drawableId = R.mipmap.icon_guan;
                    break;
                case GuizuUtil.SUPER_MANAGE:
                    drawableId = R.mipmap.icon_chaoji;
                    break;
                case GuizuUtil.XUNGUAN:
                    drawableId = R.mipmap.icon_xun;
                    break;
            }
            if (drawableId != 0) {
                managerBadge.setVisibility(View.VISIBLE);
                managerBadge.setBackgroundResource(drawableId);
            } else {
                managerBadge.setVisibility(View.GONE);
            }
        } else {
            managerBadge.setVisibility(View.GONE);
        }
    }

    /**
     * On success it replaces userInfo and renders again with isCache false; errors are ignored,
     * leaving the cached render on screen.
     */
    private void loadUserInfo(String userId) {
        UserSet.instatnce().getUserInfo(activity.getApplicationContext(), userId, false, new UserSet.IUserlisnter() {
            @Override
            public void onSuc(UserInfo userInfo) {
                UserPopupWnd.this.userInfo = userInfo;
                bindUserInfo(UserPopupWnd.this.userInfo, false);
            }

            @Override
            public void onStateError(String error) {

            }
        });
    }

    /**
     * Single-digit levels get a leading space, so 5 shows " 5", 12 shows "12", and negative levels
     * show " 0"; bases equal to Constant.SERVER_DUANWEI switch the text colour.
     */
    private void showUserLevel(UserLevelInfo userLevelInfo) {
        receiveLayout.setVisibility(View.VISIBLE);
        sendLayout.setVisibility(View.VISIBLE);
        int consumeBase = userLevelInfo.consumebase;
        int incomeBase = userLevelInfo.incomebase;
        sendLayout.setBackgroundResource(UtilUserLevel.userDialogSendIcon(consumeBase));
        if (userLevelInfo.consumelevle >= 0 && userLevelInfo.consumelevle <= 9) {
            sendLevelText.setText(" " + userLevelInfo.consumelevle);
        } else if (userLevelInfo.consumelevle > 9) {
            sendLevelText.setText("" + userLevelInfo.consumelevle);
        } else {
            sendLevelText.setText(" 0");
        }
        if (consumeBase == Constant.SERVER_DUANWEI) {
            sendLevelText.setTextColor(activity.getResources().getColor(R.color.user_level_7_text));
        } else {
            sendLevelText.setTextColor(activity.getResources().getColor(R.color.white));
        }
        sendLevelText.setVisibility(View.VISIBLE);
        receiveLayout.setBackgroundResource(UtilUserLevel.anchorDialogSendIcon(incomeBase));
        if (userLevelInfo.incomelevle >= 0 && userLevelInfo.incomelevle <= 9) {
            receiveLevelText.setText(" " + userLevelInfo.incomelevle);
        } else if (userLevelInfo.incomelevle > 9) {
            receiveLevelText.setText("" + userLevelInfo.incomelevle);
        } else {
            receiveLevelText.setText(" 0");
        }
        if (incomeBase == Constant.SERVER_DUANWEI) {
            receiveLevelText.setTextColor(activity.getResources().getColor(R.color.user_level_7_text));
        } else {
            receiveLevelText.setTextColor(activity.getResources().getColor(R.color.white));
        }
        receiveLevelText.setVisibility(View.VISIBLE);
    }


    /**
     * get password from server
     */
    private void sendLoadPwdRequest() {
        // Carries only the viewer's id; any reply is handled outside this class.
        CrsLoadPwdRQ request = new CrsLoadPwdRQ(
                AppKernelManager.currentUser.getAiUserId()
        );
        LogicCenter.getInstance().getJniAdapter().sendRawRequest(
                CrsLoadPwdRQ.CRS_MSG,
                GsonTools.toJsonTyped(request, CrsLoadPwdRQ.class));
    }

    /**
     * The anchor's avatar is at position 0 and others at their mic index; giftPanelShown is set
     * before the avatar view is tapped, so its handler runs with the flag on.
     */
    private void clickLookRoomMicAvatar() {
        RecyclerView.LayoutManager layoutManager = ((LookRoomFloatWnd) ((LookRoomActivity) activity).getLookFloat()).getAudioLayoutManager();
        int position = 0;
        if (Long.valueOf(this.userInfo.data.user_id) == LogicCenter.getInstance().getAnchorUserId()) {
            position = 0;
        } else {
            position = AudioMicUserList.getInstance().findUserByUserId(Long.valueOf(this.userInfo.data.user_id)).getIndex();
        }
        if (layoutManager != null) {
            CircleGiftUtil.giftPanelShown = true;
            ((ViewGroup) layoutManager.findViewByPosition(position)).findViewById(R.id.iv_audio_tou).performClick();
        }
    }

    /**
     * Guests get a tip; others with notifications off see a prompt that does not block the follow,
     * and choosing the negative button opens notification settings.
     */
    private void onFollowClick() {
        if (!isSelf) {
            if (SignInOut.getInstance().isGuestUser()) {
                EventBus.getDefault().post(new GuestTipsEvent(GuestTipsEvent.ACTION_TIP_1));
                return;
            }
            if (!NotificationsUtils.isNotificationEnabled(activity)) {
                CustomDialogUtil.show(activity, activity.getString(R.string.tishi), activity.getString(R.string.jiGuangToast),
                        activity.getString(R.string.goto_set)
                        , activity.getString(R.string.cancel), new CustomDialogUtil.CustomDlgOnClick() {
                            @Override
                            public void OnClick(boolean isPositiveButtonClick) {
                                if (!isPositiveButtonClick) {
                                    NotificationsUtils.openNotificationSetting(activity, 0);
                                }
                            }
                        }, true);

            }
            boolean originalState = followLayout.isSelected();
            final boolean toBeState = !originalState;
            // Robots are toggled locally only: no server call, the fans count moves by one, e.g.
            // "10" becomes "11" when following.
            if (userInfo.data.isRobot()) {
                if (!originalState) {
                    updateFollowState(toBeState);
                } else {
                    updateFollowState(toBeState);
                }

                int countValue = Integer.parseInt(fansCountText.getText().toString());
                countValue += (originalState ? -1 : 1);
                fansCountText.setText(countValue + "");
                return;
            }

            // On success the state and fans count change by one; the callback is told only when
            // the shown user is the anchor.
            UserFollow.followUser(activity, Long.valueOf(userInfo.data.user_id), toBeState, new ZhiboContext.ICallBack() {
                @Override
                public void OnCallback(Object param) {
                    Object rows[] = (Object[]) param;
                    int state = (Integer) rows[0];
                    if (state == 0) {
                        updateFollowState(toBeState);

                        int countValue = Integer.parseInt(fansCountText.getText().toString());
                        countValue += (toBeState ? 1 : -1);
                        fansCountText.setText(countValue + "");
                        if (followCallback != null && isSelfUser())
                            followCallback.onFollowChanged(toBeState);

                        //关注成功且对方在房间内时通知直播间
                        if (toBeState
                                && activity instanceof LookRoomActivity
                                && AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().containsKey(Long.valueOf(userInfo.data.user_id))) {
                            UserFollow.followFromChat(((LookRoomActivity) activity).getLookFloat().getChatView(), Long.valueOf(userInfo.data.user_id));
                        }
                    }
                }
            });

        }
    }

    /**
     * Same toggle as onFollowClick without the guest check, notification prompt or chat notice.
     */
    private void onFollowSecondaryClick() {
        if (!isSelf) {
            boolean originalState = followLayout.isSelected();
            final boolean toBeState = !originalState;
            if (userInfo.data.isRobot()) {
                if (!originalState) {
                    updateFollowState(toBeState);
                } else {
                    updateFollowState(toBeState);
                }
                int countValue = Integer.parseInt(fansCountText.getText().toString());
                countValue += (originalState ? -1 : 1);
                fansCountText.setText(countValue + "");
                return;
            }

            UserFollow.followUser(activity, Long.valueOf(userInfo.data.user_id), toBeState, new ZhiboContext.ICallBack() {
                @Override
                public void OnCallback(Object param) {
                    Object rows[] = (Object[]) param;
                    int state = (Integer) rows[0];
                    if (state == 0) {
                        updateFollowState(toBeState);
                        int countValue = Integer.parseInt(fansCountText.getText().toString());
                        countValue += (toBeState ? 1 : -1);
                        fansCountText.setText(countValue + "");

                        if (followCallback != null && isSelfUser())
                            followCallback.onFollowChanged(toBeState);

                    }
                }
            });

        }
    }

    /**
     * PlayRoomActivity counterpart of clickLookRoomMicAvatar, using that room's audio layout
     * manager.
     */
    private void clickPlayRoomMicAvatar() {
        RecyclerView.LayoutManager layoutManager = ((PlayRoomActivity) activity).getmPlayRoom().getAudioLayoutManager();
        int position = 0;
        if (Long.valueOf(this.userInfo.data.user_id) == LogicCenter.getInstance().getAnchorUserId()) {
            position = 0;
        } else {
            position = AudioMicUserList.getInstance().findUserByUserId(Long.valueOf(this.userInfo.data.user_id)).getIndex();
        }
        if (layoutManager != null) {
            CircleGiftUtil.giftPanelShown = true;
            ((ViewGroup) layoutManager.findViewByPosition(position)).findViewById(R.id.iv_audio_tou).performClick();
        }
    }

    /**
     * Safe to call repeatedly: the reference is cleared after release.
     */
    private void stopAnimation() {
        if (anchorAnimation != null) {
            anchorAnimation.release();
            anchorAnimation = null;
        }
    }

    /**
     * Marks all follow controls as followed; once following, every follow control becomes
     * unclickable. On the viewer's own card only the colours change.
     */
    private void updateFollowState(boolean toBeState) {
        followLayout.setSelected(toBeState);
        if (isSelf) {
            attentionText.setTextColor(activity.getResources().getColor(R.color.shen));
            giftText.setTextColor(activity.getResources().getColor(R.color.shen));
        } else {
            attentionText.setText(toBeState ? R.string.ZhiBo_User_Following : R.string.ZhiBo_User_Follow);
            if (!isSelf && !hasLiangHao) {
                if (toBeState) {
                    attentionText.setTextColor(activity.getResources().getColor(R.color.shen));
                } else {
                    attentionText.setTextColor(activity.getResources().getColor(R.color.user_popup));
                }
            }
            followButton2.setText(toBeState ? R.string.ZhiBo_User_Following : R.string.ZhiBo_User_Follow);
            followButton2.setSelected(toBeState);
        }
        if (toBeState) {
            followLayout.setClickable(false);
            attentionText.setClickable(false);
            followButton2.setClickable(false);
        }
    }

    private void showRankImage(UserLiveInRoom room) {
        do {
            if (room == null
                    || room.getConsumerank() <= 0
                    || room.getConsumerank() > 3) {
                if (rankImage != null) {
                    rankImage.setTag(null);
                    rankImage.setVisibility(View.GONE);
                    rankImage.setController(null);
                }

                if (rankBgImage != null) {
                    rankBgImage.setVisibility(View.GONE);
                    rankBgImage.setImageResource(0);
                }
                return;
            }
            if (rankImage == null) {
                return;
            }

            rankImage.setVisibility(View.VISIBLE);
            String url = "res://" + AppUtils.getPackageName(getContext()) + "/" + rankBigIcons[room.getConsumerank() - 1];
            Object urlTagObject = rankImage.getTag();
            if (urlTagObject == null || !url.equals((String) urlTagObject)) {
                Uri uri = Uri.parse(url);
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    }
                }).setAutoPlayAnimations(true).build();
                if (rankImage != null) {
                    rankImage.setController(controller);
                    rankImage.setTag(url);
                }

                if (rankBgImage != null) {
                    rankBgImage.setVisibility(View.VISIBLE);
                    rankBgImage.setImageResource(rankBgIcons[room.getConsumerank() - 1]);
                }
            }
            // A rank image hides the large top badge set earlier in bindUserInfo.
            topRankImage.setVisibility(View.INVISIBLE);
        } while (false);
    }

    private void countPendingCallbacks(UserInfo userInfo) {
        int count = 0;
        if (isSystemUser(userInfo.data.user_id)) {
            count = callbackResults.size();
        } else {
            count = callbackResults.size();
        }

    }

    /**
     * Stops the animation and unregisters this object from EventBus.
     */
    @Override
    public void onDismissed() {
        stopAnimation();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Renders cached data first, then refreshes non-robots from the server.
     */
    @Override
    public void onShown() {
        bindUserInfo(userInfo, true);
        if (userInfo != null && userInfo.data != null && !userInfo.data.isRobot) {
            loadUserInfo(userInfo.data.user_id + "");
        }

    }

    /**
     * Compares the shown user with the room anchor, not with the viewer.
     */
    public boolean isSelfUser() {
        return LogicCenter.getInstance().getAnchorUserId() == Long.valueOf(userInfo.data.user_id);
    }

    /**
     * Clears the rank tag and images so the next show rebuilds them, then stops the animation
     * before the base dismiss.
     */
    @Override
    public void dismiss() {
        if (rankImage != null) {
            rankImage.setTag(null);
            rankImage.setVisibility(View.GONE);
            rankImage.setController(null);
        }

        if (rankBgImage != null) {
            rankBgImage.setVisibility(View.GONE);
            rankBgImage.setImageResource(0);
        }
        stopAnimation();
        super.dismiss();

    }

    /**
     * Ignored while already showing; the new user and read-only flag are stored only for a show
     * that will happen, and the video chat info view is hidden first.
     */
    public synchronized void showWithUser(boolean readOnly, final UserInfo userInfo) {
        if (isDialogShowing()) {
            return;
        }
        this.userInfo = userInfo;
        this.isReadOnly = readOnly;

        View v = findViewById(R.id.cl_video_chat_info);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
        show();
    }

    /**
     * Builds a minimal UserInfo from the room entry, with photo count and sex cast to int then
     * turned into strings, and records the levels statically for robots. The sourceType field is
     * passed back into setup, so it keeps the value an earlier setup stored.
     */
    public void showForRoom(Activity activity, UserLiveInRoom userLiveInRoom, boolean isReadOnly, UserFollowCallBack callBack, boolean allowRoomControl) {
        consumeLevel = userLiveInRoom.getUserLevel();
        anchorLevel = userLiveInRoom.getAnchorLevel();
        userInfo = new UserInfo();
        userInfo.data = userInfo.new Result();
        userInfo.data.user_id = "" + userLiveInRoom.getUserId();
        userInfo.data.nick_nm = "" + userLiveInRoom.getUserNickName();
        userInfo.data.photo_num = "" + (int) userLiveInRoom.getPhotoNum();
        userInfo.data.user_sex = "" + (int) userLiveInRoom.getSex();
        userInfo.data.isRobot = userLiveInRoom.isRobot();
        userInfo.data.isForbidTalk = userLiveInRoom.isForbit();
        this.setup(activity, userInfo, isReadOnly, callBack, allowRoomControl, sourceType);
        showWithUser(isReadOnly, userInfo);
    }

    /**
     * Stores everything bindViews and bindUserInfo read; must run before the first show.
     */
    public void setup(Activity activity, UserInfo userInfo, boolean isReadOnly, UserFollowCallBack callBack, boolean allowRoomControl, int sourceType) {
        this.activity = activity;
        this.userInfo = userInfo;
        this.followCallback = callBack;
        this.isReadOnly = isReadOnly;
        this.allowRoomControl = allowRoomControl;
        this.sourceType = sourceType;
    }

    /**
     * Binds views from the window's decor view once the base dialog is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews(getWindow().getDecorView());
    }
}
