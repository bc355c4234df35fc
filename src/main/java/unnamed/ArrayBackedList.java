package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;

/** A fixed-size list read straight from an array (kind 0: the array's elements in order). */
public final class ArrayBackedList extends AbstractList<Object> implements RandomAccess {
    public final int kind;
    public final Object[] values;

    public ArrayBackedList(int kind, Object[] values) {
        this.kind = kind;
        this.values = values;
    }

    @Override
    public Object get(int index) {
        return values[index];
    }

    @Override
    public int size() {
        return values.length;
    }
}
