package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import castapp.backend.Backend;
import com.sydavex.cast.data.model.AppDownloadAM;
import com.sydavex.cast.ui.home.fragment.HotFragmentTest;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the app-store download rests on, over HTTP from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Backend backend;
    private final Context context = RuntimeEnvironment.getApplication();
    private final File dir = new File(context.getExternalCacheDir(), "downloaded-apps");

    private AppDownloadAM app(String id, long size) {
        return new AppDownloadAM(id, id, null, null, null, size, null, null, backend.url() + "files/apps/HOT/" + id + ".apk", null);
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void aPartialFileIsResumedFromWhereItStopped() throws Exception {
        File data = tmp.newFolder();
        byte[] whole = Files.readAllBytes(HotFragmentTest.apk(data, "apps/HOT", "demo", "{}").toPath());
        backend = new Backend(data);
        backend.start();
        AppDownloadAM app = app("demo", whole.length);
        dir.mkdirs();
        Files.write(new File(dir, "demo.apk.part").toPath(), Arrays.copyOf(whole, whole.length / 2));
        Files.writeString(new File(dir, "demo.meta").toPath(), "demo|||" + whole.length + "|" + app.getDownloadUrl());
        List<Integer> progress = new ArrayList<>();

        File got = new ApkDownloader(context).download(app, progress::add);

        assertArrayEquals(whole, Files.readAllBytes(got.toPath()));
        assertEquals(50, (int) progress.get(0));
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }

    @Test
    public void aFailedDownloadThrowsAndKeepsNoFile() throws Exception {
        File data = tmp.newFolder();
        new File(data, "apps/HOT").mkdirs();
        Files.write(new File(data, "apps/HOT/page.apk").toPath(), new byte[4096]);
        backend = new Backend(data);
        backend.start();
        ApkDownloader downloader = new ApkDownloader(context);

        assertEquals("HTTP 404", assertThrows(IllegalStateException.class, () -> downloader.download(app("gone", 0), p -> { })).getMessage());
        assertEquals("apk too small", assertThrows(IllegalStateException.class, () -> downloader.download(app("page", 4096), p -> { })).getMessage());
        assertFalse(new File(dir, "page.apk.part").exists() || new File(dir, "page.apk").exists());
    }
}
