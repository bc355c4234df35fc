package unnamed;

/**
 * Throws for a broken precondition.
 */
public final class Preconditions {
    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void fail() {
        throw new IllegalArgumentException();
    }

    public static void failWithMessage(String message) {
        throw new IllegalArgumentException(message);
    }
}
