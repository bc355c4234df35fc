package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Work that a broadcast starts off the main thread, on one shared background thread.
 */
public interface TaskHost {
    Executor executor = Executors.newSingleThreadExecutor();

    void runTask();
}
