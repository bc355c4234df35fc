// Stand-in for ijkplayer's IjkMediaPlayer (not served; its native ffmpeg core can't be had): plays through
// android.media.MediaPlayer. Options are kept; "start-on-prepared" (ijk's default 1) starts playback once prepared.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.PersistableBundle;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer extends AndroidMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    /** SDL fourcc "RV32". */
    public static final int SDL_FCC_RV32 = 0x32335652;
    /** ijkplayer's FFP_PROPV_DECODER_MEDIACODEC: android.media.MediaPlayer decodes through MediaCodec. */
    private static final int DECODER_MEDIACODEC = 2;

    private final Map<String, Object> options = new HashMap<>();
    private int bufferPercent;

    public IjkMediaPlayer() {
        MediaPlayer player = getInternalMediaPlayer();
        player.setOnPreparedListener(mp -> {
            if (!Long.valueOf(0).equals(options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared"))) start();
            notifyOnPrepared();
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            bufferPercent = percent;
            notifyOnBufferingUpdate(percent);
        });
    }

    /** The stand-in has no native log to set. */
    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public float getSpeed(float defaultSpeed) {
        return Build.VERSION.SDK_INT >= 23 ? getInternalMediaPlayer().getPlaybackParams().getSpeed() : defaultSpeed;
    }

    public void setSpeed(float speed) {
        if (Build.VERSION.SDK_INT >= 23) {
            MediaPlayer player = getInternalMediaPlayer();
            player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
        }
    }

    public int getVideoDecoder() {
        return DECODER_MEDIACODEC;
    }

    public float getVideoDecodeFramesPerSecond() {
        return framesPerSecond(false);
    }

    public float getVideoOutputFramesPerSecond() {
        return framesPerSecond(true);
    }

    /** Frames (less the dropped ones for output) per second played, from MediaPlayer's metrics (API 26+). */
    private float framesPerSecond(boolean output) {
        PersistableBundle m = Build.VERSION.SDK_INT >= 26 ? getInternalMediaPlayer().getMetrics() : null;
        long playingMs = m == null ? 0 : m.getLong(MediaPlayer.MetricsConstants.PLAYING);
        if (playingMs <= 0) return 0f;
        int frames = m.getInt(MediaPlayer.MetricsConstants.FRAMES) - (output ? m.getInt(MediaPlayer.MetricsConstants.FRAMES_DROPPED) : 0);
        return frames * 1000f / playingMs;
    }

    /** Buffered milliseconds ahead of the position, from the last buffering percentage; audio and video alike. */
    public long getVideoCachedDuration() {
        long duration = getDuration();
        return duration > 0 ? Math.max(0, duration * bufferPercent / 100 - getCurrentPosition()) : 0;
    }

    public long getAudioCachedDuration() {
        return getVideoCachedDuration();
    }

    // android.media.MediaPlayer doesn't report cache sizes, network speed, bit rate or seek load time: 0 = unknown
    public long getVideoCachedBytes() {
        return 0;
    }

    public long getAudioCachedBytes() {
        return 0;
    }

    public long getTcpSpeed() {
        return 0;
    }

    public long getBitRate() {
        return 0;
    }

    public long getSeekLoadDuration() {
        return 0;
    }
}
