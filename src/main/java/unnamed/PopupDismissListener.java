package unnamed;

import android.widget.PopupWindow;

/**
 * Forwards a PopupWindow dismissal to the MenuPopupBase it was built with.
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final MenuPopupBase popup;

    public PopupDismissListener(MenuPopupBase menuPopupBase) {
        this.popup = menuPopupBase;
    }

    @Override
    public final void onDismiss() {
        this.popup.handleDismiss();
    }
}
