package unnamed;

/** Small helpers behind Kotlin's string templates, runCatching and null checks, for the Java callers. */
public final class ErrorUtils {
    private ErrorUtils() {
    }

    /** prefix followed by value, e.g. "AgreementContentDialog-1". */
    public static String concat(int value, String prefix) {
        return prefix + value;
    }

    /** The kotlin.Result failure value that holds error. */
    public static Object createFailure(Throwable error) {
        return kotlin.ResultKt.createFailure(error);
    }

    public static void throwNullPointer(String message) {
        throw new NullPointerException(message);
    }
}
