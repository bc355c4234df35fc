// Stand-in for ijkplayer's ITrackInfo (not served): callers only pass the type around.
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
}
