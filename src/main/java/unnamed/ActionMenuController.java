package unnamed;

import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.MenuView;

/**
 * An action menu's presenter: its menu and menu view, the overflow button, the popups it has open
 * (overflow menu, action-button submenu) and the posted request to open the overflow
 * (DeferredAction kind 0), cleared once it ran.
 */
public class ActionMenuController {
    public MenuBuilder menu;
    public MenuView menuView;
    public View overflowButton;
    public OverflowMenuPopup overflowPopup;
    public OverflowMenuPopup actionButtonPopup;
    public MenuPresenter.Callback popupCallback;
    public Runnable pendingOpen;
}
