/*
 * Buffers received audio or video frames for one stream between a thread calling putFrame and a
 * consumer calling takeFrame, coordinated through one lock with wait and notifyAll. Cache depth is
 * estimated as frame count times a fixed frame duration. When it exceeds a limit, video is cleared
 * at the next key frame and audio is cleared on take, and a peer queue may be told to seek as
 * well. In speed mode the queue holds back output after stalls until a cache builds, paces output
 * by timestamp gaps, and shares its caching state with the peer. Video puts may also sleep when
 * frames arrive faster than their RTP timestamps advance.
 */
package com.huawei.hisight.hisight.media.queue;

import java.util.ArrayList;

import com.huawei.hisight.log.HiSightLog;

public class RecvQueue implements FrameQueue {
    private static final String TAG = "HiSight-M-RecvQueue";

    /**
     * 无可取帧时返回的空帧
     */
    private static final MediaFrame EMPTY_FRAME = new MediaFrame(null, -1L, false);

    /**
     * 最大缓存时长
     */
    private long maxCacheTimeUs;

    /**
     * 正常缓存时长
     */
    private static final long CACHE_TIME_UNITS = 150000L;

    /**
     * 音频最大缓存时长
     */
    private static final long AUDIO_MAX_CACHE_TIME_UNITS = 600000L;

    /**
     * 视频最大缓存时长
     */
    private static final long VIDEO_MAX_CACHE_TIME_UNITS = 150000L;

    /**
     * 加速后最大缓存时长
     */
    private static final long SPEED_MODE_MAX_CACHE_TIME_UNITS = 2000000L;

    /**
     * Arrival order: index 0 is the oldest frame and is the next one taken.
     */
    private final ArrayList<MediaFrame> queue;

    /**
     * May be null; every use below checks for that first.
     */
    private FrameQueue peerQueue;

    /**
     * Frames per second, used as a divisor in the video cache estimate and in the post-clear wait;
     * setFrameRate changes it only for positive values.
     */
    private long frameRate;

    /**
     * Used in the audio cache estimate, which assumes 1024 samples per frame.
     */
    private final long sampleRate;

    /**
     * Zero, here or in lastRtpTimestamp, means no timing baseline yet; clear() zeroes both so the
     * next put starts a fresh baseline.
     */
    private long lastPutTimeUs = 0;

    private long lastRtpTimestamp = 0;

    /**
     * Running total of media time discarded by seekToKeyFrame; it is only logged.
     */
    private long latencyUs = 0;

    /**
     * 队列同步锁
     */
    private final Object lock = new Object();

    private final boolean isAudio;

    /**
     * 是否开启接收端调速
     */
    private boolean receiverSpeedEnabled = false;

    /**
     * 当前统计窗口起始时间戳
     */
    private long frameWindowStartUs = 0;

    /**
     * 当前窗口接收到的帧数
     */
    private long frameCountInWindow = 0;

    /**
     * 当前解码耗时
     */
    private long avgVideoDecoderTimeUs = 0;

    /**
     * 目标帧间隔时间
     */
    private long targetFrameIntervalUs = 0;

    /*
     * 接收端快播相关标志
     * */
    private boolean needCaching = false;

    /**
     * Cache depth that must be reached before caching ends; updateCachingState raises it by 400 ms
     * per stall, up to 1 s.
     */
    private long cacheThresholdUs = 0;

    /**
     * Wall time of the last threshold reset in updateCachingState.
     */
    private long lastUnstableTimeUs = 0;

    /**
     * Wall time at which the last paced output ended, the reference point for waitForNextFrame.
     */
    private long lastWaitEndUs = 0;

    private boolean speedMode = false;

    /**
     * Timestamp gap between the last two video puts; the first put measures from zero.
     */
    private long frameIntervalUs = 0;

    private long lastTimestamp = 0;

    /**
     * Timestamp of the last video frame taken, or of the tail frame when clear() ran.
     */
    private long lastClearTimestamp = 0;

    /**
     * Whether the previous audio put was flagged silent; a run of silent frames is therefore kept
     * and dropped alternately, for example silent, silent, silent gives kept, dropped, kept.
     */
    private boolean lastAudioSilent = false;

