// Stand-in for the HMS kit framework client (com.huawei.hms.kitframework, part of the Huawei Cast+ Kit SDK, not served):
// whether the kit framework is installed, and the kit services bound through it.
package unnamed;

import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public final class KitFrameworkHelper {
    /** The kit manager once its service is connected, else null. */
    public static volatile Object sKitManager;

    private KitFrameworkHelper() {
    }

    public static boolean isAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.huawei.hms.kitframework", 0);
            return true;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return false;
        }
    }

    public static List<ServiceConnectionWrapper> findBoundConnections(ServiceConnection connection) {
        List<ServiceConnectionWrapper> found = new ArrayList<>();
        for (ServiceConnectionWrapper wrapper : ConnectionRegistry.sConnectionMap.keySet()) {
            if (wrapper.connection == connection) {
                found.add(wrapper);
            }
        }
        return found;
    }

    public static void unbindService(ServiceConnection connection) {
        for (ServiceConnectionWrapper wrapper : findBoundConnections(connection)) {
            Context context = ConnectionRegistry.sConnectionMap.remove(wrapper);
            if (context != null) {
                context.unbindService(wrapper);
            }
        }
    }
}
