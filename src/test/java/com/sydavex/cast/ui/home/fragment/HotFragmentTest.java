package com.sydavex.cast.ui.home.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.HorizontalGridView;
import castapp.backend.Backend;
import com.sydavex.cast.Host;
import com.sydavex.cast.data.model.HomeNavItem;
import com.sydavex.cast.data.model.HomeTab;
import com.sydavex.cast.secret.R;
import com.sydavex.cast.ui.home.HomeActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** The hot tab as the app shows it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HotFragmentTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private static final String JSON = "{\"name\":\"Demo TV\",\"description\":\"A demo\",\"packageName\":\"com.example.demo\"}";
    private Backend backend;

    /** A zip (an APK's form) of about 40 KB under apps/HOT/<id>.apk with its json. */
    public static File apk(File data, String dir, String id, String json) throws Exception {
        File f = new File(data, dir + "/" + id + ".apk");
        f.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] b = new byte[40000];
            new java.util.Random(7).nextBytes(b);
            zip.write(b);
        }
        Files.writeString(new File(data, dir + "/" + id + ".json").toPath(), json);
        return f;
    }

    /** Runs the main looper until the app asks for an activity (the host's pump would take it). */
    public static Intent nextStarted(Host host, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent i = shadowOf(host.app).getNextStartedActivity();
            if (i != null) return i;
            Thread.sleep(20);
        }
        return null;
    }

    @After
    public void stop() {
        if (backend != null) backend.stop();
    }

    /** The home screen with the SCAN tab and the given one, that one chosen; the fragment on its page. */
    public static Fragment page(Host host, HomeNavItem item) {
        HomeActivity home = host.home();
        home.getSideMenu().submit(Arrays.asList(HomeNavItem.Companion.ofBuiltin(HomeTab.SCAN, null), item));
        home.getSideMenu().jumpToPosition(1);
        host.pump(3000);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (item.equals(f.getArguments() == null ? null : f.getArguments().getSerializable("extra_tab"))) return f;
        return null;
    }

    /** Marks a package installed with a leanback launcher activity; that activity. */
    public static ComponentName installed(Host host, String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(host.app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        return main;
    }

    /** The app started against a backend holding one HOT app, the HOT tab selected; its first card. */
    private View hotCard(Host host, File data) throws Exception {
        backend = new Backend(data);
        backend.start();
        System.setProperty("cast.api.server", backend.url());
        HotFragment hot = (HotFragment) page(host, HomeNavItem.Companion.ofBuiltin(HomeTab.HOT, null));
        HorizontalGridView grid = hot.requireView().findViewById(R.id.gridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getChildCount());
        return grid.getChildAt(0);
    }

    @Test
    public void hotTabListsTheAppsAndACardDownloadsToTheInstaller() throws Exception {
        File data = tmp.newFolder("data");
        File apk = apk(data, "apps/HOT", "demo", JSON);
        Host host = new Host();
        View card = hotCard(host, data);
        assertEquals("Demo TV", ((TextView) card.findViewById(R.id.title)).getText().toString());

        card.findViewById(R.id.cardRoot).performClick();
        Intent install = nextStarted(host, 10000);
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File got = new File(host.app.getExternalCacheDir(), "downloaded-apps/demo.apk");
        assertEquals(FileProvider.getUriForFile(host.app, "com.sydavex.cast.secret.fileprovider", got), install.getData());
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(got.toPath()));
    }

    @Test
    public void anInstalledPackageIsLaunchedInsteadOfDownloaded() throws Exception {
        File data = tmp.newFolder("data");
        apk(data, "apps/HOT", "demo", JSON);
        Host host = new Host();
        ComponentName main = installed(host, "com.example.demo");
        View card = hotCard(host, data);

        card.findViewById(R.id.cardRoot).performClick();
        assertEquals(main, nextStarted(host, 3000).getComponent());
        assertFalse(new File(host.app.getExternalCacheDir(), "downloaded-apps/demo.apk.part").exists());
    }
}
