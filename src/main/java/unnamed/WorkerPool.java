package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** A pool of up to size worker threads; idle ones end after 60 s. */
public final class WorkerPool extends ThreadPoolExecutor {
    public WorkerPool(int size) {
        super(size, size, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        allowCoreThreadTimeOut(true);
    }
}
