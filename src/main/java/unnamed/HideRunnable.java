package unnamed;

import android.view.View;

import com.sydavex.cast.widget.FocusSweepGlowOverlayView;

/**
 * Kind 16: the deferred step of a FocusSweepGlowOverlayView whose target was moving. Waits frame
 * by frame until the target settles, then measures it and fades the outline in.
 */
public final class HideRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public HideRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind != 16) return;
        FocusSweepGlowOverlayView overlay = (FocusSweepGlowOverlayView) target;
        View focused = overlay.focusedView;
        if (!overlay.active || focused == null) return;
        if (FocusSweepGlowOverlayView.isInMotion(focused)) {
            overlay.postOnAnimation(this);
            return;
        }
        // A settled target without usable bounds keeps the outline transparent.
        if (overlay.updateTargetBounds(focused) && overlay.animateIn) {
            overlay.animateIn = false;
            overlay.animate().alpha(1.0f).setDuration(80L).start();
        }
    }
}
