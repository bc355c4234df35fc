/*
 * Computes a value on the first getValue and keeps it. Callers racing on that first call may each
 * run the initializer, but only the first compareAndSet on b stores its result, and every caller
 * returns the stored value. Serialization writes the value as an InitializedLazyImpl, and direct
 * deserialization is refused.
 */
package unnamed;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.InitializedLazyImpl;
import kotlin.UNINITIALIZED_VALUE;

public final class SafeLazy implements LazyProvider, Serializable {

	// updates the field "b" by name
	public static final AtomicReferenceFieldUpdater VALUE_UPDATER = AtomicReferenceFieldUpdater
			.newUpdater(SafeLazy.class, Object.class, "b");
	public volatile ServiceLocator initializer;
	public volatile Object b;

	public SafeLazy(final ServiceLocator initializer) {
		this.initializer = initializer;
		// The marker means "not computed yet"; any other content of b, null included, is final.
		this.b = UNINITIALIZED_VALUE.INSTANCE;
	}

	private final void readObject(final ObjectInputStream stream) throws InvalidObjectException {
		throw new InvalidObjectException("Deserialization is supported via proxy only");
	}

	private final Object writeReplace() {
		final Object value = this.getValue();
		return new InitializedLazyImpl(value);
	}

	@Override
	public final Object getValue() {
		Object value = this.b;
		if (value != UNINITIALIZED_VALUE.INSTANCE)
			return value;
		ServiceLocator initializer = this.initializer;
		if (initializer != null) {
			// Runs without a lock, so the initializer may run more than once.
			Object newValue = initializer.invoke();
			AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = VALUE_UPDATER;
			// The loop retries only while b still holds the marker; once another thread has stored
			// a value, that value is returned below.
			do {
				if (atomicReferenceFieldUpdater.compareAndSet(this, UNINITIALIZED_VALUE.INSTANCE, newValue)) {
					// Dropped after a successful store, so the initializer can be collected.
					this.initializer = null;
					return newValue;
				}
			} while (atomicReferenceFieldUpdater.get(this) == UNINITIALIZED_VALUE.INSTANCE);
		}
		return this.b;
	}

	@Override
	public final String toString() {
		// Does not trigger computation.
		if (this.b != UNINITIALIZED_VALUE.INSTANCE)
			return String.valueOf(this.getValue());
		return "Lazy value not initialized yet.";
	}

}
