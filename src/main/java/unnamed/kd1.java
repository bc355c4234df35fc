/*
 * Resources wrapper that hands each drawable fetched by id, together with that id and a weakly
 * held context, to i11.d().p.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

public final class kd1 extends t11
{
    public final WeakReference b;

    public kd1(id1 context, Resources resources)
    {
        super(resources);
        b = new WeakReference(context);
    }

    @Override
    public final Drawable getDrawable(int id)
    {
        Drawable drawable = a(id);
        Context context = (Context)b.get();
        // Once the context is collected, the drawable is still returned but the hand-off is
        // skipped.
        if (drawable != null && context != null)
        {
            i11.d().p(context, id, drawable);
        }
        return drawable;
    }
}
