package com.sydavex.cast;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import castapp.backend.Backend;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import unnamed.DebugLog2;

/**
 * The app's start on this machine (README): mvn test -Dtest=AppStart -Dseconds=N (0: until stopped). Starts the
 * backend stand-in over the data folder -Dbackend.data names (else an empty target/backend-data) and points the app
 * at it; the device's network has this machine's address. -Dagree presses Agree on the first-run agreement as the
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
        Host host = new Host();
        ConnectivityManager cm = host.app.getSystemService(ConnectivityManager.class);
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
