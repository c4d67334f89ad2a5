/*
 * Draws one line of text on a transparent SurfaceView placed on top, scrolling it left one pixel
 * per frame (about 5 ms apart) when it is wider than the surface. Drawing runs on a HandlerThread
 * that is created on each surfaceCreated and quit and joined on surfaceDestroyed. setText only
 * measures the text and resets the offset, so a running loop picks up the change on its next
 * frame. With a repeat limit, the loop stops after that many passes and calls the completion
 * listener.
 */
package cn.valratia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.valratia.R;

import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

public class MarqueeTextSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private String text = "";
	private Paint paint;
	private SurfaceHolder holder;
	private MyThread thread;
	private boolean surfaceReady = false;
	private boolean scrolling = true;
	private int offsetX = 0;
	private int gravity = 0;
	private float textSize = 12f;
	private boolean forever = true;
	private int repeatLimit = 1;
	private int alpha;
	float showingTimeOnce;
	int textWidth;
	private OnMarqueeCompleteListener completeListener;

	public MarqueeTextSurfaceView(Context context) {
		super(context);
		init(context, null);
	}

	public void init(Context context, AttributeSet attrs) {
		if (!isForever()) {
			repeatLimit = getmMarqueeRepeatLimit();
		}
		UtilLog.d("MarqueeTextSurfaceView", "init");
		try {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MarqueeText);
			gravity = ta.getInteger(0, 0);
			// The size attribute is read as a plain number, default 12, and converted as dp when
			// set on the paint.
			textSize = ta.getFloat(2, 12);
			ta.recycle();
		} catch (Exception e) {
		}

		// Drawing on top with a transparent pixel format lets the areas cleared each frame show
		// what lies below.
		setZOrderOnTop(true);
		holder = getHolder();
		holder.addCallback(this);
		this.alpha = 255;
		holder.setFormat(PixelFormat.TRANSPARENT);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(ZhiboUIUtils.dp2px(this.getContext(),textSize));
		paint.setColor(Color.WHITE);
		setClickable(false);
	}

	public boolean isForever() {
		return forever;
	}

	public boolean isScrolling() {
		return scrolling;
	}

	public boolean startScroll() {
		if (surfaceReady && thread != null) {
			// Marks the loop running and replaces any queued frame with one posted at once.
			// Returns false before the surface or thread exists; surfaceCreated then starts it.
			thread.running = true;
			return thread.scheduleNext();
		}
		return false;
	}
	public interface OnMarqueeCompleteListener{
		void onComplete();
	}
	public OnMarqueeCompleteListener getMarqueeCompleteListener(){
		return completeListener;
	}

	public Paint getPaint() {
		return paint;
	}

	public float getShowingTimeOnce() {
		return showingTimeOnce;
	}

	public int getmMarqueeRepeatLimit() {
		return repeatLimit;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		UtilLog.d("MarqueeTextSurfaceView", "visibility + " + visibility);
	}

	public void setForever(boolean forever) {
		this.forever = forever;
		if(!forever){
			scrolling=true;
		}
	}

	public void setMpAlpha(int alpha) {
		this.alpha= alpha;
	}

	public void setMyShadowLayer(int color, float radius, float dx, float dy, int shadowColor) {
		getPaint().setColor(color);
		getPaint().setShadowLayer(radius, dx, dy, shadowColor);
	}

	public void setOnMarqueeCompleteListener(OnMarqueeCompleteListener listener){
		this.completeListener = listener;
	}

	public void setText(String text) {
		// Requires non-null text. offsetX returns to 0 so the next frame starts at the left edge,
		// where the loop pauses 2 seconds.
		this.text = text;
		offsetX = 0;
		Rect bound = new Rect();
		paint.getTextBounds(this.text.toCharArray(), 0, this.text.length(), bound);
		textWidth = bound.width();
		// Five times the measured width, e.g. 200 px gives 1000; only returned by
		// getShowingTimeOnce.
		showingTimeOnce = textWidth * 5;
	}

	public void setmMarqueeRepeatLimit(int repeatLimit) {
		this.repeatLimit = repeatLimit;
	}

	public MarqueeTextSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	public MarqueeTextSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Fixes the buffer to the size just reported.
		holder.setFixedSize(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		thread = new MyThread("MarqueeTextSurfaceView", this.holder);
		thread.start();
		thread.createHandler();
		UtilLog.d("MarqueeTextSurfaceView", "surfaceCreated + ");
		startScroll();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		// quitSafely lets already-due messages run, and join waits for the drawing thread to
		// finish before thread is cleared; surfaceReady is already false, so drawContent draws
		// nothing meanwhile.
		thread.quitSafely();
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		thread = null;
		UtilLog.d("MarqueeTextSurfaceView", "surfaceDestroyed");
	}

	/**
	 * Runs on its own looper but reads offsetX and calls drawContent of the enclosing view;
	 * running starts true and is cleared by drawContent when the repeat limit runs out.
	 */
	class MyThread extends HandlerThread {
		private final SurfaceHolder surfaceHolder;
		private Handler handler;
		public boolean running;

		public MyThread(String name, SurfaceHolder holder) {
			super(name);
			this.surfaceHolder = holder;
			this.running = true;
		}

		private void drawFrame() {
			Canvas canvas = null;
			try {
				canvas = surfaceHolder.lockCanvas();
				drawContent(canvas);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (canvas != null) {
					try {
						surfaceHolder.unlockCanvasAndPost(canvas);
					} catch (Exception e) {
					}
				}
			}
			if (handler != null && running) {
				// The loop reposts itself while handler is set and running is true: 2 seconds at
				// offset 0, else 5 ms per pixel.
				handler.sendEmptyMessageDelayed(MSG_DRAW, offsetX == 0 ? 2000 : 5);//停在起点时等待 2 秒
			}
		}

		private static final int MSG_DRAW = 1;

		public void createHandler() {
			handler = new Handler(this.getLooper(), new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (msg.what == MSG_DRAW) {
						drawFrame();
					}
					return false;
				}
			});
		}

		public boolean scheduleNext() {
			if (handler != null) {
				// Drops any queued frame before posting one for immediate handling.
				handler.removeMessages(MSG_DRAW);
				handler.sendEmptyMessage(MSG_DRAW);
				return true;
			}
			return false;
		}

		@Override
		public boolean quit() {
			// Clears pending frames and nulls handler so drawFrame stops reposting before the
			// looper quits.
			handler.removeCallbacksAndMessages(null);
			handler = null;
			return super.quit();
		}
	}

	private void drawContent(Canvas canvas) {
		if (canvas != null && surfaceReady) {
			canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
			paint.setAlpha(alpha);
			// The size is taken from the surface frame on every draw, so a resize applies on the
			// next frame.
			int height = holder.getSurfaceFrame().height();
			int width = holder.getSurfaceFrame().width();
			if (textWidth <= width - 2 && gravity == 1) {
				offsetX = (width - textWidth) / 2;
			}
			// 文字竖直居中
			Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
			float baseline = (height - fontMetrics.top - fontMetrics.bottom) / 2;

			canvas.drawText(text, offsetX, baseline, paint);
			// Decided after drawing: text no wider than width minus 2 is drawn at its offset and
			// the offset is not changed.
			scrolling = textWidth - (width - 2) > 0;
			if (!scrolling) {
				return;
			}
			// For example, text 400 px wide on a 300 px surface wraps once offsetX drops below
			// -400, restarting at 302.
			if (offsetX < textWidth * -1) {
				// With a repeat limit, each full pass counts down; at 0 the listener is told and
				// the text stays off-screen while frame posting stops.
				if (!isForever()) {
					repeatLimit--;
					if (repeatLimit <= 0) {
						if (thread != null) {
							thread.running = false;
						}
						if(completeListener!=null){
							completeListener.onComplete();
						}
						return;
					}
					offsetX = width + 2;//repeat at next time
				}else{
					offsetX = width + 2;
				}
			} else {
				offsetX--;
			}

		}
	}

	private Point getFontSize() {
		Rect bound = new Rect();
		paint.getTextBounds(text.toCharArray(), 0, text.length(), bound);
		return new Point(bound.width(), bound.height());
	}

}
