// Stand-in for the HMS kit framework client (com.huawei.hms.kitframework, part of the Huawei Cast+ Kit SDK, not served):
// the kit services bound through the kit manager, by their wrapped connection.
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class ConnectionRegistry {
    public static final ConcurrentHashMap<ServiceConnectionWrapper, android.content.Context> sConnectionMap =
            new ConcurrentHashMap<>();

    private ConnectionRegistry() {
    }
}
