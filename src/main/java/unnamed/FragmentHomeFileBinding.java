package unnamed;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** View binding of layout fragment_home_file. */
public final class FragmentHomeFileBinding implements ViewBinding {
    public final ConstraintLayout root;

    public FragmentHomeFileBinding(ConstraintLayout root) {
        this.root = root;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
