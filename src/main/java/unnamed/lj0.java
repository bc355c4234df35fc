package unnamed;

/** A load state: whether the end of pagination was reached, and its extra. */
public abstract class lj0 {
    public final boolean a;
    public final du b;

    public lj0(boolean endOfPaginationReached, du extra) {
        this.a = endOfPaginationReached;
        this.b = extra;
    }
}
