package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import castapp.backend.Backend;
import com.sydavex.cast.Host;
import com.sydavex.cast.secret.R;
import com.sydavex.cast.ui.home.fragment.HotFragmentTest;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The upgrade check as the app runs it at start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Backend backend;

    @After
    public void stop() {
        backend.stop();
    }

    /** Starts the app against a backend offering an upgrade of the given type; the dialog shown, or null. */
    private AlertDialog start(Host host, int type) throws Exception {
        File data = tmp.newFolder();
        HotFragmentTest.apk(data, "upgrade", "new", "{\"versionCode\":99999,\"version\":\"9.9.9\",\"type\":" + type
                + ",\"title\":\"Cast 9.9.9\",\"description\":\"Faster\",\"name\":\"Cast\"" + "}");
        backend = new Backend(data);
        backend.start();
        System.setProperty("cast.api.server", backend.url());
        Activity launcher = host.launch();
        host.pump(300);
        Fragment agreement = ((FragmentActivity) launcher).getSupportFragmentManager().findFragmentByTag("agreement");
        if (agreement != null) agreement.requireView().findViewById(R.id.tvAgree).performClick();
        host.pump(3000);
        // The start's first step asks for location access: declined, the upgrade check runs next.
        java.util.ArrayList<android.view.View> notNow = new java.util.ArrayList<>();
        if (ShadowDialog.getLatestDialog() != null) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(notNow, "Not now", android.view.View.FIND_VIEWS_WITH_TEXT);
        if (!notNow.isEmpty()) notNow.get(0).performClick(); // asked once, in an earlier test
        host.pump(2000);
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog) return (AlertDialog) d;
        return null;
    }

    @Test
    public void aForcedUpgradeShowsTheDialogAndAcceptingDownloadsToTheInstaller() throws Exception {
        Host host = new Host();
        AlertDialog dialog = start(host, 3);
        assertTrue(host.texts().contains("Cast 9.9.9"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = HotFragmentTest.nextStarted(host, 10000);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("upgrade-99999.apk"));
    }

    @Test
    public void aSuggestedUpgradeWaitsWhileFirstBootIsUnset() throws Exception {
        assertNull(start(new Host(), 1));
    }
}
