/*
 * Runs full-screen playback of one media item received through an Intent. onCreate connects the
 * video view to MediaController and resets the shared PlayerOptions choices: speed group 0 to
 * entry 2, player-mode group 2 to the stored preference, and scale group 1 to entry 0. It then
 * reads the item and starts playback. startPlayback puts one PlaybackEventListener on every player
 * callback, shows the loading screen with a 30 s message 3 and reports TRANSITIONING; onNewIntent
 * repeats this for a new item. handleError either switches the player and restarts, or marks a
 * retry and reports the error. Retry broadcasts are received only between onStart and onStop, and
 * onStop stops playback, reports STOPPED and finishes the activity.
 */
package com.melnotor.mediarender.video;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hd.player.core.IjkVideoView;
import com.sydavex.cast.secret.R;

import java.util.List;

import unnamed.ChoiceOption;
import unnamed.DebugLog2;
import unnamed.PlaybackCallback;
import unnamed.ComponentHolder;
import unnamed.DlnaMediaItem;
import unnamed.ControlHub;
import unnamed.MenuHolder;
import unnamed.XmlUtil;
import unnamed.VideoTouchListener;
import unnamed.BaseActivity;
import unnamed.CastReceiver;
import unnamed.PlaybackEventListener;
import unnamed.SwitchRunnable;
import unnamed.Delay;
import unnamed.BroadcastSender;
import unnamed.PlayerOptions;
import unnamed.UiHandler;
import unnamed.OptionGroup;
import unnamed.PlayerPrefs;

public class VideoActivity extends BaseActivity {

    public MediaController mediaController;
    public IjkVideoView videoView;
    public FrameLayout loadingLayout;
    public TextView touchBoostTip;
    /**
     * Set to true when an error is reported; startPlayback's callers and retryPlay set it back to
     * false.
     */
    public boolean retryEnabled = false;
    public ControlHub reporter;

    /**
     * Touch speed-boost state: originalSpeed is what restoreSpeed puts back while speedChanged is
     * true.
     */
    public boolean seeking;
    public float touchX, touchY;
    public float originalSpeed = 1.0f;
    public boolean speedChanged;

    public static final int DEFAULT_MODE = 0;

    public DlnaMediaItem mediaInfo;
    public CastReceiver retryReceiver;
    /**
     * Removed from the handler in onStop, before the handler is fully cleared.
     */
    public final SwitchRunnable switchRunnable = new SwitchRunnable(20, this);
    /**
     * Message 3 is the loading timeout that showLoading queues and hideLoading removes.
     */
    public final UiHandler handler = new UiHandler(this, 2);

    public TextView loadingTitle;

    public int videoWidth;
    public int videoHeight;
    public int videoRotation;

    public boolean paused;

    /**
     * Time of the last back press that showed the exit hint, used for the 2000 ms double-press
     * window.
     */
    public long lastBackPressTime;

    public VideoActivity() {
        super(0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlna_activity_video);
        IjkVideoView videoView = (IjkVideoView) findViewById(R.id.videoView);
        this.videoView = videoView;
        videoView.setKeepScreenOn(true);
        MediaController mediaController = (MediaController) findViewById(R.id.videoController);
        this.mediaController = mediaController;
        mediaController.videoView = this.videoView;
        // The option groups are shared through PlayerOptions.groups, so every selection flag is
        // cleared here before this screen picks its own.
        List<ChoiceOption> list = ((OptionGroup) PlayerOptions.groups.get(0)).options;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            list.get(i).selected = false;
        }

        // Entry 2 becomes the starting speed, so group 0 needs at least three entries. A failure
        // to set the speed is only logged, and modeIndex is recorded anyway.
        int selectedIndex = 2;
        ChoiceOption option1 = list.get(selectedIndex);
        option1.selected = true;
        try {
            this.videoView.setSpeed(((Float) option1.value).floatValue());
        } catch (Throwable e) {
            new StringBuilder().append("NewMediaController attachMediaControl: ").append(e.getMessage());
            DebugLog2.log();
        }
        this.mediaController.modeIndex = selectedIndex;

