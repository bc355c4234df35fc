package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** Device and network look-ups. */
public final class DebugLog2 {
    private DebugLog2() {
    }

    /**
     * The SSID of the connected Wi-Fi network without its surrounding quotes, or null when there is
     * no Wi-Fi connection or the system hides the name ("<unknown ssid>").
     */
    public static String getWifiSsid(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) return null;
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** Whether the active network reaches the internet (API 23+). */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** dp in pixels at the screen's density; needs no context, so it can serve static fields. */
    public static float dp(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** A log call whose message the code no longer carries; there is nothing to write. */
    public static void log() {
    }

    /** As log(): a debug call without its message. */
    public static void debug() {
    }

    /**
     * A trace point; its message is built by the caller and not kept.
     */
    public static void print() {
    }
}
