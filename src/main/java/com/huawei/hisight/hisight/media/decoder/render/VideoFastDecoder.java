/*
 * Drives MediaCodec video output. A loop pulls decoded buffers, asks the sync logic for a delay,
 * and releases each buffer either for timed display or as dropped. A frame-rendered listener is
 * attached on a dedicated handler thread during preparation and reports each display back. For
 * each display it reschedules from the render timestamp, bumps the total frame count, notifies the
 * base class and feeds a one-second rendered-frame counter. prepareVideoDecoder must succeed
 * before the loop or the listener can run.
 */
package com.huawei.hisight.hisight.media.decoder.render;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.huawei.hisight.hisight.CallbackManager;
import com.huawei.hisight.hisight.media.MediaFormats;
import com.huawei.hisight.hisight.media.queue.FrameQueue;
import com.huawei.hisight.log.HiSightLog;

public class VideoFastDecoder extends BaseDecoder {
    /**
     * Callbacks arrive on the looper of renderThread, which is registered in prepareVideoDecoder,
     * not on the thread running the output loop.
     */
    private final MediaCodec.OnFrameRenderedListener frameRenderedListener = new MediaCodec.OnFrameRenderedListener() {
        @Override
        public void onFrameRendered(MediaCodec codec, long presentationTimeUs, long nanoTime) {
            HiSightLog.verbose("HiSight-M-DecoderFast",
                "onFrameRendered, Vcts : " + presentationTimeUs
                    + ", FrameRenderTime(ns):" + nanoTime);
            updateRenderState();

            // The first argument is the gap in microseconds between the reported render time and
            // now; a frame rendered 2,000,000 ns before this line gives -2000.
            scheduleFrame((nanoTime - System.nanoTime()) / 1000, presentationTimeUs);
            totalFrames.incrementAndGet();
            VideoFastDecoder.this.onFrameRendered(presentationTimeUs, nanoTime);
            updateLastRenderTime(VideoFastDecoder.this, nanoTime);
        }
    };

    public VideoFastDecoder(FrameQueue frameQueue, AvSyncManager syncManager,
                            AvSyncCallbackManager callbackManager, int roundPort, CallbackManager callback) {
        super(frameQueue, syncManager, callbackManager, roundPort, callback);
        HiSightLog.debug("HiSight-M-DecoderFast", "VideoFastDecoder out");
    }

    /**
     * Counts frames per window of at least one second. The first call opens the window and each
     * later call adds one. Once a frame arrives a second or more after the window start, the count
     * so far is logged and a new window starts with that frame counted as 1. Example: a window
     * opened at 5,000,000,000 ns and a frame at 6,000,000,000 ns logs the count and resets it to
     * 1.
     */
    private void recordRenderFps(long nanoTime) {
        long oneNanoToSecond = 1000000000;

        // -1 means no window has started yet.
        if (lastRenderTimeNanos == -1) {
            lastRenderTimeNanos = nanoTime;
        }

        int renderedFrames = renderedFramesInWindow;

        if (nanoTime - lastRenderTimeNanos >= oneNanoToSecond) {
            HiSightLog.debug("HiSight-M-DecoderFast", "We have rendered " + renderedFrames
                + " frames to surface, nanoTime is " + nanoTime);
            renderedFramesInWindow = 1;
            lastRenderTimeNanos = nanoTime;
        } else {
            renderedFramesInWindow = renderedFrames + 1;
        }
    }

    @Override
    public boolean prepareVideoDecoder(Surface surface, MediaFormats mediaFormat,
                                       int room) {
        // Nothing below runs when the base preparation fails.
        boolean prepareResult = super.prepareVideoDecoder(surface, mediaFormat, room);
        int frameRate = mediaFormat.getVideoFps();

        if (prepareResult) {
            // Twice the frame rate, for example 60 for 30 fps.
            renderCheckInterval = frameRate << 1;
        } else {
            return false;
        }

        try {
            // The thread is created and started once and reused on later preparations; only the
            // Handler and the listener registration are redone.
            if (renderThread == null) {
                renderThread = new HandlerThread("HiSightRenderHandler");
                renderThread.start();
            }
            Handler handler = new Handler(renderThread.getLooper());
            mediaCodec.setOnFrameRenderedListener(frameRenderedListener, handler);
            return true;
        } catch (IllegalThreadStateException e) {
            HiSightLog.error("HiSight-M-DecoderFast", "ERROR : prepareVideoDecoder, IllegalThreadStateException : "
                + e.toString());
        } catch (IllegalStateException e) {
            HiSightLog.error("HiSight-M-DecoderFast", "ERROR : prepareVideoDecoder, IllegalStateException : "
                + e.toString());
        }
        return false;
    }

