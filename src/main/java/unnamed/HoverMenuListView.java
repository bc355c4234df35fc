/*
 * A menu list view that reports hover changes and handles the arrow keys that expand and collapse
 * a menu. The constructor fixes which arrow key expands and which collapses, from the layout
 * direction. onHoverEvent maps the pointer to an adapter item, skipping header rows, and tells the
 * HoverListener when the hovered item changes. mHoveredItem holds the last hovered item between
 * events. onKeyDown opens a selected item's submenu or collapses the menu, and passes any other
 * key to the base class.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

public final class HoverMenuListView extends ListViewBase {
    public final int mCollapseKeyCode;
    public HoverListener mHoverListener;
    public final int mExpandKeyCode;
    public MenuItemData mHoveredItem;

    public HoverMenuListView(Context context, boolean z) {
        super(context, z);
        // In a right-to-left layout the left arrow key (21) expands and the right arrow key (22) collapses.
        int i = 22;
        int keyCode = ConfigurationUtils.getLayoutDirection(context.getResources().getConfiguration()) == 1 ? 21 : i;
        this.mExpandKeyCode = keyCode;
        // The collapse key is always the other arrow: 22 when expand is 21, otherwise 21.
        if (keyCode == 21) {
            i = 22;
        } else {
            i = 21;
        }
        this.mCollapseKeyCode = i;
    }

    @Override
    public final boolean onHoverEvent(MotionEvent motionEvent) {
        int headersCount;
        // Without a listener, hover tracking is skipped and mHoveredItem keeps its old value.
        if (this.mHoverListener != null) {
            WrappedListAdapter wrappedAdapter;
            ListAdapter adapter = getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) adapter;
                headersCount = headerViewListAdapter.getHeadersCount();
                wrappedAdapter = (WrappedListAdapter) headerViewListAdapter.getWrappedAdapter();
            } else {
                wrappedAdapter = (WrappedListAdapter) adapter;
                headersCount = 0;
            }
            MenuItemData item = null;
            // Action 10 is the hover-exit action, so leaving the view leaves item null and ends
            // the current hover.
            if (motionEvent.getAction() != 10) {
                int pointToPosition = pointToPosition((int) motionEvent.getX(), (int) motionEvent.getY());
                if (pointToPosition != -1) {
                    // List positions count header rows. With 2 headers, position 5 maps to adapter
                    // index 3. A header row or an index past the adapter's count gives no item.
                    int i = pointToPosition - headersCount;
                    if (i >= 0 && i < wrappedAdapter.getCount()) {
                        item = wrappedAdapter.getItem(i);
                    }
                }
            }
            MenuItemData hoveredItem = this.mHoveredItem;
            // Callbacks fire only on a change, and the old item's exit is sent before the new
            // item's enter.
            if (hoveredItem != item) {
                MenuModel menu = wrappedAdapter.menu;
                if (hoveredItem != null) {
                    this.mHoverListener.onHoverExit(menu, hoveredItem);
                }
                this.mHoveredItem = item;
                if (item != null) {
                    this.mHoverListener.onHoverEnter(menu, item);
                }
            }
        }
        return super.onHoverEvent(motionEvent);
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        WrappedListAdapter menuadapter;
        ListMenuItemView listMenuItemView = (ListMenuItemView) getSelectedView();
        // The expand key is consumed whenever a view is selected, but only an enabled item with a
        // submenu is clicked to open it.
        if (listMenuItemView != null && i == this.mExpandKeyCode) {
            if (listMenuItemView.isEnabled() && listMenuItemView.getItemData().hasSubMenu()) {
                performItemClick(listMenuItemView, getSelectedItemPosition(), getSelectedItemId());
            }
            return true;
        } else if (listMenuItemView != null && i == this.mCollapseKeyCode) {
            // Collapsing clears the selection and marks the wrapped adapter's menu as not
            // expanded, whether or not headers wrap the adapter.
            setSelection(-1);
            ListAdapter adapter = getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                menuadapter = (WrappedListAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            } else {
                menuadapter = (WrappedListAdapter) adapter;
            }
            menuadapter.menu.setExpanded(false);
            return true;
        } else {
            return super.onKeyDown(i, keyEvent);
        }
    }

    public void setHoverListener(HoverListener hoverListener) {
        this.mHoverListener = hoverListener;
    }
}
