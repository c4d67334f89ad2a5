package widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose corners can be rounded (the camera preview in the broadcast room).
 */
public class RoundConerFrameLayout extends FrameLayout {

    public RoundConerFrameLayout(Context context) {
        super(context);
    }

    public RoundConerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Rounds the corners by size dp; 0 gives square corners. */
    public void setRoundSize(int size) {
        // size is in dp. For example, 8 dp at density 2.0 becomes a 16 px radius. Zero or negative
        // only switches clipping off and leaves the old outline provider set.
        if (size > 0) {
            setOutlineProvider(new RoundViewOutline((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics())));
            setClipToOutline(true);
        } else {
            setClipToOutline(false);
        }
        // Makes the new outline take effect without waiting for a size change.
        invalidateOutline();
    }
}
