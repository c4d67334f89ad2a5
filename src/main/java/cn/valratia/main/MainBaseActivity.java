/*
 * Runs the app's main screen and startup work. onCreate restores the logged-in user and shared
 * state, styles the status and navigation bars, and starts network loads for tabs, like images,
 * the splash ad, the user level, the game list and gifts. It also starts an RxJava job that
 * prepares beauty-effect resources off the main thread. A MainHandler made in onCreate carries two
 * message kinds, alias binding and the avatar check tip, and onDestroy clears it and sets it to
 * null. On each resume the activity looks for a room watchword in the clipboard and for an anchor
 * id cached by an ad; both routes go through getAnchorInfo and then loadAnchorInfo, which shows a
 * dialog or opens LookRoomActivity.
 */
package cn.valratia.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import cn.garreza.BeautySaveManager;
import cn.valratia.activity.custom.MyApplication;
import cn.valratia.main.homepage.MainFragment;
import cn.valratia.patch.KsyPatch;
import cn.valratia.service.ClientInfoService;
import cn.valratia.service.RestartService;
import cn.valratia.sgame.SGameLogicWrap;
import cn.valratia.util.STLicLoad;
import cn.valratia.zhiboactivity.LoginActivity;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboactivity.PlayRoom.LiveStartChooseDialog;
import cn.valratia.zhiboreceiver.TabSwitchReceiver;
import cn.valratia.zhiboui.GuestRegisterTipDialog;
import cn.valratia.zhiboui.JiGuangNoMsgDialog;
import cn.valratia.zhiboui.SignDialog;
import cn.valratia.zhiboui.VisitorCoinDialog;
import cn.valratia.zhiboui.WatchwordDenyDialog;
import cn.valratia.zhiboui.WatchwordPassedDialog;
import cn.valratia.zhiboutil.AvatarCheckTipUtil;
import cn.valratia.zhiboutil.JiGuangUtil;

import com.bumptech.glide.Glide;
import com.talnevia.live.R;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.player.utils.MD5;
import com.brirovio.compatlibrary.getui.EventBindAliasError;
import com.brirovio.compatlibrary.getui.GeTuiCompat;
import com.brirovio.sina.libcommon.info.Constant;
import cn.valratia.zhiboentity.UserLevelInfo;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.info.ZanImageUpdate;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.brirovio.sina.libcommon.service.MPSService;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.ActivityManagerEx;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.AuthenticateUtil;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.ContextUtil;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.LogUtil;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.Settings;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilSharedP;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.utils.channel.SharedPreferencedUtils;
import com.brirovio.sina.libcommon.utils.gift.GiftMananger;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.widget.AuthenticateDialog;
import com.brirovio.sina.libcommon.widget.AuthenticateTipDialog;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.brirovio.sina.libcommon.zhiboentity.ADSplassEntity;
import com.brirovio.sina.libcommon.zhiboentity.AnchorListInfo;
import com.brirovio.sina.libcommon.zhiboentity.ILoadAnchorListener;
import com.brirovio.sina.libcommon.zhiboentity.OpAnchorInfo;
import com.brirovio.sina.libcommon.zhiboentity.QueryUCoin;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Headers;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import syvavan.senseme.com.effects.helper.WhiteListUtils;
import syvavan.senseme.com.effects.utils.BeautyFileUtil;
import syvavan.senseme.com.effects.utils.FileUtils;
import syvavan.senseme.com.effects.utils.LocalDataStore;

public abstract class MainBaseActivity extends FragmentActivityEx {
    /**
     * Value of enterType for the ad route; 0 is the watchword route. loadAnchorInfo only branches
     * on these two values, so any other value just closes the progress dialog.
     */
    public static final int ENTER_ROOM_TYPE_FROM_AD = 1;
    private TabSwitchReceiver tabSwitchReceiver;
    private LiveProgressDialog progressDialog;
    private GuestRegisterTipDialog guestRegisterTipDialog;
    private VisitorCoinDialog coinDialog;
    /**
     * Set by onBackPressed when the task goes to the background. onResume sees it, restyles the
     * status bar, returns to tab 1 and clears it again.
     */
    private boolean pressBack;
    /**
     * Holds the LASTPID and restart strings that onPostCreate reads to tell a fresh start from a
     * re-creation.
     */
    private ACache cache;
    /**
     * Shared with subclasses. Holds AD_INFO_CACHE, written by loadSplashAd, and JUMP_ANCHOR_CACHE,
     * which checkFromAdToLookroom reads and blanks.
     */
    protected ACache dataCache;
    /**
     * Set in getAnchorInfo's success callback before loadAnchorInfo runs; loadAnchorInfo reads its
     * data.nick_nm for the no-message dialog.
     */
    private UserInfo userInfo;
    private UtilSharedP sharedP;
    /**
     * Last anchor loaded for a watchword or an ad. The passed dialog's confirm button opens this
     * anchor's room. It is set to null when the anchor is forbidden or not found.
     */
    private ZhuboInfo.AnchorInfo anchorInfo;
    /**
     * Created lazily in checkClipboardWatchword. loadAnchorInfo shows it for enterType 0, and
     * onResume calls the watchword check before the ad check.
     */
    private WatchwordPassedDialog passedDialog;
    private WatchwordDenyDialog denyDialog;
    private OpAnchorInfo opAnchorInfo;
    /**
     * Created in startBackgroundInit during onCreate and cleared in onDestroy, which drops the
     * background job's result.
     */
    private CompositeDisposable disposables;

    SignDialog signDialog = null;
    /**
     * A MainHandler from onCreate until onDestroy sets it to null; getHandler returns the same
     * reference.
     */
    private Handler handler = null;
    /**
     * Pixel height from getStatusHeight in onCreate, or -1 when the reflective lookup fails.
     */
    protected int statusBarHeight;
    /**
     * Anchor id taken from JUMP_ANCHOR_CACHE. The delayed runnable in checkFromAdToLookroom reads
     * the field when it runs, not when it is posted.
     */
    private String jumpAnchorId = "";
    protected FragmentManager fragmentManager;

