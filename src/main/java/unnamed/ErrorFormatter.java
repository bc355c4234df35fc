package unnamed;

/** Error helpers for Java code that works with kotlin.Result values. */
public final class ErrorFormatter {
    private ErrorFormatter() {
    }

    /** The kotlin.Result failure value that holds error. */
    public static Object createFailure(Throwable error) {
        return kotlin.ResultKt.createFailure(error);
    }

    public static Object failure(Throwable error) {
        return createFailure(error);
    }

    public static Object toFailure(Throwable error) {
        return createFailure(error);
    }

    /** prefix + error + end, e.g. "<log message failed: java.lang.X: msg>". */
    public static String formatFailure(Throwable error, StringBuilder prefix, char end) {
        return prefix.append(error).append(end).toString();
    }

    public static String formatMessage(Throwable error, StringBuilder prefix, char end) {
        return formatFailure(error, prefix, end);
    }

    public static String describe(Throwable error, StringBuilder prefix, char end) {
        return formatFailure(error, prefix, end);
    }
}
