package unnamed;

import java.util.WeakHashMap;

/**
 * A helper that keeps a view in step with its state. update(helper) runs the helper's own update
 * (SwitchRunnable kind 5 posts it); tagMap holds per-view state, weakly keyed by view.
 */
public abstract class ViewHelper {
    public static final WeakHashMap tagMap = new WeakHashMap();

    public static void update(ViewHelper helper) {
        helper.update();
    }

    public abstract void update();
}
