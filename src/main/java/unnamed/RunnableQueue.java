/*
 * Queues Runnables first in, first out and runs them from drainQueue while blocked is true or
 * enabled is false.
 */
package unnamed;

import java.util.ArrayDeque;

public final class RunnableQueue {
    public boolean blocked;
    public boolean draining;
    public boolean enabled = true;
    public final ArrayDeque pending = new ArrayDeque<>();

    public final void drainQueue() {
        ArrayDeque pending = this.pending;
        // A call made while draining returns at once; the outer loop still runs the tasks it left.
        if (this.draining) {
            return;
        }
        try {
            this.draining = true;
            // Queued tasks run only while blocked is set or enabled is cleared.
            while (!pending.isEmpty() && (this.blocked || !this.enabled)) {
                Runnable r = (Runnable) pending.poll();
                if (r != null) {
                    r.run();
                }
            }
        } finally {
            this.draining = false;
        }
    }
}
