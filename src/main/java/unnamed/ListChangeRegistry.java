package unnamed;

import androidx.core.util.Pools;
import androidx.databinding.CallbackRegistry;
import androidx.databinding.ObservableArrayList;

public final class ListChangeRegistry extends CallbackRegistry {
    public static final Pools.SynchronizedPool POOL = new Pools.SynchronizedPool(10);
    public static final ListChangeNotifier NOTIFIER = new ListChangeNotifier(0);

    public ListChangeRegistry() {
        super(NOTIFIER);
    }

    public static ListChanges acquire(int startIndex, int itemCount) {
        // Reuses a pooled ListChanges when one is available and otherwise allocates one.
        ListChanges ret = (ListChanges)POOL.acquire();
        if (ret == null) {
            ret = new ListChanges();
        }
        ret.start = startIndex;
        ret.count = itemCount;
        return ret;
    }


    public final  synchronized void notifyRange(ObservableArrayList sender, int propertyId, ListChanges range) {
        super.notifyCallbacks(sender, propertyId, range);
        // The range goes back to the pool after dispatch, so callers must not keep or reuse it
        // after notifyRange.
        POOL.release(range);
    }

    @Override
    public final void notifyCallbacks(
    Object value,
    int propertyId,
    Object arg)
    {
        // Not supported directly; notifications go through notifyRange
        throw null;
    }
}
