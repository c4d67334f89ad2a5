/*
 * Draws one yellow line, 4 px wide, between two points passed to setxyab, on a view that always
 * measures itself at 1000 by 2000 px. Each setxyab call requests a new layout and a redraw.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui.circlegift;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GiftLineView extends View{

    Paint paint;

    private int startX;
    private int startY;
    private int stopX;
    private int stopY;

    public GiftLineView(Context context) {
        this(context, null);
    }


    private void initPaint(Context context) {
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(Color.YELLOW);

        canvas.drawColor(0);

        paint.setStrokeWidth(4);

        canvas.drawLine(startX,startY,stopX,stopY, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The sizes read above are not used; the fixed size applies under any measure spec the
        // parent passes.
        setMeasuredDimension(1000,2000);
    }



    /**
     * The first pair becomes the line's stop point and the second pair its start point; a straight
     * line looks the same drawn in either direction.
     */
    public void setxyab(int sX,int sY,int eX,int eY){
        stopX = sX;
        stopY = sY;
        startX = eX;
        startY = eY;

        requestLayout();
        invalidate();
    }



    public GiftLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

}
