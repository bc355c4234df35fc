/*
 * Wraps a reflected method and, after validating the target class, calls it statically with that
 * class and Object.class as its two arguments.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MethodInvoker extends ArgumentProcessor {
    public final Method method;

    public MethodInvoker(Method method) {
        this.method = method;
    }

    @Override
    public final Object invoke(Class target) throws IllegalAccessException, InvocationTargetException {
        ArgumentProcessor.validate(target);
        return method.invoke(null, new Object[] { target, Object.class });
    }
}
