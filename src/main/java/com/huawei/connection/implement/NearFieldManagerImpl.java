/*
 * Bridges app modules to a native near-field layer through NearFieldManagerUtilsNative. init
 * stores the context, takes the package name as the key prefix and registers a network broadcast
 * receiver. Modules register NearbyCallback objects under "<prefix>+<module>" keys, and publish
 * and subscribe calls add capability bits and service data, register the device and module
 * natively, and start discovery. Static on* methods take native keys, map them back to a
 * registered callback and forward the event, ignoring RemoteException. Nearly all state is static
 * and shared by every instance, so init must run before any keyed call, or those calls return -1.
 */
package com.huawei.connection.implement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;

import com.huawei.connection.nearby.DeviceInfo;
import com.huawei.connection.nearby.NearbyCallback;
import com.huawei.connection.nearby.NearbyManager;
import com.huawei.connection.nearby.SendDataPara;
import com.huawei.connection.nearby.ServiceFilter;
import com.huawei.connection.nearby.ServiceInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogFormat;

public class NearFieldManagerImpl {
    private static volatile NearFieldManagerImpl instance;
    private static int deviceType;
    private static final char[] EMPTY_CHARS = {};
    /* Callbacks keyed by "<module prefix>+<module name>". */
    private static HashMap<String, NearbyCallback> callbacks = new HashMap<>();
    /**
     * Maps a module name to the key prefix of the peer, taken from the part before '+' in
     * connect-state keys; sendData needs this entry to build its key.
     */
    private static HashMap<String, String> moduleAliases = new HashMap<>();
    /**
     * Maps each published module to its capability bit index: 3 for "castPlus" and 5 for the empty
     * service type.
     */
    private static HashMap<String, Integer> capabilityIndexes = new HashMap<>();
    /**
     * Maps each published module to its service type, so unpublishService knows which bit to
     * clear.
     */
    private static HashMap<String, String> serviceTypes = new HashMap<>();
    /**
     * A single-int bitmask that is sent natively as capability type 1; publish sets bits and
     * unpublish clears them.
     */
    private static int[] capabilities = new int[1];
    /**
     * Package name set by init; while it is empty, every keyed operation returns -1.
     */
    private static String modulePrefix = "";
    private static String localIp = "";
    private static String deviceId = "";
    private static String udid = "";
    /**
     * Comma-joined service data entries, capped by setServiceData and sent natively on each
     * publish.
     */
    private static String serviceData = "";
    private static Context appContext = null;
    private static boolean ready = false;
    private static boolean started = false;
    private static boolean connected = false;
    private static boolean paired = false;
    /**
     * The values of these two fields are compared with the "wifi_state" extra of the hotspot
     * broadcast.
     */
    private final int apStateDisabled;
    private final int apStateEnabled;
    private final String apStateChangedAction;
    private NearbyCallback nearbyCallback;
    /**
     * Created per instance but registered only by init, so only the instance that init is called
     * on receives network events.
     */
    private final BroadcastReceiver receiver;

