// Stand-in for the dnssd library's embedded DNS-SD responder (not served; its native mDNSResponder can't load
// here): registrations go to one shared org.jmdns responder, run on a worker thread; it keeps the services it
// advertises ("name.regType"), where a browser on this machine would see them.
package com.github.druk.dnssd;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class DNSSDEmbedded {
    /** dns_sd.h's kDNSServiceErr_Unknown. */
    private static final int ERR_UNKNOWN = -65537;
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    public static final Set<String> advertised = ConcurrentHashMap.newKeySet();
    // worker-thread state: the responder and the multicast lock it needs on Wi-Fi
    private static JmDNS jmdns;
    private static WifiManager.MulticastLock multicastLock;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DNSSDEmbedded(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Advertises serviceName as regType (e.g. "_raop._tcp") on port; flags, ifIndex and host are not used. */
    public DNSSDRegistration register(int flags, int ifIndex, String serviceName, String regType, String domain,
                                      String host, int port, TXTRecord txtRecord, RegisterListener listener) {
        String zone = domain == null || domain.isEmpty() ? "local." : domain;
        ServiceInfo info = ServiceInfo.create(regType + "." + zone, serviceName, port, 0, 0,
                txtRecord == null ? Collections.emptyMap() : txtRecord.values);
        DNSSDRegistration registration = () -> worker.execute(() -> {
            if (jmdns != null) jmdns.unregisterService(info);
            advertised.remove(serviceName + "." + regType);
        });
        worker.execute(() -> {
            try {
                responder().registerService(info);
                advertised.add(serviceName + "." + regType);
                handler.post(() -> listener.serviceRegistered(registration, 0, info.getName(), regType, zone));
            } catch (IOException e) {
                handler.post(() -> listener.operationFailed(registration, ERR_UNKNOWN));
            }
        });
        return registration;
    }

    private JmDNS responder() throws IOException {
        if (jmdns == null) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                multicastLock = wifi.createMulticastLock("dnssd");
                multicastLock.acquire();
            }
            jmdns = JmDNS.create(lanAddress());
        }
        return jmdns;
    }

    /** The first IPv4 address of an interface that is up and not loopback; null lets jmdns choose. */
    private static InetAddress lanAddress() throws SocketException {
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!ni.isUp() || ni.isLoopback()) continue;
            for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                if (a instanceof Inet4Address) return a;
            }
        }
        return null;
    }

    /** Shuts the shared responder down, withdrawing every registration. */
    public static void nativeExit() {
        worker.execute(() -> {
            try {
                if (jmdns != null) jmdns.close();
            } catch (IOException ignored) {
                // closing is best effort: the responder is dropped either way
            }
            jmdns = null;
            advertised.clear();
            if (multicastLock != null) multicastLock.release();
            multicastLock = null;
        });
    }
}
