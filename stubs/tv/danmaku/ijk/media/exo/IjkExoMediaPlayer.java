// Stand-in for ijkplayer's ExoPlayer-backed player (tv.danmaku.ijk, not served): see
// AbstractMediaPlayer.
package tv.danmaku.ijk.media.exo;

import android.content.Context;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;

/**
 * The context is ignored here, while the real player uses it to build its ExoPlayer.
 */
public class IjkExoMediaPlayer extends AbstractMediaPlayer {
    public IjkExoMediaPlayer(Context context) {
    }
}
