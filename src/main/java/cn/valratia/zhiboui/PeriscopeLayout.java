/*
 * RelativeLayout that makes a "like" icon float up on each addLikeView call. The icon is added at
 * bottom center, fades in and grows for 500 ms, then follows a path from BezierEvaluator built on
 * two random control points for 3 s while fading out, and is removed when the set ends. The first
 * addLikeView only loads the seven bundled drawables, sizes the icon and starts a background HTTP
 * request whose Date header comes back through dateHandler. If that time falls within the current
 * user's like-image date range, loadZanImages swaps in images from the gift cache. Calls less than
 * 50 ms apart are dropped, and onMeasure supplies the size used for the path points.
 */
package cn.valratia.zhiboui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.info.ZanImageUpdate;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.Settings;

import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 点赞图标飘动动画
 */
public class PeriscopeLayout extends RelativeLayout {
	
	private final Interpolator linearInterp = new LinearInterpolator();
	private final Interpolator accelerateInterp = new AccelerateInterpolator();
	private final Interpolator decelerateInterp = new DecelerateInterpolator();
	private final Interpolator accelerateDecelerateInterp = new AccelerateDecelerateInterpolator();
	private final Random random = new Random();
	/**
	 * Filled in initDrawables; createAnimator picks one of them at random for the whole set, which
	 * is why addLikeView draws nothing before initialization.
	 */
	private Interpolator[] interpolators;
	/**
	 * Updated in onMeasure; randomPoint falls back to fixed bounds while these are still small or
	 * zero.
	 */
	private int viewWidth;
	private int viewHeight;
	/**
	 * Half the first bundled drawable's intrinsic size, set once in initDrawables and kept even
	 * after custom images replace the drawables.
	 */
	private int iconWidth;
	private int iconHeight;
	/**
	 * False until the first addLikeView, which only initializes and shows no icon.
	 */
	private boolean initialized;
	private Drawable[] iconDrawables;
	private LayoutParams iconParams;
	/**
	 * Receives the fetched time on the thread that created this view (what 0, obj a Long in ms);
	 * getDateFromWords and loadZanImages set it to null once no further lookup is wanted.
	 */
	Handler dateHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0)
			{
				loadZanImages(((Long)msg.obj).longValue());
			}
		};
	};
	private Context context;
	/**
	 * Time of the last accepted addLikeView, shared with isReadyToAdd for the 50 ms throttle.
	 */
	long lastAddTime = 0;
	
	/**
	 * All three constructors only store the context; drawables load lazily on the first
	 * addLikeView.
	 */
	public PeriscopeLayout(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Runs the fade-and-scale step and then the flight; the random interpolator set on the outer
	 * set is applied to its child animations and overrides the linear one chosen in
	 * createFadeScaleAnimator.
	 */
	private Animator createAnimator(View target) {

		AnimatorSet as = createFadeScaleAnimator(target);
		ValueAnimator bezierAnim = createBezierAnimator(target);

		AnimatorSet aset = new AnimatorSet();
		aset.playSequentially(as);
		aset.playSequentially(as, bezierAnim);
		
		aset.setInterpolator(interpolators[random.nextInt(interpolators.length)]);
		aset.setTarget(target);
		return aset;
	}

	// Fade and Scale animator
	private AnimatorSet createFadeScaleAnimator(View target) {
		ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1.0f);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.2f, 1.0f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.2f, 1.0f);

		AnimatorSet as = new AnimatorSet();
		as.setDuration(500);
		as.setInterpolator(new LinearInterpolator());
		as.playTogether(alpha, scaleX, scaleY);
		as.setTarget(target);
		return as;
	}
	
	// Bezier curve animator
	private ValueAnimator createBezierAnimator(View target) {
		// randomPoint(2) keeps its y in the upper part of the range and randomPoint(1) spans all
		// of it; e.g. viewHeight 600 gives y below 250 and below 500. The path starts at bottom
		// center less the icon size and ends at a random x on the top edge.
		BezierEvaluator evaluator = new BezierEvaluator(randomPoint(2), randomPoint(1));
		// getWidth is 0 before layout; the fallback of 10 keeps nextInt's bound positive.
		int ww = getWidth()>0? getWidth():10;
		ValueAnimator animator = ValueAnimator.ofObject(evaluator, new PointF((viewWidth - iconWidth) / 2,viewHeight - iconHeight), new PointF(random.nextInt(ww), 0));
		animator.addUpdateListener(new BezierListenr(target));
		animator.setTarget(target);
		animator.setDuration(3000);
		return animator;
	}
	
	/**
	 * Parses yyyy-MM-dd in the default time zone to epoch ms and returns 0 when parsing fails,
	 * which loadZanImages treats as no date range.
	 */
	private long parseDate(String strDate)
	{
	   DateFormat format = new SimpleDateFormat("yyyy-MM-dd");  
	   Date date = null;
	   try {
		   date = format.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
       //日期转换为时间戳，解析失败时返回0
       return date == null ? 0 : date.getTime();
	} 
	
	private class BezierListenr implements ValueAnimator.AnimatorUpdateListener {
		
		private final View target;
		
		public BezierListenr(View target) {
			this.target = target;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			// Moves the icon to the evaluated point and lowers its alpha from 1 toward 0 as the
			// animation fraction rises.
			PointF pointF = (PointF) animation.getAnimatedValue();
			target.setX(pointF.x);
			target.setY(pointF.y);
			target.setAlpha(1 - animation.getAnimatedFraction());
		}

	}

	private class AnimEndListener extends AnimatorListenerAdapter {
		
		private final View target;
		
		public AnimEndListener(View target) {
			this.target = target;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			// Removing each icon at the end keeps finished children from piling up in the layout.
			PeriscopeLayout.this.removeView(target);
		}

	}
	
	/**
	 * x falls in [0, viewWidth-10), or in [0, 10) for narrow views; y is drawn from [0,
	 * viewHeight-100), with 100 as the fallback bound, and then divided by which.
	 */
	private PointF randomPoint(int which) {
		PointF pointF = new PointF();
		
		int w = viewWidth-10 >0? viewWidth-10:10;
		pointF.x = random.nextInt(w);
		int h = viewHeight - 100 > 0?viewHeight - 100:100;
		pointF.y = random.nextInt(h) / which;
		return pointF;
	}
	
	private void initDrawables(){
		Drawable d1 = getResources().getDrawable(R.mipmap.icon_like1);
		Drawable d2 = getResources().getDrawable(R.mipmap.icon_like2);
		Drawable d3 = getResources().getDrawable(R.mipmap.icon_like3);
		Drawable d4 = getResources().getDrawable(R.mipmap.icon_like4);
		Drawable d5 = getResources().getDrawable(R.mipmap.icon_like5);
		Drawable d6 = getResources().getDrawable(R.mipmap.icon_like6);
		Drawable d7 = getResources().getDrawable(R.mipmap.icon_like7);
		iconDrawables = new Drawable[] { d1, d2, d3, d4, d5, d6, d7 };

		// Integer math halves the size, e.g. an intrinsic 90 px gives 90/4 = 22, times 2 = 44.
		iconHeight = d1.getIntrinsicHeight()/4*2;
		iconWidth = d1.getIntrinsicWidth()/4*2;
		iconParams = new LayoutParams(iconWidth, iconHeight);
		iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		interpolators = new Interpolator[] { linearInterp, accelerateInterp, decelerateInterp, accelerateDecelerateInterp };

		initialized = true;
		// Starts the date lookup right after initialization so that custom images can replace the
		// bundled ones later.
		getDateFromWords();
	}
	
	/**
	 * Runs on dateHandler's thread with the fetched time in ms. Custom images are used only when
	 * the user's like info has URLs and both dates parse to nonzero values with start <= midDate
	 * <= end; since the end is midnight at the start of its day, later times on that last day fall
	 * outside. Image i is decoded from the cache file whose name ends in i, so the URL list
	 * supplies only the count.
	 */
	private void loadZanImages(long midDate)
	{
		Drawable[] imgDrawables = null;
		if(AppKernelManager.currentUser.getZanInfo() != null && AppKernelManager.currentUser.getZanInfo().imgUrl != null && AppKernelManager.currentUser.getZanInfo().imgUrl.size()>0)
		{
			int size = AppKernelManager.currentUser.getZanInfo().imgUrl.size();
			if(size >0)
			{
				long lDateStart = 0;
				long lDateEnd = 0;
				if(AppKernelManager.currentUser.getZanInfo() != null)
				{
					lDateStart = parseDate(AppKernelManager.currentUser.getZanInfo().dt_start);
					lDateEnd = parseDate(AppKernelManager.currentUser.getZanInfo().dt_end);
				}
				if(lDateStart != 0 && lDateEnd != 0 && lDateStart <= midDate && midDate <= lDateEnd)
				{
					imgDrawables = new Drawable[size];
					//加载自定义赞图片
					List<ZanImageUpdate.ImageInfo> imgList = AppKernelManager.currentUser.getZanInfo().imgUrl;
					for(int i=0;i<imgList.size();i++)
					{
						Bitmap bm = BitmapFactory.decodeFile(Settings.giftCacheDir +"/res/" + "imageZanFormWeb" + i);
						Drawable ldfw = new BitmapDrawable(bm);
						imgDrawables[i] = ldfw;
					}
				}
			}
		}
		if(imgDrawables != null && imgDrawables.length >0)
		{
			iconDrawables = imgDrawables;
			dateHandler = null;
		}
	}

	/**
	 * Calls within 50 ms of the last accepted one are dropped; exceptions while building or
	 * animating an icon are swallowed, so a failed like shows nothing.
	 */
	public void addLikeView() {
		if(!initialized){
			initDrawables();
			return;
		}
		long now = System.currentTimeMillis();
		if(now - lastAddTime < 50)
			return;
		lastAddTime = now;
		
		try {
			ImageView imageView = new ImageView(getContext());
			// The else branch reloads the bundled drawables when the array is empty, then animates
			// the icon the same way.
			if(iconDrawables != null && iconDrawables.length>0) {
				imageView.setImageDrawable(iconDrawables[random.nextInt(iconDrawables.length)]);
				imageView.setLayoutParams(iconParams);
				this.addView(imageView);
				
				Animator animator = createAnimator(imageView);
				animator.addListener(new AnimEndListener(imageView));
				animator.start();
			} else {
				
				Drawable d1 = getResources().getDrawable(R.mipmap.icon_like1);
				Drawable d2 = getResources().getDrawable(R.mipmap.icon_like2);
				Drawable d3 = getResources().getDrawable(R.mipmap.icon_like3);
				Drawable d4 = getResources().getDrawable(R.mipmap.icon_like4);
				Drawable d5 = getResources().getDrawable(R.mipmap.icon_like5);
				Drawable d6 = getResources().getDrawable(R.mipmap.icon_like6);
				Drawable d7 = getResources().getDrawable(R.mipmap.icon_like7);
				iconDrawables = new Drawable[] { d1, d2, d3, d4, d5, d6, d7 };
				
				imageView.setImageDrawable(iconDrawables[random.nextInt(iconDrawables.length)]);
				imageView.setLayoutParams(iconParams);
				this.addView(imageView);
				
				Animator animator = createAnimator(imageView);
				animator.addListener(new AnimEndListener(imageView));
				animator.start();
			}
		} catch(Exception e) {
		}
	}
	
	public void getDateFromWords()
	{
		// Without a user or like info there is no date range to check, so the handler is dropped
		// and no request starts.
		if(AppKernelManager.currentUser == null || AppKernelManager.currentUser.getZanInfo() == null)
		{
			dateHandler = null;
			return;
		}
		
		// Network access runs off the UI thread; only the response's Date header is used (0 when
		// absent, which matches no range), and any failure is printed and leaves the bundled
		// images in place.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					URL url = new URL("http://www.baidu.com");
					URLConnection connection = url.openConnection();
					connection.connect();
					Message msg = new Message();
					msg.what = 0;
					msg.obj = Long.valueOf(connection.getDate());
					dateHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	
	
	/**
	 * Uses > 50 where addLikeView rejects < 50, so at exactly 50 ms this reports false even though
	 * addLikeView would accept the call.
	 */
	public boolean isReadyToAdd() {
		return System.currentTimeMillis() - lastAddTime > 50;	
	}
	
	/**
	 * Records the measured size on each pass for later icons' paths; icons already in flight keep
	 * the points computed when they started.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();

	}
	
	
	public PeriscopeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PeriscopeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

}
