/*
 * Builds and shows a bottom (portrait) or right-side (landscape) share sheet that sends a
 * live-room link to WeChat chat, WeChat Moments, Weibo, QQ, Twitter or the clipboard. The
 * constructor prepares three candidate share texts and starts loading a small thumbnail.
 * showShareDialog then stores the room and user ids and wires the buttons, so it must run before
 * any click. onClick builds the URL, picks the target by view id, calls the matching share method,
 * reports the share and posts a RoomTipsEvent. A static receiver shows a toast when a WeChat
 * success result arrives.
 */
package com.brirovio.sina.libcommon.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.brirovio.compatlibrary.qq.IUiListenerCompat;
import com.brirovio.compatlibrary.qq.TencentCompat;
import com.brirovio.compatlibrary.qq.UiErrorCompat;
import com.brirovio.compatlibrary.weibo.IWeiboShareAPICompat;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.event.RoomTipsEvent;
import com.brirovio.sina.libcommon.info.Constant;
import cn.valratia.info.InfoBaseResp;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.LogUtil;
import cn.valratia.zhiboutil.UserReport;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.UtilWeixin;
import com.brirovio.sina.libcommon.utils.UtilWindow;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * 分享弹窗
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    public static final int WEIXIN_SHARE = 0;
    public static final int WEIBO_SHARE = 1;
    public static final int WEPYQ_SHARE = 2;
    public static final int QQ_SHARE = 3;

    /**
     * Scaled to 100 by 100 and recompressed at quality 25 by loadThumbnail. It stays null until
     * the cache hit or the asynchronous load finishes, so the share methods either fall back to
     * defaultBitmap or pass null on.
     */
    private Bitmap thumbnail;

    /**
     * The WeChat paths use this as the thumbnail when none is loaded, and Weibo always receives it
     * as its image.
     */
    private Bitmap defaultBitmap;

    private long roomId;

    private boolean isReplay;
    private String sourceTag;
    private TencentCompat tencentCompat;

    /**
     * Joins SHARE_URL with the current user's AiUserId, then user_id, stype=1, pid, a fixed ver
     * and the client version code, and converts the result with DomainCheck.toHttps. For example,
     * userId 42 adds "&user_id=42&stype=1". onClick appends qid and loginType afterwards.
     */
    public static String buildShareUrl(long userId, boolean isReplay, String sourceTag) {
        String url = ZhiboContext.SHARE_URL + AppKernelManager.currentUser.getAiUserId() + "&user_id=" + userId + "&stype=1";
        url = url + "&pid=" + Constant.PID + "&ver=2.5.000&cver=" + Constant.clientVirsionCode;
        return DomainCheck.toHttps(url);
    }

    /**
     * The flag is set before registering. Because the receiver unregisters itself after its first
     * response, this must be called again before each WeChat share whose result should produce a
     * toast.
     */
    public static void registerShareReceiver(Context context) {
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_WECHAT_SEND_MESSAGE");
        filter.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(shareResultReceiver, filter);
    }

    /**
     * Returns quietly if this was never registered. The flag is not cleared when the receiver
     * unregisters itself, so unregisterReceiver can then throw IllegalArgumentException, which the
     * catch prints.
     */
    public static void unregisterShareReceiver(Context context) {
        try {
            if (!receiverRegistered) {
                return;
            }
            context.unregisterReceiver(shareResultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Static and replaced by every constructor call. Every share method uses nextInt(3) to choose
     * an index 0 to 2 into shareTexts.
     */
    public static Random random;
    /**
     * Must hold exactly three entries, because the only lookups are shareTexts[random.nextInt(3)].
     */
    public String[] shareTexts;

    /**
     * Static, so it is shared by all dialogs. Each click overwrites it and appends it to the URL
     * as loginType.
     */
    private static String loginType = "";
    private long userId;
    private FrameLayout contentLayout;
    /**
     * showShareDialog, shareToQQ and shareToWeibo cast this to Activity, so the dialog has to be
     * built with an Activity context.
     */
    private final Context context;

    /**
     * This is one static receiver shared by every dialog. After the first response that carries
     * an InfoBaseResp under "onResp" it unregisters itself, whatever the error code, so later
     * WeChat results are ignored until registerShareReceiver runs again.
     */
    private static final BroadcastReceiver shareResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Object resp;
            // getSerializableExtra can throw when the extra cannot be deserialized, and such
            // intents are ignored here.
            try {
                resp = intent.getSerializableExtra("onResp");
            } catch (RuntimeException e) {
                return;
            }
            if (resp instanceof InfoBaseResp) {
                InfoBaseResp baseResp = (InfoBaseResp) resp;
                if (baseResp.getErrCode() == 0) {
                    ZhiboUIUtils.showShortToast(context, context.getString(R.string.share_ok));
                }
                // This runs for every response, so a non-zero error code shows no toast but still
                // unregisters the receiver.
                context.unregisterReceiver(this);

            }
        }
    };

    /**
     * Each of these seven views gets this dialog as its click listener in showShareDialog. Their
     * visibility is set separately there.
     */
    private final int[] shareButtonIds = {R.id.ll_share_qq, R.id.ll_share_weibo, R.id.ll_share_facebook,
            R.id.ll_share_twitter, R.id.ll_share_weixin, R.id.ll_share_weipyq, R.id.ll_share_copylink};
    private String imageUrl;
    static boolean receiverRegistered;
    private String nickname;
    private String summary;
    private boolean isLiving;

    /**
     * The nickname argument only feeds the three share texts. The nickname field, used in the
     * WeChat description, comes from userName.
     */
    public ShareDialog(Context context, int theme, boolean isLiving, String nickname, String imageUrl,
                       String userName, String summary, Bitmap defaultBitmap) {
        super(context, theme);
        this.nickname = userName;
        this.context = context;
        random = new Random();
        this.isLiving = isLiving;
        this.imageUrl = imageUrl;
        // Depends on imageUrl being set on the line before. defaultBitmap is assigned later, but
        // loadThumbnail does not read it.
        loadThumbnail();
        String traceLession = context.getString(R.string.share_text34, nickname);
        String text1 = nickname + context.getString(R.string.share_text1);
        String text2 = nickname + context.getString(R.string.share_text2);
        // random.nextInt(3) picks from this order: text1 at index 0, text2 at 1 and the
        // share_text34 text at 2.
        shareTexts = new String[]{text1, text2, traceLession};
        this.summary = summary;
        this.defaultBitmap = defaultBitmap;
    }

    /**
     * Looks up imageUrl in Fresco's main disk cache under a SimpleCacheKey. On a hit it decodes
     * the file on the calling thread. On a miss it asks FrescoUtil for the bitmap and sets
     * thumbnail in the callback, so a share made right after construction may still see null.
     */
    private void loadThumbnail() {
        BinaryResource myImageKey = Fresco.getImagePipelineFactory().getMainFileCache()
                .getResource(new SimpleCacheKey(imageUrl));
        if (myImageKey != null) {
            File file = ((FileBinaryResource) myImageKey).getFile();
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            // Scales to 100 by 100, compresses at quality 25 and decodes the bytes back, so
            // thumbnail is a new, smaller bitmap independent of the intermediates.
            Bitmap scal = ZhiboContext.zoomImage(bitmap, 100, 100);
            ByteArrayOutputStream output = ZhiboContext.compressImage(scal, 25);
            ByteArrayInputStream isBm = new ByteArrayInputStream(output.toByteArray());
            thumbnail = BitmapFactory.decodeStream(isBm);
            // Both intermediates can be recycled because thumbnail was decoded from a separate
            // byte copy.
            bitmap.recycle();
            scal.recycle();
        } else {
            FrescoUtil.loadBitmap(getContext(), imageUrl, new FrescoUtil.FrescoBitmapCallback<Bitmap>() {
                @Override
                public void onSuccess(Uri uri, Bitmap bitmap) {
                    // A null result leaves thumbnail as it was, so the share methods keep using
                    // their fallback.
                    if (bitmap != null) {
                        Bitmap scal = ZhiboContext.zoomImage(bitmap, 100, 100);
                        ByteArrayOutputStream output = ZhiboContext.compressImage(scal, 25);
                        ByteArrayInputStream isBm = new ByteArrayInputStream(output.toByteArray());
                        thumbnail = BitmapFactory.decodeStream(isBm);
                        bitmap.recycle();
                        scal.recycle();
                    }
                }
            });
        }
    }

    /**
     * Creates TencentCompat on first use and reuses it afterwards. If no QQ app id is configured,
     * the method returns without sharing or telling the user.
     */
    public void shareToQQ(Context context, String shareUrl) {
        if (tencentCompat == null) {
            String APP_ID = ZhiboContext.QQOPEN.getQQAPPID(context);
            if (APP_ID == null || APP_ID.isEmpty()) {
                return;
            }
            tencentCompat = new TencentCompat(context, APP_ID);
        }
        // Sends the app name as the title, the thumbnail, the image URL, a random share text and
        // the summary. The listener only logs errors.
        tencentCompat.shareToQq((Activity) context, shareUrl, context.getString(R.string.app_name), thumbnail, imageUrl,
                shareTexts[random.nextInt(3)], summary, new IUiListenerCompat() {
                    @Override
                    public void onComplete2(Object obj) {
                    }

                    @Override
                    public void onError(UiErrorCompat uiError) {
                        UtilLog.d("qq", uiError.toString());
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Asks the package manager for the Weibo package. NameNotFoundException means it is absent,
     * and a null context also yields false.
     */
    boolean isWeiboInstalled(Context context) {
        if (context == null) {
            return false;
        }
        boolean weiboInstalled = false;
        try {
            context.getPackageManager().getPackageInfo("com.sina.weibo",
                    256);
            weiboInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            // not installed
        }
        return weiboInstalled;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns false after a toast when Weibo is missing. Otherwise it registers the API with the
     * activity on every call and sends a random text with defaultBitmap and thumbnail.
     */
    public boolean shareToWeibo(Context context, String shareUrl) {
        if (!isWeiboInstalled(context)) {
            ZhiboUIUtils.showShortToastRes(context, R.string.please_install_webo);
            return false;
        }

        IWeiboShareAPICompat.getInstance().register((Activity) context);
        IWeiboShareAPICompat.getInstance().shareContent(shareUrl, true,
                true, true, false, false, false, shareTexts[random.nextInt(3)], defaultBitmap, thumbnail);
        return true;
    }

    /**
     * Stores the ids and flags that onClick reads, so this must run before any click. The layout
     * is inflated once and reused if the dialog is shown again.
     */
    public void showShareDialog(long roomId, long userId, boolean isReplay, String sourceTag) {
        if (contentLayout == null) {
            contentLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.dialog_share_framelayout, null);
        }

        setContentView(contentLayout);

        this.userId = userId;
        this.roomId = roomId;
        this.isReplay = isReplay;
        this.sourceTag = sourceTag;
        for (int btn : shareButtonIds) {
            contentLayout.findViewById(btn).setOnClickListener(this);
        }
        // Facebook, Twitter and copy link are hidden, and the other four are shown. The channel
        // check below then overrides the Weibo visibility, so that check decides.
        contentLayout.findViewById(R.id.ll_share_facebook).setVisibility(View.GONE);
        contentLayout.findViewById(R.id.ll_share_twitter).setVisibility(View.GONE);
        contentLayout.findViewById(R.id.ll_share_copylink).setVisibility(View.GONE);
        contentLayout.findViewById(R.id.ll_share_qq).setVisibility(View.VISIBLE);
        contentLayout.findViewById(R.id.ll_share_weibo).setVisibility(View.VISIBLE);
        contentLayout.findViewById(R.id.ll_share_weipyq).setVisibility(View.VISIBLE);
        contentLayout.findViewById(R.id.ll_share_weixin).setVisibility(View.VISIBLE);

        Window dialogWindow = getWindow();
        setCanceledOnTouchOutside(true);
        // 底部或者横屏右侧对齐
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.animation_from_bottom);
        } else {
            dialogWindow.setGravity(Gravity.RIGHT);
            dialogWindow.setWindowAnimations(R.style.animation_from_right);
        }

        // The dialog's findViewById reaches contentLayout's children because contentLayout was set
        // as the content view above.
        if (ChannelUtil.isBasicChannel(context)) {
            findViewById(R.id.ll_share_weibo).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_share_weibo).setVisibility(View.GONE);
        }

        // Makes the window as wide as the display.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = d.getWidth();
        layoutParams.alpha = 1f;
        dialogWindow.setAttributes(layoutParams);
        show();
    }

    /**
     * Builds a tweet intent with a random text, the share URL and imageUrl as the image URI. A
     * malformed share URL returns false before anything starts.
     */
    public boolean shareToTwitter(Context context, String shareUrl) {
        try {
            TweetComposer.Builder builder = new TweetComposer.Builder(context)
                    .text(shareTexts[random.nextInt(3)])
                    .url(new URL(shareUrl))
                    .image(Uri.parse(imageUrl));
            Intent intent = builder.createIntent();
            Activity activity = UtilWindow.getActivity(context);
            activity.startActivityForResult(intent, 900);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * The userId varargs are optional. When the H5 switch is on, a mini program is shared with
     * userId[0] if given and the field otherwise. When it is off, a webpage is shared. Returns
     * true once the request is sent, and the outcome only reaches the static receiver.
     */
    public boolean shareToWeixin(Context context, String shareUrl, long... userId) {
        if (!UtilWeixin.isInstalled(context)) {
            ZhiboUIUtils.showShortToastRes(context, R.string.install_wx_first);
            return false;
        }

        byte[] buffer;
        if (thumbnail == null) {
            buffer = UtilWeixin.compressBitmap(defaultBitmap, false);
        } else {
            buffer = UtilWeixin.compressBitmap(thumbnail, false);
        }
        // For nickname "Ann" this gives "『Ann』" followed by the someone_is_live string. It is used
        // as the description.
        String shareText = "『" + nickname + "』" + context.getString(R.string.someone_is_live);
        if (UtilSwitch.getInstance().isShareH5Enabled()) {
            if (userId.length != 0) {
                UtilWeixin.shareMiniProgram(context, buffer, shareUrl, shareTexts[random.nextInt(3)], shareText, userId[0]);
            } else {
                UtilWeixin.shareMiniProgram(context, buffer, shareUrl, shareTexts[random.nextInt(3)], shareText, this.userId);
            }

        } else {
            UtilWeixin.shareWebpage(context, buffer, shareUrl, shareTexts[random.nextInt(3)], shareText);
        }

        return true;
    }

    /**
     * Returns false with no message when Moments is not supported. The webpage carries only the
     * URL, a random text and the thumbnail bytes.
     */
    public boolean shareToWeixinMoments(Context context, String shareUrl) {
        if (!UtilWeixin.isInstalled(context)) {
            ZhiboUIUtils.showShortToastRes(context, R.string.install_wx_first);
            return false;
        }

        if (!UtilWeixin.isFriendsSupported(context)) {
            return false;
        }

        byte[] buffer;
        if (thumbnail == null) {
            buffer = UtilWeixin.compressBitmap(defaultBitmap, false);
        } else {
            buffer = UtilWeixin.compressBitmap(thumbnail, false);
        }
        UtilWeixin.shareWebpageToFriends(context, shareUrl, shareTexts[random.nextInt(3)], buffer);
        return true;
    }

    /**
     * Rebuilds the URL on each click and appends qid and the chosen loginType. Reports are sent
     * after the share call whatever it returned. Copy link reports only when a clipboard service
     * exists.
     */
    @Override
    public void onClick(View v) {
        String shareUrl = buildShareUrl(userId, isReplay, sourceTag);
        shareUrl += "&qid=" + UtilManager.getInstance().getDeviceInfo(context).getQid();
        shareUrl = DomainCheck.toHttps(shareUrl);
        int id = v.getId();
        LogUtil.log("share url : " + shareUrl);
        // The WeChat chat and Moments branches both send loginType "weixin", so the URL alone does
        // not tell them apart.
        if (id == R.id.ll_share_weixin) {
            loginType = "weixin";
            shareUrl += "&loginType=" + loginType;
            this.shareToWeixin(getContext(), shareUrl);
            UserReport.reportShare(context, roomId, userId);
        } else if (id == R.id.ll_share_weibo) {
            loginType = "weibo";
            shareUrl += "&loginType=" + loginType;
            this.shareToWeibo(context, shareUrl);
            UserReport.reportShareType1(context, roomId, userId);
        } else if (id == R.id.ll_share_weipyq) {
            loginType = "weixin";
            shareUrl = shareUrl + "&loginType=" + loginType;
            this.shareToWeixinMoments(context, shareUrl);
            UserReport.reportShareType2(context, roomId, userId);
        } else if (id == R.id.ll_share_qq) {
            loginType = "qq";
            shareUrl = shareUrl + "&loginType=" + loginType;
            this.shareToQQ(context, shareUrl);
            UserReport.reportShareType3(context, roomId, userId);
        } else if (id == R.id.ll_share_facebook) {
            loginType = "facebook";
        } else if (id == R.id.ll_share_twitter) {
            loginType = "twitter";
            shareUrl = shareUrl + "&loginType=" + loginType;
            this.shareToTwitter(context, shareUrl);
            UserReport.reportShareTwitter(context, roomId, userId);
        } else if (id == R.id.ll_share_copylink) {
            loginType = "copylink";
            shareUrl = shareUrl + "&loginType=" + loginType;
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null) {
                cmb.setPrimaryClip(ClipData.newPlainText(null, shareUrl));
                ZhiboUIUtils.showShortToastRes(getContext(), R.string.copy_suc);
                UserReport.reportCopyLink(context, roomId, userId);
            }
        }
        // The dialog closes itself only in landscape. In portrait it stays open after a share.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.dismiss();
        }

        // Posted on every click, including the Facebook branch and shares that returned false.
        EventBus.getDefault().post(new RoomTipsEvent(RoomTipsEvent.ACTION_TRIGGER_SHARE));

    }

    /**
     * The callback receives the same InfoBaseResp type that the static receiver reads from WeChat
     * result broadcasts.
     */
    public interface IonShareMsgToWX {
        public void onShareResult(InfoBaseResp baseResp);
    }
}
