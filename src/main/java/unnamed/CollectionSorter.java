package unnamed;

/** Collection sizing as Kotlin does it. */
public final class CollectionSorter {
    private CollectionSorter() {
    }

    /** The initial capacity of a hash map or set that holds expectedSize entries without growing. */
    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 0) return expectedSize;
        if (expectedSize < 3) return expectedSize + 1;
        if (expectedSize < (1 << 30)) return (int) (expectedSize / 0.75f + 1.0f);
        return Integer.MAX_VALUE;
    }
}