    /**
     * Set when audio caching starts, so that the next needAudioCaching call marks the head frame
     * with flag bit 2 once.
     */
    private boolean audioCacheStartPending = false;

    /**
     * Set by clear(); while true, takeVideoFrame uses a fixed one-frame wait instead of the
     * measured timestamp gap.
     */
    private boolean needResetTiming = false;

    public RecvQueue(boolean isAudio, int videoFps, int audioSampleRate) {
        HiSightLog.debug(TAG, "RecvQueue Constructor in");

        this.isAudio = isAudio;
        this.frameRate = videoFps;
        this.sampleRate = audioSampleRate;

        if (this.frameRate > 0) {
            // 允许10%缓冲
            this.targetFrameIntervalUs = (long) (1000000.0 / (this.frameRate * 1.1)); // 10%缓冲
        }

        queue = new ArrayList<>(200);

        if (speedMode) {
            maxCacheTimeUs = SPEED_MODE_MAX_CACHE_TIME_UNITS;
        } else {
            maxCacheTimeUs = isAudio ? AUDIO_MAX_CACHE_TIME_UNITS : VIDEO_MAX_CACHE_TIME_UNITS;
        }
    }

    /**
     * Counts video arrivals in windows of about 1 s. At each window end it enables receiver speed
     * only if the average arrival interval is at most the target and the decoder average lies in
     * (0, 30000] µs. It then compares wall time against RTP time since the last put, treating both
     * as microseconds. When frames arrive early it sleeps for the gap plus 1 ms, capped at 30 ms,
     * and only outside speed mode. It runs under the lock, so takers block while it sleeps.
     */
    private void throttleVideoFrame(long recvTimeUs, long rtpTimestamp) throws InterruptedException {
        HiSightLog.verbose(TAG, "putVideoFrame recv delayUs = " + (System.nanoTime() / 1000 - recvTimeUs));

        if (frameWindowStartUs <= 0) {
            // 重置
            frameWindowStartUs = System.nanoTime() / 1000;
            frameCountInWindow++;
        } else {
            frameCountInWindow++;
            long elapsed = System.nanoTime() / 1000 - frameWindowStartUs;

            if (elapsed >= 1000000L) {
                // For example 1050000 µs over 35 frames gives 30000 µs per frame, which at 30 fps
                // is under the 30303 µs target.
                long perFrameUs = elapsed / frameCountInWindow;

                HiSightLog.verbose(TAG, "putVideoFrame perFrameUs = " + perFrameUs + ", avgVideoDecoderTimeUs = " + avgVideoDecoderTimeUs);
                receiverSpeedEnabled = perFrameUs <= targetFrameIntervalUs && avgVideoDecoderTimeUs <= 30000 && avgVideoDecoderTimeUs > 0;

                // 重置
                frameWindowStartUs = System.nanoTime() / 1000;
                frameCountInWindow = 0;
            }
        }

        // The first call after construction or clear() only records a baseline and never sleeps.
        if (lastPutTimeUs <= 0 || lastRtpTimestamp <= 0) {
            lastRtpTimestamp = rtpTimestamp;
            lastPutTimeUs = System.nanoTime() / 1000;
            return;
        }

        long wallElapsed = System.nanoTime() / 1000 - lastPutTimeUs;
        long rtpElapsed = rtpTimestamp - lastRtpTimestamp;
        long diff = wallElapsed - rtpElapsed;

        lastRtpTimestamp = rtpTimestamp;
        lastPutTimeUs = System.nanoTime() / 1000;

        if (!speedMode && receiverSpeedEnabled && diff < 0) {
            HiSightLog.verbose(TAG, "putVideoFrame diff = " + diff + " Us");
            // For example diff = -12500 gives 12 + 1 = 13 ms of sleep.
            long sleepMs = -diff / 1000 + 1;
            Thread.sleep(sleepMs > 30 ? 30 : sleepMs);
        }
    }

