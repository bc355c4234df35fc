package unnamed;

/** Holds the listener that a user of the renderer registers for its events; none until set. */
public final class RenderListenerHolder {
    public static final RenderListenerHolder INSTANCE = new RenderListenerHolder();
    public volatile RenderListener callback;
}
