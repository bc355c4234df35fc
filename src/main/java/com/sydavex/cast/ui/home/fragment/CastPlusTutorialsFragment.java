/*
 * Adds a cast settings block to the tutorials screen, with a main cast switch, a password switch
 * and a password text that opens CastPlusPwdActivity. initView inflates the block into the
 * tutorials content container, checks that every required child view exists, builds castBinding,
 * attaches the block and wires its listeners. Each switch click inverts a boolean stored in
 * CastConfig.settings, broadcasts the new value to CastPlusService, then calls refreshControls to
 * redraw from CastConfig. onResume also calls refreshControls.
 */
package com.sydavex.cast.ui.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.viewbinding.ViewBindings;

import com.sydavex.cast.CastPlusService;
import com.sydavex.cast.secret.R;
import com.sydavex.cast.ui.castplus.CastPlusPwdActivity;
import com.sydavex.cast.ui.home.HomeActivity;
import com.sydavex.cast.widget.AppCompatTextViewCompat;

import unnamed.Logger2;
import unnamed.AppContext;
import unnamed.BroadcastSender;
import unnamed.TutorialsBinding;
import unnamed.TutorialsCastPlusLayoutBinding;
import unnamed.PlayerPrefs;
import unnamed.CastConfig;

public final class CastPlusTutorialsFragment extends TutorialsFragment {
    /**
     * Set only in initView, once all six child views are found. Until then, or if any view is
     * missing, it stays null, which is why focusContent checks it.
     */
    private TutorialsCastPlusLayoutBinding castBinding;


