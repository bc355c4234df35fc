package com.melnotor.mediarender.ui;

import android.content.Context;
import android.net.TrafficStats;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.ServiceMessageHandler;

/** Shows the device's download speed, refreshed every second while attached to a window. */
public class NetSpeedView extends TextView {
    public static final int MSG_UPDATE = 1;

    private final ServiceMessageHandler handler = new ServiceMessageHandler(this);
    private long lastTime;
    private long lastRxBytes;

    public NetSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        lastTime = System.currentTimeMillis();
        lastRxBytes = TrafficStats.getTotalRxBytes();
        handler.sendEmptyMessageDelayed(MSG_UPDATE, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(MSG_UPDATE);
        super.onDetachedFromWindow();
    }

    /** Shows the KB/s received since the last refresh and schedules the next one. */
    public void refreshSpeed() {
        long now = System.currentTimeMillis();
        long rxBytes = TrafficStats.getTotalRxBytes();
        if (now > lastTime) {
            // bytes per ms = KB/s
            setText((rxBytes - lastRxBytes) / (now - lastTime) + "KB/s");
        }
        lastTime = now;
        lastRxBytes = rxBytes;
        handler.sendEmptyMessageDelayed(MSG_UPDATE, 1000);
    }
}
