/*
 * Long-click listener that ignores its constructor argument and returns false, so the long click
 * is not consumed.
 */
package unnamed;

public final class NoOpLongClickListener implements android.view.View.OnLongClickListener {
    public NoOpLongClickListener(ItemFocusHost itemFocusHost) {
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(android.view.View view) {
        return false;
    }
}
