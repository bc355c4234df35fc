/*
 * Immutable UI state with two flags, an optional title and a resolved marker. copy derives a new
 * state from an existing one, choosing per field between the original and the given value. equals,
 * hashCode and toString all cover the same four fields, so states compare and print by value.
 */
package unnamed;

public final class FeatureUiState {
    public final boolean scanEnabled;
    public final boolean detectAvailable;
    public final String detectTitle;
    public final boolean resolved;

    public FeatureUiState(boolean scanEnabled, boolean detectAvailable, String detectTitle, boolean resolved) {
        this.scanEnabled = scanEnabled;
        this.detectAvailable = detectAvailable;
        this.detectTitle = detectTitle;
        this.resolved = resolved;
    }

    // Bits 1, 2 and 4 of the mask keep the original's value; the copy is always marked resolved
    public static FeatureUiState copy(FeatureUiState original, boolean scanEnabled, boolean detectAvailable, String detectTitle, int mask) {
        // e.g. mask 5 keeps the original scanEnabled and detectTitle but takes the given
        // detectAvailable; mask 0 takes all three given values.
        boolean newScan = (mask & 1) != 0 ? original.scanEnabled : scanEnabled;
        boolean newDetect = (mask & 2) != 0 ? original.detectAvailable : detectAvailable;
        String newTitle = (mask & 4) != 0 ? original.detectTitle : detectTitle;
        boolean newResolved = true;
        return new FeatureUiState(newScan, newDetect, newTitle, newResolved);
    }

    @Override
    public final boolean equals(Object o) {
        // The same instance is equal at once; otherwise every field must match, with the title
        // compared through NetworkUtils.equalsNullable.
        if (this != o) {
            if (!(o instanceof FeatureUiState)) {
                return false;
            }

            FeatureUiState other = (FeatureUiState) o;
            if (scanEnabled != other.scanEnabled) {
                return false;
            }

            if (detectAvailable != other.detectAvailable) {
                return false;
            }

            if (!NetworkUtils.equalsNullable(detectTitle, other.detectTitle)) {
                return false;
            }

            return resolved == other.resolved;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are Boolean.hashCode's values for true and false; fields are folded in
        // with factor 31, and a null title adds 0.
        int result = (scanEnabled ? 1231 : 1237) * 31 + (detectAvailable ? 1231 : 1237);
        result *= 31;
        String title = detectTitle;
        result += title == null ? 0 : title.hashCode();
        return (result * 31) + (resolved ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "FeatureUiState(scanEnabled=" + scanEnabled + ", detectAvailable=" + detectAvailable + ", detectTitle=" + detectTitle + ", resolved=" + resolved + ")";
    }
}
