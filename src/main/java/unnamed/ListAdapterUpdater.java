package unnamed;

import java.util.ArrayList;

/** The items of a MediaController menu row (data, its adapter's list) and the adapter told of their changes. */
public final class ListAdapterUpdater {
    public final ArrayList data;
    public final OptionRowAdapter notifier;

    public ListAdapterUpdater(OptionRowAdapter notifier) {
        this.notifier = notifier;
        data = notifier.items;
    }

    public final void clear() {
        int count = data.size();
        data.clear();
        notifier.notifyItemRangeRemoved(0, count);
    }
}
