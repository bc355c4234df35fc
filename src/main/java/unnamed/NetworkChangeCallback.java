package unnamed;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import com.sydavex.cast.hook.NlShim;

/** Tells the native shim each time the default network or its addresses change. */
public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    @Override
    public void onAvailable(Network network) {
        NlShim.notifyNetworkChanged();
    }

    @Override
    public void onLost(Network network) {
        NlShim.notifyNetworkChanged();
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        NlShim.notifyNetworkChanged();
    }
}
