/*
 * Draws a horizontal seek bar with a time label, for a media controller. progress counts seconds,
 * and seekTo receives progress * 1000 ms. Touch drags and D-pad left or right change progress,
 * redraw, show the MediaController and mark it seeking. The seek itself is sent only when the
 * gesture ends, through commitSeek or onKeyUp. onSizeChanged computes the track geometry that
 * onDraw and seekToTouch rely on. Any listener must be a ControllerSeekListener, because every use
 * casts it to that type.
 */
package com.melnotor.mediarender.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.sydavex.cast.secret.R;
import com.melnotor.mediarender.video.MediaController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.ControllerSeekListener;
import unnamed.MenuHolder;
import unnamed.OnSeekListener;
import unnamed.ServiceMessageHandler;

public class SeekView extends View implements View.OnFocusChangeListener {
    public final Paint              textPaint      = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint              trackPaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint.FontMetrics  fontMetrics    = new Paint.FontMetrics();
    public final Date               dateValue      = new Date();
    public final int                thumbColor;
    /**
     * Receives message 0 (left) or 1 (right), queued 500 ms after a D-pad press; every pending
     * message is removed on key release.
     */
    public final ServiceMessageHandler keyHandler;
    /**
     * Scale of the track: x = trackStartX + progress / maxValue * trackLength.
     */
    public       int                maxValue;
    /**
     * Upper clamp for progress; at this value the end label and the 0 ms seek apply when
     * useEndLabel is set.
     */
    public       int                endProgress;
    /**
     * Last progress sent through seekTo; a commit with an unchanged progress sends nothing.
     */
    public       int                lastProgress;
    public final int                thumbRadius;
    public final int                indicatorRadius;
    public       boolean            keyPressing = false;
    public       boolean            showIndicator = false;
    public       boolean            useTimeFormat = true;
    public       boolean            useEndLabel   = true;
    /**
     * Progress when the current D-pad press began, or -1 when no press is active.
     */
    public       int                keyStartProgress = -1;
    /**
     * Seconds moved per D-pad adjustment; reset to 10 on key release.
     */
    public       int                keyStep          = 10;
    public       OnSeekListener     seekListener;
    public final String             endText;
    public       int    barProgressColor;
    public       int    indicatorOuterColor;
    public       float  thumbX;
    public       float  trackY;
    public       float  trackStartX;
    public       float  trackEndX;
    public       float  trackLength;
    /**
     * x of endProgress on the track; a touch at or beyond it snaps to endProgress.
     */
    public       float  maxThumbX;
    public       float  touchDownX;
    public       float  textBaseline;
    public final int    textOffset;
    public final int    focusedTextColor;
    public       float  textX;
    public       int    progress;
    public final int    barColor;
    public final int    textMargin;
    public final int    unfocusedTextColor;
    public final int    touchSlop;
    public       boolean dragging;

    public SeekView(Context context) {
        this(context, null);
    }

