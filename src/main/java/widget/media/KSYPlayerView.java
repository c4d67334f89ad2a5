/*
 * Frame layout holding a centred, wrap-content KSYTextureView that plays one path with a Referer
 * header. The path is kept in a field so the same stream can be prepared again after a detach
 * resets the player. The listener, scale and aspect-ratio methods do nothing here, and
 * getScalePostion returns null.
 */
package widget.media;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ksyun.media.player.KSYTextureView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 说明：窗口视频
 */
public class KSYPlayerView extends FrameLayout {
    private String videoPath;

    private KSYTextureView player;

    private boolean leftWindow;

    public KSYPlayerView(Context context) {
        super(context);
        initPlayer();
    }

    public KSYPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer();
    }

    public KSYPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer();
    }

    private void initPlayer() {
        player = new KSYTextureView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT
                , FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        player.setLayoutParams(params);
        addView(player);
    }

    /**
     * 设置播放路径，并且开始准备播放
     *
     * @param videoPath
     */
    public void setVideoPath(String videoPath) {
        // The path is stored before preparation, so a later reattach can reuse it even if
        // preparation fails now.
        this.videoPath = videoPath;
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", videoPath);
        // If setting the source throws, preparation is skipped and the error is only printed.
        try {
            player.setDataSource(videoPath, headers);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaving the window resets the player, which stops the stream and frees its decoder and
     * connection; coming back to a window after that prepares the kept path again on a reset player.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        player.reset();
        leftWindow = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only an attach that follows a detach prepares again, so the first attach does nothing
        // here; the flag is cleared first, and the extra reset clears any source set while the
        // view was detached.
        if (leftWindow && videoPath != null) {
            leftWindow = false;
            player.reset();
            setVideoPath(videoPath);
        }
    }

    public void setOnVideoListner(IjkVideoView.IVideoRender render) {

    }

    /**
     * Always returns null, so callers have to handle a missing point.
     */
    public Point getScalePostion() {
        return null;
    }

    public void setmCurrentAspectRatio(int ringHeight) {
    }
}
