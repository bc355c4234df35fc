package unnamed;

import java.io.File;

/**
 * Empties a picture cache directory (the AirPlay picture screen's icons, kind 1) on its own thread;
 * thread is the one running it, directory is set before it starts.
 */
public final class IconCacheTask implements Runnable {
    public Thread thread;
    public volatile String directory;

    public IconCacheTask(int kind) {
    }

    @Override
    public void run() {
        File[] files = new File(directory).listFiles();
        if (files == null) return;
        for (File file : files) {
            file.delete();
        }
    }
}
