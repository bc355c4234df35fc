/*
 * Builds a remote-friendly playback overlay from an inflated layout: a title bar with a back icon,
 * and a controller area holding a play panel, a tab row and an options row, each driven by its own
 * panel object. The host assigns videoView after construction, and methods that act on playback
 * return early while it is null. show and showMenu slide the controller in and set
 * controlsVisible; hideControls slides it out, clears that flag and drops every pending handler
 * message. Two opposite 180 ms animators switch between the play panel and the options row, and
 * each one cancels the other before it starts. refreshInfo restarts the delayed message 1, reloads
 * progress and updates the title.
 */
package com.melnotor.mediarender.video;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.HorizontalGridView;

import com.hd.player.core.IjkVideoView;
import com.sydavex.cast.secret.R;
import com.melnotor.mediarender.ui.SeekView;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.ChoiceOption;
import unnamed.DebugLog2;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import unnamed.DlnaMediaItem;
import unnamed.OptionsPanel;
import unnamed.ControllerUpdateListener;
import unnamed.MenuHolder;
import unnamed.ControlPanel;
import unnamed.ControlClickListener;
import unnamed.ControllerAnimatorListener;
import unnamed.SwitchRunnable;
import unnamed.MediaControllerRunnable;
import unnamed.PlayerOptions;
import unnamed.UiHandler;
import unnamed.OptionGroup;
import unnamed.TabsPanel;

public class MediaController extends FrameLayout {

    /**
     * Assigned by the host after inflation; until then scale, play/pause, restart and progress
     * calls do nothing.
     */
    public IjkVideoView videoView;
    public final FrameLayout titleLayout;
    public final TextView titleText;
    public final ImageView backButton;
    public final ConstraintLayout controllerLayout;

    public final ConstraintLayout playLayout;
    public final HorizontalGridView tabsGridView;
    public final HorizontalGridView optionsGridView;

    public final MenuHolder playPresenter;
    public final TabsPanel tabsPresenter;
    public final OptionsPanel optionsPresenter;

    public final ValueAnimator showAnimator;
    public final ValueAnimator hideAnimator;

    /**
     * Pixel sizes are computed once, when the class loads; this one is how far the title bar and
     * the controller slide when they animate.
     */
    public static final int DEFAULT_TITLE_HEIGHT_PX = (int) DebugLog2.dp(56.0f);
    /**
     * Used as the tab row's bottom margin when the options progress is 0.
     */
    public static final int DEFAULT_BACK_WIDTH_PX = (int) DebugLog2.dp(48.0f);
    /**
     * Used as the tab row's bottom margin when the options progress is 1.
     */
    public static final int MAX_TOP_MARGIN_PX = (int) DebugLog2.dp(186.0f);

    /**
     * Set by show and showMenu and cleared by hideControls; VideoActivity reads it to decide
     * whether keys and back presses go to the overlay.
     */
    public boolean controlsVisible = false;
    public OptionGroup currentItem;
    public DlnaMediaItem mediaInfo;
    /**
     * Index of the selected entry in option group 0, set by VideoActivity.
     */
    public int modeIndex;
    /**
     * Index of the selected entry in option group 2, the player-mode group that VideoActivity
     * matches against PlayerPrefs.
     */
    public int optionIndex;
    /**
     * Index into option group 1; applyCurrentScale resets it to 0 when it is out of range.
     */
    public int scaleIndex;
    /**
     * scheduleAutoHide queues message 1 on this handler, and hideControls clears everything queued
     * on it.
     */
    public final UiHandler handler = new UiHandler(this, 0);

    /**
     * Pointer position at ACTION_DOWN, compared with the ACTION_UP position to tell a tap from a
     * drag.
     */
    public float touchDownX;
    public float touchDownY;

    public MediaController(Context context) {
        this(context, null, 0);
    }

    public MediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the whole inflated tree.
        View inflate = LayoutInflater.from(context).inflate(R.layout.dlna_video_controller, this, true);
        this.titleLayout = (FrameLayout) inflate.findViewById(R.id.titleLayout);
        this.titleText = (TextView) this.titleLayout.findViewById(R.id.title);

