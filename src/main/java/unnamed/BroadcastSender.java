package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * In-process broadcasts: receivers registered here get the intents sent here, on the main thread
 * (MessageHandler kind 2 delivers them). Nothing leaves the process.
 */
public final class BroadcastSender {
    private static BroadcastSender instance;

    public final Context context;
    // receiver -> its entries; guards every field below
    public final HashMap<BroadcastReceiver, ArrayList<ReceiverEntry>> receivers = new HashMap<>();
    public final HashMap<String, ArrayList<ReceiverEntry>> actions = new HashMap<>();
    public final ArrayList<PendingBroadcast> pendingBroadcasts = new ArrayList<>();
    public final MessageHandler handler;

    private BroadcastSender(Context context) {
        this.context = context;
        this.handler = new MessageHandler(this, context.getMainLooper());
    }

    public static synchronized BroadcastSender getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastSender(context.getApplicationContext());
        }
        return instance;
    }

    public static BroadcastSender get(Context context) {
        return getInstance(context);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (receivers) {
            ReceiverEntry entry = new ReceiverEntry(filter, receiver);
            receivers.computeIfAbsent(receiver, r -> new ArrayList<>(1)).add(entry);
            for (int i = 0; i < filter.countActions(); i++) {
                actions.computeIfAbsent(filter.getAction(i), a -> new ArrayList<>(1)).add(entry);
            }
        }
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (receivers) {
            ArrayList<ReceiverEntry> entries = receivers.remove(receiver);
            if (entries == null) {
                return;
            }
            for (ReceiverEntry entry : entries) {
                // A batch already queued skips it from now on
                entry.removed = true;
                for (int i = 0; i < entry.filter.countActions(); i++) {
                    String action = entry.filter.getAction(i);
                    ArrayList<ReceiverEntry> list = actions.get(action);
                    if (list != null) {
                        list.removeIf(e -> e.receiver == receiver);
                        if (list.isEmpty()) {
                            actions.remove(action);
                        }
                    }
                }
            }
        }
    }

    public void unregister(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
    }

    /** Queues the intent for every receiver whose filter matches it; true when at least one does. */
    public boolean sendBroadcast(Intent intent) {
        synchronized (receivers) {
            ArrayList<ReceiverEntry> list = actions.get(intent.getAction());
            if (list == null) {
                return false;
            }
            ArrayList<ReceiverEntry> matched = new ArrayList<>();
            for (ReceiverEntry entry : list) {
                if (entry.filter.match(intent.getAction(), intent.resolveTypeIfNeeded(context.getContentResolver()),
                        intent.getScheme(), intent.getData(), intent.getCategories(), "BroadcastSender") >= 0) {
                    matched.add(entry);
                }
            }
            if (matched.isEmpty()) {
                return false;
            }
            pendingBroadcasts.add(new PendingBroadcast(intent, matched));
            if (!handler.hasMessages(1)) {
                handler.sendEmptyMessage(1);
            }
            return true;
        }
    }

    public boolean send(Intent intent) {
        return sendBroadcast(intent);
    }
}
