package unnamed;

/** kotlin.Result failure helpers for Java code. */
public final class ResultUtils {
    private ResultUtils() {
    }

    /** The kotlin.Result failure value that holds error. */
    public static Object failure(Throwable error) {
        return ErrorFormatter.createFailure(error);
    }

    /** prefix + error + end, e.g. "<log message failed: java.lang.X: msg>". */
    public static String failureText(Throwable error, StringBuilder prefix, char end) {
        return ErrorFormatter.formatFailure(error, prefix, end);
    }
}
