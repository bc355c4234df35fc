/*
 * Draws one drawable, itemWidth pixels wide and full view height, at horizontal offset currentX.
 * While the view is visible, an endless two-second ValueAnimator runs over integers from startX to
 * endX, and its updates go to a ViewUpdateListener built with this view. The animator is created
 * on becoming visible and cancelled and dropped when hidden or detached.
 */
package com.fenvinia.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.sydavex.cast.sdk.R;

import unnamed.ViewUpdateListener;

public class LoadingView extends View {
	public static final int INITIAL_VALUE = 0;

	public final Drawable drawable;
	public final int itemWidth;
	public final float halfWidth;
	public final float fadeRatio;
	public final Rect bounds = new Rect();

	public final int startX;
	public int endX;
	public int trackWidth;
	public int currentX;
	public ValueAnimator animator;

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, 0);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
		// Attribute indices 2, 0 and 1 give the item width (default 40 px), the drawable and the
		// fade ratio; a ratio of 0 turns the fade off.
		itemWidth = ta.getDimensionPixelSize(2, 40);
		drawable = ta.getDrawable(0);
		fadeRatio = ta.getFloat(1, 0f);
		ta.recycle();

		halfWidth = itemWidth / 2f;
		// Starting one item width left of zero places the item fully off-screen at the start of
		// each cycle.
		startX = -itemWidth;
		currentX = startX;
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		endX = trackWidth = w;
		bounds.set(currentX, INITIAL_VALUE, currentX
				+ itemWidth, h);

		// An animator created before the first layout got an end of 0, so its range is refreshed
		// here.
		if (animator != null) {
			animator.setIntValues(startX, endX);
		}
	}

	@Override
	public final void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		ValueAnimator a = animator;
		if (visibility == View.VISIBLE) {
			if (a == null) {
				a = ValueAnimator.ofInt(startX, endX);
				a.setDuration(2000);
				a.setRepeatCount(ValueAnimator.INFINITE);
				a.setRepeatMode(ValueAnimator.RESTART);
				a.addUpdateListener(new ViewUpdateListener(this, 2));

				animator = a;
			}
			a.start();
		}
		else if (a != null) {
			// Dropping the animator makes the next visible state build a fresh one from the
			// current startX and endX.
			a.cancel();
			animator = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		ValueAnimator a = animator;
		if (a != null) {
			a.cancel();
			animator = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Drawable d = drawable;

		float f = fadeRatio;
		if (f > 0f && f < 1f) {
			float position = currentX + halfWidth;

			// Nothing is drawn while the item's centre lies outside the track.
			if (position < 0) return;
			if (position > trackWidth) return;
			
			float pos = position / trackWidth;

			// 靠近两端时淡入淡出
			int alpha;
			// Example: fadeRatio 0.2, trackWidth 1000, currentX 80, itemWidth 40 give a centre of
			// 100, pos 0.1 and alpha 0.1 / 0.2 * 255 = 127; between the fade zones alpha is 255.
			if (pos < f) {
				alpha = (int) (pos / f * 0xff);
			}
			else if (pos > 1f - f) {
				alpha = (int) ((1f - pos) / f * 0xff);
			}
			else {
				alpha = 0xff;
			}

			d.setAlpha(alpha);
		}

		Rect r = bounds;
		// Only left and right change per frame; top and bottom keep the values set in
		// onSizeChanged.
		r.left = currentX;
		r.right = currentX + itemWidth;
		d.setBounds(r);
		d.draw(canvas);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingView(Context context) {
		this(context, null, 0);
	}
}
