package unnamed;

/**
 * Throws for a broken precondition.
 */
public final class Preconditions {
    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }
}
