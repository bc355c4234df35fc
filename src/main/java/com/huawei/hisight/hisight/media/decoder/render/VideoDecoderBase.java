/*
 * Drives an Android MediaCodec decoder for "video/avc" that outputs to a Surface, paces frames
 * against the audio clock and tracks decode and render latency. The expected order of calls is
 * createCodec, which retries creation, then prepareVideoDecoder, which builds the MediaFormat and
 * configures the codec, then startVideoDecode, which resets every counter and starts the renderer
 * and the codec; stop, stopMediaCodec, releaseMediaCodec and stopMsgThread tear it down. syncFrame
 * turns audio and video timestamps into a drop, wait or pass decision and pauses itself after too
 * many drops or waits, while scheduleFrame reports the planned timing to AvSyncManager.
 * onOutputBufferAvailable stamps output times into pendingFrames and hands each buffer to the
 * VideoFrameRenderer, and onFrameRendered reads the same map to measure rendering and retire
 * frames that never reached the surface.
 */
package com.huawei.hisight.hisight.media.decoder.render;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.Surface;

import com.huawei.hisight.hisight.CallbackManager;
import com.huawei.hisight.hisight.media.MediaFormats;
import com.huawei.hisight.hisight.media.MediaListener;
import com.huawei.hisight.hisight.media.MediaManager;
import com.huawei.hisight.hisight.media.queue.FrameQueue;
import com.huawei.hisight.log.HiSightLog;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.LogFormat;

/**
 * Most fields are protected so subclasses can share them; the private group from mediaListener on
 * holds the listener, the codec lock and the audio/video sync window that syncFrame uses.
 */
public class VideoDecoderBase {
    private static final String TAG = "HiSight-M-DecoderBase";

    /**
     * Unit for the 1 ms timeouts used when offering to and polling from waitQueue.
     */
    private static final TimeUnit timeUnit = TimeUnit.MILLISECONDS;

    /**
     * Set through setRenderer; while it is null, onOutputBufferAvailable returns false and
     * start/stop skip it.
     */
    protected VideoFrameRenderer renderer;
    /**
     * True between startVideoDecode and stop.
     */
    protected boolean isDecoding = false;
    /**
     * Assigned by createCodec under lock; if every creation attempt failed it is null, and
     * prepare, start, stop and release then only log errors.
     */
    protected MediaCodec mediaCodec = null;
    // queue for video data
    protected FrameQueue frameQueue = null;
    /**
     * Supplies audio timestamps to computeSpeedDelta and receives video timestamps in
     * scheduleFrame; it stays null if the constructor got null.
     */
    protected AvSyncManager avSyncManager;
    /**
     * Receives sync info from scheduleFrame while avSyncStep is 1.
     */
    protected AvSyncCallbackManager avSyncCallback;
    // avSync callback id
    protected int avSyncStep = 2;
    // Max Speed of vpts - apts
    protected final int maxSpd;
    // Min Speed of vpts - apts
    protected final int minSpd;

    /**
     * Flags passed to the constructor, stored unchanged.
     */
    protected final int decodeFlags;
    protected final CallbackManager callbackManager;

    /**
     * Starts at 8000, but startVideoDecode and stopMsgThread reset it to 0; onFrameRendered lowers
     * it by 500 every renderCheckInterval renders and raises it by 500 on a lost frame, keeping it
     * between 0 and 33333.
     */
    protected final AtomicLong renderDelay = new AtomicLong(8000);
    /**
     * Counts frames judged lost: in onFrameRendered when a skipped frame comes more than 16666666
     * ns after lastRenderTime, and in stopMsgThread for decoded frames that never got a render
     * callback.
     */
    protected final AtomicLong lostFrames = new AtomicLong(0);
    /**
     * Pending frames retired because a later frame was rendered first.
     */
    protected final AtomicLong noRenderFrames = new AtomicLong(0);
    /**
     * Total reported by stopMsgThread; startVideoDecode and stopMsgThread reset it to 0.
     */
    protected final AtomicLong totalFrames = new AtomicLong(0);
    /**
     * Render callbacks since renderDelay was last lowered or a loss was seen.
     */
    protected final AtomicLong renderCounter = new AtomicLong(0);
    /**
     * Per-frame timestamps keyed by the frame's presentation time (Vcts); because the map is
     * sorted, onFrameRendered can take firstKey as the oldest frame still waiting for render.
     */
    protected final ConcurrentSkipListMap<Long, FrameTimestamps> pendingFrames = new ConcurrentSkipListMap<>();
    /**
     * Compared with each render time to judge whether a skipped frame was really lost.
     */
    protected long lastRenderTime = -1;
    /**
     * Number of render callbacks between each 500 step down of renderDelay.
     */
    protected long renderCheckInterval;
    /**
     * Quit and set to null by stopMsgThread.
     */
    protected HandlerThread renderThread;
    /**
     * Set back to true by startVideoDecode.
     */
    protected boolean isFirstFrame = true;
    protected long lastVideoTs = -1;
    protected int frameCount = 0;
    protected long lastPts = -1;
    protected int dropStreak = 0;

