package unnamed;

import com.hd.player.core.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Moves the video view to prepared (2), tells its listener, applies a pending seek and starts
 * playback when the caller asked for it (targetState 3).
 */
public final class PreparedListener implements IMediaPlayer.OnPreparedListener {
    public final IjkVideoView view;

    public PreparedListener(IjkVideoView view) {
        this.view = view;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        view.changeState(2);
        if (view.onPreparedListener != null) {
            view.onPreparedListener.onPrepared(mp);
        }
        view.videoWidth = mp.getVideoWidth();
        view.videoHeight = mp.getVideoHeight();
        if (view.videoWidth != 0 && view.videoHeight != 0 && view.renderView != null) {
            view.renderView.setVideoSize(view.videoWidth, view.videoHeight);
            view.renderView.setDisplaySize(view.videoSarNum, view.videoSarDen);
        }
        if (view.seekWhenPrepared != 0) {
            view.seekTo(view.seekWhenPrepared);
        }
        if (view.targetState == 3) {
            view.start();
        }
    }
}
