/*
 * Muted video view with rounded corners. At init it turns off the media controller and clips the
 * view to a RoundViewOutline with a 4dp radius, so the platform's outline clipping does the
 * rounding instead of drawing code. Each openVideo mutes both channels after the base open.
 */
package widget.media;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

/**
 * 说明：圆角视频
 */

public class IjkVideoViewRound extends IjkVideoView {
    private int radius;
    private RoundViewOutline roundOutline;

    public IjkVideoViewRound(Context context) {
        super(context);
    }

    public IjkVideoViewRound(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoViewRound(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initVideoView(Context context) {
        super.initVideoView(context);
        mediaControllerEnabled = false;
        radius = ZhiboUIUtils.dp2px(context,4);
        roundOutline = new RoundViewOutline(radius);
        // Outline clipping follows the provider set on the next line.
        setClipToOutline(true);
        setOutlineProvider(roundOutline);

    }




    @Override
    protected void openVideo() {
        super.openVideo();
        setVolume(0.0f,0.0f);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
}
