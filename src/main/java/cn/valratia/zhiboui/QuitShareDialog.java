/*
 * Shows a centered dialog with the image captured on leaving a live room, plus buttons to share it
 * to several social apps. The constructor writes the bitmap to a fixed file under the app's
 * storage path and records picDir, from which later share calls and show() build the image path.
 * onCreate loads the layout and wires the share buttons, and show() sizes the preview and loads
 * that file into it. Each tap builds a share link from the anchor id and a qid, calls the matching
 * share method, then sends a usage report. A static helper registers a receiver that delivers one
 * WeChat share result and then unregisters itself.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.valratia.util.AdapterUtils;
import cn.valratia.zhiboutil.ShowBitmapUtil;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.brirovio.compatlibrary.qq.IUiListenerCompat;
import com.brirovio.compatlibrary.qq.TencentCompat;
import com.brirovio.compatlibrary.qq.UiErrorCompat;
import com.brirovio.compatlibrary.weibo.IWeiboShareAPICompat;
import cn.valratia.info.InfoBaseResp;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import cn.valratia.zhiboutil.UserReport;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilWeixin;
import com.brirovio.sina.libcommon.utils.UtilWindow;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.ShareDialog;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class QuitShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Static, so the last chosen network carries over across instances. It is set just before a
     * Weibo, Facebook or Twitter link is built.
     */
    private static String shareLoginType = "";
    /**
     * These are the share rows that initViews makes visible and clickable.
     */
    private final int[] domesticShareIds = new int[]{R.id.ll_share_weixin, R.id.ll_share_weipyq, R.id.ll_share_qq, R.id.ll_share_weibo};
    private final int[] overseasShareIds = new int[]{R.id.ll_share_weipyq, R.id.ll_share_facebook, R.id.ll_share_twitter};
    /**
     * Must be an Activity, because show(), shareToQQ and shareToWeibo cast it.
     */
    private Context context;
    private long aiUserId;
    private Bitmap bitmap;
    private TencentCompat tencent;
    private SimpleDraweeView quitBitImage;
    private ImageView closeButton;
    private File picDir;
    private String shareText;
    private Bitmap logoBitmap;
    private String nickName;
    private long userId;

    public QuitShareDialog(Context context, Bitmap bit) {
        super(context, R.style.MyDialog2);
        this.context = context;

        //退出直播间bit
        this.bitmap = bit;
        //主播id
        aiUserId = AppKernelManager.currentUser.getAiUserId();
        //存储到sd卡
        saveBitmap(bitmap);

        // userId and aiUserId both come from the current user, so each report receives the same id
        // twice.
        this.userId = AppKernelManager.currentUser.getAiUserId();
        // A single space, used as the text for the WeChat and Weibo shares.
        shareText = " ";
        this.nickName=AppKernelManager.currentUser.getApszNickName();

        // The app's launcher icon, passed to Weibo as the logo image.
        logoBitmap=BitmapFactory.decodeResource(getContext().getResources(),R.mipmap.ic_launcher);
    }

    private String getShareImageUrl() {
        // picDir.getPath() has no trailing separator. The path is the directory name with
        // "VIDEOQUITBITMAP.jpg" appended directly, e.g. ".../picture/dataVIDEOQUITBITMAP.jpg", the
        // file saveBitmap wrote, as it joins the two the same way.
        return bitmap == null ? "http://media.example/images/logo.ico" : picDir.getPath() +"VIDEOQUITBITMAP.jpg";
    }

    /**
     * Called from onCreate after setContentView, so the lookups find their views. Each domestic
     * share row is shown and routed to onClick, and the close button dismisses the dialog.
     */
    private void initViews() {
        setupWindow();
        quitBitImage = (SimpleDraweeView) findViewById(R.id.iv_quit_bit);
        int[] shareIds =   domesticShareIds ;

        for (int index = 0; index < shareIds.length; index++) {
            findViewById(shareIds[index]).setVisibility(View.VISIBLE);
            findViewById(shareIds[index]).setOnClickListener(this);


        }

        closeButton = (ImageView) findViewById(R.id.iv_btn_close);
        UtilManager.getInstance().with(getContext()).getQid();
        closeButton.setOnClickListener(this);
    }

    /**
     * 微信分享回调
     *
     * @param context
     */
    public static void registerWechatReceiver(final Context context, final ShareDialog.IonShareMsgToWX listener) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_WECHAT_SEND_MESSAGE");
        filter.setPriority(Integer.MAX_VALUE);
        BroadcastReceiver br = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Object resp;
                // A malformed extra makes getSerializableExtra throw. The receiver then returns
                // and stays registered for the next broadcast.
                try {
                    resp = intent.getSerializableExtra("onResp");
                } catch (RuntimeException e) {
                    return;
                }
                // Only an InfoBaseResp with a non-null listener is delivered, after which the
                // receiver unregisters itself. Any other payload leaves it registered.
                if (resp instanceof InfoBaseResp && listener != null) {
                    listener.onShareResult((InfoBaseResp) resp);
                    context.unregisterReceiver(this);
                }
            }
        };
        context.registerReceiver(br, filter);
    }

    private void setupWindow() {
        // Tapping outside does not close this dialog; the window is centered at full display
        // width.
        setCanceledOnTouchOutside(false);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display d = dialogWindow.getWindowManager().getDefaultDisplay();

        dialogWindow.setGravity(Gravity.CENTER);

        lp.width = d.getWidth(); // 宽度
        dialogWindow.setAttributes(lp);
    }

    /**
     * 分享到qq空间
     * @param context
     */
    public void shareToQQ(Context context) {
        // The Tencent client is created once and reused. A missing or empty app id makes the share
        // return silently.
        if (tencent == null) {
            String qqappid = ZhiboContext.QQOPEN.getQQAPPID(context);
            if (qqappid == null || qqappid.isEmpty()) {
                return;
            }
            tencent = new TencentCompat(context, qqappid);
        }
        // Passes the bitmap and the same concatenated file path that getShareImageUrl builds. Only
        // errors are logged.
        tencent.shareToQzone((Activity) context, bitmap, picDir.getPath()+ "VIDEOQUITBITMAP.jpg", AppUtils.getAppName(getContext()), new IUiListenerCompat() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete2(Object response) {
            }

            @Override
            public void onError(UiErrorCompat e) {
                UtilLog.d("qq", e.toString());
            }
        });

    }

    // Facebook sharing does nothing here and always reports success.
    public boolean shareToFacebook(Context context, String url) {
        return true;
    }

    /**
     * 检查微博是否安装
     * @param context
     * @return
     */
    boolean isWeiboInstalled(Context context) {
        // Looks up the Weibo package. A NameNotFoundException or a null context leaves the result
        // false.
        boolean installed = false;
        if (context != null) {
            try {
                context.getPackageManager().getPackageInfo("com.sina.weibo", PackageManager.GET_GIDS);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {

            }
        }
        return installed;
    }

    /**
     * 保存图片到sd卡
     * @param bitmap
     */
    public void saveBitmap(Bitmap bitmap) {
        ShowBitmapUtil.isExternalStorageMounted();
        // The image lives in a picture/data directory under the storage root returned by
        // AdapterUtils.
        String path = AdapterUtils.getStoragePath(context, null) + "/picture/data/";

        picDir = new File(path);
        // A path that is not a directory, whether missing or a plain file, is deleted and
        // recreated as a directory. The exists check below tries mkdirs again if that attempt
        // failed.
        if (!picDir.isDirectory()) {
            picDir.delete();
            picDir.mkdirs();
        }
        if (!picDir.exists()) {
            picDir.mkdirs();
        }

        // File.getPath() drops the trailing slash, so the directory passed here has none.
        ShowBitmapUtil.saveBitmap(picDir.getPath(), "VIDEOQUITBITMAP.jpg", bitmap);
    }

    /**
     * 初始化微博 分享
     */
    public void shareToWeibo(Context context, String url) {
        // Weibo sharing needs the installed app; otherwise only a toast is shown. The share text,
        // logo and quit bitmap go along with the link.
        if (isWeiboInstalled(context)) {
            IWeiboShareAPICompat.getInstance().register((Activity) context);
            IWeiboShareAPICompat.getInstance().shareContent(url, true,
                    true, true, false, false, false, shareText,
                       logoBitmap, bitmap);
        } else {
            ZhiboUIUtils.showShortToast(context, context.getString(R.string.please_install_webo));
        }
    }

    /**
     * 分享到推特
     * @param context
     * @param url
     * @return
     */
    public boolean shareToTwitter(Context context, String url) {
        // A link that is not a valid URL returns false without opening the composer. Otherwise the
        // tweet composer starts for result with request code 900, carrying the app name, the link
        // and the image URI.
        try {
        URL url1= new URL(url);

        Intent tweetIntent=new TweetComposer.Builder(context)
                .text(AppUtils.getAppName(getContext())).url(url1)
                .image(Uri.parse(getShareImageUrl())).createIntent();
            UtilWindow.getActivity(context).startActivityForResult(tweetIntent, 900);
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 分享到微信
     * @param context
     * @param url
     * @return
     */
    public boolean shareToWeixin(Context context, String url) {
        // Returns false when WeChat is not installed. Otherwise it sends the whole quit bitmap,
        // compressed in memory as JPEG at quality 100.
        if (!UtilWeixin.isInstalled(context)) {
            return false;
        } else {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] datas = stream.toByteArray();
            UtilWeixin.shareImageData(datas, shareText);
            return true;
        }
    }

    /**
     * 分截到微信朋友圈
     * @param context
     * @param url
     * @return
     */
    public boolean shareToWeixinMoments(Context context, String url) {
        // Needs WeChat installed and supporting the friends feed. It shares the stored file path
        // rather than image bytes.
        if (!UtilWeixin.isInstalled(context)) {
            return false;
        } else if (!UtilWeixin.isFriendsSupported(context)) {
            return false;
        } else {
            UtilWeixin.shareImageFile(context,getShareImageUrl(),shareText);
            return true;
        }
    }

    @Override
    public void onClick(View view) {

        // The link is built on every tap, including close. For example, a shareUrl ending in id=5
        // with qid q1 gives ...id=5&qid=q1, and a Weibo tap then appends &loginType=weibo.
        String shareUrl = ShareDialog.buildShareUrl(aiUserId, true, null);
        String qid = UtilManager.getInstance().with(context).getQid();
        String url = shareUrl + "&" + "qid=" + qid;
        switch (view.getId()) {
            case R.id.iv_btn_close:
                dismiss();
                break;

            case R.id.ll_share_weixin:
                shareToWeixin(getContext(),null);
                // The report is sent whatever the share method returned.
                UserReport.reportShare(getContext(),userId,aiUserId);
                break;
            case R.id.ll_share_weipyq:
                shareToWeixinMoments(getContext(),null);
                UserReport.reportShareType2(getContext(),userId,aiUserId);
                break;
            case R.id.ll_share_qq:
                shareToQQ(context);
                UserReport.reportShareType3(context,userId,aiUserId);
                break;
            case R.id.ll_share_weibo:
                shareLoginType = "weibo";
                String weiboText = url + "&" + "loginType=" + shareLoginType;
                shareToWeibo(context, weiboText);
                UserReport.reportShareType1(context,userId,aiUserId);
                break;
            case R.id.ll_share_facebook:
                shareLoginType = "facebook";
                String fbText = url + "&" + "loginType=" + shareLoginType;
                shareToFacebook(context, fbText);
                UserReport.reportShareFacebook(context,userId,aiUserId);
                // Facebook and Twitter taps close the dialog; the other share rows leave it open.
                dismiss();
                break;
            case R.id.ll_share_twitter:
                shareLoginType = "twitter";
                String twitterText = url + "&" + "loginType=" + shareLoginType;
                shareToTwitter(context, twitterText);
                UserReport.reportShareTwitter(context,userId,aiUserId);
                dismiss();
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before initViews so its lookups succeed; this runs on the first
        // show().
        setContentView(R.layout.quit_share_dialog);
        initViews();
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), so onCreate has already created quitBitImage. Width is the
        // screen width minus 140dp, and height keeps a 9:14 ratio: a width of 660 px gives
        // 660*14/9 = 1026 px by integer division.
        int wid = ZhiboUIUtils.getScreenWidthRefreshed((Activity) context, true) - ZhiboUIUtils.dp2px(getContext(), 140.0F);
        int hig = wid * 14 / 9;
        // Uses the same concatenated file name that was given to saveBitmap, loaded as a file URI.
        String path = "file://" + picDir.getPath()+"VIDEOQUITBITMAP.jpg";
        ViewGroup.LayoutParams lps = quitBitImage.getLayoutParams();
        lps.width = wid;
        lps.height = hig;
        quitBitImage.setLayoutParams(lps);
        quitBitImage.setImageURI(Uri.parse(path));

    }
}
