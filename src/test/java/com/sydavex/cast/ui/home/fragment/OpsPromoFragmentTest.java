package com.sydavex.cast.ui.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import androidx.core.content.FileProvider;
import castapp.backend.Backend;
import com.sydavex.cast.Host;
import com.sydavex.cast.data.model.HomeNavItem;
import com.sydavex.cast.secret.R;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The promo tab (an OPS item of the menu) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OpsPromoFragmentTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theCoverShowsAndConfirmingInstallsThenOpensTheApp() throws Exception {
        File data = tmp.newFolder("data");
        HotFragmentTest.apk(data, "apps/OPS", "promo", "{}");
        ImageIO.write(new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB), "png", new File(data, "apps/OPS/cover.png"));
        Backend backend = new Backend(data);
        backend.start();
        System.setProperty("cast.api.server", backend.url());
        try {
            Host host = new Host();
            String files = backend.url() + "files/apps/OPS/";
            HomeNavItem ops = new HomeNavItem("promo", "OPS", "Promo", files + "cover.png", null, "promo", "com.example.promo", files + "promo.apk");
            ImageView cover = HotFragmentTest.page(host, ops).requireView().findViewById(R.id.cover);
            for (long end = System.currentTimeMillis() + 10000; !(cover.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end; ) host.pump(100);
            Bitmap shown = ((BitmapDrawable) cover.getDrawable()).getBitmap();
            assertEquals(1280, shown.getWidth());
            assertEquals(720, shown.getHeight());

            cover.performClick();
            Intent install = HotFragmentTest.nextStarted(host, 10000);
            File got = new File(host.app.getExternalCacheDir(), "downloaded-apps/promo.apk");
            assertEquals(FileProvider.getUriForFile(host.app, "com.sydavex.cast.secret.fileprovider", got), install.getData());
            assertTrue(got.isFile());

            // Once installed, confirming opens the app.
            host.pump(300);
            ComponentName main = HotFragmentTest.installed(host, "com.example.promo");
            cover.performClick();
            assertEquals(main, HotFragmentTest.nextStarted(host, 3000).getComponent());
        } finally {
            backend.stop();
        }
    }
}
