/*
 * Plays a queue of luck multipliers as a short animated overlay inside an existing layout. addLuck
 * enqueues a value and calls showNext. When enabled and idle, showNext sets the label to the value
 * plus 倍, attaches the animations and posts message 1, which shows the container and starts them.
 * When the entry animation ends, the container hides and message 2 plays the next queued value, so
 * values play one at a time in order. While disabled, showNext discards the queue only if
 * something is playing, and it cancels every pending message.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirovio.sina.libcommon.utils.UtilLog;

import com.talnevia.live.R;

import java.util.LinkedList;

public class LuckDialog{

	public FrameLayout container;
	private ImageView luck1View;
	private ImageView luck2View;
	private ImageView luck3View;

	private StrokeTextView textView;
	private Context context;
	private View rootView;

	private Animation enterAnim;
	private Animation luckAnim;
	private ScaleAnimation scaleAnim;

	private String lastText;
	private View view;
	private String lastTag;

	/**
	 * True from showNext until enterAnim ends. It stops a second value from starting over the one
	 * being shown.
	 */
	private boolean playing; 
	/**
	 * Only strings are added here; each one's toString becomes the label.
	 */
	private LinkedList<Object> queue = new LinkedList<Object>();
	/**
	 * Starts false, so nothing plays until a caller enables it.
	 */
	public boolean enabled=false;

	public LuckDialog(Context context, View rootView ){
		this.context=context;
		 this.rootView = rootView;
		 initViews();
	}

	private void initViews() {
		playing = false;
		container = (FrameLayout) rootView.findViewById(R.id.fl_luck);
		luck1View = (ImageView) rootView.findViewById(R.id.luck1);
		luck2View = (ImageView) rootView.findViewById(R.id.luck2);
		luck3View = (ImageView) rootView.findViewById(R.id.luck3);

		textView = (StrokeTextView) rootView.findViewById(R.id.tv);
     
		enterAnim = AnimationUtils.loadAnimation(context, R.anim.luckdialog_enter);
		// Scales from zero to 1.2× around its center, after a 300 ms delay, over 1 s, and keeps
		// the final size.
		scaleAnim = new ScaleAnimation(0, 1.2f ,
				0 ,1.2f ,

				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setStartOffset(300);
		scaleAnim.setDuration(1000);
		scaleAnim.setFillAfter(true);
	
		luckAnim = AnimationUtils.loadAnimation(context, R.anim.zhibo_anim_luck);
		luckAnim.setStartOffset(300);
		luckAnim.setDuration(600);

		enterAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				playing = true;

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				playing = false;
				container.setVisibility(View.GONE);
				// Message 2 drives the next value, so the queue advances only after each entry
				// animation has finished.
				handler.sendEmptyMessage(2);
			}
		});

	}


	/**
	 * Created without a Looper, so it binds to the thread that constructs this LuckDialog, and
	 * that thread must have one.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				UtilLog.logInfo("luck", "fasong  s3");
				// The animations were attached in showNext. They start here, after the container
				// is made visible.
				container.setVisibility(View.VISIBLE);
				enterAnim.start();
				scaleAnim.start();
				luckAnim.start(); 
				break;
			case 2:
				UtilLog.logInfo("luck", "fasong  s2");
				// Continues only when something is queued, because showNext reads the first
				// element without checking.
				if (queue.size()!=0){
					showNext();
				}
				break;
			default:
				break;
			}
		}
		
	};

	public void showNext() {
		if (enabled){
			if (!playing){

				// The queue is not empty here: addLuck adds before calling, and message 2 checks
				// the size first.
				textView.setText(queue.getFirst() + "倍");
				queue.remove(0);
				playing = true;
				luck1View.setAnimation(scaleAnim);
				luck2View.setAnimation(luckAnim);
				textView.setAnimation(luckAnim);
				container.setAnimation(enterAnim);
				handler.sendEmptyMessage(1);
				
			}

		}else{
			if (playing){
				queue.clear();
			}
			// A pending message 1 means a value was taken off the queue but never shown, so
			// playing is reset before the messages are removed.
			if (handler.hasMessages(1)){
				playing = false;
			}
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	/**
	 * lastText, view and lastTag are recorded here and are not read anywhere else in this class.
	 */
	public void addLuck(String string,View view,String tagId) {
		lastText = string;
		this.view = view;
		queue.add(string);
		lastTag = tagId;
			showNext();
		}
}
