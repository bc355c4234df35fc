package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * A screen's state that outlives configuration changes; ViewModelStore clears it, closing the
 * resources it holds, when its owner goes for good.
 */
public abstract class ViewModel {
    public volatile boolean cleared;
    public final HashMap tags = new HashMap();
    public final LinkedHashSet closeableSet = new LinkedHashSet();

    public void onCleared() {
    }

    public static void closeResource(Object resource) {
        if (resource instanceof Closeable) {
            try {
                ((Closeable) resource).close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
