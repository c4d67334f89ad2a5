package cn.valratia.activity.custom;

import cn.valratia.main.AppUpdateWrap;
import com.brirovio.compatlibrary.KidModleUtil;
import cn.valratia.zhiboui.UpdateVersionDialog;
import cn.valratia.zhiboutil.update.DownManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brirovio.sina.game.liveassistant.crash.CrashHandler;
import com.brirovio.sina.libcommon.bin.InitBin;
import com.brirovio.sina.libcommon.event.EventUserTokenError;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.RoomKernelThread;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.brirovio.sina.libcommon.utils.SmartRefreshHead;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.brirovio.sina.libcommon.utils.ActivityManagerEx;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.AuthImageDownloader;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.Settings;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.zhiboentity.UpdateInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.danikula.videocache.HttpProxyCacheServer;
import com.talnevia.live.R;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyApplication extends Application {
    public static boolean isNotify = false;
    public static int uMengPushType;
    // 友盟推送参数
    public final static String UMENG_TP = "tp";
    public final static String UMENG_MTYPE = "mtype";
    public final static String UMENG_MIC = "mic";
    public final static String UMENG_AN = "an";
    public final static String UMENG_ACN = "acn";
    public final static String UMENG_HD = "hd";
    public final static String UMENG_AD = "ad";
    public final static String UMENG_ACURL = "acurl";
    public final static String UMENG_HN = "hn";
    public static MyApplication application;
    /** Set when a setting changes what the home page shows; MainFragment reloads and clears it. */
    public static boolean isRefreshHome = false;
    /** No advertising-id SDK is bundled, so the id stays empty. */
    private static String oaid = "";
    private static HttpProxyCacheServer proxy;
    /**
     * Shared by every caller of tokenErrorRestart so a second token error during the countdown
     * does not open another dialog or schedule another restart.
     */
    private static boolean isRestarting = false;
    private String mAppName;
    private String pendingText = "";
    private UpdateInfo updateInfo;
    private String downloadUrl = "";
    private boolean needUpdate = false;
    private UpdateVersionDialog updateDialog;

    /**
     * 设置渠道号
     */
    private void initChannel() {
        ChannelUtil.getChannelId(this);
    }

    /**
     * 创建存储目录
     */
    private void createStorageDirs(Context context) {
        // Every directory hangs off the app cache dir, so no storage permission is needed.
        String base = context.getCacheDir().getAbsolutePath();
        Settings.setBasePath(base, base);
        String[] dirs = {Settings.basePath, Settings.giftCacheDir, Settings.giftCacheResDir,
                Settings.userHeadCacheDir, Settings.dataDir, Settings.levelIconDir,
                Settings.rainbowCrashDir};
        for (String dir : dirs) {
            File storage = new File(dir);
            if (!storage.exists()) {
                storage.mkdirs();
            }
        }
    }

    private void initSdkKeys() {
        ZhiboContext.LOGINFO.getWeixinAppid(this);
        ZhiboContext.LOGINFO.getWeixinSecretKey(this);
        ZhiboContext.QQOPEN.getQQAPPID(this);
        ZhiboContext.WEIBO.getWeiboAppKey(this);
        ZhiboContext.WEIBO.getWeiboAppSecret(this);
    }

    private DisplayImageOptions.Builder displayOptionsBuilder() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.zhibo_default)
                .showImageOnFail(R.drawable.zhibo_default).resetViewBeforeLoading(false)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(150).considerExifParams(false);
    }

    private DisplayImageOptions buildDisplayOptions() {
        DisplayImageOptions displayImageOptions = displayOptionsBuilder()
                .displayer(new FadeInBitmapDisplayer(350)).build();
        return displayImageOptions;
    }

    /** The same options without the fade-in, for images that change in place (avatars). */
    public DisplayImageOptions getDisplayOptionsNoFade() {
        return displayOptionsBuilder().build();
    }

    private void initExtras() {
    }

    /**
     * Returns null when the system gives no process list or no entry matches this pid, so callers
     * must handle a null name.
     */
    public static String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) cxt
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                if (appProcess.pid == pid) {
                    if (appProcess.processName != null)
                        return appProcess.processName;
                }
            }
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, or classes outside the primary dex
        // cannot be loaded.
        MultiDex.install(MyApplication.this);
    }

    public static String getOaid() {
        return oaid;
    }

    /** One caching proxy for the whole app, made on first use by the video players. */
    public static HttpProxyCacheServer getProxy() {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(application);
        }
        return proxy;
    }

    /**
     * Runs once the user has agreed to the privacy terms (ZhiboContext.setCanGetMac(true)): only
     * then is the device's MAC address read.
     */
    public void agreePrivateInit() {
        ZhiboContext.getMacAddress(application);
    }

    /** Creates the cache directories again, e.g. when the level icons' folder has gone. */
    public void initSdCardFile() {
        createStorageDirs(this);
    }

    /** The welcome video that the login screen plays, packaged with the app. */
    public String getWelcomeMov() {
        return "android.resource://" + getPackageName() + "/" + R.raw.welcome;
    }

    /** True when the last update check found an update of type "1" (forced). */
    public boolean isForceUpdate() {
        return needUpdate && updateInfo != null && "1".equals(updateInfo.getUpdateType());
    }

    public String getmAppName() {
        return mAppName;
    }

    public static boolean isMainProcess(Context cxt) {
        // Comparing the package name with the process name filters out secondary processes; a null
        // process name also counts as not main.
        return cxt.getPackageName().equals(getProcessName(cxt));
    }

    /**
     * Every tracked activity is closed first and the app's launcher is started as a new task,
     * because the caller's context may not be an activity.
     */
    public static void restartApplication(Context ctx) {
        ActivityManagerEx.finishAll();
        System.gc();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * The user can confirm the dialog, or the timer restarts the app after 5000 ms; both paths
     * clear isRestarting so a later token error can restart again.
     */
    public static void tokenErrorRestart() {
        if (!isRestarting) {
            // Uses the static application context, so this only works after onCreate has set it.
            final Context ctx = application;
            isRestarting = true;
            if (AppKernelManager.currentUser != null) {
                LogicCenter.getInstance().logout(ctx);
            }
            final Timer timer = new Timer();
            CustomDialogUtil.showDialog(
                    ctx,
                    ctx.getResources().getString(R.string.tishi),
                    ctx.getResources().getString(R.string.restart_log),
                    ctx.getResources().getString(R.string.queding),
                    null, new CustomDialogUtil.CustomDlgOnClick() {

                        @Override
                        public void OnClick(boolean isOk) {
                            CustomDialogUtil.dismissDialog(false);
                            restartApplication(ctx);
                            isRestarting = false;
                            // Cancelling the timer stops the delayed task from running a second
                            // restart after the user has already confirmed.
                            timer.cancel();

                        }
                    },
                    false);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, not the main thread.
                    CustomDialogUtil.dismissDialog(false);
                    restartApplication(ctx);
                    isRestarting = false;
                }
            }, 5000);
        }
    }

    /**
     * 判断当前app是否需要升级
     */
    public boolean ifUpdate(Activity activity) {
        String packageName = AppUtils.getPackageName(application);
        // The switch key comes from the package name with dots replaced by underscores and
        // upper-cased, e.g. "a.b.c" becomes "A_B_C".
        String key = packageName.replace(".", "_").toUpperCase();
        UtilLog.log("updateinfo", "is beger" + "1.0".compareToIgnoreCase("1.0.1"));
        // 获取开关
        boolean hasKey = UtilSwitch.getInstance().hasKey(key);
        if (!hasKey) {
            return false;
        }
        String onlineValue = UtilSwitch.getInstance().getValue(key);
        UtilLog.log("rainbow_update", "version=" + AppUtils.getVersionName(activity) + "    &"
                + "onlineValue=" + onlineValue + "  &pack=" + packageName + "   "
                + "&configParams=" + key);
        // With no online value, the result from the previous check is kept.
        if (onlineValue == null) {
            return needUpdate;
        }
        try {
            updateInfo = new Gson().fromJson(onlineValue,
                    UpdateInfo.class);
            if (updateInfo != null) {
                String domain = updateInfo.getDomain();
                if (TextUtils.isEmpty(domain) || domain.length() <= 0) {
                    // An empty domain falls back to a fixed download host; the file name is always
                    // appended after it.
                    domain = "http://dl.vendor.example/android/";
                }
                downloadUrl = domain + updateInfo.getFileName();
                // Update type "1" forces an update whatever the installed version is.
                if (updateInfo.getUpdateType().equals("1")) {
                    // 强制更新
                    needUpdate = true;
                    return needUpdate;
                } else {
                    // 普通更新
                    if (AppUtils.compareVersions(updateInfo.getNomVersion(),
                            AppUtils.getVersionName(activity)) > 0) {
                        needUpdate = true;
                    } else {
                        needUpdate = false;
                    }
                }
            }
        } catch (Exception e) {
            // Bad JSON, or a missing update type or version, means no update, and the earlier
            // needUpdate value is left as it was.
            return false;
        }
        return needUpdate;
    }

    public void init() {
        // 版本号信息初始化
        Constant.clientVirsionCode = AppUtils.getVersionName(this);
        ZhiboContext.getMacAddress(application);
        InitBin.initApp(this);
        CrashHandler.getInstance().init(getBaseContext());
        createStorageDirs(this);
        initImageLoader();
        initExtras();
        // +----------------------------
        // | 设置系统优先级
        // +----------------------------
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        // +----------------------------
        // | 注册sdk键值
        // +----------------------------
        initSdkKeys();
    }

    public void initImageLoader() {
        // The memory cache is 100 * 1024 * 1024 bytes (100 MB); with LIFO order, the most recently
        // requested images load first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this)
                .threadPoolSize(6)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory().memoryCacheSize(100 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(400)
                .diskCache(new UnlimitedDiskCache(getCacheDir()))
                .defaultDisplayImageOptions(buildDisplayOptions())
                .imageDownloader(new AuthImageDownloader(this, 5000, 30000))
                .build();
        ImageLoader.getInstance().init(config);
        // Loading the switch config here means ifUpdate can only find its key after
        // initImageLoader has run.
        UtilSwitch.getInstance().refresh(this);
    }

    static {
        // Every pull-to-refresh list (the home tabs) gets the app's refresh header.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new SmartRefreshHead(context, R.color.transparent);
            }
        });
    }

    @SuppressWarnings("unused")
    @Override
    public void onCreate() {
        super.onCreate();
        ActivityManagerEx.init();
        application = this;
        mAppName = AppUtils.getAppName(this);
        MultiLanguageUtil.getInstance().applyLocale(this);
        // The lists' SimpleDraweeViews need Fresco before any layout holding one is inflated.
        Fresco.initialize(this);
        EventBus.getDefault().register(this);
        // the update prompt and install flow follow every activity from the first one on
        AppUpdateWrap.getInstance();
        // the kid-mode switch is kept per user in the app's settings; the splash's sign-in reads it
        KidModleUtil.getInstance().init(this);
        // Only channel setup runs at start, on a background thread; everything else waits for
        // init() to be called.
        new Thread(new Runnable() {
            public void run() {
                initChannel();
            }
        }).start();
    }

    /** A request answered that the login token is no longer valid (ZhiboContext, ProxyOp). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserTokenError(EventUserTokenError event) {
        tokenErrorRestart();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 还原环境变量
     */
    public void reStoreGloble() {
        ZhiboContext.getMacAddress(application);
        InitBin.initApp(this);
        createStorageDirs(this);
        initImageLoader();
        if (AppKernelManager.currentUser == null) {
            LogicCenter.getInstance().loadLocalUser(application);
        }
        RoomKernelThread.launch(this);
        initSdkKeys();
        //初始化渠道号
        initChannel();
        UtilSwitch.getInstance().refresh(this);

    }
    public void showUpdateDialog(final Activity activity) {
        if (this.needUpdate) {
            // Integer.valueOf throws if the update type is not numeric, and updateInfo must be
            // non-null whenever needUpdate is true.
            boolean forced = false;
            if (Integer.valueOf(updateInfo.getUpdateType())==1) {
                // 强制更新
                forced = true;
            }
            final String info = updateInfo.getInfo();
            if (!TextUtils.isEmpty(info) && info.length() > 0) {
                // one prompt at a time: every resumed screen asks again until the update is taken
                if (updateDialog != null && updateDialog.isShowing()) {
                    return;
                }
                updateDialog = new UpdateVersionDialog(activity, info, forced);
                // a forced update can only be taken: its dialog has no later button and back does not close it
                updateDialog.setCancelable(!forced);
                updateDialog.setListener(new UpdateVersionDialog.onClickListener() {
                    @Override
                    public void commit() {
                        new DownManager(activity).startDownload(mAppName, info, downloadUrl);
                    }

                    @Override
                    public void cancel() {
                    }
                });
                updateDialog.show();
            }
        }
    }
}
