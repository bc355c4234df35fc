/*
 * Turns a short press-and-release on an item view into a tab click reported to the owner's
 * listener, using the holder's adapter position and item.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import androidx.leanback.widget.ItemBridgeAdapter;

public final class TouchClickListener implements View.OnTouchListener {
    public final ItemBridgeAdapter.ViewHolder holder;
    public final ItemOwner owner;
    public float downX;
    public float downY;

    public TouchClickListener(ItemOwner host, ItemBridgeAdapter.ViewHolder holder) {
        this.owner = host;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The press position is kept for comparison with the release.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.downX = event.getX();
            this.downY = event.getY();
        }
        // only a release within 50px of the press counts as a click
        if (event.getAction() != MotionEvent.ACTION_UP || Math.abs(this.downX - event.getX()) >= 50.0f || Math.abs(this.downY - event.getY()) >= 50.0f) {
            return false;
        }
        TabClickListener listener = this.owner.listener;
        // With no listener set the event is not consumed.
        if (listener == null) {
            return false;
        }
        ItemBridgeAdapter.ViewHolder viewHolder = this.holder;
        ItemOwner.bindHolder(viewHolder);
        int position = viewHolder.getPosition();
        viewHolder.getViewHolder();
        listener.onTabClicked(position, viewHolder.getItem());
        // Returning true consumes the release so the view does not handle it further.
        return true;
    }
}
