package unnamed;

import java.util.ArrayList;

public final class TransitionCleanupTask extends PendingTask {
  public final Object enterTransition;
  public final ArrayList enterViews;

  public final ArrayList accept;
  public final Object exitTransition;
  public final Object sharedTransition;
  public final ArrayList sharedViews;

  public final TransitionHelper transitionImpl;

  public TransitionCleanupTask(TransitionHelper transitionImpl, Object enterTransition, ArrayList enterViews, Object exitTransition, ArrayList acceptViews, Object sharedTransition,
      ArrayList sharedViews) {
    this.transitionImpl = transitionImpl;
    this.enterTransition = enterTransition;
    this.enterViews = enterViews;
    this.exitTransition = exitTransition;
    this.accept = acceptViews;
    this.sharedTransition = sharedTransition;
    this.sharedViews = sharedViews;
  }

  /**
   * Hands this task to the given dispatcher rather than cleaning up directly.
   */
  @Override
  public final void accept(TaskDispatcher cancellationSignal) {
    cancellationSignal.dispatch(this);
  }

  @Override
  public final void cleanup() {
    TransitionHelper transitionImpl = this.transitionImpl;
    Object enterTransition = this.enterTransition;
    if (enterTransition != null) {
      transitionImpl.replaceTargets(enterTransition, enterViews, null);
    }
    Object exitTransition = this.exitTransition;
    if (exitTransition != null) {
      transitionImpl.replaceTargets(exitTransition, accept, null);
    }
    Object sharedTransition = this.sharedTransition;
    if (sharedTransition != null) {
      transitionImpl.replaceTargets(sharedTransition, sharedViews, null);
    }
  }
}