    /**
     * Frame rate from the params given to prepareVideoDecoder; it scales the slow-decode log limit
     * in onOutputBufferAvailable.
     */
    protected int fps = 30;
    /**
     * Set by startVideoDecode unless decodeMode is 5.
     */
    protected boolean needKeyFrame = false;
    /**
     * Set by prepareVideoDecoder; 5 is the one mode for which startVideoDecode does not request a
     * key frame.
     */
    protected int decodeMode = 4;
    protected boolean lowLatency = false;
    /**
     * Passed to renderer.renderFrame with each buffer; startVideoDecode resets it to -1.
     */
    protected long renderTimeout = -1;
    /**
     * Running sum of decodeOutTime minus sendTime over decodedCount frames; the average is this
     * sum divided by decodedCount and then by 1000.
     */
    protected long totalDecodeCostUs = 0;
    protected long decodedCount = 0;
    /**
     * Counts slow decodes so the slow-decode error log is rate-limited.
     */
    protected long logCounter = 0;
    /**
     * Holds System.nanoTime() / 1000 of the previous output buffer, that is microseconds; 0 means
     * no output has been seen yet.
     */
    protected long lastOutputNs = 0;
    /**
     * Receives real frame sizes from onOutputFormatChanged; setMediaListener only ever replaces it
     * with a non-null listener.
     */
    private MediaListener mediaListener = null;
    /**
     * Guards the write of mediaCodec in createCodec and its null check in prepareVideoDecoder.
     */
    private final Object lock = new Object();
    /**
     * While false, syncFrame returns 0, so frames are neither dropped nor delayed; resetSyncState
     * clears it, and updateDropState or startVideoDecode set it again.
     */
    private boolean syncEnabled = true;
    /**
     * Consecutive drop results from syncFrame; reaching 3 pauses sync.
     */
    private final AtomicInteger continuousDrops = new AtomicInteger(0);
    /**
     * Drop results currently inside waitQueue's window; reaching 5 pauses sync.
     */
    private final AtomicInteger dropCount = new AtomicInteger(0);
    /**
     * Sum, in microseconds, of the waits added by computeSpeedDelta; each wait is subtracted again
     * when its entry leaves waitQueue.
     */
    private final AtomicLong waitTotalUs = new AtomicLong(0);
    /**
     * Sliding window of recent syncFrame results: -1 for a drop, a positive value for a wait, 0
     * otherwise; updateDropState trims it to about 100 entries.
     */
    private final LinkedBlockingQueue<Long> waitQueue = new LinkedBlockingQueue<>(200);
    /**
     * Largest gap in microseconds between vpts and apts for which computeSpeedDelta still acts;
     * read from HiSight.illegalApts, default 500000.
     */
    protected final int illegalApts;
    /**
     * Results of syncFrame from two calls back and one call back; a zero in either lets
     * updateDropState turn sync back on.
     */
    private long prevSpd = -1;
    private long lastSpd = -1;
    /**
     * Previous timestamps, kept only so computeSpeedDelta can log deltas.
     */
    private long lastActs = -1;
    private long lastApts = -1;
    private long lastVcts = -1;
    private long lastVpts = -1;

    /**
     * Timing record for one frame: send time, capture time and network delay are fixed at
     * construction, and the decode-out and render times are filled in when the decoder outputs the
     * frame.
     */
    public static class FrameTimestamps {
        private final long sendTime;
        private final long captureTime;
        private final long netDelay;
        /**
         * Stays -1 until setOutputTimes; stopMsgThread uses a value other than -1 to tell a
         * decoded frame from one still inside the decoder.
         */
        private long decodeOutTime = -1;
        private long renderTime = -1;

        public FrameTimestamps(long sendTime, long captureTime, long netDelay) {
            this.sendTime = sendTime;
            this.captureTime = captureTime;
            this.netDelay = netDelay;
        }

        public void setOutputTimes(long decodeOutTime, long renderTime) {
            this.decodeOutTime = decodeOutTime;
            this.renderTime = renderTime;
        }

        public long getDecodeOutTime() {
            return decodeOutTime;
        }

        public long getRenderTime() {
            return renderTime;
        }

        public long getCaptureTime() {
            return captureTime;
        }

        public long getNetDelay() {
            return netDelay;
        }

        public long getSendTime() {
            return sendTime;
        }
    }

    /**
     * A null queue, sync manager or sync callback manager is only logged, and the field stays
     * null; the speed limits are read from system properties each time an instance is built.
     */
    public VideoDecoderBase(FrameQueue hiSightRecvQueue, AvSyncManager avSyncManager,
        AvSyncCallbackManager callbackManager, int flags, CallbackManager OtherCallbackManager) {
        HiSightLog.debug(TAG, "MStep0 VideoDecoder Constructor in");
        if (hiSightRecvQueue != null) {
            frameQueue = hiSightRecvQueue;
        } else {
            HiSightLog.error(TAG, "ERROR : VideoDecoder in, but hiSightRecvQueue is null");
        }

        // Defaults are in microseconds, the unit of spd in computeSpeedDelta; a device can
        // override them, for example HiSight.maxspd set to 100000 makes drops begin once spd
        // passes 100000.
        minSpd = getSystemPropertyInt("HiSight.minspd", -150000);
        maxSpd = getSystemPropertyInt("HiSight.maxspd", 150000);
        illegalApts = getSystemPropertyInt("HiSight.illegalApts", 500000);
        LogFormat.appendAndLog(
                LogFormat.buildWithTwoValues(minSpd, maxSpd,
                        "VideoAsyncDecoder Constructor, minspd : ", ", maxspd : ", ", illegalApts : "),
                illegalApts, TAG);
        if (avSyncManager != null) {
            this.avSyncManager = avSyncManager;
        } else {
            HiSightLog.error(TAG,
                    "ERROR : VideoDecoder in, but MsdpAvSyncManager is null");
        }
        if (callbackManager != null) {
            avSyncCallback = callbackManager;
        } else {
            HiSightLog.error(TAG,
                    "ERROR : VideoDecoder in, but msdpAvSyncCallbackManager is null");
        }

        decodeFlags = flags;
        this.callbackManager = OtherCallbackManager;

        HiSightLog.debug(TAG, "VideoDecoder Constructor out");
    }

