/*
 * A horizontal step slider: it draws a track with segmentCount + 1 evenly spaced tick marks and a
 * shadowed circular thumb on the selected tick. A press near the current thumb starts a drag in
 * which the thumb follows the finger, and on release it snaps to the tick within half a spacing. A
 * press elsewhere that moves less than 30 px selects the tick within 30 px of the release point.
 * onSizeChanged fills the tick list that onDraw and the touch handlers index into, so it must run
 * before either. Every ACTION_UP reports selectedIndex to the listener.
 */
package cn.valratia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.valratia.R;

import com.brirovio.sina.libcommon.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class TextSizeSelector extends View {

  private final int defaultLineColor = Color.rgb(33, 33, 33);
  private final int defaultSegmentCount = 5;
  private final int defaultThumbColor = Color.WHITE;
  private int defaultStrokeWidth;
  private int defaultRadius;
  private Paint linePaint;
  private int strokeWidth;
  private int lineColor;
  private Paint thumbPaint;
  private int thumbColor;
  private int defaultPosition = 0;
  private int segmentCount = 5;
  private int selectedIndex = 0;
  private float touchX = 0;
  /**
   * Tick centres in view pixels, rebuilt by onSizeChanged with segmentCount + 1 entries, and
   * indexed by selectedIndex.
   */
  private final List<Point> points = new ArrayList<Point>();
  private int viewHeight;
  private int viewWidth;
  private float centerY;
  private int tickHalfHeight;
  private float thumbX;
  private int pointSpacing;
  private int thumbRadius;
  private OnPointResultListener listener;

  public interface OnPointResultListener {
    void onPointSelected(int position);
  }

  public TextSizeSelector(Context context) {
    this(context, null);
  }

  public TextSizeSelector(Context context, AttributeSet attrs) {
    super(context, attrs);
    initFromAttributes(context, attrs);
  }

  /**
   * Scans ticks in order and takes the first whose distance is under half the spacing, using
   * integer division. For example, with spacing 100 and ticks at 35, 135 and so on, x = 180 gives
   * |135 - 180| = 45 < 50, so index 1 is chosen. If no tick matches, null is returned and
   * selectedIndex keeps its old value.
   */
  private Point getNearestPoint(float x) {
    for (int i = 0; i < points.size(); i++) {
      Point point = points.get(i);
      if (Math.abs(point.x - x) < pointSpacing / 2) {
        selectedIndex = i; // 设置为热点位置
        return point;
      }
    }

    return null;
  }

  private void initFromAttributes(Context context, AttributeSet attrs) {
    defaultStrokeWidth = ConvertUtils.dp2px(context, 2);
    defaultRadius = ConvertUtils.dp2px(context, 35);

    lineColor = Color.rgb(33, 33, 33);
    strokeWidth = ConvertUtils.dp2px(context, 2);
    thumbRadius = defaultRadius;
    // -1 is the int value of opaque white (0xFFFFFFFF).
    thumbColor = -1;

    TypedArray ta =
        context.obtainStyledAttributes(attrs, R.styleable.TextSizeSelector);

    int indexCount = ta.getIndexCount();

    // Only attributes actually set in XML are visited, so unset ones keep the values assigned
    // above.
    for (int i = 0; i < indexCount; i++) {
      int index = ta.getIndex(i);
      readAttribute(index, ta);
    }

    ta.recycle();

    //initialize the paints
    linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    linePaint.setColor(lineColor);
    linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    linePaint.setStrokeWidth(strokeWidth);

    thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    thumbPaint.setColor(thumbColor);
    thumbPaint.setStyle(Paint.Style.FILL);

    // 阴影需要软件绘制层
    this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    thumbPaint.setShadowLayer(2, 0, 0, Color.rgb(33, 33, 33));
  }

  private void readAttribute(int index, TypedArray ta) {
    if (index == R.styleable.TextSizeSelector_dotColor) {
      lineColor =
          ta.getColor(index, defaultLineColor);
    } else if (index == R.styleable.TextSizeSelector_selColor) {
      thumbColor =
          ta.getColor(index, defaultThumbColor);
    } else if (index == R.styleable.TextSizeSelector_strokeWidth) {
      strokeWidth =
          ta.getDimensionPixelSize(index, defaultStrokeWidth);
    } else if (index == R.styleable.TextSizeSelector_thumbRadius) {
      thumbRadius =
          ta.getDimensionPixelSize(index, defaultRadius);
    } else if (index == R.styleable.TextSizeSelector_segmentCount) {
      segmentCount =
          ta.getInteger(index, 5);
    }
  }

  /**
   * A press grabs the thumb when it lands horizontally within one thumb radius of the selected
   * tick.
   */
  private boolean isNearSelectedPoint(float x) {
    return Math.abs(points.get(selectedIndex).x - x) < thumbRadius; // 允许足够的触摸范围
  }

  /**
   * The tap window is a fixed 30 px and is not scaled by screen density. Like getNearestPoint, it
   * updates selectedIndex as a side effect.
   */
  private Point getPointNearTouch(float x) {
    for (int i = 0; i < points.size(); i++) {
      Point point = points.get(i);
      if (Math.abs(point.x - x) < 30) { // 允许一定的触摸范围
        selectedIndex = i; // 设置为热点位置
        return point;
      }
    }
    return null;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.drawLine(points.get(0).x, viewHeight / 2, points.get(points.size() - 1).x, viewHeight / 2,
        linePaint);

    for (Point point : points) {
      canvas.drawLine(point.x, viewHeight / 2 - tickHalfHeight, point.x,
          viewHeight / 2 + tickHalfHeight, linePaint);
    }

    if (dragging) { // 拖动时
      // Clamping keeps the whole circle inside the view. With radius 35 and width 500, the thumb
      // centre stays within 35 to 465.
      if (touchX < thumbRadius) {
        touchX = thumbRadius;
      }

      if (touchX > viewWidth - thumbRadius) {
        touchX = viewWidth - thumbRadius;
      }

      thumbX = touchX; // 实时更新到触摸点的位置
    } else {
      thumbX = points.get(selectedIndex).x; // 显示最近的热点
    }

    canvas.drawCircle(thumbX, centerY, thumbRadius, thumbPaint);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewHeight = h;
    viewWidth = w;

    centerY = h / 2;
    tickHalfHeight = h / 4;

    // For example, width 570, radius 35 and 5 segments give (570 - 70) / 5 = 100, so ticks sit at
    // 35, 135, … 535. Any remainder from the integer division is left as extra space on the right.
    pointSpacing = (viewWidth - 2 * thumbRadius) / segmentCount; // 总宽度根据滑块大小调整
    points.clear();
    for (int i = 0; i <= segmentCount; i++) {
      points.add(new Point(thumbRadius + i * pointSpacing,
          viewHeight / 2));
    }
  }

  float downX = 0;
  private boolean dragging = false;

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    switch (e.getAction()) {
      case MotionEvent.ACTION_DOWN:
        float x = e.getX();
        downX = x;
        // Dragging is decided only here. A press away from the thumb is treated as a possible tap
        // on ACTION_UP.
        dragging = isNearSelectedPoint(x); // 判断是否在当前选中点附近
        break;

      case MotionEvent.ACTION_MOVE:
        if (dragging) {
          touchX = e.getX(); // 实时更新触摸位置
          this.invalidate(); // 实时重绘
        }
        break;

      case MotionEvent.ACTION_UP:
        // Resetting here means a later drag cannot start from a stale finger position.
        touchX = 0;
        x = e.getX();
        if (dragging) {
          // 向左或向右滑动到最近的点
          Point nearestPoint = getNearestPoint(x);
          if (nearestPoint != null) {
            this.invalidate(); // 更新位置
          }
        } else if (Math.abs(downX - x) < 30) { // 短距离移动来确定点击
          Point touchPoint = getPointNearTouch(x);
          if (touchPoint != null) {
            this.invalidate(); // 更新选中点
          }
        }

        // Fires on every release, even when the selection did not change.
        if (listener != null) {
          listener.onPointSelected(selectedIndex);
        }

        downX = 0;
        dragging = false;
        break;
    }

    return true;
  }

  public void setDefaultPosition(int defaultPosition) {
    // No range check is made, so the value must lie in 0..segmentCount or onDraw will fail when it
    // reads points.
    selectedIndex = defaultPosition;
    this.defaultPosition = defaultPosition;
    this.invalidate();
  }

  public void setOnPointResultListener(OnPointResultListener listener) {
    this.listener = listener;
  }
}