        // Every entry whose value equals the stored mode is marked selected; if several match,
        // optionIndex keeps the last one. If none match, the first entry is chosen and written
        // back to PlayerPrefs.
        int playerMode = PlayerPrefs.instance.getPlayerMode();
        List<ChoiceOption> list2 = ((OptionGroup) PlayerOptions.groups.get(2)).options;
        boolean match = false;
        for (int i = 0; i < list2.size(); i++) {
            ChoiceOption option2 = list2.get(i);
            if (playerMode == ((Integer) option2.value).intValue()) {
                option2.selected = true;
                this.mediaController.optionIndex = i;
                match = true;
            } else {
                option2.selected = false;
            }
        }
        if (!match) {
            ChoiceOption defaultOption = list2.get(0);
            defaultOption.selected = true;
            PlayerPrefs.instance.setPlayerMode(((Integer) defaultOption.value).intValue());
            this.mediaController.optionIndex = 0;
        }

        // The scale always starts at the first entry. videoView is already attached here, so
        // applyCurrentScale applies it at once instead of returning early.
        List<ChoiceOption> list3 = ((OptionGroup) PlayerOptions.groups.get(1)).options;
        int size3 = list3.size();
        for (int i = 0; i < size3; i++) {
            list3.get(i).selected = false;
        }
        ChoiceOption scaleOption = list3.get(0);
        scaleOption.selected = true;
        this.mediaController.scaleIndex = 0;
        this.mediaController.applyCurrentScale();

        FrameLayout loadingLayout = (FrameLayout) findViewById(R.id.loadingLayout);
        this.loadingLayout = loadingLayout;
        this.loadingTitle = (TextView) loadingLayout.findViewById(R.id.title);
        this.touchBoostTip = (TextView) findViewById(R.id.touchBoostTip);
        this.videoView.setOnTouchListener(new VideoTouchListener(this, 0));

        // The receiver registered here is freed in onStop through releaseResources.
        this.reporter = new ControlHub(20, this);
        this.reporter.registerControlReceiver(new PlaybackCallback(1, this));

