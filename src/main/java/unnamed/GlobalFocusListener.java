package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.sydavex.cast.widget.FocusSweepGlowOverlayView;

/** Kind 0: moves a FocusSweepGlowOverlayView to each newly focused view of its window. */
public final class GlobalFocusListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public final Object target;
    public final int kind;

    public GlobalFocusListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (kind == 0) {
            ((FocusSweepGlowOverlayView) target).updateFocus(newFocus);
        }
    }
}