    /**
     * Build MediaFormat from HashMaps
     *
     * @param params parameters for VideoDecoder
     * @return MediaFormat with certain params
     */
    private MediaFormat buildMediaFormat(MediaFormats params) {
        // Mime type, width and height come from params; the typed maps that follow add further
        // keys, skipping any entry whose key or value is null, and a key that repeats across maps
        // ends with the value from the later map.
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(params.getVideoCodecType(),
                params.getVideoWidth(), params.getVideoHeight());

        for (Map.Entry<String, Integer> entry : params.getIntParams().entrySet()) {
            String key = entry.getKey();
            Integer val = entry.getValue();
            if (key != null && val != null) {
                // Unboxed only after the null check, because unboxing a null Integer would throw.
                int intV = val;
                HiSightLog.debug(TAG,
                        "MediaFormat.setInteger, key is " + key + ", IntegerValue is " + intV);
                mediaFormat.setInteger(key, intV);
            }
        }

        for (Map.Entry<String, Float> entry : params.getFloatParams().entrySet()) {
            String key = entry.getKey();
            Float val = entry.getValue();
            if (key != null && val != null) {
                float floatV = val;
                HiSightLog.debug(TAG,
                        "MediaFormat.setFloat, key is " + key + ", FloatValue is " + floatV);
                mediaFormat.setFloat(key, floatV);
            }
        }

        for (Map.Entry<String, Long> entry : params.getLongParams().entrySet()) {
            String key = entry.getKey();
            Long val = entry.getValue();
            if (key != null && val != null) {
                long longV = val;
                HiSightLog.debug(TAG,
                        "MediaFormat.setLong, key is " + key + ", LongValue is " + longV);
                mediaFormat.setLong(key, longV);
            }
        }

        for (Map.Entry<String, String> entry : params.getStringParams().entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            if (key != null && val != null) {
                HiSightLog.debug(TAG,
                        "MediaFormat.setString, key is " + key + ", StringValue is " + val);
                mediaFormat.setString(key, val);
            }
        }

        // Set after the caller's params, so these two keys override the same keys from params.
        // Applied only when MediaManager.isHuawei is set and the SDK is above P.
        if ((true == MediaManager.isHuawei) && (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)) {
            mediaFormat.setInteger("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-req",
                    1);
            mediaFormat.setInteger("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-rdy",
                    -1);
        }
        return mediaFormat;
    }

    /**
     * Records this frame's spd in the sliding window and decides whether audio/video sync must
     * pause. Once the window holds 100 entries, the oldest is removed and its share undone: a -1
     * takes one off dropCount and a positive wait is subtracted from waitTotalUs, while a zero
     * changes neither.
     */
    private void updateDropState(long spd) {
        try {
            // Waits at most 1 ms for space in the 200-slot queue.
            waitQueue.offer(spd, 1, timeUnit);
        } catch (InterruptedException excep) {
            HiSightLog.error(TAG,
                    "ERROR : ArrayBlockingQueue offer InterruptedException : " + excep.toString());
        }
        if (waitQueue.size() >= 100) {
            try {
                Long tmp = waitQueue.poll(1, timeUnit);
                if (tmp != null) {
                    long ts = tmp;
                    if (ts == -1) {
                        dropCount.getAndDecrement();
                    } else if (ts > 0) {
                        waitTotalUs.getAndAdd(-ts);
                    }
                }
            } catch (InterruptedException excep) {
                HiSightLog.error(TAG,
                        "ERROR : ArrayBlockingQueue poll InterruptedException : " + excep.toString());
            }

            // Sync is re-enabled only here, inside the full-window branch, so after resetSyncState
            // empties the queue, sync stays off for at least 100 more calls and then needs one of
            // the last three results to be 0; prevSpd and lastSpd still hold the two earlier
            // results because syncFrame shifts them after this call.
            if (!syncEnabled && (spd == 0 || lastSpd == 0 || prevSpd == 0)) {
                HiSightLog.debug(TAG, "NOTICE : restart Audio/Video Sync");
                syncEnabled = true;
            }
            // Pauses sync when the window averages 5 ms of wait per frame; for example, the 99
            // entries left after the poll need waitTotalUs of at least 495000 us.
            if (waitTotalUs.get() >= (waitQueue.size() * 5000L)) {
                if (syncEnabled) {
                    HiSightLog.debug(TAG,
                            "NOTICE : we have wait total " + waitTotalUs.get() + " us, in total "
                                    + waitQueue.size() + " frames, temporarily stop Audio/Video Sync");
                }
                resetSyncState();
            }
        }
        // Three drop results in a row pause sync, whatever the window size.
        if (continuousDrops.get() >= 3) {
            if (syncEnabled) {
                HiSightLog.debug(TAG,
                        "NOTICE : Continuous Drop " + continuousDrops.get()
                                + " frames, temporarily stop Audio/Video Sync");
            }
            resetSyncState();
        }
        // Five drops anywhere in the current window also pause sync.
        if (dropCount.get() >= 5) {
            if (syncEnabled) {
                HiSightLog.debug(TAG,
                        "NOTICE : Drop " + dropCount.get() + " frames in total " + waitQueue.size()
                                + " frames, temporarily stop Audio/Video Sync");
            }
            resetSyncState();
        }
    }

