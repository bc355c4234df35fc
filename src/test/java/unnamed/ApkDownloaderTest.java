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
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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
        if (backend != null) backend.stop();
    }

    @Test
    public void aDownloadCutMidStreamIsResumedFromWhereItStopped() throws Exception {
        byte[] whole = Files.readAllBytes(HotFragmentTest.apk(tmp.newFolder(), "apps/HOT", "demo", "{}").toPath());
        int half = whole.length / 2;
        List<String> ranges = new CopyOnWriteArrayList<>();
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                for (int i = 0; i < 2; i++) {
                    try (Socket socket = server.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                        String range = null;
                        for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                            if (line.toLowerCase().startsWith("range:")) range = line.substring(6).trim();
                        }
                        ranges.add(String.valueOf(range));
                        OutputStream out = socket.getOutputStream();
                        // The first answer announces the whole file and drops the connection halfway; the second sends the rest.
                        out.write((i == 0 ? "HTTP/1.1 200 OK\r\nContent-Length: " + whole.length : "HTTP/1.1 206 Partial Content\r\nContent-Length: "
                                + (whole.length - half) + "\r\nContent-Range: bytes " + half + "-" + (whole.length - 1) + "/" + whole.length).getBytes());
                        out.write("\r\n\r\n".getBytes());
                        out.write(whole, i == 0 ? 0 : half, i == 0 ? half : whole.length - half);
                    } catch (IOException e) {
                        return;
                    }
                }
            }).start();
            AppDownloadAM app = new AppDownloadAM("demo", "demo", null, null, null, whole.length, null, null,
                    "http://127.0.0.1:" + server.getLocalPort() + "/demo.apk", null);
            ApkDownloader downloader = new ApkDownloader(context);
            assertThrows(IOException.class, () -> downloader.download(app, p -> { }));
            List<Integer> progress = new ArrayList<>();

            File got = downloader.download(app, progress::add);

            assertEquals(Arrays.asList("null", "bytes=" + half + "-"), ranges);
            assertArrayEquals(whole, Files.readAllBytes(got.toPath()));
            assertEquals(50, (int) progress.get(0));
            assertEquals(100, (int) progress.get(progress.size() - 1));
        }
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
