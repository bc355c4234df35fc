package com.huawei.hisight.hisight.media;

/**
 * What the media side (receivers, depacketizer, decoder, JSON events) reports to its session.
 */
public interface MediaListener {
    /** Network quality level 0..4 (4: no receiver). */
    void onRenderSize(int level);

    /** A stream came with an unexpected SSRC. */
    void onMediaEvent(int ssrc, int expected);

    /** An event for the source, sent over RTSP (e.g. 10005 with its JSON). */
    void onMediaNotify(int event, String param);

    void onMediaFormatChange(int width, int height);

    /** Packets were lost on a stream: payload type, last and current sequence numbers. */
    void onMediaEmpty(int type, int lastSeq, int seq);

    /** Vendor PES extension payload. */
    void onMediaData(byte[] data);

    /** A malformed or undecryptable packet. */
    void onNegotiation(String error);

    void onConnectedSuccess();

    void onConnectedFail();

    void onDisconnected();

    void onDataError();

    /** CSRC identifiers of an RTP packet. */
    void onMediaIntArray(int[] csrc);

    void onDisplayInfoChange(int displayMode, int videoWidth, int videoHeight, int deviceRotation,
            boolean needFullScreen);
}
