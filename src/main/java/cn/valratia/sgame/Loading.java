/*
 * Shows and hides a loading overlay by toggling the container's visibility and starting or
 * stopping the frame animation set as the background of its R.id.loading child. A null container
 * or missing child is tolerated, but that background must be an AnimationDrawable for the casts to
 * succeed.
 */
package cn.valratia.sgame;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.talnevia.live.R;

public class Loading {
    View loadingView;
    FrameLayout container;

    public Loading(FrameLayout container) {
        this.container = container;
        if (container != null) {
            loadingView = container.findViewById(R.id.loading);
        }
    }

    public void hide() {
        if (loadingView != null) {
            // The animation is stopped before the container is hidden, so it does not keep running
            // while the overlay is gone.
            AnimationDrawable anim = (AnimationDrawable) loadingView.getBackground();
            anim.stop();
        }
        if (container != null)
            container.setVisibility(View.GONE);
    }

    public void show() {
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            AnimationDrawable anim = (AnimationDrawable) loadingView.getBackground();
            anim.start();
        }
    }
}
