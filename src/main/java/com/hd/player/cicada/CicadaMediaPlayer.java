/*
 * Adapts a CicadaPlayer to the AbstractMediaPlayer interface. The setters store data source,
 * headers, surface, speed and looping in fields, and prepareAsync creates the native player, wires
 * one PlayerListener to its callbacks and applies the stored settings before preparing. Later
 * setter calls also forward to the live player when one exists. reset and release tear the player
 * down and return most fields to their starting values, so a new prepareAsync starts afresh. The
 * SurfaceHolder's keep-screen-on flag follows screenOnWhilePlaying together with whether playback
 * was last started.
 */
package com.hd.player.cicada;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.cicada.player.CicadaPlayer;
import com.cicada.player.CicadaPlayerFactory;
import com.cicada.player.nativeclass.PlayerConfig;

import java.io.FileDescriptor;
import java.util.Map;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

import unnamed.PlayerListener;
import unnamed.StateErrors;

public class CicadaMediaPlayer extends AbstractMediaPlayer {

    /**
     * Taken from the application context rather than the one passed in, and used to create every
     * native player.
     */
    public final Context appContext;
    public final PlayerListener listener;
    public CicadaPlayer player;
    public Surface surface;
    public int videoWidth;
    public int videoHeight;
    public long position;
    public String dataSource;
    public Map<String, String> headers;
    public float speed = 1.0f;
    public boolean screenOnWhilePlaying;
    public boolean started;
    public SurfaceHolder surfaceHolder;
    public boolean looping = false;
    /**
     * Holds -1 before preparation and after reset; isPlaying counts only the value 3 as playing.
     */
    public int playerState = -1;

