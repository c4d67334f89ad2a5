/*
 * Queues items and shows each in one of a fixed set of horizontal rows built inside the container.
 * Each item's view comes from a subclass-made holder and runs a subclass-made animator. add
 * appends to pending and places the oldest item only when findFreeColumn finds a usable row. When
 * an animation ends, the holder removes its view and itself and calls add(null) to place the next
 * waiting item. The pending, rows and holders lists are shared between the adapter and its inner
 * holders.
 */
package cn.valratia.zhiboui;

import android.animation.Animator;
import android.content.Context;
import android.util.LayoutDirection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.valratia.util.PixValue;

import com.brirovio.sina.dr.util.image.glide.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public abstract  class FloatAdapter<T> {
    protected final String    tag      = getClass().getSimpleName();
    protected Context         context;
    protected LayoutInflater  inflater;

    /**
     * FIFO queue of items waiting for a row; items are taken from index 0.
     */
    protected List<T>         pending  = new ArrayList<>();
    protected List<LinearLayout> rows  = new ArrayList<>();

    protected LinearLayout    container;
    protected int             columns;
    protected boolean         stacked;
    /**
     * Screen width, not the container's measured width; findFreeColumn uses it as the right edge.
     */
    protected int 	          containerWidth;
    protected int 	          gapPx    = PixValue.dip.valueOf(15.0F);
    protected List<FloatHolder> holders= new ArrayList<>();

    protected abstract FloatAdapter<T>.FloatHolder createHolder(T data);
    protected abstract Animator createAnimator(View view);

    public FloatAdapter(Context context, LinearLayout container, int columns, boolean stacked) {
        this.context      = context;
        this.container    = container;
        this.columns      = columns;
        this.stacked      = stacked;
        this.containerWidth = DisplayUtil.getScreenWidth(context);
        inflater          = LayoutInflater.from(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setLayoutDirection(LayoutDirection.LTR);
        params.weight = 1;
        // Every row shares one params object with weight 1, so the container splits its space
        // evenly among the rows.
        for (int i = 0; i < columns; i++) {
            LinearLayout row = new LinearLayout(this.context);
            container.addView(row, params);
            rows.add(row);
        }
    }

    public void add(T data) {
    	
        // A null argument queues nothing but still tries to place the oldest waiting item;
        // finished animations rely on this.
        if (data != null) pending.add(data);

        if (!pending.isEmpty()) {
            int index = findFreeColumn();
            if (index >= 0) {
                // At most one item is placed per call, and it leaves the queue only once a row is
                // found.
                placeItem(index, pending.remove(0));
            }
        }
    }

    // First row that is empty or, unless stacked, whose last item leaves room; -1 if none.
    private int findFreeColumn() {
        for (int i = 0; i < columns; i++) {
            LinearLayout row = rows.get(i);
            if (row.getChildCount() <= 0) {
                return i;
            } else if (!stacked) {
                View lastItem = row.getChildAt(row.getChildCount() - 1);
                // Example: translationX 300, measured width 400 and gapPx 45 give 745, below a
                // containerWidth of 1080, so this row takes another item.
                float distance  = lastItem.getTranslationX() + lastItem.getMeasuredWidth() + gapPx;
                if (distance < containerWidth) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void placeItem(int index, T data) {
        FloatHolder holder = createHolder(data);
        // The item is dropped here, since it already left pending.
        if (holder == null) {
            return;
        }
        holder.bind(data);
        holder.rowIndex = index;
        rows.get(index).addView(holder.view);
        // The animator is built after the view joins its row, and the listener is attached before
        // start so onAnimationStart is seen.
        holder.animator = createAnimator(holder.view);
        holder.animator.addListener(holder);
        holder.animator.start();
        holders.add(holder);
    }

    public abstract class FloatHolder implements Animator.AnimatorListener {
        int rowIndex;
        View view;
        Animator animator;
        boolean animating;

        public abstract void bind(T data);

        public FloatHolder(int resId) {
            // Inflated without a parent; the tag maps the view back to its holder.
            view = inflater.inflate(resId, null);
            view.setTag(this);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
            if(!rows.isEmpty()) {
                rows.get(rowIndex).removeView(view);
            }
            if(!holders.isEmpty()) {
            	holders.remove(this);
            }
            if(!pending.isEmpty()) {
            	add(null);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

}
