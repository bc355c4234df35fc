/*
 * Draws a rounded-rectangle stroke around the focused view from an overlay, either as a plain
 * white border or as a gradient rotated by sweepAngle, while sweepAnimator runs a 0 to 360 value
 * every 2.2 seconds. updateFocus decides whether the overlay shows, which style it uses and which
 * corner radius to draw, taking the radius from view tags, from the view's drawables through
 * cornerRadiusOf, or from size rules. updateTargetBounds maps the target's screen position into
 * this view's coordinates, and onDraw reads the resulting boundsRect, cornerRadius and
 * staticBorder. The listeners and hideRunnable are made once in the constructor, hooked up on
 * attach and removed on detach, and the shared static flag FocusSweepConfig.suppressed hides the
 * overlay whenever it is set.
 */
package com.sydavex.cast.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavex.cast.secret.R;

import java.lang.reflect.Field;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sydavex.cast.kotlin.Result;

import unnamed.Delay;
import unnamed.ErrorFormatter;
import unnamed.ArrayUtils;
import unnamed.FocusChangeListener;
import unnamed.FocusSweepConfig;
import unnamed.GlobalFocusListener;
import unnamed.HideRunnable;
import unnamed.NetworkUtils;
import unnamed.PreDrawListener;
import unnamed.SweepUpdateListener;
import unnamed.SwitchRunnable;

public final class FocusSweepGlowOverlayView extends View {
    /**
     * active gates onDraw; it becomes true only once updateFocus accepts a view, and every
     * rejection path clears it together with focusedView, staticBorder and animateIn.
     */
    public boolean active;
    public final Paint strokePaint;
    /**
     * screenRect keeps the last target rectangle in this overlay's coordinates and is compared
     * with new values to skip redundant invalidates; boundsRect is the copy that onDraw reads.
     */
    public final RectF screenRect;
    public final RectF boundsRect;
    public final RectF strokeRect;
    public final Matrix gradientMatrix;
    /**
     * windowLocation receives this overlay's own screen position and viewLocation the target's;
     * both arrays are reused, so bounds updates allocate nothing.
     */
    public final int[] windowLocation;
    public final int[] viewLocation;
    public float cornerRadius;
    public final ValueAnimator sweepAnimator;
    public float sweepAngle;
    public final float density;
    public View focusedView;
    public boolean staticBorder;
    /**
     * animateIn marks that the overlay was shown at alpha 0 with positioning left to hideRunnable
     * on the next frame, because the target was moving or had no usable bounds yet.
     */
    public boolean animateIn;
    public final FocusChangeListener focusChangeListener;
    public final GlobalFocusListener globalFocusListener;
    public final PreDrawListener preDrawListener;
    public final HideRunnable hideRunnable;

    public FocusSweepGlowOverlayView(Context context) {
        // Mask 6 includes the 2 bit, so the attribute set is dropped; the two-argument form passes
        // 4, which leaves that bit clear and keeps the supplied set.
        this(context, null, 6);
    }

