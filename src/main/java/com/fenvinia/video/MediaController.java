/*
 * A playback overlay view that inflates a title bar and a bottom controller, binds three
 * presenters (play controls, tabs, options) to their views, and drives the player stored in its
 * player field. show, showMenu and hide flip the shared visible flag and slide and fade the
 * controller and title bar. showTabs and showPlayControls switch between the play row and the
 * options row by running showAnimator (0 to 1) or hideAnimator (1 to 0), and applyProgress maps
 * such a value onto alpha and margin. refreshTitle restarts a 3 s message on hideHandler and
 * copies duration and position from the player into the seek view. The host must set player before
 * the scale, toggle and progress methods do anything, because each of them returns early while it
 * is null.
 */
package com.fenvinia.video;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.HorizontalGridView;

import com.fenvinia.ui.SeekView;
import com.hd.player.core.IjkVideoView;
import com.sydavex.cast.secret.R;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.AppContext;
import unnamed.ControlPanel;
import unnamed.MediaControllerClickListener;
import unnamed.MediaControllerFadeListener;
import unnamed.MediaControllerUpdateListener;
import unnamed.MediaTabHost;
import unnamed.UiHandler;
import unnamed.MutableStateFlowFactory;
import unnamed.PlayControlPanel;
import unnamed.PlaybackOptions;
import unnamed.AirPlayMediaItem;
import unnamed.ScaleRunnable;
import unnamed.SwitchRunnable;
import unnamed.TabBinding;
import unnamed.TabData;
import unnamed.TabOption;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class MediaController extends FrameLayout {

    /**
     * Pixel sizes converted from dp when the class loads. TITLE_HEIGHT is the slide offset: the
     * title bar moves up by it and the controller moves down by it. The two margins bound the tabs
     * row's bottom margin in applyProgress.
     */
    public static final int TITLE_HEIGHT = (int) unnamed.DebugLog2.dp(56.0F);
    public static final int MIN_BOTTOM_MARGIN = (int) unnamed.DebugLog2.dp(48.0F);
    public static final int MAX_BOTTOM_MARGIN = (int) unnamed.DebugLog2.dp(186.0F);

    public final TabBinding optionsPresenter;
    public final PlayControlPanel playPresenter;

    public final FrameLayout titleLayout;
    public final TextView titleView;
    public final ConstraintLayout controllerLayout;
    public final ConstraintLayout playLayout;
    public final HorizontalGridView tabsGridView;
    public final HorizontalGridView optionsGridView;
    public final MediaTabHost tabsPresenter;

    public final ValueAnimator showAnimator;
    public final ValueAnimator hideAnimator;

    /**
     * Null until the host assigns it. Every method here that calls the player checks it first.
     */
    public IjkVideoView player;
    public final android.widget.ImageView touchBackView;
    /**
     * Pointer position at ACTION_DOWN, compared at ACTION_UP to tell a tap from a drag.
     */
    public float touchDownX;
    public float touchDownY;


    public AirPlayMediaItem mediaInfo;
    public TabData currentMenu;
    /**
     * Indexes into the option lists of PlaybackOptions.optionGroups. applyScale resets scaleIndex
     * to 0 when it is out of range.
     */
    public int speedIndex = 0;
    public int playerModeIndex = 0;
    public int scaleIndex = 0;

    /**
     * Carries message 1, which scheduleHide posts 3000 ms ahead. hide removes all of this
     * handler's callbacks and messages.
     */
    public final UiHandler hideHandler = new UiHandler(this, 0);
    /**
     * True from show or showMenu until hide. show and showMenu take a short path when it is
     * already true, and the activity's key and back handling read it.
     */
    public boolean visible = false;

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);

        // Because attachToRoot is true, inflate returns this FrameLayout itself, so the lookups
        // below search the inflated tree.
        View root = LayoutInflater.from(context).inflate(R.layout.airplay_video_controller, this, true);

        titleLayout = root.findViewById(R.id.titleLayout);
        titleView = titleLayout.findViewById(R.id.title);
        android.widget.ImageView touchBackView = titleLayout.findViewById(R.id.touchBack);
        // When the layout has no touchBack view, one is built in code with the same id,
        // start-aligned at the px_positive_80 width and GONE until updateBackButton shows it. It
        // is kept unfocusable so D-pad focus never lands on it.
        if (touchBackView == null) {
            touchBackView = new android.widget.ImageView(context);
            int touchBackWidth = getResources().getDimensionPixelSize(R.dimen.px_positive_80);
            LayoutParams backLp = new LayoutParams(touchBackWidth, LayoutParams.MATCH_PARENT,
                    Gravity.START | Gravity.CENTER_VERTICAL);
            touchBackView.setScaleType(android.widget.ImageView.ScaleType.CENTER);
            touchBackView.setId(R.id.touchBack);
            touchBackView.setFocusable(false);
            touchBackView.setFocusableInTouchMode(false);
            touchBackView.setContentDescription("关闭");
            touchBackView.setVisibility(GONE);
            titleLayout.addView(touchBackView, backLp);
        }
        this.touchBackView = touchBackView;
        if (touchBackView != null) {
            VectorDrawableCompat backIcon;
            // The compat vector loader is tried first. If it throws or returns null, the plain
            // resource id is set instead.
            try {
                backIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_player_touch_back, context.getTheme());
            } catch (Throwable t) {
                backIcon = null;
            }
            if (backIcon != null) {
                touchBackView.setImageDrawable(backIcon);
            } else {
                touchBackView.setImageResource(R.drawable.ic_player_touch_back);
            }
            touchBackView.setOnClickListener(new MediaControllerClickListener(this, 2));
        }

        controllerLayout = root.findViewById(R.id.controllerLayout);
        playLayout = controllerLayout.findViewById(R.id.playLayout);
        tabsGridView = controllerLayout.findViewById(R.id.tabsGridView);
        optionsGridView = controllerLayout.findViewById(R.id.optionsGridView);

        // Bind presenters directly with their corresponding views.
        playPresenter = new PlayControlPanel(context, this, playLayout);
        tabsPresenter = new MediaTabHost(context, this, tabsGridView);
        optionsPresenter = new TabBinding(context, this, optionsGridView);

        // Both animators run for 180 ms over opposite ranges. showTabs and showPlayControls cancel
        // one before starting the other, so only one of them runs at a time.
        showAnimator = ValueAnimator.ofFloat(0f, 1f);
        showAnimator.setDuration(180);
        showAnimator.addUpdateListener(new MediaControllerUpdateListener(this, 0));
        showAnimator.addListener(new MediaControllerFadeListener(this, 0));

        hideAnimator = ValueAnimator.ofFloat(1f, 0f);
        hideAnimator.setDuration(180);
        hideAnimator.addUpdateListener(new MediaControllerUpdateListener(this, 1));
        hideAnimator.addListener(new MediaControllerFadeListener(this, 1));

        titleLayout.setOnClickListener(new MediaControllerClickListener(this, 0));
        controllerLayout.setOnClickListener(new MediaControllerClickListener(this, 1));
    }

    /**
     * Maps progress 0..1 to a cross-fade: at 0 the play row is opaque and the options row hidden,
     * at 1 the reverse. The tabs row's bottom margin moves linearly from MIN to MAX; for example,
     * 0.5 gives 48dp + (186dp - 48dp) * 0.5 = 117dp, truncated to whole pixels. setLayoutParams is
     * needed for the changed margin to take effect.
     */
    public final void applyProgress(float progress) {
        playLayout.setAlpha(1f - progress);
        optionsGridView.setAlpha(progress);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tabsGridView.getLayoutParams();
        int targetMargin = (int) (MIN_BOTTOM_MARGIN + (MAX_BOTTOM_MARGIN - MIN_BOTTOM_MARGIN) * progress);
        lp.bottomMargin = targetMargin;
        tabsGridView.setLayoutParams(lp);
    }

    /**
     * Sets tabsPresenter's option mode to true when focus moves to the options row and to false
     * for the play row. Any other presenter type leaves the mode unchanged.
     */
    public final void updateFocusedPresenter(ControlPanel presenter) {
        if (presenter instanceof PlayControlPanel) {
            tabsPresenter.setOptionMode(false);
            return;
        }
        if (presenter instanceof TabBinding) {
            tabsPresenter.setOptionMode(true);
            return;
        }
    }

    public final void applyScale() {
        if (player == null) {
            return;
        }
        // Group 1 holds the scale options. The activity's onCreate checks entry 0 of this same
        // group.
        TabData menu = (TabData) PlaybackOptions.optionGroups.get(1);
        ArrayList options = menu.items;
        if (scaleIndex < 0 || scaleIndex >= options.size()) {
            scaleIndex = 0;
        }
        TabOption selected = (TabOption) options.get(scaleIndex);
        // The temporary code is 2 when value is 3 and 3 otherwise, so the two calls always differ.
        // For example, value 0 sets 3 then 0, and value 3 sets 2 then 3.
        int value = (Integer) selected.value;
        // 先切到另一个比例再切回，强制播放器重新计算尺寸
        int tempValue = value == 3 ? 2 : 3;
        try {
            player.setAspectRatio(tempValue);
            player.setAspectRatio(value);
            player.requestLayout();
        } catch (Throwable t) {
            new StringBuilder("NewMediaController applyCurrentScale: ").append(t.getMessage());
            AppContext.log();
        }
    }

    public final void togglePlayPause() {
        if (player == null) {
            return;
        }
        // 状态 3 表示正在播放
        boolean playing = player.getCurrentState() == 3;
        if (playing) {
            player.pause();
        } else {
            player.start();
        }
        // playing holds the state before the toggle. After pausing the button shows the play icon,
        // and after starting it shows the pause icon.
        playPresenter.playPauseButton.setBackgroundResource(playing ? R.drawable.ic_play : R.drawable.ic_pause);
    }

    /**
     * Applies the scale now, then posts two ScaleRunnable tasks on the player, one right away and
     * one 200 ms later. handleError calls this after switching player kind.
     */
    public final void reapplyScale() {
        if (player == null) {
            return;
        }
        applyScale();
        player.post(new ScaleRunnable(this, 0));
        player.postDelayed(new ScaleRunnable(this, 1), 200);
    }

    /**
     * When already visible, only refreshTitle runs, which restarts the hide message and the
     * progress. Otherwise the title bar is brought in and the controller slides up from
     * TITLE_HEIGHT below while fading from 0 to 1 over 180 ms.
     */
    public final void show() {
        new StringBuilder("NewMediaController show: ").append(visible);
        AppContext.log();
        setVisibility(VISIBLE);
        if (visible) {
            refreshTitle();
            return;
        }
        visible = true;
        refreshTitle();
        AppContext.log();
        showTitleBar();
        AppContext.log();
        // Cancelling first stops a running slide from overwriting the start alpha and offset set
        // below.
        controllerLayout.animate().cancel();
        controllerLayout.setAlpha(0f);
        controllerLayout.setTranslationY(TITLE_HEIGHT);
        controllerLayout.setVisibility(VISIBLE);
        post(new SwitchRunnable(13, this));
        // setListener(null) drops the listener that hide attached, since a view's animator keeps
        // its listener between runs.
        controllerLayout.animate().setDuration(180).translationY(0f).alpha(1f).setListener(null).start();
    }

    /**
     * Works like show but leaves the title bar out. The slide offset is the controller's own
     * height, or 56dp when the height is still 0 before first layout. The method always ends in
     * showTabs, even when the controller is already visible.
     */
    public final void showMenu() {
        new StringBuilder("NewMediaController showMenu: ").append(visible);
        AppContext.log();
        if (visible) {
            // 已经显示,刷新一下标题和进度
            refreshTitle();
        } else {
            setVisibility(VISIBLE);
            visible = true;
            refreshTitle();
            controllerLayout.animate().cancel();
            int targetHeight = controllerLayout.getHeight();
            if (targetHeight <= 0) {
                targetHeight = (int) unnamed.DebugLog2.dp(56.0F);
            }
            controllerLayout.setAlpha(0f);
            controllerLayout.setTranslationY(targetHeight);
            controllerLayout.setVisibility(VISIBLE);
            controllerLayout.animate().setDuration(180).translationY(0f).alpha(1f).setListener(null).start();
        }
        showTabs();
    }

    /**
     * Hides the title bar and runs the 0→1 animator. Focus moves to the tab grid only if that grid
     * is visible and has children; otherwise focus stays where it was.
     */
    public final void showTabs() {
        AppContext.log();
        hideTitleBar();
        hideAnimator.cancel();
        showAnimator.start();
        if (tabsPresenter.contentView.getVisibility() == VISIBLE
                && tabsPresenter.gridView.getChildCount() > 0) {
            tabsPresenter.gridView.requestFocus();
            ((MediaController) tabsPresenter.controller).updateFocusedPresenter(tabsPresenter);
        }
    }

    /**
     * Resets what the next show starts from. It hides the back button and sets the title margin
     * back to 0, undoing updateBackButton, and clears the current menu. It clears seeking so
     * updateProgress runs again and removes all hideHandler messages. The controller slides down
     * by TITLE_HEIGHT while fading out, with fade listener kind 2 attached to that animation.
     */
    public final void hide() {
        AppContext.log();
        visible = false;
        if (touchBackView != null && titleView != null) {
            touchBackView.setVisibility(GONE);
            LayoutParams lp = (LayoutParams) titleView.getLayoutParams();
            if (lp != null) {
                lp.setMarginStart(0);
                lp.leftMargin = 0;
                titleView.setLayoutParams(lp);
            }
        }
        AppContext.log();
        currentMenu = null;
        tabsPresenter.hide();
        hideTitleBar();
        AppContext.log();
        controllerLayout.animate().cancel();
        controllerLayout.animate()
                .setDuration(180)
                .translationY(TITLE_HEIGHT)
                .alpha(0f)
                .setListener(new MediaControllerFadeListener(this, 2))
                .start();
        playPresenter.seeking = false;
        hideHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns from the tab row to the play row: clears the menu, brings the title back, runs the
     * 1→0 animator and focuses the seek bar.
     */
    public final void showPlayControls() {
        AppContext.log();
        currentMenu = null;
        tabsPresenter.hide();
        showTitleBar();
        showAnimator.cancel();
        hideAnimator.start();
        playPresenter.seekView.requestFocus();
        playPresenter.host.updateFocusedPresenter(playPresenter);
    }

    /**
     * Runs on each show. It restarts the hide message, updates progress, and sets the title only
     * when the text differs.
     */
    public final void refreshTitle() {
        scheduleHide();
        updateProgress();
        if (mediaInfo != null) {
            String mediaTitle = mediaInfo.title;
            if (!TextUtils.equals(titleView.getText().toString(), mediaTitle)) {
                titleView.setText(mediaTitle);
            }
        }
    }

    /**
     * Always starts from the hidden pose (alpha 0, shifted up by TITLE_HEIGHT), so the bar slides
     * in even when it was already showing.
     */
    public final void showTitleBar() {
        AppContext.log();
        titleLayout.animate().cancel();
        titleLayout.setAlpha(0f);
        titleLayout.setTranslationY(-TITLE_HEIGHT);
        titleLayout.animate()
                .setDuration(180)
                .translationY(0f)
                .alpha(1f)
                .start();
    }

    /**
     * Animates from the current values, so calling this on a bar that is already hidden causes no
     * jump.
     */
    public final void hideTitleBar() {
        AppContext.log();
        titleLayout.animate().cancel();
        titleLayout.animate()
                .setDuration(180)
                .translationY(-TITLE_HEIGHT)
                .alpha(0f)
                .start();
    }

    /**
     * Returns early while seeking is set, so the seek view's values are not replaced during a
     * seek.
     */
    public final void updateProgress() {
        if (player == null) {
            return;
        }
        if (playPresenter.seeking) {
            return;
        }
        int durationMs = player.getDuration();
        // Example: durationMs 3725000 gives 3725 s, so hours 1, minutes 2 and seconds 5, shown as
        // 01:02:05. The text view is updated only when this string changes.
        int totalSeconds = (int) (durationMs / 1000L);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        String durationText = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        if (!TextUtils.equals(durationText, playPresenter.durationView.getText().toString())) {
            playPresenter.durationView.setText(durationText);
        }
        int position = player.getCurrentPosition();
        SeekView seekView = playPresenter.seekView;
        // The seek view works in whole seconds. Max, end and progress are milliseconds divided by
        // 1000 with truncation, and dragging is cleared.
        seekView.useTimeFormat = false;
        int durationSeconds = durationMs / 1000;
        seekView.maxProgress = durationSeconds;
        seekView.endProgress = durationSeconds;
        seekView.dragging = false;
        int positionSeconds = position / 1000;
        seekView.progress = positionSeconds;
        float total = durationSeconds;
        // For any non-zero duration, total / total is 1, so maxThumbX is barStartX + barLength,
        // the bar's end.
        seekView.maxThumbX = total / total * seekView.barLength + seekView.barStartX;
        seekView.lastProgress = positionSeconds;
        seekView.invalidate();
        // This sets the icon from the current state, unlike togglePlayPause: pause while playing,
        // play otherwise.
        boolean playing = player.getCurrentState() == 3;
        playPresenter.playPauseButton.setBackgroundResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    public void setMediaInfo(AirPlayMediaItem info) {
        mediaInfo = info;
    }

    /**
     * Removing first means repeated calls restart the 3000 ms delay instead of queuing several
     * messages.
     */
    public final void scheduleHide() {
        hideHandler.removeMessages(1);
        hideHandler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Consumes every event. A down-up pair that moved less than 50 px on both axes counts as a tap
     * and hides the controller; larger moves do nothing. Example: down at (100,100) and up at
     * (130,140) moves 30 and 40, so hide runs.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float moveX = Math.abs(event.getX() - touchDownX);
            float moveY = Math.abs(event.getY() - touchDownY);
            if (moveX < 50 && moveY < 50) {
                hide();
            }
        }
        return true;
    }

    /**
     * Shows the back button above the title and pushes the title right by the button's width. The
     * width is the button's layout width when it has params, else px_positive_80. Both the start
     * margin and the left margin are set, and hide puts both back to 0.
     */
    public final void updateBackButton() {
        if (touchBackView == null || titleView == null) {
            return;
        }
        touchBackView.setVisibility(VISIBLE);
        touchBackView.bringToFront();
        LayoutParams lp = (LayoutParams) titleView.getLayoutParams();
        if (lp == null) {
            return;
        }
        int backWidth;
        if (touchBackView.getLayoutParams() != null) {
            backWidth = touchBackView.getLayoutParams().width;
        } else {
            backWidth = getResources().getDimensionPixelSize(R.dimen.px_positive_80);
        }
        lp.setMarginStart(backWidth);
        lp.leftMargin = backWidth;
        titleView.setLayoutParams(lp);
    }

}
