package unnamed;

import androidx.core.util.Pools;

/**
 * Object pools.
 */
public final class LifecycleScopes {
    private LifecycleScopes() {
    }

    /**
     * A thread-safe pool that keeps up to size released objects and makes a new one with factory
     * when it is empty.
     */
    public static Pools.Pool<Object> createPool(int size, ScopeFactory factory) {
        return new Pools.SynchronizedPool<Object>(size) {
            @Override
            public Object acquire() {
                Object pooled = super.acquire();
                return pooled != null ? pooled : factory.create();
            }
        };
    }

    /** The system property key (android.os.SystemProperties), or "" when unset or unreadable. */
    public static String getProperty(String key) {
        try {
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class)
                    .invoke(null, key, "");
            return value != null ? (String) value : "";
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    public static kotlinx.coroutines.CoroutineScope viewModelScope(androidx.lifecycle.ViewModel viewModel) {
        return androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel);
    }

    public static int checkSelfPermission(android.content.Context context, String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * A thread-safe pool of up to size released objects of factory's owner (kind 22: StatusHolder's
     * pool); it starts empty and takes back what its users release.
     */
    public static Pools.Pool<Object> create(int size, RequestContext factory) {
        return new Pools.SynchronizedPool<>(size);
    }

    /** The same pool for kind 23 (SceneTransitions). */
    public static Pools.Pool<Object> lazy(int size, RequestContext factory) {
        return create(size, factory);
    }

    /**
     * Throws e from a suspend function after one dispatch: the first call hands e to
     * Dispatchers.Default (DeferredAction kind 11 resumes the continuation with it) and suspends;
     * the re-entry from SuspendContinuation.invokeSuspend (label's sign bit set) throws it.
     */
    public static Object failWith(Exception e, kotlin.coroutines.Continuation<?> continuation) {
        SuspendContinuation state;
        if (continuation instanceof SuspendContinuation && (((SuspendContinuation) continuation).getLabel() & Integer.MIN_VALUE) != 0) {
            state = (SuspendContinuation) continuation;
            state.setLabel(state.getLabel() - Integer.MIN_VALUE);
        } else {
            state = new SuspendContinuation((kotlin.coroutines.Continuation<Object>) continuation);
        }
        if (state.getLabel() == 0) {
            state.setLabel(1);
            kotlinx.coroutines.Dispatchers.getDefault().dispatch(state.getContext(), new DeferredAction(state, e, 11, false));
            return kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }
        kotlin.ResultKt.throwOnFailure(state.getResult());
        throw new kotlin.KotlinNothingValueException();
    }
}