    public SeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.sydavex.cast.sdk.R.styleable.SeekView);
        this.maxValue = typedArray.getInt(2, 100);
        this.endProgress = typedArray.getInt(1, 100);
        this.progress = typedArray.getColor(4, 0);
        int trackStrokeWidth = typedArray.getDimensionPixelSize(5, 10);
        this.barProgressColor = typedArray.getColor(3, Color.RED);
        this.barColor = typedArray.getColor(0, Color.GRAY);
        this.thumbColor = typedArray.getColor(7, Color.WHITE);
        this.indicatorOuterColor = typedArray.getColor(10, Color.RED);
        this.thumbRadius = typedArray.getDimensionPixelSize(8, 10);
        this.indicatorRadius = typedArray.getDimensionPixelSize(11, 20);
        this.endText = typedArray.getString(12);
        int textSize = typedArray.getDimensionPixelSize(13, 30);
        this.unfocusedTextColor = typedArray.getColor(9, Color.WHITE);
        this.focusedTextColor = typedArray.getColor(6, Color.WHITE);
        typedArray.recycle();
        Resources resources = this.getResources();
        this.textMargin = (int) resources.getDimension(R.dimen.px_positive_15);
        this.textOffset = (int) resources.getDimension(R.dimen.px_positive_15);
        this.trackPaint.setStrokeWidth(trackStrokeWidth);
        this.trackPaint.setStrokeCap(Paint.Cap.ROUND);
        this.textPaint.setColor(this.isFocused() ? this.focusedTextColor : this.unfocusedTextColor);
        this.textPaint.setTextSize((float) textSize);
        // Distance a move must exceed before a touch that is not yet dragging becomes a drag.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.keyHandler = new ServiceMessageHandler(this);
        this.setOnFocusChangeListener(this);
    }

    /**
     * Clamps to [0, endProgress]: progress 5 with step -10 gives 0, and progress 95 with step 10
     * and end 100 gives 100. Only a real change redraws and shows the controller in seeking mode;
     * no seek is sent here.
     */
    public final void adjustProgress(int step) {
        int newProgress = this.progress + step;
        if (newProgress > this.endProgress) {
            newProgress = this.endProgress;
        } else if (newProgress < 0) {
            newProgress = 0;
        }
        if (this.progress != newProgress) {
            this.progress = newProgress;
            this.invalidate();
            if (this.seekListener != null) {
                MenuHolder state = ((ControllerSeekListener) this.seekListener).state;
                ((MediaController) state.controller).show();
                state.seeking = true;
            }
        }
    }

    /**
     * Maps touch x to progress. With indicatorRadius 20 and width 440, trackStartX is 20 and
     * trackLength is 400; with maxValue 100, x = 220 gives (200 / 400) * 100 = 50. The result is
     * truncated toward zero.
     */
    public final void seekToTouch(MotionEvent event) {
        float touchX = event.getX();
        int newProgress;
        if (touchX >= this.maxThumbX) {
            newProgress = this.endProgress;
        } else {
            if (touchX <= this.trackStartX) {
                newProgress = 0;
            } else {
                newProgress = (int) ((touchX - this.trackStartX) / this.trackLength * (float) this.maxValue);
            }
        }
        if (this.progress != newProgress) {
            this.progress = newProgress;
            this.invalidate();
            if (this.seekListener != null) {
                MenuHolder state = ((ControllerSeekListener) this.seekListener).state;
                ((MediaController) state.controller).show();
                state.seeking = true;
            }
        }
    }

    /**
     * Ends the drag and sends the seek only when progress differs from the last value sent. At
     * endProgress with useEndLabel set, 0 ms is sent instead of progress * 1000.
     */
    public final void commitSeek() {
        this.dragging = false;
        if (this.seekListener != null && this.progress != this.lastProgress) {
            long positionMs;
            if (this.progress == this.endProgress && this.useEndLabel) {
                positionMs = 0L;
            } else {
                positionMs = (long) this.progress * 1000L;
            }
            ControllerSeekListener listener2 = (ControllerSeekListener) this.seekListener;
            listener2.seekTo(positionMs);
            if (this.showIndicator) {
                this.showIndicator = false;
                this.invalidate();
            }
            // Recorded so a repeated commit at the same position sends nothing.
            this.lastProgress = this.progress;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint trackPaint = this.trackPaint;
        trackPaint.setColor(this.barColor);
        canvas.drawLine(this.trackStartX, this.trackY, this.trackEndX, this.trackY, trackPaint);
        trackPaint.setColor(this.barProgressColor);
        // Example: trackStartX 20, trackLength 400, progress 50 of 100 gives a thumb at 220.
        this.thumbX = this.trackStartX + (float) this.progress / (float) this.maxValue * this.trackLength;
        canvas.drawLine(this.trackStartX, this.trackY, this.thumbX, this.trackY, trackPaint);
        // The outer ring sits under the thumb and shows while the view is focused or a touch has
        // set showIndicator.
        if (this.isFocused() || this.showIndicator) {
            trackPaint.setColor(this.indicatorOuterColor);
            canvas.drawCircle(this.thumbX, this.trackY, (float) this.indicatorRadius, trackPaint);
        }
        trackPaint.setColor(this.thumbColor);
        canvas.drawCircle(this.thumbX, this.trackY, (float) this.thumbRadius, trackPaint);
        String timeText;
        if (this.progress == this.endProgress && this.useEndLabel && this.endText != null) {
            timeText = this.endText;
        } else {
            long positionMs = (long) this.progress * 1000L;
            if (this.useTimeFormat) {
                Date date = this.dateValue;
                date.setTime(positionMs);
                // Formatting in GMT shows the milliseconds as a duration, with no local zone
                // offset. HH wraps at 24 hours, whereas the other branch prints the full hour
                // count.
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                timeText = dateFormat.format(date);
            } else {
                // Example: progress 3725 gives seconds 5, then 62 minutes, giving minutes 2 and
                // hours 1, so "01:02:05".
                int time = (int) (positionMs / 1000L);
                int seconds = time % 60;
                time /= 60;
                int minutes = time % 60;
                time /= 60;
                timeText = String.format(Locale.CHINA, "%02d:%02d:%02d", time, minutes, seconds);
            }
        }
        Paint textPaint = this.textPaint;
        float halfTextWidth = textPaint.measureText(timeText) / 2.0F;
        this.textX = this.thumbX;
        // Keep the time label aligned inside the track
        if (this.textX - halfTextWidth < this.trackStartX) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            this.textX -= (float) this.textMargin;
        } else if (this.textX + halfTextWidth > this.trackEndX) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            this.textX += (float) this.textMargin;
        } else {
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        canvas.drawText(timeText, this.textX, this.textBaseline, textPaint);
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        this.textPaint.setColor(hasFocus ? this.focusedTextColor : this.unfocusedTextColor);
        this.invalidate();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.isEnabled()) {
            switch (keyCode) {
                // Up and down are consumed so they have no effect while the bar has focus.
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // keyPressing makes only the first down of a press act, because auto-repeat
                    // downs are ignored until release. Pressing left at progress 0 does nothing.
                    if (this.progress > 0 && !this.keyPressing) {
                        this.keyPressing = true;
                        this.keyStartProgress = this.progress;
                        ServiceMessageHandler keyHandler1 = this.keyHandler;
                        keyHandler1.removeCallbacksAndMessages(null);
                        keyHandler1.sendEmptyMessageDelayed(0, 500L);
                        this.adjustProgress(-this.keyStep);
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (this.progress < this.endProgress && !this.keyPressing) {
                        this.keyPressing = true;
                        this.keyStartProgress = this.progress;
                        ServiceMessageHandler keyHandler1 = this.keyHandler;
                        keyHandler1.removeCallbacksAndMessages(null);
                        keyHandler1.sendEmptyMessageDelayed(1, 500L);
                        this.adjustProgress(this.keyStep);
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (this.isEnabled()) {
            // Center or Enter shows the controller, leaves seeking mode and toggles play or pause;
            // without a listener the key falls through to the default handling.
            if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (this.seekListener != null) {
                        MenuHolder state = ((ControllerSeekListener) this.seekListener).state;
                        MediaController mediaController = (MediaController) state.controller;
                        mediaController.show();
                        state.seeking = false;
                        mediaController.togglePlayPause();
                        return true;
                    }
                }
            } else {
                // Releasing left or right clears the press state and restores the step to 10, then
                // commits the same way commitSeek does, without touching dragging.
                this.keyHandler.removeCallbacksAndMessages(null);
                this.keyPressing = false;
                this.keyStartProgress = -1;
                this.keyStep = 10;
                if (this.seekListener != null && this.progress != this.lastProgress) {
                    long positionMs;
                    if (this.progress == this.endProgress && this.useEndLabel) {
                        positionMs = 0L;
                    } else {
                        positionMs = (long) this.progress * 1000L;
                    }
                    ControllerSeekListener listener2 = (ControllerSeekListener) this.seekListener;
                    listener2.seekTo(positionMs);
                    if (this.showIndicator) {
                        this.showIndicator = false;
                        this.invalidate();
                    }
                    this.lastProgress = this.progress;
                }
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = this.getWidth();
        int height = this.getHeight();
        // Both ends are inset by indicatorRadius so the ring fits at 0 and at the end; the track
        // sits one radius above the bottom.
        this.trackLength = (float) width - (float) this.indicatorRadius * 2.0F;
        this.trackY = (float) (height - this.indicatorRadius);
        this.trackStartX = (float) this.indicatorRadius;
        this.trackEndX = (float) width - (float) this.indicatorRadius;
        // Example: endProgress equal to maxValue puts maxThumbX at trackEndX.
        this.maxThumbX = this.trackStartX + (float) this.endProgress / (float) this.maxValue * this.trackLength;
        Paint textPaint = this.textPaint;
        Paint.FontMetrics fontMetrics = this.fontMetrics;
        textPaint.getFontMetrics(fontMetrics);
        // -top is the height above the baseline of the tallest glyphs, so the label sits near the
        // top edge, moved down by textOffset and up by the descent.
        this.textBaseline = -fontMetrics.top - fontMetrics.bottom + (float) this.textOffset;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!this.isEnabled()) {
            return false;
        }
        // Any touch shows the ring; a commit that sends a seek clears it again.
        this.showIndicator = true;
        int actionMasked = event.getAction();
        switch (actionMasked) {
            // A press starts dragging at once and jumps to the touched point; parents are told not
            // to intercept, so a scrolling container cannot take the gesture.
            case MotionEvent.ACTION_DOWN: {
                this.touchDownX = event.getX();
                this.setPressed(true);
                this.dragging = true;
                this.seekToTouch(event);
                android.view.ViewParent parent = this.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (this.dragging) {
                    this.seekToTouch(event);
                } else if (Math.abs(event.getX() - this.touchDownX) > (float) this.touchSlop) {
                    this.setPressed(true);
                    this.dragging = true;
                    this.seekToTouch(event);
                    android.view.ViewParent parent = this.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (this.dragging) {
                    this.seekToTouch(event);
                    this.commitSeek();
                    this.setPressed(false);
                } else {
                    this.dragging = true;
                    this.seekToTouch(event);
                    this.commitSeek();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag commits the current progress rather than restoring the earlier
                // one.
                if (this.dragging) {
                    this.commitSeek();
                    this.setPressed(false);
                    return true;
                }
                break;
        }
        // While enabled, every touch event is consumed.
        return true;
    }

    /**
     * The setters do not call invalidate; the new value shows on the next draw.
     */
    public void setBarProgressColor(int color) {
        this.barProgressColor = color;
    }

    public void setIndicatorOuterColor(int color) {
        this.indicatorOuterColor = color;
    }

    /**
     * The listener must be a ControllerSeekListener, or the casts in the seek paths throw
     * ClassCastException.
     */
    public void setOnSeekListener(OnSeekListener listener) {
        this.seekListener = listener;
    }
}
