/*
 * Value type pairing a data object d with the inherited lj0 fields a and b, the constructor
 * passing true as the first lj0 argument. Equality, hashing and the NotLoading text form all use
 * the same three fields.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class kj0 extends lj0
{

    public final Object d;

    public kj0(Object data, du stateHolder)
    {
        super(true, stateHolder);
        this.d = data;
    }





    @Override
    public final boolean equals(Object o)
    {
        if (o instanceof kj0)
        {
            kj0 other = (kj0)o;
            // All three must match: d and b by null-safe equality, a by value.
            return Intrinsics.areEqual(d, other.d)
                   && a == other.a
                   && Intrinsics.areEqual(b, other.b);
        } else
        {
            return false;
        }
    }

    @Override
    public final int hashCode()
    {
        // The hash is a plain sum of the three field hashes, consistent with equals; for example,
        // null d, true a and null b gives 1231.
        int i;
        int j;
        int k;
        if (d == null)
        {
            i = 0;
        } else
        {
            i = d.hashCode();
        }
        // The constants 1231 and 1237 are the values Boolean.hashCode returns for true and false.
        if (a)
        {
            j = 1231;
        } else
        {
            j = 1237;
        }
        if (b == null)
        {
            k = 0;
        } else
        {
            k = b.hashCode();
        }
        return j + i + k;
    }

    @Override
    public final String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("NotLoading");
        builder.append("(data=");
        builder.append(d);
        builder.append(",endOfPaginationReached=");
        builder.append(a);
        builder.append(",extra=");
        builder.append(b);
        builder.append(")");
        return builder.toString();
    }
}
