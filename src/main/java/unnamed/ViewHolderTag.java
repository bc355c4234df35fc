package unnamed;

import android.widget.TextView;

/**
 * The name and value views of a two-column row, kept in the row's tag.
 */
public final class ViewHolderTag {
    public TextView nameView;
    public TextView valueView;
}
