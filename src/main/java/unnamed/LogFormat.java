package unnamed;

import android.util.Log;

/**
 * Builds log lines from fixed texts and values, and writes finished lines to logcat under a tag.
 */
public final class LogFormat {
    private LogFormat() {
    }

    /** first + a + second + b + third, left open for one more value. */
    public static StringBuilder withTwoValues(long a, long b, String first, String second, String third) {
        return new StringBuilder(first).append(a).append(second).append(b).append(third);
    }

    public static StringBuilder buildWithTwoValues(long a, long b, String first, String second, String third) {
        return withTwoValues(a, b, first, second, third);
    }

    public static StringBuilder buildMessage(long a, long b, String first, String second, String third) {
        return withTwoValues(a, b, first, second, third);
    }

    public static StringBuilder concat(long a, long b, String first, String second, String third) {
        return withTwoValues(a, b, first, second, third);
    }

    /** first + value + second, left open. */
    public static StringBuilder buildWithValue(long value, String first, String second) {
        return new StringBuilder(first).append(value).append(second);
    }

    public static StringBuilder builder(long value, String first, String second) {
        return buildWithValue(value, first, second);
    }

    public static String concat(StringBuilder sb, String first, String second) {
        return sb.append(first).append(second).toString();
    }

    /** Appends the value and logs the line at debug level. */
    public static void logWithValue(StringBuilder sb, long value, String tag) {
        Log.d(tag, sb.append(value).toString());
    }

    public static void appendAndLog(StringBuilder sb, long value, String tag) {
        logWithValue(sb, value, tag);
    }

    public static void logAppended(StringBuilder sb, long value, String tag) {
        logWithValue(sb, value, tag);
    }

    /** Logs a failure that the caller goes on past. */
    public static void logError(Throwable error) {
        Log.e("LogFormat", String.valueOf(error.getMessage()), error);
    }

    public static void log(Throwable error) {
        logError(error);
    }

    /** The kotlin.Result failure value that holds error (a runCatching that failed). */
    public static Object wrapFailure(Throwable error) {
        return ErrorFormatter.createFailure(error);
    }

    /** (hash + value's hash) * multiplier: one step of a data class's hashCode. */
    public static int hashStep(int hash, int multiplier, String value) {
        return (hash + value.hashCode()) * multiplier;
    }

    /** Appends the last value and the closing character, and returns the text. */
    public static String appendClosing(StringBuilder sb, String value, char closing) {
        return sb.append(value).append(closing).toString();
    }
}
