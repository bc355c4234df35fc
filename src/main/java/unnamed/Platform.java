/*
 * Chooses once, at class load, the Platform for the running environment; this base class is the
 * fallback, with no callback executor, one ExecutorCallAdapterFactory on the given executor, no
 * converter factories, API level 0, and default-method invocation unsupported.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public class Platform {
    public static final Platform INSTANCE = create();

    public Executor defaultCallbackExecutor() {
        return null;
    }

    public List defaultCallAdapterFactories(Executor callbackExecutor) {
        return Collections.singletonList(new ExecutorCallAdapterFactory(callbackExecutor));
    }

    public List defaultConverterFactories() {
        return Collections.EMPTY_LIST;
    }

    public int getApiLevel() {
        return 0;
    }

    public boolean isDefaultMethod(Method method) {
        return false;
    }

    public Object invokeDefaultMethod(Method method, Class declaringClass, Object object, Object... args) throws Throwable {
        throw new UnsupportedOperationException();
    }

    // Picks the implementation for the running environment
    private static Platform create() {
        // android.os.Build is probed first, so Android gets RuntimePlatform(0) even when
        // java.util.Optional also loads; with neither class, the base class is used.
        try {
            Class.forName("android.os.Build");
            return new RuntimePlatform(0);
        } catch (ClassNotFoundException e) {
            try {
                Class.forName("java.util.Optional");
                return new RuntimePlatform(1);
            } catch (ClassNotFoundException e2) {
                return new Platform();
            }
        }
    }
}
