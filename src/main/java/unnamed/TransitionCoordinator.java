package unnamed;

import android.view.View;

/** Hands the two views of a transition to one of its two targets. */
public final class TransitionCoordinator {
    public Target primaryTarget;
    public Target secondaryTarget;

    public interface Target {
        void onViews(View first, View second);
    }

    public static void dispatch(Target target, View first, View second) {
        target.onViews(first, second);
    }
}
