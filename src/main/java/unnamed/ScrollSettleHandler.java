package unnamed;

/**
 * Told by ScrollIdleListener when a scroll comes to rest.
 */
public interface ScrollSettleHandler {
    void onScrollSettled();
}
