package unnamed;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A render view's ready surface, which a player is pointed at to draw its picture.
 */
public interface PlayerDisplayHolder {
    void bindToMediaPlayer(IMediaPlayer mp);
}
