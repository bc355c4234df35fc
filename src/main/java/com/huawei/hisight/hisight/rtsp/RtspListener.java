package com.huawei.hisight.hisight.rtsp;

import com.huawei.hisight.hisight.rtsp.net.SinkCapability;

/**
 * What the RTSP controller asks of, and reports to, its session.
 */
public interface RtspListener {
    /** Capabilities of the source's player controller and media. */
    void onModuleCustomParams(String controller, String media);

    void onNotifyError();

    /** SETUP done: negotiated parameters, media port and remote-control port. */
    boolean onNegotiate(SinkCapability param, int mediaPort, int rcPort);

    boolean requestPlay();

    boolean requestPause();

    void onNotifyEvent(int module, int event, String param);

    /** Opens the VTP ports for the mode; -1 on failure. */
    int getPort(int vtpMode);

    /** Binds the TCP media ports; returns the video port. */
    int allocatePort();

    /** The player is to be released. */
    void onDisconnect();

    /** Keep-alive time: check that media still arrive within the timeout. */
    void onDetection(long timeout);
}
