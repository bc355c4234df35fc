/*
 * Transition listener that, when the transition starts, uses FragmentTransitionImpl to strip the
 * stored view lists from the enter, exit and shared transitions, and that unregisters itself when
 * the transition ends. Each of the three transitions is optional, and a null one is skipped. The
 * exit transition is stripped of the list kept in accept.
 */
package unnamed;

import androidx.fragment.app.FragmentTransitionImpl;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;

import java.util.ArrayList;

public final class TransitionCleanupTask extends TransitionListenerAdapter {
  public final Object enterTransition;
  public final ArrayList enterViews;

  public final ArrayList accept;
  public final Object exitTransition;
  public final Object sharedTransition;
  public final ArrayList sharedViews;

  public final FragmentTransitionImpl transitionImpl;

  public TransitionCleanupTask(FragmentTransitionImpl transitionImpl, Object enterTransition, ArrayList enterViews, Object exitTransition, ArrayList acceptViews, Object sharedTransition,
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
   * Removes this listener from the transition that ended.
   */
  @Override
  public final void onTransitionEnd(Transition transition) {
    // Because the listener removes itself here, a later run of the same transition does not strip
    // targets again.
    transition.removeListener(this);
  }

  @Override
  public final void onTransitionStart(Transition transition) {
    FragmentTransitionImpl transitionImpl = this.transitionImpl;
    Object enterTransition = this.enterTransition;
    if (enterTransition != null) {
      // With null as the new list, replaceTargets removes the given views as targets and adds none
      // in their place.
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
