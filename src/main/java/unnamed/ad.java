package unnamed;

/** Range check failure. */
public final class ad {
    public static void b() {
        throw new IllegalArgumentException();
    }
}
