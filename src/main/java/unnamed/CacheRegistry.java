/*
 * Exposes a static JobKey built from 8; construction maps RegistryEntry's class to it in a local
 * HashMap.
 */
package unnamed;

import java.util.HashMap;

public final class CacheRegistry {
    public static final JobKey cache = new JobKey(8);

    public CacheRegistry() {
        HashMap map = new HashMap();
        Class targetClass = RegistryEntry.class;
        map.put(targetClass, cache);
    }
}
