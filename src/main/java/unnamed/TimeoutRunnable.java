package unnamed;

import android.media.MediaPlayer;

import com.hd.player.core.IjkVideoView;

/**
 * Runs when the player has buffered for longer than checkTime: the error listener is told of a
 * timeout, so the screen can retry or close. released marks it as told, once per opened player.
 */
public final class TimeoutRunnable implements Runnable {
    public final IjkVideoView view;

    public TimeoutRunnable(IjkVideoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.mediaPlayer == null || view.released) {
            return;
        }
        view.released = true;
        view.errorListener.onError(view.mediaPlayer, MediaPlayer.MEDIA_ERROR_TIMED_OUT, 0);
    }
}
