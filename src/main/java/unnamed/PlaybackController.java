package unnamed;

import android.media.MediaPlayer;

/**
 * Plays one audio item (mediaInfo.url) with a MediaPlayer and reports to listener. state: -1
 * released for good, 0 idle or preparing, 1 playing, 2 paused, 3 stopped, finished or failed.
 */
public final class PlaybackController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    public final MediaPlayer mediaPlayer = new MediaPlayer();
    public int state;
    public DlnaMediaItem mediaInfo;
    public TrackListener listener;

    /** kind 0 is the only one the screens build. */
    public PlaybackController(int kind) {
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    /** Starts preparing mediaInfo's URL; playback starts once it is prepared. */
    public void prepare() {
        reset();
        try {
            mediaPlayer.setDataSource(mediaInfo.url);
            mediaPlayer.prepareAsync();
            listener.onStopOrPrepare();
        } catch (Exception e) {
            state = 3;
            listener.onTrackStreamError();
        }
    }

    /** Plays the item again after a stop or its end. */
    public void restart() {
        prepare();
    }

    public void reset() {
        mediaPlayer.reset();
        state = 0;
    }

    /** Stops playback; the player can prepare again. */
    public void release() {
        mediaPlayer.reset();
        state = 3;
        listener.onTrackStop();
    }

    /** Tells listener that playback started (1) or paused (2). */
    public void notifyState(int newState) {
        if (newState == 1) {
            listener.onTrackPlay();
        } else if (newState == 2) {
            listener.onTrackPause();
        }
    }

    public int getDuration() {
        return state == 1 || state == 2 ? mediaPlayer.getDuration() : 0;
    }

    public void seekTo(int position) {
        if (state == 1 || state == 2) {
            mediaPlayer.seekTo(position);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        state = 1; // before the listener, which reports getDuration()
        listener.onTrackPrepareComplete();
        mp.start();
        notifyState(1);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        state = 3;
        listener.onPauseOrComplete();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        state = 3;
        listener.onTrackStreamError();
        return true;
    }
}
