/*
 * Extends the platform MediaController so that an attached ActionBar is shown and hidden together
 * with the controller. setSupportActionBar matches the bar to the controller's visibility at the
 * moment it is attached, and each later show or hide call is passed on to the bar when one is set.
 * hide also sets each view in the overlay list to GONE and then clears the list.
 */
package widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;

/**
 * 说明：和播放器相关的控制器，可以集成ActionBar
 */

public class AndroidMediaController extends MediaController implements IMediaController {

    private final ArrayList<View> overlayViews = new ArrayList<>(); // 隐藏时一并隐藏的附属view
    private ActionBar actionBar;

    public AndroidMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AndroidMediaController(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {

    }

    @Override
    public void hide() {
        super.hide();
        if (actionBar != null) {
            actionBar.hide();
        }

        for (View view : overlayViews) {
            view.setVisibility(GONE);
        }
        overlayViews.clear();

    }

    /**
     * The bar must be non-null here, because the visibility sync below calls it directly, unlike
     * show and hide, which check for null first.
     */
    public void setSupportActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;

        if (isShowing()) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    @Override
    public void show() {
        super.show();
        if (actionBar != null) {
            actionBar.show();
        }
    }
}
