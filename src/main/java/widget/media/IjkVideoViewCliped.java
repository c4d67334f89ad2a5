/*
 * Muted video view that always uses player type 1 and render 2 and draws through a dome-shaped
 * clip: a half-ellipse above a rectangle, both sized from the video height. The clip path is built
 * on the first draw that has a non-zero video width and is reused after that.
 */
package widget.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;

/**
 * 说明：窗口可裁剪视频
 */

public class IjkVideoViewCliped extends IjkVideoView {
    private Path clipPath;

    public IjkVideoViewCliped(Context context) {
        super(context);
    }

    public IjkVideoViewCliped(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoViewCliped(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initVideoView(Context context) {
        // Set before super.initVideoView so the base initialisation already sees player type 1.
        playerType = 1;
        super.initVideoView(context);
        mediaControllerEnabled = false;

    }


    @Override
    protected void openVideo() {
        super.openVideo();
        // Mutes both channels after every open of a source.
        setVolume(0.0f,0.0f);
    }

    @Override
    public void initRenders() {
        // Replaces the base render setup and always selects render 2.
        setRender(2);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (videoWidth > 0) {
            canvas.save();
            if (clipPath == null){
                clipPath = new Path();

                // With videoHeight 1600: width is 1100 and height is 1600 − 960 = 640; the arc's
                // box is 1100×1280, so its top half spans rows 0 to 640, and the rectangle fills
                // rows 640 to 1600.
                int width = videoHeight * 11/16;
                int height = videoHeight - videoHeight*6/10;

                RectF rectF = new RectF(0,0,width ,height * 2);
                RectF rectF2 = new RectF(0,height,width,videoHeight);
                clipPath.addArc(rectF, 180, 180);
                clipPath.addRect(rectF2,Path.Direction.CCW);
            }
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.clipPath(clipPath);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
