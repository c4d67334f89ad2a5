/*
 * Builds the signed-in user's profile page: nickname, id, send and receive levels, badges, avatar,
 * follow and fan counts, signature, and rows that open wallet, settings, web pages and other
 * screens. onCreateView picks a layout by channel type, binds views in initViews, then starts
 * refreshUserInfo (which ends in loadUserInfo) and requestEntrance, and onResume and
 * onHiddenChanged(false) repeat the refresh. A Handler holding a weak reference to the fragment
 * serializes two jobs on the main thread: message 0 redraws the avatar and message 1 recycles the
 * header background bitmap. The background is decoded by applyBackground and released 10 seconds
 * after scheduleBackgroundRecycle unless the page comes back first. Changing the avatar runs from
 * PhotoDialog to camera or gallery, through uCrop, and back through onActivityResult to an upload,
 * while EventBus events refresh the page after login and update the system message badge.
 */
package cn.valratia.zhibofragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.eventbus.EventLoginSuc;
import cn.valratia.me.ChangeAccountDF;
import cn.valratia.zhiboactivity.ZhiboExchangeActivity;
import cn.valratia.zhiboactivity.ZhiboFansActivity;
import cn.valratia.zhiboactivity.ZhiboGongxianbangActivity;
import cn.valratia.zhiboactivity.ZhiboGuanzhuActivity;
import cn.valratia.zhiboactivity.ZhiboMoneyActivity;
import cn.valratia.zhiboactivity.ZhiboMyGradeActivity;
import cn.valratia.zhiboactivity.ZhiboSetActivity;
import cn.valratia.zhiboactivity.ZhiboWebActivity;
import cn.valratia.zhiboui.SignDialog;
import cn.valratia.zhiboui.ToastTextDialog;
import cn.valratia.zhiboutil.AnchorTitleUtil;
import cn.valratia.zhiboutil.AvatarCheckTipUtil;
import cn.valratia.zhiboutil.ClipboardMgr;
import cn.valratia.zhiboutil.UserFollow;

import com.talnevia.live.R;
import com.google.android.material.appbar.AppBarLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brirovio.compatlibrary.KidModleUtil;
import com.brirovio.compatlibrary.utils.HMTAgentUtil;
import com.brirovio.sina.libcommon.event.EventNewMsgNotify;
import com.brirovio.sina.libcommon.event.EventShowFragment;
import com.brirovio.sina.libcommon.info.Constant;
import cn.valratia.zhiboentity.UserLevelInfo;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.message.SystemMessageActivity;
import com.brirovio.sina.libcommon.shopping.ShoppingWrap;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.FileUtils;
import com.brirovio.sina.libcommon.utils.GetKikatUtil;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilPhone;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.UtilUserLevel;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.widget.PhotoDialog;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch handles most rows wired in initViews; only the change-account text uses its
 * own listener.
 */
public class ZhiboMeFragment extends Fragment implements View.OnClickListener {
    /**
     * Header background decoded by applyBackground and shared with recycleBackground. Null means
     * it is not decoded yet or has been recycled, and applyBackground then decodes it again.
     */
    private Bitmap backgroundBitmap;
    private View rootView;
    /**
     * Created in onCreateView before initViews and refreshUserInfo, because loadUserInfo posts to
     * it right away.
     */
    Handler handler;
    /**
     * True from the moment a photo source is picked until the photo dialog is dismissed; while
     * true, loadUserInfo posts no avatar refresh.
     */
    private boolean photoDialogOpen;
    private FrameLayout titleFrameLayout;
    private LinearLayout titleAvatarLayout;
    private RelativeLayout userInfoBgLayout;
    private RelativeLayout joinInLayout;

    private View chongView;

    private ImageView avatarImage;
    private ImageView roundAvatarImage;
    private ImageView topRankImage;
    private ImageView guizuImage;
    private ImageView sexImage;

    private ImageView manageImage;
    private RelativeLayout sendLevelLayout;
    private RelativeLayout receiveLevelLayout;
    Intent intent;
    private View guanzhuView;
    private View fansView;
    private View exchangeView;
    private View memberView;
    private View signView;
    private View gameFriendsView;
    private View gradeView;
    private View gongxianbangView;
    private View settingsView;
    private View chongLine;
    private View gameView;
    private View gameLine;
    private View gameFriendsLine;
    private View changeInfoView;
    private RelativeLayout familyManagerLayout;
    private RelativeLayout anchorInfoLayout;
    private LinearLayout competitionLevelLayout;

    /**
     * Camera output path, set on each refreshUserInfo; both the camera intent and request code 1
     * in onActivityResult read it.
     */
    private String photoFilePath;
    /**
     * Raw signature from currentUser, kept before the URL decoding in onResume.
     */
    private String signatureCache;
    private ImageView lianghaoImage;   //靓号
    private ImageView xiaoshouImage;
    private TextView changeAccountText;
    private TextView guanzhuCountText;
    private TextView fansCountText;
    private TextView nickNameText;
    private TextView nickNameTitleText;
    private TextView idText;
    private TextView signatureText;
    private TextView receiveLevelText;
    private TextView sendLevelText;
    private TextView intimacyText;
    private TextView systemMessageCountText;
    PhotoDialog photoDialog;
    SignDialog signDialog;
    /**
     * Null until the first UserSet onSuc. Avatar taps are ignored until then, and refreshAvatar
     * reads it for the audit state.
     */
    UserInfo userInfo;
    private AppBarLayout appBarLayout;
    /**
     * Holds the fragment only through a WeakReference, so a queued message does not keep the
     * fragment reachable. Message 0 runs refreshAvatar, message 1 runs recycleBackground, and any
     * other what is ignored.
     */
    private static class ImageSetHander extends Handler {
        WeakReference<ZhiboMeFragment> fragmentRef;

