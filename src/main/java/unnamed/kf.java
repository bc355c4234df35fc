/*
 * Immutable holder of an un0, a cn0 and an int, set once.
 */
package unnamed;

public final class kf {

    public final un0 a;
    public final cn0 b;
    public final int c;

    public kf(un0 key, cn0 value, int index) {
        this.a = key;
        this.b = value;
        c = index;
    }
}
