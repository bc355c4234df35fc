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
}
