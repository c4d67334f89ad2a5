/*
 * Gives each list or grid item outer offsets in units of 3dp, doubling them at the left and right
 * screen edges so that edge gaps match the gap between two neighbouring items (3dp + 3dp). When
 * includeEdge is set, adapter position 0 gets no offsets at all and grid columns are counted from
 * position 1.
 */
package cn.valratia.main.homepage.tabcontent;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

/**
 * Item分割线
 */

public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration
{
    /**
     * One spacing unit in pixels (3dp); edge sides use twice this value.
     */
    private int spacing=0;

    /**
     * True when position 0 should stay flush with the list, with the grid columns starting after
     * it.
     */
    private final boolean includeEdge;

    public RecyclerViewSpacesItemDecoration(Context context,boolean includeEdge)
    {
        spacing = ZhiboUIUtils.dp2px(context,3);
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {

        int position = parent.getChildAdapterPosition(view);
        parent.getAdapter().getItemViewType(position);
        final int spanCount;
        int column;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager)
        {
            spanCount = ((GridLayoutManager)layoutManager).getSpanCount();
            // A single-span grid is spaced the same way as a linear list.
            if(spanCount == 1)
            {
                if(this.includeEdge && position == 0)
                {
                    outRect.top = 0;
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.bottom = 0;
                }else
                {
                    outRect.top = spacing;
                    outRect.left = spacing*2;
                    outRect.right = spacing*2;
                    outRect.bottom = spacing;
                }


            }else if(spanCount > 1)
            {

                if (this.includeEdge)
                {
                    if(position == 0)
                    {
                        outRect.top = 0;
                        outRect.left = 0;
                        outRect.right = 0;
                        outRect.bottom = 0;
                        return;
                    }

                    int realPosition = position;
                    int left;
                    int right;
                    // Position 0 is left out, so position 1 is the first column. With 2 spans,
                    // position 1 gives column 1 (left 6dp, right 3dp) and position 2 gives column
                    // 0 (left 3dp, right 6dp). With 3 spans, columns 1, 2, 0 run left to right.
                    column = realPosition % spanCount;
                    if(column == 1)
                    {
                        left = spacing*2;
                        right = spacing;
                    }else if(column == 0)
                    {
                        left = spacing;
                        right = spacing*2;
                    }else
                    {
                        left = spacing;
                        right = spacing;
                    }

                    outRect.top = spacing;
                    outRect.left = left;
                    outRect.right = right;
                    outRect.bottom = spacing;

                } else
                {

                    int left, right;
                    // Without the leading item, column 0 is the leftmost and spanCount-1 the
                    // rightmost; with 2 spans these are 0 and 1, so no item falls into the middle
                    // branch.
                    column = position % spanCount;
                    if(column == 0)
                    {
                        left = spacing*2;
                        right = spacing;
                    }else if(column == spanCount-1)
                    {
                        left = spacing;
                        right = spacing*2;
                    }else
                    {
                        left = spacing;
                        right = spacing;
                    }

                    outRect.top = spacing;
                    outRect.left = left;
                    outRect.right = right;
                    outRect.bottom = spacing;

                }
            }
        }else if(layoutManager instanceof LinearLayoutManager)
        {
            if(this.includeEdge && position == 0)
            {
                outRect.top = 0;
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = 0;
            }else
            {
                outRect.top = spacing;
                outRect.left = spacing*2;
                outRect.right = spacing*2;
                outRect.bottom = spacing;
            }
        }
    }

}
