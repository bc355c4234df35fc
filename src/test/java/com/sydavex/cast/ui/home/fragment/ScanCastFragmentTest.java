package com.sydavex.cast.ui.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import castapp.backend.Backend;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sydavex.cast.Host;
import com.sydavex.cast.cast.PairPhase;
import com.sydavex.cast.secret.R;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import unnamed.PrivateCastController;
import unnamed.PrivatePairSession;

/** The scan-to-cast tab against the backend stand-in: the pair, its QR, and the phone's scan and confirm. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanCastFragmentTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Backend backend;
    private Host host;

    @Before
    public void setUp() throws Exception {
        backend = new Backend(tmp.getRoot());
        backend.start();
        System.setProperty("cast.api.server", backend.url());
        host = new Host();
        PrivatePairSession.INSTANCE.reset(); // as in a new process: no pair from an earlier test
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The device's network gets (or loses) its LAN address. */
    private void lan(String address) {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties link = null;
        if (address != null) {
            link = new LinkProperties();
            link.addLinkAddress(new LinkAddress(address + "/24"));
        }
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), link);
    }

    private ScanCastFragment startHome() {
        for (Fragment f : host.home().getSupportFragmentManager().getFragments()) {
            if (f instanceof ScanCastFragment) return (ScanCastFragment) f;
        }
        throw new AssertionError("no scan tab");
    }

    private void await(BooleanSupplier done, String what) {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + ": " + host.texts());
            host.pump(200);
        }
    }

    private static String text(Fragment f, int id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    private static String decodeQr(ImageView view) throws Exception {
        Bitmap bmp = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)))).getText();
    }

    private static int call(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes());
            }
        }
        return c.getResponseCode();
    }

    @Test
    public void phoneScansTheQrAndConfirms() throws Exception {
        lan("192.168.1.20");
        ScanCastFragment tab = startHome();
        ImageView qr = tab.requireView().findViewById(R.id.qrCode);
        await(() -> qr.getVisibility() == View.VISIBLE && qr.getDrawable() != null, "the QR");
        String url = decodeQr(qr);
        assertTrue(url, url.startsWith(backend.url() + "pair?tvId="));
        assertEquals(PairPhase.WAITING, PrivateCastController.INSTANCE.getPhaseFlow().getValue());

        assertEquals(200, call(url, null));
        await(() -> PrivateCastController.INSTANCE.getPhaseFlow().getValue() == PairPhase.SCANNED, "SCANNED");
        host.pump(100);
        assertEquals(tab.getString(R.string.home_scan_scanned_title), text(tab, R.id.qrStatusTitle));
        assertEquals(View.VISIBLE, view(tab, R.id.qrStatus).getVisibility());

        assertEquals(200, call(url, "lanIp=192.168.1.37"));
        await(() -> PrivateCastController.INSTANCE.getPhaseFlow().getValue() == PairPhase.AUTHORIZED, "AUTHORIZED");
        host.pump(100);
        assertEquals("192.168.1.37", PrivateCastController.pendingHost);
        assertEquals(tab.getString(R.string.home_scan_ok_title), text(tab, R.id.qrStatusTitle));
        assertEquals(tab.getString(R.string.home_scan_step_2_ok), text(tab, R.id.step2));
    }

    private static View view(Fragment f, int id) {
        return f.requireView().findViewById(id);
    }

    /** A scanned pair's QR shows again on the tab's new view, made as the pager does when the tab comes back. */
    @Test
    public void aNewViewOfTheTabShowsTheScannedPairsQr() throws Exception {
        lan("192.168.1.20");
        ScanCastFragment tab = startHome();
        await(() -> ((ImageView) view(tab, R.id.qrCode)).getDrawable() != null, "the QR");
        String url = decodeQr((ImageView) view(tab, R.id.qrCode));
        assertEquals(200, call(url, null));
        await(() -> PrivateCastController.INSTANCE.getPhaseFlow().getValue() == PairPhase.SCANNED, "SCANNED");
        tab.getParentFragmentManager().beginTransaction().detach(tab).commitNow();
        tab.getParentFragmentManager().beginTransaction().attach(tab).commitNow();
        await(() -> ((ImageView) view(tab, R.id.qrCode)).getDrawable() != null, "the QR on the new view");
        assertEquals(url, decodeQr((ImageView) view(tab, R.id.qrCode)));
    }

    @Test
    public void offlineShowsTheMaskAndRetryRegistersThePair() throws Exception {
        lan(null);
        ScanCastFragment tab = startHome();
        await(() -> view(tab, R.id.offlineContainer).getVisibility() == View.VISIBLE, "the offline view");
        assertEquals(View.VISIBLE, view(tab, R.id.qrOfflineMask).getVisibility());
        assertEquals(View.GONE, view(tab, R.id.qrCode).getVisibility());

        lan("192.168.1.20");
        view(tab, R.id.retry).performClick();
        ImageView qr = (ImageView) view(tab, R.id.qrCode);
        await(() -> qr.getVisibility() == View.VISIBLE, "the QR");
        assertEquals(View.GONE, view(tab, R.id.qrOfflineMask).getVisibility());
        assertEquals(200, call(decodeQr(qr), null));
    }

    /** Refresh gives an unscanned pair a new URL, the old one is refused; a scanned pair keeps its URL. */
    @Test
    public void refreshReplacesOnlyAnUnscannedPair() throws Exception {
        lan("192.168.1.20");
        ScanCastFragment tab = startHome();
        ImageView qr = (ImageView) view(tab, R.id.qrCode);
        await(() -> qr.getVisibility() == View.VISIBLE && qr.getDrawable() != null, "the QR");
        String first = decodeQr(qr);
        view(tab, R.id.refreshQr).performClick();
        await(() -> !PrivatePairSession.INSTANCE.getPairCode().equals(first), "a new pair");
        host.pump(300);
        String second = decodeQr(qr);
        assertTrue(second.startsWith(backend.url()) && !second.equals(first));
        assertEquals(404, call(first, null));
        host.pump(3000);
        assertEquals(PairPhase.WAITING, PrivateCastController.INSTANCE.getPhaseFlow().getValue());

        assertEquals(200, call(second, null));
        await(() -> PrivateCastController.INSTANCE.getPhaseFlow().getValue() == PairPhase.SCANNED, "SCANNED");
        view(tab, R.id.refreshQr).performClick();
        host.pump(1500);
        assertEquals(second, decodeQr(qr));
        assertEquals(PairPhase.SCANNED, PrivateCastController.INSTANCE.getPhaseFlow().getValue());
    }

    /** An unscanned pair is given up a minute before it expires: its QR goes and retry is offered. */
    @Test
    public void anExpiringUnscannedPairIsDropped() {
        lan("192.168.1.20");
        ScanCastFragment tab = startHome();
        await(() -> view(tab, R.id.qrCode).getVisibility() == View.VISIBLE, "the QR");
        PrivatePairSession.INSTANCE.setExpiresAt(System.currentTimeMillis() + 61_000);
        await(() -> view(tab, R.id.offlineContainer).getVisibility() == View.VISIBLE, "the retry view");
        assertEquals(View.GONE, view(tab, R.id.qrCode).getVisibility());
        assertEquals("", PrivatePairSession.INSTANCE.getSessionId());
    }
}
