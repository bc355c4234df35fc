package unnamed;

import kotlin.collections.ArraysKt;

/** Array helpers over kotlin.collections. */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    /** The largest element, or null for an empty array. */
    public static Float maxOrNull(float[] values) {
        return ArraysKt.maxOrNull(values);
    }

    /** A new mutable list holding the array's elements in order. */
    public static <T> java.util.ArrayList<T> toArrayList(T[] values) {
        return ArraysKt.toCollection(values, new java.util.ArrayList<T>());
    }

    /** The array's non-null elements, in order. */
    public static <T> java.util.List<T> toList(T[] values) {
        return kotlin.collections.CollectionsKt.listOfNotNull(values);
    }

    /** The bytes, each written by transform, joined with separator (e.g. a MAC address). */
    @SuppressWarnings("unchecked")
    public static String joinBytes(byte[] bytes, String separator, kotlin.jvm.functions.Function1 transform) {
        return ArraysKt.joinToString(bytes, separator, "", "", -1, "...", transform);
    }
}
