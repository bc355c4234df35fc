package unnamed;

/**
 * A marker object, told apart from real values by identity; id says which marker it is.
 */
public final class SentinelValue {
    public final int id;

    public SentinelValue(int id) {
        this.id = id;
    }
}
