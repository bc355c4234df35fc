/*
 * Decides for each decoded video buffer whether to show it now, show it at a computed system time,
 * or drop it. It compares the frame's time since the first video frame with the audio renderer's
 * playback position. renderFrame aligns the audio position with the video start, and
 * processOutputBuffer measures how early the frame is. adjustReleaseTime refines that through
 * FrameReleaseTimeHelper, and handleOutputBufferTiming applies the drop and render thresholds. The
 * rendered, dropped and early counters also steer audio reset, audio pause and the listener's
 * queue. setAudioRenderer must come before renderFrame, and start/stop bracket the helper's
 * lifetime.
 */
package com.huawei.hisight.hisight.media.decoder.render;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Build;
import android.os.SystemClock;

import com.huawei.hisight.hisight.media.decoder.audio.AudioDecoder;
import com.huawei.hisight.log.HiSightLog;

public class VideoFrameRenderer {
    private AudioDecoder audioRenderer;
    private boolean firstFrameRendered;
    private final FrameReleaseTimeHelper frameReleaseTimeHelper;
    private VideoDecoderBase frameListener;
    /**
     * Elapsed-realtime microseconds of the last display, used by shouldForceRender to measure time
     * since the last shown frame.
     */
    private long lastRenderTimeUs;
    // -9223372036854775807L marks an unset position
    private long initialPositionUs = -9223372036854775807L;
    private long droppedFrames = 0;
    private long renderedFrames = 0;
    private long videoEarlyFrames = 0;
    private boolean started = false;
    /**
     * Video base timestamp; it stays -1 until the first frame after start() sets it.
     */
    private long firstFramePresentationTimeUs = -1;
    /**
     * Start of the current 300 ms drop-check window in System.nanoTime microseconds;
     * droppedFramesAtLastCheck holds the drop count at that moment.
     */
    private long lastEarlyCheckUs = -1;
    private long droppedFramesAtLastCheck = 0;
    /**
     * Last time the audio clock was forwarded, used to throttle updateAudioTime.
     */
    private long lastAudioTimeUs = 0;
    /**
     * Added to earlyUs after release-time adjustment, so positive values make frames look earlier.
     */
    private long releaseTimeOffsetUs = 0;

    public VideoFrameRenderer(Context context) {
        frameReleaseTimeHelper = new FrameReleaseTimeHelper(context);
    }

    private void processOutputBuffer(MediaCodec codec, int bufferIndex, long positionUs,
            long elapsedRealtimeUs, long bufferPresentationTimeUs) {
        // The first position seen is kept so later calls can tell whether the audio clock has
        // moved.
        if (initialPositionUs == -9223372036854775807L) {
            initialPositionUs = positionUs;
        }
        // Negative clock values skip timing and show the frame at once.
        if (positionUs < 0 || elapsedRealtimeUs < 0) {
            HiSightLog.error("MediaCodecVideoRender", "processOutputBuffer positionUs < 0 || elapsedRealtimeUs < 0 "
                    + "bufferPresentationTimeUs = " + bufferPresentationTimeUs);
            renderOutputBuffer(codec, bufferIndex);
            return;
        }
        // Example: first frame at 1,000,000 µs, this frame at 1,500,000 and position 450,000 give
        // adjustCts 500,000 and earlyThresholdUs 50,000, so the frame is 50 ms ahead.
        long adjustCts = bufferPresentationTimeUs - firstFramePresentationTimeUs;
        long earlyThresholdUs = adjustCts - positionUs;
        long elapsedSystemTimeUs = SystemClock.elapsedRealtime() * 1000;
        HiSightLog.verbose("MediaCodecVideoRender", "presentationTimeUs = " + adjustCts
                + ", positionUs = " + positionUs
                + ", earlyUs = " + earlyThresholdUs);
        // Until a frame has been shown, or when shouldForceRender says so, the frame is shown
        // immediately.
        if (firstFrameRendered && !shouldForceRender(earlyThresholdUs,
            elapsedSystemTimeUs - lastRenderTimeUs)) {
            // While the position still equals the first one seen, the audio clock has not
            // advanced, so there is nothing to time against.
            if (positionUs == initialPositionUs) {
                HiSightLog.verbose("MediaCodecVideoRender", "processOutputBuffer positionUs == initialPositionUs");
                renderOutputBuffer(codec, bufferIndex);
            } else {
                long elapsedSinceStartOfLoopUs = (elapsedSystemTimeUs - elapsedRealtimeUs);
                HiSightLog.verbose("MediaCodecVideoRender",
                    "elapsedSinceStartOfLoopUs = " + elapsedSinceStartOfLoopUs
                        + ", elapsedRealtimeNowUs = " + elapsedSystemTimeUs
                        + ", elapsedRealtimeUs = " + elapsedRealtimeUs);
                // Removes the time spent since renderFrame sampled elapsedRealtimeUs; for example,
                // 50,000 µs early minus 2,000 µs elapsed leaves 48,000.
                long earlyUs = (earlyThresholdUs - elapsedSinceStartOfLoopUs);

                adjustReleaseTime(codec, bufferIndex, bufferPresentationTimeUs, earlyUs);
            }
        } else {
            HiSightLog.verbose("MediaCodecVideoRender",
                "processOutputBuffer shouldForceRenderOutputBuffer "
                    + "bufferPresentationTimeUs = " + bufferPresentationTimeUs);
            renderOutputBuffer(codec, bufferIndex);
        }
    }

