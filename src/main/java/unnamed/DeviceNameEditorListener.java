/*
 * Makes the keyboard's done action in the custom device-name dialog act like pressing its confirm
 * button.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.sydavex.cast.ui.dialog.CustomDeviceNameDialog;

public final class DeviceNameEditorListener implements TextView.OnEditorActionListener {
    public final CustomDeviceNameDialog dialog;

    public DeviceNameEditorListener(CustomDeviceNameDialog customDeviceNameDialog) {
        this.dialog = customDeviceNameDialog;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        boolean z = false;
        // IME "done" action confirms the dialog
        if (i == 6) {
            DeviceNameDialogBinding binding = this.dialog.binding;
            binding.confirmButton.performClick();
            z = true;
        }
        // Returning true consumes only that action; any other action returns false, so the default
        // editor handling still runs.
        return z;
    }
}
