/*
 * Shows a full-screen, dimmed, borderless dialog with a QR code for the detect step. It reuses the
 * mini program tutorial layout but replaces the title and tip with detect strings. onCreateDialog
 * sets up the window; onStart widens it and lets it take focus; onViewCreated wires the mask and
 * touch listeners and starts a coroutine on the view lifecycle that fills in the title, tip and QR
 * image.
 */
package com.sydavex.cast.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.sydavex.cast.secret.R;

import unnamed.AppContextProvider;
import unnamed.ClickDispatcher;
import unnamed.DetectQrLoader;
import unnamed.DialogShowListener;
import unnamed.CoroutineBuilders;
import unnamed.FocusTouchListener;
import androidx.lifecycle.LifecycleOwner;
import unnamed.ViewPostAction;

public final class CastDetectQrDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        // Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before the dialog has
        // content.
        dialog.requestWindowFeature(1);

        Window window = dialog.getWindow();
        if (window != null) {
            // A ColorDrawable of 0 is fully transparent, so only the layout's own drawing is
            // visible over the dim.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        window = dialog.getWindow();
        if (window != null) {
            // Flag 2 is FLAG_DIM_BEHIND, which makes the 0.72 dim amount below take effect.
            window.addFlags(2);
        }

        window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.72F);
        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnShowListener(new DialogShowListener(this, 0));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        inflater.getClass();
        View view = inflater.inflate(R.layout.dialog_mini_program_tutorial, container, false);
        view.getClass();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Runs after super.onStart so it applies to the window being shown: -1 is
                // MATCH_PARENT in both directions, and clearing flag 8, FLAG_NOT_FOCUSABLE, lets
                // the window take key focus.
                window.setLayout(-1, -1);
                window.clearFlags(8);
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.getClass();
        super.onViewCreated(view, savedInstanceState);
        View dialogMask = view.findViewById(R.id.dialogMask);
        // dialogMask is optional in the layout and is wired only if present; the views looked up
        // below are not null-checked, so a layout without them throws.
        if (dialogMask != null) {
            dialogMask.setOnClickListener(new ClickDispatcher(2, this));
        }

        view.setOnTouchListener(new FocusTouchListener(2));
        TextView dialogTitle = (TextView) view.findViewById(R.id.dialogTitle);
        ImageView ivQrCode = (ImageView) view.findViewById(R.id.ivQrCode);
        TextView tvQrTip = (TextView) view.findViewById(R.id.tvQrTip);
        View frameQr = view.findViewById(R.id.frameQr);

        // These strings replace whatever text the shared tutorial layout holds for this dialog.
        dialogTitle.setText(getString(R.string.home_status_detect));
        tvQrTip.setText(this.getString(R.string.home_detect_qr_tip));
        frameQr.post(new ViewPostAction(frameQr, 0));

        LifecycleOwner lifecycleOwner = this.getViewLifecycleOwner();
        lifecycleOwner.getClass();
        // The loader receives the title, tip and QR image views and runs in the scope of the view
        // lifecycle owner, not the fragment's own lifecycle.
        CoroutineBuilders.launch(AppContextProvider.lifecycleScope(lifecycleOwner), null, null, new DetectQrLoader(this, dialogTitle, tvQrTip, ivQrCode), 3);
    }
}