    /**
     * Checks earlyUs against thresholds in order. Below -500,000 it flushes the listener's queue
     * and drops. Below -100,000 it drops. Below 200,000 it shows now, and otherwise it releases at
     * systemNanoTime. Example: -300,000 drops without a flush, 150,000 shows now, 250,000 is
     * scheduled.
     */
    private void handleOutputBufferTiming(MediaCodec codec, int bufferIndex,
                                          long bufferPresentationTimeUs, long earlyUs,
                                          long systemNanoTime) {
        if (shouldDropToKeyframe(earlyUs)) {
            HiSightLog.error("MediaCodecVideoRender", "processOutputBuffer shouldDropBuffersToKeyframe earlyUs = "
                + earlyUs + ", bufferPresentationTimeUs = " + bufferPresentationTimeUs);

            if (frameListener != null) {
                frameListener.flushFrameQueue();
            }

            dropOutputBuffer(codec, bufferIndex);
        } else if (shouldDropOutputBuffer(earlyUs)) {
            // Too many dropped frames relative to rendered ones: reset audio
            if (audioRenderer != null && renderedFrames > 100
                && (droppedFrames * 1.0 / renderedFrames) > 0.02f) {
                audioRenderer.reset();
                if (frameListener != null) {
                    frameListener.setQueueEnabled(false);
                }
            }
            HiSightLog.error("MediaCodecVideoRender", "processOutputBuffer shouldDropOutputBuffer earlyUs = "
                + earlyUs + ", bufferPresentationTimeUs = " + bufferPresentationTimeUs);
            dropOutputBuffer(codec, bufferIndex);
        } else if (earlyUs < 200000) {
            renderOutputBuffer(codec, bufferIndex);
            HiSightLog.verbose("MediaCodecVideoRender", "processOutputBuffer earlyUs renderOutputBuffer "
                + "bufferPresentationTimeUs = " + bufferPresentationTimeUs);
        } else {
            HiSightLog.error("MediaCodecVideoRender", "processOutputBuffer should delay showing earlyUs = "
                + earlyUs + ", bufferPresentationTimeUs = " + bufferPresentationTimeUs);
            // Frames 200 ms or more early are held until the adjusted time while audio pauses and
            // the queue is enabled.
            renderOutputBufferAtTime(codec, bufferIndex, systemNanoTime);
            if (audioRenderer != null) {
                audioRenderer.pause();
            }
            if (frameListener != null) {
                frameListener.setQueueEnabled(true);
            }
        }
    }

    private void markFirstFrameRendered() {
        if (!firstFrameRendered) {
            firstFrameRendered = true;
        }
    }

