package unnamed;

import android.view.KeyEvent;
import android.view.View;

/**
 * D-pad edges of the agreement dialog's link row: kind 0 (the first link) holds focus on LEFT,
 * kind 1 (the last link) on RIGHT, so focus does not leave the row sideways.
 */
public final class KeyNavListener implements View.OnKeyListener {
    public final int kind;

    public KeyNavListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        int edge = kind == 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        return keyCode == edge && event.getAction() == KeyEvent.ACTION_DOWN;
    }
}
