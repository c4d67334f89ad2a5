/*
 * Shows a popup card with another user's profile: nickname, id, city, avatar, signature, badges,
 * send and receive levels, follow and fan counts, and follow state. It can also open that user's
 * live room. A caller creates it with createWithTheme or createWithStyle, binds a user with
 * bindSearchUser or bindUserInfo, then calls showWithCallback. onCreate wires the views, and
 * onShown runs fillData. fillData starts several independent asynchronous loads (levels, follow
 * state, counts, full profile, anchor info), and each callback fills its own views when its result
 * arrives. Follow changes go through followUser, which reports the outcome to the caller's
 * UserFollowCallBack with the stored list position.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboutil.AnchorTitleUtil;
import cn.valratia.zhiboutil.ClipboardMgr;
import cn.valratia.zhiboutil.UserFollow;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.brirovio.sina.libcommon.info.Constant;
import cn.valratia.zhiboentity.UserLevelInfo;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.NotificationsUtils;
import com.brirovio.sina.libcommon.utils.UtilUserLevel;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.zhiboentity.AnchorListInfo;
import com.brirovio.sina.libcommon.zhiboentity.ILoadAnchorListener;
import com.brirovio.sina.libcommon.zhiboentity.OpAnchorInfo;
import com.brirovio.sina.libcommon.zhiboentity.SearchInfo;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class UserPopupWndOut extends UserDialog {

    /**
     * Time in milliseconds of the last anchor load that was accepted. Both bind methods reset it
     * to 0, so the first head tap after binding always reloads the anchor.
     */
    private long lastLoadTime;
    /**
     * List position passed in by showWithCallback and handed back unchanged in onFollowResult, so
     * the caller can update the matching row.
     */
    private int position;
    private TextView nicknameText;
    private TextView cityText;
    private TextView idText;
    private ImageView lianghaoImage;
    private ImageView guizuImage;
    private ImageView xiaoshouImage;
    private TextView signatureText;
    private TextView followText;
    private TextView followCountText;
    private TextView fansCountText;
    private SimpleDraweeView headImage;          //头像
    private LinearLayout followLayout;           //关注
    private ImageView sexImage;
    private LinearLayout reportLayout;              //举报
    private String nickName;
    private String photoNum;
    private String userId;
    private String city;
    private String intro;
    private TextView intimacyText;                 //亲密度
    private TextView giftText;
    private LinearLayout roomPermissionLayout;  //房间权限
    private UserInfo userInfo;
    private RelativeLayout receiveLevelLayout;//接收等级图片
    private RelativeLayout sendLevelLayout;//发送等级图片
    private TextView sendLevelText;                //发送星级
    private TextView receiveLevelText;             //接收星级
    private Gson gson;
    private LinearLayout userLayout;            //资料
    private LinearLayout giftLayout;            //礼物
    private SearchInfo.UserInfo searchUserInfo;
    private UserFollowCallBack followCallBack;
    private Activity activity;
    /**
     * True when the shown user is the logged-in user. It is set in fillData, and the follow click
     * handler returns early when it is true.
     */
    boolean isSelf;
    private ImageView anchorStatusImage;
    /**
     * Latest accepted anchor data for the shown user. It stays null when the load fails or the
     * anchor is filtered out, and enterRoom then does nothing.
     */
    private ZhuboInfo.AnchorInfo anchorInfo;
    private OpAnchorInfo opAnchorInfo;
    private View roomLockedView;

    /**
     * Each follow-state result from fillData appends one entry here.
     */
    private final List<Object> callbackResults = new ArrayList<>();
    private final String emptyValue = "";
    private String emptyText = "";
    private ImageView topRankImage;
    //用户榜单排名图标列表
    private LinearLayout iconsLayout;

    private TextView talkToHeText;
    private TextView moreText;
    private LinearLayout talkToHeLayout;
    private LinearLayout moreLayout;

    private void refreshItemCount() {
        callbackResults.size();
    }

    private LinearLayout competitionLevelLayout;

    public UserPopupWndOut(Context context, int theme) {
        super(context, theme);
    }

    public static UserPopupWndOut createWithTheme(Activity activity) {
        int themeId = ChannelUtil.isZhifu(activity) ? R.style.MyDialog2 : R.style.dimDialog;
        return createWithStyle(activity, themeId);
    }

    public static UserPopupWndOut createWithStyle(Activity activity, int themeId) {
        return new UserPopupWndOut(activity, themeId);
    }

    /**
     * Loads full anchor data for the id and caches it in anchorInfo. When isShowFirst is true, the
     * room opens as soon as data arrives (head-tap path). Otherwise only the room-locked marker
     * and the live-status animation are updated (fillData path). On error or null data nothing
     * changes.
     */
    private void loadAnchor(String anchorId, final boolean isShowFirst) {
        if (opAnchorInfo == null) {
            opAnchorInfo = new OpAnchorInfo();
        }
        opAnchorInfo.loadFullInfo(anchorId, new ILoadAnchorListener() {
            @Override
            public void onData(ZhuboInfo.AnchorInfo info) {
                if (info == null) {
                    return;
                }
                anchorInfo = info;
                // Anchors that AnchorListInfo forbids showing are dropped here, and lastLoadTime
                // is not refreshed. A later head tap therefore reloads, and enterRoom then finds
                // null and does nothing.
                if (AnchorListInfo.getInstance().isFobbitToShow(anchorInfo.id)) {
                    anchorInfo = null;
                    return;
                } else {
                    lastLoadTime = System.currentTimeMillis();
                    if (isShowFirst) {
                        enterRoom();
                    } else {
                        if (roomLockedView != null) {
                            roomLockedView.setVisibility(info.isRoomLocked() ? View.VISIBLE : View.GONE);
                        }
                        if (anchorStatusImage != null) {
                            anchorStatusImage.setBackgroundResource(R.drawable.zhibo_anchor_status);
                        }
                        if (anchorStatusImage != null) {
                            // The background is set to the status drawable just above and cast to
                            // AnimationDrawable, so that resource must stay an animation-list or
                            // this cast fails.
                            AnimationDrawable mAnimationDrawable = (AnimationDrawable) anchorStatusImage.getBackground();
                            mAnimationDrawable.start();
                        }
                    }
                }
            }

            @Override
            public void onError(String s) {
            }
        });
    }

    /**
     * Fetches the full profile and fills sex, signature, badge icons and the competition level. It
     * also shrinks the nickname when the name and badge row would overflow the dialog width.
     */
    private void loadUserInfo(String userid) {
        UserSet.instatnce().getUserInfo(activity.getApplicationContext(), (emptyText + userid), false, new UserSet.IUserlisnter() {
            @Override
            public void onSuc(UserInfo userInfo) {
                UserPopupWndOut.this.userInfo = userInfo;
                sexImage.setVisibility(View.VISIBLE);
                // A user_sex of "1" picks the women icon, and any other value picks the men icon.
                sexImage.setImageResource(UserPopupWndOut.this.userInfo.data.user_sex.compareTo("1") == 0 ? R.drawable.zhibo_women : R.drawable.zhibo_men);
                if (!TextUtils.isEmpty(UserPopupWndOut.this.userInfo.data.user_intro)) {
                    // The intro is URL-decoded twice, so a value encoded twice on the way in comes
                    // out as plain text. For example, "%2541" becomes "%41" and then "A".
                    signatureText.setText(URLDecoder.decode(URLDecoder.decode(UserPopupWndOut.this.userInfo.data.user_intro)));
                }
                // All badges are hidden first, so badges from a previously shown user do not
                // remain when this user has fewer.
                topRankImage.setVisibility(View.INVISIBLE);
                xiaoshouImage.setVisibility(View.GONE);
                lianghaoImage.setVisibility(View.GONE);
                guizuImage.setVisibility(View.GONE);
                // Without identity data the method returns here, which also skips the nickname
                // width fitting and the competition level update below.
                if (UserPopupWndOut.this.userInfo.data.identity == null || UserPopupWndOut.this.userInfo.data.identity.size() == 0) {
                    return;
                }
                Drawable guizuDrawable = GuizuUtil.getInstance(activity).getGuizuVcIcon(UserPopupWndOut.this.userInfo.data.identity);
                if (guizuDrawable != null) {
                    guizuImage.setVisibility(View.VISIBLE);
                    guizuImage.setBackground(guizuDrawable);
                }
                Drawable liangHaoDrawable = GuizuUtil.getInstance(activity).getLiangHaoIcon(UserPopupWndOut.this.userInfo.data.identity);
                if (liangHaoDrawable != null) {
                    lianghaoImage.setVisibility(View.VISIBLE);
                    lianghaoImage.setBackground(liangHaoDrawable);
                }
                Drawable xiaoshouDrawable = GuizuUtil.getInstance(activity).getXiaoShouIdentityIcon(UserPopupWndOut.this.userInfo.data.identity);
                if (xiaoshouDrawable != null) {
                    xiaoshouImage.setVisibility(View.VISIBLE);
                    xiaoshouImage.setBackground(xiaoshouDrawable);
                }
                Drawable userListDrawable = GuizuUtil.getInstance(activity).getGuizuBigBadge(UserPopupWndOut.this.userInfo.data.identity);
                if (userListDrawable != null) {
                    topRankImage.setVisibility(View.VISIBLE);
                    topRankImage.setImageDrawable(userListDrawable);
                }
                int myWidth = activity.getResources().getDimensionPixelOffset(R.dimen.userinfo_dialog_width);
                // measure(0, 0) measures both views unconstrained, so the widths are their natural
                // content widths even before layout has run.
                nicknameText.measure(0, 0);
                iconsLayout.measure(0, 0);
                int nickNameWidth = nicknameText.getMeasuredWidth();
                int iconWidth = iconsLayout.getMeasuredWidth();
                // Worked example: dialog width 300px, 4dp = 8px, icons 100px and nickname 250px.
                // 350 > 292, so the nickname width is fixed to 300 - 8 - 100 = 192px and the
                // badges stay visible.
                if (nickNameWidth + iconWidth > (myWidth - ZhiboUIUtils.dp2px(activity, 4.0F))) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nicknameText.getLayoutParams();
                    params.width = myWidth - ZhiboUIUtils.dp2px(activity, 4.0F) - iconWidth;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    nicknameText.setLayoutParams(params);
                }
                AnchorTitleUtil.updateLevelView(userInfo.data.is_anchor == 1, competitionLevelLayout, userInfo.data.getAnchor_title());
            }

            @Override
            public void onStateError(String data) {
            }
        });

    }

    /**
     * Shows the send (consume) and receive (income) level badges. The background comes from each
     * base value, and the number text comes from each level.
     */
    private void showUserLevel(UserLevelInfo userLevelInfo) {
        sendLevelLayout.setVisibility(View.VISIBLE);
        receiveLevelLayout.setVisibility(View.VISIBLE);

        int consumeBase = userLevelInfo.consumebase;
        int incomeBase = userLevelInfo.incomebase;
        // 发送星级
        int sendBgId = UtilUserLevel.userDialogSendIcon(consumeBase);
        sendLevelLayout.setBackgroundResource(sendBgId);


        int consumeLevle = userLevelInfo.consumelevle;
        // Single-digit levels get a leading space to line up with two-digit ones. Level 5 shows "
        // 5", level 12 shows "12", and any negative level shows " 0".
        if (consumeLevle >= 0 && consumeLevle <= 9) {
            sendLevelText.setText(" " + userLevelInfo.consumelevle);
        } else if (consumeLevle > 9) {
            sendLevelText.setText(userLevelInfo.consumelevle + "");
        } else {
            sendLevelText.setText(" 0");
        }
        // Only the base equal to Constant.SERVER_DUANWEI gets the special text color, and every
        // other base uses white. The receive side below follows the same rule.
        if (consumeBase == Constant.SERVER_DUANWEI) {
            sendLevelText.setTextColor(activity.getResources().getColor(R.color.user_level_7_text));
        } else {
            sendLevelText.setTextColor(activity.getResources().getColor(R.color.white));
        }
        sendLevelText.setVisibility(View.VISIBLE);


//        接收星级
        int receiveBgId = UtilUserLevel.anchorDialogSendIcon(incomeBase);
        receiveLevelLayout.setBackgroundResource(receiveBgId);
        int incomeLevle = userLevelInfo.incomelevle;
        if (incomeLevle >= 0 && incomeLevle <= 9) {
            receiveLevelText.setText(" " + userLevelInfo.incomelevle);
        } else if (incomeLevle > 9) {
            receiveLevelText.setText(userLevelInfo.incomelevle + "");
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
     * Looks up every view from the dialog's decor view and sets initial states and click handlers.
     * It must run before fillData or any load callback, because they all write to these fields.
     */
    private void initViews(View rootView) {
        headImage = (SimpleDraweeView) rootView.findViewById(R.id.ImageView_top_head);
        // The empty listener makes the content area clickable, so taps inside the card are
        // consumed there and do not reach views underneath.
        rootView.findViewById(R.id.pop_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        nicknameText = (TextView) rootView.findViewById(R.id.tv_nickname);
        cityText = (TextView) rootView.findViewById(R.id.tv_city);
        idText = (TextView) rootView.findViewById(R.id.geren_id);
        signatureText = (TextView) rootView.findViewById(R.id.tv_qianming_dia);
        guizuImage = (ImageView) rootView.findViewById(R.id.zhibo_guizu);
        lianghaoImage = (ImageView) rootView.findViewById(R.id.zhibo_lianghao);
        xiaoshouImage = (ImageView) rootView.findViewById(R.id.zhibo_xiaoshou);
        //攀谈
        talkToHeLayout = (LinearLayout) rootView.findViewById(R.id.ll_talktohe);
        moreLayout = (LinearLayout) rootView.findViewById(R.id.ll_more);
        talkToHeText = (TextView) rootView.findViewById(R.id.tv_talktohe);
        moreText = (TextView) rootView.findViewById(R.id.tv_more);
        // Talk and more actions are shown greyed out and disabled on both the text and the layout.
        moreText.setClickable(false);
        moreText.setTextColor(getContext().getResources().getColor(R.color.huise));
        talkToHeText.setClickable(false);
        talkToHeText.setTextColor(getContext().getResources().getColor(R.color.huise));
        //隐藏点
        talkToHeLayout.setClickable(false);
        moreLayout.setClickable(false);
        receiveLevelLayout = (RelativeLayout) rootView.findViewById(R.id.iv_receive);
        sendLevelLayout = (RelativeLayout) rootView.findViewById(R.id.iv_send);
        sendLevelText = (TextView) rootView.findViewById(R.id.image_level_send);         //发送等级
        receiveLevelText = (TextView) rootView.findViewById(R.id.image_level_recive);   //接收等级

        followText = (TextView) rootView.findViewById(R.id.tv_attention);
        giftText = (TextView) rootView.findViewById(R.id.tv_liwu);
        followLayout = (LinearLayout) rootView.findViewById(R.id.ll_follow);
        sexImage = (ImageView) rootView.findViewById(R.id.zhibo_sex);
        sexImage.setVisibility(View.GONE);
        followCountText = (TextView) rootView.findViewById(R.id.tv_follow);    //关注数
        fansCountText = (TextView) rootView.findViewById(R.id.tv_fensi);        //粉丝数

        reportLayout = (LinearLayout) rootView.findViewById(R.id.ll_report);   //举报

        intimacyText = (TextView) rootView.findViewById(R.id.tv_intimacy);
        roomPermissionLayout = (LinearLayout) rootView.findViewById(R.id.ll_room_quanxian);   // 房间权限
        userLayout = (LinearLayout) rootView.findViewById(R.id.linear_user);
        giftLayout = (LinearLayout) rootView.findViewById(R.id.ll_liwu);
        topRankImage = (ImageView) rootView.findViewById(R.id.iv_user_top_rank);
        iconsLayout = (LinearLayout) rootView.findViewById(R.id.lly_user_tubiao);
        roomPermissionLayout.setVisibility(View.GONE);
        userLayout.setVisibility(View.VISIBLE);
        giftLayout.setVisibility(View.VISIBLE);
        giftLayout.setClickable(false);
        giftText.setTextColor(getContext().getResources().getColor(R.color.shen));
        anchorStatusImage = (ImageView) rootView.findViewById(R.id.iv_anchor_status);
        roomLockedView = rootView.findViewById(R.id.iv_room_locked);
        //关闭此悬浮窗
        rootView.findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserPopupWndOut.this.isDialogShowing()) {
                    UserPopupWndOut.this.dismiss();
                }
            }
        });
        //关注
        rootView.findViewById(R.id.ll_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Self views never toggle follow. fillData also makes the follow layout
                // non-clickable in that case.
                if (isSelf) {
                    return;
                }
                // When notifications are off, a prompt offers the notification settings, opened
                // when the callback reports false. The follow request below is still sent either
                // way.
                if (!NotificationsUtils.isNotificationEnabled(activity)) {
                    CustomDialogUtil.showDialog(activity, activity.getString(R.string.tishi),
                            activity.getString(R.string.jiGuangToast), activity.getString(R.string.goto_set), activity.getString(R.string.cancel), new CustomDialogUtil.CustomDlgOnClick() {
                                @Override
                                public void OnClick(boolean is) {
                                    if (!is) {
                                        NotificationsUtils.openNotificationSettings(activity, 0);
                                    }
                                }
                            }, true);
                }
                // The layout's selected state mirrors the current follow state through
                // setFollowState, so negating it toggles: following becomes unfollow, and not
                // following becomes follow.
                followUser(!v.isSelected());
            }
        });
        //举报
        rootView.findViewById(R.id.ll_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The report dialog gets the full profile from loadUserInfo. It is null until that
                // load has succeeded for this user.
                ReportDialog dlg = new ReportDialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen, userInfo);
                ImmersionBar.with(activity, dlg).navigationBarColor(R.color.white).init();
                dlg.showReportDialog();
            }
        });
        //跳房间
        View headAreaLayout = rootView.findViewById(R.id.v_head_click_area);
        // Layouts without a dedicated head click area fall back to the avatar view as the tap
        // target.
        if (headAreaLayout == null) {
            headAreaLayout = rootView.findViewById(R.id.ImageView_top_head);
        }
        headAreaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchor data older than 5000 ms is reloaded, and the room opens when it arrives.
                // Fresher data opens the room right away. After binding, lastLoadTime is 0, so the
                // difference is huge and the first tap always reloads.
                if (System.currentTimeMillis() - lastLoadTime >= 5000) {
                    loadAnchor(userId, true);
                } else {
                    enterRoom();
                }
            }
        });

        // A long press on the id text copies it to the clipboard.
        ClipboardMgr.setLongClickCopy(getContext(), idText, "");
        competitionLevelLayout = (LinearLayout) rootView.findViewById(R.id.lly_competition_level);
    }

    /**
     * Applies follow state to the layout's selected flag, the label and the text color. The
     * selected flag is the toggle source for the follow click.
     */
    private void setFollowState(boolean on) {
        followLayout.setSelected(on);
        followText.setText(on ? R.string.ZhiBo_User_Following : R.string.ZhiBo_User_Follow);
        followText.setTextColor(on ? activity.getResources().getColor(R.color.shen) : activity.getResources().getColor(R.color.user_popup));
    }

    /**
     * Opens the anchor's room when anchor data is cached, closing this dialog first if it is open.
     * The logged-in user's highest manage level decides which LookRoomActivity.start overload is
     * used. Only the values 240 and 220 take the overload without the decor view.
     */
    private void enterRoom() {
        if (anchorInfo != null) {
            if (isDialogShowing()) {
                dismiss();
            }
            int maxGrade = GuizuUtil.getInstance(getContext()).getMaxManageLevel(
                    AppKernelManager.currentUser.getManage());
            if (maxGrade != 240 && maxGrade != 220) {
                LookRoomActivity.start(activity, getWindow().getDecorView(), anchorInfo, 3);
            } else {
                LookRoomActivity.start(activity, anchorInfo, 3, false, emptyText);
            }
        }

    }

    /**
     * Sets the signature shown by fillData. The full profile from loadUserInfo overwrites it when
     * it has a non-empty intro.
     */
    public void setIntro(String introduce) {
        intro = introduce;
    }


    /**
     * Fills the card from the bound fields, then starts all asynchronous loads. It needs a prior
     * bind: activity must be set, and userId and photoNum must be numeric strings, or the parses
     * throw.
     */
    public void fillData() {
        if (!TextUtils.isEmpty(intro)) {
            signatureText.setText(URLDecoder.decode(URLDecoder.decode(intro)));
        }
        idText.setText(userId);
        nicknameText.setText(nickName);
        if (!TextUtils.isEmpty(city)) {
            cityText.setText(city);
        }
        long userid = Long.valueOf(userId);
        int photo = Integer.valueOf(photoNum);
        // The id is compared as a number with the logged-in user's id, which decides the self-view
        // restrictions below.
        isSelf = userid == AppKernelManager.currentUser.getAiUserId();
        if (isSelf) {
            userLayout.setClickable(false);
            followLayout.setClickable(false);
            giftLayout.setClickable(false);
            followText.setTextColor(activity.getResources().getColor(R.color.shen));
            giftText.setTextColor(activity.getResources().getColor(R.color.shen));
        }
        String headimgUrl = BitmapUtil.getSmallImageUrl(userid, photo);
        // A photo number of 1 shows the bundled lost-avatar image. Any other value loads a small
        // image URL built from the user id and the photo number.
        if (photo == 1) {
            FrescoUtil.loadResource(R.drawable.avatar_lose1, headImage, false);
        } else {
            FrescoUtil.loadUrl(headimgUrl, headImage);
        }
        AppKernelManager.currentUser.getAiUserId();

        UserSet.instatnce().loadUserLevel(activity, Integer.valueOf(userId), new UserSet.IUserLevellisnter() {
            @Override
            public void onSuc(UserLevelInfo userLevelInfo) {
                showUserLevel(userLevelInfo);
            }
        }, true);

        UserFollow.isFollowed(activity, Long.valueOf(userId), new ZhiboContext.ICallBack() {
            @Override
            public void OnCallback(Object o) {
                Object[] result = (Object[]) o;
                // The callback returns an Object array. Element 0 equal to 0 marks success, and
                // element 1 equal to 1 means the logged-in user already follows this user. Any
                // other code leaves the follow view as it was.
                if ((int) result[0] == 0) {
                    int statu = (int) result[1];
                    UserPopupWndOut.this.setFollowState(statu == 1 ? true : false);
                }
                callbackResults.add(1);
                refreshItemCount();
            }
        });
        // Following and fan counts load independently, and their text is overwritten when each
        // result arrives. followUser later parses the fan count text as an integer.
        UserFollow.getFollowingCount(activity, Long.valueOf(userId), new ZhiboContext.ICountListner() {
            @Override
            public void onCallBack(int count) {
                followCountText.setText(count + "");
            }
        });
        UserFollow.getFansCount(activity, Long.valueOf(userId), new ZhiboContext.ICountListner() {
            @Override
            public void onCallBack(int count) {
                fansCountText.setText(count + "");
            }
        });

        loadUserInfo(userId);
        // The locked marker is hidden before each anchor load, so a previous user's locked state
        // does not show. loadAnchor shows it again if this anchor's room is locked.
        roomLockedView.setVisibility(View.GONE);
        loadAnchor(userId, false);
    }

    /**
     * Stores the callback and list position, then shows the dialog. A call while the dialog is
     * already showing is ignored, so the first caller's callback and position stay in effect.
     */
    public void showWithCallback(int position, UserFollowCallBack callBack) {
        if (isDialogShowing()) {
            return;
        }
        this.followCallBack = callBack;
        this.position = position;
        show();
    }

    @Override
    public void onDismissed() {
        // Resets the status view to the animation drawable, stops it and clears the background.
        // Any exception, such as views not yet created, is swallowed.
        try {
            anchorStatusImage.setBackgroundResource(R.drawable.zhibo_anchor_status);
            AnimationDrawable mAnimationDrawable = (AnimationDrawable) anchorStatusImage.getBackground();
            mAnimationDrawable.stop();
            anchorStatusImage.setBackground(null);
        } catch (Exception e) {
        }
    }

    @Override
    public void onShown() {
        fillData();
    }

    /**
     * Sends a follow or unfollow request. Only a result code of 0 changes anything: the follow
     * view, the fan count and the caller's callback. Other codes leave the card unchanged.
     */
    public void followUser(final boolean follow) {

        UserFollow.followUser(activity, Long.valueOf(userId), follow, new ZhiboContext.ICallBack() {
            @Override
            public void OnCallback(Object o) {
                Object[] result = (Object[]) o;
                int code = (int) result[0];
                if (code == 0) {
                    setFollowState(follow);
                    // The fan count is adjusted locally rather than reloaded. For example, "10"
                    // becomes "11" after a follow or "9" after an unfollow. This relies on the
                    // text already holding a plain integer.
                    int fansCount = Integer.parseInt(fansCountText.getText().toString());
                    fansCount += follow ? 1 : -1;
                    fansCountText.setText(fansCount + "");
                    if (followCallBack != null) {
                        followCallBack.onFollowResult(position, follow);
                    }
                }
            }
        });
    }

    /**
     * Binds a user from a search result. It does not set city, so city keeps whatever an earlier
     * bind left in it.
     */
    public void bindSearchUser(Activity activity, SearchInfo.UserInfo userInfo) {
        this.activity = activity;
        this.searchUserInfo = userInfo;
        lastLoadTime = 0;
        this.nickName = userInfo.nick_nm;
        this.photoNum = userInfo.photo_num;
        this.userId = userInfo.user_id;
    }

    /**
     * Binds a user from a full profile, including city. Like bindSearchUser, it resets
     * lastLoadTime so the first head tap reloads the anchor.
     */
    public void bindUserInfo(Activity activity, UserInfo userInfo) {
        this.activity = activity;
        lastLoadTime = 0;
        UserInfo.Result info = userInfo.data;
        this.nickName = info.nick_nm;
        this.photoNum = info.photo_num;
        this.userId = info.user_id;
        this.city = info.user_city;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are wired on the decor view here, before onShown triggers fillData, which depends
        // on them.
        initViews(getWindow().getDecorView());
        gson = new Gson();
    }

    /**
     * Reports a successful follow change with the position that was passed to showWithCallback,
     * and whether the user is now followed.
     */
    public interface UserFollowCallBack {
        void onFollowResult(int position, boolean follow);
    }
}
