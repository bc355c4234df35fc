package unnamed;

/** Failures of a data-binding mapper handed a view whose layout tag names another layout. */
public final class BindingErrors {
    private BindingErrors() {
    }

    public static void failWithTag(Object tag, String message) {
        throw new IllegalArgumentException(message + tag);
    }
}
