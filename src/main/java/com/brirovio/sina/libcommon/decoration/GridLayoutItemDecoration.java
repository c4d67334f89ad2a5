/*
 * Adds gaps between grid RecyclerView cells through per-item offsets. Orientation is taken from
 * the parent's layout manager each time, and the adapter position, span count and item count
 * decide which edge loses its gap. Layout managers other than the two grid types count as
 * horizontal.
 */
package com.brirovio.sina.libcommon.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridLayoutItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private int horizontalSpacing;
    private int verticalSpacing;
    private int orientation;

    /**
     * Sets both gaps to 20 pixels and vertical orientation; the public constructor then overwrites
     * these.
     */
    private GridLayoutItemDecoration(int spanCount) {
        this.spanCount = spanCount;
        setSpacing(20, 20);
        this.orientation = OrientationHelper.VERTICAL;
    }

    private boolean isLastLineItem(RecyclerView parent, int position, int spanCount, int childCount) {
        final boolean isVertical = isVerticalOrientation(parent);
        if (isVertical) {
            return (position + 1) % spanCount == 0;
        } else {
            // With span 3 and 7 items the cut is 7 - 1 = 6, so only position 6 qualifies; with 6
            // items the cut is 6, so none does.
            return position >= childCount - childCount % spanCount;
        }
    }

    private boolean isTrailingSpanItem(RecyclerView parent, int position, int spanCount, int childCount) {
        final boolean isVertical = isVerticalOrientation(parent);
        if (isVertical) {
            // Position minus its column gives the row's first index, and adding spanCount to reach
            // childCount marks the last row. With span 3 and 7 items, position 6 gives 9 ≥ 7 (last
            // row), and position 4 gives 6 < 7.
            return ((position - (position % spanCount)) + spanCount) >= childCount;
        } else {
            return (position + 1) % spanCount == 0;
        }
    }

    private boolean isVerticalOrientation(RecyclerView parent) {
        final RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            return ((GridLayoutManager) manager).getOrientation() == OrientationHelper.VERTICAL;
        } else if (manager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) manager).getOrientation() == OrientationHelper.VERTICAL;
        }
        return false;
    }

    private void setSpacing(int horizontal, int vertical) {
        this.horizontalSpacing = horizontal;
        this.verticalSpacing = vertical;
    }

    public GridLayoutItemDecoration(int spanCount, int orientation, int horizontal, int vertical) {
        this(spanCount);
        setSpacing(horizontal, vertical);
        setOrientation(orientation);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int childCount = parent.getAdapter().getItemCount();
        // The first column gets no left gap; with span 3, positions 0, 3 and 6 get 0 and the
        // others get horizontalSpacing.
        int left = (childAdapterPosition % spanCount == 0) ? 0 : horizontalSpacing;
        int bottom = ((childAdapterPosition + 1) % spanCount == 0) ? 0 : verticalSpacing;
        if (isVerticalOrientation(parent)) {
            if (!isTrailingSpanItem(parent, childAdapterPosition, spanCount, childCount)) {
                outRect.set(left, 0, 0, verticalSpacing);
            } else {
                outRect.set(left, 0, 0, 0);
            }
        } else {
            if (!isLastLineItem(parent, childAdapterPosition, spanCount, childCount)) {
                outRect.set(0, 0, horizontalSpacing, bottom);
            } else {
                outRect.set(0, 0, 0, bottom);
            }
        }
    }

    public void setOrientation(int orientation) {
        // Any value other than HORIZONTAL or VERTICAL throws, so the public constructor fails on a
        // bad orientation.
        if (orientation != OrientationHelper.HORIZONTAL && orientation != OrientationHelper.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }
}