    /**
     * Returns 1 for a bad payload or an interrupt. Otherwise it returns the queue size seen before
     * adding, but only when the frame is a key frame and the cache after adding exceeds 150 ms;
     * any other case returns 0, since queueSize stays 0 for non-key frames.
     */
    private int putVideoFrame(MediaFrame frame) {
        int i = 0;
        long netDelay = frame.getNetDelayUs();
        if (netDelay > 50000) {
            HiSightLog.warn(TAG, "putVideoFrame net delayUs = " + netDelay);
        }

        synchronized (lock) {
            byte[] data = frame.getPayloads();
            // Byte index 4 is read as the NAL header below, so at least five bytes are required.
            if (data == null || data.length <= 4) {
                HiSightLog.error(TAG, "ERROR : putVideoFrame with illegal byte array");
                return 1;
            }

            boolean isKeyframe = isKeyFrame(data[4]);
            int queueSize = 0;
            if (isKeyframe) {
                queueSize = queue.size();
                long currentCache = getCacheTimeUs();
                HiSightLog.debug(TAG, "recv Key Frame, current RecvQueueSize is : " + queueSize + ", CacheTimeUs is : " + currentCache);

                // Dropping happens only on a key frame, so the kept frame can start decoding
                // without the ones removed.
                if (currentCache > maxCacheTimeUs) {
                    HiSightLog.verbose(TAG, "dropFrame, current RecvQueueSize is : " + queueSize + ", CacheTimeUs is : " + currentCache);

                    // clear() also records the last tail timestamp and sets needResetTiming, which
                    // shapes the next takes.
                    clear();
                    // 标记丢帧后的关键帧
                    frame.setFlag(frame.getFlag() | 1);
                    if (peerQueue != null) {
                        peerQueue.seekToKeyFrame();
                    }
                }
            }

            // Measured before throttling, and read by updateCachingState to ignore stalls when
            // frames are sparse.
            frameIntervalUs = frame.getTimestamp() - lastTimestamp;
            lastTimestamp = frame.getTimestamp();
            try {
                // The frame is queued only if throttling completes; an interrupt leaves it out and
                // returns 1.
                throttleVideoFrame(frame.getRecvTimestamp(), frame.getRtpTimestamp());
                frame.setKeyFrame(isKeyframe);
                this.queue.add(frame);
                long currentCache2 = getCacheTimeUs();
                HiSightLog.verbose(TAG, "putVideoFrame done, timestamp = " + frame.getTimestamp() + ", size = " + frame.getPayloads().length + ", net delayUs = " + netDelay + ", decrypt timeUs = " + frame.getDecryptTimeUs() + ", MediaCodecBufferInfoFlag = " + frame.getBufferInfoFlag() + ", RecvQueueSize = " + queue.size() + ", CacheTimeUs = " + currentCache2);
                lock.notifyAll();
                i = currentCache2 > CACHE_TIME_UNITS ? queueSize : 0;
            } catch (InterruptedException e) {
                HiSightLog.error(TAG, "ERROR : putVideoFrame InterruptedException : " + e.toString());
                lock.notifyAll();
                return 1;
            }
        }
        return i;
    }

    /**
     * Always returns 0, including when a silent frame is skipped.
     */
    private int putAudioFrame(MediaFrame frame) {
        int i = 0;
        long netDelay = frame.getNetDelayUs();
        if (netDelay > 50000) {
            HiSightLog.error(TAG, "putAudioFrame net delayUs = " + netDelay);
        }

        synchronized (lock) {
            updateAudioTiming(frame.getRecvTimestamp(), frame.getRtpTimestamp());

            // 标志位1表示静音帧
            if (lastAudioSilent && (frame.getFlag() & 1) != 0) {
                lastAudioSilent = false;
                HiSightLog.verbose(TAG, "ignore silent audio frame");

                return 0;
            }

            lastAudioSilent = (frame.getFlag() & 1) != 0;

            this.queue.add(frame);

            HiSightLog.verbose(TAG, "putAudioFrame done, timestamp = " + frame.getTimestamp() + ", size = " + frame.getPayloads().length + ", net delayUs = " + netDelay + ", decrypt timeUs = " + frame.getDecryptTimeUs() + ", RecvQueueSize = " + queue.size() + ", CacheTimeUs = " + getCacheTimeUs());
            lock.notifyAll();
        }
        return i;
    }

