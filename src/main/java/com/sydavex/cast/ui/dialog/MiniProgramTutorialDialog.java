/*
 * Shows a full-screen, dimmed, borderless dialog with the mini program tutorial and its QR code.
 * It follows the same steps as the detect QR dialog: onCreateDialog sets up the window, onStart
 * makes it fill the screen and take focus, and onViewCreated wires the mask and touch listeners
 * and launches a coroutine on the view lifecycle that fills in the tip and QR image. Unlike that
 * dialog, it keeps the layout's own title text.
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
import unnamed.DialogShowListener;
import unnamed.CoroutineBuilders;
import unnamed.FocusTouchListener;
import androidx.lifecycle.LifecycleOwner;
import unnamed.SuspendTaskLambda;
import unnamed.ViewPostAction;

public final class MiniProgramTutorialDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        // Feature 1 is Window.FEATURE_NO_TITLE, and flag 2 below is FLAG_DIM_BEHIND, so the 0.72
        // dim amount applies behind the transparent window.
        dialog.requestWindowFeature(1);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        window = dialog.getWindow();
        if (window != null) {
            window.addFlags(2);
        }

        window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.72F);
        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnShowListener(new DialogShowListener(this, 1));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
                // -1 is MATCH_PARENT in both directions; clearing flag 8, FLAG_NOT_FOCUSABLE, lets
                // the window receive key focus.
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
        // dialogMask is wired only if present; ivQrCode, tvQrTip and frameQr are used without null
        // checks, so the layout must contain them.
        if (dialogMask != null) {
            dialogMask.setOnClickListener(new ClickDispatcher(6, this));
        }

        view.setOnTouchListener(new FocusTouchListener(3));
        ImageView ivQrCode = (ImageView) view.findViewById(R.id.ivQrCode);
        TextView tvQrTip = (TextView) view.findViewById(R.id.tvQrTip);
        View frameQr = view.findViewById(R.id.frameQr);

        frameQr.post(new ViewPostAction(frameQr, 1));

        LifecycleOwner lifecycleOwner = this.getViewLifecycleOwner();
        lifecycleOwner.getClass();
        // Only the tip and QR image views are handed to the task, which runs in the scope of the
        // view lifecycle owner.
        CoroutineBuilders.launch(AppContextProvider.lifecycleScope(lifecycleOwner), null, null, new SuspendTaskLambda(this, tvQrTip, ivQrCode, null, 5), 3);
    }

}
