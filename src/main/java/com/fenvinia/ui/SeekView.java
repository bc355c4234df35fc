/*
 * Draws a horizontal seek bar with a played part, a thumb, an optional indicator ring and a time
 * label, and lets the user move the position by touch or by D-pad left and right. Positions are
 * whole units multiplied by 1000 for both the label and the seek, so each unit is treated as one
 * second. maxProgress scales the bar's length while endProgress is the highest reachable position,
 * and the layout values computed in onSizeChanged feed onDraw and seekToTouch. Each change marks
 * the listener's panel as seeking and shows its controller. The seek itself goes to the listener
 * on touch release or key up, and only when the position differs from lastProgress.
 */
package com.fenvinia.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.fenvinia.video.MediaController;
import com.sydavex.cast.secret.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.PlayControlPanel;
import unnamed.PlayerSeekListener;
import unnamed.OnSeekListener;
import unnamed.ServiceMessageHandler;

public class SeekView extends View implements OnFocusChangeListener {
	public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

	/** 计算字符串显示时间，能够循环使用 */
	public final Date tempDate = new Date();

	/** 进度条当前的位置 */
	public int progress;
	/** 进度条的最大位置 */
	public int maxProgress;
	/** 进度条的终点位置 */
	public int endProgress;

	/** 已经播放到的部分的颜色 */
	public int barProgressColor;
	public final int barColor;
	public final int thumbColor;
	public int indicatorOuterColor;

	public final int thumbRadius;
	public final int indicatorRadius;
	public final int unfocusedTextColor;
	public final int focusedTextColor;

	/**
	 * Text shown instead of a time when progress equals endProgress and useEndLabel is set; when
	 * null the time is shown.
	 */
	public final String endLabel;

	public final int textPadding;
	public final int labelOffset;

	/**
	 * Layout values set in onSizeChanged: the bar runs from barStartX to barEndX at barCenterY,
	 * inset by indicatorRadius, and maxThumbX is the x of endProgress.
	 */
	public float barLength;
	public float barCenterY;
	public float barStartX, barEndX;
	public float maxThumbX;
	public float textBaseline;

	/**
	 * thumbX is recomputed from progress on every draw; textX is where the label was last drawn.
	 */
	public float thumbX, textX;

	/**
	 * keySeeking makes repeated key-down events return without stepping again until the key is
	 * released.
	 */
	public boolean keySeeking = false;
	public boolean showIndicator = false;
	public boolean useTimeFormat = true;
	public boolean useEndLabel = true;

	public int keyStep = 10;
	/**
	 * -1 means no key seek is in progress; otherwise it holds the position when the key went down.
	 */
	public int keyStartProgress = -1;

	/**
	 * Position last sent to the listener, used to skip seeking to the same spot twice.
	 */
	public int lastProgress;

