package cn.valratia.zhiboactivity.connectmic.audiolib.ui.circlegift;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.utils.SystemUtil;

/**
 * Builds on the standard RecyclerView by adding Gallery-like behavior. Children are automatically
 * pulled in to the center of the view.
 */
public class GalleryRecyclerView extends RecyclerView
{
    public enum Orientation
    {
        HORIZONTAL(0),
        VERTICAL(1);
        int value;

        Orientation(int value)
        {
            this.value = value;
        }

        public int intValue()
        {
            return value;
        }
    }

    private LinearLayoutManager layoutManager;

    /**
     * Listener that will respond to new views being centered
     */
    public interface OnViewSelectedListener
    {
        void onViewSelected(View view, int position);
    }

    /**
     * Helper object to calculate child view metrics based on current orientation setting
     */
    private static class ChildViewMetrics
    {
        private final Orientation orientation;

        public ChildViewMetrics(final Orientation orientation)
        {
            this.orientation = orientation;
        }

        /**
         * Uses getX/getY, so any translation is included. Size is halved with integer division: x
         * 100 and width 181 give a center of 190.
         */
        public float getCenter(final View view)
        {
            return getStart(view) + (getSize(view) / 2);
        }

        public float getStart(final View view)
        {
            if(orientation == Orientation.VERTICAL)
                return view.getY();
            else
                return view.getX();
        }

        public int getSize(final View view)
        {
            if(orientation == Orientation.VERTICAL)
                return view.getHeight();
            else
                return view.getWidth();
        }
    }

    /**
     * Used to determine if we are dragging ourselves or a momentum swipe is occuring.
     */
    private boolean dragging = false;
    /**
     * Returns if we are settling (post-scroll animation) on a selected item.
     */
    private boolean settling = false;
    private int scrollState = 0;
    private long lastTouchTime = 0;

    /**
     * True once we are centered on the first view
     */
    private boolean hasInitCenter;
    private int selectedPosition;
    private final Handler handler = new Handler();

    public GalleryRecyclerView(final Context context)
    {
        this(context, null);
    }

    private boolean canScale=false;
    private boolean canAlpha=false;
    private boolean toBig;

    /**
     * Utility for getting child view metrics based on orientation
     */
    private ChildViewMetrics childViewMetrics;

    private OnViewSelectedListener selectedListener;
    private Orientation orientation = Orientation.HORIZONTAL;

    /**
     * Half the measured size along the scroll axis, for example 540 for a 1080 px wide horizontal
     * view. It is 0 until the view has been measured.
     */
    private int getCenterLocation()
    {
        if(orientation == Orientation.VERTICAL)
            return getMeasuredHeight() / 2;
        else
            return getMeasuredWidth() / 2;
    }

    private float baseScale=0.7f;
    private float baseAlpha=0.7f;



    private void setupListeners()
    {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removes itself on the first global layout, so the callback runs only once.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        addOnScrollListener(new OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, final int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);

                // A drag that starts while a fling is still settling is not counted as a user drag
                // here. dispatchTouchEvent can still set it.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                {
                    if (!settling)
                        dragging = true;
                }
                else if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    // Snaps only after a finger drag. A scroll started by centerView ends here
                    // without snapping again in this branch.
                    if (dragging)
                    {
                        centerView(getCenterView());
                    }

                    dragging = false;
                    settling = false;

                    View child = getCenterView();
                    // Second pass: re-centers when the center child has not reached the center yet
                    // (ratio > 0). This also covers scrolls that did not begin with a drag.
                    if (child != null && getCenterOffsetRatio(getCenterView()) > 0f)
                    {
                        centerView(getCenterView());
                    }


