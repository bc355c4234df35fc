package unnamed;

import com.hd.player.core.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Keeps the video view's video size and sample aspect ratio and passes them to its render view.
 */
public final class VideoSizeListener implements IMediaPlayer.OnVideoSizeChangedListener {
    public final IjkVideoView view;

    public VideoSizeListener(IjkVideoView view) {
        this.view = view;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        view.videoWidth = mp.getVideoWidth();
        view.videoHeight = mp.getVideoHeight();
        view.videoSarNum = mp.getVideoSarNum();
        view.videoSarDen = mp.getVideoSarDen();
        if (view.videoWidth != 0 && view.videoHeight != 0 && view.renderView != null) {
            view.renderView.setVideoSize(view.videoWidth, view.videoHeight);
            view.renderView.setDisplaySize(view.videoSarNum, view.videoSarDen);
            view.requestLayout();
        }
    }
}
