package unnamed;

import android.graphics.Typeface;

/**
 * Told when a requested font has loaded: DeferredRunnable kind 5 applies it, DeferredAction
 * kind 5 delivers it on the caller's handler.
 */
public interface Context2 {
    void applyTypeface(Typeface typeface);

    void onTypefaceReady(Typeface typeface);
}
