/*
 * Draws one pill-shaped dot per page of a ViewPager and keeps the highlighted dot in step with the
 * pager by listening for page selection. setViewPager wires the listener and reads the current
 * item. pageCount and toRealPosition map adapter positions to real pages, dropping the two copies
 * when loop is on and the adapter holds more than two items. onMeasure and onDraw use the same
 * width sum, so the row is measured and centred alike.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The page dots under a ViewPager: one dot a page, the current one white and (unless turned off)
 * twice as wide. A looping pager (a banner) has a copy of the last page before the first and of
 * the first after the last; those are not counted.
 */
public class CircleIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Dot height and normal width in pixels, 6dp; the selected dot is two of these wide while
     * selectedDoubleWidth is on.
     */
    private final float dot;
    private final float gap;
    private ViewPager viewPager;
    private boolean loop;
    private boolean selectedDoubleWidth = true;
    private int selected;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dot = 6 * density;
        gap = 5 * density;
    }

    public void setSelectedDoubleWidth(boolean doubleWidth) {
        selectedDoubleWidth = doubleWidth;
        invalidate();
    }

    public void setViewPager(ViewPager pager, boolean loop) {
        // Unhooks from the old pager first, so one indicator never follows two pagers.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        this.loop = loop;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            selected = toRealPosition(pager.getCurrentItem());
        }
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int count = adapter.getCount();
        // With loop on, only an adapter of more than two items is taken to hold the copies; two or
        // fewer are counted as they are.
        return loop && count > 2 ? count - 2 : count;
    }

    private int toRealPosition(int position) {
        int count = pageCount();
        if (count == 0) {
            return 0;
        }
        if (loop && viewPager.getAdapter().getCount() > 2) {
            position = position - 1;
        }
        // Wraps any position into 0..count-1. With loop on and an adapter of 5 (3 real pages),
        // position 0 becomes -1 and then 2, the last page, and position 4 becomes 3 and then 0.
        return ((position % count) + count) % count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        // Example at density 2 (dot 12, gap 10) with 3 pages: 36 + 20 + 12 = 68 px, the last 12
        // being the extra width of the wide selected dot.
        int width = (int) (count == 0 ? 0 : count * dot + (count - 1) * gap + (selectedDoubleWidth ? dot : 0));
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) dot + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        // No dots are drawn for a single page or none, though onMeasure still sizes the row for
        // one.
        if (count <= 1) {
            return;
        }
        float total = count * dot + (count - 1) * gap + (selectedDoubleWidth ? dot : 0);
        float x = (getWidth() - total) / 2f;
        float top = (getHeight() - dot) / 2f;
        for (int i = 0; i < count; i++) {
            boolean current = i == selected;
            float w = current && selectedDoubleWidth ? dot * 2 : dot;
            // The selected dot is opaque white, the others half-transparent white.
            paint.setColor(current ? 0xffffffff : 0x80ffffff);
            rect.set(x, top, x + w, top + dot);
            // A corner radius of half the height rounds the ends, so a normal dot is a circle and
            // the wide one a pill.
            canvas.drawRoundRect(rect, dot / 2, dot / 2, paint);
            x += w + gap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selected = toRealPosition(position);
        // Layout is requested as well as a redraw, as in setViewPager, so a changed page count is
        // measured again.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
