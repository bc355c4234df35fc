/*
 * Moves a LoadController to loaded state once a session connects. It stores the binding and builds
 * a processor from it. Under the controller's write lock it then sets loadState to 1 and drains
 * the pending callbacks. The drained callbacks are posted to the main handler with the load state,
 * and errors go to controller.onLoadFailed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;

public final class SessionListener extends AppContext
{
	public final SessionState state;
	
	public SessionListener(final SessionState state) {
		super();
		this.state = state;
	}
	
	@Override
	public final void onError(final Throwable throwable) {
		this.state.controller.onLoadFailed(throwable);
	}
	
	@Override
	public final void onConnected(final DialogBinding binding) {
		final SessionState state = this.state;
		state.metadata = binding;
		state.processor = new TripleHolder(state.metadata, new DefaultKeyMarker(15), state.controller.processorOption);
		final LoadController controller = state.controller;
		final ArrayList list = new ArrayList<>();
		// Setting the state and draining the list under one write lock makes the two steps atomic
		// for anything else that takes this lock.
		final Lock writeLock = ((ReadWriteLock)controller.stateLock).writeLock();
		writeLock.lock();
		try {
			controller.loadState = 1;
			list.addAll(controller.pendingCallbacks);
			controller.pendingCallbacks.clear();
		}
		finally {
			writeLock.unlock();
		}
		// The drained callbacks run later on the main handler's thread, outside the lock.
		controller.mainHandler.post((Runnable)new CallbackDispatcher(list, controller.loadState, null));
	}
}
