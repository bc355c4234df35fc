// Stand-in for the HMS kit framework client (com.huawei.hms.kitframework, part of the Huawei Cast+ Kit SDK, not served):
// the connection to the kit manager service. Once it is up, sKitManager binds kit services for the app
// through the app's context, and the listener is told.
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class KitServiceConnection implements ServiceConnection {
    private final KitFrameworkListener listener;
    private final Context context;

    public KitServiceConnection(KitFrameworkListener listener, Context context, Intent intent) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        KitFrameworkHelper.sKitManager = (KitServiceBinder) (intent, connection, minApiLevel) -> {
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return 16777219;
            }
            ConnectionRegistry.sConnectionMap.put(connection, context);
            return 0;
        };
        listener.onKitFwkConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        KitFrameworkHelper.sKitManager = null;
        listener.onKitFwkDisconnected();
    }
}