        // 兼容异常或主动移除/未加入父容器的返回按钮，运行时创建并添加以保证可用性
        ImageView back = (ImageView) this.titleLayout.findViewById(R.id.touchBack);
        // When the layout has no touchBack view, one is built here: its width comes from
        // px_positive_80, it spans the full height, sits at the start and stays GONE until
        // updateBackButton. It is not focusable, so D-pad focus never lands on it.
        if (back == null) {
            back = new ImageView(context);
            int sidePaddingPx = getResources().getDimensionPixelSize(R.dimen.px_positive_80);
            LayoutParams params = new LayoutParams(sidePaddingPx, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            back.setScaleType(ImageView.ScaleType.CENTER);
            back.setId(R.id.touchBack);
            back.setFocusable(false);
            back.setFocusableInTouchMode(false);
            back.setContentDescription("关闭");
            back.setVisibility(View.GONE);
            this.titleLayout.addView(back, params);
        }
        if (back != null) {
            VectorDrawableCompat icon = null;
            // If the vector drawable cannot be created, the error is swallowed and the plain
            // resource is set instead.
            try {
                icon = VectorDrawableCompat.create(getResources(), R.drawable.ic_player_touch_back, context.getTheme());
            } catch (Throwable ignored) {
            }
            if (icon != null) {
                back.setImageDrawable(icon);
            } else {
                back.setImageResource(R.drawable.ic_player_touch_back);
            }
            back.setOnClickListener(new ControlClickListener(this, 2));
        }
        this.backButton = back;

        this.controllerLayout = (ConstraintLayout) inflate.findViewById(R.id.controllerLayout);
        this.playLayout = (ConstraintLayout) this.controllerLayout.findViewById(R.id.playLayout);
        this.tabsGridView = (HorizontalGridView) this.controllerLayout.findViewById(R.id.tabsGridView);
        this.optionsGridView = (HorizontalGridView) this.controllerLayout.findViewById(R.id.optionsGridView);
        this.playPresenter = new MenuHolder(context, this, this.playLayout);
        this.tabsPresenter = new TabsPanel(context, this, this.tabsGridView);
        this.optionsPresenter = new OptionsPanel(context, this, this.optionsGridView);

        // showOptions runs the 0→1 animator and showPlayControls runs the 1→0 one. Both take 180
        // ms, and each is cancelled before the other starts, so only one of them drives the
        // listeners at a time.
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
        ofFloat.setDuration(180);
        ofFloat.addUpdateListener(new ControllerUpdateListener(this, 0));
        ofFloat.addListener(new ControllerAnimatorListener(this, 0));
        this.showAnimator = ofFloat;
        ValueAnimator ofFloat2 = ValueAnimator.ofFloat(1.0f, 0.0f);
        ofFloat2.setDuration(180);
        ofFloat2.addUpdateListener(new ControllerUpdateListener(this, 1));
        ofFloat2.addListener(new ControllerAnimatorListener(this, 1));
        this.hideAnimator = ofFloat2;

        this.titleLayout.setOnClickListener(new ControlClickListener(this, 0));
        this.controllerLayout.setOnClickListener(new ControlClickListener(this, 1));
    }

    // 设置媒体信息
    public void setMediaInfo(DlnaMediaItem info) {
        this.mediaInfo = info;
    }

