/*
 * Plays a network video stream inside a FrameLayout. setVideoPath stores the address, opens a
 * media player on it (a KsyPlayer by default) and starts a watchdog that re-runs once a second
 * while the player is a KsyPlayer. The player draws into a texture render view kept as the bottom
 * child. Surface callbacks bind or detach the player, and the prepared, size, info, error and
 * completion callbacks move currentState toward targetState and forward events to the listeners
 * the caller set. When the watchdog or an error finds a stalled stream, scheduleReplay queues
 * handler messages that release the player on a background thread and reopen the same address a
 * few seconds later; stopPlayback forgets the address and sets stopRequested, which silences those
 * messages.
 */
package widget.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TableLayout;

import cn.valratia.service.ClientInfoService;
import cn.valratia.zhiboactivity.connectmic.videolib.EventVideoFPS;

import com.ksyun.media.player.KSYMediaPlayer;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.sroom.UrlParam;
import com.brirovio.sina.libcommon.utils.NetLoggerUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilWindow;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.exo.IjkExoMediaPlayer;
import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.TextureMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

import widget.Settings;

/**
 * Implements MediaController.MediaPlayerControl so an attached controller can drive playback, and
 * Runnable so the handler can post this view itself as the stream watchdog in run.
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl, Runnable {
    public static final int RENDER_NONE = 0;
    public static final int RENDER_SURFACE_VIEW = 1;
    public static final int RENDER_TEXTURE_VIEW = 2;
    public static final int SCALE_HIDE = 0;
    public static final int SCALE_ZOOM_IN = 1;
    public static final int SCALE_ZOOM_OUT = 2;
    /**
     * Only the first entry is read, as the starting aspect ratio passed to each render view.
     */
    private static final int[] aspectRatioModes = new int[]{1, 0, 2, 4, 5};
    private final boolean disabledFlag;
    private final boolean pauseAllowed = true;
    private final boolean seekBackAllowed = true;
    private final boolean seekForwardAllowed = true;
    private final List<Integer> renderModes = new ArrayList();
    private final String tag = "IjkVideoView";
    private int aspectRatio = aspectRatioModes[0];
    private Context context;
    /**
     * Player state codes as this class sets them: 0 idle or released, 1 after prepareAsync, 2
     * prepared, 3 started, 4 paused, 5 completed, -1 error. targetState holds the state the caller
     * asked for, so callbacks that arrive later (prepared, surface changed) can carry out a start
     * requested too early.
     */
    private int currentState = 0;
    private int photoId;
    private int targetState = 0;
    /**
     * Whole seconds since the epoch, not milliseconds; run and the replay path compare it with the
     * current time divided by 1000.
     */
    private long startTime;
    /**
     * After openVideo this holds the address actually played, which may carry the pull_key query
     * built by getPlayUri.
     */
    private Uri uri;
    private Map<String, String> headers;
    private IRenderView renderView;
    private IRenderView.ISurfaceHolder surfaceHolder = null;
    private IMediaPlayer mediaPlayer = null;
    protected int videoWidth;
    protected int videoHeight;
    private int videoRotation;
    private int bufferPercent;
    private int videoSarNum;
    private int videoSarDen;
    /**
     * Milliseconds of the first audio and video render events; zero means not yet, which is how
     * run tells the startup stages apart. startCheckTimer zeroes both.
     */
    private long audioStartTime;
    private long videoStartTime;
    private Settings settings;
    private ImageView scaleImage;
    private ImageView lastFrameView;
    private Bitmap lastFrame;
    private int scaleType;
    private String anchorName;
    private InfoHudViewHolder hudViewHolder;
    protected int surfaceWidth;
    private IMediaPlayer.OnCompletionListener userCompletionListener;
    private IMediaPlayer.OnPreparedListener userPreparedListener;
    private IMediaPlayer.OnErrorListener userErrorListener;
    private IMediaPlayer.OnInfoListener userInfoListener;
    private IVideoRender videoRender;
    private IMediaController mediaController;
    /**
     * A seek asked for before the player reached a playback state; the prepared and
     * surface-changed callbacks apply it, and zero means none is pending.
     */
    private int seekWhenPrepared;
    private int renderType;
    protected boolean fpsReportEnabled = true;
    protected boolean mediaControllerEnabled = true;
    /**
     * Passed to createMediaPlayer; the default 4 selects KsyPlayer, the only player type the
     * watchdog in run checks.
     */
    protected int playerType = 4;
    protected int surfaceHeight;
    /**
     * Index into renderModes; 1 picks its second entry.
     */
    protected int renderModeIndex = 1;
    String urlPath = "";
    /**
     * Set only by stopAndReset, to its argument, and cleared by start and startCheckTimer. While
     * true, handler messages are dropped, scheduleReplay does nothing and a first-frame event is
     * not recorded.
     */
    boolean stopRequested = false;
    long aid;
    /**
     * Mirrors the player's size and sample aspect ratio into the render view and the IVideoRender
     * listener.
     */
    IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            // Acts only when width, height or sample ratio changed, so repeated reports of the
            // same size cause no relayout.
            if (IjkVideoView.this.videoHeight != mp.getVideoHeight() || IjkVideoView.this.videoWidth != mp.getVideoWidth() || IjkVideoView.this.videoSarNum != mp.getVideoSarNum() || IjkVideoView.this.videoSarDen != mp.getVideoSarDen()) {
                IjkVideoView.this.videoWidth = mp.getVideoWidth();
                IjkVideoView.this.videoHeight = mp.getVideoHeight();
                IjkVideoView.this.videoSarNum = mp.getVideoSarNum();
                IjkVideoView.this.videoSarDen = mp.getVideoSarDen();
                // A zero dimension stores the values but leaves the render view untouched and
                // skips the relayout.
                if (IjkVideoView.this.videoWidth != 0 && IjkVideoView.this.videoHeight != 0) {
                    if (IjkVideoView.this.renderView != null) {
                        if (IjkVideoView.this.videoRender != null) {
                            IjkVideoView.this.videoRender.onVideoSizeChanged(IjkVideoView.this.videoWidth, IjkVideoView.this.videoHeight);
                        }
                        if (IjkVideoView.this.fpsReportEnabled && IjkVideoView.this.mediaPlayer instanceof KsyPlayer) {
                            float fps = ((KsyPlayer) IjkVideoView.this.mediaPlayer).getKsyMediaPlayer().getVideoOutputFramesPerSecond();
                            // Rates of 6 fps or below are not reported; the same threshold marks a
                            // healthy stream in run.
                            if (fps > 6.0F) {
                                EventBus.getDefault().post(new EventVideoFPS(fps));
                            }
                        }

                        IjkVideoView.this.renderView.setVideoSize(IjkVideoView.this.videoWidth, IjkVideoView.this.videoHeight);
                        IjkVideoView.this.renderView.setVideoSampleAspectRatio(IjkVideoView.this.videoSarNum, IjkVideoView.this.videoSarDen);
                    }

                    // requestLayout lets the render view measure itself again against the new
                    // video size.
                    IjkVideoView.this.requestLayout();
                }

            }
        }
    };
    /**
     * Runs when prepareAsync finishes; it sizes the render view and carries out any seek or start
     * asked for earlier.
     */
    IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            // State 2 is set before the caller's listener runs, so start or seekTo called from
            // that listener already sees a playback state.
            IjkVideoView.this.currentState = 2;
            if (IjkVideoView.this.userPreparedListener != null) {
                IjkVideoView.this.userPreparedListener.onPrepared(IjkVideoView.this.mediaPlayer);
            }

            if (IjkVideoView.this.mediaController != null) {
                IjkVideoView.this.mediaController.setEnabled(true);
            }

            // Only the size is read here; the sample ratio keeps the last value the size listener
            // stored.
            IjkVideoView.this.videoWidth = mp.getVideoWidth();
            IjkVideoView.this.videoHeight = mp.getVideoHeight();
            int seekToPosition = IjkVideoView.this.seekWhenPrepared;
            // Zero means no pending seek, so a pending seek to position 0 cannot be told apart and
            // is not applied.
            if (seekToPosition != 0) {
                IjkVideoView.this.seekTo(seekToPosition);
            }

            if (IjkVideoView.this.videoWidth != 0 && IjkVideoView.this.videoHeight != 0) {
                if (IjkVideoView.this.renderView != null) {
                    IjkVideoView.this.renderView.setVideoSize(IjkVideoView.this.videoWidth, IjkVideoView.this.videoHeight);
                    IjkVideoView.this.renderView.setVideoSampleAspectRatio(IjkVideoView.this.videoSarNum, IjkVideoView.this.videoSarDen);
                    // Render views that wait for a resize get their start from onSurfaceChanged
                    // once the surface matches the video; for a 1280x720 video on a 1920x1080
                    // surface this returns and playback waits.
                    if (IjkVideoView.this.renderView.shouldWaitForResize() && (IjkVideoView.this.surfaceWidth != IjkVideoView.this.videoWidth || IjkVideoView.this.surfaceHeight != IjkVideoView.this.videoHeight)) {
                        return;
                    }

                    if (IjkVideoView.this.targetState == 3) {
                        IjkVideoView.this.start();
                        if (IjkVideoView.this.mediaController != null) {
                            IjkVideoView.this.mediaController.show();
                        }
                    } else if (!IjkVideoView.this.isPlaying() && (seekToPosition != 0 || IjkVideoView.this.getCurrentPosition() > 0) && IjkVideoView.this.mediaController != null) {
                        IjkVideoView.this.mediaController.show(0);
                    }
                }
            } else if (IjkVideoView.this.targetState == 3) {
                IjkVideoView.this.start();
            }

        }
    };
    private final VideoPlayCallback playCallback;
    /**
     * Marks playback finished and starts the replay countdown, so a finished stream is reopened
     * unless stopRequested is set by then.
     */
    private final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        public void onCompletion(IMediaPlayer mp) {
            IjkVideoView.this.currentState = 5;
            IjkVideoView.this.targetState = 5;
            // Message 1 after 3 s runs the replay path in VideoPlayCallback.
            IjkVideoView.this.handler.sendEmptyMessageDelayed(1, 3000L);
            if (IjkVideoView.this.mediaController != null) {
                IjkVideoView.this.mediaController.hide();
            }

            if (IjkVideoView.this.userCompletionListener != null) {
                IjkVideoView.this.userCompletionListener.onCompletion(IjkVideoView.this.mediaPlayer);
            }

        }
    };
    private final IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // The caller's listener sees every event first; its return value is ignored, and this
            // listener always returns true.
            if (IjkVideoView.this.userInfoListener != null) {
                IjkVideoView.this.userInfoListener.onInfo(mp, what, extra);
            }

            switch(what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    // After a stop request the first frame is not recorded or reported;
                    // stopAndReset(false) releases any current player and clears stopRequested.
                    if (IjkVideoView.this.stopRequested) {
                        IjkVideoView.this.stopAndReset(false);
                    } else {
                        // A non-zero videoStartTime moves the watchdog in run from its startup
                        // checks to its cache and frame-rate checks; message 3 only logs.
                        IjkVideoView.this.videoStartTime = System.currentTimeMillis();
                        IjkVideoView.this.handler.sendEmptyMessageDelayed(3, 100L);
                        if (IjkVideoView.this.videoRender != null) {
                            IjkVideoView.this.videoRender.onVideoRenderingStart();
                        }

                        Log.d("IjkVideoView", "MEDIA_INFO_VIDEO_RENDERING_START:");
                    }
                    break;
                case 10001:
                    // Stored so a render view built later by setRenderView gets the same rotation.
                    IjkVideoView.this.videoRotation = extra;
                    Log.d("IjkVideoView", "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                    if (IjkVideoView.this.renderView != null) {
                        IjkVideoView.this.renderView.setVideoRotation(extra);
                    }
                    break;
                case 10002:
                    // A non-zero audioStartTime with no video yet gives run its 1.5 s deadline for
                    // the first frame.
                    IjkVideoView.this.audioStartTime = System.currentTimeMillis();
                    Log.d("IjkVideoView", "MEDIA_INFO_AUDIO_RENDERING_START:");
                    if (IjkVideoView.this.videoRender != null) {
                        IjkVideoView.this.videoRender.onAudioRenderingStart();
                    }
                    break;
                case 700:
                    Log.d("IjkVideoView", "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Log.d("IjkVideoView", "MEDIA_INFO_BUFFERING_START:");
                    break;
                case 702:
                    Log.d("IjkVideoView", "MEDIA_INFO_BUFFERING_END:");
                    break;
                case 703:
                    Log.d("IjkVideoView", "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                    break;
                case 800:
                    Log.d("IjkVideoView", "MEDIA_INFO_BAD_INTERLEAVING:");
                    break;
                case 801:
                    Log.d("IjkVideoView", "MEDIA_INFO_NOT_SEEKABLE:");
                    break;
                case 802:
                    Log.d("IjkVideoView", "MEDIA_INFO_METADATA_UPDATE:");
                    break;
                case 901:
                    Log.d("IjkVideoView", "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                    break;
                case 902:
                    Log.d("IjkVideoView", "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
            }

            return true;
        }
    };
    private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            String info = "Error: " + framework_err + "," + impl_err;
            Log.d("IjkVideoView", info);
            // Both states go to -1, so isInPlaybackState is false and start only records the
            // target until a new player is opened.
            IjkVideoView.this.currentState = -1;
            IjkVideoView.this.targetState = -1;
            if (IjkVideoView.this.mediaController != null) {
                IjkVideoView.this.mediaController.hide();
            }

            if (IjkVideoView.this.videoRender != null) {
                IjkVideoView.this.videoRender.onPlayError();
            }

            // The labelled block lets a caller's listener that returns true take over: logging and
            // the automatic replay are then skipped. Either way this listener returns true.
            label58: {
                if (IjkVideoView.this.userErrorListener != null) {
                    if (IjkVideoView.this.userErrorListener.onError(IjkVideoView.this.mediaPlayer, framework_err, impl_err)) {
                        break label58;
                    }
                }

                NetLoggerUtil.logMessage("拉流失败：" + info);
                // The argument 4 only tags the log line in scheduleReplay as coming from a player
                // error.
                IjkVideoView.this.scheduleReplay(4);

                // The message text is looked up only while the view is attached to a window, and
                // it is only logged.
                if (IjkVideoView.this.getWindowToken() != null) {
                    IjkVideoView.this.context.getResources();
                    if (framework_err == 200) {
                        UtilLog.d("IjkVideoView", IjkVideoView.this.getContext().getString(com.talnevia.live.R.string.VideoView_error_text_invalid_progressive_playback));
                    } else {
                        UtilLog.d("IjkVideoView", "Unknow");
                    }
                }
            }

            return true;
        }
    };
    /**
     * Kept for getBufferPercentage; openVideo resets it to 0 for each new player.
     */
    private final IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            IjkVideoView.this.bufferPercent = percent;
        }
    };
    /**
     * Each callback first checks that the holder belongs to the current renderView, so events from
     * a view replaced by setRenderView are ignored.
     */
    IRenderView.IRenderCallback renderCallback = new IRenderView.IRenderCallback() {
        @Override
        public void onSurfaceCreated(IRenderView.ISurfaceHolder holder, int width, int height) {
            if (holder.getRenderView() != IjkVideoView.this.renderView) {
                Log.e("IjkVideoView", "onSurfaceCreated: unmatched render callback\n");
            } else {
                // With a player already open the new surface is just attached; otherwise the
                // arriving surface is what opens the video, which does nothing while uri is null.
                IjkVideoView.this.surfaceHolder = holder;
                if (IjkVideoView.this.mediaPlayer != null) {
                    IjkVideoView.this.bindDisplay(IjkVideoView.this.mediaPlayer, holder);
                } else {
                    IjkVideoView.this.openVideo();
                }
            }

        }

        @Override
        public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
            if (holder.getRenderView() != IjkVideoView.this.renderView) {
                Log.e("IjkVideoView", "onSurfaceDestroyed: unmatched render callback\n");
            } else {
                // The holder is dropped and the player detached from the surface; the player is
                // not paused or released here.
                IjkVideoView.this.surfaceHolder = null;
                IjkVideoView.this.clearDisplay();
            }

        }

        @Override
        public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int width, int height) {
            if (holder.getRenderView() != IjkVideoView.this.renderView) {
                Log.e("IjkVideoView", "onSurfaceChanged: unmatched render callback\n");
            } else {
                IjkVideoView.this.surfaceWidth = width;
                IjkVideoView.this.surfaceHeight = height;
                // Starts only when start was already requested and, for views that wait for a
                // resize, the surface now matches the video size.
                boolean isValidState = IjkVideoView.this.targetState == 3;
                boolean hasValidSize = !IjkVideoView.this.renderView.shouldWaitForResize() || IjkVideoView.this.videoWidth == width && IjkVideoView.this.videoHeight == height;
                if (IjkVideoView.this.mediaPlayer != null && isValidState && hasValidSize) {
                    if (IjkVideoView.this.seekWhenPrepared != 0) {
                        IjkVideoView.this.seekTo(IjkVideoView.this.seekWhenPrepared);
                    }

                    IjkVideoView.this.start();
                }
            }

        }
    };
    /**
     * Created on first need by setVideoURI or startCheckTimer with VideoPlayCallback. It carries
     * the watchdog (this view as a Runnable) and messages 1 (replay countdown), 2 (reopen) and 3
     * (first-frame log).
     */
    Handler handler;
    /**
     * Replays since the last healthy check or new path, mirrored to AppKernelManager.currentUser
     * through setCaTimers.
     */
    public int retryCount;
    private int reserved;

    /**
     * Each constructor clears the same fields and calls initVideoView; the handler is made later,
     * once a path is set.
     */
    public IjkVideoView(Context context) {
        super(context);
        playCallback = null;
        handler = null;
        retryCount = 0;
        reserved = 0;
        this.disabledFlag = false;
        this.initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playCallback = null;
        handler = null;
        retryCount = 0;
        reserved = 0;
        this.disabledFlag = false;
        this.initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        playCallback = null;
        handler = null;
        retryCount = 0;
        reserved = 0;
        this.disabledFlag = false;
        this.initVideoView(context);
    }

    /**
     * Hooks the controller up once both player and controller exist, anchors it to the parent view
     * when there is one, and enables it only in a playback state. openVideo and setMediaController
     * both call this, so either may come first.
     */
    private void updateMediaController() {
        if (this.mediaPlayer != null && this.mediaController != null && this.mediaControllerEnabled) {
            this.mediaController.setMediaPlayer(this);
            View anchorView = this.getParent() instanceof View ? (View)this.getParent() : this;
            this.mediaController.setAnchorView(anchorView);
            this.mediaController.setEnabled(this.isInPlaybackState());
        }

    }

    /**
     * Binds a freshly created player to the current render view, chosen by renderType. The texture
     * branch casts renderView to TextureRenderView, as setRender builds it, and copies the
     * player's size, sample ratio and the current aspect ratio onto it.
     */
    private void rebindRender() {
        switch(this.renderType) {
            case RENDER_SURFACE_VIEW:
                this.bindDisplay(this.mediaPlayer, this.surfaceHolder);
                break;
            case RENDER_TEXTURE_VIEW:
                TextureRenderView renderView = (TextureRenderView)this.renderView;
                renderView.getSurfaceHolder().bindToMediaPlayer(this.mediaPlayer);
                renderView.setVideoSize(this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight());
                renderView.setVideoSampleAspectRatio(this.mediaPlayer.getVideoSarNum(), this.mediaPlayer.getVideoSarDen());
                renderView.setAspectRatio(this.aspectRatio);
        }

    }

    /**
     * A null holder detaches the player from any surface; a null player is ignored.
     */
    private void bindDisplay(IMediaPlayer player, IRenderView.ISurfaceHolder holder) {
        if (player == null) {
            return;
        }

        if (holder == null) {
            player.setDisplay((SurfaceHolder)null);
        } else {
            holder.bindToMediaPlayer(player);
        }

    }

    private void initNoop() {
    }

    /**
     * Fills renderModes with 1 and 2 and picks the entry at renderModeIndex (2 by default) before
     * building the render view; setRender builds a texture view for either value.
     */
    public void initRenders() {
        this.renderModes.clear();
        if (this.renderModes.isEmpty()) {
            this.renderModes.add(1);
            this.renderModes.add(2);
        }

        this.renderType = this.renderModes.get(this.renderModeIndex);
        this.setRender(this.renderType);
    }

    /**
     * Adds the zoom button once, hidden until setScaleType shows it. It is added after the render
     * view, and setRenderView inserts render views at index 0, so the button stays above the
     * video.
     */
    private void initScaleView() {
        if (this.scaleImage == null) {
            this.scaleImage = new ImageView(this.getContext());
            int w = ZhiboUIUtils.dp2px(this.getContext(), 37.0F);
            // The button sits bottom-right. It is a 37 dp square with a margin of a tenth of
            // its side; if dip2px gives 111 px, the margin is 11 px.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, w, Gravity.BOTTOM | Gravity.RIGHT);
            lp.setMargins(0, 0, w / 10, w / 10);
            this.scaleImage.setImageResource(com.talnevia.live.R.drawable.zhibo_zoom_in_selector);
            this.scaleImage.setVisibility(View.INVISIBLE);
            this.addView(this.scaleImage, lp);
        }

    }

    /**
     * States 0 (idle), 1 (preparing) and -1 (error) are not playback states; 2 through 5 are,
     * provided a player exists.
     */
    private boolean isInPlaybackState() {
        return this.mediaPlayer != null && this.currentState != -1 && this.currentState != 0 && this.currentState != 1;
    }

    /**
     * Starts the replay countdown for the watchdog and error path; hidden views and stopped
     * playback never retry. The argument is only logged: 0 no audio or video in time, 1 no video
     * after audio, 2 cache too large, 3 frame rate too low, 4 player error.
     */
    private void scheduleReplay(int addr) {
        Log.i("IjkVideoView", this + "nead to replay" + addr);
        if (this.getVisibility() == View.VISIBLE) {
            if (!this.stopRequested) {
                // Counted before the duplicate check, so each call adds one even when it queues no
                // new replay.
                ++this.retryCount;
                AppKernelManager.currentUser.setCaTimers(this.retryCount);
                if (this.handler != null) {
                    if (this.handler.hasMessages(1)) {
                        return;
                    }

                    // Clearing first removes any pending watchdog run and any queued reopen, so
                    // only the new 3 s watchdog run and message 1 remain.
                    this.handler.removeCallbacksAndMessages((Object) null);
                    this.handler.postDelayed(this, 3000L);
                    this.handler.sendEmptyMessageDelayed(1, 3000L);
                }
            }

        }
    }

    /**
     * Drops any pending seek and opens the new address at once.
     */
    private void setVideoUriAndHeaders(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
        this.seekWhenPrepared = 0;
        this.openVideo();
    }

    /**
     * Opens the 5 s startup window and posts the first watchdog run 5 s later. The handler is
     * created here if setVideoURI has not made it.
     */
    private void startCheckTimer() {
        // startTime is in seconds, while audioStartTime and videoStartTime are in milliseconds;
        // run compares each with matching units.
        this.startTime = System.currentTimeMillis() / 1000L;
        if (this.handler == null) {
            this.handler = new Handler(new VideoPlayCallback());
        }

        // Clearing stopRequested lets handler messages and scheduleReplay act again.
        this.stopRequested = false;
        this.audioStartTime = 0L;
        this.videoStartTime = 0L;
        // The first check comes after 5 s; run then reposts itself every second while the player
        // is a KsyPlayer.
        this.handler.postDelayed(this, 5000L);
    }

    /**
     * Callers check mediaController for null before calling.
     */
    private void toggleMediaController() {
        if (this.mediaController.isShowing()) {
            this.mediaController.hide();
        } else {
            this.mediaController.show();
        }

    }

    /**
     * Without a parameter key the stored uri is played as is. With one, a pull_key query is built
     * from urlPath rather than uri, from the user id, token, aid, key, type and process id, with
     * every whitespace character stripped; since urlPath is the base, each reopen builds a fresh
     * key instead of adding a second query.
     */
    private Uri getPlayUri() {
        if (ClientInfoService.sParamKey == null) {
            return this.uri;
        } else {
            long myId = AppKernelManager.currentUser.getAiUserId();
            String token = AppKernelManager.currentUser.getToken();
            return Uri.parse(this.urlPath + "?pull_key=" + UrlParam.getParam(this.getContext(), myId, this.aid, token, ClientInfoService.sParamKey, ClientInfoService.sType, android.os.Process.myPid()).replaceAll("\\s*", ""));
        }
    }

    /**
     * Removes every child, including the render view and scale button, then calls
     * KSYMediaPlayer.native_profileEnd and ignores any exception from it.
     */
    public void releaseView() {
        this.removeAllViews();

        try {
            KSYMediaPlayer.native_profileEnd();
        } catch (Exception e) {
        }

    }

    /**
     * Maps the type to a player: 3 Exo, 1 Android, 4 KsyPlayer. Any other type builds an
     * IjkMediaPlayer that sends urlPath as Referer, but only while uri is set; otherwise the
     * result is null. With the texture setting on, the result is wrapped in TextureMediaPlayer.
     */
    public IMediaPlayer createMediaPlayer(int type) {
        IMediaPlayer mediaPlayer = null;
        if (type == 3) {
            mediaPlayer = new IjkExoMediaPlayer(this.context);
        } else if (type == 1) {
            mediaPlayer = new AndroidMediaPlayer();
        } else if (type == 4){
            mediaPlayer = new KsyPlayer(this.getContext());
        } else if (this.uri != null) {
            IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
            mediaPlayer = ijkMediaPlayer;
            IjkMediaPlayer.native_setLogLevel(8);
            ijkMediaPlayer.setOption(4, "mediacodec", 1L);
            ijkMediaPlayer.setOption(1, "headers", "Referer: " + this.urlPath);
        }

        if (this.settings.isTextureMediaPlayerEnabled()) {
            mediaPlayer = new TextureMediaPlayer(mediaPlayer);
        }

        return mediaPlayer;
    }

    protected void initVideoView(Context context) {
        // The application context is kept, so audio focus, settings and the Exo player use it
        // rather than the hosting activity.
        this.context = context.getApplicationContext();
        this.settings = new Settings(this.context);
        this.initNoop();
        this.initRenders();
        this.initScaleView();
        this.videoWidth = 0;
        this.videoHeight = 0;
        // Focus is requested so key events reach onKeyDown.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        this.currentState = 0;
        this.targetState = 0;
    }

    /**
     * Builds a fresh player for uri and starts asynchronous preparation; the outcome arrives
     * through preparedListener or errorListener. Does nothing while uri is null, as after
     * stopPlayback.
     */
    protected void openVideo() {
        if (this.uri != null) {
            // The old player is released but targetState is kept, so a start requested earlier
            // still happens once the new player is prepared.
            this.releasePlayer(false);
            AudioManager am = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
            am.requestAudioFocus((AudioManager.OnAudioFocusChangeListener) null, 3, 1);

            try {
                this.mediaPlayer = this.createMediaPlayer(this.playerType);
                this.getContext();
                // All listeners are set before setDataSource and prepareAsync so no early event is
                // missed.
                this.mediaPlayer.setOnPreparedListener(this.preparedListener);
                this.mediaPlayer.setOnVideoSizeChangedListener(this.videoSizeListener);
                this.mediaPlayer.setOnCompletionListener(this.completionListener);
                this.mediaPlayer.setOnErrorListener(this.errorListener);
                this.mediaPlayer.setOnInfoListener(this.infoListener);
                this.mediaPlayer.setOnBufferingUpdateListener(this.bufferingListener);
                this.bufferPercent = 0;

                // uri is replaced by the address actually played, with pull_key when a key exists,
                // before setDataSource and the log line use it.
                this.uri = this.getPlayUri();
                UtilLog.log("main_x", uri.toString());
                NetLoggerUtil.logMessage("开始拉流");

                this.mediaPlayer.setDataSource(this.context, this.uri, this.headers);
                // Binding right after setDataSource attaches the render view's surface before
                // preparation begins.
                this.rebindRender();
                this.mediaPlayer.setAudioStreamType(3);
                this.mediaPlayer.setScreenOnWhilePlaying(true);
                this.mediaPlayer.prepareAsync();
                if (this.hudViewHolder != null) {
                    this.hudViewHolder.setMediaPlayer(this.mediaPlayer);
                }

                this.currentState = 1;
                this.updateMediaController();
            } catch (IOException ex) {
                Log.w("IjkVideoView", "Unable to open content: " + this.uri, ex);
                this.currentState = -1;
                this.targetState = -1;
                this.errorListener.onError(this.mediaPlayer, 1, 0);
            } catch (IllegalArgumentException ex) {
                Log.w("IjkVideoView", "Unable to open content: " + this.uri, ex);
                this.currentState = -1;
                this.targetState = -1;
                this.errorListener.onError(this.mediaPlayer, 1, 0);
            }
        }

    }

    /**
     * Releases on the calling thread, unlike stopAndReset. With cleartargetstate false the
     * requested state survives so openVideo can resume it; audio focus is given up only when a
     * player existed.
     */
    public void releasePlayer(boolean cleartargetstate) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.currentState = 0;
            if (cleartargetstate) {
                this.targetState = 0;
            }

            AudioManager am = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus((AudioManager.OnAudioFocusChangeListener)null);
        }

    }

    public void clearDisplay() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setDisplay((SurfaceHolder)null);
        }

    }

    /**
     * Drops the render listener and every queued handler job, which also stops the watchdog and
     * any pending replay.
     */
    public void clearVideoRender() {
        this.videoRender = null;
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages((Object)null);
        }
    }

    public void useTextureRender() {
        this.setRender(RENDER_TEXTURE_VIEW);
    }

    public void idleHook() {
    }

    /**
     * Clears all queued work first so no replay reopens the stream, then stops with isStop true,
     * which forgets uri and sets stopRequested.
     */
    public void stopPlayback() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages((Object)null);
        }

        this.stopAndReset(true);
    }

    /**
     * Detaches the player from the view at once and stops, resets and releases it on a new thread,
     * so the caller does not wait. With isStop true uri is forgotten and start or openVideo do
     * nothing until a new path is set; with false uri is kept for a later reopen.
     */
    public void stopAndReset(boolean isStop) {
        if (isStop) {
            this.uri = null;
        }

        this.stopRequested = isStop;
        // Copied to a final local so the background thread keeps the old player after the field is
        // cleared and a new player may be opened.
        final IMediaPlayer player = this.mediaPlayer;
        if (player != null) {
            this.mediaPlayer = null;
            this.currentState = 0;
            this.targetState = 0;
            if (this.hudViewHolder != null) {
                this.hudViewHolder.setMediaPlayer((IMediaPlayer)null);
            }

            (new Thread(new Runnable() {
                public void run() {
                    try {
                        player.stop();
                        player.reset();
                        player.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            })).start();
            AudioManager am = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus((AudioManager.OnAudioFocusChangeListener)null);
        }

    }

    public ITrackInfo[] getTrackInfo() {
        if (this.mediaPlayer == null) {
            return null;
        } else {
            return this.mediaPlayer.getTrackInfo();
        }
    }

    public long getAid() {
        return this.aid;
    }

    public String getAnchorName() {
        return this.anchorName;
    }

    /**
     * 0 while no player exists; otherwise the last percentage the buffering listener reported.
     */
    public int getBufferPercentage() {
        return this.mediaPlayer != null ? this.bufferPercent : 0;
    }

    public int getCurrentPosition() {
        return this.isInPlaybackState() ? (int)this.mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * -1 outside a playback state.
     */
    public int getDuration() {
        return this.isInPlaybackState() ? (int)this.mediaPlayer.getDuration() : -1;
    }

    public int getPhotoId() {
        return this.photoId;
    }

    /**
     * Returns the top-left corner of the rect UtilWindow.getViewRect gives for the scale button.
     */
    public Point getScalePostion() {
        Point p = new Point();
        Rect r = UtilWindow.getViewRect(this.scaleImage);

        p.x = r.left;
        p.y = r.top;
        return p;
    }

    public String getUrlPath() {
        return this.urlPath;
    }

    public IMediaPlayer getmMediaPlayer() {
        return this.mediaPlayer;
    }

    public boolean isPlaying() {
        return this.isInPlaybackState() ? this.mediaPlayer.isPlaying() : false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys always go to the default handling; other keys are
        // handled here only in a playback state with a controller attached.
        boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE && keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_CALL && keyCode != KeyEvent.KEYCODE_ENDCALL;
        if (this.isInPlaybackState() && isKeyCodeSupported && this.mediaController != null) {
            // Headset hook and media play/pause toggle playback. Media play only plays, and stop
            // or pause only pause.
            if (keyCode != KeyEvent.KEYCODE_HEADSETHOOK && keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                    if (!this.mediaPlayer.isPlaying()) {
                        this.start();
                        this.mediaController.hide();
                    }

                    return true;
                } else if (keyCode != KeyEvent.KEYCODE_MEDIA_STOP && keyCode != KeyEvent.KEYCODE_MEDIA_PAUSE) {
                    this.toggleMediaController();
                    return super.onKeyDown(keyCode, event);
                } else {
                    if (this.mediaPlayer.isPlaying()) {
                        this.pause();
                        this.mediaController.show();
                    }

                    return true;
                }
            } else {
                if (this.mediaPlayer.isPlaying()) {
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
     * Each touch in a playback state toggles the controller; false is returned, so the event is
     * not consumed here.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.isInPlaybackState() && this.mediaController != null) {
            this.toggleMediaController();
        }

        return false;
    }

    public boolean onTrackballEvent(MotionEvent ev) {
        if (this.isInPlaybackState() && this.mediaController != null) {
            this.toggleMediaController();
        }

        return false;
    }

    /**
     * targetState becomes 4 even when nothing is playing, which cancels a start the prepared or
     * surface callbacks would otherwise make.
     */
    public void pause() {
        if (this.isInPlaybackState() && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.currentState = 4;
        }

        this.targetState = 4;
    }

    // 每秒检查拉流状态，异常时安排重新拉流
    public void run() {
        // Only a KsyPlayer is checked and reposted; with any other player, or none after
        // stopAndReset, the loop ends until startCheckTimer or scheduleReplay posts it again.
        if (this.mediaPlayer instanceof KsyPlayer) {
            KsyPlayer p = (KsyPlayer)this.mediaPlayer;
            long now;
            // Before the first video frame with no audio either, the stream gets 5 s from
            // startTime. The first run comes 5 s after startCheckTimer and the test is strictly
            // greater, so a replay is normally asked at the run about 6 s in.
            if (this.videoStartTime == 0L) {
                long timeDeltaSeconds;
                long timeDeltaMs;
                now = System.currentTimeMillis();
                if (this.audioStartTime == 0L) {
                    timeDeltaSeconds = now / 1000L - this.startTime;
                    if (timeDeltaSeconds > 5L) {
                        this.scheduleReplay(0);
                    }
                } else {
                    // Audio has started, so the first frame must follow within 1.5 s of it.
                    timeDeltaMs = now - this.audioStartTime;
                    if (timeDeltaMs > 1500L) {
                        this.scheduleReplay(1);
                    }
                }
            } else {
                // After the first frame, a video cache above 10 000 ms is handled like a stall.
                long cacheTime = p.getKsyMediaPlayer().getVideoCachedDuration();
                if(cacheTime > 10 * 1000) {
                    //缓存大于10秒，重新拉流
                    this.scheduleReplay(2);
                } else {
                    float fps = p.getKsyMediaPlayer().getVideoOutputFramesPerSecond();
                    // Above 6 fps counts as healthy: startTime moves to now and retryCount resets,
                    // so the low-rate window restarts from the last healthy second. Healthy at
                    // t=100 s, then 6 fps or less: a replay is asked once now/1000 - 100 exceeds
                    // 5, at t=106 s.
                    if(fps > 6) {
                        if(fpsReportEnabled) {
                            EventBus.getDefault().post(new EventVideoFPS(fps));
                        }
                        startTime = System.currentTimeMillis() / 1000;
                        this.retryCount = 0;
                    } else {
                        long timeDeltaSeconds = System.currentTimeMillis() / 1000 - this.startTime;
                        if (timeDeltaSeconds > 5L) {
                            this.scheduleReplay(3);
                        }
                    }
                }
            }

            // Reposted each second while the player stays a KsyPlayer.
            this.handler.postDelayed(this, 1000L);
        }

    }

    /**
     * Outside a playback state the position is kept and applied later by the prepared or
     * surface-changed callback.
     */
    public void seekTo(int msec) {
        if (this.isInPlaybackState()) {
            this.mediaPlayer.seekTo((long)msec);
            this.seekWhenPrepared = 0;
        } else {
            this.seekWhenPrepared = msec;
        }

    }

    public void setHudView(TableLayout tableLayout) {
        this.hudViewHolder = new InfoHudViewHolder(this.getContext(), tableLayout);
    }

    /**
     * The old controller is hidden before it is replaced.
     */
    public void setMediaController(IMediaController controller) {
        if (this.mediaController != null) {
            this.mediaController.hide();
        }

        this.mediaController = controller;
        this.updateMediaController();
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        this.userCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        this.userErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        this.userInfoListener = l;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        this.userPreparedListener = l;
    }

    public void setOnVideoListner(IVideoRender render) {
        this.videoRender = render;
    }

    /**
     * The argument is only logged: renderType becomes the texture mode and a new TextureRenderView
     * is built on each call. A running player is bound to it with its size, sample ratio and the
     * current aspect ratio before setRenderView swaps it in.
     */
    public void setRender(int render) {
        UtilLog.log("main_x", "render is:" + render);
        this.renderType = RENDER_TEXTURE_VIEW;
        TextureRenderView renderView = new TextureRenderView(this.getContext());
        if (this.mediaPlayer != null) {
            renderView.getSurfaceHolder().bindToMediaPlayer(this.mediaPlayer);
            renderView.setVideoSize(this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight());
            renderView.setVideoSampleAspectRatio(this.mediaPlayer.getVideoSarNum(), this.mediaPlayer.getVideoSarDen());
            renderView.setAspectRatio(this.aspectRatio);
        }
        this.setRenderView(renderView);
    }

    /**
     * Swaps render views. The old one is detached from the player and its callback, then removed;
     * the new one gets the stored aspect ratio, any known size, sample ratio and rotation, is
     * inserted as the bottom child, and its callback binds the player or opens the video once its
     * surface exists.
     */
    public void setRenderView(IRenderView renderView) {
        if (this.renderView != null) {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.setDisplay((SurfaceHolder)null);
            }

            View renderUIView = this.renderView.getView();
            this.renderView.removeRenderCallback(this.renderCallback);
            // renderView is cleared before the old view is removed, so any surface event the
            // removal raises fails the holder check in renderCallback.
            this.renderView = null;
            this.removeView(renderUIView);
        }

        if (renderView != null) {
            this.renderView = renderView;
            renderView.setAspectRatio(this.aspectRatio);
            if (this.videoWidth > 0 && this.videoHeight > 0) {
                renderView.setVideoSize(this.videoWidth, this.videoHeight);
            }

            if (this.videoSarNum > 0 && this.videoSarDen > 0) {
                renderView.setVideoSampleAspectRatio(this.videoSarNum, this.videoSarDen);
            }

            View renderUIView = this.renderView.getView();
            // Wrap-content and centred. Index 0 keeps it beneath the scale button and other
            // children.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            renderUIView.setLayoutParams(lp);
            this.addView(renderUIView, 0);
            this.renderView.addRenderCallback(this.renderCallback);
            this.renderView.setVideoRotation(this.videoRotation);
        }

    }

    /**
     * Ignored until the scale button exists; values other than 0, 1 and 2 are stored without
     * changing the button.
     */
    public void setScaleType(int type) {
        if (this.scaleImage != null) {
            this.scaleType = type;
            switch(this.scaleType) {
                case SCALE_HIDE:
                    this.scaleImage.setVisibility(View.GONE);
                    break;
                case SCALE_ZOOM_IN:
                    this.scaleImage.setVisibility(View.VISIBLE);
                    this.scaleImage.setImageResource(com.talnevia.live.R.drawable.zhibo_zoom_in_selector);
                    break;
                case SCALE_ZOOM_OUT:
                    this.scaleImage.setVisibility(View.VISIBLE);
                    this.scaleImage.setImageResource(com.talnevia.live.R.drawable.zhibo_zoom_out_selector);
            }

        }
    }

    /**
     * Same as the four-argument form with an empty anchor name.
     */
    public void setVideoPath(String path, long aid, int photoId) {
        this.setVideoPath(path, aid, photoId, "");
    }

    /**
     * Every request carries urlPath as Referer, so urlPath must be set before this call. The
     * handler that the player's completion and first frame post to is made here if none is yet.
     */
    public void setVideoURI(Uri uri) {
        if (this.handler == null) {
            this.handler = new Handler(new VideoPlayCallback());
        }
        // A new header map per call carries urlPath as Referer; the Ijk branch of
        // createMediaPlayer adds the same header as a player option.
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", this.urlPath);
        this.setVideoUriAndHeaders(uri, headers);
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (this.getmMediaPlayer() != null) {
            this.getmMediaPlayer().setVolume(leftVolume, rightVolume);
        }

    }

    public void setmCurrentAspectRatio(int mCurrentAspectRatio) {
        this.aspectRatio = mCurrentAspectRatio;
        if (this.renderView != null) {
            this.renderView.setAspectRatio(this.aspectRatio);
        }

    }

    /**
     * Does nothing at all while uri is null, as after stopPlayback. Otherwise it clears
     * stopRequested, starts the player only in a playback state and records 3 as the target, so
     * the prepare or surface callbacks start playback later.
     */
    public void start() {
        if (this.uri != null) {
            this.stopRequested = false;
            if (this.isInPlaybackState()) {
                this.mediaPlayer.start();
                this.currentState = 3;
            }

            this.targetState = 3;
            UtilLog.log("answer","start play");
        }
    }

    /**
     * A null path is ignored. urlPath is stored before setVideoURI because the Referer header and
     * getPlayUri both read it; the retry count is reset here and in the current user, then the
     * stream is opened and the watchdog started.
     */
    public void setVideoPath(String path, long aid, int photoId, String anchorName) {
        if (path != null) {
            this.urlPath = path;
            this.aid = aid;
            this.photoId = photoId;
            this.anchorName = anchorName;
            this.retryCount = 0;
            AppKernelManager.currentUser.setCaTimers(0);
            this.setVideoURI(Uri.parse(path));
            this.startCheckTimer();
        }

    }

    /**
     * Same as setVideoPath with aid 0 and photoId 0.
     */
    public void setVideoPath(String path) {
        this.setVideoPath(path, 0L, 0);
    }

    /**
     * Opens the stream set by setVideoPath when no player is open for it yet.
     */
    public void prepareVideo() {
        if (this.mediaPlayer == null) {
            this.openVideo();
        }
    }

    public void preparePlayer() {
        this.prepareVideo();
    }

    /**
     * Reopens the kept stream after resetPlayer, with the watchdog running again.
     */
    public void reopenVideo() {
        this.openVideo();
        this.startCheckTimer();
    }

    /**
     * Tears the player down but keeps the stream, so reopenVideo can open it again.
     */
    public void resetPlayer() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages((Object) null);
        }
        this.stopAndReset(false);
    }

    /**
     * Stops like resetPlayer; with needImage the frame on screen is kept for showLastFrame.
     */
    public void stopPlay(boolean needImage) {
        // Only a TextureView can hand back its current frame as a bitmap; with any other render
        // view lastFrame is left as it was.
        if (needImage && this.renderView != null && this.renderView.getView() instanceof TextureView) {
            this.lastFrame = ((TextureView) this.renderView.getView()).getBitmap();
        }
        this.resetPlayer();
    }

    /**
     * Shows the frame kept by stopPlay over the video.
     */
    public void showLastFrame() {
        if (this.lastFrame == null) {
            return;
        }
        // The view is made once and added last, so it covers the render view and the children
        // added before it.
        if (this.lastFrameView == null) {
            this.lastFrameView = new ImageView(this.getContext());
            this.lastFrameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.addView(this.lastFrameView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        this.lastFrameView.setImageBitmap(this.lastFrame);
        this.lastFrameView.setVisibility(View.VISIBLE);
    }

    public void hideLastFrame() {
        // The bitmap is dropped, so showLastFrame does nothing until stopPlay keeps a new frame.
        this.lastFrame = null;
        if (this.lastFrameView != null) {
            this.lastFrameView.setImageBitmap(null);
            this.lastFrameView.setVisibility(View.GONE);
        }
    }

    public void stopPlayer() {
        this.stopPlayback();
    }

    /**
     * Stops as stopPlayback does and also drops the render listener.
     */
    public void destroyPlayer() {
        this.stopPlayback();
        this.clearVideoRender();
    }

    public void releasePlayer() {
        this.releasePlayer(true);
    }

    public void release(boolean cleartargetstate) {
        this.releasePlayer(cleartargetstate);
    }

    /**
     * Removes the render view and the other children; initRenders adds a render view again.
     */
    public void resetView() {
        this.releaseView();
        // releaseView removed this view, so clearing the field makes showLastFrame create and add
        // a new one.
        this.lastFrameView = null;
    }

    /**
     * The controller is told pausing and seeking both ways are always possible.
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

    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Listener set by setOnVideoListner: onPlayError from the error callback, onVideoSizeChanged
     * when a non-zero size changes, onReplay when the replay countdown fires, and the two
     * rendering-start methods from the info events.
     */
    public interface IVideoRender {
        void onPlayError();

        void onVideoSizeChanged(int width, int height);

        void onReplay();

        void onAudioRenderingStart();

        void onVideoRenderingStart();
    }

    /**
     * Handles the messages queued by scheduleReplay, the completion listener and the first-frame
     * info event; every message is ignored while stopRequested is set.
     */
    private class VideoPlayCallback implements Handler.Callback {
        private VideoPlayCallback() {
        }

        public boolean handleMessage(Message msg) {
            if (IjkVideoView.this.stopRequested) {
                return false;
            } else {
                int what = msg.what;
                switch(what) {
                    case 1:
                        if (IjkVideoView.this.videoRender != null) {
                            IjkVideoView.this.videoRender.onReplay();
                        }

                        // With a reopen (message 2) already queued, this replay is dropped so the
                        // stream is not torn down twice.
                        if (IjkVideoView.this.handler.hasMessages(2)) {
                            return false;
                        }

                        // The old player is released without setting stopRequested, and the reopen
                        // follows 2 s later; with the 3 s delay from scheduleReplay, a stall costs
                        // about 5 s before a new player opens.
                        IjkVideoView.this.stopAndReset(false);
                        Log.i("IjkVideoView", "going to replay");
                        IjkVideoView.this.handler.sendEmptyMessageDelayed(2, 2000L);
                        break;
                    case 2:
                        Log.i("IjkVideoView", "is replay");
                        // startTime is reset so the watchdog measures the new attempt; uri and
                        // headers are those of the previous open, and getPlayUri rebuilds the
                        // address from urlPath when a key exists.
                        IjkVideoView.this.startTime = System.currentTimeMillis() / 1000L;
                        IjkVideoView.this.setVideoUriAndHeaders(IjkVideoView.this.uri, IjkVideoView.this.headers);
                        IjkVideoView.this.startCheckTimer();
                        // A new texture view is swapped in, whose surface callback binds the new
                        // player; start records the target so playback begins once prepared.
                        IjkVideoView.this.useTextureRender();
                        IjkVideoView.this.start();
                        break;
                    case 3://视频开始渲染后发出
                        try {
                            UtilLog.log("answer", "end play");
                        } catch (Exception e) {
                        }
                }

                return false;
            }
        }
    }

}
