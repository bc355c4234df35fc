/*
 * Creates the shared interpolators once and keeps two of them: InterpolatorImpl variant 0 as
 * FAST_OUT_SLOW_IN and variant 2 as LINEAR_OUT_SLOW_IN.
 */
package unnamed;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public abstract class Interpolators {

	public static final InterpolatorImpl FAST_OUT_SLOW_IN;
	public static final InterpolatorImpl LINEAR_OUT_SLOW_IN;

	static {
		new LinearInterpolator();
		new InterpolatorImpl(1);
		FAST_OUT_SLOW_IN = new InterpolatorImpl(0);
		LINEAR_OUT_SLOW_IN = new InterpolatorImpl(2);
		new DecelerateInterpolator();
	}

}