    public FocusSweepGlowOverlayView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4);
    }

    public FocusSweepGlowOverlayView(Context context, AttributeSet attributeSet, int i) {
        // Bit 2 of the mask means the attribute set was not supplied.
        super(context, (i & 2) != 0 ? null : attributeSet, 0);
        this.density = getResources().getDisplayMetrics().density;
        // Flag 1 is anti-aliasing; at density 2 the stroke is 11 px wide and the default corner
        // radius is 36 px.
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5.5f * this.density);
        this.strokePaint = paint;
        this.screenRect = new RectF();
        this.boundsRect = new RectF();
        this.strokeRect = new RectF();
        this.gradientMatrix = new Matrix();
        this.windowLocation = new int[2];
        this.viewLocation = new int[2];
        this.cornerRadius = this.density * 18.0f;
        // The animator repeats forever (count -1) with a linear interpolator, so its value
        // advances at a steady 360 per 2200 ms with no easing at the wrap.
        ValueAnimator valueAnimatorOfFloat = ValueAnimator.ofFloat(0.0f, 360.0f);
        valueAnimatorOfFloat.setDuration(2200L);
        valueAnimatorOfFloat.setRepeatCount(-1);
        valueAnimatorOfFloat.setInterpolator(new LinearInterpolator());
        valueAnimatorOfFloat.addUpdateListener(new SweepUpdateListener(this, 0));
        this.sweepAnimator = valueAnimatorOfFloat;
        this.focusChangeListener = new FocusChangeListener(this);
        this.globalFocusListener = new GlobalFocusListener(this, 0);
        this.preDrawListener = new PreDrawListener(this, 0);
        this.hideRunnable = new HideRunnable(16, this);
        setWillNotDraw(false);
        // The overlay starts hidden and stays GONE until updateFocus accepts a view.
        setVisibility(View.GONE);
    }

    /**
     * Returns false without touching state when the view has no size, so the caller can defer. On
     * success boundsRect holds the view's rectangle relative to this overlay's top-left: with the
     * overlay at screen (0, 40) and a 200 x 80 view at (100, 140), the result is (100, 100, 300,
     * 180).
     */
    public final boolean updateTargetBounds(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        getLocationOnScreen(this.windowLocation);
        view.getLocationOnScreen(this.viewLocation);
        int i = this.windowLocation[0];
        float f = this.viewLocation[0] - i;
        float f2 = this.viewLocation[1] - this.windowLocation[1];
        float width = f + view.getWidth();
        float height = f2 + view.getHeight();
        if (width <= f) {
            return false;
        }
        if (height <= f2) {
            return false;
        }
        // Invalidate only when the rectangle changed, so a repeated call that finds the same
        // position causes no redraw.
        boolean z = (this.screenRect.left == f && this.screenRect.top == f2 && this.screenRect.right == width && this.screenRect.bottom == height) ? false : true;
        this.screenRect.set(f, f2, width, height);
        this.boundsRect.set(this.screenRect);
        if (z) {
            invalidate();
        }
        return true;
    }

    public final void updateFocus(View view) {
        // A pending deferred show and any running fade are cancelled first, so an earlier focus
        // change cannot overwrite the state set for this one.
        removeCallbacks(this.hideRunnable);
        animate().cancel();
        // When suppressed, the overlay hides at once, with no fade.
        if (FocusSweepConfig.suppressed) {
            this.active = false;
            this.focusedView = null;
            this.staticBorder = false;
            this.animateIn = false;
            setVisibility(View.GONE);
            setAlpha(0.0f);
            return;
        }
        // These targets fade out over 80 ms instead; a VerticalGridView that takes focus itself
        // gets no border.
        if (view == null || !view.isShown() || view == this || (view instanceof VerticalGridView)) {
            this.active = false;
            this.focusedView = null;
            this.staticBorder = false;
            this.animateIn = false;
            animate().alpha(0.0f).setDuration(80L).withEndAction(new SwitchRunnable(6, this)).start();
            return;
        }
        View view2 = view;
        // Every ancestor must be VISIBLE with alpha of at least 0.01, so a faded-out container
        // also hides the border.
        while (view2 != null) {
            if (view2.getVisibility() != View.VISIBLE || view2.getAlpha() < 0.01f) {
                this.active = false;
                this.focusedView = null;
                this.staticBorder = false;
                this.animateIn = false;
                animate().alpha(0.0f).setDuration(80L).withEndAction(new SwitchRunnable(6, this)).start();
                return;
            }
            ViewParent parent = view2.getParent();
            view2 = parent instanceof View ? (View) parent : null;
        }
        this.focusedView = view;
        View view3 = view;
        boolean z = false;
        // The first of self or its ancestors that has the static_focus_border tag, is a
        // HorizontalGridView, or is a focusable view with id cover inside a FrameLayout selects
        // the plain white border; reaching the root leaves it false.
        while (true) {
            if (view3 == null) {
                break;
            }
            if (NetworkUtils.equalsNullable(view3.getTag(), "static_focus_border") || (view3 instanceof HorizontalGridView)) {
                z = true;
                break;
            }
            ViewParent parent2 = view3.getParent();
            z = view3.getId() == R.id.cover && (parent2 instanceof FrameLayout) && view3.isFocusable();
            if (z) {
                break;
            }
            view3 = parent2 instanceof View ? (View) parent2 : null;
        }
        this.staticBorder = z;
        View view4 = view;
        float f = 0.0f;
        // Searches self and ancestors for a positive focus_corner_radius tag; the search stops
        // without a radius at a view whose parent is a HorizontalGridView, so tags above a grid
        // item are not inherited.
        while (true) {
            if (view4 == null) {
                break;
            }
            float f2 = 0.0f;
            Object tag = view4.getTag(R.id.focus_corner_radius);
            Number number = tag instanceof Number ? (Number) tag : null;
            if (number != null) {
                f2 = number.floatValue();
            }
            if (f2 > 0.0f) {
                f = f2;
                break;
            }
            if (view4.getParent() instanceof HorizontalGridView) {
                f = f2;
                break;
            }
            ViewParent parent3 = view4.getParent();
            view4 = parent3 instanceof View ? (View) parent3 : null;
        }
        float radius;
        if (f > 0.0f) {
            radius = f;
        } else {
            // Without a tag, the radius comes from the background drawable, then from the
            // foreground (read only from API 23), and an exception in either lookup counts as no
            // radius.
            Object backgroundResult;
            try {
                backgroundResult = Result.constructor_impl(cornerRadiusOf(view.getBackground()));
            } catch (Throwable th) {
                backgroundResult = ErrorFormatter.createFailure(th);
            }
            Float backgroundRadius = (Float) (Result.isFailure_impl(backgroundResult) ? null : backgroundResult);
            Float foregroundRadius = null;
            if (backgroundRadius == null && Build.VERSION.SDK_INT >= 23) {
                Object foregroundResult;
                try {
                    foregroundResult = Result.constructor_impl(cornerRadiusOf(view.getForeground()));
                } catch (Throwable th) {
                    foregroundResult = ErrorFormatter.createFailure(th);
                }
                foregroundRadius = (Float) (Result.isFailure_impl(foregroundResult) ? null : foregroundResult);
            }
            if (backgroundRadius != null) {
                radius = backgroundRadius.floatValue();
            } else if (foregroundRadius != null) {
                radius = foregroundRadius.floatValue();
            } else {
                // No radius found: guess one from the view's size and container.
                float height = view.getHeight();
                float width = view.getWidth();
                float fMin = Math.min(width, height);
                float f3 = this.density;
                // Small, nearly square views become circles: at density 2, an 80 x 84 px view
                // differs by 4 px (limit 16) and its 80 px side is under 192, so the radius is 40.
                if (width > 0.0f && height > 0.0f && Math.abs(width - height) <= 8.0f * f3 && fMin <= 96.0f * f3) {
                    radius = fMin / 2.0f;
                } else if (!(view.getParent() instanceof RecyclerView) && !(view.getParent() instanceof HorizontalGridView)) {
                    // Outside list parents the radius steps with size, at density 2: 800 x 800 px
                    // or larger gets 62 px, height of 400 px or more gets 40, height 180 to 280
                    // with width of 400 or more gets 48, anything else 36.
                    if (height >= 400.0f * f3 && width >= 400.0f * f3) {
                        radius = 31.0f * f3;
                    } else if (height >= 200.0f * f3) {
                        radius = 20.0f * f3;
                    } else {
                        radius = height <= 140.0f * f3 && 90.0f * f3 <= height && width >= 200.0f * f3 ? 24.0f * f3 : 18.0f * f3;
                    }
                } else {
                    // A direct child of a RecyclerView or HorizontalGridView that is not small and
                    // nearly square gets a fixed 20 dp.
                    radius = 20.0f * f3;
                }
            }
        }
        this.cornerRadius = radius;
        this.active = true;
        // While a parent scrolls or awaits layout, the view's position is not final, so the
        // overlay is made visible at alpha 0 and hideRunnable is posted for the next animation
        // frame instead of measuring now.
        if (isInMotion(view)) {
            this.animateIn = true;
            setAlpha(0.0f);
            setVisibility(View.VISIBLE);
            postOnAnimation(this.hideRunnable);
            return;
        }
        // A stable view with usable bounds is shown at once at full opacity; a view that still has
        // zero size takes the same deferred path as a moving one.
        if (updateTargetBounds(view)) {
            this.animateIn = false;
            setAlpha(1.0f);
            setVisibility(View.VISIBLE);
            invalidate();
            return;
        }
        this.animateIn = true;
        setAlpha(0.0f);
        setVisibility(View.VISIBLE);
        postOnAnimation(this.hideRunnable);
    }

    /**
     * Any RecyclerView ancestor not in the idle scroll state (0), or any ViewGroup ancestor with a
     * pending layout, counts as motion.
     */
    public static boolean isInMotion(View view) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if ((parent instanceof RecyclerView && ((RecyclerView) parent).getScrollState() != 0)
                    || (parent instanceof ViewGroup && ((ViewGroup) parent).isLayoutRequested())) {
                return true;
            }
            parent = parent instanceof View ? ((View) parent).getParent() : null;
        }
        return false;
    }

    /**
     * Finds a corner radius in a drawable recursively, returning null when no positive value is
     * found or the type is not a GradientDrawable, StateListDrawable or LayerDrawable. Each getter
     * and reflection step is caught on its own and treated as a missing value.
     */
    public static Float cornerRadiusOf(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            Number number;
            computeRadius:
            {
                // From API 24 the public getters come first: a non-empty radii array decides the
                // answer by its largest value (null if that is not positive) with no further
                // fallback, and otherwise a positive single radius is used.
                if (Build.VERSION.SDK_INT >= 24) {
                    Object radiiResult;
                    try {
                        radiiResult = Result.constructor_impl(gradientDrawable.getCornerRadii());
                    } catch (Throwable th) {
                        radiiResult = ErrorFormatter.createFailure(th);
                    }
                    float[] cornerRadii = (float[]) (Result.isFailure_impl(radiiResult) ? null : radiiResult);
                    if (cornerRadii != null && cornerRadii.length != 0) {
                        number = ArrayUtils.maxOrNull(cornerRadii);
                        if (number != null && number.floatValue() > 0.0f) {
                            break computeRadius;
                        }
                        number = null;
                        break computeRadius;
                    }
                    Object radiusResult;
                    try {
                        radiusResult = Result.constructor_impl(gradientDrawable.getCornerRadius());
                    } catch (Throwable th) {
                        radiusResult = ErrorFormatter.createFailure(th);
                    }
                    Float zero = 0.0f;
                    float singleRadius = ((Number) (Result.isFailure_impl(radiusResult) ? zero : radiusResult)).floatValue();
                    if (singleRadius > 0.0f) {
                        number = singleRadius;
                        break computeRadius;
                    }
                }
                // Fall back to the drawable's private radius fields.
                Object arrayResult;
                try {
                    Field declaredField = GradientDrawable.class.getDeclaredField("mRadiusArray");
                    declaredField.setAccessible(true);
                    Object obj = declaredField.get(gradientDrawable);
                    arrayResult = Result.constructor_impl(obj instanceof float[] ? (float[]) obj : null);
                } catch (Throwable th) {
                    arrayResult = ErrorFormatter.createFailure(th);
                }
                float[] fArr = (float[]) (Result.isFailure_impl(arrayResult) ? null : arrayResult);
                // This path is reached below API 24, or when the public getters gave nothing
                // positive; the per-corner array is preferred over the single field, and only a
                // positive value counts.
                if (fArr != null && fArr.length != 0) {
                    number = ArrayUtils.maxOrNull(fArr);
                    if (number == null || !(number.floatValue() > 0.0f)) {
                        number = null;
                    }
                } else {
                    Object fieldResult;
                    try {
                        Field declaredField2 = GradientDrawable.class.getDeclaredField("mRadius");
                        declaredField2.setAccessible(true);
                        Object obj2 = declaredField2.get(gradientDrawable);
                        Number fieldValue = obj2 instanceof Number ? (Number) obj2 : null;
                        fieldResult = Result.constructor_impl(fieldValue != null ? Float.valueOf(fieldValue.floatValue()) : null);
                    } catch (Throwable th) {
                        fieldResult = ErrorFormatter.createFailure(th);
                    }
                    number = (Float) (Result.isFailure_impl(fieldResult) ? null : fieldResult);
                    if (number == null || !(number.floatValue() > 0.0f)) {
                        number = null;
                    }
                }
            }
            if (number != null) {
                return number.floatValue();
            }
            return null;
        }
        if (drawable instanceof StateListDrawable) {
            Object countResult;
            try {
                // The state count, per-state drawables and state sets are read by reflection; if
                // the count cannot be read it becomes 0, the loop is skipped and getCurrent is
                // tried.
                Object objInvoke = drawable.getClass().getMethod("getStateCount", null).invoke(drawable, null);
                countResult = Result.constructor_impl((Integer) objInvoke);
            } catch (Throwable th) {
                countResult = ErrorFormatter.createFailure(th);
            }
            Integer zero = 0;
            int iIntValue = ((Number) (Result.isFailure_impl(countResult) ? zero : countResult)).intValue();
            Float fCornerRadiusOf = null;
            for (int i = 0; i < iIntValue; i++) {
                Object drawableResult;
                try {
                    Object objInvoke2 = drawable.getClass().getMethod("getStateDrawable", Integer.TYPE).invoke(drawable, Integer.valueOf(i));
                    drawableResult = Result.constructor_impl(objInvoke2 instanceof Drawable ? (Drawable) objInvoke2 : null);
                } catch (Throwable th) {
                    drawableResult = ErrorFormatter.createFailure(th);
                }
                if (Result.isFailure_impl(drawableResult)) {
                    drawableResult = null;
                }
                Drawable drawable2 = (Drawable) drawableResult;
                Object stateSetResult;
                try {
                    Object objInvoke3 = drawable.getClass().getMethod("getStateSet", Integer.TYPE).invoke(drawable, Integer.valueOf(i));
                    stateSetResult = Result.constructor_impl(objInvoke3 instanceof int[] ? (int[]) objInvoke3 : null);
                } catch (Throwable th) {
                    stateSetResult = ErrorFormatter.createFailure(th);
                }
                if (Result.isFailure_impl(stateSetResult)) {
                    stateSetResult = null;
                }
                int[] iArr = (int[]) stateSetResult;
                // Example: states pressed at 8 px, focused at 12 px and a default at 4 px give 12;
                // with no focused entry, the first radius found, 8, is kept.
                Float fCornerRadiusOf2 = cornerRadiusOf(drawable2);
                if (fCornerRadiusOf2 != null) {
                    if (iArr != null) {
                        // The focused state's radius wins over any other state.
                        for (int state : iArr) {
                            if (state == android.R.attr.state_focused) {
                                return fCornerRadiusOf2;
                            }
                        }
                    }
                    if (fCornerRadiusOf == null) {
                        fCornerRadiusOf = fCornerRadiusOf2;
                    }
                }
            }
            if (fCornerRadiusOf != null) {
                return fCornerRadiusOf;
            }
            // When no state yields a radius, the drawable currently shown is examined as a last
            // try.
            Drawable current = ((StateListDrawable) drawable).getCurrent();
            if (current != null) {
                return cornerRadiusOf(current);
            }
            return null;
        }
        if (!(drawable instanceof LayerDrawable)) {
            return null;
        }
        LayerDrawable layerDrawable = (LayerDrawable) drawable;
        int numberOfLayers = layerDrawable.getNumberOfLayers();
        // Layers are checked in index order, so the bottom-most layer that yields a radius wins
        // over any layer above it.
        for (int i2 = 0; i2 < numberOfLayers; i2++) {
            Float fCornerRadiusOf3 = cornerRadiusOf(layerDrawable.getDrawable(i2));
            if (fCornerRadiusOf3 != null) {
                return fCornerRadiusOf3;
            }
        }
        return null;
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        CopyOnWriteArrayList listeners = FocusSweepConfig.listeners;
        // The check keeps a re-attached view from being added twice to the shared static list,
        // which outlives this view.
        if (!listeners.contains(this.focusChangeListener)) {
            listeners.add(this.focusChangeListener);
        }
        getViewTreeObserver().addOnGlobalFocusChangeListener(this.globalFocusListener);
        getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
        // The animator runs for the whole time the view is attached, including while the overlay
        // is hidden.
        this.sweepAnimator.start();
        // A view attached while suppressed is hidden at once rather than waiting for the next
        // updateFocus.
        if (FocusSweepConfig.suppressed) {
            setAlpha(0.0f);
            setVisibility(View.GONE);
        }
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        // The entry must be taken out of the static list because that list outlives the view; the
        // remaining steps undo onAttachedToWindow and drop any pending hideRunnable.
        FocusSweepConfig.listeners.remove(this.focusChangeListener);
        removeCallbacks(this.hideRunnable);
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this.globalFocusListener);
        getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
        this.sweepAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while inactive, with empty bounds, or while nearly faded out (alpha
        // under 0.05).
        if (!this.active || this.boundsRect.width() <= 0.0f || this.boundsRect.height() <= 0.0f || getAlpha() < 0.05f) {
            return;
        }
        // A stroke is centered on its path, so insetting by half its width keeps it inside
        // boundsRect; an 11 px stroke insets each side by 5.5 px.
        float strokeWidth = this.strokePaint.getStrokeWidth() / 2.0f;
        RectF rectF = this.strokeRect;
        rectF.set(this.boundsRect.left + strokeWidth, this.boundsRect.top + strokeWidth, this.boundsRect.right - strokeWidth, this.boundsRect.bottom - strokeWidth);
        if (rectF.width() <= 0.0f || rectF.height() <= 0.0f) {
            return;
        }
        if (this.staticBorder) {
            this.strokePaint.setShader(null);
            // -1 is opaque white (0xFFFFFFFF); clearing the shader is required because the same
            // paint may still hold the sweep gradient.
            this.strokePaint.setColor(-1);
        } else {
            float fCenterX = rectF.centerX();
            float fCenterY = rectF.centerY();
            // A new gradient is built on each draw from corner to corner, opaque white fading
            // through partly transparent white and back, mirrored beyond its ends, then rotated by
            // sweepAngle about the rectangle's center to make the sweep move.
            final LinearGradient linearGradient = new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.bottom, new int[]{Color.parseColor("#FFFFFFFF"), Color.parseColor("#90FFFFFF"), Color.parseColor("#30FFFFFF"), Color.parseColor("#FFFFFFFF")}, new float[]{0.0f, 0.35f, 0.7f, 1.0f}, Shader.TileMode.MIRROR);
            Matrix matrix = this.gradientMatrix;
            matrix.reset();
            matrix.postRotate(this.sweepAngle, fCenterX, fCenterY);
            linearGradient.setLocalMatrix(matrix);
            this.strokePaint.setShader(linearGradient);
        }
        // Delay.clamp gets 0 and half the shorter side as bounds, so a 100 x 40 rect with a 36 px
        // radius is drawn with 20, giving fully rounded ends.
        float fClamp = Delay.clamp(this.cornerRadius, 0.0f, Math.min(rectF.width(), rectF.height()) / 2.0f);
        canvas.drawRoundRect(rectF, fClamp, fClamp, this.strokePaint);
    }
}