    @Override
    public void stop() {
        // Base shutdown runs before the message thread is stopped.
        super.stop();
        stopMsgThread();
    }

    @Override
    public void stopMediaCodec() {
        HiSightLog.debug("HiSight-M-DecoderFast", "stopMediaCodec in");
        try {
            if (mediaCodec != null) {
                // reset() returns the codec to its uninitialized state, so it must be configured
                // again before reuse; an IllegalStateException here is logged and not rethrown.
                mediaCodec.reset();
            } else {
                HiSightLog.error("HiSight-M-DecoderFast", "ERROR : stopMediaCodec, but MediaCodec is null");
            }
        } catch (IllegalStateException e) {
            HiSightLog.error("HiSight-M-DecoderFast", "ERROR : stopMediaCodec IllegalStateException : "
                + e.toString());
        }
    }

    /**
     * Runs the output loop until isDecoding turns false, the codec is null, or the codec throws.
     * Each pass waits up to 500,000 µs for a decoded buffer and asks syncFrame for a delay. It
     * then either drops the frame or schedules its display, and calls processNextFrame.
     */
    @Override
    public void resetSyncState() {
        int bufferIndex;
        long microseconds = 500000;
        HiSightLog.debug("HiSight-M-DecoderFast", "startRenderVideoFrame in");
        while (true) {
            if (!isDecoding || mediaCodec == null) {
                break;
            }
            try {
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                bufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, microseconds);
                // Negative indices are status codes. A non-negative index also skips rendering
                // when onOutputBufferAvailable returns true. In both cases the pass ends without
                // calling processNextFrame.
                if (bufferIndex < 0 || onOutputBufferAvailable(bufferIndex, bufferInfo)) {
                    if (bufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        onOutputFormatChanged(mediaCodec.getOutputFormat());
                        continue;
                    } else {
                        HiSightLog.debug("HiSight-M-DecoderFast", "Notice : unable to dequeueOutputBuffer");
                        continue;
                    }
                }

                long timeStamp = bufferInfo.presentationTimeUs;
                long renderDelay = syncFrame(timeStamp);
                // -1 from syncFrame drops the frame without display and removes its timing entry.
                if (renderDelay == -1) {
                    mediaCodec.releaseOutputBuffer(bufferIndex, false);
                    pendingFrames.remove(timeStamp);
                } else {
                    // Release time in nanoseconds is now plus the sync delay plus the extra
                    // renderDelay, both given in microseconds. Example: delays of 10,000 and 5,000
                    // µs give now + 15,000,000 ns.
                    long renderTime = System.nanoTime();
                    renderTime += renderDelay * 1000;
                    renderTime += this.renderDelay.get() * 1000;

                    // Keep release times strictly increasing
                    if (renderTime <= lastRenderTime) {
                        renderTime = lastRenderTime + 1;
                    }

                    mediaCodec.releaseOutputBuffer(bufferIndex, renderTime);
                    HiSightLog.verbose("HiSight-M-DecoderFast", "releaseOutputBuffer, index : "
                        + bufferIndex + ", timeStamp : " + bufferInfo.presentationTimeUs
                        + ", nanoTime(ns):" + System.nanoTime());
                    lastRenderTime = renderTime;
                    // Records the dequeue time and the scheduled release time on the frame's
                    // timing entry, if one exists for this timestamp.
                    VideoDecoderBase.FrameTimestamps timestamps = pendingFrames.get(timeStamp);
                    if (timestamps != null) {
                        timestamps.setOutputTimes(System.nanoTime(), renderTime);
                        pendingFrames.put(timeStamp, timestamps);
                    }
                }
                processNextFrame();
            } catch (IllegalStateException | MediaCodec.CryptoException e) {
                HiSightLog.error("HiSight-M-DecoderFast", "ERROR : startRenderVideoFrame mediaCodec Exception : "
                    + e.toString());
                // Any codec exception ends the loop.
                break;
            }
        }
    }

    /**
     * Lets the anonymous listener reach the private counter through the instance.
     */
    public static void updateLastRenderTime(VideoFastDecoder videoFastDecoder, long nanoTime) {
        videoFastDecoder.recordRenderFps(nanoTime);
    }
}
