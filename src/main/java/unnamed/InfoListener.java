package unnamed;

import com.hd.player.core.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Passes player info to the video view's listener. Buffering start (701) arms the stall check,
 * which fires after checkTime ms unless buffering ends (702) first; a rotation change (10001)
 * turns the render view.
 */
public final class InfoListener implements IMediaPlayer.OnInfoListener {
    public final IjkVideoView view;

    public InfoListener(IjkVideoView view) {
        this.view = view;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (view.onInfoListener != null) {
            view.onInfoListener.onInfo(mp, what, extra);
        }
        switch (what) {
            case 701:
                view.removeCallbacks(view.timeoutTask);
                view.postDelayed(view.timeoutTask, view.checkTime);
                break;
            case 702:
                view.removeCallbacks(view.timeoutTask);
                break;
            case 10001:
                view.videoRotation = extra;
                if (view.renderView != null) {
                    view.renderView.setVideoRotation(extra);
                }
                break;
        }
        return true;
    }
}
