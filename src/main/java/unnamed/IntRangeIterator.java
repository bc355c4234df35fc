/*
 * Yields the ints from start to end inclusive, moving by step, as boxed values. A step pointing
 * away from end gives an empty iterator. hasMore stays true until next returns end itself, so end
 * must equal start plus a whole number of steps; e.g. (1, 7, 3) yields 1, 4, 7, and (5, 1, 1)
 * yields nothing.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntRangeIterator implements Iterator {
    public final int step;
    public final int end;
    public boolean hasMore;
    public int next;

    public IntRangeIterator(int start, int end, int step) {
        this.step = step;
        this.end = end;

        boolean canIterate;
        if (step > 0) {
            canIterate = start <= end;
        } else {
            canIterate = start >= end;
        }

        this.hasMore = canIterate;
        // An empty range parks next at end with hasMore false, so the first call to next throws
        // NoSuchElementException.
        this.next = canIterate ? start : end;
    }

    @Override
    public final boolean hasNext() {
        return hasMore;
    }

    @Override
    public final Object next() {
        int current = next;
        if (current == end) {
            if (!hasMore) {
                throw new NoSuchElementException();
            }

            hasMore = false;
        } else {
            next = current + step;
        }

        return current;
    }

    @Override
    public final void remove() {
        String message = "Operation is not supported for read-only collection";
        throw new UnsupportedOperationException(message);
    }
}
