/*
 * Draws a tree of BaseView nodes on a transparent SurfaceView placed on top of the window, using
 * its own HandlerThread. surfaceCreated starts the thread, builds its Handler, publishes it
 * through BaseView.handlerRef, posts the tasks queued by postToThread and asks for a first frame.
 * Each draw message schedules the next one 31 ms later, so frames keep coming until
 * surfaceDestroyed quits the thread. Callers add nodes with setBaseView and run code on the draw
 * thread with postToThread, which keeps node changes and drawing on one thread.
 */
package cn.valratia.widget.ownerdraw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Multiplies by the display's scaledDensity, e.g. 12 sp at a scale of 2.0 gives 24 px.
	 */
	private static float spToPx(Context context, Float spValue) {
		return spValue*context.getResources().getDisplayMetrics().scaledDensity;
	}
	public MainSurfaceView(Context context) {
        super(context);
        init(context,null);
	}

	public MainSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public MainSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }
	private SurfaceHolder holder;
    private Paint paint;
    private int frameCount = 0;
    private BaseView baseView;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; while it is false, drawFrame draws
     * nothing and requestRedraw returns false.
     */
    private boolean surfaceReady = false;
    private List<Runnable> pendingTasks = new ArrayList<Runnable>();

    class MyThread extends HandlerThread {
		public boolean running;
		private SurfaceHolder holder;
		public MyThread(String name, SurfaceHolder holder) {
			super(name);
			this.holder = holder;
			running = true;
		}
        /**
         * Locks the whole surface, draws one frame and posts it. The unlock in finally runs only
         * when a canvas was obtained, and exceptions from either step are swallowed, so one failed
         * frame does not stop the message loop.
         */
        private void doDraw(){
            Canvas canvas = null;
            try {
                Log.i("OwnerDraw", "2 beginLock 1");
                canvas = holder.lockCanvas(null);
                Log.i("OwnerDraw", "2 beginLock 2");
                drawFrame(canvas);
                Log.i("OwnerDraw", "2 beginLock 3");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                        Log.i("OwnerDraw", "2 beginLock 4");
                    }
                } catch (Exception e2) {
                }
            }
        }
        private Handler handler;

        /**
         * Must run after start(), because getLooper returns the looper only once the thread is
         * running.
         */
        public void initHandler() {

            handler = new Handler(getLooper(), new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            doDraw();
                            // Each message 1 schedules its own successor, about 32 frames per
                            // second (1000 / 31), so every requestDraw call starts a chain that
                            // repeats until the looper quits.
                            handler.sendEmptyMessageDelayed(1,31);
                            break;
                    }
                    return false;
                }
            });
            // Publishing the handler statically lets BaseView code post to the draw thread; the
            // weak reference does not keep the handler alive after the thread ends.
            BaseView.handlerRef = new WeakReference<Handler>(handler);
        }

        public Handler getHandler() {
            return handler;
        }
        /**
         * Returns false only when initHandler has not run yet.
         */
        public boolean requestDraw(){
			if(handler != null){
				handler.sendEmptyMessage(1);
			}else{
				return false;
			}
			return true;
		}
	}
	
	private void drawFrame(Canvas canvas) {
		if(canvas != null && surfaceReady){
	        // CLEAR mode wipes the previous frame to full transparency, so old pixels do not show
	        // through the translucent surface.
	        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	        baseView.draw(canvas);
		}
	}
	private MyThread thread;
	/**
	 * quit drops pending messages, which ends the 31 ms loop; the thread field stays set.
	 */
	public void stopThread(){
		if(thread != null){
			thread.quit();
		}
	}
    public void init(Context context, AttributeSet attrs) {
    	//获取SurfaceHolder对象，并注册回调接口
    	holder = getHolder();
    	holder.addCallback(this);
    	// Placing the surface on top with a translucent format lets the views below show through
    	// its transparent areas.
    	setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
    	paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	paint.setTextSize(spToPx(getContext(), 12f));
    	paint.setColor(Color.WHITE);
		setClickable(false);
		// Root node; setBaseView adds children under it and never replaces it.
		baseView = new BaseView();
    }
    
	public void setBaseView(BaseView baseView){
		this.baseView.addChild(baseView);
	}


    //绘制线程未创建时先缓存任务，在surfaceCreated中再投递
    public void postToThread(Runnable runnable){
		if(thread != null){
			// A non-null thread means surfaceCreated has already run initHandler, so the handler
			// exists here.
			thread.getHandler().post(runnable);
		}else{
			// Buffered tasks are posted in surfaceCreated. The list is cleared once they are
			// posted.
			pendingTasks.add(runnable);
		}
	}

	public boolean requestRedraw(){
    	if(surfaceReady && thread != null){
    		thread.running = true;
        	return thread.requestDraw();
    	}
		return false;
    }
	
	@Override  
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		Log.i("MarqueeTextSurfaceView", "visibility + " + visibility);
	}
		
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		holder.setFixedSize(width, height);
	}

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
		// Uses the holder saved in init rather than the callback argument.
		thread = new MyThread("MarqueeTextSurfaceView", this.holder);
		thread.start();
        thread.initHandler();
        for (Runnable runnable : pendingTasks)
            thread.getHandler().post(runnable);
        // Clearing after posting keeps the same tasks from being posted again on a later
        // surfaceCreated.
        pendingTasks.clear();
		Log.i("MarqueeTextSurfaceView", "surfaceCreated + ");
        requestRedraw();
    }

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
	    // Nulling the thread makes postToThread buffer tasks again and requestRedraw return false
	    // until the next surfaceCreated.
	    thread.quit();
	    thread = null;
	    Log.i("MarqueeTextSurfaceView", "surfaceDestroyed");
	}
}
