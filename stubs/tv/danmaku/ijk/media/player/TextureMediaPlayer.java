// Stand-in for ijkplayer's TextureMediaPlayer (tv.danmaku.ijk, not served): it hands every call
// on to the player it wraps.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Forwards each call to the wrapped player and wraps each non-null listener so its callbacks name
 * this wrapper rather than the inner player. Unlike ijkplayer's TextureMediaPlayer, which also
 * keeps a SurfaceTexture and skips setDisplay and setSurface while one is attached, this stub
 * holds no texture and forwards those two calls every time.
 */
public class TextureMediaPlayer implements IMediaPlayer {
    private final IMediaPlayer backend;

    public TextureMediaPlayer(IMediaPlayer backend) {
        this.backend = backend;
    }

    public IMediaPlayer getInternalMediaPlayer() {
        return backend;
    }

    @Override public void setDisplay(SurfaceHolder sh) { backend.setDisplay(sh); }
    @Override public void setSurface(Surface surface) { backend.setSurface(surface); }
    @Override public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException { backend.setDataSource(context, uri, headers); }
    @Override public void prepareAsync() { backend.prepareAsync(); }
    @Override public void start() { backend.start(); }
    @Override public void stop() { backend.stop(); }
    @Override public void pause() { backend.pause(); }
    @Override public void reset() { backend.reset(); }
    @Override public void release() { backend.release(); }
    @Override public void seekTo(long msec) { backend.seekTo(msec); }
    @Override public long getCurrentPosition() { return backend.getCurrentPosition(); }
    @Override public long getDuration() { return backend.getDuration(); }
    @Override public boolean isPlaying() { return backend.isPlaying(); }
    @Override public int getVideoWidth() { return backend.getVideoWidth(); }
    @Override public int getVideoHeight() { return backend.getVideoHeight(); }
    @Override public int getVideoSarNum() { return backend.getVideoSarNum(); }
    @Override public int getVideoSarDen() { return backend.getVideoSarDen(); }
    @Override public void setAudioStreamType(int streamtype) { backend.setAudioStreamType(streamtype); }
    @Override public void setScreenOnWhilePlaying(boolean screenOn) { backend.setScreenOnWhilePlaying(screenOn); }
    @Override public void setVolume(float leftVolume, float rightVolume) { backend.setVolume(leftVolume, rightVolume); }
    @Override public ITrackInfo[] getTrackInfo() { return backend.getTrackInfo(); }
    @Override public void setOnPreparedListener(final OnPreparedListener l) { backend.setOnPreparedListener(l == null ? null : new OnPreparedListener() { public void onPrepared(IMediaPlayer mp) { l.onPrepared(TextureMediaPlayer.this); } }); }
    @Override public void setOnCompletionListener(final OnCompletionListener l) { backend.setOnCompletionListener(l == null ? null : new OnCompletionListener() { public void onCompletion(IMediaPlayer mp) { l.onCompletion(TextureMediaPlayer.this); } }); }
    @Override public void setOnBufferingUpdateListener(final OnBufferingUpdateListener l) { backend.setOnBufferingUpdateListener(l == null ? null : new OnBufferingUpdateListener() { public void onBufferingUpdate(IMediaPlayer mp, int p) { l.onBufferingUpdate(TextureMediaPlayer.this, p); } }); }
    @Override public void setOnSeekCompleteListener(final OnSeekCompleteListener l) { backend.setOnSeekCompleteListener(l == null ? null : new OnSeekCompleteListener() { public void onSeekComplete(IMediaPlayer mp) { l.onSeekComplete(TextureMediaPlayer.this); } }); }
    @Override public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener l) { backend.setOnVideoSizeChangedListener(l == null ? null : new OnVideoSizeChangedListener() { public void onVideoSizeChanged(IMediaPlayer mp, int w, int h, int n, int d) { l.onVideoSizeChanged(TextureMediaPlayer.this, w, h, n, d); } }); }
    @Override public void setOnErrorListener(final OnErrorListener l) { backend.setOnErrorListener(l == null ? null : new OnErrorListener() { public boolean onError(IMediaPlayer mp, int w, int e) { return l.onError(TextureMediaPlayer.this, w, e); } }); }
    @Override public void setOnInfoListener(final OnInfoListener l) { backend.setOnInfoListener(l == null ? null : new OnInfoListener() { public boolean onInfo(IMediaPlayer mp, int w, int e) { return l.onInfo(TextureMediaPlayer.this, w, e); } }); }
}
