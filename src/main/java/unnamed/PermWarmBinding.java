package unnamed;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** View binding of layout dialog_perm_warm. */
public final class PermWarmBinding implements ViewBinding {
    public final FrameLayout root;
    public final TextView cancel;
    public final TextView setting;

    public PermWarmBinding(FrameLayout root, TextView cancel, TextView setting) {
        this.root = root;
        this.cancel = cancel;
        this.setting = setting;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
