/*
 * Wraps a sequence so that it can be iterated only once. The first iterator() call takes the
 * source out of the AtomicReference atomically, so even concurrent callers get at most one
 * iterator, and every later call reports an illegal state.
 */
package unnamed;

import java.util.Iterator;
import kotlin.sequences.Sequence;
import java.util.concurrent.atomic.AtomicReference;

public final class OnceSequence implements Sequence {
    public final AtomicReference source;

    public OnceSequence(Sequence Sequence) {
        this.source = new AtomicReference(Sequence);
    }

    // 只能取一次迭代器，之后源被置空
    @Override public final Iterator iterator() {
        Sequence andSet = (Sequence) this.source.getAndSet(null);
        if (andSet != null) {
            return andSet.iterator();
        }

        Preconditions.throwIllegalState("This sequence can be consumed only once.");
        return null;
    }
}
