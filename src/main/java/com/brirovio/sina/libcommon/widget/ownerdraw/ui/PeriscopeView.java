/*
 * Draws floating hearts inside an owner-drawn view tree. Each addHeart call adds one image node
 * near the bottom centre, plays a 500 ms lead-in set and then a 3000 ms path animation that
 * carries the node to a random spot on the top edge while fading it out, and dismisses the node
 * when the animation ends. Construction loads seven heart icons, takes its sizes from the first
 * icon, captures the view size and then fetches server time on a worker thread. The handler on the
 * OwnerDraw looper passes that time to updateZanImages, which can switch hearts to cached images;
 * imageUrls and timeHandler are the state shared between that path and addHeart.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.ZanImageUpdate;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.Settings;
import com.brirovio.sina.libcommon.widget.ownerdraw.BaseView;
import cn.valratia.zhiboui.BezierEvaluator;
import com.brirovio.sina.libcommon.widget.ownerdraw.ImageNodeView;
import com.brirovio.sina.libcommon.widget.ownerdraw.OwnerDraw;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class PeriscopeView extends BaseView {

    /**
     * Half the intrinsic size of the first heart icon, rounded down to an even number by the
     * integer division in init.
     */
    private int iconWidth;

    private int iconHeight;
    private int[] heartIcons;
    private String[] imageUrls;

    /**
     * The view size is read once in init, so later size changes do not reach randomPoint or the
     * path start point.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Pool of four interpolators; createAnimator picks one at random for each heart.
     */
    private Interpolator[] interpolators;

    private final Interpolator linearInterpolator = new LinearInterpolator();
    private final Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private final Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private final Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    private final Random random = new Random();
    /**
     * Set in init; addHeart does nothing while it is false.
     */
    private boolean started;

    public PeriscopeView(float x, float y, float width, float height) {
        super(x, y, width, height);
        init();
    }

    /**
     * Chains the lead-in set and the path animation so the heart starts moving only after the
     * first finishes, then applies one of the four interpolators picked at random.
     */
    private Animator createAnimator(BaseView target) {
        AnimatorSet scaleAnimator = createScaleAnimator(target);
        ValueAnimator positionAnimator = createPositionAnimator(target);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(scaleAnimator);
        set.playSequentially(scaleAnimator, positionAnimator);

        set.setInterpolator(interpolators[random.nextInt(interpolators.length)]);
        set.setTarget(target);
        return set;
    }

    /**
     * The start point is the bottom centre offset by half an icon. For example, viewWidth 300,
     * viewHeight 600 and a 40x40 icon give (130, 560). The end point is a random x on the top
     * edge. When the view has no width yet, x comes from [0, 10), which avoids nextInt(0)
     * throwing.
     */
    private ValueAnimator createPositionAnimator(BaseView target) {
        BezierEvaluator evaluator = new BezierEvaluator(randomPoint(2), randomPoint(1));
        int width = (int) getWidth();
        if (width <= 0) {
            width = 10;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofObject(
                evaluator,
                new PointF((viewWidth - iconWidth) / 2, viewHeight - iconHeight),
                new PointF(random.nextInt(width), 0));
        BezierListenr listenr = new BezierListenr(target);
        valueAnimator.addUpdateListener(listenr);
        valueAnimator.setTarget(target);
        valueAnimator.setDuration(3000);
        return valueAnimator;
    }

    /**
     * Builds a 500 ms linear AnimatorSet aimed at the heart, which createAnimator plays first.
     */
    private AnimatorSet createScaleAnimator(BaseView target) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, BaseView.ALPHA, 0.2f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.setInterpolator(new LinearInterpolator());
        set.setTarget(target);
        return set;
    }

    /**
     * Moves the heart to each evaluated point and fades it by the animated fraction: at a fraction
     * of 0.25 alpha is 0.75, and at the end it is 0.
     */
    private class BezierListenr implements ValueAnimator.AnimatorUpdateListener {

        private final BaseView target;

        public BezierListenr(BaseView target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF point = (PointF) animation.getAnimatedValue();
            target.setX(point.x);
            target.setY(point.y);
            target.setAlpha((1 - animation.getAnimatedFraction()));
        }
    }

    /**
     * Parses a yyyy-MM-dd string into the epoch millis of that day's midnight in the default time
     * zone; an unparseable string yields 0, which updateZanImages treats as no window.
     */
    private long parseDateMillis(String string) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        //注意格式需要与上面一致，不然会出现异常
        Date date = null;
        try {
            date = sdf.parse(string);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long second = date != null ? date.getTime() : 0;
        return second;
    }

    /**
     * x is drawn from [0, viewWidth - 10) and y from [0, viewHeight - 100), then y is divided by k
     * with integer division; each range falls back to 10 or 100 when too small. For example,
     * viewHeight 500 and k = 2 give y in 0..199.
     */
    private PointF randomPoint(int k) {
        PointF p = new PointF();
        int width = viewWidth - 10;
        if (width <= 0) {
            width = 10;
        }
        p.x = random.nextInt(width);
        int height = viewHeight - 100;
        if (height <= 0) {
            height = 100;
        }
        p.y = random.nextInt(height) / k;
        return p;
    }

    private void init() {
        started = true;
        // Only this first icon is measured; all seven icons are shown at its size.
        Drawable drawable = OwnerDraw.getContext().getResources().getDrawable(R.mipmap.icon_like1);
        heartIcons = new int[7];
        heartIcons[0] = R.mipmap.icon_like1;
        heartIcons[1] = R.mipmap.icon_like2;
        heartIcons[2] = R.mipmap.icon_like3;
        heartIcons[3] = R.mipmap.icon_like4;
        heartIcons[4] = R.mipmap.icon_like5;
        heartIcons[5] = R.mipmap.icon_like6;
        heartIcons[6] = R.mipmap.icon_like7;
        iconHeight = drawable.getIntrinsicHeight() / 4 * 2;
        iconWidth = drawable.getIntrinsicWidth() / 4 * 2;

        interpolators = new Interpolator[4];
        interpolators[0] = linearInterpolator;
        interpolators[1] = accelerateInterpolator;
        interpolators[2] = decelerateInterpolator;
        interpolators[3] = accelerateDecelerateInterpolator;

        viewWidth = (int) getWidth();
        viewHeight = (int) getHeight();

        // The time fetch starts last, after the fields the handler path relies on are set.
        syncServerTime();
    }

    /**
     * Picks a random icon and, if imageUrls is filled, a random cached image, adds the node and
     * starts its animation.
     */
    public void addHeart() {
        if (!started) {
            return;
        }
        long now = System.currentTimeMillis();
        // A call within 50 ms of the last accepted one is dropped; a call at 1030 after one at
        // 1000 is ignored, which caps output at about 20 hearts per second.
        if (now - lastEmitTime < 50) {//限制动画的最高频率
            return;
        }
        lastEmitTime = now;
        // Any exception while building or starting a heart is swallowed, so that heart simply does
        // not appear.
        try {
            if (heartIcons != null && heartIcons.length > 0) {
                ImageNodeView imageView = new ImageNodeView((int) getWidth() / 2,
                        (int) getHeight() - iconHeight, iconWidth, iconHeight,
                        heartIcons[random.nextInt(heartIcons.length)], false, 0);
                if (imageUrls != null && imageUrls.length > 0) {
                    imageView.loadBitmap(imageUrls[random.nextInt(imageUrls.length)]);
                }
                imageView.setRelation(1);
                // The node is added as a child before animating, so it is drawn and counted by
                // isShown.
                addChild(imageView);
                Animator animator = createAnimator(imageView);
                animator.addListener(new AnimEndListener(imageView));
                animator.start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Time in millis of the last heart accepted by addHeart.
     */
    long lastEmitTime = 0;

    /**
     * Calls dismiss on the heart once its whole animator set ends, so finished hearts do not pile
     * up as children.
     */
    private class AnimEndListener extends AnimatorListenerAdapter {

        private final BaseView target;

        public AnimEndListener(BaseView target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            target.dismiss();
        }
    }

    /**
     * Reports shown only while at least one heart child exists, whatever the view's own
     * visibility.
     */
    @Override
    public boolean isShown() {
        List<BaseView> children = this.children;
        if (children != null && children.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs only when the current user has zan info; otherwise it drops the handler and returns.
     * The handler runs on the OwnerDraw looper and holds this view weakly. A worker thread
     * connects to a fixed URL and posts the response's Date header as message 0; that value is
     * epoch millis, or 0 when the header is absent.
     */
    public void syncServerTime() {
        InfoLocalUser currentUser = AppKernelManager.currentUser;
        if (currentUser != null && currentUser.getZanInfo() != null) {
        } else {
            timeHandler = null;
            return;
        }
        if (timeHandler == null) {
            timeHandler = new LoadHander(OwnerDraw.getLooper(), new WeakReference<PeriscopeView>(this));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://www.baidu.com");//取得资源对象
                    URLConnection uc = url.openConnection();//生成连接对象
                    uc.connect(); //发出连接
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = uc.getDate();
                    timeHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on the handler's looper with the server time lc. When both window dates parse and lc
     * falls inside them inclusively, it fills imageUrls with one cache path per image entry, so
     * three entries give imageZanFormWeb0 through imageZanFormWeb2. Because dt_end parses to its
     * midnight, the window closes at the start of the end day.
     */
    private void updateZanImages(long lc) {
        if (AppKernelManager.currentUser.getZanInfo() != null
                && AppKernelManager.currentUser.getZanInfo().imgUrl != null
                && AppKernelManager.currentUser.getZanInfo().imgUrl.size() > 0
                && AppKernelManager.currentUser.getZanInfo().imgUrl.size() > 0) {
            long dd1 = 0;
            long dd2 = 0;
            if (AppKernelManager.currentUser.getZanInfo() != null) {
                dd1 = parseDateMillis(AppKernelManager.currentUser.getZanInfo().dt_start);
                dd2 = parseDateMillis(AppKernelManager.currentUser.getZanInfo().dt_end);
            }
            if (dd1 != 0 && dd2 != 0) {
                if(dd1 <= lc && lc<= dd2){
                    List<ZanImageUpdate.ImageInfo> imgUrl1 = AppKernelManager.currentUser.getZanInfo().imgUrl;
                    imageUrls = new String[imgUrl1.size()];
                    for (int i = 0; i < imgUrl1.size(); i++) {
                        imageUrls[i] = Settings.giftCacheDir + "/res/"
                                + "imageZanFormWeb" + i;
                    }
                }
            }
        }
        // Once hearts have images, the handler is dropped.
        if (imageUrls != null && imageUrls.length > 0) {
            timeHandler = null;
        }
    }

    /**
     * Receives the server time; null when there is no zan info or after images are set.
     */
    Handler timeHandler = null;

    /**
     * Static with a weak reference so queued messages do not keep the view alive; messages are
     * ignored once the view is collected.
     */
    private static class LoadHander extends Handler {
        WeakReference<PeriscopeView> viewRef;

        public LoadHander(Looper looper, WeakReference<PeriscopeView> view) {
            super(looper);
            viewRef = view;
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef.get() == null) {
                return;
            }
            if (msg.what == 0) {
                // The Date header arrives as a boxed Long, so the unboxing relies on what 0
                // carrying that value.
                long lc = (Long) msg.obj;
                viewRef.get().updateZanImages(lc);
            }
        }
    }
}