	public SeekView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, 0);

		Resources res = getResources();

		TypedArray ta = context.obtainStyledAttributes(attrs, com.sydavex.cast.sdk.R.styleable.SeekView);
		maxProgress = ta.getInt(2, 100);
		endProgress = ta.getInt(1, 100);
		progress = ta.getColor(4, 0x00000000);
		int barProgress = ta.getDimensionPixelSize(5, 10);
		barProgressColor = ta.getColor(3, 0xffff0000);
		barColor = ta.getColor(0, 0xff888888);
		thumbColor = ta.getColor(7, 0xffffffff);
		indicatorOuterColor = ta.getColor(10, 0xffff0000);
		thumbRadius = ta.getDimensionPixelSize(8, 10);
		indicatorRadius = ta.getDimensionPixelSize(11, 20);
		endLabel = ta.getString(12);
		int textSize = ta.getDimensionPixelSize(13, 30);
		unfocusedTextColor = ta.getColor(9, 0xffffffff);
		focusedTextColor = ta.getColor(6, 0xffffffff);

		// 调用完 Resource 释放
		ta.recycle();

		textPadding = (int) res.getDimension(R.dimen.px_positive_15);
		labelOffset = (int) res.getDimension(R.dimen.px_positive_15);

		barPaint.setStrokeWidth(barProgress);
		barPaint.setStrokeCap(Paint.Cap.ROUND);

		// onFocusChange, registered below, swaps this colour whenever focus changes later.
		textPaint.setColor(isFocused() ? focusedTextColor : unfocusedTextColor);
		textPaint.setTextSize(textSize);

		ViewConfiguration conf = ViewConfiguration.get(context);
		touchSlop = conf.getScaledTouchSlop();

		seekHandler = new ServiceMessageHandler(this);
		setOnFocusChangeListener(this);
	}

	public SeekView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SeekView(Context context) {
		this(context, null);
	}

	/** 外部调用seek接口 */
	public OnSeekListener seekListener;
	public final ServiceMessageHandler seekHandler;

	public void setBarProgressColor(int color) {
		barProgressColor = color;
	}

	public void setIndicatorOuterColor(int color) {
		indicatorOuterColor = color;
	}

	public void setOnSeekListener(OnSeekListener listener) {
		seekListener = listener;
	}

	/**
	 * Moves by delta clamped to the range 0 to endProgress; for example progress 5 with delta -10
	 * gives 0. Only an actual change redraws and puts the panel into seeking mode; no seek is sent
	 * here, that waits for key up.
	 */
	public final void adjustProgress(int delta) {
		int p = progress + delta;
		int max = endProgress;
		if (p > max)
			p = max;
		else if (p < 0)
			p = 0;

		if (progress != p) {
			progress = p;
			invalidate();

			OnSeekListener listener = seekListener;
			if (listener != null) {
				// The listener must be a PlayerSeekListener, since it is cast to reach its panel
				// and controller.
				PlayControlPanel panel = ((PlayerSeekListener)listener).panel;
				((MediaController) panel.controller).show();
				panel.seeking = true;
			}
		}
	}

	/** 和距离相关的一些参数 */
	public final int touchSlop;
	/**
	 * X of the last ACTION_DOWN, compared against touchSlop to decide when a move starts a drag.
	 */
	public float touchDownX;

	public boolean dragging;
	
	/**
	 * Maps the touch x to a position: at or past maxThumbX gives endProgress, at or before
	 * barStartX gives 0. Example with barStartX 20, barLength 460, maxProgress 100: x 135 gives
	 * (135 - 20) / 460 * 100 = 25.
	 */
	public final void seekToTouch(MotionEvent event) {
		float x = event.getX();
		int newProgress = 0;

		if (x >= maxThumbX) {
			newProgress = endProgress;
		}
		else if (x <= barStartX) {
			newProgress = 0;
		}
		else {
			newProgress = (int) ((x - barStartX) / barLength * maxProgress);
		}

		if (progress != newProgress) {
			progress = newProgress;
			invalidate();

			OnSeekListener listener = seekListener;
			if (listener != null) {
				PlayControlPanel panel = ((PlayerSeekListener)listener).panel;
				((MediaController) panel.controller).show();
				panel.seeking = true;
			}
		}
	}

	/**
	 * Ends a drag and sends a seek only if progress moved since the last commit; reaching
	 * endProgress with useEndLabel set seeks to 0 instead of the end.
	 */
	public final void commitProgress() {
		dragging = false;

		OnSeekListener listener = seekListener;
		if (listener != null && progress != lastProgress) {
			long seekTo;
			if (progress == endProgress && useEndLabel) {
				seekTo = 0;
			}
			else {
				seekTo = 1000L * progress;
			}
			((PlayerSeekListener)listener).seekTo(seekTo);

			// The indicator switched on by touch is hidden once a seek is sent; if the position
			// did not change it stays visible.
			if (showIndicator) {
				showIndicator = false;
				invalidate();
			}

			lastProgress = progress;
		}
	}

	//-------------------------------------------------------------------------
	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = barPaint;

		// 背景总的部分
		paint.setColor(barColor);
		canvas.drawLine(barStartX, barCenterY,
			barEndX, barCenterY, paint);

		// 已完成的部分
		paint.setColor(barProgressColor);
		// The thumb x is derived from progress over maxProgress as a side effect of drawing and
		// reused for the rings and the label.
		canvas.drawLine(barStartX, barCenterY,
			thumbX = progress / (float) maxProgress * barLength + barStartX, barCenterY, paint);

		// The outer ring shows while focused or after a touch, until a seek is committed.
		if (isFocused() || showIndicator) {
			paint.setColor(indicatorOuterColor);
			canvas.drawCircle(thumbX, barCenterY,
				indicatorRadius, paint);
		}

		paint.setColor(thumbColor);
		canvas.drawCircle(thumbX, barCenterY,
			thumbRadius, paint);

		String text;
		if (progress == endProgress && useEndLabel && endLabel != null) {
			text = endLabel;
		}
		else {
			long timevalue = 1000L * progress;
			if (useTimeFormat) {
				// 将字符显示
				Date date = tempDate;
				date.setTime(timevalue);
				// Formatting in GMT makes the millisecond count read as an elapsed duration
				// instead of a local clock time.
				SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
				dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				text = dateFormat.format(date);
			}
			else {
				// Example: progress 3725 gives 01:02:05.
				int timeSecond = (int) (timevalue / 1000);
				int second = timeSecond % 60;
				int minute = (timeSecond / 60) % 60;
				int hour = timeSecond / 3600;
				text = String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
			}
		}

		Paint textPaint = this.textPaint;
		float halfTextWidth = textPaint.measureText(text) / 2;
		textX = thumbX;
		// The label centres on the thumb; near the start it is left-aligned and pulled left by
		// textPadding, near the end right-aligned and pushed right, so it stays near the bar ends.
		if (textX - halfTextWidth < barStartX) {
			textPaint.setTextAlign(Paint.Align.LEFT);
			textX -= textPadding;
		}
		else if (textX + halfTextWidth > barEndX) {
			textPaint.setTextAlign(Paint.Align.RIGHT);
			textX += textPadding;
		}
		else {
			textPaint.setTextAlign(Paint.Align.CENTER);
		}
		canvas.drawText(text, textX, textBaseline, textPaint);
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int width = getWidth();
		int height = getHeight();

		// Example: width 500 and indicatorRadius 20 give barStartX 20, barEndX 480 and barLength
		// 460; with maxProgress 100 and endProgress 50, maxThumbX is 250.
		barEndX = width - (barStartX = indicatorRadius);
		barCenterY = height - indicatorRadius;
		maxThumbX = endProgress / (float) maxProgress * (barLength = barEndX - barStartX) + barStartX;

		Paint textPaint = this.textPaint;
		Paint.FontMetrics fm = fontMetrics;
		textPaint.getFontMetrics(fm);
		// fm.top is negative, so -fm.top is the height above the baseline; subtracting fm.bottom
		// and adding labelOffset gives the baseline measured from the view top.
		textBaseline = -fm.top - fm.bottom + labelOffset;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		textPaint.setColor(hasFocus ? focusedTextColor : unfocusedTextColor);
		invalidate();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if  (isEnabled()) {
			ServiceMessageHandler handler = seekHandler;

			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			{
				// 左键，快退
				int cp = progress;
				// Stepping left is skipped at 0 or while a key seek is already active, but the key
				// is still consumed.
				if (cp <= 0 || keySeeking) {
					return true;
				}

				keySeeking = true;
				keyStartProgress = cp;

				// Pending messages are cleared before message 0 is posted 500 ms later, so only
				// one is outstanding.
				handler.removeCallbacksAndMessages(null);
				handler.sendEmptyMessageDelayed(0, 500);

				adjustProgress(-keyStep);
			}
			return true;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
			{
				// 右键，快进
				int cp = progress;
				if (cp >= endProgress || keySeeking) {
					return true;
				}

				keySeeking = true;
				keyStartProgress = cp;

				handler.removeCallbacksAndMessages(null);
				// Same as the left key, with message 1 and a positive step, and skipped once
				// endProgress is reached.
				handler.sendEmptyMessageDelayed(1, 500);

				adjustProgress(keyStep);
			}
			return true;

			case KeyEvent.KEYCODE_DPAD_UP:
			// Up and down are consumed so they do nothing here.
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// 上键 下键忽略
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		if  (isEnabled()) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
			{
				// 清空定时操作
				seekHandler.removeCallbacksAndMessages(null);

				// 设定这个变量，继续响应快进快退
				keySeeking = false;
				// Releasing left or right clears the key state and resets keyStep to 10, then
				// sends the seek the same way as commitProgress, except that dragging is left as
				// is.
				keyStartProgress = -1;
				keyStep = 10;

				OnSeekListener listener = seekListener;
				if (listener != null && progress != lastProgress) {
					long seekTo;
					if (progress == endProgress && useEndLabel) {
						seekTo = 0;
					}
					else {
						seekTo = 1000L * progress;
					}
					((PlayerSeekListener)listener).seekTo(seekTo);

					if (showIndicator) {
						showIndicator = false;
						invalidate();
					}

					lastProgress = progress;
				}

				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
				|| keyCode == KeyEvent.KEYCODE_ENTER)
			{
				// Centre or Enter toggles play and pause and leaves seeking mode; without a
				// listener the key falls through to the default handling.
				OnSeekListener listener = seekListener;
				if  (listener != null) {
					PlayControlPanel panel = ((PlayerSeekListener)listener).panel;
					MediaController controller = (MediaController) panel.controller;
					controller.show();
					panel.seeking = false;
					controller.togglePlayPause();

					return true;
				}
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (isEnabled()) {
			// Any enabled touch turns on the indicator ring.
			showIndicator = true;

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDownX = event.getX();
				setPressed(true);
				dragging = true;
				seekToTouch(event);
				ViewParent parent = getParent();
				if (parent != null) {
					// Stops the parent from intercepting the rest of the gesture, so a scrolling
					// container does not take over the drag.
					parent.requestDisallowInterceptTouchEvent(true);
				}
				return true;

			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					seekToTouch(event);
					return true;
				}

				// Without an active drag, a horizontal move past touchSlop from touchDownX starts
				// one.
				if (Math.abs(event.getX() - touchDownX) > touchSlop) {
					setPressed(true);
					dragging = true;
					seekToTouch(event);

					parent = getParent();
					if (parent != null) {
						parent.requestDisallowInterceptTouchEvent(true);
					}
				}
				return true;

			case MotionEvent.ACTION_UP:
				if (dragging) {
					seekToTouch(event);
					commitProgress();
					setPressed(false);
				}
				else {
					// A release without a drag still jumps to the touched spot; dragging is set so
					// that commitProgress clears it.
					dragging = true;
					seekToTouch(event);
					commitProgress();
				}
				return true;

			case MotionEvent.ACTION_CANCEL:
				if  (dragging) {
					// A cancelled drag commits the position already reached, without reading the
					// cancel event's x.
					commitProgress();
					setPressed(false);
				}
				return true;
			}
			return true;
		}
		// A disabled view consumes no touches.
		return false;
	}
}
