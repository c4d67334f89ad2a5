/*
 * Draws an ImageView's drawable clipped to a shape and outlined by a border, leaving both shapes
 * to subclasses. The constructor reads the border width and color, then creates the paints and
 * paths. When layout changes, buildBorderPath and buildClipPath refill borderPath and clipPath for
 * the new size. onDraw renders the drawable into an offscreen bitmap and masks it with a bitmap
 * filled along clipPath using DST_IN, so only pixels inside the path survive. It draws that
 * result, then strokes borderPath on top.
 */
package com.veltarel.roundimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.valratia.R;

/**
 * 圆角ImageView控件抽象类。
 * 定义了一个边框和形状裁剪Path及相关的抽象方法
 */
public abstract class AbsRoundImageView extends ImageView {

    // 圆角ImageView生成图像采用离屏缓冲的方式，这里使用DstIn的xfermode
    private static final PorterDuffXfermode DST_IN_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    //一个负责图片着色的画笔
    private Paint bitmapPaint;
    //图片裁剪路径
    protected Path clipPath;
    //负责边框描绘的路径
    protected Path borderPath;
    //边框宽度
    protected float borderWidth;
    //负责边框颜色
    protected int borderColor;
    //负责边框描绘的画笔
    private Paint borderPaint;


    public AbsRoundImageView(Context context) {
        this(context, null);
    }

    public AbsRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // parseAttributes must run first, because initPaintsAndPaths sets the border stroke from
        // borderWidth. A subclass override is also called here, from the superclass constructor.
        parseAttributes(attrs);
        initPaintsAndPaths();
    }

    /**
     * 解析用户配置的属性值
     *
     * @param attrs AttributeSet对象
     */
    protected void parseAttributes(AttributeSet attrs){
        if(attrs != null){
            // Values are read by index into the styleable array: 1 is the border width and 0 the
            // color, both 0 when unset.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AbsRoundImageView);
            borderWidth = a.getDimension(1, 0);
            borderColor = a.getColor(0, 0);
            a.recycle();
        }
    }

    private void initPaintsAndPaths() {
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clipPath = new Path();
        borderPath = new Path();
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeWidth(borderWidth);
        // CENTER_CROP is the initial scale type. drawRoundImage uses getImageMatrix, which follows
        // whatever scale type is current.
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * 构建边框绘制路径
     */
    protected abstract void buildBorderPath();

    /**
     * 构建图像裁剪路径
     */
    protected abstract void buildClipPath();

    /**
     * 获取 RoundImage 的 bitmap，用于 DstIn Xfermode 融合模式做离屏缓冲
     *
     * @return  bitmap
     */
    protected Bitmap getRoundBitmap(){
        // The mask is view-sized: opaque white inside clipPath, transparent elsewhere. A zero
        // width or height makes createBitmap throw, which drawRoundImage's catch absorbs.
        Bitmap output = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffffffff);
        canvas.drawPath(clipPath, paint);

        return output;
    }

    /**
     * @param canvas  画布
     */
    private void drawRoundImage(Canvas canvas){
        Drawable drawble = getDrawable();
        // Nothing is drawn in the layout editor or without a drawable, though onDraw still strokes
        // the border.
        if(isInEditMode() || drawble == null){
            return;
        }

        Bitmap bitmap = null;
        try {
            // A ColorDrawable goes into a 2x2 bitmap and is sized with setBounds rather than the
            // image matrix.
            if(drawble instanceof ColorDrawable){
                // 如果ImageView中只有背景颜色，没有设置图片，则无法获得drawble的IntrinsicWidth和IntrinsicHeight
                bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas drawableCanvas = new Canvas(bitmap);
            int saveCount = drawableCanvas.save();
            if(drawble instanceof ColorDrawable){
                drawble.setBounds(0, 0, drawableCanvas.getWidth(), drawableCanvas.getHeight());
            } else {
                // Other drawables get the padding offset and the image matrix, the same placement
                // ImageView applies.
                drawableCanvas.translate(getPaddingLeft(), getPaddingTop());
                drawableCanvas.concat(getImageMatrix());
            }
            drawble.draw(drawableCanvas);
            // Restoring drops the translate and matrix, so the mask below lands at 0,0 unshifted.
            drawableCanvas.restoreToCount(saveCount);

            //绘制形状
            Bitmap cornerBitmap = getRoundBitmap();
            // The shared paint is reset on each draw. Its xfermode is cleared after masking so the
            // final drawBitmap onto the view canvas composites normally.
            bitmapPaint.reset();
            bitmapPaint.setFilterBitmap(false);
            bitmapPaint.setXfermode(DST_IN_XFERMODE);
            drawableCanvas.drawBitmap(cornerBitmap, 0, 0, bitmapPaint);
            bitmapPaint.setXfermode(null);

            //绘制圆角图像到画板上
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        } catch (Exception e){
            // On any failure the stack trace is printed and the image is skipped for this frame.
            e.printStackTrace();
        }
    }


    private void drawBorder(Canvas canvas){
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        canvas.drawPath(borderPath, borderPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so the border stroke sits on top of it.
        drawRoundImage(canvas);
        drawBorder(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Paths are rebuilt only when bounds change, so they follow the size used for the bitmaps
        // in onDraw.
        if(changed){
            buildBorderPath();
            buildClipPath();
        }
    }
}
