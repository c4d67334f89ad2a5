/*
 * Draws a vertical strip of index labels spaced evenly down the view and turns a finger's vertical
 * position into one of them. onDraw records the view height, which dispatchTouchEvent then uses to
 * map a y coordinate to an index. Each change of index is reported to the listener and shown in
 * the optional hint TextView. setIndexAZ swaps in a different label set and resizes the view to
 * match.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

/**
 * 侧边字母简版搜索
 *
 */
public class SideBar
        extends View
{
    /**
     * Public and replaceable through setIndexAZ; the 27 default entries match the count that
     * setIndexAZ's height formula divides by.
     */
    public String[] indexLetters = {
            "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
    };

    private TextView hintView;
    /**
     * -1 means no label is selected, so the first label touched always fires.
     */
    private int lastIndex = -1;
    /**
     * Set in onDraw; until the first draw it is 0 and touches have no height to map against.
     */
    private float height;
    private SideBar.OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint();

    public SideBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setAntiAlias(true);
        paint.setTextSize(ZhiboUIUtils.dp2px(getContext(), 12));
    }

    public SideBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SideBar(Context context)
    {
        super(context);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setAntiAlias(true);
        paint.setTextSize(ZhiboUIUtils.dp2px(getContext(), 12));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        int action = event.getAction();
        float y = event.getY();
        int oldIndex = lastIndex;
        SideBar.OnTouchingLetterChangedListener listener = this.listener;
        // Example: height 540 and 27 labels, y=100 gives (int)(100/540*27)=5, which is "E"; a y
        // past the bottom yields an index at or above the length, which the range check drops.
        int i = (int) (y / height * indexLetters.length);
        // Any action other than ACTION_UP, including down and move, keeps the highlight and tracks
        // the label.
        if (action != MotionEvent.ACTION_UP)
        {
            setBackgroundDrawable(new ColorDrawable(0x13161316));
            // Fires only when the index changes, so moving within one label's band notifies once.
            if (oldIndex != i)
            {
                if (i >= 0 && i < indexLetters.length)
                {
                    if (listener != null)
                    {
                        listener.onLetterChanged(indexLetters[i]);
                    }

                    if (hintView != null)
                    {
                        hintView.setText(indexLetters[i]);
                        hintView.setVisibility(View.VISIBLE);
                    }

                    lastIndex = i;
                    invalidate();
                }
            }
        }
        else
        {
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Reset so the next touch reports a label even if it is the same one.
            lastIndex = -1;
            invalidate();
            if (hintView != null)
            {
                hintView.setVisibility(View.INVISIBLE);
            }
        }

        // Always consumes the event, so parents never receive touches that start here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        height = this.getHeight();
        int width = getWidth();
        //获取每一个字母的高度
        float marginTop = height * 1f - height * 1f / indexLetters.length / 2;
        float singleHeight = marginTop / indexLetters.length;
        for (int i = 0; i < indexLetters.length; i++)
        {
            //设置颜色
            paint.setColor(Color.parseColor("#030303"));
            //设置字体大小，dp单位
            paint.setTextSize(ZhiboUIUtils.dp2px(getContext(), 11));
            //获取文字的宽度,为了文字居中
            float xPos = width / 2 - paint.measureText(indexLetters[i]) / 2;
            //drawText方法，文字，文字的x,y坐标，绘文字的画笔
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(indexLetters[i], xPos, yPos, paint);
            // reset clears colour, size and the constructor's anti-alias and typeface, which is
            // why colour and size are set again at the top of each pass.
            paint.reset();//重置画笔
        }
    }

    /**
     * Needs RelativeLayout params. Height is screen height times 2/3, divided by 27, times the
     * label count; a screen of 1800 px with 10 labels gives 1800*2/3/27*10 ≈ 444 px.
     */
    public void setIndexAZ(String[] totail)
    {
        if (totail == null)
            return;
        this.indexLetters = totail;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.height = (int) (ZhiboUIUtils.getScreenHeightFromContext(getContext()) * 0.6666666666666666
                / 27.0 * totail.length);
        setLayoutParams(layoutParams);
    }

    public void setOnTouchingLetterChangedListener(SideBar.OnTouchingLetterChangedListener listener)
    {
        this.listener = listener;
    }

    public void setTextView(TextView hintView)
    {
        this.hintView = hintView;
    }

    public static interface OnTouchingLetterChangedListener
    {
        void onLetterChanged(String s);
    }
}