    public CicadaMediaPlayer(Context context) {
        super();
        appContext = context.getApplicationContext();
        position = 0;
        // Built once and reused for every player that prepareAsync creates.
        listener = new PlayerListener(this);
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public long getDuration() {
        // With no player, before prepareAsync or after reset, the duration reads as 0.
        if (player == null) {
            return 0;
        }
        return player.getDuration();
    }

    @Override
    public MediaInfo getMediaInfo() {
        return null;
    }

    /**
     * 获取播放速度
     *
     * @return 播放速度
     */
    public float getSpeed() {
        // Without a player this returns 1.0 and not the stored speed: after setSpeed(2.0f) but
        // before prepareAsync it still gives 1.0.
        if (player == null) {
            return 1.0f;
        }
        return player.getSpeed();
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return null;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public boolean isPlaying() {
        return playerState == 3;
    }

    @Override
    public void pause() {
        if (player == null) {
            return;
        }
        // started is cleared first so the keep-screen-on flag drops before the native pause.
        started = false;
        updateSurfaceScreenOn();
        player.pause();
    }

    @Override
    public void prepareAsync() {
        // A second call without reset in between reports a state error and leaves the existing
        // player unchanged.
        if (player != null) {
            StateErrors.error("can't prepare a prepared player");
            return;
        }
        player = CicadaPlayerFactory.createCicadaPlayer(appContext);
        // The same listener handles all nine callback kinds.
        player.setOnPreparedListener(listener);
        player.setOnInfoListener(listener);
        player.setOnCompletionListener(listener);
        player.setOnErrorListener(listener);
        player.setOnVideoSizeChangedListener(listener);
        player.setOnRenderingStartListener(listener);
        player.setOnLoadingStatusListener(listener);
        player.setOnSeekCompleteListener(listener);
        player.setOnStateChangedListener(listener);
        // A surface set before preparation is applied only here, since setSurface and setDisplay
        // forward only to an existing player.
        if (surface != null) {
            player.setSurface(surface);
        }
        // 设置播放速度
        player.setSpeed(speed);
        // 设置循环播放开关
        player.setLoop(looping);
        player.setDataSource(dataSource);
        if (headers != null && !headers.isEmpty()) {
            PlayerConfig mPlayerConfig = player.getConfig();
            // Each header becomes one key:value string with no space after the colon;
            // {"User-Agent" -> "demo"} gives "User-Agent:demo". The array is sized to the map, so
            // index fills it exactly.
            String[] tempHeaders = new String[headers.size()];
            int index = 0;
            for (Map.Entry<String, String> header : headers.entrySet()) {
                String headerLine = String.format("%s:%s", header.getKey(), header.getValue());
                tempHeaders[index++] = headerLine;
            }
            mPlayerConfig.setCustomHeaders(tempHeaders);
            player.setConfig(mPlayerConfig);
        }
        player.setScaleMode(CicadaPlayer.ScaleMode.SCALE_TO_FILL);
        player.prepare();
    }

    @Override
    public void release() {
        // Release does the same as reset, so the instance can be prepared again afterwards.
        reset();
    }

    @Override
    public void reset() {
        started = false;
        updateSurfaceScreenOn();
        resetListeners();
        if (player != null) {
            // The native player is reset before it is released, and the reference is dropped so
            // later calls find no player and do nothing.
            player.reset();
            player.release();
            player = null;
        }
        surface = null;
        surfaceHolder = null;
        videoWidth = 0;
        videoHeight = 0;
        dataSource = null;
        headers = null;
        // speed and looping return to their defaults and do not carry into the next prepareAsync;
        // screenOnWhilePlaying is kept.
        speed = 1.0f;
        looping = false;
        playerState = -1;
        position = 0;
    }

    @Override
    public void seekTo(long msec) {
        // Before preparation a seek is ignored, and position is not changed here.
        if (player != null) {
            // 精准定位到指定位置
            player.seekTo(msec, CicadaPlayer.SeekMode.Accurate);
        }
    }

    @Override
    public void setAudioStreamType(int streamType) {
        // none
    }

    @Override
    public void setDataSource(String path) {
        // A plain path is parsed to a Uri and stored in the Uri's string form, with no headers.
        Uri uri = Uri.parse(path);
        setDataSource(appContext, uri, null);
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        setDataSource(context, uri, null);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        // Only stores the values; they reach a player at the next prepareAsync, and the current
        // player does not get them.
        this.dataSource = uri.toString();
        this.headers = headers;
    }

    @Override
    public void setDataSource(FileDescriptor fd) {
        throw new UnsupportedOperationException("no support");
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        // A null holder clears both the surface and the holder, and a live player is handed a null
        // surface.
        Surface sf = null;
        if (sh != null) {
            sf = sh.getSurface();
        }
        surface = sf;
        surfaceHolder = sh;
        if (player != null) {
            player.setSurface(sf);
        }
        updateSurfaceScreenOn();
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLoop(looping);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (screenOnWhilePlaying != screenOn) {
            screenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }

    /**
     * 设置播放速度
     *
     * @param speed 播放速度
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        // A bare surface drops any holder, so keep-screen-on is not managed until setDisplay is
        // called again.
        this.surfaceHolder = null;
        if (player != null) {
            player.setSurface(surface);
        }
        updateSurfaceScreenOn();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (player != null) {
            // The player takes one volume, so left and right are averaged: 0.2 and 0.6 give 0.4.
            player.setVolume((leftVolume + rightVolume) / 2);
        }
    }

    @Override
    public void start() {
        if (player == null) {
            return;
        }
        // started is set before the screen-on update so the screen is kept on as playback begins.
        started = true;
        updateSurfaceScreenOn();
        player.start();
    }

    @Override
    public void stop() {
        if (player == null) {
            return;
        }
        started = false;
        updateSurfaceScreenOn();
        player.stop();
    }

    /**
     * Keeps the screen on only when a holder is attached and both screenOnWhilePlaying and started
     * are true; after setScreenOnWhilePlaying(true) then start it is on, and pause, stop or reset
     * turn it off.
     */
    public final void updateSurfaceScreenOn() {
        if (surfaceHolder != null) {
            surfaceHolder.setKeepScreenOn(screenOnWhilePlaying && started);
        }
    }
}
