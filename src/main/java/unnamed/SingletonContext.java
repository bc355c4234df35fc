/*
 * Coroutine context with exactly one element. get returns the instance only for a key equal to it,
 * minusKey yields the empty context for that key and the instance for any other, fold applies the
 * operation once with this element, and plus merges through NetworkUtils.addContext.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

// 既是上下文元素又是它自己的键的单例
public final class SingletonContext implements CoroutineContext.Element, CoroutineContext.Key {

    public static final SingletonContext INSTANCE = new SingletonContext();

    @Override
    public final CoroutineContext.Key getKey() {
        return this;
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        operation.getClass();
        return operation.invoke(initial, this);
    }

    @Override public final CoroutineContext.Element get(CoroutineContext.Key key) {
        key.getClass();
        return NetworkUtils.equalsNullable(this, key) ? this : null;
    }

    @Override public final CoroutineContext minusKey(CoroutineContext.Key key) {
        key.getClass();
        return NetworkUtils.equalsNullable(this, key) ? EmptyCoroutineContext.INSTANCE : this;
    }

    @Override public final CoroutineContext plus(CoroutineContext context) {
        return NetworkUtils.addContext(context, this);
    }
}
