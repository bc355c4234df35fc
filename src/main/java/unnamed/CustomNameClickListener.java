package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavex.cast.secret.R;
import com.sydavex.cast.ui.dialog.CustomDeviceNameDialog;
import com.sydavex.cast.ui.dialog.SetDeviceNameDialog;

/**
 * Click handler shared by the custom device name dialog's buttons; mode decides which action runs.
 */
public final class CustomNameClickListener implements View.OnClickListener {
    // 0: show the soft keyboard, 1: dismiss, otherwise: save the entered name
    public final int mode;

    public final CustomDeviceNameDialog dialog;

    public CustomNameClickListener(CustomDeviceNameDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                DialogBinding mBinding = this.dialog.binding;
                if (mBinding != null) {
                    // The input method service is taken from the text field's own context, and the
                    // keyboard is shown for that field with no flags.
                    Object systemService = ((EditText) mBinding.c).getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    InputMethodManager inputMethodManager = (InputMethodManager) systemService;
                    DialogBinding mBinding2 = this.dialog.binding;
                    if (mBinding2 != null) {
                        inputMethodManager.showSoftInput((EditText) mBinding2.c, 0);
                        return;
                    } else {
                        // A missing binding always ends in throw null, so every branch needs the
                        // binding set before a click.
                        fe0.m("binding");
                        throw null;
                    }
                } else {
                    fe0.m("binding");
                    throw null;
                }
            case 1:
                this.dialog.e();
                return;
            default:
                CustomDeviceNameDialog customDeviceNameDialog = this.dialog;
                DialogBinding mBinding3 = customDeviceNameDialog.binding;
                if (mBinding3 != null) {
                    // The empty check applies to the result of bb1.H, not to the raw field text.
                    String name = bb1.H(((EditText) mBinding3.c).getText().toString()).toString();
                    // An empty name shows name_empty_tip and leaves the dialog open; nothing is
                    // stored.
                    if (name != null && name.length() != 0) {
                        // Without a listener, the name is neither stored nor applied, but the
                        // success tip still shows and the dialog closes.
                        DeviceNameHolder deviceNameHolder = customDeviceNameDialog.listener;
                        if (deviceNameHolder != null) {
                            // The name is stored under "device_name_custom" before it is passed to
                            // CastHelper.
                            PrefsUtil.putString(AppContext.instance, "device_name_custom", name);
                            CastHelper.changeDeviceName(R.id.id_device_name_custom, name);
                            SetDeviceNameDialog setDeviceNameDialog = (SetDeviceNameDialog) deviceNameHolder.b;
                            ComponentHolder componentHolder = setDeviceNameDialog.binding;
                            if (componentHolder == null) {
                                fe0.m("binding");
                                throw null;
                            }
                            // Rebind the grid so it shows the new name; a null adapter is skipped.
                            RecyclerView.Adapter<?> adapter = ((VerticalGridView) componentHolder.d).getAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            // The follow-up runnable is posted, so it runs on a later pass of the
                            // grid's message queue, after this refresh.
                            ComponentHolder componentHolder2 = setDeviceNameDialog.binding;
                            if (componentHolder2 == null) {
                                fe0.m("binding");
                                throw null;
                            }
                            ((VerticalGridView) componentHolder2.d).post(new SwitchRunnable(17, setDeviceNameDialog));
                        }
                        DialogBinding mBinding4 = customDeviceNameDialog.binding;
                        if (mBinding4 != null) {
                            Context context = ((ConstraintLayout) mBinding4.b).getContext();
                            FlowCollectors.D(context, R.string.name_success_tip);
                            customDeviceNameDialog.e();
                            return;
                        }
                        fe0.m("binding");
                        throw null;
                    }
                    DialogBinding mBinding5 = customDeviceNameDialog.binding;
                    if (mBinding5 != null) {
                        Context context2 = ((ConstraintLayout) mBinding5.b).getContext();
                        FlowCollectors.D(context2, R.string.name_empty_tip);
                        return;
                    }
                    fe0.m("binding");
                    throw null;
                } else {
                    fe0.m("binding");
                    throw null;
                }
        }
    }
}
