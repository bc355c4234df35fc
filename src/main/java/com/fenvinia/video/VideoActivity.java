/*
 * A video playback screen that builds a media item from the param_metadata_url extra, plays it in
 * the video view, and routes remote keys, back presses and touches to the MediaController overlay.
 * Before the first load, onCreate resets the checked flags of the speed, player-mode and scale
 * option groups and copies the chosen indexes into the controller; onNewIntent loads a new item in
 * the same screen. loadMedia registers one PlaybackEventListener for all player events and reports
 * TRANSITIONING. handleError either switches player kind or hands the error to the shared error
 * handler and marks a retry as allowed. onStop releases receivers and playback, reports STOPPED
 * and finishes the screen, so a stopped screen is never resumed.
 */
package com.fenvinia.video;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hd.player.core.IjkVideoView;
import com.sydavex.cast.secret.R;

import java.util.ArrayList;

import unnamed.AppContext;
import unnamed.BroadcastSender;
import unnamed.CastReceiver;
import unnamed.ComponentHolder;
import unnamed.ControlHub;
import unnamed.Delay;
import unnamed.PlaybackCallback;
import unnamed.PlaybackEventListener;
import unnamed.PlaybackOptions;
import unnamed.PlayControlPanel;
import unnamed.PlayerPrefs;
import unnamed.AirPlayMediaItem;
import unnamed.SwitchRunnable;
import unnamed.TabData;
import unnamed.TabOption;
import unnamed.VideoTouchListener;
import unnamed.BaseActivity;
import unnamed.UiHandler;

/**
 * 视频播放 Activity。</br>
 * 从 Intent 接收媒体地址构造 {@link AirPlayMediaItem}，交给 {@link IjkVideoView} 播放。</br>
 * 相关协作者：
 * <ul>
 *   <li>{@link PlaybackEventListener} — 播放器事件回调</li>
 *   <li>{@link ControlHub} — 播放状态上报</li>
 *   <li>{@link MediaController} — 控制条 UI</li>
 * </ul>
 */
public class VideoActivity extends BaseActivity {

    /* ============ 常量 ============ */

    public static final int DEFAULT_MODE = 0;

    /* ============ Views ============ */

    public IjkVideoView videoView;
    public MediaController mediaController;
    public FrameLayout loadingLayout;
    public TextView loadingTitleView;
    public TextView touchBoostTip;

    /* ============ 运行时状态 ============ */

    public AirPlayMediaItem mediaInfo;
    /**
     * Created in onCreate and released in onStop.
     */
    public ControlHub playbackReporter;
    /**
     * Registered in onStart for the retry and stop-retry actions; unregistered and set to null in
     * onStop.
     */
    public CastReceiver retryReceiver;
    public int retryCount;
    /**
     * restoreSpeed sets the player back to normalSpeed only while speedChanged is true, and always
     * clears the flag.
     */
    public float normalSpeed = 1.0f;
    public boolean speedChanged;


    /** 播放出错并已交给错误处理时置为 true。 */
    public boolean retryEnabled = false;

    public int lastPosition;

    public int bufferPercent;

    public float touchDownX;
    public float touchDownY;
    public long lastBackPressTime;

    public boolean surfaceReady;
    public boolean pendingSeek;

    /* ============ Handler ============ */

    public final SwitchRunnable switchRunnable = new SwitchRunnable(21, this);
    /**
     * Message 3 on this handler is the 30 s message that showLoading posts and hideLoading
     * removes. onStop removes switchRunnable from it and then clears everything.
     */
    public final UiHandler timeoutHandler = new UiHandler(this, 2);

    public VideoActivity() {
        super(1);
    }

