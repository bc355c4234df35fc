package unnamed;

import com.hd.player.core.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Moves the video view to completed (5) and tells its listener.
 */
public final class CompletionListener implements IMediaPlayer.OnCompletionListener {
    public final IjkVideoView view;

    public CompletionListener(IjkVideoView view) {
        this.view = view;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        view.removeCallbacks(view.timeoutTask);
        view.changeState(5);
        view.targetState = 5;
        if (view.onCompletionListener != null) {
            view.onCompletionListener.onCompletion(mp);
        }
    }
}
