package unnamed;

import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * Runs when a TV dialog (kind 0: cast-detect QR, 1: mini-program tutorial, 2: network info) is
 * shown: its content takes focus, so the remote's keys reach it at once.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final DialogFragment fragment;
    public final int kind;

    public DialogShowListener(DialogFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        View view = fragment.getView();
        if (view != null) {
            view.requestFocus();
        }
    }
}
