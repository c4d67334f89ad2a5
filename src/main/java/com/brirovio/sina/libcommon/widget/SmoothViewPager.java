/*
 * A ViewPager that takes over a touch gesture from its children once the finger moves more than 10
 * px horizontally or 30 px vertically.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SmoothViewPager
        extends androidx.viewpager.widget.ViewPager
{

    public SmoothViewPager(Context context)
    {
        super(context);
    }

    public SmoothViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private int downX = 0;
    private int downY = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN)
        {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
        }
        else
        {
            // Example: down at x=100, a move to 108 is let through and downX becomes 108; a move
            // to 119 then differs by 11 and is intercepted.
            if (Math.abs((int) ev.getX() - downX) > 10)
            {
                return true;
            }
            if (Math.abs((int) ev.getY() - downY) > 30)
            {
                return true;
            }
            // Only downX is refreshed per event, so horizontal movement is measured step by step
            // while vertical movement is measured from the down point.
            downX = (int) ev.getX();
        }
        return super.onInterceptTouchEvent(ev);
    }
}
