package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Runs tasks on up to threads threads; idle ones end after 60 s. */
public final class TaskExecutor extends ThreadPoolExecutor {
    public TaskExecutor(int threads) {
        super(threads, threads, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        allowCoreThreadTimeOut(true);
    }
}
