package unnamed;

import androidx.core.util.Pools;
import androidx.databinding.CallbackRegistry;
import androidx.databinding.ObservableArrayList;

public final class ki0 extends CallbackRegistry {
    public static final Pools.SynchronizedPool f = new Pools.SynchronizedPool(10);
    public static final ii0 g = new ii0(0);

    public ki0() {
        super(g);
    }

    public static ji0 j(int startIndex, int itemCount) {
        // Reuses a pooled ji0 when one is available and otherwise allocates one; only a is set
        // here.
        ji0 ret = (ji0)f.acquire();
        if (ret == null) {
            ret = new ji0();
        }
        ret.a = startIndex;
        return ret;
    }


    public final  synchronized void k(ObservableArrayList sender, int propertyId, ji0 range) {
        super.notifyCallbacks(sender, propertyId, range);
        // The range goes back to the pool after dispatch, so callers must not keep or reuse it
        // after k.
        f.release(range);
    }

    @Override
    public final void notifyCallbacks(
    Object value,
    int propertyId,
    Object arg)
    {
        // Not supported directly; notifications go through k
        throw null;
    }
}
