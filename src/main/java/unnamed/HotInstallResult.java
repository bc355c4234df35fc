/*
 * Immutable value holding a success flag, a method string and a message; it is compared, hashed
 * and printed by all three fields.
 */
package unnamed;

public final class HotInstallResult {
    public final boolean success;
    public final String method;
    public final String message;

    /**
     * Arguments come in the order method, message, success, unlike the field order, so callers
     * must not pass them by field position.
     */
    public HotInstallResult(String method, String message, boolean success) {
        this.success = success;
        this.method = method;
        this.message = message;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof HotInstallResult)) {
                return false;
            }

            HotInstallResult result = (HotInstallResult) other;
            if (success != result.success) {
                return false;
            }

            // method and message must be non-null, because both are dereferenced here and in
            // hashCode.
            if (!method.equals(result.method)) {
                return false;
            }

            return message.equals(result.message);
        }

        return true;
    }

    @Override
    public final int hashCode() {
        int result = (success ? 1231 : 1237) * 31;
        result = LogFormat.hashStep(result, 31, method);
        return result + message.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("HotInstallResult(success=");
        sb.append(success);
        sb.append(", method=");
        sb.append(method);
        sb.append(", message=");
        return LogFormat.appendClosing(sb, message, ')');
    }
}
