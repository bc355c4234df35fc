package unnamed;

import android.os.Environment;

import com.fenvinia.image.ImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture for the AirPlay picture screen into the icon cache under localName, then
 * shows it there. Kind 1 is that screen (the only one). An interrupt (the screen's executor shut
 * down) drops the download without showing anything.
 */
public final class DownloadTask implements Runnable {
    public final String url;
    public final String localName;
    public final ImageActivity activity;

    public DownloadTask(String url, String localName, ImageActivity activity, int kind) {
        this.url = url;
        this.localName = localName;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The same directory that ImageActivity.onDestroy cleans.
        File dir = new File(AppContext.getBasePath().concat(
                Environment.getExternalStorageState().equals("mounted") ? "icons/" : "com.fenvinia/icons/"));
        File file = new File(dir, localName);
        File part = new File(dir, localName + ".part");
        boolean ok = false;
        HttpURLConnection connection = null;
        try {
            dir.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (Thread.currentThread().isInterrupted()) return;
                    out.write(buffer, 0, n);
                }
            }
            ok = part.renameTo(file);
        } catch (Exception e) {
            AppContext.log();
        } finally {
            if (connection != null) connection.disconnect();
            part.delete();
        }
        if (!Thread.currentThread().isInterrupted()) {
            activity.runOnUiThread(new UiRunnable(activity, ok, file.getPath()));
        }
    }
}
