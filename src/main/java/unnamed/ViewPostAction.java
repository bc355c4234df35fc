package unnamed;

import android.view.View;

/** Posted to a dialog's QR frame (kind 0: cast-detect, 1: tutorial) once laid out: the frame takes the D-pad focus. */
public final class ViewPostAction implements Runnable {
    public final View view;
    public final int kind;

    public ViewPostAction(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        view.setFocusable(true);
        view.requestFocus();
    }
}
