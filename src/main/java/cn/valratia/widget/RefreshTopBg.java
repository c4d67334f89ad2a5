/*
 * Paints a header background with a left-to-right two-color gradient. It fills a rectangle over
 * all but the bottom offset pixels, plus a circular segment under it whose arc bulges down to the
 * view's bottom edge. init derives the radius of a circle whose chord across the screen width lies
 * offset above its lowest point. onDraw lays that circle out and fills the segment below the
 * chord.
 */
package cn.valratia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

public class RefreshTopBg extends View {
    private Paint paint;
    private Context context;
    /*
     * 图片的绘制大小
     */
    private RectF fillRect;
    /**
     * Bounds of the circle whose lower arc forms the curved bottom edge; its top lies far above
     * the view.
     */
    private RectF arcRect;
    /*
     * 底部的弧形高度
     */
    private int offset;
    int[] gradientColors;
    int radius = 0;
    int halfWidth;
    int arcOffsetY;

    public RefreshTopBg(Context context) {
        this(context, null);
    }

    public RefreshTopBg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshTopBg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){

        this.context = context;

        this.offset = ZhiboUIUtils.dp2px(context, 16);

        arcRect = new RectF(0, 0, ZhiboUIUtils.getScreenWidthFromContext(context), 0);

        fillRect = new RectF();

        paint = new Paint();
        // Radius for a chord of screen width W and sagitta offset: (offset² + W²/4) / (2·offset),
        // in integer math. E.g. offset 48 px and W 1080 give (2304 + 291600) / 96 = 3061.
        radius = (offset * offset + ZhiboUIUtils.getScreenWidthFromContext(context) * ZhiboUIUtils.getScreenWidthFromContext(context) / 4) / (offset * 2);

        halfWidth = ZhiboUIUtils.getScreenWidthFromContext(context) / 2;

        // getHeight() is still 0 while the constructor runs, since no layout has happened, so
        // arcOffsetY starts as -radius; onDraw recomputes it.
        int offsetY = radius - getHeight();

        arcOffsetY = offsetY <= 0 ? 0 : -offsetY;

        gradientColors = new int[]{context.getResources().getColor(R.color.top_left),
                context.getResources().getColor(R.color.top_right)};

        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        fillRect.top = 0;
        fillRect.left = 0;
        fillRect.right = getWidth();
        fillRect.bottom = getHeight() - offset;

        LinearGradient gl = new LinearGradient(0, 0, getWidth(), 0, gradientColors[0], gradientColors[1], Shader.TileMode.CLAMP);

        paint.setShader(gl);
        paint.setStyle(Paint.Style.FILL);

        // The circle's bounds span from height - 2·radius to height and are centered horizontally
        // on the screen, so its lowest point touches the view's bottom edge.
        arcOffsetY = -(radius - getHeight());
        arcRect.left = -(radius - ZhiboUIUtils.getScreenWidthFromContext(context) / 2);
        arcRect.top = arcOffsetY - radius;
        arcRect.right = halfWidth + radius;

        arcRect.bottom = getHeight();

        // i is the half-angle in degrees that half the screen width subtends at the center. With W
        // 1080 and radius 3061 it is about 10°, so the arc starts near 79° and sweeps about 22°,
        // one extra degree on each side.
        double i = Math.toDegrees(Math
                .atan(1.0f * ZhiboUIUtils.getScreenWidthFromContext(context)  / 2 / radius));

        canvas.drawRect(fillRect, paint);
        // Angles run clockwise from the positive x axis, so the sweep is centered on 90°, the
        // bottom of the circle. With useCenter false and a FILL style, the area between the arc
        // and its chord is filled.
        canvas.drawArc(arcRect, (float) (90 - (i + 1)), (float) ((i + 1) * 2), false, paint);


    }

}
