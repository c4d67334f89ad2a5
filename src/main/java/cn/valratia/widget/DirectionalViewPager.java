package cn.valratia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that can page vertically (orientation VERTICAL), and whose paging toward the next
 * page (up, "top") or the previous one (down, "bottom") can each be switched off or refused by
 * the listener.
 */
public class DirectionalViewPager extends ViewPager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /** Direction of a swipe toward the next page. */
    public static final int DIRECTION_NEXT = 1;
    /** Direction of a swipe toward the previous page. */
    public static final int DIRECTION_PREVIOUS = -1;

    /**
     * Page changes of the pager; canScroll and interceptPageChange are asked before a swipe
     * starts moving toward a direction.
     */
    public static abstract class OnMyPageChangeListener {
        public abstract void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        public abstract void onPageSelected(int position);

        public abstract void onPageScrollStateChanged(int state);

        /**
         * @return false to refuse paging toward the direction
         */
        public boolean canScroll(int direction) {
            return true;
        }

        /**
         * @return true to refuse paging toward the direction
         */
        public boolean interceptPageChange(int direction) {
            return false;
        }
    }

    private int orientation = HORIZONTAL;
    private boolean canScrollTop = true;
    private boolean canScrollBottom = true;
    private OnMyPageChangeListener pageChangeListener;
    /**
     * Marks a refused swipe; it differs from DIRECTION_NEXT (1), DIRECTION_PREVIOUS (-1) and 0,
     * which means not yet decided.
     */
    private static final int REFUSED = 2;
    /**
     * X of the down event in the pager's own (rotated) coordinates, from which the swipe is
     * measured.
     */
    private float downPos;
    /**
     * Stays 0 until the first move away from downPos, then fixed for the rest of the gesture.
     */
    private int swipeDirection;

    public DirectionalViewPager(Context context) {
        super(context);
    }

    public DirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (orientation == VERTICAL) {
            // Vertical paging is drawn by the transformer on top of the normal horizontal pager;
            // the edge glow is turned off because it would appear at the sides.
            setPageTransformer(true, new PageTransformer() {
                @Override
                public void transformPage(@NonNull View page, float position) {
                    // Cancels the horizontal slide and moves the page vertically instead.
                    page.setTranslationX(page.getWidth() * -position);
                    // At position 1 the next page sits one full height below; at -1 the previous
                    // page sits one full height above.
                    page.setTranslationY(page.getHeight() * position);
                }
            });
            setOverScrollMode(OVER_SCROLL_NEVER);
        } else {
            // Removing the transformer lets pages slide as in a plain ViewPager.
            setPageTransformer(false, null);
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public void setCanScrollTop(boolean canScrollTop) {
        this.canScrollTop = canScrollTop;
    }

    public void setCanScrollBottom(boolean canScrollBottom) {
        this.canScrollBottom = canScrollBottom;
    }

    /**
     * A pull down pages back while the previous page may be reached, so it is no refresh then.
     */
    public boolean isPullDownBlocked() {
        return canScrollBottom;
    }

    /**
     * A pull up pages on while the next page may be reached, so it loads no more then.
     */
    public boolean isPullUpBlocked() {
        return canScrollTop;
    }

    public void setPageChangeListener(final OnMyPageChangeListener listener) {
        this.pageChangeListener = listener;
        // Only one listener at a time: every earlier one, including any added elsewhere, is
        // removed first.
        clearOnPageChangeListeners();
        if (listener != null) {
            addOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    listener.onPageSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    listener.onPageScrollStateChanged(state);
                }
            });
        }
    }

    private boolean isAllowed(int direction) {
        // The switches are checked first; the listener is asked only about a direction that is
        // switched on.
        if (direction == DIRECTION_NEXT ? !canScrollTop : !canScrollBottom) {
            return false;
        }
        // With no listener, only the switches decide.
        return pageChangeListener == null
                || (pageChangeListener.canScroll(direction) && !pageChangeListener.interceptPageChange(direction));
    }

    /**
     * A copy of the touch for the horizontal pager: in vertical mode it is turned on its side,
     * so the pager follows the vertical finger, and a move toward a refused direction is held
     * at its start.
     */
    private MotionEvent adjust(MotionEvent ev) {
        // The caller's event is never changed; only this copy is rotated or pinned.
        MotionEvent copy = MotionEvent.obtain(ev);
        if (orientation == VERTICAL) {
            float width = getWidth();
            float height = getHeight();
            // Y becomes X, scaled to the width: on a 1080x1920 view, y 960 maps to x 540. Before
            // layout, a size of 0 sends the point to 0.
            float newX = height == 0 ? 0 : (ev.getY() / height) * width;
            float newY = width == 0 ? 0 : (ev.getX() / width) * height;
            copy.setLocation(newX, newY);
        }
        switch (copy.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts undecided.
                downPos = copy.getX();
                swipeDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // The direction is decided once, on the first move that changes X, and kept until
                // the gesture ends.
                if (swipeDirection == 0 && copy.getX() != downPos) {
                    // X falling below the down point (a finger moving left, or up in vertical
                    // mode) pulls in the next page.
                    int direction = copy.getX() < downPos ? DIRECTION_NEXT : DIRECTION_PREVIOUS;
                    swipeDirection = isAllowed(direction) ? direction : REFUSED;
                }
                if (swipeDirection == REFUSED) {
                    // Pinning X at the down point keeps the pager from seeing any motion, even if
                    // the finger later turns back.
                    copy.setLocation(downPos, copy.getY());
                }
                break;
            default:
                break;
        }
        return copy;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        MotionEvent copy = adjust(ev);
        boolean intercepted = super.onInterceptTouchEvent(copy);
        // The copy is recycled right after use; the caller's event stays with its owner.
        copy.recycle();
        // A refused swipe is not claimed, so child views keep the touch.
        return intercepted && swipeDirection != REFUSED;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        MotionEvent copy = adjust(ev);
        boolean handled = super.onTouchEvent(copy);
        copy.recycle();
        return handled;
    }
}
