package unnamed;

import android.widget.PopupWindow;

/**
 * Forwards a PopupWindow dismissal to the OverflowMenuPopup it was built with.
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final OverflowMenuPopup popup;

    public PopupDismissListener(OverflowMenuPopup menuPopupBase) {
        this.popup = menuPopupBase;
    }

    @Override
    public final void onDismiss() {
        this.popup.onDismiss();
    }
}
