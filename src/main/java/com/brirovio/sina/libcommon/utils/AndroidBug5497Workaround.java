/*
 * Watches global layout passes on one content view. When the window's visible bottom sits more
 * than 10 pixels above the screen height measured at construction, it scrolls that view up by the
 * gap. When the gap closes, it scrolls the view back to 0. frameShifted records whether the view
 * is currently scrolled; it backs isSoftInputShowing and makes the optional listener hear each
 * open or close once. The listener is registered in the constructor, so calling assist or attach
 * is all the setup needed.
 */
package com.brirovio.sina.libcommon.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘弹出时把内容视图向上滚动键盘所占的高度，收起时再滚回原位。
 */
public class AndroidBug5497Workaround implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View contentView;

    /**
     * The last visible bottom that was handled. It starts at 0, so the first layout pass is always
     * processed.
     */
    private int usableHeightPrevious;

    private final FrameLayout.LayoutParams frameLayoutParams;

    private int screenHeight;

    private boolean frameShifted;

    private IsOftInputState softInputStateListener;

    /**
     * Told when the keyboard opens or closes.
     */
    public interface IsOftInputState {
        void onSoftInputStateChanged(boolean visible);
    }

    private AndroidBug5497Workaround(Activity activity) {
        this(activity, 0);
    }


    /**
     * 为Activity的内容视图挂上布局监听
     */
    public static AndroidBug5497Workaround assist(Activity activity) {
        return new AndroidBug5497Workaround(activity);
    }

    /**
     * Like assist, for the view with the given id inside the content frame.
     */
    public static AndroidBug5497Workaround attach(Activity activity, int contentViewId) {
        return new AndroidBug5497Workaround(activity, contentViewId);
    }

    public boolean isSoftInputShowing() {
        return frameShifted;
    }

    public void setSoftInputStateListener(IsOftInputState listener) {
        this.softInputStateListener = listener;
    }

    private AndroidBug5497Workaround(Activity activity, int contentViewId) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // An id of 0 means the first child of android.R.id.content is used. Any other id is looked
        // up inside that frame.
        if (contentViewId == 0) {
            // 这里的contentView是内容控件
            contentView = content.getChildAt(0);
        }else {
            contentView = content.findViewById(contentViewId);
        }
        screenHeight = ZhiboUIUtils.getScreenHeight(activity);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        frameLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private int getVisibleBottom(){
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    @Override
    public void onGlobalLayout() {
        possiblyResizeChildOfContent();
    }

    // 做了一个依靠界面动态变化，判断键盘具体高度的方法
    private void possiblyResizeChildOfContent() {

        int visibleBottom = getVisibleBottom();

        if (visibleBottom != usableHeightPrevious) {
            // Example: screenHeight 2000 and visibleBottom 1200 give viewY 800, so the view
            // scrolls up 800 pixels. A visibleBottom of 2000 gives 0, which scrolls a shifted view
            // back.
            int viewY = screenHeight- visibleBottom;
            if (viewY > 10) {
                // Once shifted, a later change in keyboard height keeps the first scroll offset.
                // This early return also skips requestLayout and leaves usableHeightPrevious
                // unchanged.
                if (frameShifted) {
                    return;
                }
                contentView.scrollTo(0, viewY);
                frameShifted = true;
                if (softInputStateListener != null) {
                    softInputStateListener.onSoftInputStateChanged(true);
                }
            } else if (frameShifted) {
                contentView.scrollTo(0, 0);
                frameShifted = false;
                if (softInputStateListener != null) {
                    softInputStateListener.onSoftInputStateChanged(false);
                }
            }
            contentView.requestLayout();
            usableHeightPrevious = visibleBottom;
        }
    }
}
