package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/** The caller's continuation seen under another context: GeneralUtils.emitInContext runs its block with it. */
public final class ScopedContextElement implements Continuation<Object> {
    public final Continuation<Object> uCont;
    public final CoroutineContext context;

    public ScopedContextElement(Continuation<Object> uCont, CoroutineContext context) {
        this.uCont = uCont;
        this.context = context;
    }

    @Override
    public CoroutineContext getContext() {
        return context;
    }

    @Override
    public void resumeWith(Object result) {
        uCont.resumeWith(result);
    }
}
