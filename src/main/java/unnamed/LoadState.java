package unnamed;

/** State of a content load (loading, loaded, failed), tagged with its owner. */
public abstract class LoadState {
    public final boolean endReached;
    public final StateHolder tag;

    protected LoadState(boolean endReached, StateHolder tag) {
        this.endReached = endReached;
        this.tag = tag;
    }
}