        Intent intent = getIntent();
        // Without an intent there is nothing to play, so the activity finishes before any playback
        // starts.
        if (intent == null) {
            finish();
            return;
        }
        this.retryEnabled = false;
        // startPlayback reads mediaInfo.url, so the parsed item must not be null.
        this.mediaInfo = unnamed.MutableStateFlowFactory.fromIntent(intent);
        startPlayback();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            finish();
            return;
        }
        this.retryEnabled = false;
        this.mediaInfo = unnamed.MutableStateFlowFactory.fromIntent(intent);
        startPlayback();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A fresh receiver is registered on each start and unregistered in onStop, so it exists
        // only while the activity is started.
        this.retryReceiver = new CastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sydavex.cast.sdk.action.RETRY_PLAY");
        intentFilter.addAction("com.sydavex.cast.sdk.action_STOP_RETRY");
        BroadcastSender.getInstance(this).registerReceiver(this.retryReceiver, intentFilter);
    }

    @Override
    public final void onStop() {
        // Cancels the shared toast, such as the exit hint, so it does not stay on screen after
        // this activity is gone.
        Toast toast = Delay.toast;
        if (toast != null) {
            try {
                toast.cancel();
            } catch (Throwable ignored) {
            }
            Delay.toast = null;
        }
        this.handler.removeCallbacks(this.switchRunnable);
        // Speed is restored and the boost tip hidden before teardown, while videoView still holds
        // the player.
        restoreSpeed();
        super.onStop();
        if (this.retryReceiver != null) {
            BroadcastSender.getInstance(this).unregisterReceiver(this.retryReceiver);
            this.retryReceiver = null;
        }
        // The order here is: release the control receiver, drop queued work, stop the player,
        // report STOPPED, then finish, so backgrounding always ends the session.
        this.reporter.releaseResources();
        this.handler.removeCallbacksAndMessages(null);
        this.videoView.stopPlayback();
        this.handler.removeMessages(2);
        ControlHub.sendPlayingState(this, "STOPPED");
        finish();
    }

    /**
     * Clears every queued message first, so a loading timeout left from the previous item cannot
     * fire. The old playback is stopped before the new listeners and path are set.
     */
    public final void startPlayback() {
        this.handler.removeCallbacksAndMessages(null);
        this.mediaController.setMediaInfo(this.mediaInfo);
        showLoading();
        this.videoView.stopPlayback();
        PlaybackEventListener listener = new PlaybackEventListener(this);
        this.videoView.setOnPreparedListener(listener);
        this.videoView.setOnInfoListener(listener);
        this.videoView.setOnCompletionListener(listener);
        this.videoView.setOnErrorListener(listener);
        this.videoView.setOnStateChangedListener(listener);
        this.videoView.requestFocus();
        int playerMode = PlayerPrefs.instance.getPlayerMode();
        // Player modes 0 and 1 pass 0 to setVideoPath; any other mode passes 3.
        this.videoView.setVideoPath(this.mediaInfo.url, playerMode == 0 || playerMode == 1 ? 0 : 3);
        ControlHub.sendPlayingState(this, "TRANSITIONING");
    }

    /**
     * Each call replaces the pending message 3, so the 30 s timeout always counts from the latest
     * load.
     */
    public final void showLoading() {
        new StringBuilder().append(this.tag).append(" showLoading");
        DebugLog2.log();
        this.handler.removeMessages(3);
        this.handler.sendEmptyMessageDelayed(3, 30000);
        this.loadingLayout.setVisibility(View.VISIBLE);
        if (this.mediaInfo != null) {
            this.loadingTitle.setText(this.mediaInfo.title);
        }
    }

    public final void hideLoading() {
        new StringBuilder().append(this.tag).append(" hideLoading");
        DebugLog2.log();
        this.handler.removeMessages(3);
        this.loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Keys are handled here only while the controls are hidden; every other key, and all keys
     * while they are shown, fall through to default dispatch. The first press of left or right
     * opens the play panel, focuses the seek view and hands it that same key, so the press also
     * seeks.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (this.mediaController != null && !this.mediaController.controlsVisible) {
            int keyCode = event.getKeyCode();
            int action = event.getAction();
            if (action == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                MediaController mediaController = this.mediaController;
                mediaController.show();
                mediaController.playLayout.setVisibility(View.VISIBLE);
                MenuHolder menuHolder = mediaController.playPresenter;
                menuHolder.seekView.requestFocus();
                ((MediaController) menuHolder.controller).onPanelFocused(menuHolder);
                if (menuHolder.seekView != null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        return menuHolder.seekView.onKeyDown(event.getKeyCode(), event);
                    }
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        return menuHolder.seekView.onKeyUp(event.getKeyCode(), event);
                    }
                }
                return false;
            }
            if (action == KeyEvent.ACTION_UP) {
                // Centre or Enter, on release, toggles play and pause (state 3 counts as playing)
                // and then shows the controls.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    IjkVideoView target = this.videoView;
                    if (target != null) {
                        if (target.getCurrentState() == 3) {
                            this.videoView.pause();
                        } else {
                            this.videoView.start();
                        }
                    }
                    this.mediaController.show();
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    this.mediaController.showMenu();
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_MENU) {
                    this.mediaController.show();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onBackPressed() {
        // A back press while the controls are shown only hides them. Otherwise two presses within
        // 2000 ms exit: a press at 0 ms shows the click_exit hint, one at 1500 ms exits, and one
        // at 2500 ms shows the hint again.
        if (this.mediaController.controlsVisible) {
            this.mediaController.hideControls();
            return;
        }
        if (System.currentTimeMillis() - this.lastBackPressTime > 2000) {
            this.lastBackPressTime = System.currentTimeMillis();
            Delay.showToast(this, R.string.click_exit);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Puts the saved speed back only when it was changed; a failure is ignored. The tip is hidden
     * and the flag cleared in both branches.
     */
    public final void restoreSpeed() {
        if (this.speedChanged && this.videoView != null) {
            try {
                this.videoView.setSpeed(this.originalSpeed);
            } catch (Throwable ignored) {
            }
            this.speedChanged = false;
            if (this.touchBoostTip != null) {
                this.touchBoostTip.setVisibility(View.GONE);
                return;
            }
            return;
        }
        this.speedChanged = false;
        if (this.touchBoostTip != null) {
            this.touchBoostTip.setVisibility(View.GONE);
        }
    }

    /**
     * With alignTop true, gravity 49 (TOP | CENTER_HORIZONTAL) places the tip above the picture;
     * otherwise gravity 17 (CENTER) centres it with no margins.
     */
    public final void updateTouchBoostTipPosition(boolean alignTop) {
        int videoTop;
        int topMargin;
        if (this.touchBoostTip == null) return;

        ViewGroup.LayoutParams layoutParams = this.touchBoostTip.getLayoutParams();
        if (!(layoutParams instanceof FrameLayout.LayoutParams)) return;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
        if (alignTop) {
            params.gravity = 49;

            int topMarginPx = getResources().getDimensionPixelSize(R.dimen.px_positive_16);
            int topMarginPx1 = getResources().getDimensionPixelSize(R.dimen.px_positive_80);
            if (this.videoView != null) {
                // 取可见面积最大的子视图作为画面区域
                View bestChild = null;
                // The largest visible child with a non-zero size is taken as the picture. The area
                // is multiplied as long so that width × height cannot overflow int.
                for (int i = 0; i < this.videoView.getChildCount(); i++) {
                    View child = this.videoView.getChildAt(i);
                    if (child != null && child.getVisibility() == View.VISIBLE && child.getWidth() > 0 && child.getHeight() > 0) {
                        if (bestChild == null || ((long) child.getWidth() * (long) child.getHeight()) > ((long) bestChild.getWidth() * (long) bestChild.getHeight())) {
                            bestChild = child;
                        }
                    }
                }
                if (bestChild != null) {
                    videoTop = this.videoView.getTop() + bestChild.getTop();
                } else {
                    videoTop = 0;
                }
            } else {
                videoTop = 0;
            }
            // When the picture starts below the 16 px margin, the tip goes just above it: with
            // videoTop 200 and height 40 the margin is 200 − 40 − 16 = 144. With videoTop 50 the
            // result is −6, which is below 16, so the margin becomes max(16, 50) = 50. Otherwise
            // the 80 px margin is used.
            if (videoTop > topMarginPx) {
                int measuredHeight = this.touchBoostTip.getHeight();
                // Before the first layout the tip has no height, so it is measured unconstrained
                // to get one.
                if (measuredHeight <= 0) {
                    this.touchBoostTip.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    measuredHeight = this.touchBoostTip.getMeasuredHeight();
                }
                topMargin = (videoTop - measuredHeight) - topMarginPx;
                if (topMargin < topMarginPx) {
                    topMargin = Math.max(topMarginPx, videoTop);
                }
            } else {
                topMargin = topMarginPx1;
            }
            params.topMargin = topMargin;
        } else {
            params.gravity = 17;
            params.topMargin = 0;
        }
        params.bottomMargin = 0;
        this.touchBoostTip.setLayoutParams(params);
    }

    /**
     * Mode 0 together with player 0 gets one automatic retry on player 3 through the controller,
     * and nothing is reported. Any other case marks a retry as possible and reports the code with
     * the item's URL, or null when there is no item.
     */
    public final void handleError(VideoActivity activity, int errorCode) {
        StringBuilder builder = new StringBuilder();
        String logTag = this.tag;
        builder.append(logTag).append(" handleError: ").append(errorCode);
        DebugLog2.log();
        int playerMode = PlayerPrefs.instance.getPlayerMode();
        int player = activity.videoView.getPlayer();
        if (playerMode == 0 && player == 0) {
            new StringBuilder().append(logTag).append(" onError: mode is auto, player is system, so change to cicada to retry");
            DebugLog2.log();
            activity.videoView.setPlayer(3);
            MediaController ctrl = activity.mediaController;
            if (ctrl != null) {
                ctrl.restartPlayback();
            }
            return;
        }
        activity.retryEnabled = true;
        String url = null;
        DlnaMediaItem mediaItem = activity.mediaInfo;
        if (mediaItem != null) {
            url = mediaItem.url;
        }
        ComponentHolder.instance.reportError(errorCode, url);
    }

    /** A retry asked for after a reported error: plays the same item again. */
    public final void retryPlay() {
        retryEnabled = false;
        startPlayback();
    }
}
