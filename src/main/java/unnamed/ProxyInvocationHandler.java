/*
 * Handles each call made on a dynamic proxy of a service interface. Methods declared by Object run
 * on this handler, and interface default methods go to DefaultMethodSupport. Every other method is
 * parsed once into a ParsedMethod, cached in the ServiceFactory's parsedMethods map, then wrapped
 * with its arguments in a ServiceCall. The parsed adapter turns that call into the return value,
 * either directly or through the continuation that arrives as the last argument.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Dispatches calls on a service proxy to the parsed service methods.
 */
public final class ProxyInvocationHandler implements InvocationHandler {
    /**
     * Shared zero-length array that stands in when the proxy passes null arguments for a method
     * with no parameters.
     */
    public final Object[] emptyArgs;
    public final DefaultMethodSupport defaultMethodHandler;
    public final Class serviceClass;
    public final ServiceFactory methodCache;

    public ProxyInvocationHandler(ServiceFactory methodCache, Class serviceClass) {
        this.methodCache = methodCache;
        this.serviceClass = serviceClass;
        this.defaultMethodHandler = DefaultMethodSupport.INSTANCE;
        this.emptyArgs = new Object[]{};
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        DefaultMethodSupport platform = defaultMethodHandler;
        Object fallBack;

        // equals, hashCode and toString are answered by the handler itself, because invoking them
        // on the proxy would re-enter this method.
        if (method.getDeclaringClass() == Object.class) {
            fallBack = method.invoke(this, args);
        } else if (platform.isDefaultMethod(method)) {
            fallBack = platform.invokeDefaultMethod(method, serviceClass, proxy, args);
        } else {
            ServiceFactory methodCache = this.methodCache;
            ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) methodCache.parsedMethods;
            Object obj3 = null;
            // The map is read without a lock first. On a miss, the lock is taken and the map is
            // read again, so two threads that miss at the same time still parse the method once
            // and share one ParsedMethod.
            ParsedMethod parsedMethod = (ParsedMethod) concurrentHashMap.get(method);
            if (parsedMethod == null) {
                ConcurrentHashMap concurrentHashMap2 = (ConcurrentHashMap) methodCache.parsedMethods;
                synchronized (concurrentHashMap2) {
                    parsedMethod = (ParsedMethod) ((ConcurrentHashMap) methodCache.parsedMethods).get(method);
                    if (parsedMethod == null) {
                        parsedMethod = ParsedMethod.parse(methodCache, method);
                        ((ConcurrentHashMap) methodCache.parsedMethods).put(method, parsedMethod);
                    }
                }
            }
            if (args == null) {
                args = emptyArgs;
            }
            ServiceCall serviceCall = new ServiceCall(parsedMethod.requestFactory, args, parsedMethod.callFactory, parsedMethod.responseConverter);
            // mode 0: adapted call returned as is, 1: awaited, otherwise suspended until the call completes
            switch (parsedMethod.mode) {
                case 0:
                    obj3 = parsedMethod.adapter.adapt(serviceCall);
                    break;
                case 1: {
                    Job2 deferred = (Job2) parsedMethod.adapter.adapt(serviceCall);
                    // A suspend method receives its Continuation as its final argument, so the
                    // last element is taken as the caller's continuation.
                    CallContinuation continuation = (CallContinuation) args[(args.length - 1)];
                    try {
                        obj3 = LifecycleScopes.await(deferred, continuation);
                    } catch (Exception e) {
                        // An exception thrown while awaiting is passed with the continuation to
                        // failWith, and whatever failWith returns becomes the proxy call's result.
                        obj3 = LifecycleScopes.failWith(e, continuation);
                    }
                    break;
                }
                default: {
                    Object[] objArr = args;
                    Job2 deferred = (Job2) parsedMethod.adapter.adapt(serviceCall);
                    CallContinuation continuation = (CallContinuation) (objArr[(objArr.length - 1)]);
                    try {
                        // The intercepted continuation is wrapped in a CancellableWaiter, which is
                        // given a cancel hook holding the deferred, and the deferred is enqueued
                        // with a callback on that waiter. Whatever getResult returns is the proxy
                        // call's result.
                        CancellableWaiter cancellableContinuationImpl = new CancellableWaiter(NotificationUtils.intercepted(continuation), 1);
                        cancellableContinuationImpl.onCancel(new ConfigurableFunction(1, deferred));
                        deferred.enqueue(new CoroutineCallback(cancellableContinuationImpl, 1));
                        Object result = cancellableContinuationImpl.getResult();
                        CoroutineSingletons kCOROUTINE_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
                        obj3 = result;
                    } catch (Exception e) {
                        obj3 = LifecycleScopes.failWith(e, continuation);
                    }
                    break;
                }
            }

            fallBack = obj3;
        }
        return fallBack;
    }
}
