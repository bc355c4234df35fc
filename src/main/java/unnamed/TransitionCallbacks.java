/*
 * Routes android.transition callbacks to the target picked by kind, so one class serves both a
 * plain end action and a leanback listener. Start, end and cancel are forwarded to listener
 * targets. Pause and resume reach neither kind of target.
 */
package unnamed;

import android.transition.Transition;

import androidx.leanback.transition.TransitionListener;

/**
 * Kind 0 expects a Runnable as target and runs it when a transition ends. Any other kind expects a
 * leanback TransitionListener and forwards start, end and cancel to it.
 */
public final class TransitionCallbacks implements Transition.TransitionListener {

    public final int kind;
    public final Object target;

    public TransitionCallbacks(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private void ignoreStart(Transition transition) {
    }

    private void ignoreEnd(Transition transition) {
    }

    private void ignorePause(Transition transition) {
    }

    private void ignoreResume(Transition transition) {
    }

    @Override
    public final void onTransitionCancel(Transition transition) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {

            case 0:
                break;

            // The target is cast only when an event arrives, so a target of the wrong type fails
            // here with a ClassCastException.
            default:
                ((TransitionListener) target).onTransitionCancel(transition);
        }
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {

            // For kind 0 the Runnable runs only from this callback; start and cancel do nothing
            // for it.
            case 0:
                ((Runnable) target).run();
                break;

            default:
                ((TransitionListener) target).onTransitionEnd(transition);
        }
    }

    @Override
    public final void onTransitionPause(Transition transition) {
        int kind = this.kind;
        switch (kind) {

            case 0:
                break;

            // Nothing is forwarded on pause; the cast and getClass only check that the target is a
            // non-null TransitionListener.
            default:
                ((TransitionListener) this.target).getClass();
        }
    }

    @Override
    public final void onTransitionResume(Transition transition) {
        int kind = this.kind;
        switch (kind) {

            case 0:
                break;

            // As with pause, resume reaches no target and only checks the target's type.
            default:
                ((TransitionListener) this.target).getClass();
        }
    }

    @Override
    public final void onTransitionStart(Transition transition) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {

            case 0:
                break;

            default:
                ((TransitionListener) target).onTransitionStart(transition);
        }
    }
}
