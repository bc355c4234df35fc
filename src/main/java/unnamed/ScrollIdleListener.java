/*
 * Calls onScrollSettled once a RecyclerView returns to idle (state 0) after really moving. Any
 * nonzero dx or dy sets scrolling, and the idle state clears it before the call, so idle
 * transitions without movement call nothing.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollIdleListener extends RecyclerView.OnScrollListener {
    public final ScrollSettleHandler listener;
    public boolean scrolling = false;

    public ScrollIdleListener(ScrollSettleHandler listener) {
        this.listener = listener;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView view, int state) {
        if (state == 0 && scrolling) {
            scrolling = false;
            listener.onScrollSettled();
        }
    }

    @Override
    public final void onScrolled(RecyclerView view, int dx, int dy) {
        if (dx == 0) {
            if (dy == 0) {
                return;
            }
        }

        scrolling = true;
    }
}
