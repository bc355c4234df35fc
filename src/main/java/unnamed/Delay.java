package unnamed;

/** Timing and range helpers. */
public final class Delay {
    private Delay() {
    }

    /** value limited to [min, max]. */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    /** The toast on screen, so a new one replaces it and a closing screen can cancel it. */
    public static android.widget.Toast toast;

    public static void showToast(android.content.Context context, int resId) {
        if (toast != null) toast.cancel();
        toast = android.widget.Toast.makeText(context, resId, android.widget.Toast.LENGTH_SHORT);
        toast.show();
    }
}
