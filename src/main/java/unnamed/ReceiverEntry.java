package unnamed;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/** One registration in BroadcastSender. */
public final class ReceiverEntry {
    public final IntentFilter filter;
    public final BroadcastReceiver receiver;
    // set on unregister, so queued deliveries skip it
    public boolean removed;

    public ReceiverEntry(IntentFilter filter, BroadcastReceiver receiver) {
        this.filter = filter;
        this.receiver = receiver;
    }
}
