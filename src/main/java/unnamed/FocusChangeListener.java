package unnamed;

import com.sydavex.cast.widget.FocusSweepGlowOverlayView;

/** Re-evaluates an overlay against the window's focused view, e.g. after suppression changes. */
public final class FocusChangeListener implements Runnable {
    public final FocusSweepGlowOverlayView overlay;

    public FocusChangeListener(FocusSweepGlowOverlayView overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        overlay.post(() -> overlay.updateFocus(overlay.getRootView().findFocus()));
    }
}
