package unnamed;

import android.content.Intent;

import java.util.ArrayList;

/** An intent queued in BroadcastSender with the entries it goes to. */
public final class PendingBroadcast {
    public final Intent intent;
    public final ArrayList<ReceiverEntry> receivers;

    public PendingBroadcast(Intent intent, ArrayList<ReceiverEntry> receivers) {
        this.intent = intent;
        this.receivers = receivers;
    }
}
