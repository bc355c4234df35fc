/*
 * Holds typed references to a layout's views, set once in the constructor: the root
 * ConstraintLayout, a HorizontalGridView, a LoadingView and a nested BindingPair.
 */
package unnamed;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.HorizontalGridView;

import com.sydavex.cast.widget.LoadingView;

public final class ViewBindings {

    public final ConstraintLayout root;

    public final HorizontalGridView gridView;

    public final LoadingView loadingView;

    public final BindingPair innerBinding;

    public ViewBindings(ConstraintLayout constraintLayout, HorizontalGridView horizontalGridView, LoadingView loadingView, BindingPair innerBinding) {
        this.root = constraintLayout;
        this.gridView = horizontalGridView;
        this.loadingView = loadingView;
        this.innerBinding = innerBinding;
    }
}
