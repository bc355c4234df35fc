package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import castapp.backend.Backend;
import com.sydavex.cast.Host;
import com.sydavex.cast.secret.R;
import com.sydavex.cast.ui.home.fragment.HotFragmentTest;
import com.sydavex.cast.ui.setting.SettingActivity;
import com.sydavex.cast.ui.setting.SettingActivityTest;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The upgrade check as the app runs it at start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Backend backend;
    private File data;

    @After
    public void stop() {
        backend.stop();
    }

    /** Starts the app against a backend offering an upgrade of the given type (json adds fields); the dialog shown, or null. */
    private AlertDialog start(Host host, int type, String json, long millis) throws Exception {
        data = tmp.newFolder();
        HotFragmentTest.apk(data, "upgrade", "new", "{\"versionCode\":99999,\"version\":\"9.9.9\",\"type\":" + type
                + ",\"title\":\"Cast 9.9.9\",\"description\":\"Faster\",\"name\":\"Cast\"" + json + "}");
        backend = new Backend(data);
        backend.start();
        System.setProperty("cast.api.server", backend.url());
        // A fresh install (AppGlobals keeps an earlier test's preferences) whose location access the user granted:
        // the start's first step passes straight on to the upgrade check.
        AppGlobals.settings.preferences.edit().remove("first_boot").commit();
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return launch(host, millis);
    }

    /** Launches the app as the user does; the update dialog this start shows within the given time, or null. */
    private static AlertDialog launch(Host host, long millis) {
        int before = ShadowDialog.getShownDialogs().size();
        host.home();
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; host.pump(100)) {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (Dialog d : shown.subList(before, shown.size())) if (d instanceof AlertDialog) return (AlertDialog) d;
        }
        return null;
    }

    @Test
    public void aForcedUpgradeShowsTheDialogAndAcceptingDownloadsToTheInstaller() throws Exception {
        Host host = new Host();
        AlertDialog dialog = start(host, 3, "", 15000);
        assertTrue(host.texts().contains("Cast 9.9.9"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = HotFragmentTest.nextStarted(host, 10000);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("upgrade-99999.apk"));
    }

    @Test
    public void anApkFailingTheMd5CheckIsNotHandedToTheInstaller() throws Exception {
        Host host = new Host();
        start(host, 3, ",\"md5\":\"00000000000000000000000000000000\"", 15000).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String failed = host.app.getString(R.string.app_store_download_failed);
        Intent started = null;
        for (long end = System.currentTimeMillis() + 10000; started == null && !failed.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end; ) {
            started = HotFragmentTest.nextStarted(host, 100);
        }
        assertNull(started);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertFalse(new File(host.app.getExternalCacheDir(), "downloaded-apps/upgrade-99999.apk").exists());
    }

    @Test
    public void aSuggestedUpgradeWaitsForTheSecondBootAndAManualOneShowsOnlyFromSettings() throws Exception {
        Host host = new Host();
        start(host, 1, "", 0);
        // The first boot's steps end (first_boot turns false) with no dialog; the next boot shows it.
        for (long end = System.currentTimeMillis() + 15000; AppGlobals.settings.preferences.getBoolean("first_boot", true) && System.currentTimeMillis() < end; ) host.pump(100);
        assertFalse(AppGlobals.settings.preferences.getBoolean("first_boot", true) || host.texts().contains("Cast 9.9.9"));
        AlertDialog suggested = launch(host, 15000);
        assertTrue(host.texts().contains("Cast 9.9.9"));
        suggested.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        File json = new File(data, "upgrade/new.json");
        Files.writeString(json.toPath(), Files.readString(json.toPath()).replace("\"type\":1", "\"type\":2"));
        assertNull(launch(host, 5000));
        // The settings row Update offers it: its first tap asks the backend, and the answer shows the dialog.
        host.current().findViewById(R.id.setting).performClick();
        host.pump(800);
        SettingActivityTest.row((SettingActivity) host.current(), 6).performClick();
        for (long end = System.currentTimeMillis() + 15000; !host.texts().contains("Cast 9.9.9") && System.currentTimeMillis() < end; ) host.pump(100);
        assertTrue(host.texts().contains("Cast 9.9.9"));
    }
}
