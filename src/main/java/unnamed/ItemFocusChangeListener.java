/*
 * Focus listener for a leanback item. On every focus change it first reports the holder's inner
 * view holder, item, position and new focus state to the host's itemCallback. It then passes the
 * event to the wrapped listener through the superclass. With no callback set, it only delegates.
 */
package unnamed;

import android.view.View;

import androidx.leanback.widget.ItemBridgeAdapter;

public final class ItemFocusChangeListener
extends FocusChangeDelegate {
    public final ItemFocusHost host;
    public final ItemBridgeAdapter.ViewHolder holder;

    public ItemFocusChangeListener(ItemFocusHost itemFocusHost, View.OnFocusChangeListener onFocusChangeListener, ItemBridgeAdapter.ViewHolder viewHolder) {
        super(onFocusChangeListener);
        this.host = itemFocusHost;
        this.holder = viewHolder;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        ItemViewCallback callback = this.host.itemCallback;
        if (callback != null) {
            ItemBridgeAdapter.ViewHolder viewHolder = this.holder;
            ItemFocusHost.checkHolder(viewHolder);
            callback.onItemBound(viewHolder.getViewHolder(), viewHolder.getItem(), viewHolder.getPosition(), hasFocus);
        }
        super.onFocusChange(view, hasFocus);
    }
}
