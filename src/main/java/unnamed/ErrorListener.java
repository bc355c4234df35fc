package unnamed;

import com.hd.player.core.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Moves the video view to error (-1) and lets its listener handle the error.
 */
public final class ErrorListener implements IMediaPlayer.OnErrorListener {
    public final IjkVideoView view;

    public ErrorListener(IjkVideoView view) {
        this.view = view;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        view.removeCallbacks(view.timeoutTask);
        view.changeState(-1);
        view.targetState = -1;
        if (view.onErrorListener != null) {
            view.onErrorListener.onError(mp, what, extra);
        }
        return true;
    }
}
