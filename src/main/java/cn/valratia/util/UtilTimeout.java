/*
 * Runs a one-shot timeout with an optional progress dialog. start schedules a Timer whose thread
 * posts a message to a Handler, so onTimeout runs on the handler's thread. The timeout, cancel,
 * finish and dismissing the dialog each move state out of 1 (running), and only the first of these
 * takes effect.
 */
package cn.valratia.util;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import cn.valratia.zhiboui.LiveProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

public class UtilTimeout {

	private Integer state = -1;		//-1:初始状态，1：运行态，2：超时取消，3：正常结束；4：超时结束；5：对话框关闭
	private Timer timer;
	private int timeoutId = -1;
	private int timeoutMillis = 1000;
	/**
	 * Shared counter: each new instance takes the current value as its id, so ids run 0, 1, 2 in
	 * construction order.
	 */
	static public int instanceCount = 0;
	private LiveProgressDialog progressDialog;
	
	public static interface ITimeoutListner {
		void onTimeout(int timeoutId);
		void onDialogDismissed(int timeoutId);
	}
	
	private ITimeoutListner listener;
		
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so instances must be
	 * created on a thread that has one.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (state) {
				if(state == 1) {
					if(listener != null)
						listener.onTimeout(timeoutId);
					// state becomes 4 before dismiss, so the dismiss listener sees a state other
					// than 1 and does not also report onDialogDismissed.
					state = 4;
					if(progressDialog != null)
						progressDialog.dismiss();
				}
			}
		}
	};
	
	public UtilTimeout(int timeout,ITimeoutListner listner) {
		this(timeout,listner,null);
	}
	
	public UtilTimeout(int timeout,ITimeoutListner listner,LiveProgressDialog progressDialog) {
		this.timeoutId = instanceCount ++;
		this.timeoutMillis = timeout;
		this.listener = listner;
		if(progressDialog != null) {
			this.progressDialog = progressDialog;
			// The dialog appears as soon as the object is built; start shows it again.
			this.progressDialog.show();
			this.progressDialog.setType(LiveProgressDialog.ProgressType.GIT_ANIMAL);
			this.progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {				
				@Override
				public void onDismiss(DialogInterface dialog) {
					synchronized (state) {
						if(state == 1) {
							state = 5;
							if(listener != null)
								listener.onDialogDismissed(timeoutId);
						}
					}
				}
			});
		}
	}
	
	public int start() {
		this.state = 1;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(4);
			}
		}, timeoutMillis);
		if(progressDialog != null)
			progressDialog.show();
		return timeoutId;
	}
	
	public boolean cancel() {
		synchronized (state) {
			if(state == 1) {
				timer.cancel();
				state = 2;
				if(progressDialog != null)
					progressDialog.dismiss();
			}
			// True only when the state is 2: false if the timeout already fired (4) or finish ran
			// first (3).
			return state == 2;
		}
	}
	
	public boolean finish() {
		synchronized (state) {
			if(state == 1) {
				state = 3;
				timer.cancel();
				if(progressDialog != null)
					progressDialog.dismiss();
			}
			return state == 3;
		}
	}
}
