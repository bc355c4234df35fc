/*
 * Holds two millisecond bounds, an optional Long and an hn value, all copied from an le builder.
 */
package unnamed;

import java.util.Calendar;

public final class ke
{
    /**
     * These initialisers run first, but the only constructor overwrites all four fields, so each
     * instance carries the builder's values.
     */
    public long a = ke.e;
    public long b = ke.f;
    public Long c;
    public hn d = new hn(Long.MIN_VALUE);

    public ke(le builder)
    {
        a = builder.a.g;
        b = builder.b.g;
        c = builder.c.g;
        d = builder.d;
    }


    // Default lower bound: January 1900
    public static final long e;
    static
    {
        // Computed once during class initialisation from year 1900 and month index 0, passed
        // through no0.b and fh1.
        long startMillis = no0.b(1900, 0).g;
        Calendar startCalendar = fh1.c(null);
        startCalendar.setTimeInMillis(startMillis);
        e = fh1.a(startCalendar).getTimeInMillis();
    }

    // Default upper bound: December 2100
    public static final long f;
    static
    {
        // Same computation as e, using year 2100 and month index 11.
        long endMillis = no0.b(2100, 11).g;
        Calendar endCalendar = fh1.c(null);
        endCalendar.setTimeInMillis(endMillis);
        f = fh1.a(endCalendar).getTimeInMillis();
    }
}
