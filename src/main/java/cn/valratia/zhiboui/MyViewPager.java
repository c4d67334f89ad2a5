/*
 * A ViewPager whose swipe paging can be switched off with setScanScroll. When it is off, the pager
 * neither intercepts nor consumes touches, so children still get their gestures, while
 * setCurrentItem still changes pages from code.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 关于View和ViewGroup的三个方法
 * dispatchTouchEvent 用于事件的分发
 * onInterceptTouchEvent 用于事件的拦截
 * onTouchEvent 用于对事件的处理
 */
public class MyViewPager extends ViewPager {
    /** 这里设置滑动默认是开启的 */
    private boolean isScanScroll = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet set) {
        super(context, set);
    }

    /**
     * 设置是否可以滑动
     */
    public void setScanScroll(boolean isScanScroll) {
        this.isScanScroll = isScanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        if (isScanScroll) {
            // 允许滑动时交给ViewPager默认处理
            return super.onInterceptTouchEvent(arg0);
        } else {
        	// 返回false 表示 不拦截，事件交给子view处理
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        // Returning false declines the gesture, so it goes back up to the parent instead of moving
        // pages.
        if (isScanScroll) {
            return super.onTouchEvent(arg0);
        } else {
            return false;
        }
    }

    /**
     * These overrides only forward to ViewPager and leave its behaviour unchanged.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}
