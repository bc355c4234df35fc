// Stand-in for ijkplayer's MediaPlayerProxy (not served): a player wrapping another; callers only unwrap it.
package tv.danmaku.ijk.media.player;

public abstract class MediaPlayerProxy implements IMediaPlayer {
    protected final IMediaPlayer mBackEndMediaPlayer;

    public MediaPlayerProxy(IMediaPlayer backEndMediaPlayer) {
        mBackEndMediaPlayer = backEndMediaPlayer;
    }

    public IMediaPlayer getInternalMediaPlayer() {
        return mBackEndMediaPlayer;
    }
}
