// Stand-in for the KSY player SDK's video view (com.ksyun.media.player, a native video renderer
// not served by any registry): a TextureView that hands playback on to its KSYMediaPlayer
// stand-in and draws nothing.
package com.ksyun.media.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.IOException;
import java.util.Map;

public class KSYTextureView extends TextureView {
    private final KSYMediaPlayer mediaPlayer;
    private int videoScalingMode;

    public KSYTextureView(Context context) {
        this(context, null);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mediaPlayer = new KSYMediaPlayer(context);
    }

    public void setDataSource(String path) throws IOException {
        mediaPlayer.setDataSource(path);
    }

    /** The headers (e.g. Referer) matter only to a real stream server; the path is what is played. */
    public void setDataSource(String path, Map<String, String> headers) throws IOException {
        mediaPlayer.setDataSource(path);
    }

    public void prepareAsync() {
        mediaPlayer.prepareAsync();
    }

    public void start() {
        mediaPlayer.start();
    }

    public void stop() {
        mediaPlayer.stop();
    }

    public void reset() {
        mediaPlayer.reset();
    }

    public void release() {
        mediaPlayer.release();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    public void setPlayerMute(int mute) {
        mediaPlayer.setPlayerMute(mute);
    }

    public void setVideoScalingMode(int mode) {
        // Only stored here; the real view scales the picture to fit or crop it, but this view
        // draws nothing.
        videoScalingMode = mode;
    }

    /** Going to the background pauses playback (keepPlaying keeps it running). */
    public void runInBackground(boolean keepPlaying) {
        if (!keepPlaying) {
            mediaPlayer.pause();
        }
    }

    public void runInForeground() {
        mediaPlayer.start();
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(listener);
    }
}
