package cn.valratia.zhiboui.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Holds one Pullable content view. Pulling it down past the threshold while it is at the top asks
 * the listener to refresh; pulling it up while it is at the bottom (and there is data) asks it to
 * load more. The owner reports the outcome with refreshFinish / loadMoreFinish (0 = succeeded).
 */
public class PullToRefreshLayout extends RelativeLayout {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * Only REFRESHING and LOADING block a new pull; INIT and DONE both allow one.
     */
    public static final int INIT = 0;
    public static final int REFRESHING = 2;
    public static final int LOADING = 4;
    public static final int DONE = 5;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener listener;
    private int state = INIT;
    private int lastResult = SUCCEED;
    private boolean hasData = true;
    private float downY;
    /**
     * How far the finger must travel vertically, eight touch slops: with a slop of 24 px, that is
     * 192 px.
     */
    private final int threshold;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = ViewConfiguration.get(context).getScaledTouchSlop() * 8;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** With no data there is nothing to load more of, so pulling up does nothing. */
    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public int getState() {
        return state;
    }

    public int getLastResult() {
        return lastResult;
    }

    /**
     * The owner must call this, or loadMoreFinish, after each request. Until then the state stays
     * busy and every pull is ignored. Both finish methods do the same thing.
     */
    public void refreshFinish(int refreshResult) {
        lastResult = refreshResult;
        state = DONE;
    }

    public void loadMoreFinish(int loadResult) {
        lastResult = loadResult;
        state = DONE;
    }

    /**
     * The first Pullable child. Without one, pulls do nothing.
     */
    private Pullable content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Pullable) {
                return (Pullable) child;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Decided once, on release, from the total travel since the press; a positive dy
                // is a downward pull. A pull down is checked first.
                float dy = ev.getY() - downY;
                Pullable pullable = content();
                if (pullable != null && state != REFRESHING && state != LOADING && listener != null) {
                    if (dy > threshold && pullable.canPullDown()) {
                        state = REFRESHING;
                        listener.onRefresh(this);
                    } else if (-dy > threshold && hasData && pullable.canPullUp()) {
                        state = LOADING;
                        listener.onLoadMore(this);
                    }
                }
                break;
            default:
                break;
        }
        // Events always go on to the children, so the content still scrolls during a pull.
        return super.dispatchTouchEvent(ev);
    }
}
