// Stand-in for ijkplayer's track description (tv.danmaku.ijk, not served): the players report no
// tracks, so it carries nothing.
package tv.danmaku.ijk.media.player.misc;

/**
 * Unlike ijkplayer's ITrackInfo, declares no track-type constants or accessors.
 */
public interface ITrackInfo {
}
