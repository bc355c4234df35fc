package unnamed;

/**
 * Told of a music player's track events. onPauseOrComplete is told when a track has played to
 * its end and onStopOrPrepare when one starts preparing.
 */
public interface TrackListener {
    void onTrackPlay();

    void onTrackPause();

    void onTrackStop();

    void onTrackStreamError();

    void onTrackPrepareComplete();

    void onPauseOrComplete();

    void onStopOrPrepare();
}
