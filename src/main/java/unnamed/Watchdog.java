/*
 * Timeout subclass that schedules itself in one static queue of pending timeouts: a singly linked
 * list behind the sentinel head, sorted by expiry and guarded by the Watchdog.class monitor. enter
 * inserts a node and wakes the waiting thread when that node becomes the earliest. takeExpired
 * waits for the earliest node to expire and unlinks it. cancelScheduled removes a node that is
 * still pending and reports whether it had already been taken. enter and cancelScheduled must
 * alternate, and inQueue records which of the two ran last.
 */
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;

import okio.Timeout;

public class Watchdog extends Timeout {
    /**
     * 60 s in nanoseconds; takeExpired returns head once the queue has stayed empty this long.
     */
    public static final long IDLE_TIMEOUT_NANOS = 60000000000L;
    /**
     * Sentinel node, created by the first enter that schedules anything; real entries start at
     * head.next.
     */
    public static Watchdog head;

    public boolean inQueue;
    public Watchdog next;
    public long timeoutAt;

    // Must be called while holding the Watchdog.class lock
    public static Watchdog takeExpired() {
        // wait can throw InterruptedException; it is rethrown through sneakyThrow, so takeExpired
        // declares no checked exception.
        try {
            Watchdog current = head.next;
            if (current == null) {
                long start = System.nanoTime();
                Class<Watchdog> lock = Watchdog.class;
                lock.wait(60000L);

                // Elapsed time is checked instead of trusting the wakeup, since wait may return
                // early on notify or spuriously. Returning head tells the caller the queue sat
                // idle; returning null tells it to call again.
                if (head.next == null && System.nanoTime() - start >= IDLE_TIMEOUT_NANOS) {
                    return head;
                }

                return null;
            }

            long timeoutAt = current.timeoutAt;
            long now = System.nanoTime();
            long waitNanos = timeoutAt - now;

            if (waitNanos > 0L) {
                Class<Watchdog> lock = Watchdog.class;
                long millis = waitNanos / 1000000L;
                // Splits the wait for wait(millis, nanos); e.g. 2500000 ns gives 2 ms and 500000
                // ns.
                int nanos = (int) (waitNanos - (1000000L * millis));

                lock.wait(millis, nanos);
                return null;
            }

            // The unlinked node keeps inQueue true, which is how cancelScheduled later tells that
            // it expired.
            head.next = current.next;
            current.next = null;
            return current;

        } catch (Throwable thr) {
            throw sneakyThrow(thr);
        }
    }

    /**
     * Generic cast that lets a checked Throwable escape undeclared; it never returns, and the
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public final void enter() {
        // A second enter without a cancelScheduled in between skips straight to the error log.
        if (!inQueue) {
            long timeoutNanos = timeoutNanos();
            boolean hasDeadline = hasDeadline();

            // With neither a timeout nor a deadline, the node is not queued and inQueue stays
            // false.
            if (timeoutNanos == 0L && !hasDeadline) {
                return;
            }

            inQueue = true;
            Class<Watchdog> lock = Watchdog.class;

            synchronized (lock) {
                if (head == null) {
                    Watchdog watchdog = new Watchdog();
                    head = watchdog;
                    WatchdogThread cleanupThread = new WatchdogThread();
                    cleanupThread.start();
                }

                long start = System.nanoTime();
                long newTimeoutAt;
                if (timeoutNanos != 0L && hasDeadline) {
                    // With both set, whichever comes first wins; e.g. a 5 s timeout with the
                    // deadline 3 s away expires at start + 3 s.
                    newTimeoutAt = Math.min(timeoutNanos, deadlineNanoTime() - start) + start;
                } else if (timeoutNanos != 0L) {
                    newTimeoutAt = timeoutNanos + start;
                } else {
                    if (!hasDeadline) {
                        throw new AssertionError();
                    }
                    newTimeoutAt = deadlineNanoTime();
                }

                timeoutAt = newTimeoutAt;
                // Expiries are compared as offsets from start rather than as raw nanoTime values,
                // since nanoTime is meaningful only as a difference and may wrap.
                long remaining = timeoutAt - start;

                // Keep the queue sorted by remaining time
                Watchdog curr = head;
                Watchdog next;
                // Walks past every node expiring no later than this one, so equal expiries keep
                // insertion order.
                while ((next = curr.next) != null && remaining >= next.timeoutAt - start) {
                    curr = next;
                }

                this.next = next;
                curr.next = this;

                // Only a new earliest node shortens takeExpired's wait, so only then is the waiter
                // notified.
                if (curr == head) {
                    lock.notify();
                }
                return;
            }
        }

        Logger2.error("Unbalanced enter/exit");
    }

    /**
     * Ends the watch, and throws newTimeoutException(null) only when the timeout had already fired
     * and flag is true.
     */
    public final void throwIfReached(boolean flag) throws IOException {
        if (cancelScheduled() && flag) {
            throw newTimeoutException(null);
        }
    }

    // Returns true if this node was no longer queued, i.e. it already timed out
    public final boolean cancelScheduled() {
        if (!inQueue) {
            return false;
        }

        inQueue = false;
        Class<Watchdog> lock = Watchdog.class;

        synchronized (lock) {
            Watchdog prev = head;
            // Finding the node means it was still pending, so it is unlinked and false is
            // returned.
            while (prev != null) {
                Watchdog current = prev.next;

                if (current == this) {
                    prev.next = this.next;
                    this.next = null;
                    return false;
                }
                prev = current;
            }
        }

        // The node was missing while inQueue was set, so takeExpired had already removed it and
        // the timeout fired.
        return true;
    }

    public IOException newTimeoutException(IOException cause) {
        InterruptedIOException exception = new InterruptedIOException("timeout");
        if (cause != null) {
            exception.initCause(cause);
        }
        return exception;
    }

    public void timedOut() {
    }
}
