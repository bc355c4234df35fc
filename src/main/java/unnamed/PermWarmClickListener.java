package unnamed;

import android.view.View;

import com.sydavex.cast.ui.dialog.PermWarmDialog;

/** The permission prompt's buttons: kind 0 (settings) closes it and retries the request, kind 1 (cancel) just closes it. */
public final class PermWarmClickListener implements View.OnClickListener {
    public final PermWarmDialog dialog;
    public final int kind;

    public PermWarmClickListener(PermWarmDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        dialog.dismissAndRelease(kind == 0);
    }
}