        public ImageSetHander(ZhiboMeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The fragment has been collected, so the message is dropped.
            if (fragmentRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    fragmentRef.get().refreshAvatar();
                    break;
                case 1:
                    fragmentRef.get().recycleBackground();
                    break;
            }
        }
    }

    public ZhiboMeFragment() {
    }

    /**
     * Recycles only a live bitmap. Clearing the layout background stops the view from drawing a
     * recycled bitmap, and nulling the field makes the next applyBackground decode a fresh one.
     */
    private void recycleBackground() {
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
            if (userInfoBgLayout != null) {
                userInfoBgLayout.setBackground(null);
            }
        }
    }

    /**
     * Hands the picked or captured image to PhotoDialog's crop helper for this fragment. The crop
     * result is handled in onActivityResult under UCrop.REQUEST_CROP.
     */
    private void cropImage(Uri uri) {
        PhotoDialog.cropPhotoForFragment(uri, this);
    }

    /**
     * Decodes the whole image through the content resolver at full size. Returns null when the
     * stream cannot be opened, and BitmapFactory also yields null for data it cannot decode, so
     * callers must check.
     */
    private Bitmap decodeUri(Uri uri) {
        try {
            Bitmap rst = BitmapFactory.decodeStream(getActivity()
                    .getContentResolver().openInputStream(uri));
            return rst;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds fresh options on each call. With the memory cache off, every display request decodes
     * again instead of reusing a cached bitmap. RGB_565 takes 2 bytes per pixel, and
     * CircleBitmapDisplayer draws the result as a circle.
     */
    private DisplayImageOptions buildAvatarOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(0)
                .considerExifParams(false)
                .displayer(new CircleBitmapDisplayer())
                .build();
    }

    /**
     * Posts an avatar refresh at once with whatever userInfo is held, then fetches the user from
     * UserSet. On success it stores the result, reposts the refresh, copies manage, identity,
     * phone and country code onto currentUser, and sets the badge and role rows from those values.
     */
    private void loadUserInfo(String userID) {
        if (!photoDialogOpen) {
            handler.sendEmptyMessage(0);
        }

        UserSet.instatnce().getUserInfo(getContext(), userID, true, new UserSet.IUserlisnter() {
            @Override
            public void onStateError(String code) {
                Log.d("onStateError", "code=" + code);
            }

            @Override
            public void onSuc(UserInfo info) {
                userInfo = info;
                // Re-posts the refresh whether or not the first one has already run. Removing first keeps a
                // single message 0 in the queue, so refreshAvatar runs once, now with the loaded
                // userInfo, which lets it see an avatar audit failure.
                if (!photoDialogOpen) {
                    handler.removeMessages(0);
                    handler.sendEmptyMessage(0);
                }
                if (userInfo != null) {
                    // The badge lookups below read these values back from currentUser, so these
                    // setters must run first.
                    AppKernelManager.currentUser.setManage(userInfo.data.manage);
                    AppKernelManager.currentUser.setIdentity(userInfo.data.identity);
                    AppKernelManager.currentUser.setBindPhone(userInfo.data.phonenumber);
                    AppKernelManager.currentUser.setCountryCode(userInfo.data.country_code);

                    // A resource id of 0 means no manage icon, so the image is hidden and keeps
                    // its old drawable.
                    final int manageResid = GuizuUtil.getInstance(getActivity()).getManageIconRes(AppKernelManager.currentUser.getManage());
                    if (manageResid != 0) {
                        manageImage.setImageResource(manageResid);
                    }
                    manageImage.setVisibility(manageResid != 0 ? View.VISIBLE : View.GONE);

                    // Each identity badge below follows one rule: a non-null drawable from
                    // GuizuUtil shows the view as its background, and null hides it.
                    Drawable guizuVcDrawable = GuizuUtil.getInstance(getActivity()).getGuizuVcIcon(AppKernelManager.currentUser.getIdentity());
                    if (guizuVcDrawable != null) {
                        guizuImage.setVisibility(View.VISIBLE);
                        guizuImage.setBackground(guizuVcDrawable);
                    } else {
                        guizuImage.setVisibility(View.GONE);
                    }

                    Drawable lianghaolevel = GuizuUtil.getInstance(getActivity()).getLiangHaoIcon(AppKernelManager.currentUser.getIdentity());
                    if (lianghaolevel != null) {
                        lianghaoImage.setVisibility(View.VISIBLE);
                        lianghaoImage.setBackground(lianghaolevel);
                    } else {
                        lianghaoImage.setVisibility(View.GONE);
                    }

                    Drawable xiaoshou = GuizuUtil.getInstance(getActivity()).getXiaoShouIdentityIcon(AppKernelManager.currentUser.getIdentity());

                    if (xiaoshou != null) {
                        xiaoshouImage.setVisibility(View.VISIBLE);
                        xiaoshouImage.setBackground(xiaoshou);
                    } else {
                        xiaoshouImage.setVisibility(View.GONE);
                    }

                    Drawable topRanKDrawable = GuizuUtil.getInstance(getActivity()).getGuizuBigBadge(AppKernelManager.currentUser.getIdentity());
                    if (topRanKDrawable != null) {
                        topRankImage.setVisibility(View.VISIBLE);
                        topRankImage.setImageDrawable(topRanKDrawable);
                    }

                    // Each row needs both the server switch and the user's role. For example, an
                    // anchor is still hidden when isAnchorAdminAndroid is false.
                    anchorInfoLayout.setVisibility(UtilSwitch.getInstance().isAnchorAdminAndroid() && AppKernelManager.currentUser.isAnchor() ? View.VISIBLE : View.GONE);
                    familyManagerLayout.setVisibility(UtilSwitch.getInstance().isFamilyAdminAndroid() && AppKernelManager.currentUser.isFamilyLeader() ? View.VISIBLE : View.GONE);

                    // is_anchor is an int flag, so only the value 1 counts as an anchor here.
                    AnchorTitleUtil.updateLevelView(info.data.is_anchor == 1, competitionLevelLayout, info.data.getAnchor_title());
                }
            }
        });
    }

    /**
     * Sets each level badge's background from its base and writes the level number. A level from 0
     * to 9 gets a leading space, so 5 becomes " 5" and 12 stays "12", and a negative level shows "
     * 0". This keeps one- and two-digit levels at two characters.
     */
    private void showUserLevel(UserLevelInfo levelInfo) {

        int consumebase = levelInfo.consumebase;
        int incomebase = levelInfo.incomebase;
        sendLevelLayout.setBackgroundResource(UtilUserLevel.userChatIcon(consumebase));
        if (levelInfo.consumelevle >= 0 && levelInfo.consumelevle <= 9) {
            sendLevelText.setText(" " + levelInfo.consumelevle);
        } else if (levelInfo.consumelevle > 9) {
            sendLevelText.setText(levelInfo.consumelevle + "");
        } else {
            sendLevelText.setText(" 0");
        }

        // A base equal to SERVER_DUANWEI gets the user_level_7_text color; every other base gets
        // white text.
        if (consumebase == Constant.SERVER_DUANWEI) {
            sendLevelText.setTextColor(getActivity().getResources().getColor(R.color.user_level_7_text));
        } else {
            sendLevelText.setTextColor(getActivity().getResources().getColor(R.color.white));
        }

        sendLevelText.setVisibility(View.VISIBLE);

        // The receive badge repeats the send rules with incomebase, incomelevle and newAnchorIcon.
        receiveLevelLayout.setBackgroundResource(UtilUserLevel.newAnchorIcon(incomebase));
        if (levelInfo.incomelevle >= 0 && levelInfo.incomelevle <= 9) {
            receiveLevelText.setText(" " + levelInfo.incomelevle);
        } else if (levelInfo.incomelevle > 9) {
            receiveLevelText.setText(levelInfo.incomelevle + "");
        } else {
            receiveLevelText.setText(" 0");
        }
        if (incomebase == Constant.SERVER_DUANWEI) {
            receiveLevelText.setTextColor(getResources().getColor(R.color.user_level_7_text));
        } else {
            receiveLevelText.setTextColor(getResources().getColor(R.color.white));
        }
        receiveLevelText.setVisibility(View.VISIBLE);
    }

    /**
     * Must run after rootView is inflated. Channel layouts differ, so optional rows are
     * null-checked or wrapped in try/catch, while views used without a check must exist in every
     * layout or this method throws.
     */
    private void initViews() {
        titleAvatarLayout = rootView.findViewById(R.id.lly_title_avatar);
        roundAvatarImage = rootView.findViewById(R.id.riv_avatar);
        guanzhuView = rootView.findViewById(R.id.ll_zhibo_me_guanzhu);
        fansView = rootView.findViewById(R.id.ll_fans);
        chongView = rootView.findViewById(R.id.zhibo_rl_chong);
        // Shows and wires the wallet row only if this layout has it.
        setOptionalClickListener(R.id.zhibo_rl_chong_ex);
        // When the safe box row is absent from the layout, findViewById returns null and the
        // NullPointerException is swallowed, so the row is simply skipped.
        try {
            rootView.findViewById(R.id.zhibo_rl_safe_box).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.zhibo_rl_safe_box).setOnClickListener(this);
        } catch (Exception ex) {

        }

        try {
            rootView.findViewById(R.id.rl_shopping).setOnClickListener(this);
        } catch (Exception ex) {

        }

        exchangeView = rootView.findViewById(R.id.zhibo_rl_ti);
        avatarImage = rootView.findViewById(R.id.iv_zhibo_me_tou);
        idText = rootView.findViewById(R.id.tv_zhibo_me_id);
        nickNameText = rootView.findViewById(R.id.tv_zhibo_me_name);
        gradeView = rootView.findViewById(R.id.zhibo_rl_grade);
        gameView = rootView.findViewById(R.id.zhibo_rl_game);
        gameFriendsView = rootView.findViewById(R.id.zhibo_rl_game_friends);
        signView = rootView.findViewById(R.id.ll_sign);
        gongxianbangView = rootView.findViewById(R.id.zhibo_rl_gongxianbang);
        settingsView = rootView.findViewById(R.id.zhibo_rl_set);
        guanzhuCountText = rootView.findViewById(R.id.tv_zhibo_me_guanzhu);
        fansCountText = rootView.findViewById(R.id.tv_zhibo_me_fance);
        intimacyText = rootView.findViewById(R.id.tv_zhibo_me_qinmidu);
        receiveLevelText = rootView.findViewById(R.id.image_level_recive);
        receiveLevelLayout = rootView.findViewById(R.id.rela_level_recive);
        sendLevelLayout = rootView.findViewById(R.id.rela_level_send);
        sendLevelText = rootView.findViewById(R.id.image_level_send);
        sexImage = rootView.findViewById(R.id.zhibo_me_sex);
        changeInfoView = rootView.findViewById(R.id.iv_change_info);
        guizuImage = rootView.findViewById(R.id.zhibo_me_guizu);
        manageImage = rootView.findViewById(R.id.zhibo_guanli);
        lianghaoImage = rootView.findViewById(R.id.zhibo_me_lianghao);
        xiaoshouImage = rootView.findViewById(R.id.zhibo_me_xiaoshou);
        signatureText = rootView.findViewById(R.id.tv_qianming);
        memberView = rootView.findViewById(R.id.zhibo_rl_huiyuan);
        // The member row is hidden when the channel id contains that fixed substring.
        if (ChannelUtil.getChannelId(MyApplication.application).contains("25016"))
        {
            memberView.setVisibility(View.GONE);
        }
        chongLine = rootView.findViewById(R.id.chong_line);

        gameLine = rootView.findViewById(R.id.line_game);
        gameFriendsLine = rootView.findViewById(R.id.line_game_friends);

        joinInLayout = rootView.findViewById(R.id.rly_join_in);
        // The join-in row follows the server switch for anchor applications and exists only in
        // some layouts.
        if (joinInLayout != null) {
            joinInLayout.setVisibility(UtilSwitch.getInstance().isShowZhuboShenqing() ? View.VISIBLE : View.GONE);
        }

        familyManagerLayout = rootView.findViewById(R.id.rly_jiazu_manager);
        anchorInfoLayout = rootView.findViewById(R.id.rly_anchor_info);
        nickNameTitleText = rootView.findViewById(R.id.tv_zhibo_me_name_title);
        topRankImage = rootView.findViewById(R.id.iv_user_top_rank);
        competitionLevelLayout = rootView.findViewById(R.id.lly_competition_level);
        systemMessageCountText = rootView.findViewById(R.id.tv_system_message_count);

        // The collapsing title behavior below is set up only when none of these channel checks
        // match.
        if (!ChannelUtil.isZhifu(getContext()) && !ChannelUtil.isPink(getContext())
                && !ChannelUtil.isChao(getContext())
                && !ChannelUtil.isBrivaTo(getContext())
                && !ChannelUtil.isYetu(getContext())) {
            titleFrameLayout = rootView.findViewById(R.id.fly_title);
            // Width is MATCH_PARENT. The height is the status bar plus a 44dp bar, and the top
            // padding keeps the title content below the status bar.
            ViewGroup.MarginLayoutParams layoutParams = (Toolbar.LayoutParams) titleFrameLayout.getLayoutParams();
            // For example, if the status bar is 72 px and dp2px(44) returns 132, the title is 204
            // px tall with 72 px of top padding.
            int statusHeight = new UtilPhone(getContext()).getStatusBarHeight();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = statusHeight + ZhiboUIUtils.dp2px(getContext(), 44);
            titleFrameLayout.setPadding(0, statusHeight, 0, 0);
            titleFrameLayout.setLayoutParams(layoutParams);
            appBarLayout = rootView.findViewById(R.id.appbarlayout);
            // AppBarLayout reports verticalOffset as 0 when fully expanded and as more negative
            // values while collapsing. This listener moves the title avatar and fades in the title
            // background as the page scrolls.
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // The cap is the midpoint between the avatar height and 54dp. With 54dp at 162
                    // px and an avatar 90 px tall, (162 - 90) / 2 + 90 = 126 px.
                    int maxDistance = ZhiboUIUtils.dp2px(getContext(), 54) - titleAvatarLayout.getHeight();
                    maxDistance = (maxDistance / 2) + titleAvatarLayout.getHeight();

                    // How far the scroll has gone past the point where 170dp minus the title
                    // height has scrolled by. It is negative before that point and is clamped to
                    // maxDistance just below.
                    int currentTranslationY = Math.abs(verticalOffset) - (ZhiboUIUtils.dp2px(getContext(), 170) - titleFrameLayout.getHeight());
                    Log.i("zhibomefragment", "currentTranslationY = " + currentTranslationY);
                    if (currentTranslationY > maxDistance) {
                        currentTranslationY = maxDistance;
                    }
                    // Translation starts 5dp before the 170dp reference point. Over those 5dp
                    // currentTranslationY is still negative, so the avatar shifts slightly down
                    // before it starts moving up.
                    if (Math.abs(verticalOffset) > ZhiboUIUtils.dp2px(getContext(), 165) - titleFrameLayout.getHeight()) {
                        titleAvatarLayout.setTranslationY(-currentTranslationY);
                    }
                    if (verticalOffset == appBarLayout.getTotalScrollRange()) {
                        titleAvatarLayout.setTranslationY(maxDistance);
                    } else if (verticalOffset == 0) {
                        // An offset of 0 means fully expanded, so the avatar returns to its rest
                        // position.
                        titleAvatarLayout.setTranslationY(0);
                    }

                    // The title background fades in over the first 20dp of scroll. If dp2px(20) is
                    // 60 px, an offset of -30 gives alpha 0.5 and alphaInt 127, and anything past
                    // -60 clamps to fully opaque.
                    float alpha = Math.abs(verticalOffset * 1.0f / ZhiboUIUtils.dp2px(getContext(), 20));
                    if (alpha > 1) {
                        alpha = 1;
                    }
                    // One channel type uses three fixed RGB stops. Every other type uses the
                    // top_left and top_right colors, each with the scroll alpha, and a new
                    // gradient is built on every offset change.
                    if(ChannelUtil.getChannelType(getContext())==ChannelUtil.TYPE_CHAO)
                    {
                        int alphaInt = (int) (alpha * 255);
                        int colors[] = {Color.argb(alphaInt, 236, 73, 166), Color.argb(alphaInt, 241, 92, 124), Color.argb(alphaInt, 255, 136, 207)};
                        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                        titleFrameLayout.setBackground(gradientDrawable);

                    }
                    else {
                        int leftColor = getActivity().getResources().getColor(R.color.top_left);
                        int rightColor = getActivity().getResources().getColor(R.color.top_right);
                        int alphaInt = (int) (alpha * 255);
                        int colors[] = {Color.argb(alphaInt, Color.red(leftColor), Color.green(leftColor), Color.blue(leftColor)),
                                Color.argb(alphaInt, Color.red(rightColor), Color.green(rightColor), Color.blue(rightColor)),};
                        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                        titleFrameLayout.setBackground(gradientDrawable);
                    }

                }
            });
        }

        // Target view for applyBackground and recycleBackground; it may be absent, so both methods
        // null-check it.
        userInfoBgLayout = rootView.findViewById(R.id.rl_user_info_bg);
        // These listeners are set without null checks, so every layout must contain these ids.
        memberView.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        changeInfoView.setOnClickListener(this);
        chongView.setOnClickListener(this);
        if (exchangeView != null) {
            exchangeView.setOnClickListener(this);
        }
        gradeView.setOnClickListener(this);
        gongxianbangView.setOnClickListener(this);
        settingsView.setOnClickListener(this);

        // The level badges and their texts all open the same grade screen in onClick.
        receiveLevelText.setOnClickListener(this);
        receiveLevelLayout.setOnClickListener(this);
        sendLevelText.setOnClickListener(this);
        sendLevelLayout.setOnClickListener(this);

        guanzhuView.setOnClickListener(this);
        fansView.setOnClickListener(this);
        gameView.setOnClickListener(this);
        // Wired without a null check, so every layout needs the system message row.
        rootView.findViewById(R.id.rly_sys_msg).setOnClickListener(this);
        if (gameFriendsView != null) {
            gameFriendsView.setOnClickListener(this);
        }
        if (signView != null) {
            signView.setOnClickListener(this);
        }

        if (joinInLayout != null) {
            joinInLayout.setOnClickListener(this);
        }

        if (familyManagerLayout != null) {
            familyManagerLayout.setOnClickListener(this);
        }
        if (anchorInfoLayout != null) {
            anchorInfoLayout.setOnClickListener(this);
        }


        ClipboardMgr.setLongClickCopy(getActivity(), idText, "");
        changeAccountText = (TextView) rootView.findViewById(R.id.tv_change_account);
        if (changeAccountText != null) {
            changeAccountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The child fragment manager ties the dialog to this fragment rather than to
                    // the activity.
                    new ChangeAccountDF().showDialog(getChildFragmentManager());
                }
            });
        }
    }

    /**
     * Fills the nickname, id and sex icon from currentUser at once, then starts two requests:
     * loadUserLevel feeds showUserLevel, and loadUserInfo refreshes the avatar and badges. It runs
     * from onCreateView, onResume, onHiddenChanged(false) and the login event, so requests from
     * several calls can overlap.
     */
    private void refreshUserInfo() {
        long userID = AppKernelManager.currentUser.getAiUserId();
        AppKernelManager.currentUser.getAusPhotoNumber();

        String nick = AppKernelManager.currentUser.getApszNickName();

        nickNameText.setText(nick);
        if (nickNameTitleText != null) {
            nickNameTitleText.setText(nick);
        }
        // Concatenating with "" turns the long id into text, such as 10086 becoming "10086".
        idText.setText("" + userID);

        UserSet.instatnce().loadUserLevel(getActivity(), userID, new UserSet.IUserLevellisnter() {
            @Override
            public void onSuc(UserLevelInfo info) {
                showUserLevel(info);
            }
        }, true);

        int sexX;
        // isMbSex true selects the women icon; false selects the men icon.
        if (AppKernelManager.currentUser.isMbSex()) {
            sexX = R.drawable.zhibo_women;
        } else {
            sexX = R.drawable.zhibo_men;
        }
        sexImage.setImageResource(sexX);
        // The camera capture in onClick and result code 1 in onActivityResult both read this path,
        // so they rely on this method having run.
        photoFilePath = FileUtils.getIconFileName(getContext());

        loadUserInfo(AppKernelManager.currentUser.getAiUserId() + "");
    }

    /**
     * Runs from handler message 0. When the server reports that the avatar failed audit, both
     * views get the default image and a tip, with no network load; otherwise both load the user's
     * avatar URL.
     */
    private void refreshAvatar() {
        if (userInfo != null && userInfo.data != null && userInfo.data.isAvatarAuditFailed()) {
            showDefaultAvatar(avatarImage);
            showDefaultAvatar(roundAvatarImage);
            AvatarCheckTipUtil.showAvatarCheckTip(getActivity(), userInfo);
            return;
        }

        loadAvatar(avatarImage);
        loadAvatar(roundAvatarImage);
    }

    /**
     * Shows a fixed drawable URI through the image loader with the same circular options. A null
     * view is ignored, and the parameter shadows the field of the same name.
     */
    private void showDefaultAvatar(final ImageView avatarImage) {
        if (avatarImage == null) return;
        DisplayImageOptions imgOptions = buildAvatarOptions();
        String loadUrl = "drawable://2131230893";
        ImageLoader.getInstance().displayImage(loadUrl, avatarImage, imgOptions);
    }

    /**
     * Builds the small avatar URL from the user id and photo number. If loading fails, the
     * listener swaps in another fixed drawable URI; the other callbacks do nothing.
     */
    private void loadAvatar(final ImageView avatarImage) {
        if (avatarImage == null) return;

        String imageChinaLocalUrl = BitmapUtil.getSmallImageUrl(AppKernelManager.currentUser.getAiUserId(), AppKernelManager.currentUser.getAusPhotoNumber());
        DisplayImageOptions imgOptions = buildAvatarOptions();

        ImageLoader.getInstance().displayImage(imageChinaLocalUrl, avatarImage, imgOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ImageLoader.getInstance().displayImage("drawable://2131232955", avatarImage, buildAvatarOptions());
            }

            @Override
            public void onLoadingCancelled(String arg0, View view) {
            }
        });
    }

    /**
     * Starts two independent requests. Each one writes its count into its TextView through a
     * CountListner, and the two may finish in either order.
     */
    private void refreshFollowCounts() {
        UserFollow.getFollowingCount(getActivity(), AppKernelManager.currentUser.getAiUserId(), new CountListner(guanzhuCountText));
        UserFollow.getFansCount(getActivity(), AppKernelManager.currentUser.getAiUserId(), new CountListner(fansCountText));
    }

    /**
     * Asks the server whether to show the game row. It sends the user id, token, device values and
     * channel_s, which is 1 when the game switch is on and 0 when it is off.
     */
    private void requestEntrance() {
        IHttpClient.create().setUrl(DomainCheck.onBaseHost("https://api" + DomainCheck.domainSuffix + "/userinfo/control/entrance.html"))
                .addLongParam("user_id", AppKernelManager.currentUser.getAiUserId())
                .addParam("token", AppKernelManager.currentUser.getToken())
                .addIntParam("channel_s", UtilSwitch.getInstance().isGameIsShowEx() ? 1 : 0)
                .addParam("version", ZhiboContext.getVersion(MyApplication.application))
                .addParam("reg_mac", ZhiboContext.getMac1())
                .addParam("qid", (UtilManager.getInstance().getDeviceInfo(MyApplication.application).getQid()))
                .addParam("pid", ZhiboContext.PID)
                .setListener(new URLListner<Integer>() {
                    @Override
                    public void onData(Integer rst) {
                        // Only code 1 shows the game row and hides its divider. Any other code
                        // hides the row, including -1 from a parse failure.
                        if (rst == 1) {
                            gameView.setVisibility(View.VISIBLE);
                            if (gameLine != null) {
                                gameLine.setVisibility(View.GONE);
                            }
                        } else {
                            gameView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public Integer parse(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // A response without "code" is treated as -1, the same as invalid
                            // JSON.
                            int code = jsonObject.optInt("code", -1);
                            return code;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return -1;
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // A network error hides the game row too, so it never stays visible by
                        // default.
                        super.onError(error);
                        gameView.setVisibility(View.GONE);
                    }
                }).execute2();
    }

    /**
     * Posts a recycle of the header bitmap 10000 ms later, but only for channels outside this
     * list. Called from onPause, onHiddenChanged(true) and onDestroy. If the page comes back
     * within 10 seconds, applyBackground removes the message and reuses the bitmap with no new
     * decode.
     */
    public void scheduleBackgroundRecycle() {
        if (!ChannelUtil.isPink(getContext()) && !ChannelUtil.isSpring(getContext())
                && !ChannelUtil.isZhifu(getContext()) && !ChannelUtil.isChao(getContext())
                && !ChannelUtil.isBrivaTo(getContext()) && !ChannelUtil.isYetu(getContext())) {
            handler.sendEmptyMessageDelayed(1, 10000);
        }
    }

    /**
     * Channels outside the list get the decoded header image as their background, using the same
     * list as scheduleBackgroundRecycle. The bitmap is decoded only when the field is null, so
     * repeated resumes reuse it.
     */
    public void applyBackground() {
        if (!ChannelUtil.isPink(getContext()) && !ChannelUtil.isSpring(getContext())
                && !ChannelUtil.isZhifu(getContext()) && !ChannelUtil.isChao(getContext())
                && !ChannelUtil.isBrivaTo(getContext()) && !ChannelUtil.isYetu(getContext())) {
            // A pending recycle must be cancelled before the bitmap is reused, or message 1 would
            // recycle the bitmap now being shown.
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 4 keeps a quarter of the width and height, which is a sixteenth of the
            // pixels. For example, a 1080x1920 source becomes 270x480 before density scaling, or
            // 259,200 bytes at 2 bytes per pixel in RGB_565.
            options.inSampleSize = 4;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            if (backgroundBitmap == null) {
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.new_my_bg, options);
            }

            if (userInfoBgLayout != null) {
                userInfoBgLayout.setBackground(new BitmapDrawable(backgroundBitmap));
            }
        }
    }

    /**
     * Shows and wires a row that only some layouts contain. A missing id makes findViewById return
     * null, and the NullPointerException is swallowed.
     */
    public void setOptionalClickListener(int id) {
        try {
            rootView.findViewById(id).setVisibility(View.VISIBLE);
            rootView.findViewById(id).setOnClickListener(this);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED)
            return;

        if (requestCode == 1) {
            File file = new File(photoFilePath);
            // Newer versions get a FileProvider content URI under the package name plus
            // ".fileprovider"; older versions get a plain file URI.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                cropImage(FileProvider.getUriForFile(getActivity(), AppUtils.getPackageName(getContext()) + ".fileprovider", file));
            } else {
                cropImage(Uri.fromFile(file));
            }
        }

        // A camera capture may return null data, so this check comes after request code 1, which
        // lets the camera path still reach the crop.
        if (data == null)
            return;

        if (requestCode == 2) {
            // useKitKatPicker is true unless changed, so gallery URIs first go through
            // GetKikatUtil.
            if (useKitKatPicker) {
                cropImage(GetKikatUtil.getImageUri(getActivity(), data.getData()));
            } else {
                cropImage(data.getData());
            }
        }

        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The cropped file is read from PhotoDialog's static tempUri, not from the result
            // intent.
            final Uri resultUri = PhotoDialog.tempUri;
            if (resultUri != null) {
                Bitmap smallImageBitmap = decodeUri(resultUri);
                if (smallImageBitmap == null) {
                    return;
                }

                // Uploads only while this fragment still holds the dialog. The dialog is dismissed
                // first, which also clears photoDialogOpen through its dismiss listener.
                if (photoDialog != null) {
                    photoDialog.dismiss();
                    AppKernelManager.setEnabled(false);
                    photoDialog.uploadAvatar(avatarImage, smallImageBitmap, AppKernelManager.currentUser.getAiUserId() + "", AppKernelManager.currentUser.getToken());
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // A crop failure is only logged, and the avatar stays as it was.
            final Throwable cropError = UCrop.getError(data);
            Log.e("curop", "errr", cropError);
        }
        // The early returns above skip this super call.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        if (KidModleUtil.getInstance().isKidEnabled()) {
            if (view.getId() != R.id.zhibo_rl_set) {
                ZhiboUIUtils.showShortToast(getActivity(), "青少年模式暂不支持该功能哦");
                return;
            }
        }

        switch (view.getId()) {
            case R.id.iv_zhibo_me_tou:
                // Avatar taps are ignored until loadUserInfo has delivered userInfo.
                if (userInfo == null || userInfo.data == null) {
                    return;
                }

                int avatar = userInfo.data.avatar;
                // A value of 3 in either the server avatar field or the examine photo field shows
                // a text dialog instead of the photo picker.
                if (avatar == 3 || AppKernelManager.currentUser.getExamine().photo == 3) {
                    ToastTextDialog toastTextDialog = new ToastTextDialog(getActivity(), R.style.MyDialog2);
                    toastTextDialog.setToastText(getString(R.string.shenhe7));
                    toastTextDialog.show();
                    return;
                }
                // A new PhotoDialog is built on each tap and kept in the field, because
                // onActivityResult later dismisses it and uploads through it.
                photoDialog = new PhotoDialog(getActivity(), avatar, new PhotoDialog.PhotoDialogListener() {
                    @Override
                    public void onPhotoSelected(View v) {
                        // Set here rather than when the dialog is shown, so avatar refreshes are
                        // suppressed only once a source has been picked.
                        photoDialogOpen = true;
                        switch (v.getId()) {
                            case R.id.ll_dia_camera:
                                File iconFile = new File(photoFilePath);
                                // N and later require a FileProvider content URI for the camera
                                // app; request code 1 matches the camera branch in
                                // onActivityResult.
                                Uri photoUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(getActivity(), AppUtils.getPackageName(getContext()) + ".fileprovider",
                                        iconFile) : Uri.fromFile(iconFile);
                                Intent photoIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                                photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                startActivityForResult(photoIntent, 1);
                                break;
                            case R.id.ll_dia_album:
                                // Request code 2 matches the gallery branch in onActivityResult.
                                Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                                galleryIntent.setType("image/*");
                                startActivityForResult(galleryIntent, 2);
                                break;
                        }
                    }
                });
                // Resets the flag on every dismiss, including the one done before an upload.
                photoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        photoDialogOpen = false;
                    }
                });
                photoDialog.show();
                break;
            case R.id.zhibo_rl_game:
                // Appends the app version as the only query parameter of the game center URL.
                String url = ZhiboContext.GAME_CENTER + "?"
                        + "version=" + AppUtils.getVersionName(getActivity());
                Intent gameIntent = new Intent(getActivity(), ZhiboWebActivity.class);
                gameIntent.putExtra("href", url);
                getActivity().startActivity(gameIntent);
                break;
            case R.id.zhibo_rl_game_friends:
                EventBus.getDefault().post(new EventShowFragment(EventShowFragment.LIVE_h5_HOME_PAGE));
                break;
            case R.id.zhibo_rl_safe_box:
                Intent safeBoxIntent = new Intent(getActivity(), ZhiboWebActivity.class);
                // Fills URL_SAFEBOX's three format slots in order: user id, MAC value and token.
                String safeBoxUrl = String.format(ZhiboContext.URL_SAFEBOX, AppKernelManager.currentUser.getAiUserId(), ZhiboContext.getMac1(), AppKernelManager.currentUser.getToken());
                safeBoxIntent.putExtra("href", safeBoxUrl);
                getActivity().startActivity(safeBoxIntent);
                break;
            // These five ids share one target, the grade screen.
            case R.id.rela_level_send:
            case R.id.image_level_send:
            case R.id.zhibo_rl_grade:
            case R.id.rela_level_recive:
            case R.id.image_level_recive:
                intent = new Intent(getActivity(), ZhiboMyGradeActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_change_info:
                intent = new Intent(getActivity(), ZhiboSetActivity.class);
                // The same settings activity opens with setTpye 0 here and with setTpye 1 from the
                // settings row.
                intent.putExtra("setTpye", 0);
                startActivity(intent);
                break;
            case R.id.zhibo_rl_huiyuan:
                // The parameters start with "&", so URL_HUIYUAN must already carry a query string.
                String huiyuanurl = ZhiboContext.URL_HUIYUAN + "&user_id="
                        + AppKernelManager.currentUser.getAiUserId() + "&token="
                        + AppKernelManager.currentUser.getToken() + "&reg_mac=" + ZhiboContext.getMac1() + "&pid=" + ZhiboContext.PID;
                Intent huiyuanIntent = new Intent(getActivity(), ZhiboWebActivity.class);
                huiyuanIntent.putExtra("href", huiyuanurl);
                getActivity().startActivity(huiyuanIntent);
                break;
            case R.id.zhibo_rl_chong_ex:
                intent = new Intent(getActivity(), ZhiboWebActivity.class);
                // The wallet URL ends with "?" from the base host, and the user, token, pid,
                // country and language parameters follow it.
                intent.putExtra("href", DomainCheck.onBaseHost("https://live" + DomainCheck.domainSuffix + "/wallet/index.html?") +
                        "user_id=" + AppKernelManager.currentUser.getAiUserId() + "&token=" +
                        AppKernelManager.currentUser.getToken() +
                        "&pid=" + ZhiboContext.PID
                        + "&country_code=" + MultiLanguageUtil.getInstance().getUserCountryCode()
                        + "&language_code=" + MultiLanguageUtil.getInstance().getFullLanguageTag());
                getActivity().startActivity(intent);
                break;
            case R.id.zhibo_rl_chong:
                intent = new Intent(getActivity(), ZhiboMoneyActivity.class);
                intent.putExtra("door", 1);
                startActivity(intent);
                break;
            case R.id.rl_shopping:
                intent = new Intent(getActivity(), ZhiboWebActivity.class);
                intent.putExtra("href", ShoppingWrap.buildShoppingUrl(getContext()));
                getActivity().startActivity(intent);
                break;
            case R.id.zhibo_rl_ti:
                intent = new Intent(getActivity(), ZhiboExchangeActivity.class);
                startActivity(intent);
                break;
            case R.id.zhibo_rl_gongxianbang:
                intent = new Intent(getActivity(), ZhiboGongxianbangActivity.class);
                startActivity(intent);
                break;
            case R.id.zhibo_rl_set:
                intent = new Intent(getActivity(), ZhiboSetActivity.class);
                intent.putExtra("setTpye", 1);
                startActivity(intent);
                break;
            case R.id.ll_fans:
                intent = new Intent(getActivity(), ZhiboFansActivity.class);
                startActivity(intent);

                break;
            case R.id.ll_zhibo_me_guanzhu:
                intent = new Intent(getActivity(), ZhiboGuanzhuActivity.class);
                startActivity(intent);

                break;
            case R.id.ll_sign:
                // One SignDialog is created and reused, and initData runs on every tap.
                if (signDialog == null) {
                    signDialog = new SignDialog(getActivity(), true);
                }
                signDialog.initData();
                break;
            case R.id.rly_join_in://申请主播
                String applyAnchorUrl = ZhiboContext.URL_AUTHENTICATION;
                Intent anchorIntent = new Intent(getActivity(), ZhiboWebActivity.class);
                // The anchor application page opens with sharing enabled and a share description.
                anchorIntent.putExtra("showShare", true);
                anchorIntent.putExtra("href", applyAnchorUrl);
                anchorIntent.putExtra("description", getString(R.string.share_anchor));
                getActivity().startActivity(anchorIntent);
                break;
            case R.id.rly_jiazu_manager://家族成员管理
                Intent familyManagerIntent = new Intent(getActivity(), ZhiboWebActivity.class);
                String manager = ZhiboContext.URL_FAMILY_MANAGER;
                familyManagerIntent.putExtra("href", manager);
                getActivity().startActivity(familyManagerIntent);
                break;
            case R.id.rly_anchor_info:
                Intent anchorInfoIntent = new Intent(getActivity(), ZhiboWebActivity.class);
                String anchorInfo = ZhiboContext.URL_ANCHOR_INFO;
                anchorInfoIntent.putExtra("href", anchorInfo);
                getActivity().startActivity(anchorInfoIntent);
                break;
            case R.id.rly_sys_msg:
                SystemMessageActivity.startActivity(getContext());
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int channelType = ChannelUtil.getChannelType(getContext());
        int layout = R.layout.zhibo_me_fragment;
        switch (channelType) {
            case 6:
                layout = R.layout.zhibo_me_fragment_spring;
                break;
            case 5:
                layout = R.layout.zhibo_me_fragment_pink;
                break;
            case 3:
                layout = R.layout.zhibo_me_fragment_zhifu;
                break;
            case 4:
                layout = R.layout.zhibo_me_fragment_chao;
                break;
            case 9:
                layout = R.layout.zhibo_me_fm_suif;
                break;
            case 10:
                layout = R.layout.zhibo_me_fragment_yetu;
                break;
        }
        rootView = inflater.inflate(layout, container, false);
        handler = new ImageSetHander(this);
        initViews();


        refreshUserInfo();
        requestEntrance();

        UtilLog.d("zhibome", "isShowSignInMine=" + UtilSwitch.getInstance().isSignInMine()
                + "    isShowSignLogin=" + UtilSwitch.getInstance().isSignedForSignType());
        // The sign row needs both switches on. INVISIBLE hides it but keeps its space in the
        // layout.
        if (signView != null) {
            if (UtilSwitch.getInstance().isSignInMine()
                    && UtilSwitch.getInstance().isSignedForSignType()) {
                signView.setVisibility(View.VISIBLE);
            } else {
                signView.setVisibility(View.INVISIBLE);
            }

        }

        if (gameFriendsView != null) {
            // The game friends row needs the small game switch on and one channel check to fail.
            if (UtilSwitch.getInstance().isShowSmallGame() && !ChannelUtil.isZhifu(getContext())) {
                gameFriendsView.setVisibility(View.VISIBLE);
            } else {
                gameFriendsView.setVisibility(View.GONE);
            }
        }

        MultiLanguageUtil.getInstance().getUserCountryCode();
        // EventBus throws if an already-registered subscriber registers again, and onCreateView
        // can run again for the same instance, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        scheduleBackgroundRecycle();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLogin(EventLoginSuc event) {
        if (event == null) return;
        refreshUserInfo();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventNewMsgNotify(EventNewMsgNotify event) {
        if (event == null) {
            return;
        }

        EventBus.getDefault().removeStickyEvent(event);

        if (systemMessageCountText != null) {
            systemMessageCountText.setVisibility(event.getCount() > 0 ? View.VISIBLE : View.GONE);
            systemMessageCountText.setText(String.valueOf(event.getCount()));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        UtilLog.d("bmp", "onHiddenChanged" + hidden);
        if (hidden) {
            scheduleBackgroundRecycle();
        } else {
            refreshFollowCounts();
            refreshUserInfo();
            applyBackground();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        scheduleBackgroundRecycle();
    }

    @Override
    public void onResume() {
        HMTAgentUtil.onPageResume(getContext());
        super.onResume();
        signatureCache = AppKernelManager.currentUser.getQianMing();
        String signature = signatureCache;
        if (signature != null) {
            try {
                // Two decode passes undo double encoding: "%2520" becomes "%20" and then " ". If
                // decoding throws, the raw signature is shown.
                String tempStr = URLDecoder.decode(URLDecoder.decode(signature));
                signature = tempStr;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (signatureText != null) {
                signatureText.setText(signature);
            }
        } else {
            if (signatureText != null) {
                signatureText.setText(R.string.defualt_signature);
            }
        }
        refreshFollowCounts();
        // Resumes Universal Image Loader tasks that were paused, so avatar loads can go on.
        ImageLoader.getInstance().resume();
        refreshUserInfo();
        applyBackground();

        UtilLog.d("bmp", "onResume");
    }

    /**
     * Writes a count into its TextView through a weak reference. When the view has been collected,
     * the callback does nothing.
     */
    public static class CountListner implements ZhiboContext.ICountListner {
        WeakReference<TextView> textRef;

        public CountListner(TextView countText) {
            textRef = new WeakReference<TextView>(countText);
        }

        @Override
        public void onCallBack(int count) {
            if (textRef.get() != null) {
                // Concatenation turns the int into text, such as 42 becoming "42".
                textRef.get().setText("" + count);
            }
        }
    }

    /**
     * Picks the GetKikatUtil conversion for gallery results in onActivityResult; it stays true
     * unless something sets it.
     */
    boolean useKitKatPicker = true;


}
