/*
 * Shows a bottom or side sheet of social share targets for a web page and sends that page's URL,
 * title, description and image to the chosen service. The constructor stores the content and
 * builds a small thumbnail from Fresco's disk cache. setupView inflates the buttons, wires them to
 * onClick and shows the dialog itself. onClick appends user and client query parameters plus a
 * platform tag to the share URL and hands it to one of the shareTo methods. Dismissal is forwarded
 * to listeners kept through addOnDismissListener, because the dialog registers itself as its own
 * OnDismissListener.
 */
package com.brirovio.sina.libcommon.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.brirovio.compatlibrary.qq.IUiListenerCompat;
import com.brirovio.compatlibrary.qq.TencentCompat;
import com.brirovio.compatlibrary.qq.UiErrorCompat;
import com.brirovio.compatlibrary.weibo.IWeiboShareAPICompat;
import com.brirovio.sina.libcommon.R;
import cn.valratia.info.InfoBaseResp;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilWeixin;
import com.brirovio.sina.libcommon.utils.UtilWindow;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public class ShareWebDialog
        extends Dialog
        implements android.view.View.OnClickListener,
                   DialogInterface.OnDismissListener
{
    /**
     * Callback for code that must react when the sheet closes; instances are kept in
     * dismissListeners and called from onDismiss.
     */
    public static interface OnShareWebDismissListener
    {
        public void onDismiss();
    }

    /**
     * Static, so the platform name from the latest click is shared by every instance of this
     * dialog.
     */
    private static String loginType = "";
    private FrameLayout shareLayout;
    private final Context context;
    /**
     * Buttons that setupView wires to onClick; an id added here also needs a branch in onClick to
     * do anything.
     */
    private final int[] shareButtonIds = {
            R.id.ll_share_qq, R.id.ll_share_weibo, R.id.ll_share_facebook, R.id.ll_share_twitter, R.id.ll_share_weixin,
            R.id.ll_share_weipyq
    };
    /**
     * Numeric tag of the last chosen platform, sent as the type query parameter alongside
     * loginType.
     */
    private int shareType = 0;
    private ArrayList<OnShareWebDismissListener> dismissListeners = new ArrayList<OnShareWebDismissListener>();
    private String shareUrl;
    private String imageUrl;
    /**
     * bitmap is the caller's full image; thumbnail is the reduced copy built from the image URL's
     * cached file, or null when no cached file is found.
     */
    private Bitmap bitmap, thumbnail;
    private String title;
    private String description;
    private TencentCompat tencent;

    public ShareWebDialog(Context context, int theme, String shareUrl, String imageUrl, Bitmap bitmap,
            String description, String title)
    {
        super(context, theme);
        this.context = context;
        this.shareUrl = shareUrl;
        this.imageUrl = imageUrl;
        this.bitmap = bitmap;
        // imageUrl must already be assigned here, since loadThumbnail reads it; title and
        // description play no part in it.
        this.thumbnail = loadThumbnail();
        this.description = description;
        this.title = title;
        if (TextUtils.isEmpty(description))
        {
            this.description = "";
        }
        // The fallback reads the description argument, so a null description with an empty title
        // leaves title null even though this.description became "".
        if (TextUtils.isEmpty(title))
        {
            this.title = description;
        }
        // The dialog listens to its own dismissal so it can forward it; calling
        // setOnDismissListener elsewhere would replace this and stop the added listeners from
        // being called.
        this.setOnDismissListener(this);
    }

    /**
     * Holds the full-size decode from the disk cache and stays set after a hit; only the reduced
     * copy is returned.
     */
    Bitmap cachedBitmap;

    private Bitmap loadThumbnail()
    {
        if (TextUtils.isEmpty(imageUrl))
        {
            return null;
        }

        // The cache key is the string form of the parsed URI, and only the disk cache is read
        // here, so an image not yet on disk yields a null thumbnail.
        Uri finalUri = Uri.parse(imageUrl);
        // Look up the image in Fresco's disk cache
        FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache()
                                                                 .getResource(new SimpleCacheKey(finalUri.toString()));
        if (resource != null)
        {
            cachedBitmap = BitmapFactory.decodeFile(resource.getFile().getAbsolutePath());
        }

        if (cachedBitmap != null)
        {
            // Passes 100 by 100 to zoomImage and quality 25 to compressImage, then decodes the
            // compressed bytes back into a Bitmap so the returned image carries that compression.
            Bitmap scaledBitmap = ZhiboContext.zoomImage(cachedBitmap, 100, 100);
            ByteArrayOutputStream compressImage = ZhiboContext.compressImage(scaledBitmap, 25);
            return BitmapFactory.decodeStream(new ByteArrayInputStream(compressImage.toByteArray()));
        }
        else
        {
            return null;
        }
    }

    /**
     * Registers a one-shot receiver for the WeChat result broadcast, so it has to be called again
     * before each share that should produce a toast.
     */
    public static void registerWechatReceiver(final Context context)
    {
        IntentFilter intentShareWeChatFilter = new IntentFilter();
        intentShareWeChatFilter.addAction("ACTION_WECHAT_SEND_MESSAGE");
        intentShareWeChatFilter.setPriority(2147483647);
        ContextCompat.registerReceiver(context, new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // The response arrives as a serialized extra; only an InfoBaseResp counts, and
                // error code 0 is the one case reported to the user. Other broadcasts leave the
                // receiver registered.
                Object resp = intent.getSerializableExtra("onResp");
                if (resp instanceof InfoBaseResp)
                {
                    int code = ((InfoBaseResp) resp).getErrCode();
                    if (code == 0)
                    {
                        ZhiboUIUtils.showShortToast(context, context.getString(R.string.share_ok));
                    }
                    // Unregisters after the first real response whatever its code, so the toast
                    // appears at most once per registration.
                    context.unregisterReceiver(this);
                }
            }
        }, intentShareWeChatFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Creates the QQ client on first use and reuses it afterwards; with no configured app id the
     * call returns without any feedback. context must be an Activity because of the cast below.
     */
    public void shareToQQ(Context context, String url)
    {
        if (tencent == null)
        {//判断是否初始化过  
            String qqid = ZhiboContext.QQOPEN.getQQAPPID(context);
            if (qqid == null || qqid.isEmpty())
            {
                return;
            }
            tencent = new TencentCompat(context, qqid);
        }

        // Shares with the app name as the site label, the thumbnail and image URL, and reports
        // complete, error and cancel as short toasts.
        tencent.shareToQq((Activity) context, url, context.getString(R.string.app_name),
                          thumbnail, imageUrl, title, description, new IUiListenerCompat()
                        {
                            @Override
                            public void onComplete2(Object response)
                            {
                                ZhiboUIUtils.showShortToastRes(context, R.string.share_ok);
                            }

                            @Override
                            public void onError(UiErrorCompat error)
                            {
                                ZhiboUIUtils.showShortToastRes(context, R.string.share_lose);
                                UtilLog.d("qq", error.toString());
                            }

                            @Override
                            public void onCancel()
                            {
                                ZhiboUIUtils.showShortToastRes(context, R.string.share_cancel);
                            }
                        }
        );
    }

    /**
     * Duplicates are allowed; the same listener added twice is called twice on dismissal.
     */
    public void addOnDismissListener(OnShareWebDismissListener listener)
    {
        if (dismissListeners == null)
        {
            dismissListeners = new ArrayList<OnShareWebDismissListener>();
        }
        dismissListeners.add(listener);
    }

    /**
     * Detects the Weibo client by looking up its package; a missing package or a null context
     * gives false.
     */
    boolean isWeiboInstalled(Context context)
    {
        if (context == null)
        {
            return false;
        }
        try
        {
            context.getPackageManager().getPackageInfo("com.sina.weibo", PackageManager.GET_GIDS);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * Removes every entry equal to listener, not just the first; the iterator's remove keeps the
     * loop free of ConcurrentModificationException.
     */
    public void removeOnDismissListener(OnShareWebDismissListener listener)
    {
        if (dismissListeners == null || dismissListeners.size() == 0)
        {
            return;
        }
        Iterator<OnShareWebDismissListener> iterator = dismissListeners.iterator();
        while (iterator.hasNext())
        {
            if (iterator.next().equals(listener))
            {
                iterator.remove();
            }
        }
    }

    /**
     * Shows an install hint and returns false when the client is absent; otherwise registers the
     * Activity with the Weibo API and shares the URL with the title, full bitmap and thumbnail.
     */
    public boolean shareToWeibo(Context context, String url)
    {
        if (!isWeiboInstalled(context))
        {
            ZhiboUIUtils.showShortToastRes(context, R.string.please_install_webo);
            return false;
        }
        IWeiboShareAPICompat.getInstance().register((Activity) context);
        IWeiboShareAPICompat.getInstance().shareContent(url, true, true, true, false, false, false, title, bitmap,
                thumbnail);
        return true;
    }

    /**
     * Must be called to display the dialog: it inflates the layout once and reuses it, attaches
     * click handling, picks the visible platforms and calls show() at the end. context must be an
     * Activity.
     */
    public void setupView()
    {
        if (shareLayout == null)
        {
            shareLayout = (FrameLayout) LayoutInflater.from(this.context).inflate(R.layout.share_framelayout_web, null);
        }
        setContentView(shareLayout);

        // Every id in shareButtonIds must exist in the inflated layout, or findViewById returns
        // null here.
        for (int i = 0; i < shareButtonIds.length; i++)
        {
            shareLayout.findViewById(shareButtonIds[i]).setOnClickListener(this);
        }

        // Facebook and Twitter are always hidden here, so their onClick branches are reached only
        // if other code makes those buttons visible.
        findViewById(R.id.ll_share_facebook).setVisibility(View.GONE);
        findViewById(R.id.ll_share_twitter).setVisibility(View.GONE);
        findViewById(R.id.ll_share_weixin).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_share_weipyq).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_share_qq).setVisibility(View.VISIBLE);
        // Weibo appears only for four specific application package names; every other app hides
        // it.
        if (AppUtils.getPackageName(context).equals("com.dalrabex.live") ||
                AppUtils.getPackageName(context).equals("com.talnevia.live") ||
                AppUtils.getPackageName(context).equals("com.dravonia.live") ||
                AppUtils.getPackageName(context).equals("com.dravonia.game.liveassistant")
                )
        {
            findViewById(R.id.ll_share_weibo).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.ll_share_weibo).setVisibility(View.GONE);
        }

        Window window = getWindow();
        this.setCanceledOnTouchOutside(true);
        // Portrait slides the sheet up from the bottom at full screen width; landscape slides it
        // in from the right at full screen height.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
            window.setWindowAnimations(R.style.animation_from_bottom); //添加动画
            Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
            android.view.WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值
            p.width = d.getWidth(); //宽度设置为屏幕
            p.alpha = 1.0f;      //设置本身透明度
            window.setAttributes(p);     //设置生效
            show();
        }
        else
        {
            window.setGravity(Gravity.RIGHT); //此处可以设置dialog显示的位置
            window.setWindowAnimations(R.style.animation_from_right); //添加动画
            Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
            android.view.WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值
            p.height = d.getHeight();
            p.alpha = 1.0f;      //设置本身透明度
            window.setAttributes(p);
            show();
        }
    }

    /**
     * Builds the composer intent with title, link and image and starts it for result with request
     * code 900 from the Activity found by UtilWindow; a malformed url returns false.
     */
    public boolean shareToTwitter(Context context, String url)
    {
        try
        {
            Intent tweetComposer = new TweetComposer.Builder(context)
                    .text(title)
                    .url(new URL(url))
                    .image(Uri.parse(imageUrl))
                    .createIntent();

            Activity activity = UtilWindow.getActivity(context);
            activity.startActivityForResult(tweetComposer, 900);
            return true;
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Needs WeChat installed and timeline support, and returns false without a message when
     * support is missing. The thumbnail is preferred over the full bitmap for the preview bytes.
     */
    public boolean shareToWeixinTimeline(Context context, String url)
    {
        if (!UtilWeixin.isInstalled(context))
        {
            ZhiboUIUtils.showShortToastRes(context, R.string.install_wx_first);
            return false;
        }
        if (!UtilWeixin.isFriendsSupported(context))
        {
            return false;
        }
        byte[] bytes;
        if (thumbnail == null)
        {
            bytes = UtilWeixin.compressBitmap(bitmap, false);
        }
        else
        {
            bytes = UtilWeixin.compressBitmap(thumbnail, false);
        }
        UtilWeixin.shareWebpageToFriends(context, url, title, bytes);
        return true;
    }

    /**
     * Same image choice as the timeline path, but shares to a chat with both title and description
     * and skips the support check.
     */
    public boolean shareToWeixin(Context context, String url)
    {
        if (!UtilWeixin.isInstalled(context))
        {
            ZhiboUIUtils.showShortToastRes(context, R.string.install_wx_first);
            return false;
        }
        byte[] bytes;
        if (thumbnail == null)
        {
            bytes = UtilWeixin.compressBitmap(bitmap, false);
        }
        else
        {
            bytes = UtilWeixin.compressBitmap(thumbnail, false);
        }
        UtilWeixin.shareWebpage(context, bytes, url, title, description);
        return true;
    }

    /**
     * Example: a share URL without "?" becomes
     * base?&qid=…&user_id=…&family_id=…&pid=…&version=…&timestamp=…; qid comes from the login
     * info, and family_id is the family id only for family leaders, otherwise 0.
     */
    @Override
    public void onClick(View v)
    {
        String url = shareUrl;
        if (!shareUrl.contains("?"))
        {
            url += "?";
        }
        url = url +
                "&qid=" + UtilManager.getInstance().getLoginInfo(context).getQid()
                + "&user_id=" + AppKernelManager.currentUser.getAiUserId()
                + "&family_id=" + (AppKernelManager.currentUser.isFamilyLeader() ?
                                   AppKernelManager.currentUser.getFamilyId() : 0) +
                "&pid=" + ZhiboContext.PID
                + "&version=" + AppUtils.getVersionName(getContext())
                + "&timestamp=" + System.currentTimeMillis()
        ;
        // Each branch sets shareType and loginType and appends both before sharing; the facebook
        // branch only records the choice.
        int id = v.getId();
        if (id == R.id.ll_share_weixin)
        {
            shareType = 4;
            loginType = "weixin";
            url = url + "&loginType=" + loginType + "&type=" + shareType;
            shareToWeixin(getContext(), url);
        }
        else if (id == R.id.ll_share_weibo)
        {
            shareType = 8;
            loginType = "weibo";
            url = url + "&loginType=" + loginType + "&type=" + shareType;
            shareToWeibo(context, url);
        }
        else if (id == R.id.ll_share_weipyq)
        {
            shareType = 6;
            loginType = "weixin";
            url = url + "&loginType=" + loginType + "&type=" + shareType;
            shareToWeixinTimeline(context, url);
        }
        else if (id == R.id.ll_share_qq)
        {
            shareType = 7;
            loginType = "qq";
            url = url + "&loginType=" + loginType + "&type=" + shareType;
            shareToQQ(context, url);
        }
        else if (id == R.id.ll_share_facebook)
        {
            shareType = 1;
            loginType = "facebook";
        }
        else if (id == R.id.ll_share_twitter)
        {
            shareType = 2;
            loginType = "twitter";
            url = url + "&loginType=" + loginType + "&type=" + shareType;
            shareToTwitter(context, url);
        }
        // Only landscape closes the dialog after a tap; in portrait it stays open until dismissed
        // another way.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            dismiss();
        }
    }

    /**
     * Calls listeners in the order they were added.
     */
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        for (int i = 0; i < dismissListeners.size(); i++)
        {
            dismissListeners.get(i).onDismiss();
        }
    }
}
