package com.huawei.hisight.hisight.media.decoder.render;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Choreographer;
import android.view.Display;

/**
 * Moves a frame's release time onto the display's vsync grid, so each frame is shown for whole
 * refresh periods: the grid is taken from Choreographer's frame times while started.
 */
public class FrameReleaseTimeHelper implements Choreographer.FrameCallback {
    private final long vsyncPeriodNs;
    private volatile long lastVsyncNs;
    private HandlerThread thread;
    private Choreographer choreographer;

    public FrameReleaseTimeHelper(Context context) {
        DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = manager == null ? null : manager.getDisplay(Display.DEFAULT_DISPLAY);
        float rate = display == null ? 60f : display.getRefreshRate();
        vsyncPeriodNs = (long) (1_000_000_000L / (rate > 0 ? rate : 60f));
    }

    public synchronized void start() {
        thread = new HandlerThread("HiSight-Vsync");
        thread.start();
        new Handler(thread.getLooper()).post(() -> {
            choreographer = Choreographer.getInstance();
            choreographer.postFrameCallback(this);
        });
    }

    public synchronized void stop() {
        if (thread != null) {
            new Handler(thread.getLooper()).post(() -> choreographer.removeFrameCallback(this));
            thread.quitSafely();
            thread = null;
        }
        lastVsyncNs = 0;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        lastVsyncNs = frameTimeNanos;
        choreographer.postFrameCallbackDelayed(this, 500);
    }

    /** The vsync nearest to the release time, less 80% of a period so the frame is queued in time. */
    public long adjustReleaseTimeNs(long framePresentationTimeUs, long releaseTimeNs) {
        long vsync = lastVsyncNs;
        if (vsync == 0) {
            return releaseTimeNs;
        }
        long periods = Math.round((double) (releaseTimeNs - vsync) / vsyncPeriodNs);
        return vsync + periods * vsyncPeriodNs - vsyncPeriodNs * 4 / 5;
    }
}
