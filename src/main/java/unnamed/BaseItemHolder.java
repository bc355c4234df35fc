package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * A layout binding that keeps its root view in a field.
 */
public abstract class BaseItemHolder extends ViewDataBinding {
    public final View root;

    public BaseItemHolder(View root) {
        super(root);
        this.root = root;
    }
}
