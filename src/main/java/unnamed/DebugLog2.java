package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkCapabilities;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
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

    /** The activity's lifecycle state at the moment of the call. */
    public static Object stateOf(androidx.activity.ComponentActivity activity) {
        return activity.getLifecycle().getCurrentState();
    }

    /** Runs block, giving up with null after timeMillis (kotlinx withTimeoutOrNull); DelayContinuation is its saved state. */
    public static Object waitFor(long timeMillis, kotlin.jvm.functions.Function2 block, kotlin.coroutines.Continuation continuation) {
        return kotlinx.coroutines.TimeoutKt.withTimeoutOrNull(timeMillis, block, continuation);
    }

    /** The flow's first value (kotlinx first()). */
    public static Object collectFirst(kotlinx.coroutines.flow.Flow flow, kotlin.coroutines.Continuation continuation) {
        return kotlinx.coroutines.flow.FlowKt.first(flow, continuation);
    }

    /** The active network's kind: -1 none, 9 Ethernet, 2 Wi-Fi, 1 mobile, 0 another. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) return -1;
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return 9;
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return 2;
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? 1 : 0;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }

    /** The active network's IPv4 address, or null. */
    public static String getLanIp(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties link = cm == null ? null : cm.getLinkProperties(cm.getActiveNetwork());
        if (link == null) return null;
        for (LinkAddress address : link.getLinkAddresses()) {
            if (address.getAddress() instanceof Inet4Address) return address.getAddress().getHostAddress();
        }
        return null;
    }

    /** The first IPv4 address of an interface that is up and not loopback, or null. */
    public static String getFallbackIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) continue;
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) return address.getHostAddress();
                }
            }
        } catch (java.net.SocketException ignored) {
        }
        return null;
    }

    /** As print(): a trace point without its message. */
    public static void trace() {
    }

    /**
     * A trace point; its message is built by the caller and not kept.
     */
    public static void print() {
    }

    /** A log call whose message the code no longer carries; there is nothing to write. */
    public static void log() {
    }

    /** As log(): a debug call without its message. */
    public static void debug() {
    }

    /**
     * Attaches a reused ViewModel to its owner's saved state: each saved-state provider it holds
     * among its tags is registered, once, under its tag's key. Providers are only ever added while
     * the lifecycle has not been destroyed.
     */
    public static void attach(ViewModel viewModel, androidx.savedstate.SavedStateRegistry registry, androidx.lifecycle.Lifecycle lifecycle) {
        if (lifecycle.getCurrentState() == androidx.lifecycle.Lifecycle.State.DESTROYED) {
            return;
        }
        synchronized (viewModel.tags) {
            for (Object o : viewModel.tags.entrySet()) {
                java.util.Map.Entry entry = (java.util.Map.Entry) o;
                if (entry.getKey() instanceof String && entry.getValue() instanceof androidx.savedstate.SavedStateRegistry.SavedStateProvider
                        && registry.getSavedStateProvider((String) entry.getKey()) == null) {
                    registry.registerSavedStateProvider((String) entry.getKey(), (androidx.savedstate.SavedStateRegistry.SavedStateProvider) entry.getValue());
                }
            }
        }
    }
}
