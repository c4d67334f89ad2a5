/*
 * RecyclerView layout manager that places audio-mic seats in fixed arrangements across the screen
 * width for 1, 4 or 6 items. It records a center point and radius for each child it places. Each
 * layout pass clears the points, scraps the attached views, and then places a centered top seat
 * plus, depending on the count, two side seats and/or a row of three. Any other item count lays
 * out no children. getPoints returns the list the passes refill.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.util.ArrayList;

public class AudioLayoutManager extends RecyclerView.LayoutManager {


    private final Context context;
    private int layoutWidth;

    ArrayList<MyPointR>points;

    /**
     * Circle model of a placed seat. The three-argument constructor treats its third argument as a
     * diameter: it halves it to a radius and offsets the top-left corner by that radius. For
     * example, (100, 50, 120) gives radius 60 and center (160, 110). The no-argument constructor
     * leaves center null and radius 0.
     */
    public static class MyPointR {
        private Point center;
        private int radius;

        public MyPointR() {
        }

        public Point getCenter() {
            return center;
        }

        public int getRadius() {
            return radius;
        }

        public MyPointR(int x, int y, int raidues) {
            this.radius = raidues / 2;
            int centerx = x + radius;
            int centery = y + radius;
            this.center = new Point(centerx, centery);
        }
    }

    public AudioLayoutManager(Context context) {
        super();
        this.context = context;
        points = new ArrayList<>();
    }

    private void addPoint(int x, int y, int raidues) {

        MyPointR info = new MyPointR(x, y, raidues);
        points.add(info);
        Log.d("AudioLayoutManager","AudioLayoutManager[1].size=" + points.size() +"/"+points.hashCode());
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Points are cleared first so that a relayout replaces, rather than appends to, the previous
     * pass. Scrapping the attached views lets the recycler hand the same views back for re-adding.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        points.clear();
        int count = getItemCount();
        if (count == 0) {
            detachAndScrapAttachedViews(recycler);
            return;
        }
        detachAndScrapAttachedViews(recycler);
        // Positions are computed from the screen width, not from this RecyclerView's own width.
        layoutWidth = ZhiboUIUtils.getScreenWidthFromContext(context);
        // Points are added in placement order. For 6 items that is top, left side, right side,
        // then positions 3 to 5; for 4 items it is top, then 1 to 3. In both cases a point's index
        // equals its adapter position.
        switch (count) {
            case 6:
                layoutTopCenter(recycler);
                layoutSideChildren(recycler);
                layoutChildrenAt(recycler, new int[]{3, 4, 5});
                break;
            case 4:
                layoutTopCenter(recycler);
                layoutChildrenAt(recycler, new int[]{1, 2, 3});
                break;
            case 1:
                layoutTopCenter(recycler);
                break;
            default:

                break;
        }


    }

    /**
     * Splits the width into three equal columns and centers the i-th listed position in column i,
     * 150 dp from the top. Example: width 1080 gives 360-px columns, and a 200-px child gets lefts
     * 80, 440 and 800.
     */
    private void layoutChildrenAt(RecyclerView.Recycler recycler, int[] position) {
        int threeItemSpace = layoutWidth / 3;
        for (int i = 0; i < position.length; i++) {
            View threeView = recycler.getViewForPosition(position[i]);
            addView(threeView);
            measureChildWithMargins(threeView, 0, 0);
            int viewWidth = getDecoratedMeasuredWidth(threeView);
            int left = i * threeItemSpace + (threeItemSpace - viewWidth) / 2;
            int top = ZhiboUIUtils.dp2px(context, 150);
            layoutChild(threeView, top, left, viewWidth);
        }
    }


    /**
     * Position 0 is centered horizontally at top 0. For example, width 1080 and a 240-px child
     * give left 420.
     */
    private void layoutTopCenter(RecyclerView.Recycler recycler) {
        View oneView = recycler.getViewForPosition(0);
        addView(oneView);
        measureChildWithMargins(oneView, 0, 0);
        int width = getDecoratedMeasuredWidth(oneView);
        int height = getDecoratedMeasuredHeight(oneView);
        int left = (layoutWidth - width) / 2;
        int top = 0;
        Rect rect = new Rect();
        calculateItemDecorationsForChild(oneView, rect);
        layoutDecorated(oneView, left, top, left + width, top + height);
        addPoint(left, top, width);
    }

    /**
     * Lays the child out using the width passed in, and records its point from that top-left
     * corner and width.
     */
    private void layoutChild(View child, int top, int left, int viewWidth) {
        measureChildWithMargins(child, 0, 0);
        int height = getDecoratedMeasuredHeight(child);
        Rect rect = new Rect();
        calculateItemDecorationsForChild(child, rect);
        layoutDecorated(child, left, top, left + viewWidth, top + height);
        addPoint(left, top, viewWidth);
    }

    /**
     * Positions 1 and 2 sit 50 dp from the top, centered in the left and right thirds. This leaves
     * the middle column to the top seat. Example: width 1080 and 200-px children give lefts 80 and
     * 800.
     */
    private void layoutSideChildren(RecyclerView.Recycler recycler) {
        int threeItemSpace = layoutWidth / 3;
        int top = ZhiboUIUtils.dp2px(context, 50);

        View leftViewTwo = recycler.getViewForPosition(1);
        addView(leftViewTwo);
        measureChildWithMargins(leftViewTwo, 0, 0);
        int leftWidth = getDecoratedMeasuredWidth(leftViewTwo);
        int leftTwoLeft = (threeItemSpace - leftWidth) / 2;

        layoutChild(leftViewTwo, top, leftTwoLeft, leftWidth);

        View rightViewTwo = recycler.getViewForPosition(2);

        addView(rightViewTwo);
        measureChildWithMargins(rightViewTwo, 0, 0);
        int rightWidth = getDecoratedMeasuredWidth(rightViewTwo);
        int right = threeItemSpace * 2 + (threeItemSpace - rightWidth) / 2;


        layoutChild(rightViewTwo, top, right, rightWidth);
    }

    /**
     * 返回中心点位置信息
     */
    public  ArrayList<MyPointR> getPoints(){
        return this.points;
    }
}
