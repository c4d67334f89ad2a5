/*
 * Draws one line of text onto a TextureView from a background HandlerThread, scrolling it left one
 * pixel per frame when it is wider than the view. setText measures the text, creates the drawing
 * thread if there is none, and posts a reset-draw-restart task to it. The surface callbacks record
 * the size, start scrolling, and quit the thread. The thread and view share offsetX, repeatLimit,
 * running and the view size; the thread holds the view only through weak references.
 */
package cn.valratia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;

import cn.valratia.R;

import java.lang.ref.WeakReference;

public class MTexttureView extends TextureView implements TextureView.SurfaceTextureListener {
	private String text = "";
	private Paint paint;
	private boolean surfaceReady = false;
	private boolean scrolling = true;
	private int offsetX = 0;
	private int gravity = 0;
	private float textSize = 12f;
	private int textColor = Color.WHITE;
	private boolean forever = true;
	private boolean repeat;
	private int repeatLimit = 1;
	private int alpha;
	float showingTimeOnce;
	int textWidth;
	private MyThread thread;
	int viewHeight = 0;
	int viewWidth = 0;

	public MTexttureView(Context context) {
		super(context);
		init(context, null);
	}

	public void init(Context context, AttributeSet attrs) {
		if (!isForever()) {
			repeatLimit = getmMarqueeRepeatLimit();
		}
		try {
			// Attributes are read by index: 0 gravity, 1 text color, 2 text size, the size
			// defaulting to 12 sp. Any failure leaves the field defaults.
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MarqueeText);
			gravity = ta.getInteger(0, 0);
			textSize = ta.getDimension(2, spToPx(getContext(),12f));
			textColor = ta.getColor(1, textColor);
			ta.recycle();
		} catch (Exception e) {
		}

