/*
 * Drives an image banner that turns its pages by itself. startRoll installs an adapter over
 * imageUrls on its first call and schedules rollTask on a main-thread handler. Every page change,
 * whether by swipe or by timer, goes through showPage, which marks the matching dot and title. A
 * touch pauses rolling on down and resumes it on up or cancel; a release within the touch slop
 * counts as a tap on the current page.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The home banner: pages of images that roll on every few seconds, with a dot per page (the
 * current one in the focus drawable) and an optional title line; a tap reports the page.
 */
public class RollViewPager extends ViewPager {

    public interface OnPagerClickCallBack {
        void onPagerClick(int position);
    }

    private static final long ROLL_DELAY = 4000;

    /**
     * These are supplied by the owner and indexed by page position; only their backgrounds are
     * changed here.
     */
    private final List<View> dotViews;
    private final int focusResId;
    private final int normalResId;
    private final OnPagerClickCallBack callBack;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private List<String> imageUrls;
    private List<String> titles;
    private TextView titleView;
    private float downX;
    private float downY;

    /**
     * Wraps to the first page after the last: with 3 URLs, page 2 goes to (2+1)%3 = 0. It reposts
     * itself even with one page or none, so the loop runs until it is removed.
     */
    private final Runnable rollTask = new Runnable() {
        @Override
        public void run() {
            if (imageUrls != null && imageUrls.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % imageUrls.size());
            }
            handler.postDelayed(this, ROLL_DELAY);
        }
    };

    public RollViewPager(Context context, List<View> dotViews, int focusResId, int normalResId, OnPagerClickCallBack callBack) {
        super(context);
        this.dotViews = dotViews;
        this.focusResId = focusResId;
        this.normalResId = normalResId;
        this.callBack = callBack;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Dots and title then follow swipes as well as timed turns.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    /**
     * The adapter reads imageUrls on demand, so replacing the list and notifying is enough; before
     * startRoll there is no adapter to notify.
     */
    public void setImageUrlList(List<String> imageUrls) {
        this.imageUrls = imageUrls;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setTitleList(List<String> titles, TextView titleView) {
        this.titles = titles;
        this.titleView = titleView;
    }

    /**
     * A call removes any pending rollTask before posting a new one, so repeated calls never stack
     * several timers.
     */
    public void startRoll() {
        if (getAdapter() == null) {
            setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return imageUrls == null ? 0 : imageUrls.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public int getItemPosition(Object object) {
                    // POSITION_NONE makes every page rebuild on notifyDataSetChanged, so a new URL
                    // list replaces the images already shown.
                    return POSITION_NONE;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView);
                    container.addView(imageView);
                    return imageView;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            });
            // onPageSelected does not fire for the first page, so the dots and title for page 0
            // are set here.
            showPage(0);
        }
        handler.removeCallbacks(rollTask);
        handler.postDelayed(rollTask, ROLL_DELAY);
    }

    private void showPage(int position) {
        if (dotViews != null) {
            for (int i = 0; i < dotViews.size(); i++) {
                dotViews.get(i).setBackgroundResource(i == position ? focusResId : normalResId);
            }
        }
        // If the title list is shorter than the page list, the extra pages keep the previous
        // title.
        if (titleView != null && titles != null && position < titles.size()) {
            titleView.setText(titles.get(position));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Rolling stops while the finger is down, so the timer does not turn the page
                // under the user.
                handler.removeCallbacks(rollTask);
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Both axes must stay within the slop for a tap: with an 8 px slop, a 5 px drift
                // still clicks and a 10 px drag does not.
                if (Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop && callBack != null) {
                    callBack.onPagerClick(getCurrentItem());
                }
                handler.postDelayed(rollTask, ROLL_DELAY);
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.postDelayed(rollTask, ROLL_DELAY);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the handler would keep reposting rollTask after the banner is gone.
        handler.removeCallbacks(rollTask);
        super.onDetachedFromWindow();
    }
}
