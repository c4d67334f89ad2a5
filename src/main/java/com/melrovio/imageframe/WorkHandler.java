/*
 * HandlerThread named "WorkHandler" whose Handler field is exposed through a getter.
 */
package com.melrovio.imageframe;

import android.os.Handler;
import android.os.HandlerThread;

public class WorkHandler extends HandlerThread {
	private Handler handler;

	public Handler getHandler() {
		return handler;
	}
	protected WorkHandler() {
		super("WorkHandler");
		
	}
	
}