    // ===================== 生命周期 =====================

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airplay_activity_video);

        videoView = findViewById(R.id.videoView);
        videoView.setKeepScreenOn(true);

        mediaController = findViewById(R.id.videoController);
        // The controller drives this same player instance. It is assigned before applyScale below,
        // so the scale is applied rather than skipped.
        mediaController.player = videoView;

        // 倍速：默认选中第 3 项
        ArrayList speedOptions = ((TabData) PlaybackOptions.optionGroups.get(0)).items;
        int speedCount = speedOptions.size();
        for (int i = 0; i < speedCount; i++) {
            ((TabOption) speedOptions.get(i)).checked = false;
        }
        TabOption speedOption = (TabOption) speedOptions.get(2);
        speedOption.checked = true;
        // A failing setSpeed is caught so onCreate goes on, and speedIndex is still recorded as 2.
        try {
            videoView.setSpeed((Float) speedOption.value);
        } catch (Throwable t) {
            new StringBuilder("NewMediaController attachMediaControl: ").append(t.getMessage());
            AppContext.log();
        }
        mediaController.speedIndex = 2;

        // 播放器模式：选中与已保存模式一致的项，找不到则回退到第一项
        PlayerPrefs prefs = PlayerPrefs.instance;
        int storedMode = prefs.getPlayerMode();
        ArrayList modeOptions = ((TabData) PlaybackOptions.optionGroups.get(2)).items;
        boolean modeFound = false;
        for (int i = 0; i < modeOptions.size(); i++) {
            TabOption modeOption = (TabOption) modeOptions.get(i);
            if (storedMode == ((Integer) modeOption.value).intValue()) {
                modeOption.checked = true;
                mediaController.playerModeIndex = i;
                modeFound = true;
            } else {
                modeOption.checked = false;
            }
        }
        if (!modeFound) {
            TabOption modeOption = (TabOption) modeOptions.get(0);
            modeOption.checked = true;
            prefs.setPlayerMode((Integer) modeOption.value);
            mediaController.playerModeIndex = 0;
        }

        // 画面比例：默认选中第一项
        ArrayList scaleOptions = ((TabData) PlaybackOptions.optionGroups.get(1)).items;
        int scaleCount = scaleOptions.size();
        for (int i = 0; i < scaleCount; i++) {
            ((TabOption) scaleOptions.get(i)).checked = false;
        }
        ((TabOption) scaleOptions.get(0)).checked = true;
        mediaController.scaleIndex = 0;
        // Applies scale entry 0 to the player before any media is loaded.
        mediaController.applyScale();

        loadingLayout = findViewById(R.id.loadingLayout);
        loadingTitleView = loadingLayout.findViewById(R.id.title);
        touchBoostTip = findViewById(R.id.touchBoostTip);
        videoView.setOnTouchListener(new VideoTouchListener(this, 1));

        playbackReporter = new ControlHub(this);
        playbackReporter.registerPlaybackReceiver(new PlaybackCallback(2, this));


        // A null intent finishes the screen before any load, after the views and option state
        // above are already set up.
        Intent launchIntent = getIntent();
        if (launchIntent == null) {
            finish();
            return;
        }

        retryEnabled = false;
        AirPlayMediaItem info = new AirPlayMediaItem();
        String url = launchIntent.getStringExtra("param_metadata_url");
        // A missing extra becomes an empty string, so loadMedia never passes a null path. Only the
        // url is set on the new item.
        info.url = url == null ? "" : url;
        mediaInfo = info;
        loadMedia();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            finish();
            return;
        }
        retryEnabled = false;
        AirPlayMediaItem info = new AirPlayMediaItem();
        String url = intent.getStringExtra("param_metadata_url");
        info.url = url == null ? "" : url;
        mediaInfo = info;
        loadMedia();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // 注册重试广播
        retryReceiver = new CastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sydavex.cast.sdk.action.RETRY_PLAY");
        filter.addAction("com.sydavex.cast.sdk.action_STOP_RETRY");
        BroadcastSender.get(this).register(retryReceiver, filter);
    }

    /**
     * 释放所有资源并结束页面。
     */
    @Override
    public final void onStop() {
        // 关闭 toast，避免泄漏
        if (Delay.toast != null) {
            try {
                Delay.toast.cancel();
            } catch (Throwable e) {
                // ignore
            }
            Delay.toast = null;
        }
        // 停止播放前恢复应有倍速
        timeoutHandler.removeCallbacks(switchRunnable);
        restoreSpeed();
        super.onStop();

        // 反注册重试广播
        if (retryReceiver != null) {
            BroadcastSender.get(this).unregister(retryReceiver);
            retryReceiver = null;
        }

        // Teardown order: release the reporter, clear pending handler work, stop playback, report
        // STOPPED, then finish, so every stop ends the screen.
        playbackReporter.releaseResources();
        timeoutHandler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
        timeoutHandler.removeMessages(2);

        // 上报停止状态
        ControlHub.sendFenviniaPlayingState(this, "STOPPED");

        finish();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // While the controller is visible, or missing, keys go through normal dispatch so focused
        // controls handle them. Only when it is hidden are keys handled here.
        if (mediaController == null || mediaController.visible) {
            return super.dispatchKeyEvent(event);
        }
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // The first press (repeat 0) of left or right opens the controller, focuses the seek bar
        // and passes this same down event to it, so that press already seeks. Held-key repeats
        // fall through to super.
        if (action == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0
                && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            mediaController.show();
            mediaController.playLayout.setVisibility(View.VISIBLE);
            PlayControlPanel playPresenter = mediaController.playPresenter;
            playPresenter.seekView.requestFocus();
            playPresenter.host.updateFocusedPresenter(playPresenter);
            if (playPresenter.seekView != null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    return playPresenter.seekView.onKeyDown(event.getKeyCode(), event);
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return playPresenter.seekView.onKeyUp(event.getKeyCode(), event);
                }
            }
            return false;
        }
        // Center/enter, down, up and menu act on key release. Center/enter toggles playback and
        // shows the controller, down opens the tab menu, and up and menu show the controller. Each
        // returns true so dispatch stops here.
        if (action == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                if (videoView != null) {
                    // 状态 3 表示正在播放
                    boolean playing = videoView.getCurrentState() == 3;
                    if (playing) {
                        videoView.pause();
                    } else {
                        videoView.start();
                    }
                }
                mediaController.show();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                mediaController.showMenu();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_MENU) {
                mediaController.show();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onBackPressed() {
        if (mediaController.visible) {
            mediaController.hide();
            return;
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime > 2000) {
            lastBackPressTime = currentTime;
            Delay.showToast(this, R.string.click_exit);
            return;
        }
        super.onBackPressed();
    }


    // ===================== 播放控制 =====================

    /**
     * 加载媒体并开始准备播放。</br>
     * 流程：清理消息 → 显示 Loading → 注册回调 → 按模式选择播放内核 → 状态上报。
     */
    public final void loadMedia() {
        // Clearing every pending message also drops the old 30 s loading message, and showLoading
        // then posts a fresh one.
        timeoutHandler.removeCallbacksAndMessages(null);
        mediaController.setMediaInfo(mediaInfo);
        showLoading();

        // The previous playback is stopped before the new listener is attached and the new path is
        // opened.
        videoView.stopPlayback();
        PlaybackEventListener listener = new PlaybackEventListener(this);
        videoView.setOnPreparedListener(listener);
        videoView.setOnInfoListener(listener);
        videoView.setOnCompletionListener(listener);
        videoView.setOnErrorListener(listener);
        videoView.setOnStateChangedListener(listener);
        videoView.requestFocus();

        int storedMode = PlayerPrefs.instance.getPlayerMode();
        // Saved modes 0 and 1 open with player kind 0, and any other mode opens with kind 3.
        // handleError switches kind 0 to 3 when the mode is 0.
        int ijkMode = (storedMode == 0 || storedMode == 1) ? 0 : 3;
        videoView.setVideoPath(mediaInfo.url, ijkMode);

        ControlHub.sendFenviniaPlayingState(this, "TRANSITIONING");
    }

    /**
     * 恢复被临时修改的播放倍速。</br>
     * 恢复顺序：setSpeed → 清标志 → 隐藏提示。</br>
     * 提示在 speed 设置失败时仍隐藏，避免 UI 残留。
     */
    public final void restoreSpeed() {
        // Both branches clear the flag and hide the tip. setSpeed is called only when a change was
        // recorded and the player exists, and its failures are ignored.
        if (speedChanged && videoView != null) {
            try {
                videoView.setSpeed(normalSpeed);
            } catch (Throwable ignored) {
            }
            speedChanged = false;
            if (touchBoostTip != null) {
                touchBoostTip.setVisibility(View.GONE);
            }
        } else {
            speedChanged = false;
            if (touchBoostTip != null) {
                touchBoostTip.setVisibility(View.GONE);
            }
        }
    }


    // ===================== 工具 =====================


    public final void updateTipPosition(boolean isBlack) {
        // With isBlack false, the tip is centered with no top margin. With isBlack true it goes to
        // top center, above the video picture. The picture is the largest visible child of the
        // video view by width times height, computed as a long so large sizes do not overflow an
        // int. If no such child exists, videoTop stays 0.
        if (touchBoostTip == null) return;

        Object layoutParams = touchBoostTip.getLayoutParams();
        if (!(layoutParams instanceof FrameLayout.LayoutParams)) return;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;

        if (isBlack) {
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            int minTopMargin = getResources().getDimensionPixelSize(R.dimen.px_positive_16);
            int defaultTopMargin = getResources().getDimensionPixelSize(R.dimen.px_positive_80);

            int videoTop = 0;
            if (videoView != null) {
                int childCount = videoView.getChildCount();
                View mainChild = null;
                long maxArea = 0;
                for (int i = 0; i < childCount; i++) {
                    View child = videoView.getChildAt(i);
                    if (child == null || child.getVisibility() != View.VISIBLE) continue;
                    int cw = child.getWidth();
                    int ch = child.getHeight();
                    if (cw <= 0 || ch <= 0) continue;
                    long area = (long) cw * ch;
                    if (mainChild == null || area > maxArea) {
                        mainChild = child;
                        maxArea = area;
                    }
                }
                if (mainChild != null) {
                    videoTop = videoView.getTop() + mainChild.getTop();
                }
            }

            // Starts from the px_positive_80 margin. When the picture top is past the minimum, the
            // tip sits its own height plus the minimum gap above it, and is measured first if it
            // has not been laid out. Example with a minimum of 16: videoTop 200 and tip height 40
            // give 144. videoTop 50 gives -6, which is below 16, so top becomes max(16, 50) = 50.
            int top = defaultTopMargin;
            if (videoTop > minTopMargin) {
                int tipHeight = touchBoostTip.getHeight();
                if (tipHeight <= 0) {
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    touchBoostTip.measure(widthSpec, heightSpec);
                    tipHeight = touchBoostTip.getMeasuredHeight();
                }
                top = videoTop - tipHeight - minTopMargin;
                if (top < minTopMargin) {
                    top = Math.max(minTopMargin, videoTop);
                }
            }
            lp.topMargin = top;
        } else {
            lp.gravity = Gravity.CENTER;
            lp.topMargin = 0;
        }
        // The bottom margin is cleared in both cases, and setLayoutParams applies the changes.
        lp.bottomMargin = 0;
        touchBoostTip.setLayoutParams(lp);
    }

    public final void hideLoading() {
        new StringBuilder().append(tag).append(" hideLoading");
        AppContext.log();
        // Cancels the 30 s message started by showLoading, so it arrives only if loading is still
        // showing.
        timeoutHandler.removeMessages(3);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Reads the mode and player kind from host, not from this. In mode 0 with kind 0, it switches
     * to kind 3 and re-applies scale, leaving retryEnabled unset and showing no error. Every other
     * case marks a retry as allowed and passes the code and current url (null when there is no
     * item) to the shared error handler.
     */
    public final void handleError(VideoActivity host, int errorCode) {
        new StringBuilder().append(tag).append(" handleError: ").append(errorCode);
        AppContext.log();
        int mode = PlayerPrefs.instance.getPlayerMode();
        int ijkPlayer = host.videoView.getPlayer();

        // 自动模式下系统播放器出错时，切换播放内核重试
        if (mode == 0 && ijkPlayer == 0) {
            new StringBuilder().append(tag)
                    .append(" onError: mode is auto, player is system, so change to cicada to retry");
            AppContext.log();
            host.videoView.setPlayer(3);
            if (host.mediaController != null) {
                host.mediaController.reapplyScale();
            }
            return;
        }

        host.retryEnabled = true;
        String url = host.mediaInfo != null ? host.mediaInfo.url : null;
        ComponentHolder.errorHandler.showError(errorCode, url);
    }

    public final void showLoading() {
        new StringBuilder().append(tag).append(" showLoading");
        AppContext.log();
        // Removing before sending keeps at most one 30 s message pending. The title is set only
        // when an item exists.
        timeoutHandler.removeMessages(3);
        timeoutHandler.sendEmptyMessageDelayed(3, 30000);
        loadingLayout.setVisibility(View.VISIBLE);
        if (mediaInfo != null) {
            loadingTitleView.setText(mediaInfo.title);
        }
    }

    /** A retry asked for after a reported error: plays the same item again. */
    public final void retryPlay() {
        // The flag is cleared before reloading so a new error can set it again.
        retryEnabled = false;
        loadMedia();
    }
}
