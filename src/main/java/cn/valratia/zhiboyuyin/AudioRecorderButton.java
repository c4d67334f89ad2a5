/*
 * Turns a button into press-and-hold voice input. A press held past 300 ms lets message 275 start
 * audio preparation, and it points XunfeiUtil's results at this view's handler. Once preparation
 * is done, the dialog shows and isRecording is set. Moving outside the bounds switches to the
 * cancel state. UP or CANCEL queues MSG_DIALOG_DIMISS, which stops listening and resets.
 * Recognized text comes back as message 1000 and goes to the single finish listener. A speech
 * error with code 20006 resets the button and shows a dialog that offers the settings screen.
 */
package cn.valratia.zhiboyuyin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import cn.valratia.zhiboactivity.LookRoomActivity;
import com.brirovio.sina.libcommon.utils.NotificationsUtils;

import com.talnevia.live.R;
import com.iflytek.cloud.SpeechError;
import com.player.AudioControl;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;

import java.lang.ref.WeakReference;

public class AudioRecorderButton extends Button {
	/**
	 * Seconds; a release with less recorded time than this takes the path that switches the dialog
	 * icon before dismissal.
	 */
	private static final float MIN_RECORD_TIME = 0.6f; // 最短录音时间
	private static final int STATE_NORMAL = 1; // 一般的状态
	private static final int STATE_RECORDING = 2; // 录音的状态
	private static final int STATE_WANT_TO_CALCEL = 3; // 取消录音状态
	/**
	 * The handler also uses raw codes: 275 starts recording and 1000 carries result text from
	 * XunfeiUtil.handleResult.
	 */
	private static final int MSG_AUDIO_PREPARED = 0x110;
	private static final int MSG_VOICE_CHANGED = 0x111;
	private static final int MSG_DIALOG_DIMISS = 0x112;

	private int recordState = STATE_NORMAL; // 默认为一般录音的状态
	private boolean isRecording = false; // 是否开始
	private DialogManager dialogManager;
	private AudioManager audioManager;
	private float recordSeconds; // 记录录音的时长的变量

	/**
	 * Time of the last ACTION_DOWN; ACTION_UP compares against it to tell a tap of 300 ms or less
	 * from a hold.
	 */
	long pressTime;

	private static final String TAG = "luyin";

	// 由于开启录音是新开了一个子线程运行需要时长，我们一长按立即开启录音肯定无法在这时间内完成
	// 因此通过用户是否连续按300ms来判断是否开启录音，当用户连续按300ms后，我们认为用户确实当前是要进行录音操作的
	private boolean recordStarted;

	private Context context;

	/**
	 * Must be set before the error path runs, since that path reads strings from it; it also
	 * enables the LookRoomActivity scroll toggle.
	 */
	public void setAc(Activity activity) {
		this.activity = activity;
	}

	private Activity activity;

	public interface AudioFinishRecorderListener {
		void onRecordFinished(String result);
	}

	private AudioFinishRecorderListener audioFinishListener; // 结束后的回调接口

	boolean wasCanScrollTop;
	boolean wasCanScrollBottom;

	public AudioRecorderButton(Context context) {
		this(context, null);
	}

	public AudioRecorderButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		dialogManager = new DialogManager(context);
		audioManager = new AudioManager();
		// Posting through the handler runs the dialog show on the thread that created this view.
		audioManager.setOnAudioStateListener(new AudioManager.AudioStateListener() {
			@Override
			public void onPrepared() {
				handler.sendEmptyMessage(MSG_AUDIO_PREPARED);
			}
		});

