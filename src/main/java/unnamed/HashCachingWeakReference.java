package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class HashCachingWeakReference extends WeakReference {

	private final int hash;

	public HashCachingWeakReference(final Object referent, final ReferenceQueue queue) {
		super(referent, queue);
		if (referent != null) {
			// Computes the hash once while the referent is strongly held.
			hash = referent.hashCode();
		} else {
			hash = 0;
		}
	}

	@Override
	public int hashCode() {
		return hash;
	}

}
