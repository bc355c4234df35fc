package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/** List lookups and joins. */
public final class ListJoiner {
    private ListJoiner() {
    }

    /** The element at index, or null when index is out of range. */
    public static <T> T getOrNull(List<? extends T> list, int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /**
     * The items joined with separator, each through transform when given (null: its string).
     * mask flags the arguments left at their defaults (no prefix, postfix or limit).
     */
    public static String join(Iterable<?> items, CharSequence separator, Function1<Object, ? extends CharSequence> transform, int mask) {
        return CollectionsKt.joinToString(items, separator, "", "", -1, "...", transform);
    }
}
