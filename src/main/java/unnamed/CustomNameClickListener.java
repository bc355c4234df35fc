/*
 * Handles the three buttons of the custom device name dialog with one listener class, where mode
 * picks the action. Mode 0 asks the input method service to show the keyboard for the name field.
 * Mode 1 closes the dialog. Any other mode trims the entered text. A non-empty name is stored
 * under "device_name_custom", sent to the cast layer and used to refresh the owning
 * SetDeviceNameDialog's grid, then a toast confirms it and the dialog closes. Every path that
 * reads the dialog's binding throws an uninitialized-property exception if the binding is still
 * unset.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;

import com.sydavex.cast.secret.R;
import com.sydavex.cast.ui.dialog.CustomDeviceNameDialog;
import com.sydavex.cast.ui.dialog.SetDeviceNameDialog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CustomNameClickListener implements View.OnClickListener {
    // 0: show the soft keyboard, 1: dismiss, otherwise: save the entered name
    public final int mode;

    /**
     * The click reads binding and listener from this dialog at click time, not at construction, so
     * a binding set after the listener was created is still seen.
     */
    public final CustomDeviceNameDialog dialog;

    public CustomNameClickListener(CustomDeviceNameDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                DeviceNameDialogBinding mBinding = this.dialog.binding;
                if (mBinding != null) {
                    // The binding is read twice, once for the context that supplies the input
                    // method service and once for the view to focus, and either read throws if it
                    // is unset.
                    InputMethodManager inputMethodManager = (InputMethodManager) mBinding.nameInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    DeviceNameDialogBinding mBinding2 = this.dialog.binding;
                    if (mBinding2 != null) {
                        inputMethodManager.showSoftInput(mBinding2.nameInput, 0);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            case 1:
                this.dialog.dismiss();
                return;
            default:
                CustomDeviceNameDialog customDeviceNameDialog = this.dialog;
                DeviceNameDialogBinding mBinding3 = customDeviceNameDialog.binding;
                if (mBinding3 != null) {
                    // The empty check applies to the trimmed text, not to the raw field text.
                    String name = StringsKt.trim((CharSequence) mBinding3.nameInput.getText().toString()).toString();
                    // After trim().toString() the name is never null, so only the length test
                    // decides between saving and the empty-name tip; for example, "   " trims to
                    // "" and shows that tip.
                    if (name != null && name.length() != 0) {
                        // With no listener, nothing is stored or sent, but the success toast still
                        // shows and the dialog still closes.
                        DeviceNameHolder deviceNameHolder = customDeviceNameDialog.listener;
                        if (deviceNameHolder != null) {
                            // The preference is written before the cast layer is told, so both get
                            // the same trimmed value.
                            PlayerPrefs.putString(AppGlobals.settings, "device_name_custom", name);
                            CastHelper.changeDeviceName(R.id.id_device_name_custom, name);
                            // The holder's owner is used as the SetDeviceNameDialog that lists the
                            // names, and its grid is refreshed so that the custom entry shows the
                            // new text.
                            SetDeviceNameDialog setDeviceNameDialog = (SetDeviceNameDialog) deviceNameHolder.owner;
                            DialogGridListBinding componentHolder = setDeviceNameDialog.binding;
                            if (componentHolder == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            RecyclerView.Adapter<?> adapter = componentHolder.gridView.getAdapter();
                            if (adapter != null) {
                                // A grid that has no adapter yet is skipped rather than refreshed.
                                adapter.notifyDataSetChanged();
                            }
                            DialogGridListBinding componentHolder2 = setDeviceNameDialog.binding;
                            if (componentHolder2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            // Posting to the grid view queues the runnable on the UI thread, so it
                            // runs after this click handler returns.
                            componentHolder2.gridView.post(new SwitchRunnable(17, setDeviceNameDialog));
                        }
                        DeviceNameDialogBinding mBinding4 = customDeviceNameDialog.binding;
                        if (mBinding4 != null) {
                            Context context = mBinding4.root.getContext();
                            UiRunner.showToast(context, context.getString(R.string.name_success_tip));
                            customDeviceNameDialog.dismiss();
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    DeviceNameDialogBinding mBinding5 = customDeviceNameDialog.binding;
                    if (mBinding5 != null) {
                        Context context2 = mBinding5.root.getContext();
                        // An empty name leaves the dialog open so the text can be corrected.
                        UiRunner.showToast(context2, context2.getString(R.string.name_empty_tip));
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
        }
    }
}
