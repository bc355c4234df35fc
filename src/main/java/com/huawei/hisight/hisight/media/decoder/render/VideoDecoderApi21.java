package com.huawei.hisight.hisight.media.decoder.render;

import com.huawei.hisight.hisight.CallbackManager;
import com.huawei.hisight.hisight.media.queue.FrameQueue;

/**
 * The decoder for API 21 and 22, which lack MediaCodec's frame-rendered callback: frames are
 * released as they are decoded.
 */
public class VideoDecoderApi21 extends BaseDecoder {
    public VideoDecoderApi21(FrameQueue frameQueue, AvSyncManager syncManager, AvSyncCallbackManager callbackManager,
            int flags, CallbackManager callback) {
        super(frameQueue, syncManager, callbackManager, flags, callback);
    }
}