                    // Runs on every idle state, but the listener fires only when the position
                    // changed.
                    notifySelected();

                }
                else if (newState == RecyclerView.SCROLL_STATE_SETTLING)
                    settling = true;

                // Stored last so touch handling sees the state just entered.
                scrollState = newState;
            }
        });
    }

    /**
     * Returns the child whose center is closest to the given coordinate. On a tie the earlier
     * child wins. Children 9999 px or more away are never picked, so the result can be null even
     * when there are children.
     */
    private View findChildNearest(int center)
    {
        if (getChildCount() <= 0)
            return null;

        View nearest = null;
        int nearestCenterDistance = 9999;
        int distanceToCenter;
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            distanceToCenter = (int) childViewMetrics.getCenter(child) - center;
            if (Math.abs(distanceToCenter) < Math.abs(nearestCenterDistance))
            {
                nearest = child;
                nearestCenterDistance = distanceToCenter;
            }
        }

        return nearest;
    }



    /**
     * Gets the child's offset if we were to be center aligned from our current position.
     *
     * @param child The child.
     * @return The ratio where 1.0 represents being completely lined up with the left.
     * Negative values represent going beyond the center. positive values represent
     * not hitting the center yet.
     */
    private float getCenterOffsetRatio(View child)
    {
        // Example with toBig false: center 540, child center 600 and size 180 give (540 - 600) /
        // (540 + 180) ≈ -0.083. Setting toBig flips the sign.
        float centerPos = getCenterLocation();
        float viewPos = childViewMetrics.getCenter(child);

        float valueWentPastCenter;

        if (toBig)
            valueWentPastCenter = viewPos - centerPos;
        else
            valueWentPastCenter = centerPos - viewPos;

        float maxOff = centerPos + childViewMetrics.getSize(child);
        float offsetRatio = valueWentPastCenter / maxOff;

        return offsetRatio;
    }

    /**
     * Get the distance from the center for a particular child view.
     *
     * @param child The child to reference.
     * @return The amount of pixels that the view is offset from the center.
     */
    private int getOffsetFromCenter(View child)
    {
        int center = (int) childViewMetrics.getCenter(child);
        return center - getCenterLocation();
    }

    private void init()
    {
        setHasFixedSize(true);
        setOrientation(orientation);
        setupListeners();
        isHuawei = SystemUtil.getDeviceBrand().compareToIgnoreCase("HUAWEI")==0;
    }


    private boolean isHuawei;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {


        // Two touch events less than 20 ms apart, while a fling settles and the state is dragging,
        // count as a user drag. The UP below then does not re-center the tapped child.
        long t = System.currentTimeMillis();

        if (settling && scrollState == RecyclerView.SCROLL_STATE_DRAGGING && t - lastTouchTime < 20) {
            dragging = true;
        }

        lastTouchTime = t;

        int touch = (int) (orientation == Orientation.VERTICAL ? event.getY() : event.getX());
        View child = findChildNearest(touch);

        // A tap (an UP with no drag) on a child other than the centered one scrolls that child to
        // the center and consumes the event. super never sees this UP, so children don't receive
        // it either.
        if(!dragging && event.getAction() == MotionEvent.ACTION_UP && child != getCenterView())
        {
            centerView(child);
            return true;
        }
        else
            return super.dispatchTouchEvent(event);
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only in toBig mode are touches nearest a non-centered child taken from the children.
        // Otherwise the view never intercepts.
        if (toBig)
        {
            int touch = (int) (orientation == Orientation.VERTICAL ? event.getY() : event.getX());
            View child = findChildNearest(touch);
            if (child != getCenterView())
                return true;
            else
                return super.onInterceptTouchEvent(event);
        }
        else{
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With toBig false the view consumes no touches itself, so finger drags don't scroll it.
        if (toBig){
            switch (ev.getAction()){
                case MotionEvent.ACTION_UP:
                    break;
            }

            return super.onTouchEvent(ev);

        }else{
            return false;
        }
    }

    /**
     * Gets the center view.
     *
     * @return The view that is closest to the center position.
     */
    public View getCenterView()
    {
        return findChildNearest(getCenterLocation());
    }

    public int getCurrentPosition()
    {
        return selectedPosition;
    }

    public int getScrollOffset()
    {
        if (orientation == Orientation.VERTICAL)
        {
            return computeVerticalScrollOffset();
        }
        else
        {
            return computeHorizontalScrollOffset();
        }
    }

    @Override
    public void onChildAttachedToWindow(final View child)
    {
        super.onChildAttachedToWindow(child);

        // Centers the first time a child attaches while idle. Later attaches are ignored.
        if (!hasInitCenter)
        {
            if (scrollState == SCROLL_STATE_IDLE)
            {
                hasInitCenter = true;
                centerView(getCenterView());
            }
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Drops every pending callback on handler so none runs after detach.
        handler.removeCallbacksAndMessages(null);
    }

    private void notifySelected()
    {
        View child = getCenterView();
        int position = getChildAdapterPosition(child);

        if (selectedListener != null && position != selectedPosition)
            selectedListener.onViewSelected(child, position);

        // Updated even when no listener is set, so setting a listener later does not replay the
        // current selection.
        selectedPosition = position;
    }

    /**
     * Method to adjust the scroll of the gallery to be aligned with the center child.
     *
     * @param child
     */
    private void centerView(final View child)
    {
        // A null child, as with no children, is a no-op.
        if (child == null)
            return;

        // Stops any fling first so the smooth scroll starts from rest. Example: child center 600
        // and view center 540 give +60, a 60 px scroll.
        stopScroll();
        int offsetFromCenter = getOffsetFromCenter(child);
        if (offsetFromCenter != 0)
            smoothScrollByOffset(offsetFromCenter);
    }

    /**
     * Helper to set horizontal margins on the first and last child depending on orientation.
     *
     * @param child
     */
    private void setMarginsForChild(final View child)
    {
        // Padding of half the view on the first and last items lets them reach the center.
        // Horizontal padding is added only when toBig is set.
        int count = getLayoutManager().getItemCount();

        int childIndex = getChildAdapterPosition(child);

        int marginLeft = 0;
        int marginRight = 0;
        int marginTop = 0;
        int marginBottom = 0;

        if (orientation == Orientation.VERTICAL)
        {
            if (childIndex == 0)
                marginTop = getCenterLocation();
            if (childIndex == count - 1)
                marginBottom = getCenterLocation();
        }
        else
        {
            if (toBig)
            {
                if (childIndex == 0)
                    marginLeft = getCenterLocation();
                if (childIndex == count - 1)
                    marginRight = getCenterLocation();
            }
        }


            if (orientation == Orientation.HORIZONTAL)
            {
                ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).setMarginStart(marginLeft);
                ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).setMarginEnd(marginRight);
            }
            // In RTL layouts the left and right margins are swapped.
            if (ViewCompat.getLayoutDirection(child) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).setMargins(marginRight, marginTop, marginLeft, marginBottom);
            } else {
                ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).setMargins(marginLeft, marginTop, marginRight, marginBottom);
            }

        // No layout request is made while the child is already in a layout pass.
        if (!child.isInLayout())
        {
            child.requestLayout();
        }
    }

    /**
     * Scroll by pixel amount
     *
     * @param offset - Number of pixels to scroll by (sign specifies direction)
     */
    public void smoothScrollByOffset(int offset)
    {
        if (orientation == Orientation.VERTICAL)
            super.smoothScrollBy(0, offset);
        else
            super.smoothScrollBy(offset, 0);
    }

    @Override
    public void scrollToPosition(final int position)
    {
        // Scrolls to an absolute offset and assumes every item has the size of the first
        // attached child: 180 px items and position 3 target offset 540 px. Without an attached
        // child the layout manager handles the jump.
        View child = getChildAt(0);
        if (child == null)
        {
            super.scrollToPosition(position);
            return;
        }
        int childSize = childViewMetrics.getSize(child);
        smoothScrollByOffset(childSize * position - getScrollOffset());
    }

    @Override
    protected void dispatchDraw(final Canvas canvas)
    {
        super.dispatchDraw(canvas);
    }

    public void setBaseAlpha(float baseAlpha) {
        // Stores 1 minus the argument, so passing 0.3 stores 0.7. setBaseScale does the same.
        this.baseAlpha = 1.0f - baseAlpha;
    }

    public void setBaseScale(float scale) {
        baseScale = 1.0f - scale;
    }

    public void setCanAlpha(boolean canAlpha) {
        this.canAlpha = canAlpha;
    }

    public void setCanScale(boolean canScale) {
        this.canScale = canScale;
    }

    public void setOnViewSelectedListener(OnViewSelectedListener listener)
    {
        selectedListener = listener;
    }

    /**
     * Set the child orientation of the recycler view.
     *
     * @param orientation Either Orientation.VERTICAL or Orientation.HORIZONTAL
     */
    public void setOrientation(final Orientation orientation)
    {
        this.orientation = orientation;
        // Metrics are rebuilt so every later measurement follows the new axis.
        childViewMetrics = new ChildViewMetrics(orientation);
    }


    public void setSelectPosition(int selectPosition){
        // take the attached linear layout manager
        if (getLayoutManager() instanceof LinearLayoutManager) {
            // The field keeps the last LinearLayoutManager seen, so one must have been attached at
            // least once.
            layoutManager = (LinearLayoutManager) getLayoutManager();
        }
        // Offset 0 aligns the item with the start edge, not the center.
        layoutManager.scrollToPositionWithOffset(selectPosition,0);
    }

    public void setToBig(boolean toBig) {
        this.toBig = toBig;
    }

    public interface TouchDownListem{

    }

    public void setTouchDownlistem(TouchDownListem listem){

    }
    public GalleryRecyclerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }
}
