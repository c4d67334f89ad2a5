/*
 * Two-state toggle built on a LinearLayout: each finger lift flips the state, shows one of two
 * child panels, hides the other and tells the listener. setSwitchText sets both labels and looks
 * up the panels, so it has to run after the children exist and before any toggle can change what
 * is on screen.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevia.live.R;

public class SwitchButton extends LinearLayout {

	private boolean isOn=false;
	private IOnClickListner clickListener;

	LinearLayout openContent=null;
	LinearLayout closeContent=null;
	public interface IOnClickListner{
		void onSwitched(boolean isOn);
	};

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs ,0);
	}

	public SwitchButton(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// isOn flips on every lift, even before setSwitchText has found the panels. The views and
		// the listener are updated only once openContent has been set.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			isOn=!isOn;
			if(openContent!=null){
				openContent.setVisibility(isOn ? View.VISIBLE : View.GONE);
				closeContent.setVisibility(isOn ? View.GONE : View.VISIBLE);
				if(clickListener!=null)
					clickListener.onSwitched(isOn);
			}
		}
		return super.onTouchEvent(event);
	}

	public void setOnClickLinster(IOnClickListner listner){
		clickListener = listner;
	}

	public void setSwitchText(String defaultText){
		setSwitchText(defaultText,defaultText);
	}

	public void setSwitchText(String openText,String closeText){
		TextView tvOpen = (TextView)findViewById(R.id.id_text_swicth_open);
		TextView tvClose = (TextView)findViewById(R.id.id_text_swicth_close);
		tvOpen.setText(openText);
		tvClose.setText(closeText);

		openContent=(LinearLayout)findViewById(R.id.switch_content_open);
		closeContent=(LinearLayout)findViewById(R.id.switch_content_close);
	}
}