    /**
     * Maps f from 0 (play panel) to 1 (options row): the two alphas cross-fade and the tab row's
     * bottom margin moves linearly between the two constants. For example, at density 2, f = 0.5
     * gives (372 − 96) × 0.5 + 96 = 234 px.
     */
    public final void applyOptionsProgress(float f) {
        this.playLayout.setAlpha(1.0f - f);
        this.optionsGridView.setAlpha(f);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) this.tabsGridView.getLayoutParams();
        params.bottomMargin = (int) (((MAX_TOP_MARGIN_PX - DEFAULT_BACK_WIDTH_PX) * f) + DEFAULT_BACK_WIDTH_PX);
        this.tabsGridView.setLayoutParams(params);
    }

    /**
     * A focused play panel clears the tab row's options-focused state and a focused options panel
     * sets it; any other panel leaves it unchanged.
     */
    public final void onPanelFocused(ControlPanel controlPanel) {
        if (controlPanel instanceof MenuHolder) {
            this.tabsPresenter.setOptionsFocused(false);
        } else if (controlPanel instanceof OptionsPanel) {
            this.tabsPresenter.setOptionsFocused(true);
        }
    }

    /**
     * Reads the scale choice from option group 1 and applies its Integer value as the aspect
     * ratio. An out-of-range scaleIndex is reset to 0 first, so the group needs at least one
     * entry.
     */
    public final void applyCurrentScale() {
        int contentType;
        if (this.videoView == null) return;
        ArrayList optionList = ((OptionGroup) PlayerOptions.groups.get(1)).options;
        int size = optionList.size();
        int index = this.scaleIndex;
        if (index < 0 || index >= size) {
            this.scaleIndex = 0;
        }
        ChoiceOption option = (ChoiceOption) optionList.get(this.scaleIndex);
        contentType = ((Integer) option.value).intValue();
        try {
            // Another ratio is set first (3 becomes 2, anything else becomes 3), so the second
            // call always changes the value, even when contentType already matches the current
            // one.
            int fallbackType = (contentType == 3) ? 2 : 3;
            this.videoView.setAspectRatio(fallbackType);
            this.videoView.setAspectRatio(contentType);
            this.videoView.requestLayout();
        } catch (Throwable e) {
            new StringBuilder().append("NewMediaController applyCurrentScale: ").append(e.getMessage());
            DebugLog2.log();
        }
    }

    /**
     * Treats state 3 as playing: it pauses in that state and starts otherwise.
     */
    public final void togglePlayPause() {
        if (this.videoView == null) return;
        boolean isPlaying = this.videoView.getCurrentState() == 3;
        if (isPlaying) {
            this.videoView.pause();
        } else {
            this.videoView.start();
        }
        // The icon follows the state before the toggle: if it was playing, playback is now paused,
        // so the play icon is shown.
        this.playPresenter.playButton.setBackgroundResource(isPlaying ? R.drawable.ic_play : R.drawable.ic_pause);
    }

    /**
     * Reapplies the scale, then posts runnable 0 at once and runnable 1 after 200 ms on the video
     * view's message queue.
     */
    public final void restartPlayback() {
        if (this.videoView == null) return;
        applyCurrentScale();
        this.videoView.post(new MediaControllerRunnable(this, 0));
        this.videoView.postDelayed(new MediaControllerRunnable(this, 1), 200);
    }

    /**
     * Each call pushes the message-1 deadline another 3 s out, then reloads duration and position.
     * The title is set only when the text differs.
     */
    public final void refreshInfo() {
        scheduleAutoHide();
        updateProgress();
        if (this.mediaInfo != null) {
            TextView textView = this.titleText;
            String str = mediaInfo.title;
            if (!TextUtils.equals(textView.getText().toString(), str)) {
                this.titleText.setText(str);
            }
        }
    }

    /**
     * Hides the title bar and runs the options animator. Focus moves to the tab row only when that
     * row is visible and has at least one child.
     */
    public final void showOptions() {
        DebugLog2.log();
        hideTitleBar();
        this.hideAnimator.cancel();
        this.showAnimator.start();
        TabsPanel presenter = this.tabsPresenter;
        if (presenter.contentView.getVisibility() == View.VISIBLE) {
            if (presenter.gridView.getChildCount() <= 0) return;
            presenter.gridView.requestFocus();
            ((MediaController) presenter.controller).onPanelFocused(presenter);
        }
    }

    /**
     * Undoes updateBackButton (hides the icon and sets the title indent back to 0) and clears the
     * tab selection. It then slides the controller down by the title height while fading it out;
     * listener 2 receives the end of that animation. Seeking is reset, and every pending handler
     * message, including the auto-hide one, is dropped.
     */
    public final void hideControls() {
        DebugLog2.log();
        this.controlsVisible = false;
        ImageView backBtn = this.backButton;
        if (backBtn != null) {
            TextView titleView = this.titleText;
            if (titleView != null) {
                backBtn.setVisibility(View.GONE);
                LayoutParams layoutParams = (LayoutParams) titleView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.setMarginStart(0);
                    layoutParams.leftMargin = 0;
                    titleView.setLayoutParams(layoutParams);
                }
            }
        }
        DebugLog2.log();
        this.currentItem = null;
        this.tabsPresenter.clearSelection();
        hideTitleBar();
        DebugLog2.log();
        ConstraintLayout container = this.controllerLayout;
        container.animate().cancel();
        container.animate().setDuration(180).translationY(DEFAULT_TITLE_HEIGHT_PX).alpha(0.0f).setListener(new ControllerAnimatorListener(this, 2)).start();
        this.playPresenter.seeking = false;
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * The reverse of showOptions: it brings the title bar back, runs the 1→0 animator and puts
     * focus on the seek view.
     */
    public final void showPlayControls() {
        DebugLog2.log();
        this.currentItem = null;
        this.tabsPresenter.clearSelection();
        showTitleBar();
        this.showAnimator.cancel();
        this.hideAnimator.start();
        MenuHolder presenter = this.playPresenter;
        presenter.seekView.requestFocus();
        ((MediaController) presenter.controller).onPanelFocused(presenter);
    }

    /**
     * The bar is reset to hidden and raised before it animates, so it always slides in from one
     * title height above, even if a hide was still running.
     */
    public final void showTitleBar() {
        DebugLog2.log();
        View titleBar = this.titleLayout;
        titleBar.animate().cancel();
        titleBar.setAlpha(0.0f);
        titleBar.setTranslationY(-DEFAULT_TITLE_HEIGHT_PX);
        titleBar.animate().setDuration(180).translationY(0).alpha(1.0f).start();
    }

    /**
     * Starts from wherever the bar is now, so a hide that interrupts a show continues smoothly.
     */
    public final void hideTitleBar() {
        DebugLog2.log();
        View titleBar = this.titleLayout;
        titleBar.animate().cancel();
        titleBar.animate().setDuration(180).translationY(-DEFAULT_TITLE_HEIGHT_PX).alpha(0.0f).start();
    }

    /**
     * Does nothing while the play panel is seeking, so a drag in progress is not overwritten. For
     * example, 3 725 500 ms becomes 3725 s, which is shown as "01:02:05".
     */
    public final void updateProgress() {
        if (this.videoView == null) {
            this.playPresenter.getClass();
            return;
        }
        MenuHolder presenter = this.playPresenter;
        // Seconds wrap at 60 and minutes at 60; hours are not capped, so a run of 100 hours prints
        // "100:00:00".
        if (presenter.seeking) return;
        TextView timeText = presenter.durationText;
        int duration = videoView.getDuration();
        int totalSeconds = (int) (duration / 1000L);
        int second = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        String timeFormat = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, second);
        if (!TextUtils.equals(timeFormat, timeText.getText().toString())) {
            timeText.setText(timeFormat);
        }

        int currentPosition = videoView.getCurrentPosition();
        SeekView sb = presenter.seekView;
        sb.useTimeFormat = false;
        int durationSeconds = duration / 1000;
        sb.maxValue = durationSeconds;
        sb.endProgress = durationSeconds;
        sb.useEndLabel = false;
        int currentSeconds = currentPosition / 1000;
        sb.progress = currentSeconds;
        // For any positive duration the ratio is 1, so the thumb limit sits at the end of the
        // track.
        sb.maxThumbX = (((float) durationSeconds) / durationSeconds) * sb.trackLength + sb.trackStartX;
        sb.lastProgress = currentSeconds;
        sb.invalidate();

        boolean isPlaying = videoView.getCurrentState() == 3;
        // Here the icon follows the current state, which is why the mapping is the opposite of the
        // one in togglePlayPause.
        presenter.playButton.setBackgroundResource(isPlaying ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    /**
     * Always makes the view visible. On the first call the title bar and the controller are
     * animated in, the controller rising from one title height below, and SwitchRunnable 12 is
     * posted. Later calls only refresh the info.
     */
    public final void show() {
        boolean showing = controlsVisible;
        new StringBuilder("NewMediaController show: ").append(showing);
        DebugLog2.log();
        setVisibility(View.VISIBLE);
        if (!controlsVisible) {
            controlsVisible = true;
            refreshInfo();
            DebugLog2.log();
            showTitleBar();
            DebugLog2.log();
            View container = controllerLayout;
            container.animate().cancel();
            container.setAlpha(0.0f);
            container.setTranslationY(DEFAULT_TITLE_HEIGHT_PX);
            container.setVisibility(View.VISIBLE);
            post(new SwitchRunnable(12, this));
            // setListener(null) removes the end listener that the hide animation left on this
            // shared property animator, so that listener cannot fire again when this show ends.
            container.animate().setDuration(180).translationY(0).alpha(1.0f).setListener(null).start();
        } else {
            refreshInfo();
        }
    }

    /**
     * Like show, but the title bar is left alone and the controller rises from its own height, or
     * 56 dp if it has not been laid out yet. It always finishes by switching to the options row.
     */
    public final void showMenu() {
        boolean showing = controlsVisible;
        new StringBuilder("NewMediaController showMenu: ").append(showing);
        DebugLog2.log();
        if (!controlsVisible) {
            setVisibility(View.VISIBLE);
            controlsVisible = true;
            refreshInfo();
            View container = controllerLayout;
            container.animate().cancel();
            int height = container.getHeight();
            if (height <= 0) {
                height = (int) DebugLog2.dp(56.0f);
            }
            container.setAlpha(0.0f);
            container.setTranslationY(height);
            container.setVisibility(View.VISIBLE);
            container.animate().setDuration(180).translationY(0).alpha(1.0f).setListener(null).start();
        } else {
            refreshInfo();
        }
        showOptions();
    }

    /**
     * Removing any pending message 1 first means only one is ever queued, and each call restarts
     * the 3000 ms countdown.
     */
    public final void scheduleAutoHide() {
        Handler handler = this.handler;
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Consumes every touch event. A release within 50 px of the press on both axes hides the
     * controls: a press at (100,100) and a release at (130,140) hides them, while a release at
     * (160,100) does not.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchDownX = motionEvent.getX();
            this.touchDownY = motionEvent.getY();
            return true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                && Math.abs(motionEvent.getX() - this.touchDownX) < 50.0f
                && Math.abs(motionEvent.getY() - this.touchDownY) < 50.0f) {
            hideControls();
            return true;
        } else {
            return true;
        }
    }

    /**
     * Shows the back icon above its siblings and shifts the title right by the icon's layout
     * width, or by px_positive_80 if the icon has no layout params.
     */
    public final void updateBackButton() {
        ImageView backBtn = this.backButton;
        if (backBtn != null) {
            TextView titleView = this.titleText;
            if (titleView != null) {
                backBtn.setVisibility(View.VISIBLE);
                backBtn.bringToFront();
                LayoutParams layoutParams = (LayoutParams) titleView.getLayoutParams();
                if (layoutParams != null) {
                    int backWidth;
                    if (backBtn.getLayoutParams() != null) {
                        backWidth = backBtn.getLayoutParams().width;
                    } else {
                        backWidth = getResources().getDimensionPixelSize(R.dimen.px_positive_80);
                    }
                    layoutParams.setMarginStart(backWidth);
                    layoutParams.leftMargin = backWidth;
                    titleView.setLayoutParams(layoutParams);
                }
            }
        }
    }
}
