/*
 * Receives playback commands, one method each for play, pause, stop and seek.
 */
package unnamed;

public interface PlaybackControlListener
{

    public abstract void onPlayCommand();

    public abstract void onPauseOrComplete();

    public abstract void onStopOrPrepare();

    public abstract void onSeekCommand(int i);
}
