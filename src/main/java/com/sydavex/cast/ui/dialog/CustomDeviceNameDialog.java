/*
 * Lets the user type a custom device name in a full-screen fragment dialog. onCreateView checks
 * the four required views, then pre-fills the input with the name saved under "device_name_custom"
 * in the app settings, with the cursor at the end. Input passes a character filter and a length
 * filter capped at maxLength. The editor action and the input, cancel and confirm clicks go to
 * listener objects that receive this dialog, the clicks told apart by an index.
 */
package com.sydavex.cast.ui.dialog;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.viewbinding.ViewBindings;

import com.sydavex.cast.secret.R;

import java.util.Objects;

import unnamed.AppGlobals;
import unnamed.CharacterFilter;
import unnamed.AppScope;
import unnamed.CustomNameClickListener;
import unnamed.DeviceNameConfigKt;
import unnamed.DeviceNameDialogBinding;
import unnamed.DeviceNameEditorListener;
import unnamed.DeviceNameHolder;
import unnamed.GeneralUtils;
import unnamed.MaxLengthInputFilter;
import unnamed.PlayerPrefs;

public final class CustomDeviceNameDialog extends DialogFragment {

    public DeviceNameDialogBinding binding;
    public DeviceNameHolder listener;
    /**
     * Upper limit given to MaxLengthInputFilter for the name input.
     */
    public final int maxLength = 10;

    public CustomDeviceNameDialog() {
        super();
        setStyle(STYLE_NORMAL, R.style.AppThemeBase);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater.getClass();
        // Inflating with a null parent ignores the layout_ attributes of the layout's root, since
        // no parent provides layout params.
        View view = inflater.inflate(R.layout.dialog_custom_device_name, null, false);
        // missingId tracks the ID being checked, so the failure message names the first absent
        // view, for example R.id.tvSure if only that is missing.
        int missingId = R.id.agreement_title;
        if ((TextView) ViewBindings.findChildViewById(view, R.id.agreement_title) != null) {
            missingId = R.id.edtContent;
            EditText edtContent = (EditText) ViewBindings.findChildViewById(view, R.id.edtContent);
            if (edtContent != null) {
                missingId = R.id.tvCancel;
                TextView tvCancel = (TextView) ViewBindings.findChildViewById(view, R.id.tvCancel);
                if (tvCancel != null) {
                    missingId = R.id.tvSure;
                    TextView tvSure = (TextView) ViewBindings.findChildViewById(view, R.id.tvSure);
                    if (tvSure != null) {
                        binding = new DeviceNameDialogBinding((ConstraintLayout) view, edtContent, tvCancel, tvSure);

                        // 加载保存的自定义名称
                        AppScope config = DeviceNameConfigKt.config;
                        PlayerPrefs settings = AppGlobals.settings;
                        SharedPreferences preferences = settings.preferences;
                        // Missing key gives an empty string; the null check also covers a null
                        // stored value, so length() below cannot throw.
                        String savedName = preferences.getString("device_name_custom", "");
                        if (savedName == null) savedName = "";
                        binding.nameInput.setText(savedName);

                        // 设置光标位置
                        binding.nameInput.setSelection(savedName.length());

                        // setFilters replaces any filters from the layout. The saved name was set
                        // before these exist, so it is not passed through them.
                        binding.nameInput.setFilters(new InputFilter[]{
                                new CharacterFilter(),
                                new MaxLengthInputFilter(Objects.requireNonNull(binding.root.getContext()), maxLength)
                        });

                        // 设置输入监听器和点击事件
                        binding.nameInput.setOnEditorActionListener(new DeviceNameEditorListener(this));

                        // The input, cancel and confirm clicks share CustomNameClickListener, with
                        // indices 0, 1 and 2 telling them apart.
                        binding.nameInput.setOnClickListener(new CustomNameClickListener(this, 0));

                        binding.cancelButton.setOnClickListener(new CustomNameClickListener(this, 1));

                        binding.confirmButton.setOnClickListener(new CustomNameClickListener(this, 2));

                        return binding.root;
                    }
                }
            }
        }
        // Reached only when a required view is absent; the message gives the resource name held in
        // missingId.
        GeneralUtils.fail("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        return null;
    }

}
