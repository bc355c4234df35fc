// Stand-in for CicadaPlayer (Alibaba's open-source player, com.cicada.player; not served, and its
// native engine can't be had): the same calls and listeners, played through android.media.MediaPlayer.
package com.cicada.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.cicada.player.bean.ErrorCode;
import com.cicada.player.bean.ErrorInfo;
import com.cicada.player.bean.InfoBean;
import com.cicada.player.bean.InfoCode;
import com.cicada.player.nativeclass.PlayerConfig;

import java.util.HashMap;
import java.util.Map;

public class CicadaPlayer {
    public enum ScaleMode { SCALE_TO_FILL }

    public enum SeekMode { Accurate }

    public interface OnPreparedListener { void onPrepared(); }

    public interface OnInfoListener { void onInfo(InfoBean info); }

    public interface OnCompletionListener { void onCompletion(); }

    public interface OnErrorListener { void onError(ErrorInfo error); }

    public interface OnVideoSizeChangedListener { void onVideoSizeChanged(int width, int height); }

    public interface OnRenderingStartListener { void onRenderingStart(); }

    public interface OnLoadingStatusListener {
        void onLoadingBegin();

        void onLoadingEnd();
    }

    public interface OnSeekCompleteListener { void onSeekComplete(); }

    public interface OnStateChangedListener { void onStateChanged(int newState); }

    private final Context context;
    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerConfig config = new PlayerConfig();
    private String url;
    private float speed = 1.0f;
    // The engine's states: 0 idle, 2 prepared, 3 started, 4 paused, 5 stopped, 6 completed, 7 error
    private int state;
    private OnPreparedListener preparedListener;
    private OnInfoListener infoListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnVideoSizeChangedListener videoSizeListener;
    private OnRenderingStartListener renderingStartListener;
    private OnLoadingStatusListener loadingStatusListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnStateChangedListener stateChangedListener;

    /** Like the engine, reports the play position every half second while playing. */
    private final Runnable positionTick = new Runnable() {
        @Override
        public void run() {
            if (state != 3) return;
            reportPosition();
            handler.postDelayed(this, 500);
        }
    };

    CicadaPlayer(Context context) {
        this.context = context;
        player.setOnPreparedListener(mp -> {
            setState(2);
            preparedListener.onPrepared();
        });
        player.setOnCompletionListener(mp -> {
            setState(6);
            completionListener.onCompletion();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            fail("MediaPlayer error " + what, String.valueOf(extra));
            return true;
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> videoSizeListener.onVideoSizeChanged(width, height));
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) renderingStartListener.onRenderingStart();
            else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) loadingStatusListener.onLoadingBegin();
            else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) loadingStatusListener.onLoadingEnd();
            return true;
        });
        player.setOnSeekCompleteListener(mp -> {
            reportPosition();
            seekCompleteListener.onSeekComplete();
        });
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        handler.removeCallbacks(positionTick);
        if (newState == 3) handler.post(positionTick);
        stateChangedListener.onStateChanged(newState);
    }

    private void reportPosition() {
        infoListener.onInfo(new InfoBean(InfoCode.CurrentPosition, player.getCurrentPosition()));
    }

    private void fail(String msg, String extra) {
        setState(7);
        ErrorInfo error = new ErrorInfo();
        error.setCode(ErrorCode.ERROR_UNKNOWN);
        error.setMsg(msg);
        error.setExtra(extra);
        errorListener.onError(error);
    }

    public void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }

    public void setOnInfoListener(OnInfoListener l) { infoListener = l; }

    public void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }

    public void setOnErrorListener(OnErrorListener l) { errorListener = l; }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { videoSizeListener = l; }

    public void setOnRenderingStartListener(OnRenderingStartListener l) { renderingStartListener = l; }

    public void setOnLoadingStatusListener(OnLoadingStatusListener l) { loadingStatusListener = l; }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) { seekCompleteListener = l; }

    public void setOnStateChangedListener(OnStateChangedListener l) { stateChangedListener = l; }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void setDataSource(String url) {
        this.url = url;
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    /** MediaPlayer already stretches the picture over its surface (VIDEO_SCALING_MODE_SCALE_TO_FIT). */
    public void setScaleMode(ScaleMode mode) {
    }

    public void setLoop(boolean loop) {
        player.setLooping(loop);
    }

    public void setVolume(float volume) {
        player.setVolume(volume, volume);
    }

    /** Sends the config's custom headers ("Name:value") with the request. */
    public void prepare() {
        Map<String, String> headers = new HashMap<>();
        if (config.getCustomHeaders() != null) {
            for (String line : config.getCustomHeaders()) {
                int colon = line.indexOf(':');
                if (colon > 0) headers.put(line.substring(0, colon), line.substring(colon + 1));
            }
        }
        try {
            player.setDataSource(context, Uri.parse(url), headers);
            player.prepareAsync();
        } catch (Exception e) {
            fail(String.valueOf(e.getMessage()), url);
        }
    }

    public void start() {
        player.start();
        if (speed != 1.0f) applySpeed();
        setState(3);
    }

    public void pause() {
        if (state != 3) return;
        player.pause();
        setState(4);
    }

    public void stop() {
        if (state < 2 || state == 7) return;
        player.stop();
        setState(5);
    }

    public void seekTo(long msec, SeekMode mode) {
        if (Build.VERSION.SDK_INT >= 26) player.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
        else player.seekTo((int) msec);
    }

    public long getDuration() {
        return state >= 2 && state != 7 ? player.getDuration() : 0;
    }

    public float getSpeed() {
        return speed;
    }

    /** Kept until playback starts: setting a speed on a paused MediaPlayer would start it. */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (state == 3) applySpeed();
    }

    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= 23) player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    public void reset() {
        handler.removeCallbacks(positionTick);
        player.reset();
        setState(0);
    }

    public void release() {
        handler.removeCallbacks(positionTick);
        player.release();
    }
}
