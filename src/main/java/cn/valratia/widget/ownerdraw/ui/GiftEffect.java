/*
 * Runs one gift banner on a MainSurfaceView. A dark panel with avatar, sender, the "送" label,
 * receiver and gift image slides in; then, for each queued send, a count beside it pops in with a
 * scale animation; after a second with nothing new, the panel and count fade out. attach builds
 * the nodes and animators on the surface's draw thread, and enqueue and clearAll also post their
 * work there. The listeners form a chain: the slide's end starts the first queued pop, each pop's
 * end takes the next entry or starts the idle timer, the idle timer's end with an empty queue
 * starts the fade, and the fade's end resets to idle.
 */
package cn.valratia.widget.ownerdraw.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;

import cn.valratia.widget.ownerdraw.BaseView;
import cn.valratia.widget.ownerdraw.ImageNodeView;
import cn.valratia.widget.ownerdraw.MainSurfaceView;
import cn.valratia.widget.ownerdraw.NumberView;
import cn.valratia.widget.ownerdraw.TextNodeView;
import cn.valratia.zhibofragment.LookRoomFloatWnd;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.GifUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.zhiboentity.GiftEffectInfo;
import cn.valratia.zhiboentity.UserInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import norvitec.info.UserLiveInRoom;

public class GiftEffect {
	private ValueAnimator idleAnimator = null;
	private ObjectAnimator slideAnimator;
	private AnimatorSet scaleInSet;
	private AnimatorSet fadeOutSet;
	/**
	 * Entry whose pop is running or last ran; clearAll ends its animator.
	 */
	private ScaleInfo currentInfo;
	/**
	 * Pending sends, each with its own clone of scaleInSet, taken from the front by the slide and
	 * node listeners.
	 */
	private List<ScaleInfo> queue = new ArrayList<ScaleInfo>();
	/**
	 * Holds the sender, gift and receiver of the latest enqueue, which isSameGift compares
	 * against.
	 */
	private GiftEffectInfo info = new GiftEffectInfo();
	
	TextNodeView userText;
	TextNodeView labelText;
	TextNodeView tailText;

	ImageNodeView imgeNV;
	ImageNodeView gifNV;
	NumberView numberView;	
	private BaseView canvasView;
	private WeakReference<MainSurfaceView> surfaceRef;
	private WeakReference<Context> contextRef;
	/**
	 * Layout values kept from the constructor until attach builds the nodes with them.
	 */
	private int viewX, viewY, margin;
	private float viewWidth, viewHeight;
	/**
	 * While true, enqueue drops sends without queueing them.
	 */
	private boolean paused;
	public GiftEffect(Context context, int viewX, int viewY, float viewWidth, float viewHeight, int margin){
		contextRef = new WeakReference<Context>(context);
		this.viewX = viewX;
		this.viewY = viewY;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.margin = margin;
	}

    /**
     * Clears the avatar first so the previous sender's picture does not linger. If the user is not
     * in the room map, the user info is fetched and its photo URL loaded. With a photo count of
     * zero, the current user gets the self photo URL and others get the default drawable.
     * Otherwise the URL is built from uid and photo count. Loaded images arrive through
     * imageListener.
     */
    private void loadAvatar(Context context, long luid){
        imgeNV.setBitmap((Bitmap) null);
        final UserLiveInRoom info =  AppKernelManager.instance.getInfoRoom().getUserLiveMap().get(luid);
        if(info ==null){
            UserSet.instatnce().loadUserInfo(context, luid, new UserSet.IUserlisnter() {
                @Override
                public void onStateError(String error)
                {

                }

                @Override
                public void onSuc(UserInfo userInfo)
                {
                    // This luid is parsed from the returned user info and shadows the method
                    // parameter.
                    long luid=Long.valueOf(userInfo.data.user_id);
                    int photo=Integer.valueOf(userInfo.data.photo_num);
                    String url= BitmapUtil.getPhotoUrl(luid,photo);
                    ImageLoader.getInstance().loadImage(url,imageListener);
                }
            });

        }else {
            if (info.getPhotoNum() == 0)
            {
                if (luid == LogicCenter.getInstance().getUid())
                    ImageLoader.getInstance().loadImage(LookRoomFloatWnd.selfPhotoUrl,imageListener);
                else
                    imgeNV.setImageResource(R.drawable.zhibo_default);
            }
            else
            {
                String photoUrl= BitmapUtil.getPhotoUrl(luid, info.getPhotoNum());
                ImageLoader.getInstance().loadImage(photoUrl,imageListener);

            }
        }
    }

