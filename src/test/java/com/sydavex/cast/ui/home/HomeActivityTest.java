package com.sydavex.cast.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import castapp.backend.Backend;
import com.sydavex.cast.Host;
import com.sydavex.cast.data.model.HomeNavItem;
import com.sydavex.cast.data.model.HomeTab;
import com.sydavex.cast.secret.R;
import com.sydavex.cast.ui.dialog.NetworkInfoDialog;
import com.sydavex.cast.ui.setting.SettingActivity;
import com.sydavex.cast.ui.home.fragment.CastPlusTutorialsFragment;
import com.sydavex.cast.ui.home.fragment.HotFragment;
import com.sydavex.cast.ui.home.fragment.OpsPromoFragment;
import com.sydavex.cast.ui.home.fragment.ScanCastFragment;
import com.sydavex.cast.ui.home.fragment.TutorialsFragment;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import kotlinx.coroutines.flow.MutableStateFlow;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import unnamed.ListState;
import unnamed.LoadedState;
import unnamed.NetworkInfoCache;
import unnamed.TimestampUtils;

/** The home screen as the app opens it after the agreement. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private Backend backend;
    private final Host host = new Host();

    @Before
    public void startBackend() throws Exception {
        backend = new Backend(folder.getRoot());
        backend.start();
        System.setProperty("cast.api.server", backend.url());
        System.setProperty("cast.ip.server", backend.url());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private HomeActivity openHome() {
        HomeActivity home = host.home();
        host.pump(1000);
        return home;
    }

    private static Fragment pageOf(FragmentManager fm, HomeNavItem item) {
        for (Fragment f : fm.getFragments()) {
            if (f.getArguments() != null && item.equals(f.getArguments().getSerializable("extra_tab"))) return f;
        }
        return null;
    }

    @Test
    public void menuListsTheNavTabsAndChoosingOneShowsItsPage() {
        HomeActivity home = openHome();
        FragmentManager fm = home.getSupportFragmentManager();
        // The start: the built-in SCAN tab and the status bar's device name and network.
        assertEquals(1, home.binding.menuGrid.getAdapter().getItemCount());
        assertTrue(pageOf(fm, HomeNavItem.Companion.ofBuiltin(HomeTab.SCAN, null)) instanceof ScanCastFragment);
        assertTrue(home.binding.statusBar.device.getText().toString().matches("Device: .+"));
        // The network state sent at start, before the home screen collects, still reaches its status bar.
        assertEquals(home.getString(R.string.net_mobile), home.binding.statusBar.wifi.getText().toString());

        HomeNavItem ops = new HomeNavItem("promo", "OPS", "Promo", null, null, null, null, null);
        List<HomeNavItem> items = Arrays.asList(HomeNavItem.Companion.ofBuiltin(HomeTab.SCAN, null),
                HomeNavItem.Companion.ofBuiltin(HomeTab.CAST, null), ops);
        ((MutableStateFlow) home.getViewModel().currentState).setValue(new ListState(new LoadedState(null, null), items, 0));
        host.pump(400);
        assertEquals(3, home.binding.menuGrid.getAdapter().getItemCount());
        home.getSideMenu().jumpToPosition(2);
        host.pump(400);
        assertEquals(2, home.binding.viewPager.getCurrentItem());
        assertTrue(pageOf(fm, ops) instanceof OpsPromoFragment);

        // Each kind's page (HomePagerAdapter's mapping; unknown kinds get the promo page).
        HomePagerAdapter adapter = new HomePagerAdapter(home);
        String[] kinds = {"hot", "LIVE", "VOD", "APPLE", "SCAN", "CAST", "OPS", "FILE"};
        Class<?>[] pages = {HotFragment.class, HotFragment.class, TutorialsFragment.class, TutorialsFragment.class,
                ScanCastFragment.class, CastPlusTutorialsFragment.class, OpsPromoFragment.class, OpsPromoFragment.class};
        HomeNavItem[] all = new HomeNavItem[kinds.length];
        for (int i = 0; i < kinds.length; i++) all[i] = new HomeNavItem(kinds[i], kinds[i], kinds[i], null, null, null, null, null);
        adapter.replaceAll(Arrays.asList(all));
        for (int i = 0; i < kinds.length; i++) assertEquals(kinds[i], pages[i], adapter.getItem(i).getClass());
    }

    @Test
    public void statusBarEntriesOpenTheirDialogs() throws Exception {
        HomeActivity home = openHome();
        FragmentManager fm = home.getSupportFragmentManager();
        NetworkInfoCache.publicAddress = null;
        home.binding.primaryTextButton.performClick();
        fm.executePendingTransactions();
        NetworkInfoDialog info = (NetworkInfoDialog) fm.findFragmentByTag("NetworkInfoDialog");
        TextView publicIp = info.requireView().findViewById(R.id.valuePublicIp);
        host.pump(1500);
        assertEquals("127.0.0.1", publicIp.getText().toString());
        info.requireView().findViewById(R.id.btnClose).performClick();
        host.pump(200);
        assertNull(fm.findFragmentByTag("NetworkInfoDialog"));

        // With the lookup failing, a cached address younger than 30 minutes stays; an older one is dropped.
        System.setProperty("cast.ip.server", "http://127.0.0.1:9");
        NetworkInfoCache.publicAddress = "10.1.2.3";
        NetworkInfoCache.fetchedAt = System.currentTimeMillis() - 1_700_000L;
        home.binding.primaryTextButton.performClick();
        host.pump(1000);
        info = (NetworkInfoDialog) fm.findFragmentByTag("NetworkInfoDialog");
        publicIp = info.requireView().findViewById(R.id.valuePublicIp);
        assertEquals("10.1.2.3", publicIp.getText().toString());
        NetworkInfoCache.fetchedAt = System.currentTimeMillis() - 1_800_001L;
        info.refreshNetworkInfo();
        host.pump(1000);
        assertEquals(home.getString(R.string.network_info_public_fail), publicIp.getText().toString());
        info.dismiss();

        // The detect entry: with no QR link configured the dialog closes itself.
        home.binding.actionButton.performClick();
        fm.executePendingTransactions();
        assertNotNull(fm.findFragmentByTag("CastDetectQrDialog"));
        host.pump(1000);
        assertNull(fm.findFragmentByTag("CastDetectQrDialog"));
        // With the UI config's title, hint and link, it shows them and the link's QR code.
        Files.write(new File(folder.getRoot(), "ui-config.json").toPath(),
                "{\"detectTitle\":\" Check \",\"detectHint\":\"Scan me\",\"detectQrUrl\":\"http://example.test/d\"}".getBytes());
        home.binding.actionButton.performClick();
        host.pump(1500);
        View detect = fm.findFragmentByTag("CastDetectQrDialog").requireView();
        assertEquals("Check", ((TextView) detect.findViewById(R.id.dialogTitle)).getText().toString());
        assertEquals("Scan me", ((TextView) detect.findViewById(R.id.tvQrTip)).getText().toString());
        assertNotNull(((ImageView) detect.findViewById(R.id.ivQrCode)).getDrawable());

        home.binding.settingsButton.performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() {
        HomeActivity home = openHome();
        home.onBackPressed();
        assertEquals(home.getString(R.string.double_back_tip), ShadowToast.getTextOfLatestToast());
        host.pump(3100);
        home.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(shadowOf(home).isTaskMovedToBack());
        home.onBackPressed();
        assertTrue(shadowOf(home).isTaskMovedToBack());
        assertFalse(home.isFinishing());
    }

    @Test
    public void startupAsksForLocationAndWarmsUpWhenDenied() {
        HomeActivity home = openHome();
        FragmentManager fm = home.getSupportFragmentManager();
        ShadowActivity.PermissionsRequest asked = null;
        for (int i = 0; i < 25 && asked == null; i++) {
            host.pump(200);
            asked = shadowOf(home).getLastRequestedPermission();
        }
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // The user denies (unless the host already answered): the warm-up dialog explains, and its settings button goes on with the startup steps.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        if (fm.findFragmentByTag("permDialog") == null) home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        host.pump(300);
        Fragment warm = fm.findFragmentByTag("permDialog");
        warm.requireView().findViewById(R.id.setting).performClick();
        host.pump(300);
        assertNull(fm.findFragmentByTag("permDialog"));
    }

    /** The session's expiry, checked on resume, is read to the millisecond from a time with microseconds. */
    @Test
    public void sessionExpiryWithMicrosecondsIsReadToTheMillisecond() {
        assertEquals(Long.valueOf(1893456000999L), TimestampUtils.parseTimestamp("2030-01-01T00:00:00.999999Z"));
    }
}
