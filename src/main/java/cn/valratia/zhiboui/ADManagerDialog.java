/*
 * Shows a full-screen ad dialog. showFullscreen first calls initAdView. That method reads the
 * cached splash-ad JSON from ACache under "AD_INFO_CACHE", keeps the ads whose client is "2" and
 * picks the first one. showAd then loads that ad's image into adImage through ImageLoader and
 * posts message 8000, which MyHandler handles two seconds later by dismissing the dialog if it is
 * still showing. onDismiss removes any pending messages and drops the handler.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.zhiboentity.ADSplassEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ADManagerDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    /**
     * Held weakly, so the constructor and showFullscreen need the context to still be alive when
     * they call get().
     */
    private final WeakReference<Activity> activityRef;
    private View dialogView;
    private ImageView adImage;
    private final ACache cache;
    private final Gson gson;
    /**
     * A non-static inner class, so it can call isShowing and dismiss on the enclosing dialog. The
     * no-argument Handler constructor binds it to the Looper of the thread that builds the dialog,
     * so the dialog must be created on a thread that has one.
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 8000 is the what code that showAd posts; any other message is ignored.
            if(msg.what == 8000) {
                if(isShowing()) {
                    dismiss();
                }

            }
        }
    }
    private final ArrayList<ADSplassEntity.ADBean> adList = new ArrayList<>();  // 存放广告数据
    /**
     * Not final because onDismiss sets it to null after clearing its queue.
     */
    private MyHandler handler = new MyHandler();  // handler 实例

    public ADManagerDialog(Context context, int theme) {
        super(context, theme);
        activityRef = new WeakReference(context);
        // Fields without initializers are still null at this point, so the layout is always
        // inflated here.
        if(dialogView == null)
            dialogView = View.inflate(activityRef.get(), R.layout.dialog_ad, null);
        cache = ACache.get(activityRef.get());
        setContentView(dialogView);
        gson = new Gson();
    }

    /**
     * With memory and disk caching off, each show downloads the image again. RGB_565 uses 2 bytes
     * per pixel instead of 4.
     */
    private DisplayImageOptions buildDisplayOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(0).considerExifParams(false)
                .build();
    }

    private void initAdView() {
        adImage = (ImageView) dialogView.findViewById(R.id.iv_ad);
        // Starts with no click listener; showAd attaches one only when there is an ad to show.
        adImage.setOnClickListener(null);
        // The ads are the splash ad response that the main screen keeps; this client's ads have client "2".
        ADSplassEntity entity = gson.fromJson(cache.getAsString("AD_INFO_CACHE"), ADSplassEntity.class);
        if (entity != null && entity.getData() != null) {
            for (ADSplassEntity.ADBean ad : entity.getData()) {
                if ("2".equals(ad.getClient())) {
                    adList.add(ad);
                }
            }
        }
        // Only the first matching ad is shown. With no match, currentAd stays null and showAd
        // schedules no auto-dismiss, so the dialog stays until it is touched outside or cancelled.
        if (!adList.isEmpty()) {
            currentAd = adList.get(0);
        }
        showAd();


    }

    /**
     * Assigned only in initAdView; showAd does nothing while it is null.
     */
    private ADSplassEntity.ADBean currentAd = null; // 当前显示的广告
    // 显示一个广告
    private void showAd() {
        if(currentAd == null)
            return;
        adImage.setVisibility(View.VISIBLE);

        adImage.setClickable(true);
        adImage.setOnClickListener(this);
        // The image URL is PIC_PRETAG followed by the ad's material path.
        ImageLoader.getInstance().displayImage(ADSplassEntity.PIC_PRETAG + currentAd.getMaterical(), adImage,
                buildDisplayOptions(), new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                         Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        adImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                    }
                });

        // 两秒后自动关闭
        {
            // The 2000 ms timer starts when the load is requested, not when the image arrives, and
            // before showFullscreen calls show(). A slow download can therefore use up most of the
            // two seconds.
            Message message = handler.obtainMessage();
            message.what = 8000;
            handler.sendMessageDelayed(message, 2*1000);
        }
    }

    /**
     * this function sets the dialog to be full screen.
     */
    public void showFullscreen() {
        // 加载广告数据
        initAdView();
        Window window = this.getWindow();
        //设置显示的位置
        window.setGravity(Gravity.BOTTOM);
        //设置动画
        window.setWindowAnimations(R.style.mystyle_ad);
        //点击外面消失
        this.setCanceledOnTouchOutside(true);
        //设置dialog的宽高
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width and height are set to the full screen size, so Gravity.BOTTOM has no visible
        // effect on placement.
        lp.width = ZhiboUIUtils.getScreenWidthFromContext(activityRef.get());
        lp.height = ZhiboUIUtils.getScreenHeightFromContext(activityRef.get());
        window.setAttributes(lp);
        // show() comes after initAdView so the ad view and its auto-dismiss message are in place
        // before the dialog appears.
        this.show();


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_zhibo_back) {
            onBackPressed();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The null check lets a second dismiss pass through without touching a handler that has
        // already been cleared.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }
}
