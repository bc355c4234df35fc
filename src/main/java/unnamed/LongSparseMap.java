package unnamed;

/**
 * Values kept by long key. A removed slot holds DELETED and sets garbage; the slots are packed the
 * next time size or an index is asked for.
 */
public final class LongSparseMap {
    public static final Object DELETED = new Object();
    public long[] keys = new long[0];
    public Object[] values = new Object[0];
    public boolean garbage;
    private int size;

    private void gc() {
        int kept = 0;
        for (int i = 0; i < size; i++) {
            if (values[i] != DELETED) {
                keys[kept] = keys[i];
                values[kept++] = values[i];
            }
        }
        for (int i = kept; i < size; i++) {
            values[i] = null;
        }
        size = kept;
        garbage = false;
    }

    public int size() {
        if (garbage) {
            gc();
        }
        return size;
    }

    public Object valueAt(int index) {
        if (garbage) {
            gc();
        }
        return values[index];
    }
}
