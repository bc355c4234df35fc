/*
 * Menu popup for an ActionMenuController, in two forms chosen by constructor. The overflow menu
 * (kind 1) is end-aligned, and a submenu popup has kind 0. Both forms send presenter callbacks to
 * the owner's popupCallback. On dismissal each form clears its own reference on the owner, and the
 * overflow form also closes the owner's menu.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.view.menu.SubMenuBuilder;

import com.sydavex.cast.secret.R;

public final class OverflowMenuPopup extends MenuPopupHelper {

    public final int kind;

    public final ActionMenuController owner;

    public OverflowMenuPopup(ActionMenuController owner, Context context, MenuBuilder menu, View anchor) {
        // The fourth argument marks this popup as overflow-only; the submenu constructor passes
        // false.
        super(context, menu, anchor, true, R.attr.actionOverflowMenuStyle, 0);
        this.kind = 1;
        this.owner = owner;
        // Gravity.END
        setGravity(8388613);
        setPresenterCallback(owner.popupCallback);
    }

    public OverflowMenuPopup(ActionMenuController owner, Context context, SubMenuBuilder submenu, View anchor) {
        super(context, submenu, anchor, false, R.attr.actionOverflowMenuStyle, 0);
        this.kind = 0;
        this.owner = owner;
        // A submenu whose item isn't shown as an action button is anchored to the overflow button
        // instead, or to the menu view when there is no such button.
        if (!((MenuItemImpl) submenu.getItem()).isActionButton()) {
            View resolved = owner.overflowButton;
            if (resolved == null) {
                resolved = (View) owner.menuView;
            }
            setAnchorView(resolved);
        }
        setPresenterCallback(owner.popupCallback);
    }

    @Override
    public final void onDismiss() {
        ActionMenuController owner = this.owner;
        switch (kind) {
            case 0:
                // Clearing this reference lets the owner see that no submenu popup is open.
                owner.actionButtonPopup = null;
                super.onDismiss();
                return;
            default:
                MenuBuilder menu = owner.menu;
                if (menu != null) {
                    // Passing true closes the whole menu, including any open submenus, before the
                    // overflow reference is dropped.
                    menu.close(true);
                }
                owner.overflowPopup = null;
                super.onDismiss();
                return;
        }
    }

}
