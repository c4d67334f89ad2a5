// Stand-in for the KSY player SDK's player (com.ksyun.media.player, a native video renderer not
// served by any registry). It decodes and draws nothing: it keeps the player's state (data
// source, prepared, playing, position, looping, mute) and calls the listeners back on the main
// thread in the player's order: prepareAsync -> onPrepared (onError without a data source), the
// first start -> onInfo(MEDIA_INFO_VIDEO_RENDERING_START), seekTo -> onSeekComplete. While it
// plays it reports a steady output frame rate and no cached backlog.
package com.ksyun.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;

public class KSYMediaPlayer implements IMediaPlayer {
    private static final float OUTPUT_FPS = 25f;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private boolean renderingStarted;
    private boolean looping;
    private boolean muted;
    private long position;
    private long playingSince;

    public KSYMediaPlayer(Context context) {
    }

    public static void native_profileEnd() {
    }

    public void setDataSource(String path) throws IOException {
        dataSource = path;
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        dataSource = uri == null ? null : uri.toString();
    }

    public void setSurface(Surface surface) {
    }

    public void prepareAsync() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dataSource == null) {
                    if (onErrorListener != null) onErrorListener.onError(KSYMediaPlayer.this, 1, 0);
                    return;
                }
                prepared = true;
                if (onPreparedListener != null) onPreparedListener.onPrepared(KSYMediaPlayer.this);
            }
        });
    }

    public void start() {
        if (!prepared || playing) return;
        playing = true;
        playingSince = SystemClock.elapsedRealtime();
        if (!renderingStarted) {
            renderingStarted = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onInfoListener != null) onInfoListener.onInfo(KSYMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            });
        }
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    public void stop() {
        pause();
        prepared = false;
    }

    public void reset() {
        stop();
        dataSource = null;
        renderingStarted = false;
        position = 0;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void release() {
        reset();
        onPreparedListener = null;
        onCompletionListener = null;
        onSeekCompleteListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    public void seekTo(long msec) {
        position = msec;
        playingSince = SystemClock.elapsedRealtime();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete(KSYMediaPlayer.this);
            }
        });
    }

    public long getCurrentPosition() {
        return playing ? position + SystemClock.elapsedRealtime() - playingSince : position;
    }

    /**
     * Always 0 in this stub, unlike the SDK player, which gives the media's length once prepared.
     */
    public long getDuration() {
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Both sizes stay 0 because nothing is decoded, whereas the SDK player reports the video's
     * dimensions after preparation.
     */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public float getVideoOutputFramesPerSecond() {
        return playing ? OUTPUT_FPS : 0f;
    }

    public long getVideoCachedDuration() {
        return 0;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setPlayerMute(int mute) {
        muted = mute != 0;
    }

    public void setVolume(float leftVolume, float rightVolume) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    /**
     * Stored but never invoked, because this stub's playback never reaches an end, so setLooping
     * likewise has no effect, unlike the SDK player.
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
