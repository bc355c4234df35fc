package com.huawei.hisight.hisight.transport;

/**
 * What RTCP measures for its session.
 */
public interface RtcpListener {
    /** Average latency the source reported. */
    void onUpdateLatency(long latency);

    /** Clock offset between the two devices' uptime clocks, in ms. */
    void onOffset(long offset);

    /** Share of packets the other side lost. */
    void onReport(double dropRate);
}
