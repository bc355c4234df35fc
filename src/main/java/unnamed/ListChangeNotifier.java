package unnamed;

import androidx.databinding.CallbackRegistry;
import androidx.databinding.ObservableList;

/** Delivers a list change to one OnListChangedCallback: 1 changed, 2 inserted, 3 moved, 4 removed, else all. */
public final class ListChangeNotifier extends CallbackRegistry.NotifierCallback {
    public final int kind;

    public ListChangeNotifier(int kind) {
        this.kind = kind;
    }

    @Override
    public void onNotifyCallback(Object callback, Object sender, int type, Object arg) {
        ObservableList.OnListChangedCallback c = (ObservableList.OnListChangedCallback) callback;
        ObservableList list = (ObservableList) sender;
        ListChanges r = (ListChanges) arg;
        switch (type) {
            case 1: c.onItemRangeChanged(list, r.start, r.count); return;
            case 2: c.onItemRangeInserted(list, r.start, r.count); return;
            case 3: c.onItemRangeMoved(list, r.start, r.to, r.count); return;
            case 4: c.onItemRangeRemoved(list, r.start, r.count); return;
            default: c.onChanged(list);
        }
    }
}
