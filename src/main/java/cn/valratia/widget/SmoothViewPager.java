/*
 * ViewPager that takes a gesture from its children early: any horizontal travel over 10 px between
 * intercept calls makes it intercept, whatever the vertical movement. Otherwise the stock
 * ViewPager decision applies.
 */
package cn.valratia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SmoothViewPager extends ViewPager {

	public SmoothViewPager(Context context) {
		super(context);
	}
	public SmoothViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private int lastX= 0;
	@Override
	//系统获取到点击事件响应者先识别，然后再向下分发
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Intercept as soon as the horizontal move since the last event exceeds 10px
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			lastX = (int) ev.getX();
		}else{			
			if(Math.abs((int)ev.getX()-lastX)>10){
				return true;
			}else{
				// lastX moves with each event, so the test compares consecutive events only; a
				// slow drag of 5 px per event never triggers it.
				lastX = (int) ev.getX();
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	
}
