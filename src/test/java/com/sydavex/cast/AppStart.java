package com.sydavex.cast;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import androidx.test.platform.app.InstrumentationRegistry;
import castapp.backend.Backend;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import unnamed.DebugLog2;

/**
 * The app's start on this machine (README): mvn test -Dtest=AppStart -Dseconds=N (0: until stopped). Starts the
 * backend stand-in over the data folder -Dbackend.data names (else an empty target/backend-data) and points the app
 * at it; the device, out of touch mode as a TV is, has a wired network with this machine's address. -Dagree presses Agree on the first-run agreement as the
 * user does. Prints the texts on screen as they change and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void run() throws Exception {
        long seconds = Long.getLong("seconds", 30);
        long end = seconds == 0 ? Long.MAX_VALUE : System.currentTimeMillis() + seconds * 1000;
        File data = new File(System.getProperty("backend.data", "target/backend-data"));
        data.mkdirs();
        Backend backend = new Backend(data);
        backend.start();
        System.setProperty("cast.api.server", backend.url());
        System.setProperty("cast.ip.server", backend.url());
        System.out.println("[backend] " + backend.url() + " over " + data.getAbsolutePath());
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Host host = new Host();
        ConnectivityManager cm = host.app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        LinkProperties link = new LinkProperties();
        String ip = DebugLog2.getFallbackIp();
        link.addLinkAddress(new LinkAddress((ip == null ? "127.0.0.1" : ip) + "/24"));
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), link);
        if (System.getProperty("agree") != null) host.home(); else host.launch();
        List<String> shown = null;
        File png = new File("target/screen.png");
        while (System.currentTimeMillis() < end) {
            host.pump(250);
            List<String> texts = host.texts();
            if (!texts.equals(shown)) {
                shown = texts;
                System.out.println("[screen] " + (host.current() == null ? "-" : host.current().getClass().getName()));
                texts.forEach(text -> System.out.println("  " + text));
                host.writePng(png);
            }
        }
        host.writePng(png);
        System.out.println("[screen] " + png.getAbsolutePath());
        backend.stop();
    }
}
