/*
 * Holds one shared per-thread slot, where each thread sees its own value, null until set.
 */
package unnamed;

public abstract class ThreadLocals {
    public static final ThreadLocal<Object> current = new ThreadLocal<>();
}