    /**
     * Empties the sliding window and its counters and disables sync; called from updateDropState
     * and stop.
     */
    private void resetSyncState() {
        continuousDrops.set(0);
        dropCount.set(0);
        waitTotalUs.set(0);
        waitQueue.clear();
        syncEnabled = false;
    }

    /**
     * Called with a frame's Vcts and its render time, and frames missing from pendingFrames are
     * ignored. Each call removes the rendered frame; if that frame was not the oldest pending one,
     * the oldest is also removed as skipped, so at most one older frame is retired per call.
     */
    public void onFrameRendered(long vcts, long rTime) {
        try {
            FrameTimestamps stamps = pendingFrames.get(vcts);
            if (stamps == null) {
                return;
            }
            // every renderCheckInterval frames, lower the render delay again
            if (renderCounter.incrementAndGet() >= renderCheckInterval) {
                renderCounter.set(0);
                if (renderDelay.addAndGet(-500) < 0) {
                    renderDelay.set(0);
                }
            }

            HiSightLog.verbose(TAG,
                    "Decoder cost : " + (stamps.getDecodeOutTime() - stamps.getSendTime()) / 1000000
                            + " ms, Surface Rendering cost : "
                            + (rTime - stamps.getDecodeOutTime()) / 1000000 + " ms, Surface Rendering diff : "
                            + (rTime - stamps.getRenderTime()) / 1000000 + " ms, Vcts: " + vcts);
            // find the first frame
            long firstKey = pendingFrames.firstKey();
            // firstKey was read before this removal, so it equals vcts when the rendered frame was
            // the oldest, and then nothing else is retired.
            pendingFrames.remove(vcts);
            if (vcts != firstKey) {
                // Surface Rendering is not in order, the earlier frame may have been lost
                if ((vcts - firstKey) < Integer.MAX_VALUE) {
                    // The gap limits this step to frames within Integer.MAX_VALUE of the oldest;
                    // for example, rendering Vcts 2000000 while 1966666 is still pending gives a
                    // gap of 33334 and retires 1966666.
                    FrameTimestamps firstKeyStamps = pendingFrames.get(firstKey);
                    if (firstKeyStamps == null) {
                        return;
                    }
                    // A skipped frame counts as lost, and pushes renderDelay up by 500 with a cap
                    // of 33333, only when more than 16666666 ns have passed since lastRenderTime;
                    // otherwise it is only counted in noRenderFrames.
                    if ((rTime - lastRenderTime) > 16666666) {
                        HiSightLog.debug(TAG,
                                "NOTICE : We have lost Frame, Vcts : " + firstKey + ", send to decoder : "
                                        + firstKeyStamps.getSendTime() + ", get from decoder : "
                                        + firstKeyStamps.getDecodeOutTime()
                                        + ", should rendering to Surface : " + firstKeyStamps.getRenderTime()
                                        + ", currentTime : " + System.nanoTime()
                                        + ", RenderTimeDiff : " + renderDelay.get());
                        // Restarting the counter delays the next 500 decrease by a full interval.
                        renderCounter.set(0);
                        lostFrames.getAndIncrement();
                        if (renderDelay.addAndGet(500) > 33333) {
                            renderDelay.set(33333);
                        }
                    }
                    // remove the first frame, as we assume it to be lost
                    pendingFrames.remove(firstKey);
                    // Every retired frame is counted here, whether or not it was also counted as
                    // lost.
                    noRenderFrames.getAndIncrement();
                }
            }
        } catch (ClassCastException | NoSuchElementException e) {
            // firstKey throws NoSuchElementException on an empty map, for example if the last
            // frame was removed between the get and this call; the exception is only logged.
            HiSightLog.error(TAG,
                    "ERROR : onFrameRendered Exception : " + e.toString());
        }

    }

    /**
     * Frees the codec; the field keeps the released instance, and a released MediaCodec cannot be
     * used again, so createCodec must run before this decoder is prepared again.
     */
    public void releaseMediaCodec() {
        HiSightLog.debug(TAG, "MStep6 releaseMediaCodec in");
        try {
            if (mediaCodec != null) {
                mediaCodec.release();
            } else {
                HiSightLog.error(TAG,
                        "MStep6 ERROR : releaseMediaCodec, but MediaCodec is null");
            }
        } catch (IllegalStateException excep) {
            HiSightLog.error(TAG,
                    "MStep6 ERROR : releaseMediaCodec IllegalStateException : " + excep.toString());
        }
        HiSightLog.debug(TAG, "MStep6 releaseMediaCodec out");
    }

    /**
     * Discards any queued video data without touching the codec.
     */
    public void flushFrameQueue() {
        frameQueue.clear();
    }

