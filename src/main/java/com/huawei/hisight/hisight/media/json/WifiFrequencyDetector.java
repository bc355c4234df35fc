package com.huawei.hisight.hisight.media.json;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Checks the link to the source on a 2.4 GHz network: it probes the source periodically and
 * reports the link bad after three slow (over 100 ms) or failed probes in a row, good again after
 * three quick ones.
 */
public class WifiFrequencyDetector {
    private final String remoteIpAddress;
    private volatile NetworkListener listener;
    private Timer timer;
    private int slowCount;
    private int quickCount;
    private boolean bad;

    public WifiFrequencyDetector(String remoteIpAddress) {
        this.remoteIpAddress = remoteIpAddress;
    }

    public void setListener(NetworkListener listener) {
        this.listener = listener;
    }

    /** Probes every periodMs, starting after delaySeconds. */
    public synchronized void start(int delaySeconds, int periodMs) {
        if (timer != null) {
            return;
        }
        timer = new Timer("HiSight-WifiDetect");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                probe();
            }
        }, delaySeconds * 1000L, periodMs);
    }

    private void probe() {
        NetworkListener l = listener;
        if (l == null) {
            return;
        }
        long start = System.nanoTime();
        boolean reached;
        try {
            reached = InetAddress.getByName(remoteIpAddress).isReachable(500);
            if (!reached) {
                l.onHostNetworkUnreachable();
            }
        } catch (IOException e) {
            l.onLocalNetworkUnreachable();
            reached = false;
        }
        boolean slow = !reached || System.nanoTime() - start > 100_000_000L;
        slowCount = slow ? slowCount + 1 : 0;
        quickCount = slow ? 0 : quickCount + 1;
        if (!bad && slowCount >= 3) {
            bad = true;
            l.onNetworkBad();
        } else if (bad && quickCount >= 3) {
            bad = false;
            l.onNetworkGood();
        }
    }

    public synchronized void pause() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void release() {
        pause();
        listener = null;
    }
}