		this.alpha = 255;
		setOpaque(false);
		setSurfaceTextureListener(this);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		setClickable(false);
	}

	public boolean isForever() {
		return forever;
	}

	public boolean startScroll() {
		// Starts only when the surface exists and no loop is running. scheduleNext drops pending
		// messages and queues the first frame 2 seconds later; false means nothing was scheduled.
		if (surfaceReady && thread != null && !thread.running) {
			thread.scheduled = true;
			return thread.scheduleNext();
		}
		return false;
	}

	public interface OnMarqueeCompleteListener {
	}

	public OnMarqueeCompleteListener getMarqueeCompleteListener() {
		return null;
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
	public void setBackgroundDrawable(Drawable drawable) {
		// API 24 起忽略背景设置
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return;
		}
		super.setBackgroundDrawable(drawable);
	}

	public void setForever(boolean forever) {
		this.forever = forever;
		if (!forever) {
			scrolling = true;
		}
	}

	public void setMpAlpha(int alpha1) {
		this.alpha = alpha1;
	}

	public void setMyShadowLayer(int color, float dimef, float radius1, float dx, int color1) {
		getPaint().setColor(color);
		getPaint().setShadowLayer(dimef, radius1, dx, color1);
	}

	public void setOnMarqueeCompleteListener(OnMarqueeCompleteListener listener) {
	}

	public void setText(String text,boolean repeat) {
		this.text = TextUtils.isEmpty(text) ? "" : text;
		this.repeat = repeat;
		Rect bound = new Rect();
		paint.getTextBounds(this.text.toCharArray(), 0, this.text.length(), bound);
		textWidth = bound.width();
		// Ten times the measured width, e.g. 200 px gives 2000; it is only stored and returned by
		// getShowingTimeOnce.
		showingTimeOnce = textWidth * 10;

		if(thread == null){
			thread = new MyThread(this, "MarqueeTextSurfaceView", this);
			thread.start();
			thread.createHandler();
			thread.running = false;
		}
		// The reset, the frame and the restart run on the drawing thread, between two frames of a
		// running loop, so no frame of that loop survives the restart as a second loop.
		final MyThread drawing = thread;
		drawing.handler.post(new Runnable() {
			@Override
			public void run() {
				offsetX = 0;
				drawing.drawFrame(false);
				startScroll();
			}
		});
	}

	public void setTextSize(float size){
		// This size is taken as dp and applies to later drawing; textWidth keeps the width
		// measured at the last setText until setText runs again.
		paint.setTextSize(dp2px(getContext(), size));
	}

	public void setmMarqueeRepeatLimit(int repeatLimit) {
		this.repeatLimit = repeatLimit;
	}

	public MTexttureView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	public MTexttureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		surfaceReady = true;
		viewHeight= height;
		viewWidth = width;
		// A thread made by setText is kept; a new one is made only when there is none.
		if (thread == null) {
			thread = new MyThread(this, "MarqueeTextSurfaceView", this);
			thread.start();
			thread.createHandler();
		}
		startScroll();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		viewHeight= height;
		viewWidth = width;
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		surfaceReady = false;
		// The thread is dropped here; a later setText or surface creation builds a new one.
		// Returning false tells the TextureView not to release the SurfaceTexture itself.
		thread.quit();
		thread.running = false;
		thread = null;

		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}



	static class MyThread extends HandlerThread {
		private final WeakReference<MTexttureView> viewRef;
		private final WeakReference<TextureView> textureViewRef;
		private Handler handler;
		public boolean running = false;
		public boolean scheduled;

		public MyThread(MTexttureView textureView, String name, TextureView textTextureView) {
			super(name);
			this.textureViewRef = new WeakReference<TextureView>(textTextureView);
			this.viewRef = new WeakReference<MTexttureView>(textureView);
			this.scheduled = true;
		}


		private void drawFrame(boolean loop) {
			if (textureViewRef.get() == null) {
				return;
			}
			Canvas canvas = null;
			try {
				canvas = textureViewRef.get().lockCanvas();
				viewRef.get().drawContent(canvas);
				// running is set only when lockCanvas and drawContent did not throw, so after a
				// failed loop frame startScroll can schedule again.
				running = loop;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (canvas != null) {
					try {
						textureViewRef.get().unlockCanvasAndPost(canvas);
					} catch (Exception e) {
					}
				}
			}
			if (handler != null && viewRef.get() != null && loop) {
				// While looping, a frame at offset 0 waits 2 seconds before the next and any other
				// waits 10 ms, so each pixel of movement costs about 10 ms.
				handler.sendEmptyMessageDelayed(MSG_DRAW, viewRef.get().offsetX == 0 ? 2000 : 10);//停在起点时等待 2 秒
			}
		}




		private static final int MSG_DRAW = 1;

		/**
		 * Must follow start(): getLooper waits for the started thread's looper, and a handler
		 * built before start would have no looper.
		 */
		public void createHandler() {
			handler = new Handler(this.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == MSG_DRAW) {
						drawFrame(true);
					}
				}
			};
		}

		public boolean scheduleNext() {
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
				handler.sendEmptyMessageDelayed(MSG_DRAW, 2000);
				return true;
			}
			return false;
		}
	}

	private void drawContent(Canvas canvas) {
		if (canvas != null && surfaceReady) {
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			int height = this.viewHeight;
			int width = this.viewWidth;
			// With gravity 1 and text fitting within width minus 2, offsetX is recentered on every
			// frame, e.g. width 300 and text 100 give 100.
			if (textWidth <= width - 2 && gravity == 1) {
				offsetX = (width - textWidth) / 2;
			}
			// 文字竖直居中
			Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
			// Since top is negative, this centers the glyph box vertically; e.g. height 40, top
			// -12, bottom 4 gives (40 + 12 - 4) / 2 = 24.
			float baseline = (height - fontMetrics.top - fontMetrics.bottom) / 2;
			this.scrolling = textWidth - (width - 2) > 0;
			if(!scrolling){
				canvas.drawText(text, offsetX, baseline, paint);
			}else{
				canvas.drawText(text, offsetX, baseline, paint);
				// Once the text has moved fully past the left edge, it restarts just beyond the
				// right edge. With a repeat limit, each pass counts down, and at 0 the frame
				// returns without moving, leaving the text off-screen.
				if (offsetX < textWidth * -1) {
					if (!isForever()) {
						repeatLimit--;
						if (repeatLimit <= 0) {
							return;
						}else{
							offsetX = width + 2;//repeat at next time
						}
					}else{
						offsetX = width + 2;
					}
				} else {
					offsetX--;
				}
			}
		}
	}

	private static float spToPx(Context context, Float value) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return  value * fontScale;
	}

	/** 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating so positive values round to nearest, e.g. 10 dp at density
		// 2.75 gives 27.5 + 0.5 = 28 px.
		return (int) (dpValue * scale + 0.5f);
	}

	private Point getFontSize() {
		Rect bound = new Rect();
		paint.getTextBounds(text.toCharArray(), 0, text.length(), bound);
		return new Point(bound.width(), bound.height());
	}

}
