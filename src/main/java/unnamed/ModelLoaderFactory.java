package unnamed;

import androidx.core.util.Pools;

import java.util.ArrayList;

/**
 * The loaders registered by model class and data class; the pool lends the lists that failed
 * loads collect their errors in.
 */
public final class ModelLoaderFactory {
    public final Pools.Pool throwableListPool;
    public final ArrayList<TypedEncoderEntry> entries = new ArrayList<>();

    public ModelLoaderFactory(Pools.Pool throwableListPool) {
        this.throwableListPool = throwableListPool;
    }

    /**
     * The data classes, each once and in registration order, of the loaders that take modelClass.
     */
    public synchronized ArrayList listOf(Class modelClass) {
        ArrayList result = new ArrayList();
        for (TypedEncoderEntry entry : entries) {
            if (entry.keyClass.isAssignableFrom(modelClass) && !result.contains(entry.valueClass)) {
                result.add(entry.valueClass);
            }
        }
        return result;
    }
}