    /**
     * Stops the codec but keeps it allocated; a stopped MediaCodec must be configured again before
     * the next start, and an IllegalStateException from a codec in the wrong state is only logged.
     */
    public void stopMediaCodec() {
        HiSightLog.debug(TAG, "stopMediaCodec in");
        try {
            if (mediaCodec != null) {
                mediaCodec.stop();
            } else {
                HiSightLog.error(TAG,
                        "ERROR : stopMediaCodec, but MediaCodec is null");
            }
        } catch (IllegalStateException excep) {
            HiSightLog.error(TAG,
                    "ERROR : stopMediaCodec IllegalStateException : " + excep.toString());
        }
    }

    /**
     * Ends the render HandlerThread and settles the frame statistics: pending frames that already
     * have output times are added to lostFrames, the totals are logged, and then the map and every
     * counter are cleared.
     */
    public void stopMsgThread() {
        HiSightLog.debug(TAG, "stopMsgThread in");
        if (renderThread != null) {
            boolean ret = renderThread.quit();
            renderThread = null;
            HiSightLog.debug(TAG,
                    "releaseDecoder RenderThread, quit returns : " + ret);

        } else {
            HiSightLog.error(TAG,
                    "ERROR : releaseDecoder, but RenderThread is null");
        }

        for (Map.Entry<Long, FrameTimestamps> item : pendingFrames.entrySet()) {
            // setOutputTimes sets both times together, so this picks frames the decoder emitted
            // that never got a render callback.
            if ((item.getValue().getDecodeOutTime() != -1) && (item.getValue().getRenderTime() != -1)) {
                lostFrames.getAndIncrement();
            }
        }
        HiSightLog.debug(TAG,
                "NOTICE : " + lostFrames.get() + " frames are lost, " + noRenderFrames.get()
                        + " frames no rendering in total " + totalFrames.get() + " frames!");

        // Also resets renderDelay to 0, as startVideoDecode does.
        pendingFrames.clear();
        renderDelay.set(0);
        lostFrames.set(0);
        totalFrames.set(0);
        noRenderFrames.set(0);
        renderCounter.set(0);
    }

    /**
     * Pauses decoding: disables sync, stops the codec and then the renderer; the codec stays
     * allocated for releaseMediaCodec or for a new prepare and start.
     */
    public void stop() {
        HiSightLog.debug(TAG, "stop in");
        isDecoding = false;
        resetSyncState();
        stopMediaCodec();
        if (renderer != null) {
            renderer.stop();
        }
    }

    /**
     * Measures how far the video and audio clocks have drifted apart, in microseconds: vpts is now
     * on the uptime clock, and acts and apts come from AvSyncManager's three-value array, staying
     * -1 if it is missing or has another length. spd = (vpts - apts) - (vcts - acts), so a
     * positive value means video lags audio; the method returns -1 to drop, a positive wait to
     * delay, or 0 to pass.
     */
    private long computeSpeedDelta(long vcts) {
        long acts = -1;
        long apts = -1;
        if (avSyncManager != null) {
            long[] result = avSyncManager.getAudioTimestamps();
            final int expectLength = 3;
            if (result != null && result.length == expectLength) {
                acts = result[0];
                apts = result[1];
            }
        }
        // Current uptime in microseconds, converted from milliseconds, so it only moves in 1000 us
        // steps.
        long vpts = SystemClock.uptimeMillis() * 1000;
        long spd = vpts - apts - (vcts - acts);
        HiSightLog.verbose(TAG,
                LogFormat.buildWithValue(acts, "Acts : ", "\t, Apts : ").append(apts)
                        .append("\t, Vcts : ").append(vcts).append(",\t Vpts : ").append(vpts)
                        .append(",\tSPD:").append(spd)
                        .append("\t, deltaActs :   ").append(acts - lastActs)
                        .append("\t, deltaApts :   ").append(apts - lastApts)
                        .append("\t, deltaAudio :   ").append((apts - lastApts) - (acts - lastActs))
                        .append("\t, deltaVcts : ").append(vcts - lastVcts)
                        .append("\t, deltaVpts : ").append(vpts - lastVpts)
                        .append("\t, deltaVideo : ").append((vpts - lastVpts) - (vcts - lastVcts)).toString());
        // Stored before any early return, so the next log line shows deltas even after ignored
        // frames.
        lastActs = acts;
        lastApts = apts;
        lastVcts = vcts;
        lastVpts = vpts;

        // With no audio timestamp, or with audio more than illegalApts away from now, the frame is
        // not paced.
        if (apts == -1 || Math.abs(vpts - apts) > illegalApts) {
            return 0;
        }
        if ((apts <= 0) || (vcts <= 0)) {
            HiSightLog.debug(TAG, "Acts Vcts format is illegal, do nothing !");
            return 0;
        }
        // With the defaults, spd 200000 is above 150000 but not above 250000, so the frame is
        // dropped (-1); spd 300000 is ignored (0).
        if (spd > maxSpd) {
            final int maxRelaxSpd = 250000;
            if (spd > maxRelaxSpd) {
                HiSightLog.debug(TAG,
                        "video is very slow, something might wrong, ignore!!!!!!");
                return 0;
            }
            return -1;
        } else if (spd < minSpd) {
            final int minRelaxSpd = -250000;
            if (spd < minRelaxSpd) {
                HiSightLog.debug(TAG,
                        "video is very fast, something might wrong, ignore!!!!!!");
                return 0;
            }
            long delay = minSpd - spd;
            waitTotalUs.getAndAdd(delay);
            return delay;
        }
        return 0;
    }

