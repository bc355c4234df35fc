package unnamed;

/** Failures of a data-binding mapper handed a view without its layout tag. */
public final class TagChecks {
    private TagChecks() {
    }

    public static void failNoTag(String message) {
        throw new RuntimeException(message);
    }
}
