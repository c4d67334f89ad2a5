package widget.media;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * A rounded-rectangle outline with the given corner radius (px), for clipping a view's corners.
 */
public class RoundViewOutline extends ViewOutlineProvider {
    private final int radius;

    public RoundViewOutline(int radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The view's current size is read on every outline request, so the rounding follows
        // resizes while the radius stays fixed.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