		// XunfeiUtil keeps one static listener, so the button constructed last receives the
		// errors.
		XunfeiUtil.setAudioErrorListener(new XunfeiUtil.onAudioError() {
			@Override
			public void onError2(final SpeechError error) {
				if (error.getErrorCode() == 20006) {
					dialogManager.dismissDialog();
					resetRecording();
					CustomDialogUtil.showDialog(activity, activity.getString(R.string.tishi),
							activity.getString(R.string.audio_power), activity.getString(R.string.goto_set),
							activity.getString(R.string.cancel), new CustomDialogUtil.CustomDlgOnClick() {
								@Override
								public void OnClick(boolean isok) {
									// Only a false isok opens the settings screen.
									if (!isok) {
										NotificationsUtils.gotoSettings(activity, 0);
									}
								}
							}, true);
				}
			}
		});

	}

	/**
	 * 累计录音时长的runnable
	 */
	private Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			// 当前正在录音
			while (isRecording) {
				try {
					Thread.sleep(100);
					recordSeconds += 0.1f;
					handler.sendEmptyMessage(MSG_VOICE_CHANGED); // 更新一次录音
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	public AudioFinishRecorderListener getAudioFinishRecorderListener() {
		return audioFinishListener;
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs this view.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_AUDIO_PREPARED:
				// 当前已经完成初始化准备
				dialogManager.showDialog();
				isRecording = true;// 设定当前已经开始录音
				break;
			case MSG_DIALOG_DIMISS:
				dialogManager.dismissDialog();
				if (audioFinishListener != null) {
					XunfeiUtil.stopListening();
				}
				resetRecording();
				break;
			// Posted 300 ms after ACTION_DOWN and removed on a quick UP or on CANCEL, so recording
			// starts only for a sustained press.
			case 275:
				startRecording();
				break;
			// The text is everything recognized so far in the session, joined by XunfeiUtil.
			case 1000:
				setResult((String) msg.obj);
				break;
			}
			;
			super.handleMessage(msg);
		};
	};


	// 按下时的坐标
	int downX = 0;
	int downY = 0;

	boolean wantCancel = false;

	private void setState(int state) {
		// Unchanged states are skipped, so repeated ACTION_MOVE events on the same side of the
		// bounds don't redo the background or the dialog.
		if (recordState != state) {// 每次改变状态后，判断，当我们当前状态和原状态不一致时，才改变显示
			recordState = state;
			switch (state) {
			// 在这里可以判断当前状态，改变不同的显示状态
			case STATE_NORMAL: // 一般的「长按录音」
				setBackgroundResource(R.drawable.btn_recorder_normal);
				setText(R.string.str_recorder_normal);
				break;
			case STATE_RECORDING: // 开始录音的「手指上滑取消」
				setBackgroundResource(R.drawable.btn_recorder_recording);
				setText(R.string.str_recorder_recording);
				if (isRecording) {
					dialogManager.showRecording();
				}
				break;
			case STATE_WANT_TO_CALCEL:
				setBackgroundResource(R.drawable.btn_recorder_recording);
				setText(R.string.str_recorder_want_cancel);
				dialogManager.showWantCancel();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 是否离开按键布局
	 */
	private boolean isOutOfBounds(int x, int y) {
		// Vertical bounds get 5 px of slack each way: with height 100, y from -5 to 105 counts as
		// inside, while x must stay within 0 to the width.
		int top = -5; // 往上偏
		int bottom = getHeight() + 5; // 往下偏
		int left = 0;
		int right = getWidth();
		return x < left || x > right || y < top || y > bottom;
	}

	/**
	 * 开始录音
	 */
	private void startRecording() {
		// A release within 300 ms sets isShortPress, so a start that slips past the removal of
		// message 275 still does nothing.
		if (!isShortPress) {
			recordStarted = true;
			// The weak reference routes result messages back here without XunfeiUtil's static
			// field keeping this handler alive.
			XunfeiUtil.setHandler(new WeakReference<>(handler));
			audioManager.prepareAudio(context);
			// Other playback is closed while recording; resetRecording opens it again.
			AudioControl.getInstance(context).closeAudio();
		}
	}

	/**
	 * 停止录音
	 */
	private void resetRecording() {
		// Also runs after taps and error resets, so audio is reopened even when it was never
		// closed.
		AudioControl.getInstance(context).openAudio();
		isRecording = false;
		recordSeconds = 0;
		recordStarted = false;
		setState(STATE_NORMAL);
	}

	// 对外提供是否取消的状态
	public boolean isCancelled() {
		return wantCancel;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (activity instanceof LookRoomActivity) {
				// Room scrolling is off while recording; UP or CANCEL turns it back on.
				((LookRoomActivity) activity).getLookFloat().setRecording(true);
			}
			isShortPress = false;
			pressTime = System.currentTimeMillis();
			handler.sendEmptyMessageDelayed(275, 300);
			wantCancel = false;
			downX = (int) event.getX();
			downY = (int) event.getY();

			setState(STATE_RECORDING);
			return super.onTouchEvent(event);
		// CANCEL only drops the pending start, then goes on to the shared release handling after
		// the switch.
		case MotionEvent.ACTION_CANCEL:
			handler.removeMessages(275);
			break;
		case MotionEvent.ACTION_UP:
			handler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS, 200);
			// Example: a release 250 ms after the press counts as a tap, so a pending 275 is
			// removed and recording never starts.
			if (System.currentTimeMillis() - pressTime <= 300) { // 处理一下点击事件
				isShortPress = true;
				if (handler.hasMessages(275)) {
					handler.removeMessages(275);
				}

			} else {
				isShortPress = false;
				handler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS, 100);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 根据当前的坐标，判断是否想要取消
			if (isOutOfBounds(x, y)) {
				setState(STATE_WANT_TO_CALCEL);
			} else {
				setState(STATE_RECORDING);
			}
			return super.onTouchEvent(event);
		default:
			UtilLog.log(TAG, "event.getAction()=" + event.getAction() + "");
			return super.onTouchEvent(event);
		}

		// 抬起或取消时的收尾处理
		handler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS, 200);
		if (activity instanceof LookRoomActivity) {
			((LookRoomActivity) activity).getLookFloat().setRecording(false);
		}
		// The final finger position decides cancellation, not the last state set during MOVE.
		wantCancel = isOutOfBounds((int) event.getX(), (int) event.getY());
		if (wantCancel) {
			setText(R.string.str_recorder_want_cancel);
			dialogManager.showWantCancel();
		}
		// 还没有开始录音，说明时间太短，直接reset
		if (!recordStarted) {
			resetRecording();
			return super.onTouchEvent(event);
		}
		// 录音未真正开始或还没有录完最短触发时间，切换图标后关闭对话框
		if (!isRecording || recordSeconds < MIN_RECORD_TIME) {
			dialogManager.showRecordingIcon();
			handler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS, 100);
		} else {
			// Both states close the dialog at once; the recording state also queues a dismiss
			// message, which stops listening and resets.
			if (recordState == STATE_RECORDING) {
				dialogManager.dismissDialog();
				handler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS, 200);
			} else if (recordState == STATE_WANT_TO_CALCEL) {
				dialogManager.dismissDialog();
			}
		}
		resetRecording();
		return super.onTouchEvent(event);
	}

	/**
	 * True when the last release came within 300 ms of the press; startRecording checks it.
	 */
	boolean isShortPress = false;

	/**
	 * 设置监听方法
	 */
	public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
		// Only the first listener is kept; later calls are ignored while one is set.
		if (audioFinishListener == null)
			audioFinishListener = listener;
	}

	public void setResult(String result) {
		// A missing listener, or an exception thrown by it, is caught here, so the result is then
		// dropped without notice.
		try {
			audioFinishListener.onRecordFinished(result);
		} catch (Exception e) {
		}
	}
}
