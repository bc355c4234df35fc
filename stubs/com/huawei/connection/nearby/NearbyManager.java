// Stand-in for the Huawei connection (nearby) SDK (com.huawei.connection.nearby, not served): the device's network identity
// (address and interface of the Wi-Fi link, device id and name).
package com.huawei.connection.nearby;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyManager {
    private static final NearbyManager INSTANCE = new NearbyManager();
    private ArrayList<String> interfaces = new ArrayList<>();

    public static NearbyManager getInstance() {
        return INSTANCE;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public void init() {
    }

    public boolean hasInterfaces() {
        return !interfaces.isEmpty();
    }

    public void setInterfaces(ArrayList<String> interfaces) {
        this.interfaces = interfaces;
    }

    /** The first IPv4 address of an up, non-loopback interface (limited to the set ones, if any). */
    private NetworkInterface[] find() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()
                        || (!interfaces.isEmpty() && !interfaces.contains(nif.getName()))) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return new NetworkInterface[] {nif};
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // no network
        }
        return new NetworkInterface[0];
    }

    public String getLocalAddress() {
        for (NetworkInterface nif : find()) {
            for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                if (address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            }
        }
        return "";
    }

    public String getInterfaceName() {
        for (NetworkInterface nif : find()) {
            return nif.getDisplayName();
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    public String getUdid(Context context) {
        String id = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getUdidJson(Context context) {
        try {
            return new JSONObject().put("UDID", getUdid(context)).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
