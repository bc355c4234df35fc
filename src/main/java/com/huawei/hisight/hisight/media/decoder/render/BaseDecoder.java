package com.huawei.hisight.hisight.media.decoder.render;

import android.media.MediaCodec;

import com.huawei.hisight.hisight.CallbackManager;
import com.huawei.hisight.hisight.media.queue.FrameQueue;
import com.huawei.hisight.hisight.media.queue.MediaFrame;
import com.huawei.hisight.log.HiSightLog;

/**
 * Runs the video MediaCodec: one thread feeds frames from the queue into the codec's input
 * buffers, another drains its output (resetSyncState) and renders each buffer.
 */
public class BaseDecoder extends VideoDecoderBase {
    private static final String TAG = "HiSight-M-BaseDecoder";
    private final Object inputLock = new Object();
    /** Start of the current one-second render count, in ns; -1 before the first render. */
    protected long lastRenderTimeNanos = -1;
    protected int renderedFramesInWindow = 0;

    public BaseDecoder(FrameQueue frameQueue, AvSyncManager syncManager, AvSyncCallbackManager callbackManager,
            int flags, CallbackManager callback) {
        super(frameQueue, syncManager, callbackManager, flags, callback);
    }

    @Override
    public boolean startVideoDecode() {
        if (!super.startVideoDecode()) {
            return false;
        }
        new Thread(() -> {
            while (isDecoding && mediaCodec != null) {
                processNextFrame();
            }
        }, "HiSight-DecodeInput").start();
        new Thread(this::resetSyncState, "HiSight-DecodeOutput").start();
        return true;
    }

    /** A frame reached the screen: counts it, and logs the first one of a decode run. */
    public void updateRenderState() {
        if (isFirstFrame) {
            isFirstFrame = false;
            HiSightLog.debug(TAG, "first frame rendered");
        }
        frameCount++;
    }

    /** Queues the next frame into a free input buffer; a frame before the first key frame is dropped. */
    public void processNextFrame() {
        synchronized (inputLock) {
            MediaCodec codec = mediaCodec;
            if (!isDecoding || codec == null) {
                return;
            }
            MediaFrame frame = frameQueue.takeFrame();
            byte[] data = frame.getPayloads();
            if (data == null) {
                return;
            }
            if (needKeyFrame && !frame.isKeyFrame()) {
                return;
            }
            needKeyFrame = false;
            try {
                int index = codec.dequeueInputBuffer(100_000);
                if (index < 0) {
                    HiSightLog.debug(TAG, "no input buffer, frame dropped");
                    return;
                }
                codec.getInputBuffer(index).put(data);
                pendingFrames.put(frame.getTimestamp(), new FrameTimestamps(System.nanoTime(),
                        frame.getRecvTimestamp(), frame.getNetDelayUs()));
                codec.queueInputBuffer(index, 0, data.length, frame.getTimestamp(),
                        frame.isKeyFrame() ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            } catch (IllegalStateException e) {
                HiSightLog.error(TAG, "queue input failed: " + e);
            }
        }
    }

    /** Drains the codec's output until decoding stops, rendering each buffer as it comes. */
    public void resetSyncState() {
        while (isDecoding && mediaCodec != null) {
            try {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                int index = mediaCodec.dequeueOutputBuffer(info, 500_000);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    onOutputFormatChanged(mediaCodec.getOutputFormat());
                } else if (index >= 0 && !onOutputBufferAvailable(index, info)) {
                    mediaCodec.releaseOutputBuffer(index, syncFrame(info.presentationTimeUs) != -1);
                    pendingFrames.remove(info.presentationTimeUs);
                }
            } catch (IllegalStateException e) {
                HiSightLog.error(TAG, "drain output failed: " + e);
                return;
            }
        }
    }
}
