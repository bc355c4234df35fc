package unnamed;

public final class StreamUtils {
    /**
     * The error to throw for a failure that should not happen.
     */
    public static AssertionError wrapException(String message, Exception cause) {
        return new AssertionError(message, cause);
    }
}
