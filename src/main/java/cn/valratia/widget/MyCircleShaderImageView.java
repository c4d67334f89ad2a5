/*
 * Draws the ImageView's content, then overlays a red square of side min(width, height) at the
 * top-left corner with a circular hole through it, so the image shows inside the circle and is
 * covered by red outside it. The hole is made in an offscreen layer: the red square is drawn
 * first, an oval drawn with CLEAR erases its middle, and restoring the layer composites the result
 * over the image.
 */
package cn.valratia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.UtilLog;

public class MyCircleShaderImageView extends ImageView {

    private Paint paint;
    private final Context context;


    public MyCircleShaderImageView(Context context) {
        this(context, null);
    }

    public MyCircleShaderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCircleShaderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        paint= new Paint();

        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // r is the shorter side, e.g. a 200 x 120 canvas gives r = 120, so the mask is a square at
        // the top-left corner rather than centered.
        int r  = h > w? w : h;
        UtilLog.d("mycircleshader", "canvas width=" + w + "&cavas height=" + h);
        Paint paint = new Paint();
        // The layer is saved with alpha 255 out of 255, so everything drawn into it keeps its
        // full opacity once it is restored and composited.
        int sc = canvas.saveLayerAlpha(0, 0, w, h, 255);
        paint.setColor(getResources().getColor(R.color.red) );
        canvas.drawRect(0, 0, r, r, paint);
        paint.reset();
        // CLEAR makes every layer pixel the oval covers transparent, so the blue color never
        // shows; the 1 px inset leaves a thin red rim.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setColor(getResources().getColor(R.color.blue));
        canvas.drawOval(new RectF(1,1, r-1, r-1), paint);
        paint.setXfermode(null);
        canvas.restoreToCount(sc);
    }


}
