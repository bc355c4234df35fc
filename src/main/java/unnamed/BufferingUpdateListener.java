package unnamed;

import com.hd.player.core.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Keeps how much of the video the player has buffered, in percent.
 */
public final class BufferingUpdateListener implements IMediaPlayer.OnBufferingUpdateListener {
    public final IjkVideoView view;

    public BufferingUpdateListener(IjkVideoView view) {
        this.view = view;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        view.bufferPercentage = percent;
    }
}
