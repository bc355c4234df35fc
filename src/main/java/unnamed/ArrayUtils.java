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
}
