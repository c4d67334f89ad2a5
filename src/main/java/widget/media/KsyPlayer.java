/*
 * Adapts the KSY player to the ijk IMediaPlayer interface by forwarding each call to one
 * KSYMediaPlayer. Each listener setter wraps the given ijk listener in a KSY listener that calls
 * it with this adapter as the player, so receivers see the IMediaPlayer they were handed. Passing
 * null clears the KSY listener. Some methods return fixed values or do nothing, and the buffering
 * and video size listeners are never called.
 */
package widget.media;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ksyun.media.player.KSYMediaPlayer;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Plays through the KSY player behind the ijk player interface that IjkVideoView drives; the KSY
 * player's callbacks come back to the view's listeners with this player as their source.
 */
public class KsyPlayer implements IMediaPlayer {
    /**
     * Created together with the adapter and owned by it; release() releases it.
     */
    private final KSYMediaPlayer ksyMediaPlayer;

    public KsyPlayer(Context context) {
        ksyMediaPlayer = new KSYMediaPlayer(context);
    }

    /**
     * Gives access for KSY-specific calls that the ijk interface lacks.
     */
    public KSYMediaPlayer getKsyMediaPlayer() {
        return ksyMediaPlayer;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        // The KSY player takes a Surface, so the holder's surface is passed on; a null holder
        // clears it.
        ksyMediaPlayer.setSurface(sh == null ? null : sh.getSurface());
    }

    @Override
    public void setSurface(Surface surface) {
        ksyMediaPlayer.setSurface(surface);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        ksyMediaPlayer.setDataSource(context, uri, headers);
    }

    @Override
    public void prepareAsync() {
        ksyMediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        ksyMediaPlayer.start();
    }

    @Override
    public void stop() {
        ksyMediaPlayer.stop();
    }

    @Override
    public void pause() {
        ksyMediaPlayer.pause();
    }

    @Override
    public void reset() {
        ksyMediaPlayer.reset();
    }

    @Override
    public void release() {
        ksyMediaPlayer.release();
    }

    @Override
    public void seekTo(long msec) {
        ksyMediaPlayer.seekTo(msec);
    }

    @Override
    public long getCurrentPosition() {
        return ksyMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return ksyMediaPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return ksyMediaPlayer.isPlaying();
    }

    @Override
    public int getVideoWidth() {
        return ksyMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return ksyMediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoSarNum() {
        // The sample aspect ratio is reported as 1:1, so pixels are treated as square when the
        // view measures.
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    /**
     * Ignored; no stream type reaches the KSY player from this adapter.
     */
    @Override
    public void setAudioStreamType(int streamtype) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        ksyMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    /**
     * Returns null, so callers get no track list from this player.
     */
    @Override
    public ITrackInfo[] getTrackInfo() {
        return null;
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        ksyMediaPlayer.setOnPreparedListener(listener == null ? null : new com.ksyun.media.player.IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(com.ksyun.media.player.IMediaPlayer mp) {
                // The KSY player argument is dropped in favour of this adapter.
                listener.onPrepared(KsyPlayer.this);
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        ksyMediaPlayer.setOnCompletionListener(listener == null ? null : new com.ksyun.media.player.IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(com.ksyun.media.player.IMediaPlayer mp) {
                listener.onCompletion(KsyPlayer.this);
            }
        });
    }

    /**
     * The listener is not registered, so it is never called through this adapter.
     */
    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        ksyMediaPlayer.setOnSeekCompleteListener(listener == null ? null : new com.ksyun.media.player.IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(com.ksyun.media.player.IMediaPlayer mp) {
                listener.onSeekComplete(KsyPlayer.this);
            }
        });
    }

    /**
     * Not registered either; the size can still be read through getVideoWidth and getVideoHeight.
     */
    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        ksyMediaPlayer.setOnErrorListener(listener == null ? null : new com.ksyun.media.player.IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(com.ksyun.media.player.IMediaPlayer mp, int what, int extra) {
                // The listener's return value goes back to the KSY player unchanged.
                return listener.onError(KsyPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        ksyMediaPlayer.setOnInfoListener(listener == null ? null : new com.ksyun.media.player.IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(com.ksyun.media.player.IMediaPlayer mp, int what, int extra) {
                // Info events likewise pass what and extra through unchanged.
                return listener.onInfo(KsyPlayer.this, what, extra);
            }
        });
    }
}
