package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavex.cast.secret.R;

/** View binding of layout pin_code: the inline Huawei Cast+ PIN overlay. */
public final class PinCodeBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView deviceName;
    public final TextView digit1;
    public final TextView digit2;
    public final TextView digit3;
    public final TextView digit4;
    public final TextView digit5;
    public final TextView digit6;

    private PinCodeBinding(View root) {
        this.root = (LinearLayout) root;
        deviceName = root.findViewById(R.id.deviceName);
        digit1 = root.findViewById(R.id.digit1);
        digit2 = root.findViewById(R.id.digit2);
        digit3 = root.findViewById(R.id.digit3);
        digit4 = root.findViewById(R.id.digit4);
        digit5 = root.findViewById(R.id.digit5);
        digit6 = root.findViewById(R.id.digit6);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static PinCodeBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return bind(inflater.inflate(R.layout.pin_code, parent, false));
    }

    public static PinCodeBinding bind(View root) {
        int[] ids = {R.id.deviceName, R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4, R.id.digit5, R.id.digit6};
        for (int id : ids) {
            if (ViewBindings.findChildViewById(root, id) == null) {
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
            }
        }
        return new PinCodeBinding(root);
    }
}
