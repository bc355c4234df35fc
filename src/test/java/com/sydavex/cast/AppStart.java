package com.sydavex.cast;

import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on this machine (README): mvn test -Dtest=AppStart -Dseconds=N (0: until stopped). Prints the
 * texts on screen as they change and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void run() throws Exception {
        long seconds = Long.getLong("seconds", 30);
        long end = seconds == 0 ? Long.MAX_VALUE : System.currentTimeMillis() + seconds * 1000;
        Host host = new Host();
        host.launch();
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
    }
}
