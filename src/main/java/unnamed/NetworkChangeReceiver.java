package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** CastHelper's connectivity broadcast receiver: each change reports the current network type. */
public final class NetworkChangeReceiver extends BroadcastReceiver {
    /** The network type the last broadcast found (-1: none). */
    public static volatile int status = -1;
    public final Logger2 logger;

    public NetworkChangeReceiver(Logger2 logger) {
        this.logger = logger;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        status = DebugLog2.getNetworkType(context);
        Logger2.v("[" + logger.source + "] " + intent.getAction() + ": network type " + status);
        CastHelper.onNetworkStateChanged(status);
    }
}
