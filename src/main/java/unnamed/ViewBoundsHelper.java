package unnamed;

import android.graphics.Rect;
import android.view.View;

/** Sets a view's clip bounds; DeferredAction kind 8 does it on a later pass of the view's queue. */
public final class ViewBoundsHelper {
    public static void applyBounds(View view, Rect bounds) {
        view.setClipBounds(bounds);
    }
}
