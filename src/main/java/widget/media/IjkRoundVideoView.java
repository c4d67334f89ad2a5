/*
 * Video view that draws its content through a circular clip and has its media controller turned
 * off. The oval is built on the first draw from the video width, or from a fixed 85dp (90dp on M
 * and earlier) while that width is still 0, and from the inset given to setPaddingSize. Later size
 * changes do not rebuild it.
 */
package widget.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;

import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

public class IjkRoundVideoView extends IjkVideoView {

    private Path clipPath; // 可裁剪Path
    private float paddingSize;

    public IjkRoundVideoView(Context context) {
        super(context);
    }

    public IjkRoundVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkRoundVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initVideoView(Context context) {
        super.initVideoView(context);
        mediaControllerEnabled = false;
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        int r = videoWidth;
        if (r == 0) {
            // Fallback diameter when the video width is not known yet: 85dp on versions after M,
            // 90dp on M and earlier.
            r = ZhiboUIUtils.dp2px(getContext(), ((Build.VERSION.SDK_INT > Build.VERSION_CODES.M) ? 0 : 5) + 85);
        }

        if (r > 0) {
            canvas.save();
            // The path is cached, so it keeps the first r and paddingSize it sees; setPaddingSize
            // has to run before the first draw.
            if (clipPath == null) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                clipPath = new Path();
                // The oval's bounds run from the inset to r on both axes; an inset of 10 and r of
                // 180 give a 170 px circle.
                RectF rectF = new RectF(paddingSize, paddingSize, r, r);
                clipPath.addOval(rectF, Path.Direction.CCW);
            }
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            // Region.Op.REPLACE is used only before P; from P on, the plain intersecting clip is
            // used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                canvas.clipPath(clipPath);
            } else {
                canvas.clipPath(clipPath, Region.Op.REPLACE);
            }
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    public void setPaddingSize(int padding) {
        // The inset is kept only on M and earlier; later versions clip from the view's top-left
        // corner.
        this.paddingSize = (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) ? 0 : padding;
    }
}