    /**
     * Returns the empty frame while speed-mode caching holds output, or after waiting up to 500 ms
     * on an empty queue. Otherwise it removes the head frame and computes its timestamp gap from
     * the last frame taken. Pacing sleeps happen after the lock is released, and only in speed
     * mode when more frames are queued and the cache is at or below the threshold.
     */
    private MediaFrame takeVideoFrame() {
        MediaFrame frame = EMPTY_FRAME;
        long waitTimeUs = 0;
        boolean needWait = false;

        synchronized (lock) {
            try {
                if (needVideoCaching()) {
                    return frame;
                }
                if (!queue.isEmpty()) {
                    HiSightLog.verbose(TAG, "takeVideoFrame in, RecvQueueSize is " + queue.size() + ", CacheTimeUs is " + getCacheTimeUs());

                    frame = queue.remove(0);
                    long timestamp = frame.getTimestamp();

                    // A frame with flag bit 1 (the key frame after a drop) keeps waitTimeUs at 0;
                    // with no previous take, the reset mode is cancelled.
                    if (lastClearTimestamp > 0 && (frame.getFlag() & 1) == 0) {
                        waitTimeUs = timestamp - lastClearTimestamp;
                    } else if (lastClearTimestamp <= 0) {
                        needResetTiming = false;
                    }

                    // The reset mode forces a one-frame wait, for example 1000000 / 30 = 33333 µs.
                    // It ends only after a measured gap above 500 ms has been seen, or when no
                    // previous timestamp exists.
                    if (needResetTiming) {
                        if (waitTimeUs > 500000) {
                            needResetTiming = false;
                        }
                        waitTimeUs = 1000000L / frameRate;
                    }

                    lastClearTimestamp = frame.getTimestamp();

                    if (speedMode && !queue.isEmpty() && getCacheTimeUs() <= cacheThresholdUs) {
                        needWait = true;
                    }
                } else {
                    long waitStartUs = System.nanoTime() / 1000;
                    lock.wait(500L);
                    // How long the wait really lasted tells updateCachingState whether a stall
                    // happened.
                    updateCachingState(waitStartUs, System.nanoTime() / 1000);
                    return frame;
                }
            } catch (InterruptedException e) {
                HiSightLog.error(TAG, "ERROR : takeVideoFrame InterruptedException : " + e.toString());
            }
        }

        // Sleeping outside the lock lets puts continue meanwhile.
        if (needWait) {
            waitForNextFrame(waitTimeUs);
        } else {
            lastWaitEndUs = System.nanoTime() / 1000;
        }
        return frame;
    }

    /**
     * In speed mode with a peer, a frame that is ahead of the peer by more than 80 ms (its delay
     * minus 50 ms exceeds 30 ms) is held, if that wait is below the remaining cache room. For
     * example a delay of 120000 µs gives a 70000 µs wait. The frame is then marked with flag bit
     * 2.
     */
    private MediaFrame takeAudioFrame() {
        long waitTimeUs = 0;
        long threshold = 0;
        MediaFrame frame;

        synchronized (lock) {
            if (needAudioCaching()) {
                return EMPTY_FRAME;
            }

            if (queue.isEmpty()) {
                try {
                    lock.wait(500L);
                } catch (InterruptedException e) {
                    HiSightLog.error(TAG, "ERROR : AudioFrameBuffer InterruptedException : " + e.toString());
                }
                return EMPTY_FRAME;
            }

            // When audio backs up past the limit, seekToKeyFrame empties the whole audio queue and
            // nothing is returned this call.
            long currentCacheTime = getCacheTimeUs();
            if (currentCacheTime > maxCacheTimeUs) {
                seekToKeyFrame();
                return EMPTY_FRAME;
            }

            HiSightLog.verbose(TAG, "takeAudioFrame in, RecvQueueSize is " + queue.size() + ", CacheTimeUs is " + currentCacheTime);
            frame = queue.remove(0);

            if (peerQueue != null && speedMode) {
                threshold = getRemainingCacheUs();
            }
        }

        if (peerQueue != null && speedMode) {
            waitTimeUs = peerQueue.getDelayUs(frame.getTimestamp()) - 50000;
        }

        // threshold stays 0 outside speed mode, so no wait happens there. lastWaitEndUs is set
        // just before the call, so waitForNextFrame sleeps nearly the full wait, for example 70000
        // µs becomes 71 ms.
        if (waitTimeUs > 30000 && waitTimeUs < threshold) {
            lastWaitEndUs = System.nanoTime() / 1000;
            waitForNextFrame(waitTimeUs);
            frame.setFlag(frame.getFlag() | 2);
        }

        return frame;
    }

