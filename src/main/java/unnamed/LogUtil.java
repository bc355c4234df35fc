package unnamed;

import kotlin.text.StringsKt;

/** Text helpers for log and display text. */
public final class LogUtil {
    private LogUtil() {
    }

    /** text with every occurrence of oldValue replaced by newValue. */
    public static String replace(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** The tag a log line is written under. */
    public static String formatTag(String tag) {
        return tag;
    }
}