    private boolean shouldDropToKeyframe(long earlyUs) {
        return isVeryLate(earlyUs);
    }

    /**
     * Late means more than 100 ms behind; very late, below, means more than 500 ms behind.
     */
    private static boolean isLate(long earlyUs) {
        return earlyUs < -100000L;
    }

    private static boolean isVeryLate(long earlyUs) {
        return earlyUs < -500000L;
    }

    private boolean shouldDropOutputBuffer(long earlyUs) {
        return isLate(earlyUs);
    }

    /**
     * Forwards the audio time at most once per 300,000 µs of System.nanoTime; calls in between are
     * ignored, and nothing happens without an audio renderer.
     */
    public void updateAudioTime(long audioTimeUs) {
        long systemCurrentTimeUs = System.nanoTime() / 1000;
        if (audioRenderer != null && systemCurrentTimeUs - this.lastAudioTimeUs > 300000) {
            lastAudioTimeUs = systemCurrentTimeUs;
            audioRenderer.setAudioTimeUs(audioTimeUs);
        }
    }

    private void dropOutputBuffer(MediaCodec codec, int bufferIndex) {
        droppedFrames++;
        HiSightLog.verbose("MediaCodecVideoRender", "render frames = " + renderedFrames
            + ", dropframe = " + droppedFrames + ", videoEarlyFrames = " + videoEarlyFrames);
        codec.releaseOutputBuffer(bufferIndex, false);
    }

    /**
     * Converts earlyUs into an absolute release time, so 20,000 µs early becomes now + 20,000,000
     * ns. The helper adjusts that time. earlyUs is then recomputed from the adjusted time plus
     * releaseTimeOffsetUs, so the thresholds see the corrected value.
     */
    private void adjustReleaseTime(MediaCodec codec, int bufferIndex, long bufferPresentationTimeUs, long earlyUs) {
        long systemNanoTime = System.nanoTime();
        long pts = earlyUs * 1000L + systemNanoTime;
        long startTime = System.nanoTime();
        long adjustNanoTime  = frameReleaseTimeHelper.adjustReleaseTimeNs(
            bufferPresentationTimeUs, pts);
        HiSightLog.verbose("MediaCodecVideoRender", "adjustReleaseTime cost time = " + ((System.nanoTime()-
            startTime) / 1000) + "Us");
        earlyUs = (adjustNanoTime - systemNanoTime) / 1000L + releaseTimeOffsetUs;
        HiSightLog.verbose("MediaCodecVideoRender", "adjustedReleaseTimeNs = " + adjustNanoTime
            + ",unadjustedFrameReleaseTimeNs = " + pts + ", earlyUs = " + earlyUs);

        // The adjusted nanosecond time is also the one a scheduled release uses.
        handleOutputBufferTiming(codec, bufferIndex, bufferPresentationTimeUs, earlyUs, adjustNanoTime);
    }

    /**
     * Stops the helper only once per start; repeated calls do nothing.
     */
    public void stop() {
        if (started) {
            started = false;
            frameReleaseTimeHelper.stop();
        }
    }

    public void setReleaseTimeOffsetUs(long timeOffsetUs) {
        this.releaseTimeOffsetUs = timeOffsetUs;
    }

    private void renderOutputBuffer(MediaCodec codec, int bufferIndex) {
        renderedFrames++;
        HiSightLog.verbose("MediaCodecVideoRender", "render frames : " + renderedFrames + ", dropframe : "
            + droppedFrames + ", videoEarlyFrames : " + videoEarlyFrames);
        codec.releaseOutputBuffer(bufferIndex, true);
        // Recorded in elapsed-realtime microseconds, the same clock shouldForceRender compares
        // against.
        lastRenderTimeUs = SystemClock.elapsedRealtime()*1000;
        markFirstFrameRendered();
    }

