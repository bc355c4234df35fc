package unnamed;

import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

/**
 * Material's interpolator curves by kind: 0 fast-out-slow-in, 1 fast-out-linear-in, 2 linear-out-slow-in.
 */
public final class InterpolatorImpl implements Interpolator {
    public final Interpolator curve;

    public InterpolatorImpl(int kind) {
        switch (kind) {
            case 0:
                curve = new FastOutSlowInInterpolator();
                return;
            case 1:
                curve = new FastOutLinearInInterpolator();
                return;
            default:
                curve = new LinearOutSlowInInterpolator();
        }
    }

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
