package unnamed;

/** Holds the listener that a user of the renderer registers for its events; none until set. */
public final class CallbackRegistry {
    public static final CallbackRegistry INSTANCE = new CallbackRegistry();
    public volatile RenderListener callback;
}
