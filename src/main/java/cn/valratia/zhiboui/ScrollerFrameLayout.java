/*
 * A FrameLayout that watches every touch passing through it without intercepting any, and turns a
 * short press-and-release into a click callback. On down it records raw screen coordinates. On up,
 * if the pointer moved at most 30 pixels on each axis and a listener is set, the listener maps the
 * release point to an id through checkClick, and that id is passed straight to handleClick.
 * Children still get every event first, and the layout also records its height whenever its bounds
 * change.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class ScrollerFrameLayout extends FrameLayout {

    public static final int CLICK_CHAT = 301;
    public static final int CLICK_MIC = 302;
    public static final int CLICK_OTHER = 300;

    private int layoutHeight;

    private final List<ISoftInputStateChangeListener> softInputListeners;

    private final Scroller scroller;

    private final boolean clickExit = false;

    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared against the ACTION_UP position to
     * tell a click from a drag.
     */
    float downRawX;
    float downRawY;
    private final int newKeyboardState = 0;
    private final int currentKeyboardState = 0;

    public static final int STATE_NULL = 0;
    public static final int STATE_UP = 1;
    public static final int STATE_DOWN = 2;
    public static final int STATE_BACK = 3;

    private final boolean keyboardShown = false;

    private final int keyboardHeight = 0;

    private final int scrollOffset = 0;

    private VelocityTracker velocityTracker;

    private final int touchSlop = 10;

    public ScrollerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        scroller = new Scroller(context);
        softInputListeners = new ArrayList<ISoftInputStateChangeListener>();
    }

    /**
     * computeCurrentVelocity(1000) makes the result pixels per second, truncated to int.
     */
    private int getXScrollVelocity() {
        velocityTracker.computeCurrentVelocity(1000);
        int initialVelocity = (int) velocityTracker.getXVelocity();
        return initialVelocity;
    }

    private int getYScrollVelocity() {
        velocityTracker.computeCurrentVelocity(1000);
        int initialVelocity = (int) velocityTracker.getYVelocity();
        return initialVelocity;
    }

    public void addSoftInputListener(ISoftInputStateChangeListener listener) {
        softInputListeners.add(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event goes to children first and their result is returned unchanged, so click
        // detection only observes.
        boolean consume = super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downRawX = ev.getRawX();
            downRawY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && clickCheckListener != null) {
            // 抬起时位移不超过阈值视为点击，交给监听器判断并处理
            float offsetX = ev.getRawX() - downRawX;
            float offsetY = ev.getRawY() - downRawY;
            // Example: down at (100,200), up at (120,215) gives offsets 20 and 15, a click; up at
            // (140,200) gives offsetX 40 and is treated as a drag.
            if (offsetX < -30.0F
                    || offsetX > 30.0F
                    || offsetY < -30.0F
                    || offsetY > 30.0F) {
                //滑动事件不在本track范畴内
            } else {
                int clickId = clickCheckListener.checkClick(ev.getRawX(), ev.getRawY());
                clickCheckListener.handleClick(clickId);
            }
        }
        return consume;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Height is refreshed only when the bounds actually changed.
        if (changed) {
            layoutHeight = getHeight();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (ISoftInputStateChangeListener softInputListener : softInputListeners) {}
    }

    /**
     * checkClick receives raw screen coordinates and returns an id; handleClick gets that same id
     * on the same pass.
     */
    public interface IClickCheckListner {
        int checkClick(float x, float y);

        void handleClick(int id);
    }

    private IClickCheckListner clickCheckListener;

    /**
     * Only one listener is held; a new call replaces it, and null turns click detection off.
     */
    public void setOnClickCheck(IClickCheckListner listener) {
        clickCheckListener = listener;
    }

    public interface ISoftInputStateChangeListener {}
}
