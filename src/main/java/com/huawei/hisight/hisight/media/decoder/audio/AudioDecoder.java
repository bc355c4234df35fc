package com.huawei.hisight.hisight.media.decoder.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.huawei.hisight.hisight.media.queue.FrameQueue;
import com.huawei.hisight.hisight.media.queue.MediaFrame;
import com.huawei.hisight.log.HiSightLog;

/**
 * Plays the audio stream: 48 kHz 16-bit stereo LPCM frames (big-endian, as in the stream) taken
 * from the queue into an AudioTrack. Its play position is the clock the video renderer syncs to.
 */
public class AudioDecoder {
    private static final String TAG = "HiSight-M-AudioDecoder";
    private static final int SAMPLE_RATE = 48000;
    private final FrameQueue queue;
    private AudioTrack track;
    private Thread thread;
    private volatile boolean running;
    private volatile long firstFrameTimeUs = -1;
    private volatile long audioTimeUs;

    public AudioDecoder(Context context, FrameQueue queue) {
        this.queue = queue;
    }

    /** Creates the track; false when the device has no audio output. */
    public synchronized boolean start() {
        if (track != null) {
            return true;
        }
        int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        try {
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 8192), AudioTrack.MODE_STREAM);
            return true;
        } catch (IllegalArgumentException e) {
            HiSightLog.error(TAG, "AudioTrack failed: " + e);
            track = null;
            return false;
        }
    }

    /** Starts playing frames from the queue. */
    public synchronized boolean prepare() {
        if (track == null) {
            return false;
        }
        if (running) {
            return true;
        }
        running = true;
        track.play();
        thread = new Thread(this::playLoop, "HiSight-Audio");
        thread.start();
        return true;
    }

    private void playLoop() {
        while (running) {
            MediaFrame frame = queue.takeFrame();
            byte[] data = frame.getPayloads();
            if (data == null) {
                continue;
            }
            if (firstFrameTimeUs < 0) {
                firstFrameTimeUs = frame.getTimestamp();
            }
            byte[] pcm = new byte[data.length & ~1];
            for (int i = 0; i + 1 < data.length; i += 2) {
                pcm[i] = data[i + 1];
                pcm[i + 1] = data[i];
            }
            AudioTrack t = track;
            if (t != null && t.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                t.play();
            }
            if (t != null) {
                t.write(pcm, 0, pcm.length);
            }
        }
    }

    /** Play position since the first frame, less the video decode delay, in microseconds. */
    public long getPositionUs() {
        AudioTrack t = track;
        return t == null ? 0 : t.getPlaybackHeadPosition() * 1_000_000L / SAMPLE_RATE - audioTimeUs;
    }

    public long getFirstFrameTimeUs() {
        return firstFrameTimeUs;
    }

    /** The video decode delay, which the audio clock is held back by. */
    public void setAudioTimeUs(long timeUs) {
        audioTimeUs = timeUs;
    }

    /** Holds audio while video catches up; writing resumes it. */
    public void pause() {
        AudioTrack t = track;
        if (t != null) {
            t.pause();
        }
    }

    /** Drops what is buffered and restarts the clock. */
    public void reset() {
        AudioTrack t = track;
        if (t != null) {
            t.pause();
            t.flush();
            t.play();
        }
        firstFrameTimeUs = -1;
        queue.clear();
    }

    public synchronized void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        if (track != null) {
            track.stop();
            track.release();
            track = null;
        }
        firstFrameTimeUs = -1;
    }
}
