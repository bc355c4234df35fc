/*
 * An Android activity that shows one image whose URL arrives in an intent extra, either straight
 * from an app-data file path or after a download queued on a one-thread executor. onCreate builds
 * the view holder, records the screen size, registers with the ControlHub and creates the executor
 * and handler before it loads the launching intent, and onNewIntent reloads with each later
 * intent. Stop callbacks schedule handler message 2 after a delay, which loading a new URL
 * cancels. onDestroy releases the ControlHub, shuts down the executor and starts the icon cache
 * cleanup thread.
 */
package com.fenvinia.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;

import com.sydavex.cast.secret.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppContext;
import unnamed.ControlHub;
import unnamed.CoroutineBuilders;
import unnamed.DownloadTask;
import unnamed.ExecutorHolder;
import unnamed.IconCacheTask;
import unnamed.ImageLayoutHolder;
import unnamed.MessageHandler;
import unnamed.RemoteMediaListener;
import unnamed.AirPlayMediaItem;
import unnamed.UiRunnable;

public class ImageActivity extends Activity implements RemoteMediaListener {
    public ControlHub presenter;
    public AirPlayMediaItem metadata = new AirPlayMediaItem();
    public ImageLayoutHolder viewHolder;
    public int screenWidth = 0;
    public int screenHeight = 0;
    public ExecutorHolder downloadManager;
    public IconCacheTask iconCacheTask;
    public MessageHandler messageHandler;

    @Override
    public final void seekTo(int state) {
    }

    @Override
    public final void setMetadata(String title) {
    }

    @Override
    public final void setCover(byte[] cover) {
    }

    @Override
    public final void stop(int state) {
        AppContext.log();
        // Each stop restarts a 2-second timer, so a burst of stops posts message 2 only once,
        // 2000 ms after the last one; a new image before then cancels it.
        messageHandler.removeMessages(2);
        messageHandler.sendEmptyMessageDelayed(2, 2000);
    }

    @Override
    public final void play() {
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void setIpAddress(String error) {
    }

    public final void loadUrlFromIntent(Intent intent) {
        messageHandler.removeMessages(2);
        // With a null intent nothing is replaced, so the previously stored metadata is loaded
        // again.
        if (intent != null) {
            final AirPlayMediaItem metadata = new AirPlayMediaItem();
            String url = intent.getStringExtra("param_metadata_url");
            // A missing extra becomes an empty string so that the contains and normalizeUrl calls
            // below never see null; an empty URL falls to the download branch and loads only if
            // normalizeUrl returns a non-empty name.
            if (url == null) url = "";
            metadata.url = url;
            this.metadata = metadata;
        }
        // Files in app-data storage are shown directly; anything else is downloaded first
        if (metadata.url.contains("/mnt/sdcard/Android/data/") && !hasParentSegment(metadata.url)) {
            viewHolder.view.setVisibility(View.GONE);
            runOnUiThread(new UiRunnable(this, true, metadata.url));
        } else {
            // An empty normalized name skips loading altogether and leaves the view's visibility
            // unchanged.
            if (CoroutineBuilders.normalizeUrl(metadata.url).length() >= 1) {
                viewHolder.view.setVisibility(View.VISIBLE);
                String localName = CoroutineBuilders.normalizeUrl(metadata.url);
                // The executor is null once onDestroy has run, so intents arriving after that
                // start no download.
                if (downloadManager.executor != null) {
                    AppContext.log();
                    DownloadTask task = new DownloadTask(metadata.url, localName, this, 1);
                    downloadManager.executor.execute(task);
                }
            }
        }
    }

    /**
     * Only an exact ".." segment counts, so "..." or "a..b" return false, and the empty segments
     * produced by "//" are ignored.
     */
    private static boolean hasParentSegment(String path) {
        for (String segment : path.split("/")) {
            if (segment.equals("..")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.log();
        setContentView(R.layout.image_player_layout);
        viewHolder = new ImageLayoutHolder(this);

        // Both sizes are read once here from the default display and are not refreshed later in
        // this class.
        screenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        screenHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

        presenter = new ControlHub(this);
        presenter.registerPlaybackReceiver(this);

        downloadManager = new ExecutorHolder();
        // A single-thread pool runs downloads one at a time in the order they were submitted.
        if (downloadManager.executor == null) {
            downloadManager.executor = Executors.newFixedThreadPool(1);
        }
        iconCacheTask = new IconCacheTask(1);
        messageHandler = new MessageHandler(1, this);
        loadUrlFromIntent(getIntent());
    }

    @Override
    public final void onDestroy() {
        AppContext.log();

        this.presenter.releaseResources();

        ExecutorService executor = downloadManager.executor;
        if (executor != null) {
            // shutdown stops new submissions, then shutdownNow interrupts the running download and
            // drops queued ones; clearing the field lets loadUrlFromIntent detect the closed
            // state.
            executor.shutdown();
            downloadManager.executor.shutdownNow();
            downloadManager.executor = null;
        }

        String iconDir;
        // "mounted" is the value of Environment.MEDIA_MOUNTED, and when storage is not mounted the
        // cleanup runs on a package-named subfolder instead.
        if (Environment.getExternalStorageState().equals("mounted")) {
            iconDir = AppContext.getBasePath().concat("icons/");
        } else {
            iconDir = AppContext.getBasePath().concat("com.fenvinia/icons/");
        }
        // Start the icon cache cleanup unless it is already running
        Thread cleaner = iconCacheTask.thread;
        if (cleaner == null || !cleaner.isAlive()) {
            iconCacheTask.directory = iconDir;
            (iconCacheTask.thread = new Thread(iconCacheTask)).start();
        }
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        loadUrlFromIntent(intent);
    }
}
