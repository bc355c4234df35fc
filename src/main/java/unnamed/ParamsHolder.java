/*
 * Holds two arrays of the same length, one of thread-context elements and one of values, both
 * sized by the constructor argument.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ThreadContextElement;

public final class ParamsHolder {
    public final ThreadContextElement[] entries;
    public final Object[] values;

    public ParamsHolder(CoroutineContext context, int size) {
        this.values = new Object[size];
        this.entries = new ThreadContextElement[size];
    }
}
