/*
 * Shows the app's user agreement as a full-screen fragment, not a separate dialog window.
 * onCreateView checks that every required view is in the layout, then reads the agreement text
 * from an asset. If the text loads, it is shown; if it is missing or blank, a loading animation
 * runs instead. The four buttons get key, touch and click listeners, each click listener told
 * apart by an index from 0 to 3. onResume uses the loading frame's visibility, set in
 * onCreateView, to decide whether the agree button takes focus. showAgreementContentDialog opens
 * the detail dialog for one agreement type.
 */
package com.sydavex.cast.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewbinding.ViewBindings;

import com.sydavex.cast.secret.R;
import com.sydavex.cast.ui.LauncherActivity;
import com.sydavex.cast.widget.LoadingView;
import com.sydavex.cast.widget.focus.FocusActionTextView;

import java.util.Iterator;

import com.sydavex.cast.kotlin.Result;

import unnamed.AgreementClickListener;
import unnamed.AgreementDialogBinding;
import unnamed.AssetReaderKt;
import unnamed.ErrorUtils;
import unnamed.FocusTouchListener;
import unnamed.GeneralUtils;
import unnamed.KeyNavListener;
import unnamed.ListUtils;
import unnamed.LogFormat;
import unnamed.LogUtil;
import unnamed.UnitValue;

// 用户协议弹窗
public final class AgreementDialog extends DialogFragment {

    /**
     * Assigned in onCreateView only after every required view is found; onResume dereferences it,
     * so it relies on onCreateView having completed.
     */
    public AgreementDialogBinding binding;
    /**
     * Non-null only between onAttach and onDetach, and only when the host context is a
     * LauncherActivity.
     */
    public LauncherActivity launcherActivity;

    /**
     * With setShowsDialog(false), DialogFragment adds the returned view to the host like an
     * ordinary fragment instead of inside a Dialog window.
     */
    public AgreementDialog() {
        super();
        setStyle(STYLE_NORMAL, R.style.AppThemeBase);
        setShowsDialog(false);
    }

