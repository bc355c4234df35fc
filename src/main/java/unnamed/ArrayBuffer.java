package unnamed;

/**
 * A growable array of objects: the first size slots of values are in use.
 */
public final class ArrayBuffer {
    public Object[] values = new Object[16];
    public int size;
}
