package unnamed;

/** Helpers for kotlin.Result values built from Java: a failure, and the text of a failed log message. */
public final class ResultSupport {
    public static Object createFailure(Throwable failure) {
        return kotlin.ResultKt.createFailure(failure);
    }

    /** Appends the failure to prefix, then end, and returns the text. */
    public static String describeFailure(Throwable failure, StringBuilder prefix, char end) {
        return prefix.append(failure).append(end).toString();
    }
}
