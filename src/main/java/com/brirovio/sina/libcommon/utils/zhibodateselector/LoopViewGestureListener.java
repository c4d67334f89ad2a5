/*
 * Connects LoopView's gestures to its fling logic: a touch-down cancels any running fling timer,
 * and a fling passes its velocity to startFling.
 */
package com.brirovio.sina.libcommon.utils.zhibodateselector;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Timer;

final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener{

	final LoopView loopView;
	LoopViewGestureListener (LoopView loopView) {
		this.loopView = loopView;
	}
	
	
	public final boolean onDown(MotionEvent event) {
		Timer timer = loopView.timer;
        if (timer!=null) {
        	timer.cancel();
        }
        return true;
	}

	
	/**
	 * Only the vertical velocity is used, and horizontal velocity is ignored.
	 */
	public final boolean onFling(MotionEvent event,MotionEvent e2 , float velocityX, float velocityY) {
			loopView.startFling(velocityY);
			return true;
	}
}
