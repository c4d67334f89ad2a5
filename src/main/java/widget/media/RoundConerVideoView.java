package widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * The watch room's video view, whose corners can be rounded (when the video is shrunk for a game).
 */
public class RoundConerVideoView extends IjkVideoView {

    public RoundConerVideoView(Context context) {
        super(context);
    }

    public RoundConerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundConerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Rounds the corners by size dp; 0 gives square corners. */
    public void setRoundSize(int size) {
        // Same rule as RoundConerFrameLayout.setRoundSize. The dp value is converted once, so a
        // density change needs another call.
        if (size > 0) {
            setOutlineProvider(new RoundViewOutline((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics())));
            setClipToOutline(true);
        } else {
            setClipToOutline(false);
        }
        // Applies the change at once rather than at the next size change.
        invalidateOutline();
    }
}
