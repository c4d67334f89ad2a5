/*
 * Lays out every adapter item of a RecyclerView at fixed positions, choosing one of three
 * arrangements by the mic count passed to the constructor. Each layout pass scraps all attached
 * views, then fetches, adds and measures every position from 0 to getItemCount()-1, so all items
 * are attached at once and nothing scrolls. The three arrangements share the same loop and differ
 * only in how left and top are computed.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VideoMicLayoutManager extends RecyclerView.LayoutManager {

    /**
     * 麦位内容模式控制
     * 3个麦位模式
     * 7个麦位模式
     * 9个麦位模式
     */
    public static final int MIC_COUNT_3=3;
    public static final int MIC_COUNT_7=7;
    public static final int MIC_COUNT_9=9;
    /**
     * Selects the arrangement in onLayoutChildren; a value other than 3, 7 or 9 matches no case,
     * so after scrapping nothing is laid out.
     */
    int micCount;



    public VideoMicLayoutManager(int micCount){
        this.micCount = micCount;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() < 0){
            return;
        }




        // Pre-layout passes for item animations are skipped, so only the real pass places views.
        if (state.isPreLayout()) {
            return;
        }

        // Scrapping first lets getViewForPosition below take the same views back from the scrap
        // instead of creating new ones on each pass.
        detachAndScrapAttachedViews(recycler);


      switch (micCount){
          case MIC_COUNT_3:{
              layoutThreeMicMode(recycler);
          }
          break;
          case MIC_COUNT_7:{
              layoutSevenMicMode(recycler);
          }
          break;
          case MIC_COUNT_9:{
              layoutNineMicMode(recycler);
          }
          break;
      }

    }

    /**
     * y偏移量
     * @param recycler
     */
    private void layoutThreeMicMode(RecyclerView.Recycler recycler){
        // Item 0 is centred on the first row, and items 1 and up start on a second row at
        // half-width steps. With a 1080 px wide parent and a 400 px child, item 0 spans 340 to
        // 740, and items 1 and 2 start at 0 and 540.
        int itemWidth=getWidth();
        int top = 0;
        View view;
        int width;
        int height;
        int left;
        int right;
        int bottom;

        for (int i = 0; i < getItemCount(); i++) {
            view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);

            width = getDecoratedMeasuredWidth(view);
            height = getDecoratedMeasuredHeight(view);
            if (i==0){
                left=(getWidth()-width)/2;
                // Mirroring left gives left + width when the child fits, which keeps the view
                // centred.
                right = getWidth() - left;
                bottom = top + height;
                layoutDecorated(view, left, top, right, bottom);
            }else{
                left = (i - 1) * itemWidth/2;
                right = left + width;
                bottom = top + height;
                layoutDecorated(view, left, top, right, bottom);
            }
            // Only item 0 advances top, so every later item shares the row just below it.
            if (i==0){
                top=top+height;
            }
        }


    }

    /**
     * y偏移量
     * @param recycler
     */
    private void layoutSevenMicMode(RecyclerView.Recycler recycler){
        // Item 0 sits at the top-left, and items 1 to 6 fill a three-column grid under it, each
        // cell a third of the parent width wide and tall. With width 1080 and item 0 500 px high,
        // item 4 (finalPos 3) gets column 0, row 1, left 0 and top 500 + 360 = 860.
        int itemWidth=getWidth();
        int top = 0;
        View view;
        int width;
        int height;
        int left;
        int right;
        int bottom;

        for (int i = 0; i < getItemCount(); i++) {
            view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);

            width = getDecoratedMeasuredWidth(view);
            height = getDecoratedMeasuredHeight(view);
            if (i==0){
                left=0;
                right = width;
                bottom = top + height;
                layoutDecorated(view, left, top, right, bottom);
            }else{
                int finalPos=i-1;
                int xpos=finalPos%3;
                int ypos=finalPos/3;
                left = xpos * itemWidth/3;
                right = left + width;
                bottom = top + ypos*itemWidth/3+height;
                // The view is placed from its bottom edge back up by its own height, so its top
                // equals the row start.
                layoutDecorated(view, left, bottom-height, right, bottom);
            }
            if (i==0){
                top=top+height;
            }
        }

    }

    /**
     * 头部没有偏移量
     * @param recycler
     */
    private void layoutNineMicMode(RecyclerView.Recycler recycler){

        // All items fill a three-column grid of square cells a third of the parent width on a
        // side, and the measured size is ignored for placement. With width 1080, item 5 lands in
        // column 2, row 1, at left 720 and top 360.
        int itemWidth=getWidth()/3;
        int top = 0;
        View view;
        int width;
        int height;
        int left;
        int right;
        int bottom;

        for (int i = 0; i < getItemCount(); i++) {
            view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);

            width = itemWidth;
            height = itemWidth;

            int xpos=i%3;
            int ypos=i/3;
            left = xpos * itemWidth;
            right = left + width;
            bottom = top + ypos*itemWidth+height;
            layoutDecorated(view, left, bottom-height, right, bottom);
        }

        }
}
