/*
 * VideoView whose measured size is simply what the parent's measure specs offer, replacing the
 * size super.onMeasure derives from the video.
 */
package cn.valratia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

/**
 * 重写VideoView,自定义控制视频尺寸
 */
public class SViedioView extends VideoView{


	public SViedioView(Context context) {
		super(context);
		
	}
	
	public SViedioView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SViedioView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getDefaultSize returns the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED, so
		// the video's aspect ratio is not kept.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		
	}

	
	
}
