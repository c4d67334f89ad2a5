/*
 * When run, reports the view's current selected item to the view's listener.
 */
package com.brirovio.sina.libcommon.utils.zhibodateselector;

final class LoopRunnable implements Runnable {
	final LoopView view ;

	LoopRunnable (LoopView view) {
		this.view = view ;
	}

	
	public final void run() {
		view.listener.onItemSelect(LoopView.getSelectedItem(view));
	}

}
