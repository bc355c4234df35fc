package unnamed;

import android.view.View;

import androidx.leanback.widget.ItemBridgeAdapter;

/**
 * Leanback item adapter whose item views report focus changes to itemCallback (after the view's
 * own focus listener) and take no long clicks.
 */
public class ItemFocusHost extends ItemBridgeAdapter {
    public ItemViewCallback itemCallback;

    @Override
    protected void onCreate(ItemBridgeAdapter.ViewHolder holder) {
        View view = holder.itemView;
        view.setOnFocusChangeListener(new ItemFocusChangeListener(this, view.getOnFocusChangeListener(), holder));
        view.setOnLongClickListener(new NoOpLongClickListener(this));
    }

    public static void checkHolder(ItemBridgeAdapter.ViewHolder holder) {
        if (holder == null) {
            throw new NullPointerException("holder");
        }
    }
}
