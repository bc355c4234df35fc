package unnamed;

import android.content.Context;
import android.view.View;

import com.sydavex.cast.secret.R;

public final class OverflowMenuPopup extends MenuPopupBase {

    /**
     * Set to 1 by the menu constructor and 0 by the submenu one; dismiss() branches on it.
     */
    public final int kind;

    public final ActionMenuController owner;

    public OverflowMenuPopup(ActionMenuController owner, Context context, MenuBuilder menu, View anchor) {
        super(context, menu, anchor, true, R.attr.actionOverflowMenuStyle, 0);
        this.kind = 1;
        this.owner = owner;
        // Gravity.END
        this.dropDownGravity = 8388613;
        this.presenterCallback = owner.popupCallback;
        MenuPopupHandle helper = this.popup;
        if (helper != null) {
            helper.setCallback(owner.popupCallback);
        }
    }

    public OverflowMenuPopup(ActionMenuController owner, Context context, SubMenuModel submenu, View anchor) {
        super(context, submenu, anchor, false, R.attr.actionOverflowMenuStyle, 0);
        this.kind = 0;
        this.owner = owner;
        // When bit 0x20 of the item flags is clear, the popup anchors to the overflow button, or
        // to menuView if there is none.
        if ((submenu.item.flags & 0x20) != 32) {
            View resolved = owner.overflowButton;
            if (resolved == null) {
                resolved = (View) owner.menuView;
            }
            this.anchorView = resolved;
        }
        this.presenterCallback = owner.popupCallback;
        MenuPopupHandle helper = this.popup;
        if (helper != null) {
            helper.setCallback(owner.popupCallback);
        }
    }

    /**
     * Kind 0 clears only actionButtonPopup. Other kinds also close the whole menu and clear
     * overflowPopup.
     */
    @Override
    public final void dismiss() {
        ActionMenuController owner = this.owner;
        switch (kind) {
            case 0:
                owner.actionButtonPopup = null;
                super.dismiss();
                return;
            default:
                MenuBuilder menu = owner.menu;
                if (menu != null) {
                    menu.close(true);
                }
                owner.overflowPopup = null;
                super.dismiss();
                return;
        }
    }

}
