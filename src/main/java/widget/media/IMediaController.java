package widget.media;

import android.view.View;
import android.widget.MediaController;

/**
 * The play controls a video view shows over itself.
 */
public interface IMediaController {
    /**
     * These match android.widget.MediaController's own method signatures, so a subclass of it
     * satisfies this interface as it stands.
     */
    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show(int timeout);

    void show();
}
