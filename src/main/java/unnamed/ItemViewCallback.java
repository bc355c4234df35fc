package unnamed;

import androidx.leanback.widget.Presenter;

/**
 * Told when an item view of a row gains (hasFocus true) or loses focus.
 */
public interface ItemViewCallback {
    void onItemBound(Presenter.ViewHolder holder, Object item, int position, boolean hasFocus);
}
