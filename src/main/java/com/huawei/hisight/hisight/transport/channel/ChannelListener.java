package com.huawei.hisight.hisight.transport.channel;

/**
 * Events of a PacketChannel. A stream channel reports onReady once connected; a datagram channel
 * reports onConnected once bound.
 */
public interface ChannelListener {
    default void onConnected() {
    }

    default void onReady() {
    }

    void onClosed();

    void onData(byte[] data);

    void onLocalReady(int algorithmId);

    void onRcvError(String error);
}