	private ImageLoadingListener imageListener=new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String s, View view) {

		}

		@Override
		public void onLoadingFailed(String s, View view, FailReason failReason) {
			// Both failure and cancellation fall back to the default avatar.
			imgeNV.setImageResource(R.drawable.zhibo_default);
		}

		@Override
		public void onLoadingComplete(String s, View view, Bitmap bitmap) {
			imgeNV.setBitmap(bitmap);
		}

		@Override
		public void onLoadingCancelled(String s, View view) {
			imgeNV.setImageResource(R.drawable.zhibo_default);
		}
	};

    /**
     * Does nothing once the surface has been collected; it reads surfaceRef, so attach must have
     * run before enqueue or clearAll.
     */
    private void postToSurface(Runnable runnable){
    	if(surfaceRef.get() != null){
			surfaceRef.get().postToThread(runnable);
		}
    }
    public static class ScaleInfo{
    	public ScaleInfo(AnimatorSet animator, long luid, long sendTime,
				int igid, String userName, String receiver, long count) {
			super();
			this.animator = animator;
			this.luid = luid;
			this.sendTime = sendTime;
			this.igid = igid;
			this.userName = userName;
			this.receiver = receiver;
			// The long count is narrowed to int, so values outside the int range do not keep their
			// value.
			this.count = (int) count;
		}
    	AnimatorSet animator;
    	long luid, sendTime;
    	int igid, count;
    	String userName, receiver;
    }
	Animator.AnimatorListener nodeListener;
    void addFadeListener(){
    	fadeOutSet.addListener(new Animator.AnimatorListener()
        {    
               @Override    
               public void onAnimationStart(Animator animator)
               {    
                   
               }    
                   
               @Override    
               public void onAnimationRepeat(Animator animator)
               {    
                   
               }    
                   
               @Override    
               public void onAnimationEnd(Animator animator)
               {
            	   // Reset only after the fade completes. Enqueue during the fade (finishing)
            	   // ends the fade early so that a new banner starts.
            	   idle = true;
            	   labelText.reset();
            	   tailText.reset();
            	   userText.reset();
            	   finishing = false;
               }    
                   
               @Override    
               public void onAnimationCancel(Animator animator)
               {    
                   
               }    
           });    
    }
	/**
	 * whole_width is the panel plus a margin of x on both sides; x 10 and width 300 give 320. The
	 * panel and count start at alpha 0 and stay hidden until the first enqueue.
	 */
	public void buildAnimations(Context context,
			int x, int y, float width,
			float height, int textMargin) {
		float whole_width = x*2 + width;
		canvasView = new MainGiftView(x, y, width, height, 0x77000000);
		numberView = new NumberView(whole_width, y, 0, height);
		canvasView.setAlpha(0);
		numberView.setAlpha(0);
		// Slides the panel in 300 ms from one whole width off the left edge to x, e.g. from -320
		// to 10.
		slideAnimator = ObjectAnimator.ofFloat(canvasView, BaseView.xProperty(), new float[]{-1.0f*whole_width, x}).setDuration(300);
		slideAnimator.setInterpolator(new AccelerateInterpolator());
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(canvasView, BaseView.alphaProperty(), new float[]{1, 0}).setDuration(300);
		ObjectAnimator fadeOutN = ObjectAnimator.ofFloat(numberView, BaseView.alphaProperty(), new float[]{1, 0}).setDuration(300);
		fadeOutSet = new AnimatorSet();
		fadeOutSet.playTogether(fadeOutN,fadeOut);
		
		// The count shrinks from 1.7x to 1x in 150 ms; the anticipate interpolator first moves it
		// slightly past 1.7x before it shrinks.
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(numberView, BaseView.scaleXProperty(), new float[]{1.7f, 1.f}).setDuration(150);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(numberView, BaseView.scaleYProperty(), new float[]{1.7f, 1.f}).setDuration(150);
		scaleInSet = new AnimatorSet();
		scaleInSet.setInterpolator(new AnticipateInterpolator());
		scaleInSet.playTogether(scaleX,scaleY);
		imgeNV = new ImageNodeView(context, R.drawable.zhibo_default, textMargin, textMargin, height-textMargin*2, height-textMargin*2, true);
		imgeNV.setStroke(ZhiboUIUtils.dip2px(context, 1), context.getResources().getColor(R.color.user_touxiang_stoken));
		canvasView.addChild(imgeNV);
		// The text area's right edge leaves room for the gift image and the margins.
		float right = whole_width - imgeNV.getWidth() - textMargin*4;
		
		// Each text row is half the panel height minus 5 dp of padding above and below.
		int availableHeight = (int) (height/2f - ZhiboUIUtils.dip2px(context, 5)*2);
		RectF rf = new RectF(imgeNV.getWidth() + textMargin*3, textMargin, right, height/2f);
		userText = new TextNodeView("", rf, availableHeight, ZhiboUIUtils.dip2px(context, 5));
		canvasView.addChild(userText);
		// Keeps the top row's right edge so it can become the receiver text's right edge below.
		float bottom = rf.right;
		rf.offset(0, height/2f);
		// The second row holds a square label box of availableHeight at the left; the receiver
		// text starts half a row height after it.
		rf.right = rf.left + availableHeight;
		labelText = new TextNodeView("送", rf, availableHeight, ZhiboUIUtils.dip2px(context, 5));
		canvasView.addChild(labelText);
		
		rf.left = rf.right + availableHeight/2;
		rf.right = bottom;
		tailText = new TextNodeView("", rf, availableHeight, ZhiboUIUtils.dip2px(context, 5));
		canvasView.addChild(tailText);
		
		/**
		 * 添加礼物图像
		 */
		gifNV = new ImageNodeView(context, R.mipmap.ic_launcher,
				(int) (whole_width - imgeNV.getWidth() - textMargin), textMargin , 
				height-textMargin * 2, 
				height-textMargin * 2, false);
		canvasView.addChild(gifNV);

		// The "x" icon is a third of the height with a 7:10 ratio and straddles the panel's right
		// edge. For height 90: iconHeight 30, iconWidth 21, and its left edge is at whole_width -
		// 14.
		float iconHeight = height/3f;
		int iconWidth = (int) (7f*iconHeight/10f);
		ImageNodeView v = new ImageNodeView(context, R.mipmap.number_x, (int) whole_width - iconWidth*2/3, 
				(int) (height/2f - iconHeight/2f), iconWidth, iconHeight, false);
		canvasView.addChild(v);
		
		// The count starts after the icon, e.g. at whole_width + 31 for iconWidth 21 (63/2 in
		// integer division).
		numberView.setX(numberView.getX() + iconWidth*3/2);
		
		// The idle timer is one second without new sends before the fade starts.
		idleAnimator =  ValueAnimator.ofFloat(0, 1).setDuration(1000);
		// These need the slide, idle, scale and fade animators built above. nodeListener is added
		// to scaleInSet before any clone is made, so every cloned pop carries it too.
		addSlideListeners();
		addAnimationListeners();
		addFadeListener();
	}

	public void enqueue(final Context context,
			final long luid, final long sendTime, final int igid,
			final String senderName, final String receiver, final long count) {
		// Checked on the calling thread before anything is posted.
		if(paused){
			return;
		}
		postToSurface(new Runnable() {
			@Override
			public void run() {
				// Updated on every send, including queued ones, so isSameGift compares against the
				// latest enqueue.
				info.luid = luid;
				info.igid = igid;
				info.destName = receiver;
				// Each entry gets its own clone so that pops can wait in the queue independently
				// of the template set.
				final AnimatorSet animator = scaleInSet.clone(); 
				final ScaleInfo scaleInfo = new ScaleInfo(animator, luid, sendTime, igid, senderName, receiver, count);
				if (finishing) {
					// Ending the fade runs its end listener at once, which sets idle true and
					// finishing false before the checks below.
					fadeOutSet.end();
				}
				// A send during the fade has ended it above, so it finds idle set and starts a new
				// banner.
				if (idle) {
					if (!finishing) {
						loadAvatar(context, luid);
						gifNV.setBitmap(GifUtil.getGiftBitmap(igid));
						userText.setText(senderName);
						tailText.setText(receiver);
						slideAnimator.setDuration(300);
						Log.i("GiftEffect", "duratiron:" + slideAnimator.getDuration());
						slideAnimator.start();
						// This first entry waits for the slide; the slide's end listener takes it
						// and starts its pop.
						queue.add(scaleInfo);
						Log.i("GiftEffect", animator + "__NEW");
					}

				} else {
					queue.add(scaleInfo);
					// Ending the idle timer early fires nodeListener at once, which takes the
					// entry just queued; if a pop is running instead, the entry waits until that
					// pop ends.
					if (idleAnimator.isRunning()) {
						idleAnimator.end();
					}
					Log.i("GiftEffect1", animator + "__MORE");
				}
				if (idle) {
					// The node and slide listeners only continue while the panel's alpha is
					// non-zero, so a new banner must make it visible here.
					canvasView.setAlpha(1.f);
					idle = false;
				}
			}

		});
	}
	public void attach(final MainSurfaceView v){
		// Only the first attach takes effect; later calls, even with another view, are ignored.
		if(surfaceRef == null){
			surfaceRef = new WeakReference<MainSurfaceView>(v);
			postToSurface(new Runnable() {
				@Override
				public void run() {
					// If the surface is not ready yet, this runs once surfaceCreated posts the
					// buffered tasks.
					buildAnimations(contextRef.get(), viewX, viewY, viewWidth, viewHeight, margin);
					v.setBaseView(canvasView);
					// The count is a separate root child, so it fades and scales apart from the
					// panel.
					v.setBaseView(numberView);
				}
			});
		}
	}

	/**
	 * idle means no banner is shown and finishing means the fade is running; when both are false,
	 * a banner is showing sends.
	 */
	boolean idle = true, finishing = false;
	public void setPaused(boolean paused) {
		this.paused = paused;
	}
	public boolean isSameGift(long luid, int giftId, String receiver) {
		if (info.luid == luid && info.igid == giftId && info.destName.equals(receiver)) {
			return true;
		}
		return false;
	}
	
	public void addAnimationListeners(){
		nodeListener = new Animator.AnimatorListener() {
            
			
			@Override    
			public void onAnimationStart(Animator animator) {    
				
			}    
			
			@Override    
			public void onAnimationRepeat(Animator animator) {    
                   
		}    
                   
		// 队列里还有数量就继续播放缩放动画，否则空闲等待一段时间后淡出
		@Override    
		public void onAnimationEnd(Animator animator) {
			// An alpha of zero means clearAll hid the banner, so the chain stops here.
			if (canvasView.getAlpha() != 0) {
				if (queue.size() > 0) {
					currentInfo = queue.remove(0);
					numberView.setNumber(contextRef.get(), currentInfo.count);
					numberView.setAlpha(1.f);
					currentInfo.animator.start();
				} else {
					// After the last pop the idle timer starts; only if it ends with the queue
					// still empty does the fade start.
					if (animator == idleAnimator) {
						fadeOutSet.start();
						finishing = true;
					} else {
						idleAnimator.start();
					}
				}
			}
		}    
                   
		@Override    
		public void onAnimationCancel(Animator animator) {
		}
		};
		idleAnimator.addListener(nodeListener);
		scaleInSet.addListener(nodeListener);
	}

	public void addSlideListeners(){
		slideAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				
				if (queue.size() > 0) {
					// Skips the pop if clearAll hid the panel during the slide.
					if(canvasView.getAlpha() > 0){
						final ScaleInfo si = queue.remove(0);
						numberView.setNumber(contextRef.get(), si.count);
						numberView.setAlpha(1.f);
						si.animator.start();
					}
					
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
		});
		slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Log.i("GiftEffect", "--1--"+animation.getAnimatedValue().toString());
			}
		});
	}

	public boolean isBusy(){
		// False during the fade, because an enqueue then ends the fade and starts a new banner.
		return !idle && !finishing;
	}
	public boolean isIdle(){
		return idle;
	}
	public void clearAll(){
		postToSurface(new Runnable() {
			@Override
			public void run() {
				// The queue is cleared first, so listeners fired by the end calls below find
				// nothing to show; setting alpha to 0 last makes any later node callback stop.
				queue.clear();
				scaleInSet.end();
				slideAnimator.end();
				fadeOutSet.end();
				if(currentInfo != null){
					currentInfo.animator.end();
				}
				idle = true;
				finishing = false;
				canvasView.setAlpha(0);
				numberView.setAlpha(0);
			}
		});
	}
}
