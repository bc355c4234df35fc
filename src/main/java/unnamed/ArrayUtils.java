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
}
