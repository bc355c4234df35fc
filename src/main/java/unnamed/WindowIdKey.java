/*
 * Wraps a ViewGroup's WindowId so that views in the same window compare equal as hash keys; equals
 * and hashCode both delegate to it.
 */
package unnamed;

import android.view.ViewGroup;
import android.view.WindowId;

public final class WindowIdKey {
    public final WindowId windowId;

    public WindowIdKey(ViewGroup viewGroup) {
        // getWindowId returns null for a view that is not attached, so the view must be attached
        // before equals or hashCode is used.
        this.windowId = viewGroup.getWindowId();
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof WindowIdKey && ((WindowIdKey) obj).windowId.equals(this.windowId);
    }

    @Override
    public final int hashCode() {
        return this.windowId.hashCode();
    }
}
