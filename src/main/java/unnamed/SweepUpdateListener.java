package unnamed;

import android.animation.ValueAnimator;

import com.sydavex.cast.widget.FocusSweepGlowOverlayView;

/** Kind 0: turns a FocusSweepGlowOverlayView's gradient to the animator's angle. */
public final class SweepUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Object target;
    public final int kind;

    public SweepUpdateListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (kind == 0) {
            FocusSweepGlowOverlayView overlay = (FocusSweepGlowOverlayView) target;
            overlay.sweepAngle = (Float) animation.getAnimatedValue();
            // A static border does not turn, so it needs no redraw.
            if (overlay.active && !overlay.staticBorder) {
                overlay.invalidate();
            }
        }
    }
}
