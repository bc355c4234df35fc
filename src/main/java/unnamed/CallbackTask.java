/*
 * Runnable whose kind code picks one action. Kinds 0 and 1 pass two views to
 * TransitionCoordinator.dispatch, using the owner coordinator's primary or secondary target. Any
 * other kind runs a Callable on the current thread and posts its result to a Handler.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

import java.util.concurrent.Callable;

public final class CallbackTask implements Runnable
{
	public final Object owner;
	public final Object first;
	public final Object second;
	public final int kind;
	
	public CallbackTask(final int kind, final Object owner, final Object first, final Object second) {
		this.kind = kind;
		this.owner = owner;
		this.first = first;
		this.second = second;
	}
	
	@Override
	public final void run() {
		final int kind = this.kind;
		final Object owner = this.owner;
		final Object second = this.second;
		final Object first = this.first;
		switch (kind) {
			default: {
				Object result = null;
				// An exception from the Callable is swallowed and leaves result null, so the
				// consumer is still called, with null; the posted DeferredAction uses kind 12,
				// which passes result to the ValueConsumer in second on the Handler's thread.
				try {
					result = ((Callable)first).call();
				}
				catch (Exception ignored) {}
				((Handler)owner).post((Runnable)new DeferredAction((ValueConsumer)second, result, 12, false));
				return;
			}
			case 1: {
				TransitionCoordinator.dispatch(((TransitionCoordinator)owner).secondaryTarget, (View)first, (View)second);
				return;
			}
			case 0: {
				TransitionCoordinator.dispatch(((TransitionCoordinator)owner).primaryTarget, (View)first, (View)second);
				return;
			}
		}
	}
}