    /**
     * Per-frame entry point: gets spd for the frame timestamp, updates the drop counters and the
     * window, and returns -1 to drop, a positive wait in microseconds, or 0. While sync is paused
     * the counters still update, but the result is forced to 0.
     */
    public long syncFrame(long frameTime) {
        long spd = computeSpeedDelta(frameTime);

        if (spd == -1) {
            continuousDrops.incrementAndGet();
            dropCount.incrementAndGet();
        } else {
            // Any result other than a drop, including a wait or an ignored frame, ends the drop
            // streak.
            continuousDrops.set(0);
        }
        updateDropState(spd);
        // The history shifts after updateDropState, which therefore sees the two results before
        // this one.
        prevSpd = lastSpd;
        lastSpd = spd;
        if (!syncEnabled) {
            return 0;
        }
        if (spd == -1) {
            HiSightLog.debug(TAG,
                    "video is too slow (spd > " + maxSpd + " us), drop it!");
        } else if (spd > 0) {
            HiSightLog.debug(TAG,
                    "video is too fast(spd < " + minSpd + " us), wait for " + spd + " us");
        }
        return spd;
    }

    /**
     * Create Video Decoder by Mime Type
     *
     * @param mime Mime Type of Video Decoder creation
     * @return MediaCodec of video decoder
     */
    private MediaCodec createDecoder(String mime) {

        // Tries up to 30 times with 100 ms sleeps, so a device that keeps failing costs about 3 s;
        // it returns null when every attempt failed, and an interrupt during a sleep is logged
        // before the loop continues.
        HiSightLog.debug(TAG, "createDecoder called with: mime = [" + mime + "]");
        int cnt = 1;
        final int maxCount = 30;
        final long sleepTime = 100;
        MediaCodec codec = null;
        while (cnt <= maxCount) {
            try {
                codec = MediaCodec.createDecoderByType(mime);
                if (codec != null) {
                    HiSightLog.debug(TAG, "createDecoder success, try times:" + cnt);
                    return codec;
                }
            } catch (IOException | IllegalStateException | IllegalArgumentException e) {
                HiSightLog.error(TAG,
                        "MStep1 ERROR : createDecoder Exception : " + e.toString());
            }
            try {
                // Sleeps after every failed attempt, including the last one.
                Thread.sleep(sleepTime);
            } catch (InterruptedException exce) {
                HiSightLog.error(TAG,
                        "MStep1 ERROR : InterruptedException Exception : " + exce.toString());
            }
            cnt++;
        }
        return codec;
    }

    /**
     * reset params for video decoder and start MediaCodec and Render
     *
     * @return true if success, false if fail
     */
    public boolean startVideoDecode() {
        // Every counter is reset first, so statistics and the sync window start fresh on each
        // start; avSyncStep goes back to 2, which scheduleFrame does not act on until it is 1.
        HiSightLog.debug(TAG, "MStep3 startVideoDecode in");
        isDecoding = true;
        avSyncStep = 2;
        continuousDrops.set(0);
        dropCount.set(0);
        waitTotalUs.set(0);
        waitQueue.clear();
        syncEnabled = true;
        isFirstFrame = true;
        pendingFrames.clear();
        renderDelay.set(0);
        lostFrames.set(0);
        totalFrames.set(0);
        noRenderFrames.set(0);
        renderCounter.set(0);
        lastVideoTs = -1;
        frameCount = 0;
        lastPts = -1;
        dropStreak = 0;
        renderTimeout = -1;
        // Unless decodeMode is 5, decoding restarts by waiting for a key frame.
        if (decodeMode != 5) {
            HiSightLog.debug(TAG, "set isNeedKeyFrame true");
            needKeyFrame = true;
        }

        try {
            // The renderer starts even if the codec turns out to be null; the method then returns
            // false.
            if (renderer != null) {
                renderer.start();
            }
            if (mediaCodec != null) {
                mediaCodec.start();
                HiSightLog.debug(TAG,
                        "MStep3 startVideoDecode out, return with true");
                return true;
            } else {
                HiSightLog.error(TAG,
                        "MStep3 ERROR : startVideoDecode, but MediaCodec is null");
            }
        } catch (IllegalStateException excep) {
            HiSightLog.error(TAG,
                    "MStep3 ERROR : startVideoDecode with IllegalStateException " + excep.toString());
        }
        return false;
    }

