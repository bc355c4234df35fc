package unnamed;

/**
 * The factory of a background executor's threads; when preventNetworkAccess is set, a task on
 * such a thread that touches the network kills the process (DeferredAction kind 9).
 */
public final class ExecutorThreadFactory {
    public boolean preventNetworkAccess;
}
