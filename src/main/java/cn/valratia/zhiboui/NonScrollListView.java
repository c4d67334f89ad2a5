/*
 * A ListView that measures itself tall enough to show every row at once, for use inside a
 * scrolling parent.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 不能滑动的listview
 */
public class NonScrollListView extends ListView {

    public NonScrollListView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public NonScrollListView(Context context) {
        super(context);
    }
    
    
    /**
     * 重写onMeasure方法，让listview全部显示到布局上
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST limit of Integer.MAX_VALUE >> 2 lets ListView measure all children; the shift
        // keeps the size within the bits a MeasureSpec leaves beside its mode bits.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(  
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST );  
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }
}
