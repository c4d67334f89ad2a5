/*
 * Defines a bare custom View that only passes its constructors and detach callback on to View, and
 * offers an accessor that yields no handler.
 */
package com.melrovio.imageframe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// 自定义view注意必须要有这俩个构造方法。 象1,2 任何一个都可以。
// 3 有时候可能也要
public class ImageFrameCustomView extends View {
	public ImageFrameCustomView(Context context) {
		super(context);
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	public ImageFrameCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	public ImageFrameCustomView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Always returns null, so any caller must check the handler before using it.
	 */
	public ImageFrameHandler getImageFrameHandler() {
		return null;
	}
}
