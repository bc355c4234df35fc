package unnamed;

/**
 * Runs a TaskHost's work on the executor; kind tells which broadcast queued it.
 */
public final class TaskHostRunnable implements Runnable {
    public final TaskHost host;
    public final int kind;

    public TaskHostRunnable(TaskHost host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void run() {
        host.runTask();
    }
}
