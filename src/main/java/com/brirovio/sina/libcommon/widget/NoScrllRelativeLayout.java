/*
 * A RelativeLayout that lets a touch gesture start in its children but takes over the rest of the
 * gesture.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class NoScrllRelativeLayout extends RelativeLayout {
    public NoScrllRelativeLayout(Context context) {
        super(context);
    }

    public NoScrllRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrllRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning false on ACTION_DOWN lets children receive the press. Returning true for every
     * later action (move, up, cancel or any other) intercepts the stream, so children get
     * ACTION_CANCEL and further events go to this layout's onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                Log.e("noscroll","action move");
                return false;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return true;
    }
}
