package com.huawei.hisight.hisight.rtsp.net;

/**
 * What RtspNetManager reports to the RTSP controller.
 */
public interface RtspCallback {
    boolean onResponse(RtspMessage message);

    boolean onRequest(RtspMessage message);

    /** The link closed or timed out. */
    void onPeerGone();

    /** The link to the source is up. */
    void startAuthNegotiation();

    /** The negotiated encryption is in effect on the link. */
    void onStateChange(int state);

    /** The link was idle: time to probe it (timeout in ms). */
    void onTimeKeepAlive(long timeout);
}
