/*
 * Forwards player buffering updates to the video view by storing each reported percentage in its
 * bufferPercentage field, replacing the previous value.
 */
package unnamed;

import com.fenvinia.mirror.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public final class BufferingListener implements IMediaPlayer.OnBufferingUpdateListener {
    public final IjkVideoView videoView;

    @Override
    public final void onBufferingUpdate(IMediaPlayer mp, int percent) {
        this.videoView.bufferPercentage = percent;
    }

    public BufferingListener(IjkVideoView videoView) {
        this.videoView = videoView;
    }
}
