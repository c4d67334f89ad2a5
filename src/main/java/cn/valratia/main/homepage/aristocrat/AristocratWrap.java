/*
 * Loads the current user's profile, copies its manage flag and identity list onto the shared
 * current user, and then picks which one-button dialog to show. If any identity has type 9 with a
 * subtype other than 5, it builds a countdown text from the remaining time reported by GuizuUtil
 * and shows it at most once per calendar day. Otherwise it shows an expiry notice, but only when
 * an earlier countdown left the per-user flag "PRE_POPED_GUIZU_SHENGYU" at "1". Every cache key is
 * suffixed with the user id, so this state is kept per user. The activity is held weakly, and
 * strings fall back to the application context.
 */
package cn.valratia.main.homepage.aristocrat;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboui.SystemUBB_Dialog;
import cn.valratia.zhiboutil.AvatarCheckTipUtil;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.info.IdentityInfo;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import cn.valratia.zhiboentity.UserInfo;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;

public class AristocratWrap {

    /**
     * Weak so a pending profile callback does not keep the activity alive; get() may return null,
     * which getStringSafe and the show guards handle.
     */
    WeakReference<Activity> activityRef;

    /**
     * Holds the per-user last-shown date and the flag that arms the expiry notice.
     */
    private final ACache cache;

    public AristocratWrap(Activity activity, ACache cache) {
        activityRef = new WeakReference<>(activity);
        this.cache = cache;
    }

    /**
     * Writes "false" to a per-user key in the application-wide ACache, not the injected one, when
     * GuizuUtil finds no icon for the current identity list.
     */
    private void clearGiftSecret() {
        if (isGuizuAbsent()) {
            ACache.get(MyApplication.application).put("GIFT_SECRETE" + AppKernelManager.currentUser.getAiUserId(), "false");
        }
    }

    /**
     * expireTime is read as seconds and split into whole days, and prefix must be a format with
     * one %s. Example: 200000 s gives 2 days, so the result is "2" + after_days in prefix, then a
     * newline and suffix. 1 day uses after_day, under a day uses today, and 6 days or more gives
     * "".
     */
    private String buildExpireMessage(long expireTime, String today,
                                      String prefix, String suffix) {

        // An empty result also means the dialog was already shown today, because the date stored
        // after showing equals today.
        if (expireTime <= 0 || today.equals(AppKernelManager.currentUser.getGuizuDate())) {
            return "";
        }

        long days = expireTime / (60 * 60 * 24);

        if (days > 1 && days < 6) {
            return String.format(prefix, days + getStringSafe(R.string.after_days)) + "\n" + suffix;
        }

        if (days == 1) {
            return String.format(prefix, days + getStringSafe(R.string.after_day)) + "\n" + suffix;
        }

        if (days == 0) {
            return String.format(prefix, getStringSafe(R.string.today)) + "\n" + suffix;
        }

        return "";
    }

    private void showGuizuDialog(UserInfo userInfo) {

        String pre_guizudaoqi = getStringSafe(R.string.guizudaoqi);
        String pre_lianghaodaoqi = getStringSafe(R.string.lianghaodaoqi);
        getStringSafe(R.string.guizuguoqi);
        String guizuzhu = getStringSafe(R.string.guizuzhu);
        String liangzhu = getStringSafe(R.string.liangzhu);

        // The day string is compared with the stored date to limit the dialog to one per day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(System.currentTimeMillis());

        // Remaining time for identity type 9; zero or less ends here, with no dialog and no cache
        // change.
        long spentTime = GuizuUtil.getInstance(activityRef.get())
                .getIdentityEtime(AppKernelManager.currentUser.getIdentity(), 9);

        if (spentTime <= 0) {
            return;
        }

        String guizushengyu = buildExpireMessage(spentTime, date, pre_guizudaoqi, guizuzhu);

        // Any identity of type 61 swaps in the other prefix and suffix pair, keeping the same
        // remaining time.
        if (userInfo != null && userInfo.data.identity.size() > 0) {
            for (IdentityInfo info : userInfo.data.identity) {
                if (info.getMiType() == 61) {
                    guizushengyu = buildExpireMessage(spentTime, date,
                            pre_lianghaodaoqi, liangzhu);
                }
            }
        }

        // Not cancelable by back or outside touch, so btn_ubb is the only way to close it.
        SystemUBB_Dialog guizuDialog = new SystemUBB_Dialog(activityRef.get(), R.style.TransDialog);
        guizuDialog.setCanceledOnTouchOutside(false);
        guizuDialog.setCancelable(false);

        guizuDialog.getContentView()
                .findViewById(R.id.btn_ubb)
                .setOnClickListener(
                        new android.view.View.OnClickListener() {
                            public void onClick(View v) {
                                if (guizuDialog != null && guizuDialog.isShowing()) {
                                    guizuDialog.dismiss();
                                }
                            }
                        });

        // When a countdown text was built, it is shown and recorded. Otherwise the flag is set to
        // "0" unless today's dialog was already shown.
        if (guizushengyu != "") {
            ((TextView) guizuDialog.getContentView().findViewById(R.id.xitong)).setText(guizushengyu);

            // If the activity is gone or finishing, it returns before the date is recorded, so a
            // later load can try again the same day.
            if (activityRef.get() == null || activityRef.get().isFinishing() || guizuDialog.isShowing()) {
                return;
            }

            // Recording today both in the cache and on the current user makes buildExpireMessage
            // return "" for the rest of the day. Flag "1" arms showExpiredGuizuDialog.
            guizuDialog.show();
            // 存上一次显示提示框的日期
            cache.put("GETGUIZUDATE" + AppKernelManager.currentUser.getAiUserId(), date);
            cache.put("PRE_POPED_GUIZU_SHENGYU" + AppKernelManager.currentUser.getAiUserId(), "1");

            AppKernelManager.currentUser.setGuizuDate(date); // 保存显示过后的时间
            AppKernelManager.currentUser.setGuizu(true);
        } else if (!date.equals(AppKernelManager.currentUser.getGuizuDate())) {
            // 否则设置显示为0
            cache.put("PRE_POPED_GUIZU_SHENGYU" + AppKernelManager.currentUser.getAiUserId(), "0");
        }
    }

