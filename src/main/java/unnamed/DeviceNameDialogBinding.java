package unnamed;

import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** View binding of layout dialog_custom_device_name (CustomDeviceNameDialog binds its views itself). */
public final class DeviceNameDialogBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final EditText nameInput;
    public final TextView cancelButton;
    public final TextView confirmButton;

    public DeviceNameDialogBinding(ConstraintLayout root, EditText nameInput, TextView cancelButton, TextView confirmButton) {
        this.root = root;
        this.nameInput = nameInput;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
