package unnamed;

/**
 * A buffered stream's buffer and how far back a reset may reach into it.
 */
public final class ProgressTracker {
    public byte[] items;
    public int progress;
}
