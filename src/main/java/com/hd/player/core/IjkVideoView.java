/*
 * A FrameLayout that hosts a video render view and drives one of three player backends (the system
 * player, ijk or Cicada) through the MediaController.MediaPlayerControl interface. setVideoPath
 * and setPlayer record the backend choice and may rebuild the render view through
 * switchRenderIfNeeded. Otherwise they call openVideo, which needs both uri and displayHolder.
 * openVideo then builds the player with createPlayer, attaches the shared listener objects, binds
 * the display and starts asynchronous preparation. currentState tracks what the player is doing,
 * reported through changeState, while targetState records what callers asked for. Controls act on
 * the player only while isInPlaybackState holds; otherwise they just record intent, such as
 * seekWhenPrepared.
 */
package com.hd.player.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.hd.player.cicada.CicadaMediaPlayer;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.pragma.DebugLog;

import unnamed.BufferingUpdateListener;
import unnamed.CompletionListener;
import unnamed.ErrorListener;
import unnamed.InfoListener;
import unnamed.PlayerDisplayHolder;
import unnamed.PreparedListener;
import unnamed.RenderCallback;
import unnamed.RenderHolderCallback;
import unnamed.StateChangeListener;
import unnamed.SurfaceRenderView;
import unnamed.TextureRenderView;
import unnamed.TimeoutRunnable;
import unnamed.VideoSizeListener;
import unnamed.VideoSurface;

/**
 * The listener and callback helpers are built once per view with a reference to it and are reused
 * for every player this view creates.
 */
