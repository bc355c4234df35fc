package unnamed;

/** The plain outline: a view's bounds with square corners. */
public final class ClipOutline {
    public static final OutlineProviderImpl PROVIDER = new OutlineProviderImpl(0);
}
