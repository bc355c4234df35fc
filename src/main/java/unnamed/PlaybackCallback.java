package unnamed;

/** What a PlaybackController tells of its track. */
public interface PlaybackCallback {
    /** Preparing started. */
    void onStopOrPrepare();

    void onTrackPrepareComplete();

    void onTrackPlay();

    void onTrackPause();

    /** The track played to its end. */
    void onPauseOrComplete();

    void onTrackStop();

    void onTrackStreamError();
}
