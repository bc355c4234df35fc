/*
 * Immutable triple pairing two Class objects with a Glide ModelLoaderFactory, exactly as passed to
 * the constructor.
 */
package unnamed;

public final class ke1 {
    public final Class a;
    public final Class b;
    public final com.bumptech.glide.load.model.ModelLoaderFactory c;

    public ke1(Class modelClass, Class viewClass, com.bumptech.glide.load.model.ModelLoaderFactory callback) {
        this.a = modelClass;
        this.b = viewClass;
        this.c = callback;
    }
}
