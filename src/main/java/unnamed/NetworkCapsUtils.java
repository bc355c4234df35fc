/*
 * Static helpers over Android types: a VPN check on NetworkCapabilities, which tests transport 4
 * (Android's TRANSPORT_VPN), and two Size getters whose results are read and discarded.
 */
package unnamed;

import android.net.NetworkCapabilities;
import android.util.Size;

public abstract class NetworkCapsUtils {
    public static void readWidth(Size size) {
        size.getWidth();
    }

    public static boolean isVpn(NetworkCapabilities networkCapabilities) {
        return networkCapabilities.hasTransport(4);
    }

    public static void readHeight(Size size) {
        size.getHeight();
    }
}
