package unnamed;

/** State of a content load (loading, loaded, failed), tagged with its owner. */
public abstract class LoadState {
    public final boolean endReached;
    public final StateHolder tag;

    /** Loaded, with items to show. */
    public static final LoadState DONE = new LoadedState(null, null);
    public static final LoadState loaded = DONE;

    protected LoadState(boolean endReached, StateHolder tag) {
        this.endReached = endReached;
        this.tag = tag;
    }
}
