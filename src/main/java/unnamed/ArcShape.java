/*
 * Builds a corner as a 90-degree arc starting at 180 degrees inside a square of side 2·f·f2 at the
 * origin. It also adds the arc's shadow and stores the arc's end point.
 */
package unnamed;

public final class ArcShape extends ArgumentProcessor {
    @Override // unnamed.ArgumentProcessor
    public final void buildCornerPath(OutlinePath shapePath, float f, float f2) {
        shapePath.reset(f * f2, 180.0f, 90.0f);
        float f3 = 2.0f * f2;
        ArcSegment arcSegment = new ArcSegment(0.0f, 0.0f, f3 * f, f3 * f);
        arcSegment.startAngle = 180.0f;
        arcSegment.sweepAngle = 90.0f;
        shapePath.operations.add(arcSegment);
        RadialShadowDrawer radialShadowDrawer = new RadialShadowDrawer(arcSegment);
        shapePath.connectShadow(180.0f);
        shapePath.shadowOperations.add(radialShadowDrawer);
        shapePath.shadowAngle = 270.0f;
        // Center and radius both equal f3*f/2. With f=1 and f2=10 both are 10, which puts the
        // 270-degree end point near (10, 0).
        float f6 = ((0.0f + (f3 * f)) * 0.5f) + 0.0f;
        float f8 = ((0.0f + (f3 * f)) - 0.0f) / 2.0f;
        shapePath.endX = (((float) Math.cos(Math.toRadians(270.0d))) * f8) + f6;
        shapePath.endY = (f8 * ((float) Math.sin(Math.toRadians(270.0d)))) + f6;
    }
}
