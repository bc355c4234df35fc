package unnamed;

/**
 * Daemon thread behind Watchdog's queue: takes each expired node under the Watchdog.class lock and
 * calls its timedOut(); ends, clearing the sentinel, once the queue has stayed empty for 60 s.
 */
public final class WatchdogThread extends Thread {
    public WatchdogThread() {
        super("Okio Watchdog");
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            Watchdog expired;
            synchronized (Watchdog.class) {
                expired = Watchdog.takeExpired();
                if (expired == Watchdog.head) {
                    Watchdog.head = null;
                    return;
                }
            }
            if (expired != null) {
                expired.timedOut();
            }
        }
    }
}