    /**
     * Called with the lock held; lock.wait releases it for up to 500 ms so puts can fill the
     * queue. While caching continues, the video side also tells the peer to cache, and once the
     * threshold is reached it clears the flag and releases the peer.
     */
    private boolean needVideoCaching() {
        if (!speedMode) {
            return false;
        }
        if (needCaching && getCacheTimeUs() < cacheThresholdUs) {
            try {
                if (!isAudio && peerQueue != null) {
                    peerQueue.setCaching(true, cacheThresholdUs);
                }
                lock.wait(500L);
            } catch (InterruptedException e) {
                // 被中断时按仍在缓存处理
            }
            return true;
        } else if (needCaching) {
            HiSightLog.error(TAG, "mIsNeedCaching false");
            needCaching = false;
            if (!isAudio && peerQueue != null) {
                peerQueue.setCaching(false, cacheThresholdUs);
            }
        }
        return false;
    }

    private boolean hasSilentAudio() {
        for (MediaFrame frame : queue) {
            if ((frame.getFlag() & 1) != 0) {
                HiSightLog.info(TAG, "have audio silent");
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the video side it does not wait. A queued silent frame or a cache at or above the
     * threshold lets output continue, while caching leaves needCaching set.
     */
    private boolean needAudioCaching() {
        if (!speedMode) {
            return false;
        }
        if (!needCaching || hasSilentAudio() || getCacheTimeUs() >= cacheThresholdUs) {
            return false;
        }
        if (audioCacheStartPending && !queue.isEmpty()) {
            audioCacheStartPending = false;
            MediaFrame first = queue.get(0);
            first.setFlag(first.getFlag() | 2);
            HiSightLog.info(TAG, "audio set flag AUDIO_CACHE_START_FLAG");
        }
        return true;
    }

    /**
     * Room left below the maximum cache; 0 when the queue is full or sampleRate is not positive.
     */
    private long getRemainingCacheUs() {
        long currentCacheTime = getCacheTimeUs();
        if (currentCacheTime >= maxCacheTimeUs || sampleRate <= 0) {
            return 0;
        }
        return maxCacheTimeUs - currentCacheTime;
    }

    /**
     * For example 10 audio frames at 48000 Hz give 10 * 1024000000 / 48000 = 213333 µs, and 6
     * video frames at 30 fps give 200000 µs.
     */
    private long getCacheTimeUs() {
        if (queue.isEmpty()) {
            return 0;
        }

        // 假设每帧时长固定，计算缓存时长
        int queueSize = queue.size();
        if (isAudio) {
            return queueSize * 1024000000L / sampleRate;
        } else {
            return queueSize * 1000000L / frameRate;
        }
    }

    @Override
    public void seekToKeyFrame() {
        synchronized (lock) {
            if (!queue.isEmpty()) {
                int keyFrameIndex = 0;
                int queueSize = queue.size();
                if (!isAudio) {
                    long startTimestamp = -1;
                    long endTimestamp = -1;
                    int index = 0;

                    while (true) {
                        if (index >= queueSize) {
                            break;
                        }
                        MediaFrame frame = queue.get(index);
                        byte[] data = frame.getPayloads();
                        if (startTimestamp < 0) {
                            startTimestamp = frame.getTimestamp();
                        }
                        // Index 0 is never chosen, so a seek always moves past at least the head
                        // frame.
                        if (index <= 0 || data == null || !isKeyFrame(data[4])) {
                            index++;
                        } else {
                            keyFrameIndex = index;
                            endTimestamp = frame.getTimestamp();
                            break;
                        }
                    }

                    if (keyFrameIndex > 0) {
                        if (startTimestamp > 0 && endTimestamp > 0) {
                            latencyUs += endTimestamp - startTimestamp;
                        }

                        for (int counter = 0; counter < keyFrameIndex; counter++) {
                            queue.remove(0);
                        }

                        MediaFrame keyFrame = queue.get(0);
                        keyFrame.setFlag(keyFrame.getFlag() | 1);
                        HiSightLog.verbose(TAG, "seekToKeyFrame keyFrameIndex =" + keyFrameIndex);
                    }
                } else {
                    queue.clear();
                    latencyUs += queueSize * 1024000000L / sampleRate;
                }
                HiSightLog.verbose(TAG, "seekToKeyFrame " + (isAudio ? "Audio" : "video") + " latencyUs = " + latencyUs);
            }
        }
    }

    @Override
    public MediaFrame takeFrame() {
        if (isAudio) {
            return takeAudioFrame();
        }
        return takeVideoFrame();
    }

    /**
     * Sleeps only for whatever part of waitTimeUs has not already passed since lastWaitEndUs. For
     * example a wait of 33333 µs with 10000 µs elapsed sleeps 23333 / 1000 + 1 = 24 ms. An
     * interrupt ends the sleep without updating lastWaitEndUs.
     */
    private void waitForNextFrame(long waitTimeUs) {
        try {
            HiSightLog.verbose(TAG, (isAudio ? "audio" : "video") + " waiting start waitTimeUs = " + waitTimeUs);
            long nowUs = System.nanoTime() / 1000;
            if (nowUs - lastWaitEndUs >= waitTimeUs) {
                lastWaitEndUs = nowUs;
            } else {
                long elapsed = nowUs - lastWaitEndUs;
                long currentWaitUs = waitTimeUs - elapsed;
                long sleepMs = currentWaitUs / 1000 + 1;
                Thread.sleep(sleepMs);
                lastWaitEndUs = System.nanoTime() / 1000;
            }

            HiSightLog.verbose(TAG, (isAudio ? "audio" : "video") + " waiting end");
        } catch (InterruptedException e) {
            HiSightLog.verbose(TAG, (isAudio ? "audio" : "video") + " waiting end");
        }
    }

    /**
     * In speed mode, an empty-queue wait longer than 120 ms counts as a stall and starts caching.
     * It is ignored if nothing arrived or the last frame gap exceeded 66666 µs. More than 300 s
     * after the last reset, the threshold restarts at 150 ms. Each stall then adds 400 ms, capped
     * at 1 s: 150000, 550000, 950000, then 1000000.
     */
    private void updateCachingState(long waitStartUs, long waitEndUs) {
        if (speedMode) {
            if (waitEndUs - waitStartUs > 120000) {
                if (queue.isEmpty() || frameIntervalUs > 66666) {
                    HiSightLog.error(TAG, "ignore : long time none video");
                    return;
                }
                if (waitEndUs - lastUnstableTimeUs > 300000000) {
                    lastUnstableTimeUs = waitEndUs;
                    cacheThresholdUs = 150000;
                    HiSightLog.error(TAG, "UnStable interval timeUs > 300000000");
                }
                needCaching = true;
                if (cacheThresholdUs < 1000000L) {
                    cacheThresholdUs += 400000;
                }
                if (cacheThresholdUs > 1000000L) {
                    cacheThresholdUs = 1000000L;
                }
                HiSightLog.error(TAG, "mIsNeedCaching true");
            }
        }
    }

    @Override
    public void stop() {
        synchronized (lock) {
            HiSightLog.debug(TAG, "stop in");
            queue.clear();
        }
    }

    /**
     * A fps of 0 or less keeps the previous frame rate and target interval.
     */
    @Override
    public void setFrameRate(int fps) {
        if (fps > 0) {
            frameRate = fps;
            // 允许10%缓冲
            targetFrameIntervalUs = (long) (1000000.0 / (frameRate * 1.1)); // 10%缓冲
        }
    }

    @Override
    public void setAvgVideoDecoderTimeUs(long time) {
        synchronized (lock) {
            avgVideoDecoderTimeUs = time;
        }
    }

    @Override
    public int putFrame(MediaFrame mediaFrame) {
        return isAudio ? putAudioFrame(mediaFrame) : putVideoFrame(mediaFrame);
    }

    @Override
    public void setPeerQueue(FrameQueue peerQueue) {
        this.peerQueue = peerQueue;
    }

    @Override
    public void enableReceiverSpeed(boolean enable) {
        synchronized (lock) {
            HiSightLog.verbose(TAG, "enableReceiverSpeed " + enable);
            this.receiverSpeedEnabled = enable;
        }
    }

    @Override
    public void setReceiverSpeed(boolean speed, long threshold) {
        synchronized (lock) {
            speedMode = speed;
            maxCacheTimeUs = isAudio ? AUDIO_MAX_CACHE_TIME_UNITS : VIDEO_MAX_CACHE_TIME_UNITS;
            if (speedMode) {
                maxCacheTimeUs = SPEED_MODE_MAX_CACHE_TIME_UNITS;
            }
            if (needCaching != speed) {
                this.audioCacheStartPending = speed;
                this.needCaching = speed;
                this.cacheThresholdUs = threshold;
            }
        }
    }

    private boolean isKeyFrame(byte headerByte) {
        // Reads the same header byte under two masks, since the payload may be either codec.
        int nalType = headerByte & 0x0F;  // H.264 NAL type
        int hevcFrameType = (headerByte & 0x7E) >> 1;  // H.265 NALU 使用 6 bits

        // 类型为1的分片不是关键帧
        if (nalType == 1 || hevcFrameType == 1) {
            return false;
        }

        // 判断是否是关键帧
        if (nalType == 5 || nalType == 7) {  // H.264: IDR（5）、SPS（7）
            return true;
        }

        // HEVC types 16 to 21 are random-access pictures and 32 to 34 are parameter sets. For
        // example 0x26 gives type 19 (true), while 0x65 already matched H.264 type 5 above.
        switch (hevcFrameType) {
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                return true;
            default:
                switch (hevcFrameType) {
                    case 32:
                    case 33:
                    case 34:
                        return true;
                    default:
                        return false;
                }
        }
    }

    /**
     * 计算输入时间戳与队首帧时间戳之差。
     *
     * @param timestamp 输入包的时间戳
     * @return 时间戳差值，队列为空或输入时间戳不晚于队首帧时返回0
     */
    @Override
    public long getDelayUs(long timestamp) {
        synchronized (lock) {
            if (queue.isEmpty()) {
                return 0;
            }

            MediaFrame first = queue.get(0);
            return timestamp > first.getTimestamp() ? timestamp - first.getTimestamp() : 0;
        }
    }

    @Override
    public void setCaching(boolean isCaching, long cacheThresholdUs) {
        synchronized (lock) {
            HiSightLog.debug(TAG, "mIsCaching = " + isCaching);
            this.needCaching = isCaching;
            this.audioCacheStartPending = isCaching;
            this.cacheThresholdUs = cacheThresholdUs - 50000L;
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            HiSightLog.debug(TAG, "clear in");

            if (!queue.isEmpty()) {
                MediaFrame tail = queue.get(queue.size() - 1);
                this.lastClearTimestamp = tail.getTimestamp();
                queue.clear();
            }

            this.lastRtpTimestamp = 0;
            this.lastPutTimeUs = 0;
            this.needResetTiming = true;
        }
    }

    /**
     * Keeps the same RTP and wall-clock baseline as the video throttle, but only logs the
     * difference and never sleeps.
     */
    private void updateAudioTiming(long recvTimeUs, long rtpTimestamp) {
        HiSightLog.verbose(TAG, "putAudioFrame recv delayUs = " + (System.nanoTime() / 1000 - recvTimeUs));
        if (lastPutTimeUs <= 0 || lastRtpTimestamp <= 0) {
            lastRtpTimestamp = rtpTimestamp;
            lastPutTimeUs = System.nanoTime() / 1000;
            return;
        }

        long wallElapsed = System.nanoTime() / 1000 - lastPutTimeUs;
        long rtpElapsed = rtpTimestamp - lastRtpTimestamp;
        long diff = wallElapsed - rtpElapsed;

        lastRtpTimestamp = rtpTimestamp;
        lastPutTimeUs = System.nanoTime() / 1000;

        HiSightLog.verbose(TAG, "putAudioFrame diff = " + diff + " Us");
    }
}
