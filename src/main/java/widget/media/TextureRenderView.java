/*
 * Measures itself from the video size, sample aspect ratio, rotation and aspect mode that the
 * player side sets. It also relays its SurfaceTexture's lifecycle to registered IRenderCallbacks.
 * Each notification carries a fresh InternalSurfaceHolder over the current texture, which a
 * callback binds to a player so the video is drawn here. A callback added after the texture exists
 * is told about it at once, so registering before or after surface creation gives the same result.
 */
package widget.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Draws the video on a TextureView. It measures itself to the video's shape (fitted inside, or
 * filling and cropped, after the aspect ratio mode) and tells its callbacks when its surface comes
 * and goes.
 */
public class TextureRenderView extends TextureView implements IRenderView, TextureView.SurfaceTextureListener {
    /**
     * Copy-on-write, so a callback may add or remove callbacks while being notified.
     */
    private final CopyOnWriteArrayList<IRenderCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Null until the texture is available, and null again after it is destroyed.
     */
    private SurfaceTexture surfaceTexture;
    private int surfaceWidth;
    private int surfaceHeight;
    private int videoWidth;
    private int videoHeight;
    private int videoSarNum;
    private int videoSarDen;
    private int videoRotation;
    private int aspectRatio = AR_ASPECT_FIT_PARENT;

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        return false;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Zero or negative sizes are ignored, keeping the last good size.
        if (videoWidth > 0 && videoHeight > 0) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        if (videoSarNum > 0 && videoSarDen > 0) {
            this.videoSarNum = videoSarNum;
            this.videoSarDen = videoSarDen;
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        videoRotation = degree;
        // The view itself is rotated, and onMeasure swaps width and height for 90 and 270.
        setRotation(degree);
        requestLayout();
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the parent's offered size, or 0 when the spec is unspecified, in which case no
        // shaping happens below.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            float videoRatio = (float) videoWidth / videoHeight;
            if (videoSarNum > 0 && videoSarDen > 0) {
                // For example, 720x576 with sample ratio 16:15 gives 1.25 × 16/15 ≈ 1.33.
                videoRatio = videoRatio * videoSarNum / videoSarDen;
            }
            // A quarter-turned picture is shaped in the turned frame, because setRotation turns
            // the view after it is measured.
            if (videoRotation == 90 || videoRotation == 270) {
                int swap = width;
                width = height;
                height = swap;
            }
            // Example: a 1080x1920 view and a 1920x1080 video give 1.78 against 0.56, so the video
            // is wider. Fit gives height 1080 / 1.78 = 607, so 1080x607. Fill gives width 1920 ×
            // 1.78 = 3413, so 3413x1920, cropped by the parent.
            boolean wider = videoRatio > (float) width / height;
            // Fit keeps the whole picture inside; fill covers the view and crops the rest.
            if (wider == (aspectRatio == AR_ASPECT_FILL_PARENT)) {
                width = (int) (height * videoRatio);
            } else {
                height = (int) (width / videoRatio);
            }
        }
        setMeasuredDimension(width, height);
    }

    public ISurfaceHolder getSurfaceHolder() {
        // A new holder is made on each call; before the texture exists it holds null and opens no
        // surface.
        return new InternalSurfaceHolder(this, surfaceTexture);
    }

    @Override
    public void addRenderCallback(IRenderCallback callback) {
        callbacks.add(callback);
        // A late callback gets created and then changed at once with the stored size; the format
        // is always 0 here.
        if (surfaceTexture != null) {
            ISurfaceHolder holder = getSurfaceHolder();
            callback.onSurfaceCreated(holder, surfaceWidth, surfaceHeight);
            callback.onSurfaceChanged(holder, 0, surfaceWidth, surfaceHeight);
        }
    }

    @Override
    public void removeRenderCallback(IRenderCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        surfaceWidth = width;
        surfaceHeight = height;
        ISurfaceHolder holder = getSurfaceHolder();
        for (IRenderCallback callback : callbacks) {
            callback.onSurfaceCreated(holder, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        surfaceWidth = width;
        surfaceHeight = height;
        ISurfaceHolder holder = getSurfaceHolder();
        for (IRenderCallback callback : callbacks) {
            callback.onSurfaceChanged(holder, 0, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceTexture = null;
        // The field is already cleared, so the holder is built on the texture being destroyed so
        // callbacks can still match it.
        ISurfaceHolder holder = new InternalSurfaceHolder(this, surface);
        for (IRenderCallback callback : callbacks) {
            callback.onSurfaceDestroyed(holder);
        }
        // Returning true lets the TextureView release the texture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private static final class InternalSurfaceHolder implements ISurfaceHolder {
        private final TextureRenderView renderView;
        private final SurfaceTexture surfaceTexture;

        InternalSurfaceHolder(TextureRenderView renderView, SurfaceTexture surfaceTexture) {
            this.renderView = renderView;
            this.surfaceTexture = surfaceTexture;
        }

        @Override
        public void bindToMediaPlayer(IMediaPlayer mp) {
            if (mp != null) {
                // Each call opens a new Surface on the texture.
                mp.setSurface(openSurface());
            }
        }

        @Override
        public IRenderView getRenderView() {
            return renderView;
        }

        @Override
        public SurfaceHolder getSurfaceHolder() {
            // A TextureView has no SurfaceHolder, so this returns null.
            return null;
        }

        @Override
        public Surface openSurface() {
            return surfaceTexture == null ? null : new Surface(surfaceTexture);
        }

        @Override
        public SurfaceTexture getSurfaceTexture() {
            return surfaceTexture;
        }
    }
}
