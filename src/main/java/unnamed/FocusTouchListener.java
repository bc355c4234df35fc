package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on the TV screens: kind 1 (a button) takes focus when pressed and lets the click through;
 * the other kinds (a dialog's root) swallow touches so they don't reach the screen below.
 */
public final class FocusTouchListener implements View.OnTouchListener {
    public final int kind;

    public FocusTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (kind != 1) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && view.isFocusable()) {
            view.requestFocus();
        }
        return false;
    }
}
