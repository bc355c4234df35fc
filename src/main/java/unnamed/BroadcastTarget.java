package unnamed;

/**
 * Told when a ControlReceiver of kind 0 gets any broadcast.
 */
public interface BroadcastTarget {
    void onBroadcast();
}
