// Stand-in for ijkplayer's native player (tv.danmaku.ijk, not served): see AbstractMediaPlayer.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer extends AbstractMediaPlayer {
    public static void native_setLogLevel(int level) {
    }

    public static void native_profileEnd() {
    }

    /**
     * Options are dropped here, while the real player hands them to its native core.
     */
    public void setOption(int category, String name, long value) {
    }

    public void setOption(int category, String name, String value) {
    }
}