public class IjkVideoView
        extends FrameLayout implements MediaController.MediaPlayerControl {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Parsed from the path in setVideoPath; openVideo does nothing while it is null, and
     * createPlayer reads its scheme.
     */
    public Uri uri;

    /**
     * Holds the application context, used for audio focus, the data source and the Cicada player;
     * the render views are built with getContext() instead.
     */
    public final Context context;

    /**
     * The four listener fields below are only stored by their setters; the player itself is given
     * the shared helper objects built in the constructor.
     */
    public IMediaPlayer.OnCompletionListener onCompletionListener;

    public IMediaPlayer.OnErrorListener onErrorListener;

    public IMediaPlayer.OnInfoListener onInfoListener;

    public IMediaPlayer.OnPreparedListener onPreparedListener;

    /**
     * Called from changeState only when the state value actually changes.
     */
    public StateChangeListener onStateChangedListener;

    /**
     * Reset to 0 on every openVideo; getBufferPercentage reports it only while a player exists.
     */
    public int bufferPercentage;

    // -1: error, 0: idle, 1: preparing, 3: playing, 4: paused
    public int currentState;

    /**
     * The state callers asked for: 3 from start, setVideoPath and setPlayer, 4 from pause, 0 from
     * stopPlayback and -1 after any caught player failure.
     */
    public int targetState;

    /**
     * Applied to a new render view through setDisplaySize only when both it and videoSarDen are
     * positive.
     */
    public int videoSarNum;

    public int videoSarDen;

    /**
     * With videoHeight, reapplied to a rebuilt render view when both are positive, so the new view
     * can size itself before the player reports again.
     */
    public int videoWidth;

    public int videoHeight;

    public int videoRotation;

    public int frameWidth;

    public int frameHeight;

    /**
     * Fixed at 1 by the constructor, which makes setRender choose TextureRenderView and makes
     * switchRenderIfNeeded rebuild the view rather than toggle it.
     */
    public final int renderType;

    public VideoSurface renderView;

    public PlayerDisplayHolder displayHolder;

    /**
     * When true, any change of player type rebuilds the render view, not just a change to the
     * system player.
     */
    public boolean refreshRender;

    /**
     * Caller-facing ratio code; setRenderView and setAspectRatio map 1, 2 and 3 to render modes 0,
     * 5 and 4, and any other value to 3.
     */
    public int aspectRatio;

    /**
     * Position kept by seekTo while the player is not yet in a playback state; cleared to 0 once a
     * seek is issued or a new path is set.
     */
    public int seekWhenPrepared;

    // 0: system player, 1: ijk hardware decoding, 3: Cicada player, others: ijk software decoding
    public int playerType;

    /**
     * -1 until the first setVideoPath or setPlayer call; while it is -1, switchRenderIfNeeded
     * never rebuilds.
     */
    public int lastPlayerType;

    /**
     * Null whenever no player is open; releasePlayer and stopPlayback both clear it.
     */
    public AbstractMediaPlayer mediaPlayer;

    public boolean released;

    /**
     * The wanted speed; only setSpeed on an accepting backend and getSpeed change it, and start
     * reapplies it to a fresh player.
     */
    public float speed;

    public long checkTime;

    /**
     * Removed from the view's message queue on every open, release and stop, so a pending run
     * posted for an earlier player cannot fire against the next one.
     */
    public final TimeoutRunnable timeoutTask;

    public final VideoSizeListener videoSizeListener;

    public final PreparedListener preparedListener;

    public final InfoListener infoListener;

    public final CompletionListener completionListener;

    public final ErrorListener errorListener;

    public final BufferingUpdateListener bufferingUpdateListener;

    /**
     * Added to each new render view and removed from the old one in setRenderView.
     */
    public final RenderHolderCallback renderHolderCallback;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        // Starting at 1 makes the changeState(0) call at the end of the constructor see a change
        // and store 0.
        this.currentState = 1;
        this.targetState = 0;
        this.renderType = 1;
        this.refreshRender = true;
        this.aspectRatio = 1;
        this.playerType = 0;
        this.lastPlayerType = -1;
        this.speed = 1.0f;
        this.checkTime = 3000;
        this.timeoutTask = new TimeoutRunnable(this);
        this.videoSizeListener = new VideoSizeListener(this);
        this.preparedListener = new PreparedListener(this);
        this.infoListener = new InfoListener(this);
        this.completionListener = new CompletionListener(this);
        this.errorListener = new ErrorListener(this);
        this.bufferingUpdateListener = new BufferingUpdateListener(this);
        this.renderHolderCallback = new RenderHolderCallback(this);
        // The application context is taken before setRender runs; setRender itself builds the
        // views from getContext().
        this.context = context.getApplicationContext();
        this.setRender(renderType);
        this.videoWidth = 0;
        this.videoHeight = 0;
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        // No state listener can be registered yet, so this only sets currentState to idle.
        this.changeState(0);
        this.targetState = 0;
    }

    /**
     * Type 1 selects TextureRenderView and any other value selects SurfaceRenderView; the result
     * replaces the current render view.
     */
    private void setRender(int type) {
        VideoSurface renderView;
        if (type != 1) {
            renderView = new SurfaceRenderView(getContext());
        } else {
            renderView = new TextureRenderView(getContext());
        }
        setRenderView(renderView);
    }

    /**
     * Detaches any old view first: the player's display is cleared before the old view is removed.
     * displayHolder is also nulled, so openVideo waits until the new view supplies a holder.
     */
    private void setRenderView(VideoSurface renderView) {
        VideoSurface oldSurface = this.renderView;
        RenderHolderCallback renderCbk = this.renderHolderCallback;
        if (oldSurface != null) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }

            View oldRenderView = this.renderView.getView();
            this.renderView.removeCallback(renderCbk);
            this.renderView = null;
            this.displayHolder = null;
            this.removeView(oldRenderView);
        }

        this.renderView = renderView;
        byte assistType;
        // Example: aspectRatio 2 gives render mode 5, while aspectRatio 0 or 7 falls to the
        // default mode 3.
        switch (this.aspectRatio) {
            case 1:
                assistType = 0;
                break;
            case 2:
                assistType = 5;
                break;
            case 3:
                assistType = 4;
                break;
            default:
                assistType = 3;
        }

        renderView.setAspectRatio(assistType);
        // Restores the last known video geometry, so a view rebuilt in the middle of a session
        // starts at the right size.
        if (videoWidth > 0 && videoHeight > 0) {
            renderView.setVideoSize(videoWidth, videoHeight);
        }

        if (videoSarNum > 0 && videoSarDen > 0) {
            renderView.setDisplaySize(videoSarNum, videoSarDen);
        }

        View view = renderView.getView();
        // -2 is WRAP_CONTENT and 17 is Gravity.CENTER, so the render view keeps its own measured
        // size centred in this layout.
        android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(-2, -2, 17);
        view.setLayoutParams(layoutParams);
        this.addView(view);
        // The holder callback is registered after the view is added, and rotation is applied last.
        renderView.addCallback(renderCbk);
        renderView.setVideoRotation(videoRotation);
    }

    /**
     * Does nothing without both a uri and a displayHolder. It releases any previous player, takes
     * audio focus, builds and wires a new player, then prepares it asynchronously and enters state
     * 1 (preparing).
     */
    public final void openVideo() {
        if (uri != null) {
            if (displayHolder != null) {
                releasePlayer();
                released = false;
                // Removes the timeout task again because releasePlayer skips that step when no
                // player existed.
                removeCallbacks(timeoutTask);
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                try {
                    mediaPlayer = this.createPlayer();
                    mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
                    mediaPlayer.setOnPreparedListener(preparedListener);
                    mediaPlayer.setOnInfoListener(infoListener);
                    mediaPlayer.setOnCompletionListener(completionListener);
                    mediaPlayer.setOnErrorListener(errorListener);
                    mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
                    bufferPercentage = 0;
                    // The data source is set with no extra headers, after all listeners are in
                    // place so no early callback is missed.
                    mediaPlayer.setDataSource(context, this.uri, null);
                    IMediaPlayer innerPlayer = mediaPlayer;
                    // displayHolder is checked again before binding; if it were null, the player
                    // is given no display.
                    PlayerDisplayHolder displayHolder = this.displayHolder;
                    if (innerPlayer != null) {
                        if (this.displayHolder == null) {
                            innerPlayer.setDisplay(null);
                        } else {
                            displayHolder.bindToMediaPlayer(innerPlayer);
                        }
                    }

                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setScreenOnWhilePlaying(true);
                    // Preparation is asynchronous; the result arrives through preparedListener or
                    // errorListener.
                    mediaPlayer.prepareAsync();
                    changeState(1);
                } catch (Throwable t) {
                    changeState(-1);
                    targetState = -1;
                    errorListener.onError(mediaPlayer, -5004, 0);
                    return;
                }
            }
        }
    }

    /**
     * Only states other than error (-1), idle (0) and preparing (1) count, which among the listed
     * states leaves playing (3) and paused (4).
     */
    public final boolean isInPlaybackState() {
        return mediaPlayer != null &&
                currentState != -1 &&
                currentState != 0 &&
                currentState != 1;
    }

    @Override
    public final boolean canPause() {
        return true;
    }

    @Override
    public final boolean canSeekBackward() {
        return true;
    }

    @Override
    public final boolean canSeekForward() {
        return true;
    }

    /**
     * Resets and frees the player and returns to idle, but leaves targetState alone, so setPlayer
     * can reopen with the intent it has just set.
     */
    public final void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            released = false;
            removeCallbacks(timeoutTask);
            mediaPlayer = null;
            changeState(0);
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(null);
        }
    }

    /**
     * Like releasePlayer but calls stop instead of reset, and also sets targetState to idle so
     * nothing asks for playback afterwards.
     */
    public final void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            released = false;
            removeCallbacks(timeoutTask);
            mediaPlayer = null;
            changeState(0);
            targetState = 0;
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(null);
        }
    }

    /**
     * Returns true only when the player type changed since the last set (lastPlayerType not -1)
     * and either the new type is 0 or refreshRender is on. Example: 1 to 0 always rebuilds; 0 to 1
     * with refreshRender false returns false.
     */
    public final boolean switchRenderIfNeeded() {
        boolean switched = false;
        if (lastPlayerType != -1 && lastPlayerType != playerType) {
            switched = playerType == 0;
            switched = switched || refreshRender;
        }

        // When this returns true, callers skip openVideo. The rebuilt view has no displayHolder
        // yet, so opening could not proceed at this point anyway.
        if (switched) {
            if (renderType == 1) {
                this.setRender(renderType);
                return true;
            } else if (renderView != null) {
                // For any other render type, the existing view is kept and only its visibility is
                // cycled.
                View view = renderView.getView();
                view.setVisibility(GONE);
                view.setVisibility(VISIBLE);
                return true;
            }
        }

        return false;
    }

    /**
     * 这里是ijk当中播放器的入口
     */
    public final AbstractMediaPlayer createPlayer() {
        AbstractMediaPlayer mediaPlayer;
        // playerType 0 is the system player and 3 is Cicada; every other value, including 1, gets
        // an ijk player configured below.
        if (playerType == 0) {
            // 使用的是系统的基础播放器
            mediaPlayer = new AndroidMediaPlayer();
        } else if (playerType == 3) {
            // 使用的是Cicada播放器
            mediaPlayer = new CicadaMediaPlayer(context);
        } else {
            // 除此之外
            mediaPlayer = new IjkMediaPlayer();
            // The ijk native log level follows DebugLog's level before any options are set.
            IjkMediaPlayer.native_setLogLevel(DebugLog.getLevel());
            // Only type 1 turns on MediaCodec decoding for AVC and HEVC, with rotation and
            // resolution changes handled by the decoder; other ijk types keep the default
            // decoding.
            if (playerType == 1) {
                ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-avc", 1);
                ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);
                ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
                ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
            }

            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);  // 自动开始
            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 0);
            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0);
            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "addrinfo_timeout", 2000000);
            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);
            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fpsprobesize", 0);
            ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
            // Requires uri to be non-null, which openVideo guarantees. A URI without a scheme
            // skips this block, and startsWith also matches schemes such as rtsps.
            String scheme = uri.getScheme();
            if (scheme != null && scheme.startsWith("rtsp")) {
                ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
                ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp");
                ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_flags", "prefer_tcp");
            }
        }

        return mediaPlayer;
    }

    /**
     * The parameter shadows the field of the same name; only currentState changes here. Repeating
     * the current state sends no callback.
     */
    public final void changeState(int targetState) {
        if (currentState != targetState) {
            currentState = targetState;
            // Let's dispatch the state change events!
            if (onStateChangedListener != null) {
                onStateChangedListener.onStateChanged(targetState);
            }
        }
    }

    public int getAspectRatio() {
        return aspectRatio;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Returns the last value cached by the buffering listener path, or 0 when no player exists.
     */
    @Override
    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercentage;
        }

        return 0;
    }

    /**
     * The player's long position is narrowed to int; outside playing or paused states it reports
     * 0.
     */
    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * -1 marks an unknown duration whenever the player is not in a playback state.
     */
    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getDuration();
        }

        return -1;
    }

    public int getPlayer() {
        return playerType;
    }

    public int getRender() {
        return renderType;
    }

    /**
     * Asks the backend and overwrites the speed field. The system player below API 23 always
     * reports 1.0, and with no player or an unknown backend the cached field is returned
     * unchanged.
     */
    public float getSpeed() {
        if (mediaPlayer != null) {
            if (mediaPlayer instanceof IjkMediaPlayer) {
                speed = ((IjkMediaPlayer) mediaPlayer).getSpeed(speed);
            } else if (mediaPlayer instanceof AndroidMediaPlayer) {
                if (Build.VERSION.SDK_INT >= 23) {
                    speed = ((AndroidMediaPlayer) mediaPlayer)
                            .getInternalMediaPlayer().getPlaybackParams().getSpeed();
                } else {
                    speed = 1.0f;
                }
            } else if (mediaPlayer instanceof CicadaMediaPlayer) {
                speed = ((CicadaMediaPlayer) mediaPlayer).getSpeed();
            }
        }
        return speed;
    }

    @Override
    public final boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * A failed pause reports -5002 and returns before targetState is set, leaving it at -1.
     * Otherwise targetState becomes 4 even when no player can pause yet.
     */
    @Override
    public final void pause() {
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.pause();
                    changeState(4);
                } catch (IllegalStateException e) {
                    changeState(-1);
                    targetState = -1;
                    errorListener.onError(mediaPlayer, -5002, 0);
                    return;
                }
            }
        }
        targetState = 4;
    }

    /**
     * A failed seek reports -5003 but still clears seekWhenPrepared, because the clear follows the
     * try block without a return.
     */
    @Override
    public final void seekTo(int pos) {
        if (isInPlaybackState()) {
            try {
                mediaPlayer.seekTo(pos);
            } catch (IllegalStateException e) {
                changeState(-1);
                targetState = -1;
                errorListener.onError(mediaPlayer, -5003, 0);
            }
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = pos;
        }
    }

    /**
     * Records the previous player type for switchRenderIfNeeded and asks for playback. The old
     * player is released inside openVideo when that runs.
     */
    public final void setVideoPath(String path, int player) {
        lastPlayerType = playerType;
        playerType = player;
        this.uri = Uri.parse(path);
        seekWhenPrepared = 0;
        targetState = 3;
        boolean switched = switchRenderIfNeeded();
        if (!switched) {
            openVideo();
        }

        this.requestLayout();
        this.invalidate();
    }

    /**
     * Uses the same mapping as setRenderView. The new code is stored even without a render view,
     * so the next view picks it up.
     */
    public final void setAspectRatio(int ratio) {
        if (aspectRatio != ratio) {
            aspectRatio = ratio;
            if (renderView != null) {
                byte mode;
                switch (ratio) {
                    case 1:
                        mode = 0;
                        break;
                    case 2:
                        mode = 5;
                        break;
                    case 3:
                        mode = 4;
                        break;
                    default:
                        mode = 3;
                }

                renderView.setAspectRatio(mode);
            }
        }
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnRenderCallback(RenderCallback callback) {
    }

    public void setOnStateChangedListener(StateChangeListener listener) {
        this.onStateChangedListener = listener;
    }

    /**
     * Does nothing for the current type. Otherwise it releases the player before reopening the
     * same uri, so unlike setVideoPath the old player is gone even if the render view is rebuilt.
     */
    public final void setPlayer(int player) {
        if (playerType != player) {
            lastPlayerType = playerType;
            playerType = player;
            this.releasePlayer();
            targetState = 3;
            boolean switched = this.switchRenderIfNeeded();
            if (!switched) {
                this.openVideo();
            }
        }

    }

    public void setRefreshRender(boolean refresh) {
        refreshRender = refresh;
    }

    /**
     * The speed field changes only after the backend accepts the value; with no player nothing is
     * stored. Example: 1.5 on the system player below API 23 throws UnsupportedOperationException,
     * and the field keeps its old value.
     */
    public void setSpeed(float speed) {
        if (mediaPlayer != null) {
            if (mediaPlayer instanceof IjkMediaPlayer) {
                ((IjkMediaPlayer) mediaPlayer).setSpeed(speed);
            } else if (mediaPlayer instanceof AndroidMediaPlayer) {
                if (Build.VERSION.SDK_INT >= 23) {
                    PlaybackParams params = new PlaybackParams();
                    params.setSpeed(speed);
                    ((AndroidMediaPlayer) mediaPlayer).getInternalMediaPlayer().setPlaybackParams(params);
                } else if (speed != 1.0f) {
                    throw new UnsupportedOperationException();
                } else {
                    // 1.0 on an old system player is already the only speed it runs at, so the
                    // method returns without touching the field.
                    return;
                }
            } else if (mediaPlayer instanceof CicadaMediaPlayer) {
                ((CicadaMediaPlayer) mediaPlayer).setSpeed(speed);
            } else {
                return;
            }

            this.speed = speed;
        }
    }

    @Override
    public final void start() {
        if (isInPlaybackState()) {
            try {
                mediaPlayer.start();
                changeState(3);
            } catch (IllegalStateException e) {
                changeState(-1);
                targetState = -1;
                errorListener.onError(mediaPlayer, -5001, 0);
                return;
            }

            // The wanted speed is read before getSpeed(), because getSpeed() overwrites the speed
            // field with what the player reports; reading it afterwards would always compare
            // equal.
            // A speed the player can't take (the system player below API 23) leaves it at 1.0.
            float wantedSpeed = speed;
            float currentSpeed = getSpeed();
            if (wantedSpeed != currentSpeed) {
                try {
                    // A rejected speed is swallowed, so start still reaches targetState 3 after a
                    // successful start.
                    this.setSpeed(wantedSpeed);
                } catch (UnsupportedOperationException ignored) {
                }
            }
        }

        // Reached after a successful start or when no player can start yet, so the request is
        // kept; a start failure reports -5001 and returns first with targetState -1.
        targetState = 3;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

}
