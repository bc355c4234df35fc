/*
 * Coroutine exception handler element that, on API 26 and 27 only, passes a throwable to the
 * platform's uncaught-exception pre-handler for the current thread. The hidden static Thread
 * method is looked up by reflection once and cached; on other API levels nothing happens.
 */
package unnamed;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class UncaughtExceptionForwarder extends AbstractCoroutineContextElement implements CoroutineContext.Element {
    /**
     * Holds this object until the lookup runs, then the found Method or null. A null result is
     * cached as well, so a failed lookup is not retried.
     */
    private volatile Object _preHandler;

    public UncaughtExceptionForwarder() {
        super(CoroutineExceptionHandler.Key);
        this._preHandler = this;
    }

    public final void forwardUncaughtException(java.lang.Throwable th) throws java.lang.IllegalAccessException, java.lang.reflect.InvocationTargetException {
        java.lang.reflect.Method method;
        if (26 <= android.os.Build.VERSION.SDK_INT && android.os.Build.VERSION.SDK_INT < 28) {
            Object obj = this._preHandler;
            // The field holds this object until the reflective lookup has been done once
            if (obj != this) {
                method = (java.lang.reflect.Method) obj;
            } else {
                try {
                    method = java.lang.Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new java.lang.Class[0]);
                    // The method is invoked with a null receiver and no access override, so one
                    // that is not both public and static is treated as absent.
                    if (!java.lang.reflect.Modifier.isPublic(method.getModifiers()) || !java.lang.reflect.Modifier.isStatic(method.getModifiers())) {
                        method = null;
                    }
                } catch (java.lang.Throwable unused) {
                    method = null;
                }
                this._preHandler = method;
            }
            Object invoke = method != null ? method.invoke(null, new java.lang.Object[0]) : null;
            // If the method is missing or the result is not an UncaughtExceptionHandler, the
            // throwable is not passed on.
            java.lang.Thread.UncaughtExceptionHandler uncaughtExceptionHandler = invoke instanceof java.lang.Thread.UncaughtExceptionHandler ? (java.lang.Thread.UncaughtExceptionHandler) invoke : null;
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(java.lang.Thread.currentThread(), th);
            }
        }
    }
}
