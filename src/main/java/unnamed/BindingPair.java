package unnamed;

/**
 * Two views of an included layout, as a view binding holds them: first its root, second its
 * text. The kind names the layout for the caller; the pair doesn't keep it.
 */
public final class BindingPair {
    public final Object first;
    public final Object second;

    public BindingPair(int kind, Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
