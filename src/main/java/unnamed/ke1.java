package unnamed;

/**
 * Immutable pairing of a model class, a view class and a k11.
 */
public final class ke1 {
    public final Class a;
    public final Class b;
    public final k11 c;

    public ke1(Class modelClass, Class viewClass, k11 callback) {
        this.a = modelClass;
        this.b = viewClass;
        this.c = callback;
    }
}