    private void renderOutputBufferAtTime(MediaCodec codec, int bufferIndex, long systemNanoTime) {
        // Counts as an early frame rather than a rendered one, so it does not raise the
        // renderedFrames used in the drop ratio.
        videoEarlyFrames++;
        HiSightLog.verbose("MediaCodecVideoRender", "render frames = " + renderedFrames
            + ", dropframe = " + droppedFrames + ", videoEarlyFrames = " + videoEarlyFrames);

        // On API 20 and below the buffer is released for immediate display, with no timed release.
        if (Build.VERSION.SDK_INT < 21) {
            codec.releaseOutputBuffer(bufferIndex, true);
        } else {
            codec.releaseOutputBuffer(bufferIndex, systemNanoTime);
        }
        lastRenderTimeUs = SystemClock.elapsedRealtime()*1000;
        markFirstFrameRendered();
    }

    public void renderFrame(MediaCodec codec, int bufferIndex, long pesPresentationTimeUs,
                            long bufferPresentationTimeUs) {
        // positionUs and firstAudioFrameTimeUs come from the audio renderer, which must already be
        // set.
        long positionUs = audioRenderer.getPositionUs();
        long firstAudioFrameTimeUs = audioRenderer.getFirstFrameTimeUs();
        long elapsedRealtimeUs = SystemClock.elapsedRealtime()*1000;
        // After start() resets it to -1, the first buffer timestamp becomes the video base.
        if (firstFramePresentationTimeUs <= 0) {
            firstFramePresentationTimeUs = bufferPresentationTimeUs;
        }
        if (firstAudioFrameTimeUs > 0) {
            // Video that starts before audio is shown at once.
            if (bufferPresentationTimeUs < firstAudioFrameTimeUs && pesPresentationTimeUs < firstAudioFrameTimeUs) {
                HiSightLog.error("MediaCodecVideoRender", "firstFramePresentationTimeUs < firstAudioFrameTimeUs");
                renderOutputBuffer(codec, bufferIndex);
                return;
            } else if (firstAudioFrameTimeUs < firstFramePresentationTimeUs
                    && positionUs < firstFramePresentationTimeUs - firstAudioFrameTimeUs) {
                HiSightLog.error("MediaCodecVideoRender", "firstAudioFrameTimeUs < firstFramePresentationTimeUs");
                renderOutputBuffer(codec, bufferIndex);
                return;
            } else {
                // Shifts the position by the difference between the audio and video start times.
                // Example: audio first frame 1,000,000, video first frame 1,200,000 and position
                // 500,000 give 300,000.
                positionUs = positionUs + firstAudioFrameTimeUs - firstFramePresentationTimeUs;
            }
        }

        // Passes the PES timestamp on, while the base was taken from the buffer timestamp.
        processOutputBuffer(codec, bufferIndex, positionUs, elapsedRealtimeUs, pesPresentationTimeUs);
    }

    /**
     * Clearing the base lets the next session re-anchor on its own first frame; a second start
     * while started does nothing.
     */
    public void start() {
        if (!started) {
            firstFramePresentationTimeUs = -1;
            started = true;
            frameReleaseTimeHelper.start();
        }
    }

    public void setFrameListener(VideoDecoderBase mCallback) {
        this.frameListener = mCallback;
    }

    public void setAudioRenderer(AudioDecoder renderer) {
        audioRenderer = renderer;
    }

    /**
     * Forces display when a frame was dropped inside the current 300 ms window. It also forces
     * display when the frame is over 100 ms late and more than 100,000 µs have passed since the
     * last display.
     */
    private boolean shouldForceRender(long earlyUs, long systemTimeUs) {
        long systemCurrentTimeUs = System.nanoTime() / 1000;

        // Within a 300 ms window, any new dropped frame forces rendering
        if (lastEarlyCheckUs > 0 && systemCurrentTimeUs - lastEarlyCheckUs <= 300000) {
            if (droppedFrames - droppedFramesAtLastCheck >= 1) {
                return true;
            }
        } else {
            // When the window has expired or not yet started, a new one begins with the current
            // drop count, so earlier drops are not counted.
            lastEarlyCheckUs = systemCurrentTimeUs;
            droppedFramesAtLastCheck = droppedFrames;
        }

        return isLate(earlyUs) && systemTimeUs > 100000;
    }
}
