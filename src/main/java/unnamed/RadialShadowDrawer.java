/*
 * Draws an arc segment's shadow as a radial gradient centred on the segment's oval. Colours and
 * stops from ShadowPaints are written into its shared static arrays on each call. A positive sweep
 * widens the oval by the shadow radius and clips out the pie wedge, so the shadow falls only
 * outside the shape. A negative sweep reverses the colours and draws the wedge unclipped.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

public final class RadialShadowDrawer extends ShadowDrawerBase {

	public final ArcSegment shadowConfig;

	public RadialShadowDrawer(final ArcSegment shadowConfig) {
		this.shadowConfig = shadowConfig;
	}

	@Override
	public final void draw(final Matrix matrix, final ShadowPaints shadowPaints, final int shadowRadius, final Canvas canvas) {
		final RectF rectF = ArcSegment.tempRect;
		final ArcSegment shadowConfig = this.shadowConfig;
		float startAngle = shadowConfig.startAngle;
		float sweepAngle = shadowConfig.sweepAngle;
		final RectF rectF1 = new RectF(shadowConfig.left, shadowConfig.top,
				shadowConfig.right, shadowConfig.bottom);
		Paint paint = shadowPaints.paint;
		final boolean clockwise = sweepAngle < 0.0f;
		final Path path = shadowPaints.path;
		final int[] colors = ShadowPaints.COLORS;
		if (clockwise) {
			colors[0] = 0;
			colors[1] = shadowPaints.endColor;
			colors[2] = shadowPaints.midColor;
			colors[3] = shadowPaints.startColor;
		} else {
			// The wedge path comes from the original oval, before the inset below grows it.
			path.rewind();
			path.moveTo(rectF1.centerX(), rectF1.centerY());
			path.arcTo(rectF1, startAngle, sweepAngle);
			path.close();
			final float inset = -shadowRadius;
			rectF1.inset(inset, inset);
			colors[0] = 0;
			colors[1] = shadowPaints.startColor;
			colors[2] = shadowPaints.midColor;
			colors[3] = shadowPaints.endColor;
		}
		float halfWidth = rectF1.width() / 2.0f;
		// A zero or negative width would give a gradient of radius zero, so nothing is drawn.
		if (halfWidth <= 0.0f)
			return;
		// Example: halfWidth 20 and shadowRadius 4 give stops of 0.8 and 0.9, so the colours
		// change within the outer fifth of the radius.
		float radialPosOne = 1.0f - shadowRadius / halfWidth;
		final float[] stops = ShadowPaints.STOPS;
		stops[1] = radialPosOne;
		stops[2] = (1.0f - radialPosOne) / 2.0f + radialPosOne;
		paint.setShader(new RadialGradient(rectF1.centerX(), rectF1.centerY(),
				halfWidth, colors, stops, Shader.TileMode.CLAMP));
		canvas.save();
		canvas.concat(matrix);
		if (!clockwise) {
			canvas.clipPath(path, Region.Op.DIFFERENCE);
			canvas.drawPath(path, shadowPaints.cornerPaint);
		}
		canvas.drawArc(rectF1, startAngle, sweepAngle, true, paint);
		// restore undoes both the matrix and the clip.
		canvas.restore();
	}

}
