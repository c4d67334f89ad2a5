/*
 * Lays out a linear list, then bends it along a circular arc. The base class first places the
 * children in a straight line. Each child is then shifted on the cross axis by how far a circle of
 * the given radius curves away at that child's center, and it can also be rotated to follow the
 * curve. The circle's center is recomputed on every full layout from the current size, gravity and
 * orientation. It is kept in a field, and scroll passes reuse it to re-bend the children after the
 * base class moves them. START bends toward the start edge; any other gravity mirrors the arc
 * against the far edge.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui.circlegift;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class TurnLayoutManager extends LinearLayoutManager {

    private int gravity;
    private int radius;
    private int offset;
    private boolean rotate;

    private Point center;

    public TurnLayoutManager(Context context, int gravity, @RecyclerView.Orientation int orientation, int radius, int offset, boolean rotate) {
        super(context, orientation, false);
        this.gravity = gravity;
        // Radius is floored at 0, and offset is clamped into 0..radius using the radius as passed
        // in.
        this.radius = Math.max(radius, 0);
        this.offset = Math.min(Math.max(offset, 0), radius);
        this.rotate = rotate;

        center = new Point();
    }

    /**
     * For vertical lists the circle's center sits beside the list: with START, radius 500 and
     * offset 100, x = -400 and y is half the height; any other gravity gives x = width + 400.
     * Horizontal lists mirror this on the y axis.
     */
    private Point computeCenter(int gravity, int orientation, int radius, int offset, Point center) {
        //get the origin point for base arc
        int x;
        int y;
        //if start
        int xDirection = gravity == Gravity.START ? -1 : 1;
        int h = gravity == Gravity.START ? 0 : 1;

        if (orientation != RecyclerView.HORIZONTAL) {
            x = h * getWidth() + xDirection * Math.abs(radius - offset);
            y = getHeight() / 2;
        } else {
            x = getWidth() / 2;
            y = h * getHeight() + xDirection * Math.abs(radius - offset);
        }
        center.set(x, y);
        return center;
    }

    /**
     * Depth of the arc at distance d from the center line is sqrt(r² - d²) - r + offset. With r
     * 500 and offset 100, d 0 gives 100 and d 300 gives 400 - 500 + 100 = 0. When d exceeds r the
     * root is NaN, and the int cast in the callers turns NaN into 0.
     */
    private double arcOffsetY(double radius, double y, Point center, int offset) {
        double d = Math.abs(center.y - y);
        double offsetX = Math.sqrt(radius * radius - d * d) - radius + offset;
        return offsetX;
    }

    /**
     * Same formula measured along x, used for horizontal lists.
     */
    private double arcOffsetX(double radius, double x, Point center, int offset) {
        double d = Math.abs(center.x - x);
        double offsetY = Math.sqrt(radius * radius - d * d) - radius + offset;
        return offsetY;
    }

    /**
     * place the item of recyclerView along the arc which we set
     *
     * @param gravity
     * @param orientation
     * @param radius
     * @param center
     */
    private void layoutArc(int gravity, @RecyclerView.Orientation int orientation, int radius, Point center, int offset) {
        // Orientation decides which axis keeps its value from the linear pass and which axis the
        // arc sets.
        if (orientation == RecyclerView.VERTICAL) {
            layoutArcY(gravity, radius, center, offset);

        } else if (orientation == RecyclerView.HORIZONTAL) {
            layoutArcX(gravity, radius, center, offset);
        }
    }

    private void layoutArcX(int gravity, int radius, Point center, int offset) {
        View child;
        for (int i = 0; i < getChildCount(); i++) {
            child = getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            //compute the offset from the arc
            int y;
            // Only the top and bottom change here; left and right come from the linear layout, and
            // the start margin is reused as a gap from the edge.
            y = (int) arcOffsetX(radius, child.getX() + child.getWidth() / 2, center, offset);

            //if START, the line will be concave upward, so just add the y coordinate
            if (gravity == Gravity.START) {

                y += params.getMarginStart();
            } else {

                // Otherwise the depth is measured up from the bottom: height 600, depth 100, child
                // 150 and margin 10 give a top of 600 - 100 - 150 - 10 = 340.
                y = getHeight() - y - child.getHeight() - params.getMarginStart();
            }
            //layout
            child.layout(child.getLeft(), y, child.getRight(), y + child.getHeight());
            rotateByX(gravity, child, radius, center);
        }
    }

    private void layoutArcY(int gravity, int radius, Point center, int offset) {
        View child;
        for (int i = 0; i < getChildCount(); i++) {
            child = getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            //compute the left margin
            int x;
            x = (int) arcOffsetY(radius, child.getY() + child.getHeight() / 2, center, offset);

            //if START, the line will be concave to right, so just add the x coordinate
            if (gravity == Gravity.START) {
                x += params.getMarginStart();
            } else {
                // Mirrors the depth against the right edge the same way, so only left and right
                // change for vertical lists.
                x = getWidth() - x - child.getWidth() - params.getMarginStart();
            }
            //layout
            child.layout(x, child.getTop(), x + child.getWidth(), child.getBottom());
            rotateByY(gravity, child, radius, center);
        }

    }

    /**
     * rotate the child view
     *
     * @param child
     * @param radius
     * @param center
     */
    private void rotateByX(int gravity, View child, int radius, Point center) {
        // With rotation off the angle is reset to 0 on each pass, so a recycled view keeps no
        // earlier angle.
        if (!rotate) {
            child.setRotation(0);
            return;
        }
        //if right item coordinate is > center coordinate
        boolean isRight = child.getX() + child.getWidth() / 2 > center.x;
        boolean clockwise = gravity == Gravity.END ? isRight : !isRight;
        int d = clockwise ? 1 : -1;
        // The angle is asin of the child's distance from the center over the radius: 250 px from
        // the center with radius 500 gives asin(0.5) = 30 degrees, signed by the side the child is
        // on and by gravity.
        double degrees = d * Math.toDegrees(Math.asin(Math.abs(child.getX() + child.getWidth() / 2 - center.x) / radius));
        child.setRotation((float) degrees);
    }

    /**
     * rotate the child view
     *
     * @param child
     * @param radius
     * @param center
     */
    private void rotateByY(int gravity, View child, int radius, Point center) {
        if (!rotate) {
            child.setRotation(0);
            return;
        }
        boolean isBottom = child.getY() + child.getHeight() / 2 > center.y;
        boolean clockwise = gravity == Gravity.END ? isBottom : !isBottom;
        // The sign here is the reverse of the horizontal case, so a clockwise child turns by a
        // negative angle.
        int d = clockwise ? -1 : 1;

        double degrees = d * Math.toDegrees(Math.asin(Math.abs(child.getY() + child.getHeight() / 2 - center.y) / radius));
        child.setRotation((float) degrees);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The base class first places and recycles the children in a straight line. The arc pass
        // then moves what it placed, using the current width and height to find the center.
        super.onLayoutChildren(recycler, state);
        center = computeCenter(gravity, getOrientation(), radius, offset, center);
        layoutArc(gravity, this.getOrientation(), radius, center, offset);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The base class shifts and recycles the children, then every attached child is bent again
        // using the center from the last full layout.
        int scrollX = super.scrollHorizontallyBy(dx, recycler, state);
        layoutArcX(gravity, radius, center, offset);
        return scrollX;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrollY = super.scrollVerticallyBy(dy, recycler, state);
        layoutArcY(gravity, radius, center, offset);
        return scrollY;
    }
}
