/*
 * Guards one asynchronous operation with a deadline. start() arms a java.util.Timer whose task
 * posts a message to a Handler, and the caller reports the outcome through succeed() or fail().
 * The state field leaves WAIT for SUC, FAILED, TIMEOUT or CANCLE. Listener callbacks, timer
 * cancellation and dialog dismissal happen only on a transition out of WAIT. Dismissing the
 * optional progress dialog while waiting counts as a cancel.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.brirovio.sina.libcommon.widget.LiveProgressDialog;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class UtilTimeout {

	public interface ITimeoutListner
	{
		public void onTimeout(int id);
		public void onCancel(int id);
	}

	public static final int WAIT = 1;
	public static final int SUC = 2;
	public static final int FAILED = 3;
	public static final int TIMEOUT = 4;
	public final static int CANCLE = 5;

	/**
	 * Each constructor call takes the current value and increments it, giving ids 0, 1, 2 across
	 * all instances.
	 */
	public  static int nextId = 0;

	private Integer state = -1;
	private int id = -1;

	private Timer timer;
	private int delayMillis = 1000;

	/**
	 * Created without a Looper argument, so timeout handling runs on the thread that built this
	 * object rather than on the Timer thread.
	 */
	private final Handler handler = new SHandler(this);

	private final WeakReference<ITimeoutListner> listenerRef;

	private static class SHandler extends Handler {
		WeakReference<UtilTimeout> ownerRef;

		public SHandler(UtilTimeout ref) {
			this.ownerRef = new WeakReference<UtilTimeout>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// If the owner has been collected, get() returns null and the resulting exception
				// ends in the empty catch.
				synchronized (ownerRef.get().state) {
					if (ownerRef.get().state == WAIT) {
						if (ownerRef.get().listenerRef != null) {
							if (ownerRef.get().listenerRef.get() != null) {
								ownerRef.get().listenerRef.get().onTimeout(ownerRef.get().id);
							}
						}
						// The state changes before the dismiss, so the dismiss listener, which
						// acts only in WAIT, does not also report a cancel.
						ownerRef.get().state = TIMEOUT;
						if(ownerRef.get().progressDialog !=null){
							ownerRef.get().progressDialog.dismiss();
						}
					}
				}
			} catch (Exception e) {

			}
		}
	}

	private LiveProgressDialog progressDialog;

	public UtilTimeout(int delayMillis, ITimeoutListner listner) {
		this(delayMillis, listner, null);
	}

	public UtilTimeout(int delayMillis, ITimeoutListner listner, final LiveProgressDialog progressDialog) {
		this.id = nextId++;
		this.delayMillis = delayMillis;
		listenerRef = new WeakReference<ITimeoutListner>(listner);
		if(progressDialog != null){
			this.progressDialog = progressDialog;
			this.progressDialog.show();
			this.progressDialog.setProgressType(LiveProgressDialog.ProgressType.GIT_ANIMAL);
			// A dismissal while waiting becomes CANCLE plus onCancel. Dismissals from succeed,
			// fail or the timeout come after the state has left WAIT and report nothing.
			this.progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					try {
						synchronized (state) {
							if (state == WAIT) {
								state = CANCLE;
								if (listenerRef != null) {
									if (listenerRef.get() != null) {
										listenerRef.get().onCancel(id);
									}
								}
							}
						}
					} catch (Exception e) {

					}
				}
			});
		}
	}

	/** True while the timer runs: started and not yet succeeded, failed, timed out or cancelled. */
	public boolean isAlive() {
		return state == WAIT;
	}

	public int start() {
		this.state = WAIT;
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer thread and only hands off to the handler, which does not read
				// the message's what value.
				handler.sendEmptyMessage(TIMEOUT);

			}
		}, delayMillis);
		if(progressDialog !=null){
			progressDialog.show();
		}
		return id;
	}

	public boolean succeed() {
		synchronized (state) {
			// Before start() the state is -1, so the still-null timer is never touched and false
			// is returned.
			if (state == WAIT) {
				timer.cancel();
				state = SUC;
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
			// Also true when an earlier succeed() ended the wait; false when the wait ended by
			// failure, timeout or cancel.
			if (state == SUC) {
				return true;
			} else {
				return false;
			}
		}
	}

	public boolean fail() {
		synchronized (state) {
			if (state == WAIT) {
				state = FAILED;
				timer.cancel();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
			if (state == FAILED) {
				return true;
			} else {
				return false;
			}
		}
	}
}
