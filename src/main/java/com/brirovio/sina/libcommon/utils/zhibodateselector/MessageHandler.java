/*
 * Runs LoopView work on the handler's thread: 1000 redraws, 2000 calls LoopView.smoothScroll, 3000
 * calls onItemSelected, and every message then reaches the base handler.
 */
package com.brirovio.sina.libcommon.utils.zhibodateselector;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {

	MessageHandler(LoopView loopview) {
		this.loopView = loopview;
	}

	public final void handleMessage(Message message) {
		
		if(message.what == 1000){
			loopView.invalidate();
		}
		
		if (message.what == 2000) {
			LoopView.smoothScroll(loopView);
		} else if (message.what == 3000) {
			loopView.onItemSelected();
		}
		super.handleMessage(message);
	}
	final LoopView loopView;
}
