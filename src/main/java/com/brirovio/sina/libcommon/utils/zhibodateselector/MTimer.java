/*
 * Snaps a LoopView to the nearest item after scrolling: each TimerTask tick moves totalScrollY a
 * tenth of the remaining distance, at least 1, and posts a redraw; on arrival it cancels its timer
 * and posts message 3000.
 */
package com.brirovio.sina.libcommon.utils.zhibodateselector;

import java.util.Timer;
import java.util.TimerTask;

final class MTimer	extends TimerTask {

	MTimer(LoopView loopview, int i, Timer timer) {
		this.loopView = loopview;
		startOffset = i;
		this.timer = timer;
		remaining = 2147483647;
		step = 0;
	}

	public final void run() {

		// Integer.MAX_VALUE marks the first tick, when the distance is computed: with item height
		// h = lineSpacingMultiplier * maxTextHeight = 40, offset 25 exceeds h/2 and goes on 15 to
		// the next item, while offset 10 goes back 10.
		if (remaining == 0x7fffffff) {
			if (startOffset < 0 ) {
				if ((float)(0 - startOffset) > loopView.lineSpacingMultiplier * loopView.maxTextHeight/ 2.0F) {
					remaining = (int)(((-1 * loopView.lineSpacingMultiplier)* loopView.maxTextHeight - (float)startOffset));
				} else {
					remaining = 0 - startOffset;
				}
			} else {
				if ((float)startOffset > loopView.lineSpacingMultiplier * loopView.maxTextHeight / 2.0F) {
					remaining = (int)((loopView.lineSpacingMultiplier * loopView.maxTextHeight - (float)startOffset));
				} else {
					remaining = 0 - startOffset;
				}
			}
		}
		
		step = (int) ((float) remaining * 0.1F);
		if(step == 0){
			if(remaining < 0){
				step = -1;
			}else{
				step = 1;
			}
		}
		
		if(Math.abs(remaining) > 0){
			loopView.totalScrollY = loopView.totalScrollY + step;
			loopView.handler.sendEmptyMessage(1000);
			remaining = remaining - step;
		} else {
			timer.cancel();
			loopView.handler.sendEmptyMessage(3000);
		}
	}

	int remaining;

	int step;
	
	final Timer timer;
	
	final int startOffset;
	
	final LoopView loopView;
}
