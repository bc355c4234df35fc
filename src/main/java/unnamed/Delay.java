package unnamed;

/** Timing and range helpers. */
public final class Delay {
    private Delay() {
    }

    /** value limited to [min, max]. */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }
}
