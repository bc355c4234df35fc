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

    public static void failArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void failNull(String message) {
        throw new NullPointerException(message);
    }

    /** Throws with the message begun in prefix, then the given parts. */
    public static void failWithBuilder(StringBuilder prefix, String middle, String end) {
        throw new IllegalArgumentException(prefix.append(middle).append(end).toString());
    }

    public static void failWithParts(String start, Object value, String middle, String end) {
        throw new IllegalArgumentException(start + value + middle + end);
    }

    public static void failWithMessage(String message) {
        throw new IllegalArgumentException(message);
    }

    /** Throws for a state the code never expects to reach. */
    public static void throwUnexpected() {
        throw new IllegalStateException("unexpected state");
    }
}
