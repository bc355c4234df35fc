package unnamed;

/** One list change: start, count and, for a move, the target (to). */
public final class ListChanges {
    public int start;
    public int count;
    public int to;
}
