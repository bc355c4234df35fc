// Stand-in for ijkplayer's MediaInfo (not served): callers only pass the type around.
package tv.danmaku.ijk.media.player;

public class MediaInfo {
}
