/*
 * Coroutine context element whose key is the one shared DefaultFactory instance, so every holder
 * has that key.
 */
package unnamed;

import kotlin.coroutines.AbstractCoroutineContextElement;

public final class DefaultFactoryHolder extends AbstractCoroutineContextElement {
    public static final DefaultFactory DEFAULT_FACTORY = new DefaultFactory();

    public DefaultFactoryHolder() {
        super(DEFAULT_FACTORY);
    }
}
