/*
 * When an animator ends, ends the container's view transition for the child. It applies the
 * operation's state to the child only if the change was animated, then signals the callback. This
 * finishes the child's removal once its animation stops.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

public final class ViewTransitionEndListener extends AnimatorListenerAdapter {
    public final boolean $animated;
    public final TransitionCallback $callback;
    public final View $child;
    public final androidx.fragment.app.u $fragment;
    public final ViewGroup $container;

    public ViewTransitionEndListener(ViewGroup viewGroup, View view, boolean animated, androidx.fragment.app.u operation, TransitionCallback callback) {
        this.$container = viewGroup;
        this.$child = view;
        this.$animated = animated;
        this.$fragment = operation;
        this.$callback = callback;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.$container.endViewTransition(this.$child);
        if (this.$animated) {
            LogFormat.applyState(this.$child, this.$fragment.a);
        }
        // The callback runs whether or not the child was animated.
        this.$callback.onComplete();
    }
}
