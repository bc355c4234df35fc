package unnamed;

import androidx.databinding.ObservableArrayList;

public final class ki0 extends xe {
    public static final kw0 f = new kw0(10);
    public static final ii0 g = new ii0(0);

    public ki0() {
        super(g);
    }

    public static ji0 j(int startIndex, int itemCount) {
        // Reuses a pooled ji0 when one is available and otherwise allocates one; only a is set
        // here.
        ji0 ret = (ji0)f.h();
        if (ret == null) {
            ret = new ji0();
        }
        ret.a = startIndex;
        return ret;
    }


    public final  synchronized void k(ObservableArrayList sender, int propertyId, ji0 range) {
        super.d(propertyId, sender, range);
        // The range goes back to the pool after dispatch, so callers must not keep or reuse it
        // after k.
        f.c(range);
    }

    @Override
    public final void d(
    int propertyId,
    Object value,
    Object arg)
    {
        // Not supported directly; notifications go through k
        throw null;
    }
}
