package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;
import com.sydavex.cast.Host;
import com.sydavex.cast.secret.R;
import com.sydavex.cast.ui.home.remotepush.RemotePushFileRecord;
import com.sydavex.cast.ui.home.picture.ShowPictureActivity;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import kotlin.Unit;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The file-push server as a phone uses it: started by the app, it stores multipart uploads under the Downloads root. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilePushServerTest {
    private static final MediaType BIN = MediaType.get("application/octet-stream");
    private final OkHttpClient http = new OkHttpClient();

    @After
    public void stop() {
        ProxyController.INSTANCE.stopConnections();
    }

    private Response post(int port, RequestBody body) throws IOException {
        return http.newCall(new Request.Builder().url("http://127.0.0.1:" + port + "/").post(body).build()).execute();
    }

    private static MultipartBody.Builder form() {
        return new MultipartBody.Builder().setType(MultipartBody.FORM);
    }

    @Test
    public void theAppStartsTheServerAndAPhoneUploadsTwoFilesThenShowsThePicture() throws Exception {
        Host host = new Host();
        host.home();
        for (int i = 0; i < 50 && ProxyController.INSTANCE.getServer() == null; i++) {
            host.pump(100);
        }
        FileServer server = ProxyController.INSTANCE.getServer();
        assertNotNull(server);
        File root = host.app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        assertEquals(root, server.getRootDir());
        assertEquals(524288000L, server.getLimits().getMaxBytes());
        assertEquals(ProxyController.INSTANCE.getPortFlow().getValue().intValue(), server.getPort());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] text = "hello TV".getBytes("UTF-8");
        try (Response response = post(server.getPort(), form()
                .addFormDataPart("file", "note.txt", RequestBody.create(text, BIN))
                .addFormDataPart("file", "photo.png", RequestBody.create(png.toByteArray(), MediaType.get("image/png")))
                .build())) {
            assertEquals(200, response.code());
        }
        String[] received = root.list();
        Arrays.sort(received);
        assertArrayEquals(new String[] {"note.txt", "photo.png"}, received);
        assertArrayEquals(text, Files.readAllBytes(new File(root, "note.txt").toPath()));
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(new File(root, "photo.png").toPath()));
        // Both are listed as received, the picture by its type; the viewer opens it from its record.
        List<RemotePushFileRecord> records = ProxyController.INSTANCE.getReceived().getValue().getRecords();
        RemotePushFileRecord note = records.get(records.size() - 2), photo = records.get(records.size() - 1);
        assertEquals(Arrays.asList("note.txt", text.length, "application"), Arrays.asList(note.getName(), (int) note.getSize(), note.getType()));
        assertEquals(Arrays.asList(new File(root, "photo.png").getPath(), "image"), Arrays.asList(photo.getPath(), photo.getType()));

        ShowPictureActivity viewer = Robolectric.buildActivity(ShowPictureActivity.class,
                new Intent(host.app, ShowPictureActivity.class).putExtra("path", photo.getPath())).setup().get();
        ImageView picture = viewer.findViewById(R.id.pictureView);
        for (int i = 0; i < 300 && picture.getDrawable() == null; i++) {
            host.pump(100);
        }
        assertFalse(viewer.isFinishing());
        assertNotNull(picture.getDrawable());
        // Without a path the viewer closes at once (Android goes no further than onCreate then).
        assertTrue(Robolectric.buildActivity(ShowPictureActivity.class, new Intent(host.app, ShowPictureActivity.class)).create().get().isFinishing());
    }

    @Test
    public void theServerTakesTheFirstFreePortAndRefusedUploadsLeaveNothing() throws Exception {
        new ServerStartLambda(null, 1).invokeSuspend(Unit.INSTANCE);
        FileServer first = ProxyController.INSTANCE.getServer();
        assertTrue(first.getPort() >= 8899);
        // With the first server's port still taken, the next start skips to a later one.
        ProxyController.INSTANCE.setServer(null);
        new ServerStartLambda(null, 1).invokeSuspend(Unit.INSTANCE);
        FileServer.closeQuietly(first.getServerSocket());
        FileServer server = ProxyController.INSTANCE.getServer();
        assertTrue(server.getPort() > first.getPort());
        assertEquals(server.getPort(), ProxyController.INSTANCE.getPortFlow().getValue().intValue());
        File root = server.getRootDir();
        int port = server.getPort();

        // A name with a path lands under the root by its last segment; ".." names no file and is skipped.
        try (Response response = post(port, form().addFormDataPart("f", "../../up.txt", RequestBody.create(new byte[3], BIN))
                .addFormDataPart("f", "..", RequestBody.create(new byte[3], BIN)).build())) {
            assertEquals(200, response.code());
        }
        assertTrue(new File(root, "up.txt").delete());
        int listed = ProxyController.INSTANCE.getReceived().getValue().getRecords().size();

        server.getLimits().setMaxBytes(1000);
        try (Response response = post(port, form().addFormDataPart("f", "big.bin", RequestBody.create(new byte[2000], BIN)).build())) {
            assertEquals(413, response.code());
        }
        try (Response response = post(port, RequestBody.create("x=1", MediaType.get("application/x-www-form-urlencoded")))) {
            assertEquals(400, response.code());
        }
        for (String body : new String[] {"--other\r\n\r\n", "--b\r\nContent-Disposition: form-data; name=\"f\"; filename=\"cut.bin\"\r\n\r\nabc"}) {
            try (Response response = post(port, RequestBody.create(body, MediaType.get("multipart/form-data; boundary=b")))) {
                assertEquals(400, response.code());
            }
        }
        // A write that fails (as on a full disk) takes back the files already written by the same request.
        server.getLimits().setMaxBytes(524288000L);
        assertTrue(new File(root, "dir.bin").mkdir());
        try (Response response = post(port, form()
                .addFormDataPart("f", "a.bin", RequestBody.create(new byte[10], BIN))
                .addFormDataPart("f", "dir.bin", RequestBody.create(new byte[10], BIN)).build())) {
            assertEquals(500, response.code());
        }
        assertArrayEquals(new String[] {"dir.bin"}, root.list());
        assertEquals(listed, ProxyController.INSTANCE.getReceived().getValue().getRecords().size());

        // A refused request that sends a received name again leaves the received file and its record as they were.
        try (Response response = post(port, form().addFormDataPart("f", "a.bin", RequestBody.create(new byte[] {1, 2, 3}, BIN)).build())) {
            assertEquals(200, response.code());
        }
        try (Response response = post(port, form()
                .addFormDataPart("f", "a.bin", RequestBody.create(new byte[10], BIN))
                .addFormDataPart("f", "dir.bin", RequestBody.create(new byte[10], BIN)).build())) {
            assertEquals(500, response.code());
        }
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(root, "a.bin").toPath()));
        List<RemotePushFileRecord> records = ProxyController.INSTANCE.getReceived().getValue().getRecords();
        assertEquals(listed + 1, records.size());
        assertEquals(3, records.get(records.size() - 1).getSize());
    }
}
