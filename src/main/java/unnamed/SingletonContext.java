package unnamed;

import kotlin.coroutines.EmptyCoroutineContext;

// 既是上下文元素又是它自己的键的单例
public final class SingletonContext implements ContextElement, ContextKey {

    public static final SingletonContext INSTANCE = new SingletonContext();

    @Override
    public final ContextKey getKey() {
        return this;
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        operation.getClass();
        return operation.invoke(initial, this);
    }

    /**
     * Only this instance used as the key finds anything. Any other key gives null.
     */
    @Override public final ContextElement get(ContextKey key) {
        key.getClass();
        return NetworkUtils.equalsNullable(this, key) ? this : null;
    }

    @Override public final CoroutineContext minusKey(ContextKey key) {
        key.getClass();
        // Removing its own key leaves the empty context. Other keys leave it unchanged.
        return NetworkUtils.equalsNullable(this, key) ? EmptyCoroutineContext.INSTANCE : this;
    }

    @Override public final CoroutineContext plus(CoroutineContext context) {
        return NetworkUtils.addContext(context, this);
    }
}
