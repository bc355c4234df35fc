package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * The context key of DefaultFactoryHolder's element.
 */
public final class DefaultFactory implements CoroutineContext.Key<DefaultFactoryHolder> {
}
