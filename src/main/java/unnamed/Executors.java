package unnamed;

import java.util.concurrent.Executor;

/**
 * The two executors a decode job may run on, and which one to use.
 */
public final class Executors {
    public boolean useAlternateExecutor;
    public Executor defaultExecutor;
    public Executor alternateExecutor;
}
