package unnamed;

/** Error helpers for Java code that works with kotlin.Result values. */
public final class ErrorFormatter {
    private ErrorFormatter() {
    }

    /** The kotlin.Result failure value that holds error. */
    public static Object createFailure(Throwable error) {
        return kotlin.ResultKt.createFailure(error);
    }
}