    /**
     * When the activity reference is cleared, the call throws and the application context supplies
     * the string instead.
     */
    private String getStringSafe(int resId) {
        try {
            return activityRef.get().getString(resId);
        } catch (Exception e) {
            return MyApplication.application.getString(resId);
        }
    }

    /**
     * Reads the identity list set in loadUserInfo, so it must run after that assignment.
     */
    private boolean isGuizuAbsent() {
        return GuizuUtil.getInstance(MyApplication.application)
                .getGuizuVcIcon(AppKernelManager.currentUser.getIdentity()) == null;
    }

    /**
     * Runs only when the flag is exactly "1". A missing, empty or "0" flag shows nothing.
     */
    private void showExpiredGuizuDialog() {
        String prePopedGuizu = cache.getAsString("PRE_POPED_GUIZU_SHENGYU" + AppKernelManager.currentUser.getAiUserId());
        if (TextUtils.isEmpty(prePopedGuizu)) {
            return;
        }
        if (!prePopedGuizu.equals("1")) {
            return;
        }
        final SystemUBB_Dialog guizuDialog = new SystemUBB_Dialog(activityRef.get(), R.style.TransDialog);
        guizuDialog.setCanceledOnTouchOutside(false);
        guizuDialog.setCancelable(false);

        guizuDialog.getContentView()
                .findViewById(R.id.btn_ubb)
                .setOnClickListener(
                        new android.view.View.OnClickListener() {
                            public void onClick(View v) {
                                if (guizuDialog != null && guizuDialog.isShowing()) {
                                    guizuDialog.dismiss();
                                    // Dismissing clears the flag entirely, on top of the "0"
                                    // written after show.
                                    cache.remove("PRE_POPED_GUIZU_SHENGYU"
                                            + AppKernelManager.currentUser.getAiUserId());
                                }
                            }
                        });

        String guizuguoqi = this.getStringSafe(R.string.guizuguoqi);

        // 设置Guizu为false
        AppKernelManager.currentUser.setGuizu(false);

        ((TextView) guizuDialog.getContentView().findViewById(R.id.xitong)).setText(guizuguoqi);

        // If it cannot be shown, the flag stays "1" and the next load retries, though the current
        // user is already marked as not guizu.
        if (activityRef.get() == null || activityRef.get().isFinishing() || guizuDialog.isShowing()) {
            return;
        }
        guizuDialog.show();

        // Set to "0" right after showing, so a second load does not show the notice again.
        cache.put(
                "PRE_POPED_GUIZU_SHENGYU"
                        + AppKernelManager.currentUser.getAiUserId(), "0");
    }

    /**
     * Any exception, such as a cleared activity reference before getApplicationContext, is
     * swallowed and nothing is loaded.
     */
    public void loadUserInfo(long anchorId) {

        try {
            UserSet.instatnce().getUserInfo(
                    activityRef.get().getApplicationContext(), "" + anchorId,
                    true, new UserSet.IUserlisnter() {

                        @Override
                        public void onSuc(UserInfo userInfo) {

                            AvatarCheckTipUtil.showAvatarCheckTip(activityRef.get(),
                                    userInfo);

                            if (userInfo != null) {

                                // Must precede the loop and clearGiftSecret, which both read the
                                // identity list from the current user.
                                AppKernelManager.currentUser.setManage(userInfo.data.manage);
                                AppKernelManager.currentUser
                                        .setIdentity(userInfo.data.identity);
                                if (AppKernelManager.currentUser.getIdentity() != null
                                        && AppKernelManager.currentUser.getIdentity()
                                        .size() > 0) {
                                    // Only a type 9 identity whose subtype is not 5 counts. An
                                    // empty or null list goes straight to the expiry path.
                                    boolean isHasGuizu = false;
                                    for (IdentityInfo identityInfo : AppKernelManager
                                            .currentUser.getIdentity()) {
                                        if (identityInfo.getMiType() == 9) {
                                            if (identityInfo.getMvType() != 5) {
                                                isHasGuizu = true;
                                            }
                                        }
                                    }

                                    if (isHasGuizu) {
                                        showGuizuDialog(userInfo);

                                    } else {
                                        showExpiredGuizuDialog();
                                    }
                                } else {
                                    showExpiredGuizuDialog();
                                }
                                // Runs after either dialog path for every non-null profile.
                                clearGiftSecret();
                            }
                        }

                        // Errors are ignored, leaving the current user unchanged.
                        @Override
                        public void onStateError(String state) {
                        }
                    });
        } catch (Exception e) {
        }

    }
}
