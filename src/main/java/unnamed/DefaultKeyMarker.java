package unnamed;

/** A marker object of one kind (9: the cast session's, 15: a metadata processor's). */
public final class DefaultKeyMarker {
    public final int kind;

    public DefaultKeyMarker(int kind) {
        this.kind = kind;
    }
}
