/*
 * Draws an indeterminate loading bar: a drawable thumbSize pixels wide sweeps from just off the
 * left edge (offset -thumbSize) to the view's width, restarting every 2 seconds.
 * onVisibilityChanged creates, starts and cancels the animator, and onSizeChanged keeps its range
 * matched to the width. onDraw places the drawable at offset and can fade it near both edges.
 */
package com.melnotor.mediarender.ui;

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
    public static final int  defaultOffset = 0;
    public final        Rect bounds        = new Rect();
    public final int      thumbSize;
    public final float    halfSize;
    public final Drawable drawable;
    /**
     * Share of the width at each edge over which alpha ramps; the fade applies only when the value
     * is strictly between 0 and 1.
     */
    public final float fadeFraction;
    public final int   startOffset;
    public int viewWidth;
    public int maxOffset;
    /**
     * Left x of the drawable; it starts at startOffset, so the first frame is fully off the left
     * edge.
     */
    public int offset;
    public ValueAnimator animator;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
        this.thumbSize = a.getDimensionPixelSize(2, 40);
        this.drawable = a.getDrawable(0);
        this.fadeFraction = a.getFloat(1, defaultOffset);
        a.recycle();
        this.halfSize = this.thumbSize / 2.0F;
        this.startOffset = -this.thumbSize;
        this.offset = this.startOffset;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = this.drawable;
        // Fade the drawable in and out near the edges of the view
        if (this.fadeFraction > defaultOffset && this.fadeFraction < 1.0F) {
            // Example: width 400, fadeFraction 0.25, thumbSize 40. offset 30 gives centerX 50,
            // fraction 0.125 and alpha 127. A centre at 200 gives alpha 255. offset 340 gives
            // fraction 0.9 and alpha (0.1 / 0.25) * 255 = 102.
            float centerX = (float) this.offset + this.halfSize;
            // Nothing is drawn while the centre is outside the view, but only when the fade is
            // active.
            if (centerX < defaultOffset) {
                return;
            }
            if (centerX > (float) this.viewWidth) {
                return;
            }
            float fraction = centerX / (float) this.viewWidth;
            int alpha;
            if (fraction < this.fadeFraction) {
                alpha = (int) (fraction / this.fadeFraction * 255.0F);
            } else if (fraction > 1.0F - this.fadeFraction) {
                alpha = (int) ((1.0F - fraction) / this.fadeFraction * 255.0F);
            } else {
                alpha = 255;
            }
            drawable.setAlpha(alpha);
        }
        // Only left and right change per frame; top and bottom come from onSizeChanged.
        this.bounds.left = this.offset;
        this.bounds.right = this.offset + this.thumbSize;
        drawable.setBounds(this.bounds);
        drawable.draw(canvas);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.maxOffset = w;
        this.bounds.set(this.offset, 0, this.offset + this.thumbSize, h);
        ValueAnimator animator = this.animator;
        if (animator != null) {
            // Retargets a running animator to the new width so the sweep still covers the whole
            // view.
            animator.setIntValues(new int[]{this.startOffset, this.maxOffset});
        }
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        ValueAnimator animator = this.animator;
        if (visibility == View.VISIBLE) {
            if (animator == null) {
                animator = ValueAnimator.ofInt(new int[]{this.startOffset, this.maxOffset});
                animator.setDuration(2000L);
                // A repeat count of -1 is ValueAnimator.INFINITE; RESTART jumps back to
                // startOffset each cycle.
                animator.setRepeatCount(-1);
                animator.setRepeatMode(ValueAnimator.RESTART);
                animator.addUpdateListener(new ViewUpdateListener(this,1));
                this.animator = animator;
            }
            animator.start();
        } else if (animator != null) {
            // The animator is discarded as well as cancelled, so the next visible state builds a
            // fresh one using the current maxOffset.
            animator.cancel();
            this.animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the endless animator so it stops updating once the view leaves the window.
        ValueAnimator animator = this.animator;
        if (animator != null) {
            animator.cancel();
            this.animator = null;
        }
        super.onDetachedFromWindow();
    }

}
