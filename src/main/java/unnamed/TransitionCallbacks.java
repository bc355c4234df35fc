package unnamed;

import android.transition.Transition;

/**
 * Kind 0 expects a Runnable as target and runs it when a transition ends. Any other kind expects a
 * DurationFormatter and forwards start, end and cancel to it.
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

            default:
                ((DurationFormatter) target).onTransitionCancelled();
        }
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {

            case 0:
                ((Runnable) target).run();
                break;

            default:
                ((DurationFormatter) target).onTransitionEnded();
        }
    }

    @Override
    public final void onTransitionPause(Transition transition) {
        int kind = this.kind;
        switch (kind) {

            case 0:
                break;

            // Only checks the cast: a wrong target type throws ClassCastException, otherwise
            // nothing happens.
            default:
                ((DurationFormatter) this.target).getClass();
        }
    }

    @Override
    public final void onTransitionResume(Transition transition) {
        int kind = this.kind;
        switch (kind) {

            case 0:
                break;

            default:
                ((DurationFormatter) this.target).getClass();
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
                ((DurationFormatter) target).onTransitionStarted();
        }
    }
}
