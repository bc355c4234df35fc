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

    /**
     * After a grant: next runs once the host holds every permission of the list; the ones still
     * missing are asked for again.
     */
    public static void continueWith(androidx.fragment.app.Fragment host, java.util.List permissions, Runnable next) {
        java.util.ArrayList<String> missing = new java.util.ArrayList<>();
        for (Object permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(host.requireContext(), (String) permission) != 0) {
                missing.add((String) permission);
            }
        }
        if (missing.isEmpty()) {
            next.run();
        } else {
            host.requestPermissions(missing.toArray(new String[0]), 1);
        }
    }
}
