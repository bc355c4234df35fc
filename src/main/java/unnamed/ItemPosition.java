package unnamed;

/**
 * A pending item kept by adapter position, moved along as items are inserted and removed.
 */
public final class ItemPosition {
    public int position;
}
