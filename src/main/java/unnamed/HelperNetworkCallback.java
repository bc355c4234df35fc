package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

import com.sydavex.cast.App;

/** CastHelper's default network callback: each gained or lost network reports the current network type. */
public final class HelperNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final CastHelper helper;

    public HelperNetworkCallback(CastHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onAvailable(Network network) {
        CastHelper.onNetworkStateChanged(DebugLog2.getNetworkType(App.instance));
    }

    @Override
    public void onLost(Network network) {
        CastHelper.onNetworkStateChanged(DebugLog2.getNetworkType(App.instance));
    }
}
