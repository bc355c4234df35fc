package unnamed;

/** The pieces of a log message that could not be built: its failed result and its fallback text. */
public final class LogHelper {
    private LogHelper() {
    }

    public static Object failureResult(Throwable th) {
        return kotlin.ResultKt.createFailure(th);
    }

    public static String buildFailureMessage(Throwable failure, StringBuilder prefix, char end) {
        return prefix.append(failure.getMessage()).append(end).toString();
    }
}
