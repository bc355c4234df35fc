package unnamed;

/**
 * Receives play, pause, stop and seek commands for playback.
 */
public interface PlaybackControlListener
{

    public abstract void play();

    public abstract void pause();

    public abstract void stop();

    public abstract void seekTo(int i);
}
