/*
 * Arranges the visible children in a three-column grid whose cells are each a third of the
 * measured width, with rows stacked downward. Measuring uses the default child measurement. Layout
 * places each child in its cell, then horizontally re-centers the children of any RelativeLayout
 * cell.
 */
package cn.valratia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context) {
		super(context);
	}

	/**
	 * 指定每行能显示的列数
	 */
	private final int columns = 3;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int columnWidth = getMeasuredWidth() / columns;
		int childrenCount = getChildCount();
		int top = 0;
		int left = 0, count = 0;
		for (int i = 0; i < childrenCount; i++) {
			View childView = getChildAt(i);
			if(childView.getVisibility() == GONE){
				count += 1;
				continue;
			}
			// count tallies GONE children, so i - count is the index among visible ones. For
			// example, with child 1 gone, child 4 is visible index 3 and opens the second row. The
			// row moves down by the height of the child that opens it.
			if ((i - count) != 0 && (i - count) % columns == 0) {
				left = 0;
				top += childView.getMeasuredHeight();
			}
			childView.layout(left, top, left + columnWidth,
					top + childView.getMeasuredHeight());
			left += columnWidth;

			if (childView instanceof RelativeLayout){
				RelativeLayout rl = (RelativeLayout)childView;
				int n = rl.getChildCount();
				for (int j = 0; j < n; j++) {
					View view = rl.getChildAt(j);
					float y =  view.getY();
					// Each inner view keeps its current y and is centered horizontally using the
					// cell's width.
					view.layout((childView.getWidth() - view.getMeasuredWidth())/2, (int) y, (childView.getWidth() - view.getMeasuredWidth())/2+view.getMeasuredWidth(), (int)y+view.getMeasuredHeight());
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
