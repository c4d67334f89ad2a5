/*
 * One tick of a slowing fling on LoopView, run repeatedly by its Timer: it moves totalScrollY by
 * the current velocity and messages the view's handler.
 */
package com.brirovio.sina.libcommon.utils.zhibodateselector;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends java.util.TimerTask {
	final LoopView view ;
	final Timer timer ;
	final float initialVelocity ;
	/**
	 * Sentinel for a tick that has not run yet; the first run replaces it with the initial
	 * velocity clamped to ±2000.
	 */
	float velocity = 2.147484E9F ;
	
	LoopTimerTask (LoopView view , float initialVelocity , Timer timer) {
		this.view = view ;
		this.initialVelocity = initialVelocity ;
		this.timer = timer ;
	}

	
	public final void run() {
		
		if (velocity == 2.147484E9F) {
			if (java.lang.Math.abs(initialVelocity) > 2000.0F) {
				if (initialVelocity > 0.0F) {
					velocity = 2000.0F;
				} else {
					velocity = -2000.0F;
				}
			} else {
				velocity = initialVelocity;
			}
		}

		// At a speed of 20 or below the timer stops and message 2000 goes out. From 2000, each
		// tick moves 20 and the speed drops by 20, so it stops after 99 moving ticks.
		if (java.lang.Math.abs(velocity) >= 0.0F && java.lang.Math.abs(velocity) <= 20.0F) {
			timer.cancel();
            view.handler.sendEmptyMessage(2000);
			return;
		}
		
		int i = (int) ((velocity * 10.0F) / 1000.0F);
		view.totalScrollY -= i;
		// 非循环模式下，滚动超出首尾时回弹
		if (!view.loop) {
			// When the view does not loop, reaching either end clamps totalScrollY there and sets
			// speed ±40; the decrement makes it ±20, so the next tick stops.
			if (view.totalScrollY <= (int) (-view.initPosition * (view.lineSpacingMultiplier * view.maxTextHeight))) {
				velocity = 40.0F;
				view.totalScrollY = (int) (-view.initPosition * (view.lineSpacingMultiplier * view.maxTextHeight));
			} else if (view.totalScrollY >= (int) ((view.items.size() - 1 - view.initPosition) * (view.lineSpacingMultiplier * view.maxTextHeight))) {
				view.totalScrollY = (int) ((view.items.size() - 1 - view.initPosition) * (view.lineSpacingMultiplier * view.maxTextHeight));
				velocity = -40.0F;
			}
		}
		if (velocity < 0.0F) {
			velocity += 20.0F;
		} else {
			velocity -= 20.0F;
		}
        view.handler.sendEmptyMessage(1000);
	}
}
