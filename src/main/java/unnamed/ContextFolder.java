package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * The step of a coroutine-context fold that adds each element to the context built so far, the
 * later element replacing one under the same key. The kind names the fold for its caller.
 */
public final class ContextFolder implements Function2<CoroutineContext, CoroutineContext.Element, CoroutineContext> {
    public ContextFolder(int kind) {
    }

    @Override
    public CoroutineContext invoke(CoroutineContext context, CoroutineContext.Element element) {
        return context.plus(element);
    }
}
