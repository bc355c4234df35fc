// Stand-in for the HMS kit framework client (com.huawei.hms.kitframework, part of the Huawei Cast+ Kit SDK, not served):
// the kit manager, which binds kit services for the app. Returns 0 or an error code (0x1000000 + n).
package unnamed;

import android.content.Intent;
import android.os.RemoteException;

public interface KitServiceBinder {
    int bindService(Intent intent, ServiceConnectionWrapper connection, int minApiLevel) throws RemoteException;
}
