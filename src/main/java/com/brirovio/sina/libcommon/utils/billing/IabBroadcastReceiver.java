package com.brirovio.sina.libcommon.utils.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that forwards every received broadcast to its
 * {@link IabBroadcastListener}.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
	private final IabBroadcastListener listener;

	public IabBroadcastReceiver(IabBroadcastListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null listener is accepted here, so every broadcast is silently ignored rather than
		// failing. The intent itself is not passed on.
		if (listener != null) {
			listener.receivedBroadcast();
		}
	}

	/**
	 * Listener that is notified when a broadcast has been received.
	 */
	public interface IabBroadcastListener {
		/** Called to notify that a broadcast has been received. */
		public void receivedBroadcast();
	}

}
