/*
 * Holds one shared INSTANCE, built once in the static initializer. Equality and hashing depend
 * only on the class, so any two instances compare equal and hash alike.
 */
package unnamed;

public final class EmptyContextHolder extends EmptyContextBase {
    public static final EmptyContextHolder INSTANCE;

    static {
        INSTANCE = new EmptyContextHolder();
    }

    @Override
    public final boolean equals(Object other) {
        return this == other || (other instanceof EmptyContextHolder);
    }

    @Override
    public final int hashCode() {
        return EmptyContextHolder.class.hashCode();
    }
}
