/*
 * Failure state of a LoadState, holding the Throwable that caused it. equals and hashCode depend
 * only on that Throwable, so the owner passed to the constructor does not affect equality.
 */
package unnamed;

public final class ErrorResult extends LoadState {
    public final Throwable error;

    @Override
    public final boolean equals(Object other) {
        if (other instanceof ErrorResult) {
            Throwable otherError = ((ErrorResult) other).error;
            if (error.equals(otherError)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return error.hashCode();
    }

    @Override
    public final String toString() {
        return "Error(error=" + error + ")";
    }

    public ErrorResult(Throwable error, StateHolder owner) {
        super(false, owner);
        this.error = error;
    }
}