    /**
     * Static class that holds the activity only through a WeakReference, so messages still queued
     * (the alias retry waits a minute) do not keep the activity strongly reachable. what 1 carries
     * a user id to bind as an alias; what 2 carries a UserInfo for the avatar check tip.
     */
    private static class MainHandler extends Handler {
        WeakReference<MainBaseActivity> activityRef;

        public MainHandler(WeakReference<MainBaseActivity> activityRef) {
            // The no-argument super constructor binds to the calling thread's Looper. onCreate
            // builds this handler on the main thread, so messages are handled there.
            super();
            this.activityRef = activityRef;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (JiGuangUtil.useGeTui(activityRef.get())) {
                        // String.valueOf turns the user id object, sent from onCreate and
                        // OnBindAliesError, into the alias text. Binding happens only when
                        // useGeTui reports true.
                        GeTuiCompat.bindAlias(activityRef.get(),
                                String.valueOf(msg.obj));
                    }
                    break;
                case 2:
                    AvatarCheckTipUtil.showAvatarCheckTip(activityRef.get(),
                            (UserInfo) msg.obj);
                    break;

            }
        }
    }

    ;

    //region 【abstract】
    protected abstract int getLayoutId();

    public abstract void initVars();

    public abstract void jumpToHomePage(String uuid);

    /**
     * onCreate, and onResume after a back press, both call this with 1.
     */
    public abstract void showFragment(int tabId);

    /**
     * The view the guest register popup points at. It is queried one second after
     * showRegisterTipDelayed posts, and its screen position and width place the popup.
     */
    protected abstract View getPopupAnchorView();
    //endregion

    private void loadAnchorInfo(final String anchorId, final int enterType) {
        // One OpAnchorInfo is created once and reused for every later load.
        if (opAnchorInfo == null) {
            opAnchorInfo = new OpAnchorInfo();
        }
        opAnchorInfo.loadInfo(anchorId, new ILoadAnchorListener() {

            @Override
            public void onData(ZhuboInfo.AnchorInfo anchorInfo) {
                // Closes the progress dialog first, so the spinner from checkFromAdToLookroom
                // closes whatever the result.
                dismissProgress();
                MainBaseActivity.this.anchorInfo = anchorInfo;
                if (MainBaseActivity.this.anchorInfo != null) {
                    // A forbidden anchor clears the stored anchorInfo, so the passed dialog's
                    // confirm button cannot open that room.
                    if (AnchorListInfo.getInstance().isFobbitToShow(MainBaseActivity.this.anchorInfo.id)) {
                        MainBaseActivity.this.anchorInfo = null;
                        if (enterType == 0) {
                            denyDialog.show();
                            // Inside this callback, anchorInfo is the callback's parameter, not
                            // the field nulled above, so the name is still there to show.
                            denyDialog.showContent(anchorInfo.name);
                        } else if (enterType == ENTER_ROOM_TYPE_FROM_AD) {
                            new JiGuangNoMsgDialog(MainBaseActivity.this, R.style.MyDialog2, userInfo.data.nick_nm).requestAnchorList();
                        }
                    } else {
                        // Allowed anchor. The watchword route asks for confirmation through
                        // passedDialog, whose sure button opens the room. The ad route opens
                        // LookRoomActivity at once, with the same last argument, 3, that the
                        // button uses.
                        if (enterType == 0) {
                            passedDialog.show();
                            passedDialog.showContent(MainBaseActivity.this.anchorInfo.name);
                        } else if (enterType == ENTER_ROOM_TYPE_FROM_AD) {
                            LookRoomActivity.start(MainBaseActivity.this, MainBaseActivity.this.getWindow().getDecorView(), MainBaseActivity.this.anchorInfo, 3);
                        }
                    }
                } else {
                    // No anchor returned. Both routes fall back to a no-message dialog that
                    // requests the anchor list, using the nick from userInfo.
                    MainBaseActivity.this.anchorInfo = null;
                    if (enterType == 0) {
                        new JiGuangNoMsgDialog(MainBaseActivity.this, R.style.MyDialog2, userInfo.data.nick_nm).requestAnchorList();
                    } else if (enterType == ENTER_ROOM_TYPE_FROM_AD) {
                        new JiGuangNoMsgDialog(MainBaseActivity.this, R.style.MyDialog2, userInfo.data.nick_nm).requestAnchorList();
                    }
                }
            }

            @Override
            public void onError(String msg) {
                // A failed load only closes the spinner; no dialog or message is shown.
                dismissProgress();
            }

        });
    }

    /**
     * Parses yyyy-MM-dd in the default locale and zone. A value gives midnight of that day as
     * epoch milliseconds. A null or unparseable string returns 0, and loadZanImages treats 0 as
     * skip.
     */
    private long parseDate(String dateStringr) {
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
        Date dd2 = null;
        try {
            dd2 = formatter2.parse(dateStringr);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        return dd2 == null ? 0L : dd2.getTime();
    }

    /**
     * Posts user id, token, mac, version and pid to the dynamic page URL. It caches the data entry
     * keyed by Constant.PID under MainFragment's tab cache key.
     */
    private void loadTabs() {

        final ACache cache = ACache.get(this);
        String url = ZhiboContext.URL_DONGTAI_PAGE;
        String token = AppKernelManager.currentUser.getToken();
        String deviceid = ZhiboContext.getMac1();
        String version = AppUtils.getVersionName(this);
        String packetId = ZhiboContext.PID;
        IHttpClient.Params params = new IHttpClient.Params();
        params.add("user_id", String.valueOf(AppKernelManager.currentUser.getAiUserId()));
        params.add("token", token);
        params.add("reg_mac", deviceid);
        params.add("version", version);
        params.add("pid", packetId);
        IHttpClient.create().setUrl(url).addParams(params).setListener(new URLListner<String>() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (response.getException() != null) {
                    LogUtil.e("getTabsFromWeb", response.getException().getMessage());
                }
            }

            @Override
            public String parse(String s) {
                return s;
            }

            @Override
            public void onData(String s) {

                try {
                    JSONObject obj = new JSONObject(s);
                    int code = obj.optInt("code");
                    // Only code 200 with that key present touches the cache. Other codes leave the
                    // old tab cache, and any parse error is only logged.
                    if (code == 200) {
                        JSONObject data_json = obj.getJSONObject("data");
                        if (data_json.has(Constant.PID + "")) {
                            String pidTabs = cache.getAsString(MainFragment.getTabCacheKey());
                            // Writes only when the cached text is empty or differs, so an
                            // identical response does not rewrite the cache.
                            if (TextUtils.isEmpty(pidTabs) || !pidTabs.equals(data_json.getString(Constant.PID + ""))) {
                                cache.put(MainFragment.getTabCacheKey(), data_json.getString(Constant.PID + ""));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute2();

    }

    /**
     * Fetches the user through UserSet and hands the result to the handler as message 2, which
     * shows the avatar check tip. State errors are ignored.
     */
    private void loadUserInfo(String userId) {
        UserSet.instatnce().getUserInfo(getApplicationContext(), userId, true, new UserSet.IUserlisnter() {

            @Override
            public void onStateError(String errorCode) {
            }

            @Override
            public void onSuc(UserInfo info) {
                // The handler is null after onDestroy, so a callback that arrives late is dropped
                // instead of posted.
                if (handler == null) {
                    return;
                }
                Message msg = handler.obtainMessage(2);
                msg.obj = info;
                handler.sendMessage(msg);
            }
        });

    }

    //region 后台资源加载
    private void startBackgroundInit() {
        disposables = new CompositeDisposable();

        Observable<Boolean> initObservable = Observable.create(emitter -> {
            prepareResources(emitter);
        });
        // The work runs on an io thread and the result is seen on the main thread. The disposable
        // joins the composite that onDestroy clears.
        disposables.add(initObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean b) throws Exception {
                        // Runs on the main thread only when onNext(true) arrives. This turns off
                        // the first-install asset copy for later launches.
                        SharedPreferencedUtils.putBoolean(MainBaseActivity.this, "sp_first", false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Runs on an io thread. Any exception thrown here goes to the observable's error path, where
     * it is only logged, so "sp_first" then stays true and the copy is tried again on the next
     * launch.
     */
    private void prepareResources(ObservableEmitter emitter) throws Exception {
        //初始化美颜配置
        BeautySaveManager.INSTANCE.loadBeautyParam();
        //如果是第一次安装，从assets拷贝美颜相关的资源
        if (SharedPreferencedUtils.getBoolean(this, "sp_first", true)) {
            // getBoolean defaults to true, so a fresh install copies the assets. The flag is read
            // here on the io thread but written on the main thread after onNext.
            copyBeautyAssets();
        }

        //准备本地数据
        LocalDataStore.getInstance().prepareAsync(getApplication());

        //加载tryOn的库
        WhiteListUtils.checkWhiteListAndLoadExtraLibs(getApplication());
        // Emitted only after every step returns. If onDestroy has already cleared the composite,
        // the value is dropped and sp_first stays true.
        emitter.onNext(true);
        emitter.onComplete();
    }
    //endregion

    private long parseHttpDate(String dateStr) {
        // Parses an HTTP Date header with US names and a GMT zone, so the device's locale cannot
        // change the day or month words. A malformed value logs and returns 0.
        SimpleDateFormat pattern = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        pattern.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return pattern.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0L;

    }

    private void showRegisterTipDelayed() {
        // Posts to the MainHandler with a 1000 ms delay. onDestroy's removeCallbacksAndMessages
        // cancels a post that is still pending.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showRegisterPopupWnd(MainBaseActivity.this, getPopupAnchorView());
            }
        }, 1000);
    }

    private void showProgress() {
        // Created lazily. dismissProgress sets this to null, so the next call builds a fresh
        // dialog.
        if (progressDialog == null) {
            progressDialog = new LiveProgressDialog(this);
        }
        progressDialog.show();
    }

    private void loadZanImages() {
        String url = ZhiboContext.URL_ZANIMAGE;

        IHttpClient.create().setUrl(url).setListener(new URLListner<ZanImageUpdate>() {
            // Server time from the response's Date header, set in onGetHeader. onData checks the
            // campaign window against this time, not the device clock. If it is still 0 when
            // onData runs, any positive start time fails the check.
            long currentTiem;

            @Override
            public ZanImageUpdate parse(String s) {
                try {
                    return GsonTools.fromJson3(s, ZanImageUpdate.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onData(ZanImageUpdate zanImageUpdate) {
                if (zanImageUpdate == null) {
                    return;
                }
                // Either date being 0 means it was missing or malformed, and the update is
                // skipped.
                long startTime = parseDate(zanImageUpdate.dt_start);
                long endTime = parseDate(zanImageUpdate.dt_end);
                if (startTime == 0 || endTime == 0) {
                    return;
                }
                // The window is inclusive, with both ends at midnight. With the end date parsed to
                // midnight E, a server time equal to E passes, but any later hour on that end day
                // fails.
                if (startTime <= currentTiem && currentTiem <= endTime) {

                } else {
                    return;
                }
                // The accepted update is stored on the current user before its images are fetched.
                AppKernelManager.currentUser.setZanInfo(zanImageUpdate);
                List<ZanImageUpdate.ImageInfo> imgUrl = zanImageUpdate.imgUrl;

                // Image i is saved as imageZanFormWeb plus i under giftCacheDir/res. For example,
                // the third url goes to res/imageZanFormWeb2, each on its own thread.
                for (int i = 0; i < imgUrl.size(); i++) {
                    String id = imgUrl.get(i).url;
                    downloadZanImage(id, Settings.giftCacheDir
                            + "/res/" + "imageZanFormWeb" + i);
                }
            }

            @Override
            public void onGetHeader(Headers headers) {
                String sendDate = headers.get("Date");
                currentTiem = parseHttpDate(sendDate);
            }

        }).execute2();
    }

    private void checkVisitorCoin() {
        // The same millisecond timestamp goes into the digest string and the URL.
        final String timeTaps = System.currentTimeMillis() + "";
        final UtilManager utilManager = UtilManager.getInstance();
        String devId = utilManager.getDeviceInfo(this).getQid();
        // The digest input joins, with no separators, the user id, version, a fixed key string,
        // token, mac and timestamp, in that order; the MD5 of its bytes is the last URL argument.
        final String checkStr = AppKernelManager.currentUser.getAiUserId()
                + ZhiboContext.getVersion(this) + "YOUR_API_SIGN_KEY"
                + AppKernelManager.currentUser.getToken()
                + ZhiboContext.getMac1() + timeTaps;
        String url = ZhiboContext.URL_UCOIN_QUERY;
        // Fills the URL template in order: user id, token, version, mac, pid, device qid, the SQID
        // device value, timestamp and digest. Language and region codes are added after.
        url = String
                .format(url,
                        AppKernelManager.currentUser.getAiUserId() + "",
                        AppKernelManager.currentUser.getToken(),
                        ZhiboContext.getVersion(this),
                        ZhiboContext.getMac1(), ZhiboContext.PID, devId,
                        utilManager.getDeviceInfo(this).getValue(ZhiboContext.SQID), timeTaps,
                        MD5.getMD5(checkStr.getBytes()));
        url += "&languageCode="
                + MultiLanguageUtil.getInstance().getFullLanguageTag() + "&regionCode=" + MultiLanguageUtil.getInstance().getUserCountryCode();

        IHttpClient.create().setUrl(url).setListener(new URLListner<QueryUCoin>() {

            @Override
            public QueryUCoin parse(String s) {
                try {
                    return GsonTools.fromJson3(s, QueryUCoin.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            // Only guests react. Code 1 shows a VisitorCoinDialog, kept in coinDialog so
            // onActivityResult can reach its login helper. Any other code, including a null parse,
            // falls back to the delayed register tip.
            public void onData(QueryUCoin rs) {
                if (SignInOut.getInstance().isGuestUser()) {
                    if (rs != null && rs.code == 1) {
                        coinDialog = new VisitorCoinDialog(
                                MainBaseActivity.this);
                        coinDialog.show();
                    } else {
                        showRegisterTipDelayed();
                    }
                }
            }

            public void onError(String error) {
                // A failed request also gives guests the delayed register tip.
                if (SignInOut.getInstance().isGuestUser()) {
                    showRegisterTipDelayed();
                }
            }
        }).execute2();
    }

    // region 【获取状态栏高度】
    public static int getStatusHeight(Context context) {
        // Reads the status_bar_height id from com.android.internal.R$dimen by reflection and
        // resolves it to pixels. Any exception on the way leaves the result at -1.
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    // endregion

    private void checkAuthAndStartLive(final boolean bShowAuth) {
        // When bShowAuth is true (startLiveFlow passes true), status 3 only shows a toast and
        // other statuses show the tip dialog. When false, status 3 and failures go straight to the
        // start-live dialog.
        AuthenticateUtil.queryRealNameStatus(getApplicationContext(),
                new AuthenticateUtil.CheckStatusListener() {

                    @Override
                    public void onStatus(String status) {
                        dismissProgress();
                        // 5：审核通过，3：审核中
                        if (status.equals("5")) {
                            showStartLiveDialog();
                        } else if (status.equals("3")) {
                            if (bShowAuth) {
                                ZhiboUIUtils
                                        .showShortToast(
                                                getApplicationContext(),
                                                getResources().getString(
                                                        R.string.live_auth_checking));
                            } else {
                                showStartLiveDialog();
                            }
                        } else {
                            // Any status other than 5 or 3 shows the authentication tip dialog
                            // with the same flag.
                            showAuthTipDialog(bShowAuth);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        dismissProgress();
                        // With bShowAuth the failure text is shown as a toast, if there is any;
                        // otherwise live start goes ahead.
                        if (bShowAuth) {
                            if (!TextUtils.isEmpty(errorMsg)) {
                                ZhiboUIUtils.showShortToast(getApplicationContext(),
                                        errorMsg);
                            }
                        } else {
                            showStartLiveDialog();
                        }
                    }

                    @Override
                    public void close() {
                        // Closing the check always ends in the start-live dialog.
                        dismissProgress();
                        showStartLiveDialog();
                    }
                });
    }

    /**
     * Matches 8 or 9 digits, a literal double bar, then 19 or 20 characters from the class, where
     * the commas also match a comma. String.matches needs the whole text to fit. Example:
     * 12345678, two bars and 19 letters matches, and 12345678 becomes the anchor id.
     */
    private final String codePattern = "\\d{8,9}[|][|][0-9,a-z,A-Z]{19,20}";

    /**
     * 检测剪切板中的口令
     *
     * @param enterType 0：接口进来 1：广告
     */
    private void checkClipboardWatchword(final int enterType) {

        // Both dialogs are built once and reused. loadAnchorInfo shows them later, after the
        // anchor lookup.
        if (passedDialog == null) {
            passedDialog = new WatchwordPassedDialog(this, R.style.Dialog, new WatchwordPassedDialog.WatchwordPassedListener() {

                @Override
                public void onButtonClick(View view) {
                    switch (view.getId()) {
                        case R.id.btn_watchword_cancel:
                        case R.id.ibtn_close_dialog:
                            passedDialog.dismiss();
                            break;
                        case R.id.btn_watchword_sure:
                            passedDialog.dismiss();
                            // Opens the room of the anchorInfo field as it is at click time, which
                            // the latest load set.
                            LookRoomActivity.start(MainBaseActivity.this, MainBaseActivity.this.getWindow().getDecorView(), anchorInfo, 3);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        if (denyDialog == null) {
            denyDialog = new WatchwordDenyDialog(this, R.style.Dialog, new WatchwordDenyDialog.WatchwordDenyListener() {

                @Override
                public void onButtonClick(View view) {
                    switch (view.getId()) {
                        case R.id.btn_watchword_know:
                        case R.id.ibtn_close_dialog:
                            denyDialog.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        String code = "";
        ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The saved-watchword fallback below is reached only when the clipboard reports a primary
        // clip.
        if (myClipboard.hasPrimaryClip()) {
            ClipData.Item item = myClipboard.getPrimaryClip().getItemAt(0);
            String text = item.getText() == null ? "" : item.getText().toString();
            // 若剪切板为空，则读取Sharedpreferred中的口令
            if (TextUtils.isEmpty(text)) {
                text = sharedP.getWatchword();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
            } else if (!text.matches(codePattern)) {
                text = sharedP.getWatchword();
            }
            if (!TextUtils.isEmpty(text) && text.matches(codePattern)) {
                // Clears both the clipboard and the saved watchword before the lookup, so one
                // watchword starts only one lookup, even across a quick second resume.
                myClipboard.setText("");
                sharedP.setWatchword("");
                // The bars are escaped because a bare bar means alternation in a regex. Index 0 is
                // the digit run before the bars.
                code = text.split("\\|\\|")[0];

                final String anchorId = code;
                // A new Handler binds to the main looper here, because onResume runs on the main
                // thread. The lookup runs after the current resume work has finished.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getAnchorInfo(anchorId, enterType);
                    }
                });
            }
        }
    }

    /**
     * 拷贝美颜所需资源
     */
    private void copyBeautyAssets() {
        // Each call copies one asset folder by name. This runs on the io thread from
        // prepareResources, only while sp_first is true.
        BeautyFileUtil.copyStickerFiles(MyApplication.application, "newEngine");
        BeautyFileUtil.copyStickerFiles(MyApplication.application, "local_sticker");

        //美妆
        BeautyFileUtil.copyStickerFiles(MyApplication.application, "makeup_eyeshadow");
        BeautyFileUtil.copyStickerFiles(MyApplication.application, "makeup_brow");
        BeautyFileUtil.copyStickerFiles(MyApplication.application, "makeup_blush");
        BeautyFileUtil.copyStickerFiles(MyApplication.application, "makeup_highlight");
        BeautyFileUtil.copyStickerFiles(MyApplication.application, "makeup_lip");
        BeautyFileUtil.copyStickerFiles(MyApplication.application, "makeup_eyeliner");
        BeautyFileUtil.copyStickerFiles(MyApplication.application, "makeup_eyelash");
        BeautyFileUtil.copyStickerFiles(MyApplication.application, "makeup_eyeball");
        BeautyFileUtil.copyStickerFiles(MyApplication.application, "makeup_hairdye");

        //美颜 -- 滤镜
        BeautyFileUtil.copyStickerFiles(MyApplication.application, "filter_texture");
        BeautyFileUtil.copyStickerFiles(MyApplication.application, "filter_film");
        BeautyFileUtil.copyStickerFiles(MyApplication.application, "filter_vintage");
        BeautyFileUtil.copyStickerFiles(MyApplication.application, "beauty_materials");

        //tryOn 资源
        String destFileRootPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "tryOn";
        FileUtils.copyFilesFromAssets(MyApplication.application, "tryOn",
                destFileRootPath);

        //model文件
        BeautyFileUtil.copyModelsFiles(MyApplication.application, "models");

        //gan model 文件
        BeautyFileUtil.copyModelsFiles(MyApplication.application, "gan_model");
    }

    private void dismissProgress() {
        // Sets the dialog to null after dismissing, so a second call does nothing and showProgress
        // builds a new dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void loadSplashAd() {


        // The query carries the device qid, Constant.PID and the version name.
        String url = ZhiboContext.URL_GET_SPLASH_AD + "?qid" + "=" + UtilManager.getInstance().getDeviceInfo(this).getQid() + "&pid=" + Constant.PID + "&version=" + AppUtils.getVersionName(this);

        IHttpClient.create().setUrl(url).setListener(new URLListner<String>() {
            @Override
            public String parse(String s) {
                return s;
            }

            @Override
            public void onData(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    int code = obj.getInt("code");
                    if (code == 200) {
                        // Caches the raw JSON first. It is blanked below when a non-empty data
                        // list holds no entry whose client is "2". For example, a list whose
                        // entries all have client "1" ends as an empty string.
                        dataCache.put("AD_INFO_CACHE", s);
                        List<ADSplassEntity.ADBean> newData = new ArrayList<>();
                        Gson gson = new Gson();
                        ADSplassEntity entity = gson.fromJson(s, ADSplassEntity.class);
                        if (entity.getCode() == 200 && entity.getData().size() > 0) {
                            for (ADSplassEntity.ADBean item : entity.getData()) {
                                if (item.getClient().equals("2")) {
                                    newData.add(item);
                                }
                            }
                            if (newData.size() <= 0) {
                                dataCache.put("AD_INFO_CACHE", "");
                            }
                        }
                    } else if (code == -200) {
                        // Code -200 blanks the cache; any other code leaves the previous ad
                        // cached.
                        dataCache.put("AD_INFO_CACHE", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute2();
    }



    protected void setStatusBarStyle() {
        // Pink channel: white bar with dark font. Spring channel: the title color with dark font.
        // Any other channel: reset, light font, transparent bar and a white navigation bar.
        // onResume calls this after a back press.
        if (ChannelUtil.isPink(this)) {
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.white).init();
        } else if (ChannelUtil.isSpring(this)) {
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.title).init();
        } else {
            ImmersionBar.with(this).reset().statusBarDarkFont(false).statusBarColor(R.color.transparent).navigationBarColor(R.color.white).init();
        }
    }

    protected void setNavigationBarStyle() {
        if (ChannelUtil.isBasicChannel(this)) {
            // Resets ImmersionBar, then applies a white navigation bar, light font and a
            // transparent status bar.
            ImmersionBar.with(this).reset().navigationBarColor(R.color.white).statusBarDarkFont(false).statusBarColor(R.color.transparent).init();
        }else{
            ImmersionBar.with(this).reset().navigationBarColor(R.color.white).statusBarDarkFont(false).statusBarColor(R.color.transparent).init();
        }
    }

    protected void startLiveFlow() {
        // Guests get the register tip, without its secondary button, and the flow stops there.
        if (SignInOut.getInstance().isGuestUser()) {
            if (guestRegisterTipDialog == null) {
                guestRegisterTipDialog = GuestRegisterTipDialog.newInstance(MainBaseActivity.this);
            }
            guestRegisterTipDialog.setTitleText(getString(R.string.guest_title1));
            guestRegisterTipDialog.setContent(getString(R.string.guest_content_tip4));
            guestRegisterTipDialog.setShowSecondary(false);
            guestRegisterTipDialog.showTip(getFragmentManager(), "GUESTREGISTERTIP.DIALOG");
            return;
        }
        // When the head image needs reloading, AppKernelManager is disabled and the avatar check
        // tip is tried. If the tip is shown, live start stops.
        if(AppKernelManager.currentUser!=null && AppKernelManager.currentUser.isHeadNeadToReload()) {
            AppKernelManager.setEnabled(false);
            UserInfo userInfo = UserSet.instatnce().getUserInfoById(AppKernelManager.currentUser.getAiUserId());
            if (AvatarCheckTipUtil.showAvatarCheckTip(this, userInfo)) {
                return;
            }
        }

        // If the anchor switch is on, real-name status is checked with a spinner; otherwise the
        // start-live dialog opens at once.
        if (UtilSwitch.getInstance().isAnchorShow(this)) {
            showProgress();
            checkAuthAndStartLive(true);
        } else {
            showStartLiveDialog();
        }
    }

    @Subscribe
    public void OnBindAliesError(EventBindAliasError event) {
        if (JiGuangUtil.useGeTui(getApplicationContext())) {
            handler.sendMessageDelayed(handler.obtainMessage(1,
                    AppKernelManager.currentUser.getAiUserId()), 1000 * 60);
        }
    }

    /**
     * @param enterType 1：广告 0：接口
     */
    public void checkFromAdToLookroom(final int enterType) {

        // Reads and blanks JUMP_ANCHOR_CACHE at once, so each cached id is used only once.
        jumpAnchorId = dataCache.getAsString("JUMP_ANCHOR_CACHE");
        dataCache.put("JUMP_ANCHOR_CACHE", "");
        if (TextUtils.isEmpty(jumpAnchorId)) {
            return;
        }
        // The lookup waits 1000 ms while the spinner shows. getAnchorInfo's callbacks or
        // loadAnchorInfo later close the spinner.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getAnchorInfo(jumpAnchorId, enterType);
            }
        }, 1000);
        showProgress();
    }

    /**
     * @param anchorId  主播id
     * @param enterType 0：接口进来 1：广告
     */
    public void getAnchorInfo(final String anchorId, final int enterType) {

        // Loads the anchor's UserInfo first and keeps it in userInfo, because loadAnchorInfo needs
        // its nick. Room info is loaded only after that.
        UserSet.instatnce().getUserInfo(getApplicationContext(), anchorId, true, new UserSet.IUserlisnter() {

            @Override
            public void onStateError(String errorCode) {
                // A state error only closes the spinner; no anchor lookup follows.
                dismissProgress();
            }

            @Override
            public void onSuc(UserInfo info) {
                dismissProgress();
                userInfo = info;
                loadAnchorInfo(anchorId, enterType);
            }
        });
    }

    public VisitorCoinDialog getCoinDialog() {
        return coinDialog;
    }

    public Handler getHandler() {
        // Null before onCreate sets the handler and after onDestroy clears it.
        return handler;
    }

    public GuestRegisterTipDialog getRegisterTipDialog() {
        return guestRegisterTipDialog;
    }

    public void invokeLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Request code 102 with slide animations. onActivityResult forwards the result to the
        // dialogs' login helpers.
        ZhiboUIUtils
                .startActivityForResultWithAnim(this, 102, intent, R.anim.slide_from_right,
                        R.anim.slide_to_left);
    }

    public boolean isbPressBack() {
        return pressBack;
    }

    public void startVideoChatService(){}

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Each existing dialog's login helper gets the same request code and result, so both see
        // the 102 login result.
        super.onActivityResult(requestCode, resultCode, data);
        if (coinDialog != null) {
            coinDialog.getLoginUtil().onActivityResult(this, requestCode, resultCode, data);
        }

        if (guestRegisterTipDialog != null
                && guestRegisterTipDialog.getLoginUtil() != null) {
            guestRegisterTipDialog.getLoginUtil().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Does not finish the activity. The task moves to the background and the flag tells
        // onResume to reset the screen.
        moveTaskToBack(false);
        pressBack = true;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityManagerEx.finishActivities(true);
        super.onCreate(savedInstanceState);
        KsyPatch.getInstance().refresh(true);
        ClientInfoService.intentToStart(getApplicationContext());
        AppUtils.initActivity(this);
        cache = ACache.get(this);
        dataCache = ACache.getDataCache(this);
        // The content view is set before bar styling and initVars, which both need the layout.
        setContentView(getLayoutId());

        // Same channel split as setStatusBarStyle, but every branch here also sets a white
        // navigation bar.
        if (ChannelUtil.isPink(this)) {
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.white).navigationBarColor(R.color.white).init();
        } else if (ChannelUtil.isSpring(this)) {
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.title).navigationBarColor(R.color.white).init();
        } else {
            ImmersionBar.with(this).navigationBarColor(R.color.white).statusBarColor(R.color.transparent).init();
        }

        sharedP = new UtilSharedP(this);
        // The handler exists before initVars and before message 1 is sent below.
        handler = new MainHandler(new WeakReference<MainBaseActivity>(this));
        fragmentManager = getSupportFragmentManager();

        statusBarHeight = getStatusHeight(this);

        // Global state is restored when ImageLoader is not set up, and again below when there is
        // no current user.
        if (!ImageLoader.getInstance().isInited()) {
            MyApplication.application.reStoreGloble();
        }
        initVars();

        LogicCenter.init();
        // Without a current user, global state is restored, the locally saved user is loaded, and
        // the logged-in setup runs.
        if (AppKernelManager.currentUser == null) {
            MyApplication.application.reStoreGloble();
            LogicCenter.getInstance().loadLocalUser(
                    MyApplication.application);
            LogicCenter.onLoggedIn(this);
        }
        if (!SignInOut.getInstance().isGuestUser()) {
            MPSService.reStart(this);
        }
        // The extra init runs only when isCanGetMac allows it.
        if (ZhiboContext.isCanGetMac()) {
            MyApplication.application.agreePrivateInit();
        }
        ContextUtil.attachActivity(this, MyApplication.application);

        loadTabs();
        SGameLogicWrap.getInstance().requestGameList();
        if (AppKernelManager.currentUser != null) {
            // Binds the push alias at once through message 1. loadAcount runs each time, and the
            // user level loads only when it is absent.
            Message msg = handler.obtainMessage(1,
                    AppKernelManager.currentUser.getAiUserId());
            handler.sendMessage(msg);
            UserSet.instatnce().loadAcount(this);
            if (AppKernelManager.currentUser.getUserLevelInfo() == null) {
                UserSet.instatnce().loadUserLevel(this,
                        AppKernelManager.currentUser.getAiUserId(),
                        new UserSet.IUserLevellisnter() {

                            @Override
                            public void onSuc(UserLevelInfo info) {
                                AppKernelManager.currentUser.setUserLevelInfo(info);
                            }
                        }, false);
            }
        }
        // Opens tab 1 as the starting fragment.
        showFragment(1);

        BitmapUtil.setImageDir(Settings.userHeadCacheDir);
        showUtilSwitchSignedDia();
        loadZanImages();
        tabSwitchReceiver = new TabSwitchReceiver(new WeakReference<>(this));
        // Listens for the game.center.jump action at the highest priority, which matters for
        // ordered broadcasts. onDestroy unregisters the receiver.
        IntentFilter filter = new IntentFilter("game.center.jump");
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(tabSwitchReceiver, filter);


        RestartService.start(this);

        loadSplashAd();

        GiftMananger.getInstance().loadAllGifts();
        STLicLoad.loadLicense(this);
        //其他需要后台执行的资源
        startBackgroundInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the io job's subscription, so a result that comes later never sets sp_first,
        // and the copy is tried again next launch.
        disposables.clear();
        try {

            // Inside the try, an unregister failure is swallowed so the handler cleanup below can
            // still run.
            unregisterReceiver(tabSwitchReceiver);

            if (handler != null) {
                // Removes every pending message and runnable: the alias retry, the delayed
                // register tip and the delayed ad lookup.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the newest intent, so later getIntent calls return it instead of the one that
        // created the activity.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Starts the fresh-start check.
        super.onPostCreate(savedInstanceState);

        int mainPid = android.os.Process.myPid();

        // LASTPID holds the process id of the last fresh start.
        String strLastPid = cache.getAsString("LASTPID");

        String restart = cache.getAsString("restart");
        // Resets the flag to "0" right after reading it, so "1" applies to one onPostCreate only.
        cache.put("restart", "0");
        boolean bRestart = false;
        if (!TextUtils.isEmpty(restart) && restart.compareTo("1") == 0) {
            bRestart = true;
        }

        boolean bLastLive = false;
        // Example: a fresh start in process 1234 stores "1234". If the activity is rebuilt in that
        // same process, the ids match and the coin check is skipped. A new process has a different
        // pid, so the check runs again.
        if (!TextUtils.isEmpty(strLastPid)
                && mainPid == Integer.valueOf(strLastPid)) {
            bLastLive = true;
        }

        // Guests get the tip dialog object early, so onActivityResult can reach its login helper.
        if (SignInOut.getInstance().isGuestUser() && guestRegisterTipDialog == null) {
            guestRegisterTipDialog = GuestRegisterTipDialog.newInstance(this);
        }
        // A fresh start checks visitor coins and records the pid. A re-creation only gives guests
        // the delayed tip.
        if (!bRestart && !bLastLive) {
            checkVisitorCoin();
            cache.put("LASTPID", "" + mainPid);
        }else {
            if (SignInOut.getInstance().isGuestUser()) {
                showRegisterTipDelayed();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZhiboUIUtils.setPageName(getClass().getSimpleName());
        ZhiboUIUtils.getScreenWidthRefreshed(this, true);
        // After a back press, restyles the bar, returns to tab 1 and clears the flag.
        if (pressBack) {
            setStatusBarStyle();
            showFragment(1);
            pressBack = !pressBack;
        }
        if (AppKernelManager.currentUser != null) {
            // Reloads the current user each time, which may show the avatar check tip through
            // message 2.
            loadUserInfo(AppKernelManager.currentUser.getAiUserId() + "");
        }
        // The watchword check (route 0) runs before the ad check (route 1), and both can start an
        // anchor lookup.
        checkClipboardWatchword(0);
        checkFromAdToLookroom(1);
        // Refreshes the user's points and clears Glide's memory cache on each resume.
        UserSet.instatnce().getCurUserAcount().loadUserPoint(true);
        Glide.get(this).clearMemory();

    }

    public void showAuthDialog() {

        AuthenticateDialog ad = AuthenticateDialog.newInstance();
        // Uses the support fragment manager with a fixed tag.
        ad.show(getSupportFragmentManager(), "AUTHENTICATE.DIALOG");
    }

    public void showAuthTipDialog(boolean bShowAuth) {
        AuthenticateTipDialog authenticateTipDialog = AuthenticateTipDialog.newInstance(bShowAuth);
        // Confirm opens the authentication dialog; "next time" goes on to the start-live dialog.
        authenticateTipDialog.setAuthListener(new AuthenticateTipDialog.AuthListener() {
            @Override
            public void onConfirm() {
                showAuthDialog();
            }

            @Override
            public void onNextTime() {
                showStartLiveDialog();
            }
        });
        // The dialog is new on each call, so this check only guards a first show.
        if (!authenticateTipDialog.isAdded()) {
            authenticateTipDialog.show(getSupportFragmentManager(), "AuthenticateTipDialog");
        }
    }

    public void showRegisterPopupWnd(Context context, View anchorView) {
        final PopupWindow popupWindow;
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.pop_guest_register_tip, null);
        TextView tvRegister = (TextView) contentView
                .findViewById(R.id.tv_register_tip);
        SpannableStringBuilder builder = new SpannableStringBuilder(tvRegister
                .getText().toString());
        try {
            // Colors the whole text in non-Chinese locales and only the last two characters in
            // Chinese. For example, 10 characters give a span over 8 to 10. Text shorter than two
            // characters makes setSpan throw, and the catch leaves the text plain.
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.rgb(
                    255, 121, 12));
            if (!MultiLanguageUtil.getInstance().isChinese()) {
                builder.setSpan(redSpan, 0, tvRegister.getText().toString().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.setSpan(redSpan, tvRegister.getText().toString().length() - 2,
                        tvRegister.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvRegister.setText(builder);
        } catch (Exception e) {

        }
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Focusable and outside-touchable together let a tap outside close the popup, with the
        // background drawable set below.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // A tap on the content closes the popup and opens login, only while it is showing.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    invokeLogin();
                }
            }
        });
        // 获取需要在其上方显示的控件的位置信息
        int[] location = new int[2];
        // Fills location with the anchor's left and top edge in screen coordinates.
        anchorView.getLocationOnScreen(location);
        // 在控件上方显示
        contentView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        int popupContentWidth = contentView.getMeasuredWidth();
        int popupContentHeight = contentView.getMeasuredHeight();

        // Centers the popup on the anchor, with its bottom 3dp above the anchor top plus 50dp.
        // Example: anchor at 100 and 1800, 200 wide, popup 300 by 80, density 2: x = 100 + 100 −
        // 150 = 50 and y = 1800 + 100 − 80 − 6 = 1814.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                (location[0] + anchorView.getWidth() / 2) - popupContentWidth / 2,
                (location[1] + ZhiboUIUtils.dp2px(MainBaseActivity.this, 50f))
                        - popupContentHeight - ZhiboUIUtils.dp2px(context, 3f));
    }

    /**
     * show start live dialog
     */
    public void showStartLiveDialog() {
        // Builds a new dialog on each call.
        LiveStartChooseDialog dialog = new LiveStartChooseDialog(
                MainBaseActivity.this);
        dialog.show();
    }

    public void showUtilSwitchSignedDia() {
        // With switches already loaded, the sign dialog shows at once when both sign conditions
        // hold. The dialog is built once and initData runs on every call.
        if (UtilSwitch.getInstance().isInitSuccess()) {
            if (UtilSwitch.getInstance().isSignInHome() && UtilSwitch.getInstance().isSignedForSignType()) {
                if (signDialog == null) {

                    signDialog = new SignDialog(MainBaseActivity.this, false);
                }
                signDialog.initData();
            }

        } else {
            // Otherwise a one-shot listener waits for the refresh, makes the same check, then
            // removes itself so later refreshes do not show the dialog again.
            UtilSwitch.getInstance().addListener(new UtilSwitch.OnDataGetedListener() {
                @Override
                public void onDataChanged() {
                    if (UtilSwitch.getInstance().isSignInHome() && UtilSwitch.getInstance().isSignedForSignType()) {
                        if (signDialog == null) {

                            signDialog = new SignDialog(MainBaseActivity.this, false);
                        }
                        signDialog.initData();
                    }
                    UtilSwitch.getInstance().removeListener(this);
                }
            });
            // Triggers the load that the listener above waits for.
            UtilSwitch.getInstance().refresh(MyApplication.application);
        }
    }

    protected void downloadZanImage(String id, final String fname) {
        // The full URL is the zan image base plus the given id. Each download runs on its own new
        // thread and writes to fname.
        final String url = ZhiboContext.URL_IAMGE_FOR_ZAN + id;
        new Thread() {
            public void run() {
                BitmapUtil.downloadImage(url, fname);
            }
        }.start();
    }

}
