package unnamed;

/**
 * Something set for the length of a block and reset after it (DeferredRunnable kind 0).
 */
public interface Releasable {
    void release();
}