    /**
     * Opens an AgreementContentDialog for the given type on the activity's fragment manager,
     * unless one shown under the same tag is still added, so repeated clicks do not stack copies.
     */
    public final void showAgreementContentDialog(int type) {
        FragmentManager manager;
        // The tag combines the type with a fixed prefix, and the lookup below uses it to find a
        // dialog shown earlier for the same type.
        String tag = ErrorUtils.concat(type, "AgreementContentDialog-");

        FragmentActivity activity = getActivity();
        if (activity != null) {
            manager = activity.getSupportFragmentManager();
        } else {
            // With no activity, for example after detach, there is no fragment manager to show on,
            // so nothing happens.
            return;
        }

        Fragment dialog = manager.findFragmentByTag(tag);
        // A new dialog is shown when nothing is found under the tag, when the fragment found is
        // another class, or when it is no longer added.
        if (!(dialog instanceof AgreementContentDialog) || !((AgreementContentDialog) dialog).isAdded()) {
            try {
                final AgreementContentDialog contentDialog = new AgreementContentDialog();
                Bundle bundle = new Bundle();
                // The type goes into the arguments as well as the setter; arguments are restored
                // by FragmentManager when the dialog is recreated, while the setter value is not.
                bundle.putInt("agreement_type", type);
                contentDialog.setArguments(bundle);
                contentDialog.setAgreementType(type);
                contentDialog.show(manager, tag);
                Result.constructor_impl(UnitValue.INSTANCE);
            } catch (Throwable e) {
                // Any Throwable from building or showing the dialog is handed to
                // LogFormat.wrapFailure instead of propagating to the caller.
                LogFormat.wrapFailure(e);
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        // getClass() throws NullPointerException on a null context, so a null context fails here
        // before super.onAttach.
        context.getClass();
        super.onAttach(context);
        LauncherActivity activity;
        if (context instanceof LauncherActivity) {
            activity = (LauncherActivity) context;
        } else {
            activity = null;
        }
        this.launcherActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inflater.getClass();
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.dialog_agreement, container, false);
        // missingId always holds the ID about to be checked, so when the chain stops it names the
        // first absent view; for example, if tvContent is missing, it is R.id.tvContent when
        // control falls through to the failure message.
        int missingId = R.id.accentBar;
        if (ViewBindings.findChildViewById(root, R.id.accentBar) != null) {
            missingId = R.id.btnRow;
            if ((LinearLayout) ViewBindings.findChildViewById(root, R.id.btnRow) != null) {
                missingId = R.id.card;
                if ((ConstraintLayout) ViewBindings.findChildViewById(root, R.id.card) != null) {
                    missingId = R.id.frame_loading;
                    FrameLayout frameLoading = (FrameLayout) ViewBindings.findChildViewById(root, R.id.frame_loading);
                    if (frameLoading != null) {
                        missingId = R.id.linkHint;
                        if ((TextView) ViewBindings.findChildViewById(root, R.id.linkHint) != null) {
                            missingId = R.id.subtitle;
                            if ((TextView) ViewBindings.findChildViewById(root, R.id.subtitle) != null) {
                                missingId = R.id.title;
                                if ((TextView) ViewBindings.findChildViewById(root, R.id.title) != null) {
                                    missingId = R.id.tvAgree;
                                    FocusActionTextView tvAgree = (FocusActionTextView) ViewBindings.findChildViewById(root,
                                            R.id.tvAgree);
                                    if (tvAgree != null) {
                                        missingId = R.id.tvContent;
                                        TextView tvContent = (TextView) ViewBindings.findChildViewById(root, R.id.tvContent);
                                        if (tvContent != null) {
                                            missingId = R.id.tvNotAgree;
                                            FocusActionTextView tvNotAgree = (FocusActionTextView) ViewBindings
                                                    .findChildViewById(root, R.id.tvNotAgree);
                                            if (tvNotAgree != null) {
                                                missingId = R.id.tvPrivacyAgreement;
                                                FocusActionTextView tvPrivacyAgreement = (FocusActionTextView) ViewBindings
                                                        .findChildViewById(root, R.id.tvPrivacyAgreement);
                                                if (tvPrivacyAgreement != null) {
                                                    missingId = R.id.tvUserAgreement;
                                                    FocusActionTextView tvUserAgreement = (FocusActionTextView) ViewBindings
                                                            .findChildViewById(root, R.id.tvUserAgreement);
                                                    if (tvUserAgreement != null) {
                                                        missingId = R.id.view_loading;
                                                        LoadingView viewLoading = (LoadingView) ViewBindings
                                                                .findChildViewById(root, R.id.view_loading);
                                                        if (viewLoading != null) {
                                                            // accentBar, btnRow, card, linkHint, subtitle and
                                                            // title are only required to exist; the binding
                                                            // keeps the root, the loading frame and view, the
                                                            // content text and the four buttons.
                                                            binding = new AgreementDialogBinding((ConstraintLayout) root,
                                                                    frameLoading, tvAgree, tvContent, tvNotAgree,
                                                                    tvPrivacyAgreement, tvUserAgreement, viewLoading);

                                                            Object result;
                                                            // Any Throwable from reading the asset becomes a
                                                            // failure Result instead of escaping, so an absent
                                                            // or unreadable file leads to a null text below.
                                                            try {
                                                                result = Result.constructor_impl(
                                                                        AssetReaderKt.readAsset("introduce_agreement.txt"));
                                                            } catch (Throwable e) {
                                                                result = ErrorUtils.createFailure(e);
                                                            }
                                                            // A failure Result yields null; a success is the
                                                            // asset's text.
                                                            String introduce = (String) (Result.isFailure_impl(result) ? null : result);

                                                            String introduceText;
                                                            if (introduce != null) {
                                                                // The two fixed strings are passed to
                                                                // LogUtil.replace along with the text; null text
                                                                // skips this and stays null.
                                                                introduceText = LogUtil.replace(introduce, "私密", "安全");
                                                            } else {
                                                                introduceText = null;
                                                            }

                                                            // A null or blank text keeps the loading frame
                                                            // visible and starts the loading animation, which
                                                            // also leaves agreeButton without initial focus in
                                                            // onResume.
                                                            if (introduceText == null || LogUtil.isBlank(introduceText)) {
                                                                binding.loadingView.startLoading();
                                                            } else {
                                                                binding.loadingFrame.setVisibility(View.GONE);
                                                                LoadingView loadingView = binding.loadingView;
                                                                // The icon's animation is cleared before the loading
                                                                // view is hidden, so no animation keeps running on a
                                                                // view that is gone.
                                                                loadingView.loadingIcon.clearAnimation();
                                                                loadingView.setVisibility(View.GONE);
                                                                binding.contentText.setText(introduceText);
                                                            }

                                                            binding.userAgreementButton
                                                                    .setOnKeyListener(new KeyNavListener(0));
                                                            binding.privacyButton
                                                                    .setOnKeyListener(new KeyNavListener(1));
                                                            // One FocusTouchListener instance is shared by all
                                                            // four buttons.
                                                            FocusTouchListener t = new FocusTouchListener(1);
                                                            Iterator iterator = ListUtils.listOf(new FocusActionTextView[]{
                                                                    binding.userAgreementButton,
                                                                    binding.privacyButton,
                                                                    binding.agreeButton,
                                                                    binding.notAgreeButton}).iterator();
                                                            while (iterator.hasNext()) {
                                                                ((FocusActionTextView) iterator.next()).setOnTouchListener(t);
                                                            }

                                                            // 设置按钮点击事件
                                                            binding.userAgreementButton
                                                                    .setOnClickListener(new AgreementClickListener(this, 0));

                                                            binding.privacyButton
                                                                    .setOnClickListener(new AgreementClickListener(this, 1));

                                                            // The index passed to AgreementClickListener, 0 to
                                                            // 3, is what tells the buttons apart in the shared
                                                            // listener class.
                                                            binding.agreeButton
                                                                    .setOnClickListener(new AgreementClickListener(this, 2));

                                                            binding.notAgreeButton
                                                                    .setOnClickListener(new AgreementClickListener(this, 3));

                                                            return binding.root;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view is absent; the message gives the full resource name of
        // the ID stored in missingId.
        GeneralUtils.fail("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
        return null;
    }

    @Override
    public void onDetach() {
        // Clearing the reference here means the fragment keeps no hold on the activity after it
        // detaches.
        this.launcherActivity = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The agree button takes focus only once the text has loaded, that is, when the loading
        // frame is gone. While loading, focus is left as it is. The dialog's window attaches the view
        // after onResume, so the request waits for that.
        if (binding.loadingFrame.getVisibility() == View.GONE) {
            binding.agreeButton.post(() -> binding.agreeButton.requestFocus());
        }

    }

}