    public NearFieldManagerImpl() {
        this.apStateDisabled = 11;
        this.apStateEnabled = 13;
        this.apStateChangedAction = "android.net.wifi.WIFI_AP_STATE_CHANGED";
        this.nearbyCallback = null;
        this.receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                // Hotspot enabled sends the address again, hotspot disabled sends an empty, down
                // state, and any other hotspot state is ignored.
                if (apStateChangedAction.equals(action)) {
                    int state = intent.getIntExtra("wifi_state", 0);
                    if (state == apStateEnabled) {
                        NearFieldManagerImpl.notifyNetworkStateFor(NearFieldManagerImpl.this);
                    } else if (state == apStateDisabled) {
                        NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged("", 0, false, "");
                    }
                } else {
                    // Connectivity and Wi-Fi P2P broadcasts always send the current address and
                    // netmask again.
                    NearFieldManagerImpl.notifyNetworkStateFor(NearFieldManagerImpl.this);
                }
            }
        };
    }

    public static int authKeyAgree(String first, String second, int value) {
        return 0;
    }

    /* Builds the dotted netmask of the first non-loopback IPv4 address on the named interface. */
    private String getInterfaceNetmask(String name) {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces == null) {
                return "";
            }
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface nextElement = networkInterfaces.nextElement();
                String displayName = nextElement.getDisplayName();
                // A null display name ends the whole search with "", so later interfaces are never
                // checked.
                if (displayName == null) {
                    return "";
                }
                // When name is empty, startsWith("") is true for every interface, so the first
                // interface with a non-loopback IPv4 address is used.
                if ("".equals(name) ? !displayName.toLowerCase(Locale.ENGLISH).startsWith("") : !name.equals(displayName)) {
                    continue;
                }
                List<InterfaceAddress> interfaceAddresses = nextElement.getInterfaceAddresses();
                for (int index = 0; index < interfaceAddresses.size(); index++) {
                    InetAddress address = interfaceAddresses.get(index).getAddress();
                    if (address != null && !address.isLoopbackAddress() && (address instanceof Inet4Address)) {
                        int networkPrefixLength = interfaceAddresses.get(index).getNetworkPrefixLength();
                        StringBuilder sb = new StringBuilder();
                        int[] mask = new int[4];
                        for (int part = 0; part < 4; part++) {
                            int octet = 255;
                            if (networkPrefixLength < 8) {
                                if (networkPrefixLength > 0) {
                                    octet = 255 - (255 >> networkPrefixLength);
                                } else {
                                    octet = 0;
                                }
                            }
                            mask[part] = octet;
                            networkPrefixLength -= 8;
                            sb.append(octet);
                            if (part < 3) {
                                sb.append(".");
                            }
                        }
                        return sb.toString();
                    }
                }
            }
        } catch (SocketException unused) {
        }
        return "";
    }

    private static String getModuleAlias(String moduleName) {
        return moduleAliases.get(moduleName);
    }

    /**
     * Lazily creates the shared instance on first call. The constructor is public, so other
     * instances can still exist, but they share all static state.
     */
    public static synchronized NearFieldManagerImpl getInstance() {
        NearFieldManagerImpl nearFieldManagerImpl;
        synchronized (NearFieldManagerImpl.class) {
            if (instance == null) {
                instance = new NearFieldManagerImpl();
            }
            nearFieldManagerImpl = instance;
        }
        return nearFieldManagerImpl;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void hichainGetInstance() {
    }

    public static int hichainParaInit(String first, String second, String third, int value, int otherValue, String fourth) {
        return 0;
    }

    private boolean notifyNetworkState() {
        String localAddress = NearbyManager.getInstance().getLocalAddress();
        // Returns false with no native call when there is no local address or interface name yet.
        if ("".equals(localAddress)) {
            return false;
        }
        String interfaceName = NearbyManager.getInstance().getInterfaceName();
        if ("".equals(interfaceName)) {
            return false;
        }
        String netmask = getInterfaceNetmask(interfaceName);
        // Sends a down notification first, so the native side resets before it gets the new
        // address and its netmask.
        NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged("", 0, false, "");
        NearFieldManagerUtilsNative.nativeNotifyNetworkStateChanged(localAddress, 0, true, netmask);
        return true;
    }

    public static boolean isServiceRunning(String serviceName) {
        return true;
    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.p2p.THIS_DEVICE_CHANGED");
        filter.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        filter.setPriority(1000);
        // appContext must already be set, which is why init assigns it before this call.
        appContext.registerReceiver(receiver, filter);
    }

    private static String getModulePrefix() {
        return modulePrefix;
    }

    private String getUdidJson() {
        // A UDID set locally is wrapped as {"UDID": udid}; if JSON building fails, the bare UDID
        // string is returned instead. Otherwise NearbyManager supplies the JSON.
        if (!"".equals(udid)) {
            String result = udid;
            JSONObject object = new JSONObject();
            try {
                object.put("UDID", result);
                result = object.toString();
            } catch (JSONException unused) {
            }
            return result;
        }
        return NearbyManager.getInstance().getUdidJson(appContext);
    }

    /**
     * Looks up the key exactly as the native side passed it, without replacing the prefix. A null
     * key, null data, no callback or a RemoteException each give "".
     */
    public static String onCommonCallback(String key, String data) {
        if (key == null) {
            return "";
        }
        if (data == null) {
            return "";
        }
        NearbyCallback callback = callbacks.get(key);
        if (callback == null) {
            return "";
        }
        try {
            return callback.onCommonCallback(data);
        } catch (RemoteException unused) {
            return "";
        }
    }

    public static void onDataReceived(String key, String remoteDeviceId, String extraInfo, int dataType, byte[] data, int length) {
        if (key == null) {
            return;
        }
        // Keeps only the module part after the first '+' and looks it up under the local prefix,
        // so "peer.app+cast" finds "<pkg>+cast". A key without '+' is used whole as the module
        // name.
        String moduleName = key.substring(key.indexOf('+') + 1);
        NearbyCallback callback = callbacks.get(getModulePrefix() + "+" + moduleName);
        if (callback == null) {
            return;
        }
        try {
            callback.onDataReceived(remoteDeviceId, dataType, data, length, extraInfo);
        } catch (RemoteException unused) {
        }
    }

    public static void onDeviceConnectStateChanged(String key, String state) {
        if (key == null) {
            return;
        }
        if (state == null) {
            return;
        }
        String moduleName = key.substring(key.indexOf('+') + 1);
        String callbackKey = getModulePrefix() + "+" + moduleName;
        if (callbacks.containsKey(callbackKey)) {
            NearbyCallback callback = callbacks.get(callbackKey);
            if (callback == null) {
                return;
            }
            try {
                callback.onConnectStateChanged(state);
            } catch (RemoteException unused) {
            }
            // Records the sender's prefix for this module, but only when a callback is registered
            // for it. sendData needs this alias before it can send.
            putModuleAlias(moduleName, key.substring(0, key.indexOf('+')));
        }
    }

    public static void onDeviceListChanged(String key, List<DeviceInfo> list) {
        if (key == null) {
            return;
        }
        if (list == null) {
            return;
        }
        // Uses the key as given, like onCommonCallback, not rebuilt with the local prefix.
        NearbyCallback callback = callbacks.get(key);
        if (callback == null) {
            return;
        }
        try {
            callback.onDeviceListChanged(list);
        } catch (RemoteException unused) {
        }
    }

    public static void onSendStateUpdated(String key, String state) {
        if (key == null) {
            return;
        }
        if (state == null) {
            return;
        }
        String moduleName = key.substring(key.indexOf('+') + 1);
        NearbyCallback callback = callbacks.get(getModulePrefix() + "+" + moduleName);
        if (callback == null) {
            return;
        }
        try {
            callback.onSendStateUpdated(state);
        } catch (RemoteException unused) {
        }
    }

    public static boolean onehopBindService(String serviceName) {
        return true;
    }

    public static void onehopUnbindService(String serviceName) {
    }

    public static void setServiceData(String data) {
        StringBuilder sb;
        String current;
        // Adds data only when it is non-null, is not already a substring of the current value and
        // the two lengths add to under 64, not counting the comma. With 60 characters stored, a
        // 4-character entry is rejected because 64 is not under 64.
        if (data != null && !serviceData.contains(data) && data.length() + serviceData.length() < 64) {
            if ("".equals(serviceData)) {
                sb = new StringBuilder();
                current = serviceData;
            } else {
                // A comma is added first only when entries already exist, so the first entry has
                // no leading separator.
                serviceData = LogFormat.concat(new StringBuilder(), serviceData, ",");
                sb = new StringBuilder();
                current = serviceData;
            }
            serviceData = LogFormat.concat(sb, current, data);
        }
    }

    public boolean publishService(String moduleName, ServiceFilter filter, NearbyCallback callback) {
        String id = getDeviceId();
        String udidJson = getUdidJson();
        String localAddress = NearbyManager.getInstance().getLocalAddress();
        // The device is registered natively on every publish, before any capability is changed; a
        // non-zero result aborts with no state changed.
        if (registerDevice(id, udidJson, NearbyManager.getDeviceName(), localAddress, getDeviceType()) != 0) {
            return false;
        }
        String serviceType = filter.getServiceType();
        // "castPlus" sets bit 3 (value 8) and the empty type sets bit 5 (value 32). Any other type
        // returns false after the device has been registered, without changing the capability
        // maps.
        if (!serviceType.equals("castPlus")) {
            if (!serviceType.equals("")) {
                return false;
            }
            capabilityIndexes.put(moduleName, 5);
            capabilities[0] = bitOf(5) | capabilities[0];
        } else {
            capabilityIndexes.put(moduleName, 3);
            capabilities[0] = bitOf(3) | capabilities[0];
        }
        serviceTypes.put(moduleName, serviceType);
        // The whole mask is sent on each publish, so bits set by other published modules stay set.
        updateCapability(1, capabilities);
        if (registerServiceData(serviceData) != 0) {
            return false;
        }
        // Succeeds only if the service data and then the module are registered natively with
        // result 0.
        return registerModule(moduleName, callback) == 0;
    }

    public int disconnectDevice(String remoteDeviceId, String moduleName, int connectType, String extraInfo) {
        // Returns -4 for bad arguments (null, too long, or a connectType other than 1 or 2), -1
        // before init, and -2 when the module has no registered callback. Otherwise it returns the
        // native result.
        if (moduleName == null) {
            return -4;
        }
        if (remoteDeviceId == null) {
            return -4;
        }
        if (remoteDeviceId.length() > 96) {
            return -4;
        }
        if (connectType != 1 && connectType != 2) {
            return -4;
        }
        if (extraInfo == null) {
            return -4;
        }
        if (extraInfo.length() > 1024) {
            return -4;
        }
        String prefix = getModulePrefix();
        if ("".equals(prefix)) {
            return -1;
        }
        String key = prefix + "+" + moduleName;
        if (key.length() > 64) {
            return -4;
        }
        if (callbacks.containsKey(key)) {
            return NearFieldManagerUtilsNative.nativeDisconnectDevice(remoteDeviceId, key, connectType, extraInfo);
        }
        return -2;
    }

    public boolean unpublishService(String moduleName) {
        // A module that was never published counts as success and changes nothing.
        if (!capabilityIndexes.containsKey(moduleName)) {
            return true;
        }
        // The module's own entry is removed before the containsValue checks, so only other modules
        // can keep the bit set. With two "castPlus" modules, unpublishing one leaves bit 3 set.
        capabilityIndexes.remove(moduleName);
        String serviceType = serviceTypes.get(moduleName);
        // A type's bit is cleared only once no other module publishes it.
        if (!serviceType.equals("castPlus")) {
            if (!serviceType.equals("")) {
                return false;
            }
            if (!capabilityIndexes.containsValue(5)) {
                capabilities[0] &= ~bitOf(5);
            }
        } else if (!capabilityIndexes.containsValue(3)) {
            capabilities[0] &= ~bitOf(3);
        }
        serviceTypes.remove(moduleName);
        updateCapability(1, capabilities);
        return true;
    }

    public boolean unsubscribeService(String moduleName) {
        return unregisterModule(moduleName) == 0;
    }

    public void setUdid(String newUdid) {
        // Accepts only a non-empty value of at most 64 characters; anything else keeps the
        // previous UDID.
        if (newUdid != null && !"".equals(newUdid) && newUdid.length() <= 64) {
            udid.equals(newUdid);
            udid = newUdid;
        }
    }

    public static boolean isStarted() {
        return started;
    }

    public static boolean isPaired() {
        return paired;
    }

    /**
     * These setters only store the flag and return the value passed in; nothing in this class
     * reads the flags.
     */
    public static boolean setReady(boolean value) {
        ready = value;
        return value;
    }

    public static boolean isConnected() {
        return connected;
    }

    public String getLocalAddress() {
        return NearbyManager.getInstance().getLocalAddress();
    }

    public static boolean setStarted(boolean value) {
        started = value;
        return value;
    }

    public int registerServiceData(String data) {
        return NearFieldManagerUtilsNative.nativeRegisterServiceData(data);
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * A locally set UDID wins; otherwise NearbyManager resolves it from the stored application
     * context.
     */
    public String getUdid(Context context) {
        if (!"".equals(udid)) {
            return udid;
        }
        return NearbyManager.getInstance().getUdid(appContext);
    }

    public static String getDeviceJson(NearFieldManagerImpl nearFieldManagerImpl) {
        return nearFieldManagerImpl.getUdidJson();
    }

    private void updateCapability(int capabilityType, int[] values) {
        registerCapability(capabilityType, values);
        Arrays.toString(values);
    }

    public static boolean setConnected(boolean value) {
        connected = value;
        return value;
    }

    /* Returns 2^index for 0..31, and 0 for any other index. */
    private int bitOf(int index) {
        // 2^30 still fits in an int, so Math.pow is exact up to index 30.
        if (index >= 0 && index < 31) {
            return (int) Math.pow(2.0, index);
        }
        if (index == 31) {
            // 2^31 overflows int, and Integer.MIN_VALUE is the int with only bit 31 set.
            return Integer.MIN_VALUE;
        }
        return 0;
    }

    public int registerCapability(int capabilityType, int[] values) {
        Arrays.toString(values);
        return NearFieldManagerUtilsNative.nativeRegisterCapability(capabilityType, values);
    }

    public int sendData(SendDataPara para) {
        if (para == null) {
            return -4;
        }
        // The alias comes from an earlier connect-state callback; without one, sending fails with
        // -1.
        String moduleAlias = getModuleAlias(para.moduleName);
        if (moduleAlias == null || "".equals(moduleAlias)) {
            return -1;
        }
        // para.moduleName is changed in place to "alias+module", which is registered natively
        // before sending, so the caller's object keeps the full key afterwards.
        int nativeRegisterModule = NearFieldManagerUtilsNative.nativeRegisterModule(para.moduleName = moduleAlias + "+"
                + para.moduleName);
        // A failed module registration returns its native code, and no data is sent.
        if (nativeRegisterModule != 0) {
            return nativeRegisterModule;
        }
        return NearFieldManagerUtilsNative.nativeSendData(para);
    }

    public int unregisterModule(String moduleName) {
        if (moduleName == null) {
            return -4;
        }
        if ("".equals(moduleName)) {
            return -4;
        }
        String prefix = getModulePrefix();
        if ("".equals(prefix)) {
            return -1;
        }
        String key = prefix + "+" + moduleName;
        // The callback is removed from the map before the native call, so it is gone even if
        // native unregistration fails. An unknown key gives -2.
        if (callbacks.containsKey(key)) {
            callbacks.remove(key);
            return NearFieldManagerUtilsNative.nativeUnregisterModule(key);
        }
        return -2;
    }

    public int registerModule(String moduleName, NearbyCallback callback) {
        if (moduleName == null) {
            return -4;
        }
        if ("".equals(moduleName)) {
            return -4;
        }
        if (callback == null) {
            return -4;
        }
        String prefix = getModulePrefix();
        if ("".equals(prefix)) {
            return -1;
        }
        String key = prefix + "+" + moduleName;
        // An existing callback under the same key is replaced, and the key is registered natively
        // again.
        callbacks.containsKey(key);
        callbacks.put(key, callback);
        return NearFieldManagerUtilsNative.nativeRegisterModule(key);
    }

    public int connectDevice(String remoteDeviceId, String moduleName, int connectType, String extraInfo) {
        if (moduleName == null) {
            return -4;
        }
        if (remoteDeviceId == null) {
            return -4;
        }
        if (remoteDeviceId.length() > 96) {
            return -4;
        }
        if (connectType != 1 && connectType != 2) {
            return -4;
        }
        if (extraInfo == null) {
            return -4;
        }
        if (extraInfo.length() > 1024) {
            return -4;
        }
        String prefix = getModulePrefix();
        if ("".equals(prefix)) {
            return -1;
        }
        String key = prefix + "+" + moduleName;
        // The full key, prefix included, is limited to 64 characters, so a long package name
        // leaves less room for the module name.
        if (key.length() > 64) {
            return -4;
        }
        if (callbacks.containsKey(key)) {
            return NearFieldManagerUtilsNative.nativeConnectDevice(remoteDeviceId, key, connectType, extraInfo);
        }
        return -2;
    }

    public synchronized int registerDevice(String id, String udidJson, String deviceName, String localAddress, int type) {
        return NearFieldManagerUtilsNative.nativeRegisterDevice(id, udidJson, deviceName, localAddress, type);
    }

    public int startDeviceFind(String moduleName, boolean flag) {
        if (moduleName == null) {
            return -4;
        }
        String prefix = getModulePrefix();
        if ("".equals(prefix)) {
            return -1;
        }
        // Unlike registerModule, this does not check that the module has a callback; the prefixed
        // key goes straight to native discovery.
        return NearFieldManagerUtilsNative.nativeStartDeviceFind(prefix + "+" + moduleName, flag);
    }

    public static String findInterfaceIp(NearFieldManagerImpl nearFieldManagerImpl, String name) {
        return nearFieldManagerImpl.getInterfaceNetmask(name);
    }

    public void init(Context context) {
        appContext = context;
        // The package name becomes the prefix of every callback key, so modules of different apps
        // do not collide.
        modulePrefix = context.getPackageName();
        NearbyManager.getInstance().init();
        registerNetworkReceiver();
    }

    public void setDeviceInfo(String id, int type) {
        if (id == null) {
            return;
        }
        deviceId.equals(id);
        deviceId = id;
        deviceType = type;
    }

    private static void putModuleAlias(String moduleName, String alias) {
        moduleAliases.put(moduleName, alias);
    }

    public void updateInterfaces(List<String> list) {
        // Interfaces are set only once: when NearbyManager already has them, the list is ignored.
        if (NearbyManager.getInstance().hasInterfaces()) {
            return;
        }
        // Only an ArrayList is accepted; other List types are ignored, and no network notification
        // is sent.
        if (list instanceof ArrayList) {
            NearbyManager.getInstance().setInterfaces((ArrayList<String>) list);
            notifyNetworkState();
        }
    }

    public static boolean notifyNetworkStateFor(NearFieldManagerImpl nearFieldManagerImpl) {
        return nearFieldManagerImpl.notifyNetworkState();
    }

    public int getDeviceType() {
        return deviceType;
    }

    public boolean subscribeService(String moduleName, ServiceInfo info, NearbyCallback callback) {
        // Subscribing registers the callback first; discovery starts with the flag false only if
        // that registration returns 0.
        if (registerModule(moduleName, callback) != 0) {
            return false;
        }
        return startDeviceFind(moduleName, false) == 0;
    }

    public static boolean setPaired(boolean value) {
        paired = value;
        return value;
    }

    public static Context getContext() {
        return appContext;
    }
}
