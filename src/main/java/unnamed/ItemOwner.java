package unnamed;

import androidx.leanback.widget.ItemBridgeAdapter;

/** Holds the click listener of an item row (TouchClickListener reads it). */
public class ItemOwner {
    public TabClickListener listener;

    /** The holder must be there before its position and item are read. */
    public static void bindHolder(ItemBridgeAdapter.ViewHolder holder) {
        java.util.Objects.requireNonNull(holder, "holder");
    }
}
