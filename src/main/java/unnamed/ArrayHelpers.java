package unnamed;

import java.util.ArrayList;

public final class ArrayHelpers {
    /** The non-null items, in order. */
    public static <T> ArrayList<T> listOfNotNull(T[] items) {
        ArrayList<T> list = new ArrayList<>();
        for (T item : items) {
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}
