package unnamed;

/** Failure helpers for Java code that works with kotlin.Result values. */
public final class Failures {
    private Failures() {
    }

    /** The kotlin.Result failure value that holds error. */
    public static Object createFailure(Throwable error) {
        return kotlin.ResultKt.createFailure(error);
    }

    /** prefix + error + end, e.g. "<log message failed: java.lang.X: msg>". */
    public static String appendMessage(Throwable error, StringBuilder prefix, char end) {
        return prefix.append(error).append(end).toString();
    }

    /** Thrown where a value that must be absent turns up. */
    public static void failUnexpected() {
        throw new IllegalStateException("Unexpected value");
    }

    /** A failed check: throws IllegalStateException with message. */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
