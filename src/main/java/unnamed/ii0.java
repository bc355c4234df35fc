package unnamed;

import androidx.databinding.CallbackRegistry;
import androidx.databinding.ObservableList;

/** Delivers a list change to one OnListChangedCallback: 1 changed, 2 inserted, 3 moved, 4 removed, else all. */
public final class ii0 extends CallbackRegistry.NotifierCallback {
    public final int kind;

    public ii0(int kind) {
        this.kind = kind;
    }

    @Override
    public void onNotifyCallback(Object callback, Object sender, int type, Object arg) {
        ObservableList.OnListChangedCallback c = (ObservableList.OnListChangedCallback) callback;
        ObservableList list = (ObservableList) sender;
        ji0 r = (ji0) arg;
        switch (type) {
            case 1: c.onItemRangeChanged(list, r.a, r.b); return;
            case 2: c.onItemRangeInserted(list, r.a, r.b); return;
            case 3: c.onItemRangeMoved(list, r.a, r.c, r.b); return;
            case 4: c.onItemRangeRemoved(list, r.a, r.b); return;
            default: c.onChanged(list);
        }
    }
}
