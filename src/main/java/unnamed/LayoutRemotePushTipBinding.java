package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Data binding of layout layout_remote_push_tip. */
public final class LayoutRemotePushTipBinding extends ViewDataBinding {
    public LayoutRemotePushTipBinding(View root) {
        super(root);
    }
}