    private void initCastControls() {
        // Only a key-down of D-pad up is handled, and only inside HomeActivity, by moving focus to
        // its status bar. Every other key and every key-up returns false, so default focus
        // handling goes on.
        castBinding.hwCastSwitchLayout.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && getActivity() instanceof HomeActivity) {
                return ((HomeActivity) getActivity()).focusStatusBar();
            }
            return false;
        });
        castBinding.hwCastSwitchLayout.setOnClickListener(v -> {
            // The stored flag is flipped. For example, if the switch reads false, true is written
            // under "hw_cast_switch", broadcast as discoverable=true, and refreshControls shows
            // the detail layout.
            boolean oldValue = CastConfig.isHwCastSwitchOn();
            boolean newValue = !oldValue;
            PlayerPrefs.putBoolean(CastConfig.settings, "hw_cast_switch", newValue);
            notifyDiscoverableChanged(newValue);
            refreshControls();
        });
        castBinding.hwCastPwdSwitchLayout.setOnClickListener(v -> {
            // Same toggle pattern for password mode: the inverted value is saved under
            // "hw_cast_pwd_switch" and broadcast under the "isNewPwd" extra.
            boolean oldValue = CastConfig.isHwCastPwdSwitchOn();
            boolean newValue = !oldValue;
            PlayerPrefs.putBoolean(CastConfig.settings, "hw_cast_pwd_switch", newValue);
            notifyPasswordModeChanged(newValue);
            refreshControls();
        });
        castBinding.hwCastPwdText.setOnClickListener(v -> {
            // The new password is not read back here. It shows up when this fragment resumes and
            // onResume calls refreshControls.
            startActivity(new Intent(v.getContext(), CastPlusPwdActivity.class));
        });
    }

    private void notifyDiscoverableChanged(boolean discoverable) {
        // The service's discoverable action carries the flag, and BroadcastSender sends it using
        // the application context.
        var intent = new Intent(CastPlusService.Companion.getACTION_SET_DISCOVERABLE());
        intent.putExtra("discoverable", discoverable);
        BroadcastSender.getInstance(AppContext.get()).sendBroadcast(intent);
    }

    private void notifyPasswordModeChanged(boolean isPasswordMode) {
        var intent = new Intent(CastPlusService.Companion.getACTION_MODE_CHANGE());
        intent.putExtra("isNewPwd", isPasswordMode);
        BroadcastSender.getInstance(AppContext.get()).sendBroadcast(intent);
    }

    private void refreshControls() {
        // The detail layout is visible only while the main switch is on. The password switch and
        // text are updated only in that case, so while it is off they keep their last values.
        boolean hwCastOn = CastConfig.isHwCastSwitchOn();
        castBinding.hwCastSwitch.setChecked(hwCastOn);
        castBinding.hwCastDetailLayout.setVisibility(hwCastOn ? View.VISIBLE : View.GONE);

        if (hwCastOn) {
            boolean pwdOn = CastConfig.isHwCastPwdSwitchOn();
            castBinding.hwCastPwdSwitch.setChecked(pwdOn);
            castBinding.hwCastPwdText.setVisibility(pwdOn ? View.VISIBLE : View.GONE);
            if (pwdOn) {
                var pwd = CastConfig.getCastPassword();
                // The current password is formatted into the huawei_cast_pwd string and shown only
                // when password mode is on.
                castBinding.hwCastPwdText.setText(getString(R.string.huawei_cast_pwd, pwd));
            }
        }

    }

    public final boolean focusContent() {
        // True only if the block was built, its main row is shown, and the row accepts focus.
        // Otherwise the caller gets false.
        if (castBinding != null && castBinding.hwCastSwitchLayout.isShown() && castBinding.hwCastSwitchLayout.requestFocus()) {
            return true;
        }
        return false;
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        TutorialsBinding binding = TutorialsBinding.bind(view);
        LayoutInflater layoutInflater = getLayoutInflater();
        LinearLayout container = binding.content.root;
        // Inflated with attachToRoot false, so the block is added to the container only after
        // every view lookup succeeds.
        View castView = layoutInflater.inflate(R.layout.tutorials_cast_plus_layout, container, false);
        int id;
        // Every required view must be present; otherwise the missing id is reported.
        missing:
        {
            // id is set before each lookup, so when a break happens it still holds the first
            // missing view, and the log line below reports that view's resource name.
            id = R.id.hwCastDetailLayout;
            FrameLayout hwCastDetailLayout = (FrameLayout) ViewBindings.findChildViewById(castView, id);
            if (hwCastDetailLayout == null) break missing;

            id = R.id.hwCastPwdSwitch;
            SwitchCompat hwCastPwdSwitch = (SwitchCompat) ViewBindings.findChildViewById(castView, id);
            if (hwCastPwdSwitch == null) break missing;

            id = R.id.hwCastPwdSwitchLayout;
            FrameLayout hwCastPwdSwitchLayout = (FrameLayout) ViewBindings.findChildViewById(castView, id);
            if (hwCastPwdSwitchLayout == null) break missing;

            id = R.id.hwCastPwdText;
            AppCompatTextViewCompat hwCastPwdText = (AppCompatTextViewCompat) ViewBindings.findChildViewById(castView, id);
            if (hwCastPwdText == null) break missing;

            id = R.id.hwCastSwitch;
            SwitchCompat hwCastSwitch = (SwitchCompat) ViewBindings.findChildViewById(castView, id);
            if (hwCastSwitch == null) break missing;

            id = R.id.hwCastSwitchLayout;
            FrameLayout hwCastSwitchLayout = (FrameLayout) ViewBindings.findChildViewById(castView, id);
            if (hwCastSwitchLayout == null) break missing;

            LinearLayout castRoot = (LinearLayout) castView;
            castBinding = new TutorialsCastPlusLayoutBinding(castRoot, hwCastDetailLayout, hwCastPwdSwitch,
                    hwCastPwdSwitchLayout, hwCastPwdText, hwCastSwitch, hwCastSwitchLayout);
            // bringToFront raises the content container above its siblings after the block is
            // added.
            container.addView(castRoot);
            container.bringToFront();
            initCastControls();
            return;
        }
        // Reached only through a break. Nothing is added and castBinding stays null.
        Logger2.error("Missing required view with ID: ".concat(castView.getResources().getResourceName(id)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on every resume picks up settings changed while another screen, such as the
        // password activity, was in front.
        refreshControls();
    }
}
