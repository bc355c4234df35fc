// Stand-in for the HMS kit framework client (com.huawei.hms.kitframework, part of the Huawei Cast+ Kit SDK, not served):
// the connection the kit manager binds with, passing its events to the app's connection.
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class ServiceConnectionWrapper implements ServiceConnection {
    final ServiceConnection connection;

    public ServiceConnectionWrapper(ServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        connection.onServiceConnected(name, service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        connection.onServiceDisconnected(name);
    }
}
