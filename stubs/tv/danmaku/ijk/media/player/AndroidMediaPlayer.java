// Stand-in for ijkplayer's MediaPlayer-backed player (tv.danmaku.ijk, not served): see
// AbstractMediaPlayer.
package tv.danmaku.ijk.media.player;

public class AndroidMediaPlayer extends AbstractMediaPlayer {
}
