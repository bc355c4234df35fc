/*
 * Callback contract that exposes a coroutine context and receives its result through resumeWith.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public interface Continuation<T>  {

    public abstract CoroutineContext getContext();

    public abstract void resumeWith(Object Callback);
}
