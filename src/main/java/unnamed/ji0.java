package unnamed;

/** One list change: start (a), count (b) and, for a move, the target (c). */
public final class ji0 {
    public int a;
    public int b;
    public int c;
}