    /**
     * Read an integer system property through reflection
     *
     * @param key : the system property's key in key/value pair
     * @param defaultValue : the value that will be returned when there is no such key
     * @return : the value according to the key
     */
    private static int getSystemPropertyInt(String key, int defaultValue) {
        // Looks up android.os.SystemProperties by reflection and calls its static getInt(String,
        // int); any failure in the lookup or the call is logged and yields defaultValue.
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("getInt", String.class, int.class);
            Object obj = method.invoke(spClz, key, defaultValue);
            // Unboxes the Integer returned by the reflective call.
            return (int) obj;
        } catch (IllegalArgumentException excep) {
            HiSightLog.error(TAG,
                    "ERROR : getProperty IllegalArgumentException : " + excep.toString());
        } catch (InvocationTargetException excep) {
            HiSightLog.error(TAG,
                    "ERROR : getProperty InvocationTargetException : " + excep.toString());
        } catch (ClassNotFoundException excep) {
            HiSightLog.error(TAG,
                    "ERROR : getProperty ClassNotFoundException : " + excep.toString());
        } catch (NoSuchMethodException excep) {
            HiSightLog.error(TAG,
                    "ERROR : getProperty NoSuchMethodException : " + excep.toString());
        } catch (IllegalAccessException excep) {
            HiSightLog.error(TAG,
                    "ERROR : getProperty IllegalAccessException : " + excep.toString());
        } catch (SecurityException excep) {
            HiSightLog.error(TAG,
                    "ERROR : getProperty SecurityException : " + excep.toString());
        } catch (ExceptionInInitializerError excep) {
            HiSightLog.error(TAG,
                    "ERROR : getProperty ExceptionInInitializerError : " + excep.toString());
        }
        return defaultValue;
    }

    /**
     * Create the AVC video decoder, retrying if creation fails
     */
    public void createCodec() {
        // Assigning under lock lets prepareVideoDecoder's null check see the result; this must run
        // before prepareVideoDecoder, which fails while mediaCodec is null.
        HiSightLog.debug(TAG, "MStep1 createDecoderByType in");
        synchronized (lock) {
            mediaCodec = createDecoder("video/avc");
        }
        HiSightLog.debug(TAG, "MStep1 createDecoderByType out");
    }

    /**
     * Control the Cycle of FrameData Decode
     *
     * @param diffTime  sleep time
     * @param frameTime frame timestamps
     */
    public void scheduleFrame(long diffTime, long frameTime) {
        // use Monotonic Time
        long currentTime = SystemClock.uptimeMillis() * 1000;
        // Times are microseconds on the uptime clock: frameTime is the frame's timestamp and
        // currentTime + diffTime is when it is planned to show, so a diffTime of 30000 plans it 30
        // ms from now.
        avSyncManager.updateVideoTimestamps(frameTime, currentTime + diffTime, currentTime, minSpd,
                maxSpd);

        // Notifies the sync callback only while avSyncStep is 1, then lowers it to 0, so there is
        // one notification each time the step is set to 1; the value 2 set by startVideoDecode
        // does not trigger it.
        if (avSyncStep == 1) {
            avSyncCallback.notifyCallback(avSyncStep, avSyncManager.getSyncInfo(avSyncStep));
            avSyncStep--;
        }
    }

    /**
     * A Callback Method for notify the MediaCodec output Format is Changed
     *
     * @param newFormat new MediaFormat
     */
    public void onOutputFormatChanged(MediaFormat newFormat) {
        // Reports the visible size rather than the coded size: crop bounds are inclusive, so
        // crop-left 0 and crop-right 1919 give a width of 1920, and without both crop keys the
        // plain width or height is used.
        String errMsg;
        if (null != newFormat) {
            HiSightLog.debug(TAG,
                    "onOutputFormatChanged : " + newFormat.toString());
            try {
                int realWidth = newFormat.getInteger(MediaFormat.KEY_WIDTH);
                if (newFormat.containsKey("crop-left") && newFormat.containsKey("crop-right")) {
                    realWidth = newFormat.getInteger("crop-right") + 1 - newFormat.getInteger("crop-left");
                }
                int realHeight = newFormat.getInteger(MediaFormat.KEY_HEIGHT);
                if (newFormat.containsKey("crop-top") && newFormat.containsKey("crop-bottom")) {
                    realHeight = newFormat.getInteger("crop-bottom") + 1 - newFormat.getInteger("crop-top");
                }
                HiSightLog.debug(TAG,
                        "onOutputFormatChanged real width : " + realWidth + ", real height : " + realHeight);
                if (mediaListener != null) {
                    mediaListener.onMediaFormatChange(realWidth, realHeight);
                }
                // Returning here skips the error log below, which runs only for a null format or a
                // ClassCastException.
                return;
            } catch (ClassCastException excep) {
                errMsg = "ERROR : onOutputFormatChanged ClassCastException " + excep.toString();
            }
        } else {
            errMsg = "ERROR : mediaCodecOutputFormatChanged, but newFormat is null";
        }
        HiSightLog.error(TAG, errMsg);
    }

    /**
     * Set MediaListener info
     *
     * @param listener MediaListener
     */
    public void setMediaListener(MediaListener listener) {
        // A null listener is rejected, and the previous listener, if any, stays in place.
        if (listener != null) {
            mediaListener = listener;
        } else {
            HiSightLog.error(TAG, "ERROR : MediaListener is null");
        }
    }

    /**
     * The renderer must be non-null, because setFrameListener is called on it directly to register
     * this decoder.
     */
    public void setRenderer(VideoFrameRenderer renderer) {
        HiSightLog.error(TAG, "setMediaCodecVideoRender " + renderer);
        this.renderer = renderer;
        renderer.setFrameListener(this);
    }

    /**
     * Forwards to the frame queue's enableReceiverSpeed switch.
     */
    public void setQueueEnabled(boolean enable) {
        frameQueue.enableReceiverSpeed(enable);
    }

    /**
     * Video Decode with surface output mode
     *
     * @param handle OutputBuffer id
     * @param info   Meta Info of Buffer
     * @return false if no renderer is set, true otherwise
     */
    public boolean onOutputBufferAvailable(int handle, MediaCodec.BufferInfo info) {
        // Every buffer goes to the renderer with renderTimeout, whether or not timestamps were
        // recorded for it; the timing statistics only update for frames found in pendingFrames by
        // presentationTimeUs.
        if (renderer == null) {
            return false;
        }

        FrameTimestamps currentFrame = pendingFrames.get(info.presentationTimeUs);
        if (currentFrame != null) {
            // Both fields get the current time, so renderTime here is the output time that
            // onFrameRendered later compares with the actual render time.
            currentFrame.setOutputTimes(System.nanoTime(), System.nanoTime());
            totalDecodeCostUs =
                    totalDecodeCostUs + currentFrame.getDecodeOutTime() - currentFrame.getSendTime();
            decodedCount++;

            // The average covers every frame with timestamps since construction, because
            // startVideoDecode does not reset totalDecodeCostUs or decodedCount.
            long avVideoDecodeCostTimeUs = (totalDecodeCostUs / decodedCount) / 1000;
            long videoDecoderCostTimeUs = (currentFrame.getDecodeOutTime() - currentFrame.getSendTime()) / 1000;

            if (avVideoDecodeCostTimeUs > 30000 || videoDecoderCostTimeUs > 30000) {
                // logCounter counts only slow frames, and its old value must exceed fps * 60, so
                // at 30 fps the error appears on the 1802nd slow frame and then the count
                // restarts.
                if (logCounter++ > fps * 60L) {
                    HiSightLog.error(TAG,
                            LogFormat.buildWithValue(avVideoDecodeCostTimeUs, "avg video decoder cost TimeUs = ",
                                    ", Decoder cost TimeUs = ").append(videoDecoderCostTimeUs).toString());

                    logCounter = 0;
                }
            }

            // The average is passed to the frame queue and the renderer on every output, not only
            // when decoding is slow.
            frameQueue.setAvgVideoDecoderTimeUs(avVideoDecodeCostTimeUs);
            renderer.updateAudioTime(avVideoDecodeCostTimeUs);

            long processDelayUs = (System.nanoTime() / 1000) - currentFrame.getCaptureTime();
            long decoderOutIntervalUs = 0;

            // On the first output the interval is measured from now, which gives about 0.
            if (lastOutputNs <= 0) {
                lastOutputNs = System.nanoTime() / 1000;
            }

            decoderOutIntervalUs = (System.nanoTime() / 1000) - lastOutputNs;
            lastOutputNs = System.nanoTime() / 1000;

            HiSightLog.verbose(TAG,
                    LogFormat.buildWithValue(videoDecoderCostTimeUs, "mMediaCodecVideoRender cost timeUs = ",
                            ", process delayUs = ").append(processDelayUs)
                            .append(", net delayUs = ").append(currentFrame.getNetDelay())
                            .append(", avg video decoder cost timeUs = ").
                            append(avVideoDecodeCostTimeUs).append(", decoder out interval timeUs = ")
                            .append(decoderOutIntervalUs).append(", Vcts = ").append(info.presentationTimeUs)
                            .toString());
        }
        renderer.renderFrame(mediaCodec, handle, info.presentationTimeUs, renderTimeout);

        return true;
    }

    /**
     * Stores fps, the low-latency flag and decodeMode before any check, so they take effect even
     * when configuration fails. It needs a codec from createCodec and a valid Surface, and it
     * configures the codec for Surface output with no crypto and with flags taken from
     * params.getFrameCount().
     */
    public boolean prepareVideoDecoder(Surface surface, MediaFormats params, int decodeMode) {
        fps = params.getVideoFps();
        this.lowLatency = params.isSliceNumAdjustable();
        this.decodeMode = decodeMode;
        LogFormat.appendAndLog(new StringBuilder("MStep2 prepareVideoDecoder in, fps is "), fps, TAG);
        String errMsg;
        try {
            synchronized (lock) {
                HiSightLog.debug(TAG,
                        "prepareVideoDecoder in, createDecoderByType finish");
                if (mediaCodec == null) {
                    HiSightLog.error(TAG, "MStep2 ERROR : createDecoderByType fail!");
                    return false;
                }
            }

            MediaFormat mediaFormat = buildMediaFormat(params);
            HiSightLog.debug(TAG,
                    "MediaFormat : " + mediaFormat.toString());

            // Surface output needs a live surface, so an invalid one returns false before
            // configure.
            if (surface == null || !surface.isValid()) {
                HiSightLog.error(TAG,
                        "MStep2 ERROR : create MediaCodec fail, because invalid surface");
                return false;
            }
            int videoFlags = params.getFrameCount();
            HiSightLog.debug(TAG,
                    "MediaCodec.configure FLag is : " + videoFlags);
            // After configure, the codec is ready for startVideoDecode to call start.
            mediaCodec.configure(mediaFormat, surface, null, videoFlags);
            HiSightLog.debug(TAG,
                    "MStep2 prepareVideoDecoder out, return with true");
            return true;
        } catch (IllegalStateException excep) {
            errMsg = "MStep2 ERROR : prepareVideoDecoder IllegalStateException : " + excep.toString();
        } catch (IllegalArgumentException excep) {
            errMsg = "MStep2 ERROR : prepareVideoDecoder IllegalArgumentException : " + excep.toString();
        } catch (MediaCodec.CryptoException excep) {
            errMsg = "MStep2 ERROR : prepareVideoDecoder MediaCodec.CryptoException : " + excep.toString();
        }
        // Every caught configure failure ends here: it is logged and turned into false.
        HiSightLog.error(TAG, errMsg);
        return false;
    }
}
