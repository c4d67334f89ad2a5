/*
 * Wraps a KSYMediaPlayer in a FrameLayout that draws video through an inner TextureView subclass
 * and acts as the player control for an IMediaController. Player callbacks go through internal
 * listener fields that update the cached video size, buffer percent, play state and readiness
 * flags, then forward to any listeners the caller registered. When the inner view reports its
 * SurfaceTexture, a Surface wrapping it is handed to the player. Video size and sample aspect
 * ratio are pushed into the render view, which builds a transform matrix on each measure to fit,
 * fill or stretch the frame, turn it in 90-degree steps, offset, mirror or zoom it. The outer
 * onMeasure then uses the fitted size from that matrix to shrink any dimension the parent did not
 * fix exactly. Many other public methods pass straight through to the player and return a default
 * when it is null.
 */
package widget.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.ksyun.media.player.IMediaController;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.MediaInfo;
import com.ksyun.media.player.misc.KSYQosInfo;
import com.ksyun.media.player.misc.KSYTrackInfo;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Serves as the controller's MediaPlayerControl and as the delegate for the render view's texture
 * events; initView registers it through the render view's overridden setSurfaceTextureListener.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class KSYTextureViewEx extends FrameLayout implements IMediaController.MediaPlayerControl, TextureView.SurfaceTextureListener {

    /**
     * Created once in initView, before the player is built, so it is in place when any player
     * callback arrives.
     */
    private RenderTextureView renderView;

    /**
     * The first texture the render view reports. Later availability callbacks keep it unless
     * comeBackFromShare is set; in that case the old texture is released and the new one is
     * adopted.
     */
    private SurfaceTexture surfaceTexture = null;

    /**
     * Listeners registered by the caller; any of them may be null. Each one is invoked from its
     * matching internal wrapper below, after this view has updated its own state.
     */
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private IMediaPlayer.OnInfoListener infoListener;
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private IMediaPlayer.OnLogEventListener logEventListener;
    private IMediaPlayer.OnMessageListener messageListener;
    private IMediaPlayer.OnTimedTextListener timedTextListener;

    /**
     * Optional. Every caller checks it for null before use, and it is tied to this view only
     * through setMediaController.
     */
    private IMediaController mediaController;

    /**
     * Built in initPlayer during construction. The null checks in the pass-through methods make
     * them return defaults instead of throwing when it is null.
     */
    private KSYMediaPlayer mediaPlayer = null;

    /**
     * Cache that the first getMediaInfo call fills while a player exists.
     */
    protected MediaInfo mediaInfo;
    /**
     * Last value from the buffering callback, reported by getBufferPercentage; info event 50001
     * resets it to 0.
     */
    protected int bufferPercent;

    /**
     * Taken from the player on each size-change callback. onMeasure applies its fitting logic only
     * once both values are non-zero.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Sample aspect ratio from the size-change callback, passed to the render view as its source
     * size.
     */
    private int videoSarNum;
    private int videoSarDen;

    /**
     * Set to true together by the prepared callback and by info event 50001; initView clears them.
     */
    private boolean prepared;
    private boolean seekReady;
    private boolean playReady;

    // 旋转角度
    private int rotation = 0;
    // 是否已Pause
    private boolean paused = false;
    // 是否当准备好后自动播放
    private boolean playWhenReady = true;
    /**
     * Read by onSurfaceTextureAvailable. When it is true and a texture is already held, the held
     * texture is released and replaced by the newly reported one.
     */
    private boolean comeBackFromShare = false;
    // Set by info events 41000 (true) and 41001 (false)
    private boolean renderingStarted = true;
    // ScaleMode
    private int scalingMode = 1;
    //播放状态
    public int playState = 0;

    /**
     * Width and height are read back from the player rather than from the callback arguments, but
     * the original arguments are forwarded to the caller's listener. The render view is updated
     * only in play states 3 and 4; in other states the values are just stored, and the branch for
     * info event 3 pushes them later. Re-applying the scaling mode resets the render view to its
     * fitted transform and requests layout, so the new size takes effect on the next measure.
     */
    IMediaPlayer.OnVideoSizeChangedListener internalVideoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
            KSYTextureViewEx.this.videoWidth = iMediaPlayer.getVideoWidth();
            KSYTextureViewEx.this.videoHeight = iMediaPlayer.getVideoHeight();
            KSYTextureViewEx.this.videoSarNum = sarNum;
            KSYTextureViewEx.this.videoSarDen = sarDen;
            // States 3 and 4 are the values that start and pause assign.
            boolean isStartPlay = (KSYTextureViewEx.this.playState == 3 || KSYTextureViewEx.this.playState == 4);
            if(KSYTextureViewEx.this.renderView != null && isStartPlay) {
                KSYTextureViewEx.this.renderView.setVideoSize(KSYTextureViewEx.this.videoWidth, KSYTextureViewEx.this.videoHeight);
                KSYTextureViewEx.this.renderView.setSourceSize(KSYTextureViewEx.this.videoSarNum, KSYTextureViewEx.this.videoSarDen);
                KSYTextureViewEx.this.setVideoScalingMode(KSYTextureViewEx.this.scalingMode);
            }
            if(KSYTextureViewEx.this.videoSizeListener != null) {
                KSYTextureViewEx.this.videoSizeListener.onVideoSizeChanged(iMediaPlayer, width, height, sarNum, sarDen);
            }
        }
    };
    /**
     * Sets all three readiness flags, then calls the caller's listener before playState changes,
     * so inside that callback playState still holds its earlier value. The state then becomes 3
     * when playWhenReady is true and 2 otherwise. The controller, which attachMediaController left
     * disabled, is enabled and told to show the started or paused look.
     */
    IMediaPlayer.OnPreparedListener internalPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            KSYTextureViewEx.this.prepared = KSYTextureViewEx.this.seekReady = KSYTextureViewEx.this.playReady = true;
            if(KSYTextureViewEx.this.preparedListener != null) {
                KSYTextureViewEx.this.preparedListener.onPrepared(iMediaPlayer);
            }
            if(KSYTextureViewEx.this.playWhenReady) {
                KSYTextureViewEx.this.playState = 3;
            } else {
                KSYTextureViewEx.this.playState = 2;
            }

            if(KSYTextureViewEx.this.mediaController != null) {
                KSYTextureViewEx.this.mediaController.setEnabled(true);

                if(KSYTextureViewEx.this.playWhenReady) {
                    KSYTextureViewEx.this.mediaController.onStart();
                } else {
                    KSYTextureViewEx.this.mediaController.onPause();
                }
            }
        }
    };
    /**
     * The caller's listener runs first; after it, the state becomes 8 and the controller is
     * hidden.
     */
    protected final IMediaPlayer.OnCompletionListener internalCompletionListener = new IMediaPlayer.OnCompletionListener() {
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            if(KSYTextureViewEx.this.completionListener != null) {
                KSYTextureViewEx.this.completionListener.onCompletion(iMediaPlayer);
            }
            KSYTextureViewEx.this.playState = 8;

            if(KSYTextureViewEx.this.mediaController != null) {
                KSYTextureViewEx.this.mediaController.hide();
            }

        }
    };
    /**
     * If the caller's listener returns true, the error counts as fully handled and neither
     * playState nor the controller is touched. Otherwise the state becomes -1 and the controller
     * is hidden. The player receives true in both cases.
     */
    protected final IMediaPlayer.OnErrorListener internalErrorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            if(KSYTextureViewEx.this.errorListener != null && KSYTextureViewEx.this.errorListener.onError(iMediaPlayer, what, extra)) {
                return true;
            }
            KSYTextureViewEx.this.playState = -1;

            if(KSYTextureViewEx.this.mediaController != null) {
                KSYTextureViewEx.this.mediaController.hide();
            }

            return true;
        }
    };
    /**
     * Caches the percent for getBufferPercentage before forwarding it.
     */
    protected final IMediaPlayer.OnBufferingUpdateListener internalBufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            KSYTextureViewEx.this.bufferPercent = percent;
            if(KSYTextureViewEx.this.bufferingUpdateListener != null) {
                KSYTextureViewEx.this.bufferingUpdateListener.onBufferingUpdate(iMediaPlayer, percent);
            }
        }
    };
    /**
     * Handles a few event codes itself, then always forwards the event to the caller's listener.
     * It returns true whatever that listener returns.
     */
    protected final IMediaPlayer.OnInfoListener internalInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            switch(what) {
                // The flag toggled by these two codes is read only by the 10001 branch below.
                case 41000:
                    KSYTextureViewEx.this.renderingStarted = true;
                    break;
                case 41001:
                    KSYTextureViewEx.this.renderingStarted = false;
                    break;
                // If rendering has been switched off, the player's own rotation is first reset to
                // 0. In state 5 the rotation already stored in this view is re-applied. Otherwise
                // extra becomes the new angle, and setDisplayRotation ignores it unless it is a
                // multiple of 90.
                case 10001:
                    if (KSYTextureViewEx.this.mediaPlayer != null && !KSYTextureViewEx.this.renderingStarted) {
                        KSYTextureViewEx.this.mediaPlayer.setRotateDegree(0);
                    }
                    if (KSYTextureViewEx.this.playState == 5) {
                        KSYTextureViewEx.this.setDisplayRotation(KSYTextureViewEx.this.rotation);
                    } else {
                        KSYTextureViewEx.this.setDisplayRotation(extra);
                    }
                    break;
                // Pushes the stored size and aspect ratio into the render view, since the size
                // callback skips that step outside states 3 and 4. It then re-applies the scaling
                // mode so the fit is recomputed, and makes the view visible.
                case 3:
                    if(KSYTextureViewEx.this.renderView != null) {
                        KSYTextureViewEx.this.renderView.setVideoSize(KSYTextureViewEx.this.videoWidth, KSYTextureViewEx.this.videoHeight);
                        KSYTextureViewEx.this.renderView.setSourceSize(KSYTextureViewEx.this.videoSarNum, KSYTextureViewEx.this.videoSarDen);
                    }
                    KSYTextureViewEx.this.setVideoScalingMode(KSYTextureViewEx.this.scalingMode);
                    KSYTextureViewEx.this.renderView.setVisibility(View.VISIBLE);
                    break;
                // Hides the render view until the next event 3 shows it again. It restores the
                // readiness flags and clears the buffer percent. Like the prepared callback, it
                // sets the state (3, or 6 when playWhenReady is false) and enables the controller.
                case 50001:
                    KSYTextureViewEx.this.renderView.setVisibility(View.INVISIBLE);
                    KSYTextureViewEx.this.prepared = KSYTextureViewEx.this.seekReady = KSYTextureViewEx.this.playReady = true;
                    KSYTextureViewEx.this.bufferPercent = 0;
                    if(KSYTextureViewEx.this.playWhenReady) {
                        KSYTextureViewEx.this.playState = 3;
                    } else {
                        KSYTextureViewEx.this.playState = 6;
                    }

                    if(KSYTextureViewEx.this.mediaController != null) {
                        KSYTextureViewEx.this.mediaController.setEnabled(true);

                        if(KSYTextureViewEx.this.playWhenReady) {
                            KSYTextureViewEx.this.mediaController.onStart();
                        } else {
                            KSYTextureViewEx.this.mediaController.onPause();
                        }
                    }
                    break;
                default:
                    break;
            }
            if(KSYTextureViewEx.this.infoListener != null)
                KSYTextureViewEx.this.infoListener.onInfo(mp, what, extra);
            return true;
        }
    };
    /**
     * This wrapper and the next three only forward to the caller's listener when one is set; none
     * of them changes state in this view.
     */
    protected final IMediaPlayer.OnSeekCompleteListener internalSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            if(KSYTextureViewEx.this.seekCompleteListener != null) {
                KSYTextureViewEx.this.seekCompleteListener.onSeekComplete(iMediaPlayer);
            }
        }
    };
    protected final IMediaPlayer.OnLogEventListener internalLogEventListener = new IMediaPlayer.OnLogEventListener() {
        public void onLogEvent(IMediaPlayer iMediaPlayer, String logEvent) {
            if(KSYTextureViewEx.this.logEventListener != null) {
                KSYTextureViewEx.this.logEventListener.onLogEvent(iMediaPlayer, logEvent);
            }
        }
    };
    protected final IMediaPlayer.OnMessageListener internalMessageListener = new IMediaPlayer.OnMessageListener() {
        public void onMessage(IMediaPlayer mp, Bundle data) {
            if (KSYTextureViewEx.this.messageListener != null) {
                KSYTextureViewEx.this.messageListener.onMessage(mp, data);
            }
        }
    };
    protected IMediaPlayer.OnTimedTextListener internalTimedTextListener = new IMediaPlayer.OnTimedTextListener() {
        @Override
        public void onTimedText(IMediaPlayer mp, String text) {
            if (KSYTextureViewEx.this.timedTextListener != null) {
                KSYTextureViewEx.this.timedTextListener.onTimedText(mp, text);
            }
        }
    };

    /**
     * The view must exist before the player. initView creates the render view and registers for
     * texture events; initPlayer then builds the player and attaches every internal wrapper, so
     * callbacks always find a render view.
     */
    public KSYTextureViewEx(Context context) {
        super(context);
        initView(context);
        initPlayer(context);
    }

    /**
     * Delegates to the three-argument form with default style 0, so both paths run the same setup.
     */
    public KSYTextureViewEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KSYTextureViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initPlayer(context);
    }

    /**
     * Does nothing unless both a player and a controller exist. The controller is anchored to the
     * parent when that is a View, otherwise to this view. It stays disabled and hidden until the
     * prepared callback or info event 50001 enables it.
     */
    private void attachMediaController() {
        if(this.mediaPlayer != null && this.mediaController != null) {
            this.mediaController.setMediaPlayer(this);
            View anchorView = this.getParent() instanceof View ? (View)this.getParent() : this;
            this.mediaController.setAnchorView(anchorView);
            this.mediaController.setEnabled(false);
            this.mediaController.hide();
        }
    }
    /**
     * 截取当前视频画面，并缩放到视频尺寸
     */
    private Bitmap captureScaledBitmap(IMediaPlayer mediaPlayer) {
        // Returns null when no video size is known yet or the texture cannot produce a bitmap.
        // getBitmap yields a frame at the view's size, and the matrix rescales it to the video's
        // pixel size. For a 1080x608 view showing 1920x1080 video, scaleX = 1920/1080 ≈ 1.78 and
        // scaleY = 1080/608 ≈ 1.78, which gives a bitmap close to 1920x1080.
        if(this.renderView == null) return null;
        int videoWidth = 0;
        int videoHeight = 0;
        if (mediaPlayer != null) {
            videoWidth = mediaPlayer.getVideoWidth();
            videoHeight = mediaPlayer.getVideoHeight();
        }
        if (videoHeight == 0 || videoWidth == 0) {
            return null;
        }
        Bitmap bitmap1 = this.renderView.getBitmap();
        if (bitmap1 == null) {
            return null;
        }
        final int textWidth = bitmap1.getWidth();
        final int textHeight = bitmap1.getHeight();

        Matrix scaleMatrix = new Matrix();
        float scaleX = (float)videoWidth / textWidth;
        float scaleY = (float)videoHeight / textHeight;
        scaleMatrix.postScale(scaleX, scaleY, videoWidth / 2, videoHeight / 2);
        Bitmap retBitmap = Bitmap.createBitmap(bitmap1, 0, 0, textWidth, textHeight, scaleMatrix, false);
        // createBitmap can return the source itself when no new bitmap is needed. The source is
        // therefore recycled only when a separate bitmap was made; otherwise recycling would free
        // the frame being returned.
        if (retBitmap.equals(bitmap1))
            return retBitmap;
        bitmap1.recycle();
        return retBitmap;
    }

    /**
     * Each internal wrapper is registered here exactly once. Caller listeners are kept in separate
     * fields by the setters, so setting them later never re-registers anything with the player.
     */
    private void initPlayer(Context context) {
        this.mediaPlayer = new KSYMediaPlayer.Builder(context).build();

        this.mediaPlayer.setOnPreparedListener(this.internalPreparedListener);
        this.mediaPlayer.setOnVideoSizeChangedListener(this.internalVideoSizeListener);
        this.mediaPlayer.setOnCompletionListener(this.internalCompletionListener);
        this.mediaPlayer.setOnErrorListener(this.internalErrorListener);
        this.mediaPlayer.setOnBufferingUpdateListener(this.internalBufferingListener);
        this.mediaPlayer.setOnInfoListener(this.internalInfoListener);
        this.mediaPlayer.setOnSeekCompleteListener(this.internalSeekCompleteListener);
        this.mediaPlayer.setOnLogEventListener(this.internalLogEventListener);
        this.mediaPlayer.setOnMessageListener(this.internalMessageListener);
        this.mediaPlayer.setOnTimedTextListener(this.internalTimedTextListener);

    }

    /**
     * The render view fills this layout and is centered. Passing this to the overridden
     * setSurfaceTextureListener makes it only the delegate for texture events; the render view
     * remains the real listener on the TextureView.
     */
    private void initView(Context context) {

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        this.renderView = new RenderTextureView(context);
        this.renderView.setLayoutParams(lp);
        this.renderView.setSurfaceTextureListener(this);
        this.addView(this.renderView);

        // Sets the initial portrait flag from the current orientation; an orientation that is
        // neither landscape nor portrait leaves it unchanged. onConfigurationChanged repeats the
        // same check.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && this.renderView != null) {
            this.renderView.setPortrait(false);
        } else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && this.renderView != null) {
            this.renderView.setPortrait(true);
        }

        // Size and readiness start cleared, so onMeasure uses the default measurement until a size
        // callback arrives.
        this.videoSarNum = this.videoSarDen = this.videoHeight = this.videoWidth = 0;
        this.playReady = this.seekReady = this.prepared = false;
        this.playWhenReady = true;
        // Focus is requested so that hardware key events reach onKeyDown.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
    }

    private boolean isPlayerAvailable() {
        return this.mediaPlayer != null;
    }

    /**
     * Callers check mediaController for null first; this method does not.
     */
    private void toggleController() {
        if(this.mediaController.isShowing()) {
            this.mediaController.hide();
        } else {
            this.mediaController.show();
        }
    }

    public boolean isComeBackFromShare() {
        return comeBackFromShare;
    }

    /**
     * Angles that are not multiples of 90 are rejected: it returns false and changes nothing. The
     * render view receives the negated angle, so 90 here is stored there as -90; its fit padding
     * handles 0, -90, -180 and -270. The call also resets the render view to its fitted transform
     * and requests layout.
     */
    public boolean setDisplayRotation(int rotation) {
        if(rotation % 90 != 0) {
            return false;
        } else {
            this.rotation = rotation;
            if(this.renderView != null) {
                this.renderView.applyRotation(-rotation);
            }
            return true;
        }
    }

    /**
     * Each pass-through getter below returns a fixed default (0, -1, 1.0, "N/A" or null) when
     * there is no player.
     */
    public long getAudioCachedBytes() {
        return this.mediaPlayer != null?this.mediaPlayer.getAudioCachedBytes():0L;
    }

    public long getAudioCachedDuration() {
        return this.mediaPlayer != null?this.mediaPlayer.getAudioCachedDuration():0L;
    }

    public long getAudioCachedPackets() {
        return this.mediaPlayer != null?this.mediaPlayer.getAudioCachedPackets():0L;
    }

    public int getAudioSessionId() {
        return this.mediaPlayer != null?this.mediaPlayer.getAudioSessionId():-1;
    }

    /**
     * Reports the cached callback value rather than querying the player.
     */
    public int getBufferPercentage() {
        return this.mediaPlayer != null?this.bufferPercent:0;
    }

    public float getBufferTimeMax() {
        return this.mediaPlayer != null?this.mediaPlayer.getBufferTimeMax():0.0F;
    }

    public String getClientIP() {
        return this.mediaPlayer != null?this.mediaPlayer.getClientIP():"N/A";
    }

    public long getCurrentPosition() {
        return this.mediaPlayer != null?this.mediaPlayer.getCurrentPosition():0L;
    }

    public long getCurrentPts() {
        return this.mediaPlayer != null?this.mediaPlayer.getCurrentPts():0L;
    }

    public String getDataSource() {
        return this.mediaPlayer != null?this.mediaPlayer.getDataSource():null;
    }

    public long getDecodedDataSize() {
        return this.mediaPlayer != null?this.mediaPlayer.getDecodedDataSize():0L;
    }

    public long getDownloadDataSize() {
        return this.mediaPlayer != null?this.mediaPlayer.getDownloadDataSize():0L;
    }

    public long getDuration() {
        return this.mediaPlayer != null?this.mediaPlayer.getDuration():0L;
    }

    public String getLocalDnsIP() {
        return this.mediaPlayer != null?this.mediaPlayer.getLocalDnsIP():"N/A";
    }

    /**
     * Queries the player only when nothing is cached; after that, the same object is returned
     * while the player exists. With no player, the cache is cleared and null is returned.
     */
    public MediaInfo getMediaInfo() {
        if(this.mediaPlayer != null) {
            return this.mediaInfo == null?(this.mediaInfo = this.mediaPlayer.getMediaInfo()):this.mediaInfo;
        } else {
            this.mediaInfo = null;
            return null;
        }
    }

    public Bundle getMediaMeta() {
        return this.mediaPlayer != null?this.mediaPlayer.getMediaMeta():null;
    }

    /**
     * Direct calls on the returned player bypass this view's state tracking; starting or pausing
     * it this way does not update playState or the controller.
     */
    public KSYMediaPlayer getMediaPlayer() {
        return this.mediaPlayer;
    }
    /**
     * 截取当前视频画面
     *
     */
    public Bitmap getScreenShot() {
        // Delegates to captureScaledBitmap, which can also return null.
        if(this.mediaPlayer != null)
            return captureScaledBitmap(this.mediaPlayer);
        else
            return  null;
    }

    public String getServerAddress() {
        return this.mediaPlayer != null?this.mediaPlayer.getServerAddress():"N/A";
    }

    public float getSpeed() {
        return this.mediaPlayer != null?this.mediaPlayer.getSpeed():1.0F;
    }

    public KSYQosInfo getStreamQosInfo() {
        return this.mediaPlayer != null?this.mediaPlayer.getStreamQosInfo():null;
    }

    public long getStreamStartTime() {
        return this.mediaPlayer != null?this.mediaPlayer.getStreamStartTime():0L;
    }

    public KSYTrackInfo[] getTrackInfo() {
        return this.mediaPlayer != null?this.mediaPlayer.getTrackInfo():null;
    }

    /**
     * The version comes from a static call, but is reported only when a player exists.
     */
    public String getVersion() {
        return this.mediaPlayer != null?KSYMediaPlayer.getVersion():"N/A";
    }

    public long getVideoCachedBytes() {
        return this.mediaPlayer != null?this.mediaPlayer.getVideoCachedBytes():0L;
    }

    public long getVideoCachedDuration() {
        return this.mediaPlayer != null?this.mediaPlayer.getVideoCachedDuration():0L;
    }

    public long getVideoCachedPackets() {
        return this.mediaPlayer != null?this.mediaPlayer.getVideoCachedPackets():0L;
    }

    public float getVideoDecodeFramesPerSecond() {
        return this.mediaPlayer != null?this.mediaPlayer.getVideoDecodeFramesPerSecond():0.0F;
    }

    public int getVideoDecoder() {
        return this.mediaPlayer != null?this.mediaPlayer.getVideoDecoder():0;
    }

    /**
     * Returns the value cached by the last size callback, whereas getVideoSarNum and
     * getVideoSarDen query the player each time.
     */
    public int getVideoHeight() {
        return this.videoHeight;
    }

    public float getVideoOutputFramesPerSecond() {
        return this.mediaPlayer != null?this.mediaPlayer.getVideoOutputFramesPerSecond():0.0F;
    }

    public int getVideoSarDen() {
        return this.mediaPlayer != null?this.mediaPlayer.getVideoSarDen():0;
    }

    public int getVideoSarNum() {
        return this.mediaPlayer != null?this.mediaPlayer.getVideoSarNum():0;
    }

    /**
     * The render view's current scale: the fit or fill factor after a measure, 1 in stretch mode,
     * or the last zoom value set.
     */
    public float getVideoScaleRatio() {
        return this.renderView != null?this.renderView.getScale():1.0F;
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    public boolean isPlaying() {
        return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }

    /**
     * Reads the orientation from resources rather than from newConfig. Each update resets the
     * render view to its fitted transform, which discards any zoom.
     */
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && this.renderView != null) {
            this.renderView.setPortrait(false);
        } else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && this.renderView != null) {
            this.renderView.setPortrait(true);
        }
    }

    /**
     * Codes 4, 24, 25, 164, 82, 5 and 6 always go to the superclass untouched, as does every key
     * when there is no controller. Of the remaining codes, 79 and 85 toggle between playing and
     * paused, 126 only starts and 86 or 127 only pause; these are consumed. Any other code toggles
     * the controller's visibility and is still passed to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyCodeSupported = keyCode != 4 && keyCode != 24 && keyCode != 25 && keyCode != 164 && keyCode != 82 && keyCode != 5 && keyCode != 6;
        if(isPlayerAvailable() && isKeyCodeSupported && this.mediaController != null) {
            if(keyCode != 79 && keyCode != 85) {
                if(keyCode == 126) {
                    if(!this.mediaPlayer.isPlaying()) {
                        this.start();
                        this.mediaController.hide();
                    }

                    return true;
                } else if(keyCode == 86 || keyCode == 127) {
                    if(this.mediaPlayer.isPlaying()) {
                        this.pause();
                        this.mediaController.show();
                    }

                    return true;
                } else {
                    this.toggleController();
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                // Pausing shows the controller and starting hides it.
                if(this.mediaPlayer.isPlaying()) {
                    this.pause();
                    this.mediaController.show();
                } else {
                    this.start();
                    this.mediaController.hide();
                }

                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Until both video dimensions are non-zero, the default FrameLayout measure is used. After
     * that, children are measured first, which rebuilds the render view's transform and refreshes
     * its fit size. Any dimension the parent did not fix exactly is then shrunk to that fit size;
     * an exact dimension is kept as given.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(this.videoWidth != 0 && this.videoHeight != 0) {
            if(this.renderView == null) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                measureChildren(widthMeasureSpec, heightMeasureSpec);
                int widthMode = MeasureSpec.getMode(widthMeasureSpec);
                int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                int heightMode = MeasureSpec.getMode(heightMeasureSpec);
                int heightSize = MeasureSpec.getSize(heightMeasureSpec);
                // When both specs are exact, the parent's sizes are used unchanged.
                if(widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
                    if(widthMode == MeasureSpec.EXACTLY) {
                        int fitHeight = this.renderView.getFitHeight();
                        // For rotations that are odd multiples of 90, the fitted width and height
                        // swap roles. Integer division gives 90/90%2 = 1 and -270/90%2 = -1, both
                        // non-zero, while 180 gives 0.
                        if(this.rotation / 90 % 2 != 0) {
                            fitHeight = this.renderView.getFitWidth();
                        }

                        // The fit only ever shrinks a dimension: a fit larger than the offered
                        // size leaves the offered size in place. Example: an exact width of 1080,
                        // a height of at most 1920 and a fit height of 607 give 1080x607.
                        if(fitHeight <= heightSize) {
                            heightSize = fitHeight;
                        }
                    } else if(heightMode == MeasureSpec.EXACTLY) {
                        int fitWidth = this.renderView.getFitWidth();
                        if(this.rotation / 90 % 2 != 0) {
                            fitWidth = this.renderView.getFitHeight();
                        }

                        if(fitWidth <= widthSize) {
                            widthSize = fitWidth;
                        }
                    } else {
                        int fitWidth = this.renderView.getFitWidth();
                        int fitHeight = this.renderView.getFitHeight();
                        if(this.rotation / 90 % 2 != 0) {
                            fitHeight = this.renderView.getFitWidth();
                            fitWidth = this.renderView.getFitHeight();
                        }

                        if(fitWidth <= widthSize) {
                            widthSize = fitWidth;
                        }

                        if(fitHeight <= heightSize) {
                            heightSize = fitHeight;
                        }
                    }
                }

                this.setMeasuredDimension(widthSize, heightSize);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Each call wraps the held texture, which is not necessarily the argument, in a new Surface
     * for the player. When a texture is already held and comeBackFromShare is false, the newly
     * reported one is ignored and the old one stays in use.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if(this.surfaceTexture != null && isComeBackFromShare()) {
            surfaceTexture.release();
            this.surfaceTexture = surface;
        }
        if(this.surfaceTexture == null) {
            this.surfaceTexture = surface;
        }

        if(this.mediaPlayer != null) {
            this.mediaPlayer.setSurface(new Surface(this.surfaceTexture));
        }
    }

    /**
     * Hides the controller. Once a texture is held, returning false tells TextureView not to
     * release it, so surfaceTexture keeps it for the next availability callback. True is returned
     * only if no texture was ever received.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if(this.mediaController != null) {
            this.mediaController.hide();
        }

        if(this.surfaceTexture == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A new view size changes the fit, so the scaling mode is re-applied; this resets any zoom and
     * requests layout.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int w, int h) {
        if(this.renderView != null) {
            this.renderView.setScalingMode(this.scalingMode);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Toggles the controller but returns false, so the event is not consumed. Android's touch
     * dispatch sends no further events of a gesture to a view that declined the down event, so
     * each touch toggles once.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if(isPlayerAvailable() && this.mediaController != null) {
            this.toggleController();
        }

        return false;
    }

    /**
     * Behaves like the touch handler: toggles the controller without consuming the event.
     */
    public boolean onTrackballEvent(MotionEvent ev) {
        if(isPlayerAvailable() && this.mediaController != null) {
            this.toggleController();
        }

        return false;
    }

    /**
     * The paused flag, playState and the controller are updated even when there is no player.
     */
    public void pause() {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.pause();
        }

        this.paused = true;
        this.playState = 4;

        if(this.mediaController != null) {
            this.mediaController.onPause();
        }
    }

    /**
     * Changes no state here; completion arrives later through the seek-complete wrapper.
     */
    public void seekTo(long msec) {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.seekTo(msec);
        }

    }

    public void setBufferSize(int size) {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.setBufferSize(size);
        }

    }

    public void setBufferTimeMax(float timeSec) {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.setBufferTimeMax(timeSec);
        }

    }

    public void setComeBackFromShare(boolean comeBackFromShare) {
        this.comeBackFromShare = comeBackFromShare;
    }

    /**
     * The data source overloads forward straight to the player; none of them resets the cached
     * media info, size or play state.
     */
    public void setDataSource(Context context, Uri uri) throws IOException {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.setDataSource(context, uri);
        }

    }

    public void setDecodeMode(KSYMediaPlayer.KSYDecodeMode decodeMode) {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.setDecodeMode(decodeMode);
        }

    }

    public void setDeinterlaceMode(KSYMediaPlayer.KSYDeinterlaceMode mode) {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.setDeinterlaceMode(mode);
        }

    }

    public void setLooping(boolean looping) {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.setLooping(looping);
        }

    }

    /**
     * Hides the previous controller before replacing it. Passing null just detaches, because
     * attachMediaController then does nothing.
     */
    public void setMediaController(IMediaController controller) {
        if(this.mediaController != null) {
            this.mediaController.hide();
        }

        this.mediaController = controller;
        this.attachMediaController();
    }

    /**
     * Mirroring uses the view's horizontal scale rather than the transform matrix, so it survives
     * each recomputation of the matrix; zoom pivots are flipped to match.
     */
    public void setMirror(boolean mirror) {
        if(this.renderView != null) {
            this.renderView.setMirror2(mirror);
        }
    }

    public void setOnAudioPCMAvailableListener(KSYMediaPlayer.OnAudioPCMListener listener) {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.setOnAudioPCMAvailableListener(listener);
        }

    }

    /**
     * Stored only. The internal wrapper registered in initPlayer reads the field when a callback
     * arrives, so a listener can be swapped at any time.
     */
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        this.bufferingUpdateListener = onBufferingUpdateListener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener onCompletionListener) {
        this.completionListener = onCompletionListener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        this.errorListener = onErrorListener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {
        this.infoListener = onInfoListener;
    }

    public void setOnLogEventListener(IMediaPlayer.OnLogEventListener onLogEventListener) {
        this.logEventListener = onLogEventListener;
    }

    public void setOnMessageListener(IMediaPlayer.OnMessageListener onMessageListener) {
        this.messageListener = onMessageListener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener) {
        this.preparedListener = onPreparedListener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        this.seekCompleteListener = onSeekCompleteListener;
    }

    public void setOnTimedTextListener(IMediaPlayer.OnTimedTextListener onTimedTextListener) {
        this.timedTextListener = onTimedTextListener;
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        this.videoSizeListener = onVideoSizeChangedListener;
    }

    public void setOption(int category, String name, String value) {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.setOption(category, name, value);
        }

    }

    public void setPlayableRanges(long start, long end) {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.setPlayableRanges(start, end);
        }

    }

    public void setPlayerMute(int state) {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.setPlayerMute(state);
        }

    }

    /**
     * Overrides View.setRotation, so the standard view rotation property drives the video rotation
     * instead. The cast truncates: 90.5 becomes 90, and 45 is rejected.
     */
    public void setRotation(float degree) {
        this.setDisplayRotation((int)degree);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.setScreenOnWhilePlaying(screenOn);
        }

    }

    public void setSpeed(float speed) {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.setSpeed(speed);
        }

    }

    public void setTimeout(int connectTimeout, int readTimeout) {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.setTimeout(connectTimeout, readTimeout);
        }

    }

    /**
     * Offsets are fractions of half the view size and take effect only in scaling mode 1. In that
     * mode, a non-zero offset also blocks zooming.
     */
    public void setVideoOffset(float x, float y) {
        if(this.renderView != null) {
            this.renderView.setOffset(x, y);
        }

    }

    public void setVideoRawDataListener(KSYMediaPlayer.OnVideoRawDataListener l) {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.setVideoRawDataListener(l);
        }

    }

    public void setVideoRenderingState(int enable) {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.setVideoRenderingState(enable);
        }

    }

    /**
     * Ratios outside 0.25 to 100 are silently ignored. The pivot is in view pixels and is flipped
     * horizontally when the view is mirrored.
     */
    public void setVideoScaleRatio(float ratio, float pivot_x, float pivot_y) {
        if(this.renderView != null && ratio >= 0.25F && ratio <= 100.0F) {
            this.renderView.setZoom(ratio, pivot_x, pivot_y);
        }

    }

    /**
     * The mode is remembered only when the render view exists. It is re-applied after size changes
     * and on info event 3, and setting it discards any zoom.
     */
    public void setVideoScalingMode(int mode) {
        if(this.renderView != null) {
            this.scalingMode = mode;
            this.renderView.setScalingMode(mode);
        }

    }

    public void setVolume(float left, float right) {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.setVolume(left, right);
        }

    }

    public void setWakeMode(Context context, int mode) {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.setWakeMode(context, mode);
        }

    }

    /**
     * Sets state 3 and notifies the controller whether or not a player exists; state 3 is one of
     * the two states in which size callbacks update the render view.
     */
    public void start() {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.start();
        }

        this.paused = false;
        this.playState = 3;

        if(this.mediaController != null) {
            this.mediaController.onStart();
        }
    }

    /**
     * These three always report true, so the controller offers pause and seeking for every source.
     */
    public boolean canPause() {
        return true;
    }

    public boolean canSeekBackward() {
        return true;
    }

    public boolean canSeekForward() {
        return true;
    }

    @TargetApi(14)
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.setDataSource(context, uri, headers);
        }

    }

    public void setOption(int category, String name, long value) {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.setOption(category, name, value);
        }

    }

    public void setDataSource(String path) throws IOException {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.setDataSource(path);
        }

    }

    public void setDataSource(String path, Map<String, String> headers) throws IOException {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.setDataSource(path, headers);
        }

    }

    @TargetApi(13)
    public void setDataSource(FileDescriptor fd) throws IOException {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.setDataSource(fd);
        }

    }

    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException, IllegalArgumentException, IllegalStateException {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.setDataSource(fd, offset, length);
        }

    }

    public void setDataSource(List<String> path, Map<String, String> headers) throws IOException, IllegalArgumentException, IllegalStateException {
        if(this.mediaPlayer != null) {
            this.mediaPlayer.setDataSource(path, headers);
        }

    }


    /**
     * Draws the decoded frames and places them with a transform matrix that is reapplied on every
     * measure. In the normal state the matrix is derived from the video size, sample aspect ratio,
     * rotation, scaling mode and offset. After setZoom, the matrix is built from the previous
     * translation and later measures reuse it until rotation, scaling mode, orientation or offset
     * changes.
     */
    class RenderTextureView extends TextureView implements TextureView.SurfaceTextureListener {

        /**
         * updateTransform recomputes the fit only in STATUS_NORMAL; in STATUS_ZOOM it keeps the
         * matrix that setZoom built.
         */
        public final static int STATUS_NORMAL = 1;
        public final static int STATUS_ZOOM = 2;
        public final static int STATUS_MOVE = 3;

        // Video size set by setVideoSize
        private int viewWidth;
        private int viewHeight;

        // Sample aspect ratio (numerator / denominator) set by setSourceSize
        private int videoWidth;
        private int videoHeight;

        // The size we should fit to keep the source aspect ratio
        private int fitWidth;
        private int fitHeight;

        // How the content is displayed
        private int displayMode = 1;

        // The degrees the media has been rotated
        private int rotation;

        // 是否是竖屏模式
        private boolean portrait;

        // 是否镜像
        private boolean mirrored = false;

        // 缩放参数
        boolean scaleDirty = false;

        /**
         * Spec sizes from the latest measure; the fit and zoom math centers and clamps content
         * against this frame.
         */
        private int measuredWidth;
        private int measuredHeight;

        /**
         * Zoom pivot in view pixels; computeZoomTransform mirrors it when mirrored is set.
         */
        private float pivotX;
        private float pivotY;

        /**
         * On-screen extent of the content after scaling, in screen axes; used to clamp the
         * translation during zoom.
         */
        private float scaledContentWidth;
        private float scaledContentHeight;

        /**
         * Translation last applied to the matrix. Each zoom step scales it about the pivot so the
         * point under the pivot stays fixed.
         */
        private float translateX;
        private float translateY;

        /**
         * Current total scale relative to the content's native pixel size. The fit sets it from
         * the chosen ratio, and zoom sets it to the requested value.
         */
        private float scale = 1.0f;
        /**
         * Ratio of the new scale to the previous one for the current zoom step.
         */
        private float scaleDelta;
        /**
         * The smaller of the two fit ratios, or 1 in mode 0.
         */
        private float baseScale;

        // 偏移参数
        private float offsetX = 0.0f;
        private float offsetY = 0.0f;

        /**
         * Reused for every transform; both compute methods reset it before building.
         */
        private final Matrix matrix = new Matrix();

        private int transformState = STATUS_NORMAL;

        /**
         * Delegate set through the overridden setSurfaceTextureListener; the TextureView's real
         * listener is always this view.
         */
        private SurfaceTextureListener listener;


        /**
         * Registers itself with the superclass directly, because the overridden setter only stores
         * a delegate. This lets the view request layout on texture events around forwarding them.
         */
        public RenderTextureView(Context context) {
            super(context);
            super.setSurfaceTextureListener(this);
        }
        /**
         * Does nothing until setVideoSize has supplied a non-zero size, so no transform is set
         * before the frame size is known. Otherwise it records the spec sizes as the frame to fit
         * against, recomputes the fit only in the normal state, and applies the matrix in either
         * state.
         */
        private void updateTransform(int widthMeasureSpec, int heightMeasureSpec) {
            if(viewWidth == 0 || viewHeight == 0) {
                return;
            }

            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

            measuredWidth = widthSpecSize;
            measuredHeight = heightSpecSize;

            if (transformState == STATUS_NORMAL) {
                computeFitTransform(widthSpecMode, heightSpecMode);
            }
            setTransform(matrix);
        }


        /**
         * Mode 1 takes the smaller of ratio1 and ratio2 so all content fits, mode 2 takes the
         * larger so the view is covered, and mode 0 skips aspect correction. Example: for a
         * 1280x720 frame with square samples in a 1080x1920 view, scaleX = 1280/1080, scaleY =
         * 720/1920, ratio1 = 1080/1280 = 0.84375 and ratio2 = 1920/720 ≈ 2.67.
         */
        private void computeFitTransform(int widthSpecMode, int heightSpecMode) {
            int width = viewWidth;
            int height = viewHeight;
            int measuredWidth = this.measuredWidth;
            int measuredHeight = this.measuredHeight;
            Matrix matrix = this.matrix;

            int displayWidth;
            if (this.videoWidth > 0 && this.videoHeight > 0) {
                // Integer arithmetic: a 720-wide frame with a 4:3 sample ratio gives 720*4/3 =
                // 960, and the division truncates.
                displayWidth = width * this.videoWidth / this.videoHeight;
            } else {
                displayWidth = width;
            }


            // TextureView stretches the frame over the whole view, so these factors undo the
            // stretch and give the frame its own width and height in pixels.
            float scaleX = displayWidth / ((float) measuredWidth);
            float scaleY = height / ((float) measuredHeight);


            // Afterwards "height" holds the horizontal and "width" the vertical content extent
            if (this.rotation / 90 % 2 != 0) {
                if (this.videoWidth > 0 && this.videoHeight > 0) {
                    width = width * this.videoWidth / this.videoHeight;
                }
            } else {
                width = height;
                height = displayWidth;
            }

            // ratio1 is the view width over the horizontal content extent, and ratio2 is the view
            // height over the vertical one; in the example they are 0.84375 and about 2.67.
            float ratio1 = ((float) measuredWidth) / height;
            float ratio2 = ((float) measuredHeight) / width;
            this.baseScale = Math.min(ratio1, ratio2);

            float offsetX;
            float offsetY;
            float targetAspectRatio = 1.0f;
            int displayMode = this.displayMode;
            // Continuing the example in mode 1, the target 0.84375 gives content of 1080x607.5,
            // centered with paddingY = (1920 - 607.5)/2 = 656.25. In mode 2 the target 2.67 makes
            // the content about 3413x1920, cropped at the sides. Offsets are applied only in mode
            // 1.
            if (displayMode != 0) {
                if (displayMode == 1) {
                    targetAspectRatio = Math.min(ratio1, ratio2);
                    offsetX = this.offsetX;
                    offsetY = this.offsetY;
                    this.scale = targetAspectRatio;
                } else {
                    if (displayMode == 2) {
                        targetAspectRatio = Math.max(ratio1, ratio2);
                        this.scale = targetAspectRatio;
                    }
                    offsetX = 0.0f;
                    offsetY = 0.0f;
                }
            } else {

                // Stretch mode: for quarter turns the factors swap the axes in advance, so the
                // turned frame still fills the view exactly.
                if (this.rotation / 90 % 2 != 0) {
                    scaleX = ((float) measuredHeight) / ((float) measuredWidth);
                    scaleY = ((float) measuredWidth) / ((float) measuredHeight);
                } else {
                    scaleX = 1.0f;
                    scaleY = 1.0f;
                }
                this.baseScale = 1.0f;
                this.scale = 1.0f;
                offsetX = 0.0f;
                offsetY = 0.0f;
            }

            // Extents are stored in screen axes, so for quarter turns the scaled height becomes
            // the width.
            if (this.rotation / 90 % 2 != 0) {
                this.scaledContentWidth = ((float) measuredHeight) * scaleY * targetAspectRatio;
                this.scaledContentHeight = ((float) measuredWidth) * scaleX * targetAspectRatio;
            } else {
                this.scaledContentWidth = ((float) measuredWidth) * scaleX * targetAspectRatio;
                this.scaledContentHeight = ((float) measuredHeight) * scaleY * targetAspectRatio;
            }
            // The order matters: scale about the origin, rotate about the origin, then translate.
            // The padding must therefore undo where the rotation moved the content.
            matrix.reset();
            matrix.postScale(scaleX * targetAspectRatio, scaleY * targetAspectRatio);
            matrix.postRotate(this.rotation);


            float paddingX = 0.0f;
            float paddingY = 0.0f;
            int rotation = this.rotation;
            // Rotating about the origin swings the content into negative coordinates: at -90 it
            // sits above the top edge, at -180 up and to the left, and at -270 to the left. Each
            // padding adds the content extent back along those axes and centers the content; any
            // other angle leaves the padding at 0.
            if (rotation != -270) {
                if (rotation != -180) {
                    if (rotation != -90) {
                        if (rotation == 0) {
                            paddingX = ((((float) measuredWidth) - this.scaledContentWidth) / 2.0f);
                            paddingY = ((((float) measuredHeight) - this.scaledContentHeight) / 2.0f);
                        }
                    } else {
                        paddingX = ((((float) measuredWidth) - this.scaledContentWidth) / 2.0f);
                        paddingY = (this.scaledContentHeight + ((float) measuredHeight)) / 2.0f;
                    }
                } else {
                    paddingX = ((this.scaledContentWidth + ((float) measuredWidth)) / 2.0f);
                    paddingY = (this.scaledContentHeight + ((float) measuredHeight)) / 2.0f;
                }
            } else {
                paddingX = ((this.scaledContentWidth + ((float) measuredWidth)) / 2.0f);
                paddingY = (((float) measuredHeight) - this.scaledContentHeight) / 2.0f;
            }
            // Offsets shift the centered content by fractions of half the view: offsetX 0.5 on a
            // 1080-wide view moves it 270 px right, and a positive offsetY moves it up.
            this.translateX = paddingX + ((offsetX * ((float) measuredWidth)) / 2.0f);
            this.translateY = paddingY - ((offsetY * ((float) measuredHeight)) / 2.0f);
            matrix.postTranslate(this.translateX, this.translateY);
            // The fit size that the outer onMeasure reads, in unturned axes; the outer view swaps
            // the two for quarter turns. In the mode 1 example it is 1080 by 607.
            this.fitWidth = (int) (((float) measuredWidth) * targetAspectRatio * scaleX);
            this.fitHeight = (int) (((float) measuredHeight) * targetAspectRatio * scaleY);

        }




        /**
         * Rebuilds the matrix at the scale that setZoom set. The base factors match
         * computeFitTransform, but the translation is the previous one scaled about the pivot. It
         * is then clamped so the content stays centered when smaller than the view and otherwise
         * leaves no gap at any edge.
         */
        private void computeZoomTransform(){

            Matrix matrix = this.matrix;
            int width = viewWidth;
            int height = viewHeight;

            float scaleX;
            float scaleY;

            // The view is mirrored by a negative horizontal scale, so a pivot given in screen
            // pixels is flipped to match the unmirrored content. pivotX is overwritten here, and
            // setZoom sets it afresh on each call.
            if (mirrored) {
                pivotX = (float) measuredWidth - pivotX;
            }

            int displayWidth;
            if (this.videoWidth > 0 && this.videoHeight > 0) {
                displayWidth = width * this.videoWidth / this.videoHeight;
            } else {
                displayWidth = width;
            }

            if (this.displayMode == 0) {
                if (this.rotation / 90 % 2 != 0) {
                    scaleX = ((float) measuredHeight) / ((float) measuredWidth);
                    scaleY = ((float) measuredWidth) / ((float) measuredHeight);
                } else {
                    scaleX = 1.0f;
                    scaleY = 1.0f;
                }
            } else {
                scaleX = displayWidth / ((float) measuredWidth);
                scaleY = height / ((float) measuredHeight);
            }

            matrix.reset();
            matrix.postScale(scaleX * scale, scaleY * scale);
            matrix.postRotate(rotation);

            float contentWidth = measuredWidth * scale * scaleX;
            float contentHeight = measuredHeight * scale * scaleY;

            if (rotation / 90 % 2 != 0) {
                contentWidth = measuredHeight * scale * scaleY;
                contentHeight = measuredWidth * scale * scaleX;
            }

            // Scaling the old translation about the pivot keeps the pivot point fixed. Example:
            // translation 0, pivot 540 and a doubling (scaleDelta 2) give tx = 0*2 + 540*(1 - 2) =
            // -540.
            float tx = (translateX * scaleDelta) + (pivotX * (1 - scaleDelta));
            float ty = (translateY * scaleDelta) + (pivotY * (1 - scaleDelta));

            // Clamping depends on the rotation. At 0 the content's left edge is tx, so tx must lie
            // between measuredWidth - contentWidth and 0. At other angles the origin corner moves,
            // which gives ranges such as measuredWidth to contentWidth. Angles other than these
            // four keep the unclamped value.
            switch (this.rotation) {
                case -270:
                    if (contentWidth < measuredWidth) {
                        tx = (measuredWidth + contentWidth) / 2;
                    } else {
                        if (tx > contentWidth) {
                            tx = contentWidth;
                        } else if (tx < measuredWidth) {
                            tx = measuredWidth;
                        }
                    }

                    if (contentHeight < measuredHeight) {
                        ty = (measuredHeight - contentHeight) / 2;
                    } else {
                        if (ty > 0) {
                            ty = 0;
                        } else if ((ty + contentHeight) < measuredHeight) {
                            ty = measuredHeight - contentHeight;
                        }

                    }
                    break;

                case -180:
                    if (contentWidth < measuredWidth) {
                        tx = (measuredWidth + contentWidth) / 2;
                    } else {
                        if (tx > contentWidth) {
                            tx = contentWidth;
                        } else if (tx < measuredWidth) {
                            tx = measuredWidth;
                        }
                    }

                    if (contentHeight < measuredHeight) {
                        ty = (measuredHeight + contentHeight) / 2;
                    } else {
                        if (ty > contentHeight) {
                            ty = contentHeight;
                        } else if (ty < measuredHeight) {
                            ty = measuredHeight;
                        }

                    }
                    break;

                case -90:
                    if (contentWidth < measuredWidth) {
                        tx = (measuredWidth - contentWidth) / 2;
                    } else {
                        if (tx > 0) {
                            tx = 0;
                        } else if ((tx + contentWidth) < measuredWidth) {
                            tx = measuredWidth - contentWidth;
                        }
                    }

                    if (contentHeight < measuredHeight) {
                        ty = (measuredHeight + contentHeight) / 2;
                    } else {
                        if (ty > contentHeight) {
                            ty = contentHeight;
                        } else if (ty < measuredHeight) {
                            ty = measuredHeight;
                        }

                    }
                    break;

                case 0:

                        // Continuing the example with a 1080-wide view and content 2160 wide, -540
                        // lies between -1080 and 0, so it is kept.
                        if (contentWidth < measuredWidth) {
                            tx = (measuredWidth - contentWidth) / 2;
                        } else {
                            if (tx > 0) {
                                tx = 0;
                            } else if ((tx + contentWidth) < measuredWidth) {
                                tx = measuredWidth - contentWidth;
                            }
                        }


                        if (contentHeight < measuredHeight) {
                            ty = (measuredHeight - contentHeight) / 2;
                        } else {
                            if (ty > 0) {
                                ty = 0;
                            } else if ((ty + contentHeight) < measuredHeight) {
                                ty = measuredHeight - contentHeight;
                            }

                        }
                        break;

            }

            // The clamped translation and the new extents are saved so the next zoom step starts
            // from them.
            matrix.postTranslate(tx, ty);
            translateX = tx;
            translateY = ty;
            scaledContentWidth = contentWidth;
            scaledContentHeight = contentHeight;

        }


        public int getFitHeight() {
            return this.fitHeight;
        }


        public int getFitWidth() {
            return this.fitWidth;
        }


        public float getScale() {
            return scale;
        }


        /**
         * Expects the negated display angle from setDisplayRotation. Switching to the normal state
         * discards any zoom, and the layout request recomputes the fit on the next measure.
         */
        public void applyRotation(int degree) {
            this.rotation = degree;
            this.transformState = STATUS_NORMAL;
            requestLayout();
        }

        /**
         * Stores the size without requesting layout; the outer view follows it with
         * setScalingMode, which does request layout.
         */
        public void setVideoSize(int viewWidth, int viewHeight) {
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
        }

        /**
         * Flips the whole view through its horizontal scale rather than the matrix; the mirrored
         * flag is read when mapping zoom pivots.
         */
        public void setMirror2(boolean isMirror) {
            this.mirrored = isMirror;

            float scale = isMirror ? -1.0f : 1.0f;
            setScaleX(scale);
        }

        /**
         * Receives the sample aspect ratio numerator and denominator from the outer view; both
         * must be positive for the ratio to apply in the fit.
         */
        public void setSourceSize(int width, int height) {
            this.videoWidth = width;
            this.videoHeight = height;
        }

        /**
         * Resets to the normal state so the next measure recomputes the fit for the new mode;
         * computeFitTransform handles modes 0, 1 and 2 differently.
         */
        public void setScalingMode(int scalingMode) {
            this.displayMode = scalingMode;
            this.scaleDirty = false;
            this.transformState = STATUS_NORMAL;
            requestLayout();
        }

        /**
         * Only the flag is recorded here; the state reset and layout request make the next measure
         * rebuild the fit.
         */
        public void setPortrait(boolean portrait) {
            this.portrait = portrait;
            this.transformState = STATUS_NORMAL;
            requestLayout();
        }

        /**
         * The offsets take effect only in scaling mode 1, and the state reset discards any zoom.
         */
        void setOffset(float offsetX, float offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.transformState = STATUS_NORMAL;
            requestLayout();
        }

        /**
         * Ignores scales outside 0.25 to 100, and in mode 1 ignores any zoom while an offset is
         * non-zero. The matrix is built at once; the layout request then reapplies it without
         * recomputing the fit, because the state is STATUS_ZOOM. Example: from a fit scale of
         * 0.84375, a request for 1.6875 gives scaleDelta 2.
         */
        public void setZoom(float scale, float pivot_x, float pivot_y) {
            if(scale < 0.25 || scale > 100) {
                return;
            }

            if(this.displayMode == 1) {
                if(this.offsetX > 0 || this.offsetX < 0) {
                    return;
                }

                if(this.offsetY > 0 || this.offsetY < 0) {
                    return;
                }
            }
            // ratio of the new scale to the previous one
            scaleDelta = scale / this.scale;
            //update scale
            this.scale = scale;

            pivotX = pivot_x;
            pivotY = pivot_y;

            this.transformState = STATUS_ZOOM;

            computeZoomTransform();


            requestLayout();
        }

        /**
         * Measure the view and its content to determine the measured width and the
         * measured height.
         *
         * @param widthMeasureSpec horizontal space requirements as imposed by the parent.
         *                         The requirements are encoded with
         *                         {@link android.view.View.MeasureSpec}.
         * @param heightMeasureSpec vertical space requirements as imposed by the parent.
         *                         The requirements are encoded with
         *                         {@link android.view.View.MeasureSpec}.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The transform is rebuilt before the size is set, so every layout pass reapplies the
            // current matrix.
            updateTransform(widthMeasureSpec, heightMeasureSpec);

            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }


        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Forwards to the outer view first, which hands the player a surface, then requests
            // layout so the transform is rebuilt for the new texture.
            if(listener != null) {
                listener.onSurfaceTextureAvailable(surface, width, height);
            }

            requestLayout();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Without a delegate it returns false, so TextureView does not release the texture
            // itself.
            if(listener != null) {
                return listener.onSurfaceTextureDestroyed(surface);
            }

            return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            // The layout request after forwarding lets the next measure fit the content to the new
            // size.
            if(listener != null) {
                listener.onSurfaceTextureSizeChanged(surface, width, height);
            }
            requestLayout();
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            if(listener != null) {
                listener.onSurfaceTextureUpdated(surface);
            }
        }

        @Override
        public void setSurfaceTextureListener(SurfaceTextureListener listener) {
            this.listener = listener;
        }

    }

}
