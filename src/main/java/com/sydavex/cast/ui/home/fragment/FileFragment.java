/*
 * Home-page fragment that inflates the fragment_home_file layout, checks that thirteen required
 * child views exist, and on success wraps the root in a FragmentHomeFileBinding. If a view is
 * missing, it logs the first missing id and returns no view. onViewCreated hides the whole root,
 * and onDestroyView drops the binding. focusContent always returns false.
 */
package com.sydavex.cast.ui.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.leanback.widget.VerticalGridView;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.viewbinding.ViewBindings;

import com.sydavex.cast.secret.R;

import unnamed.Logger2;
import unnamed.FragmentHomeFileBinding;

public final class FileFragment extends BaseHomeFragment {
    /**
     * Non-null only from a successful onCreateView until onDestroyView. onViewCreated reads it
     * through getBinding.
     */
    private FragmentHomeFileBinding _binding;

    public FileFragment() {
    }

    private FragmentHomeFileBinding getBinding() {
        return this._binding;
    }


    /**
     * Always false, so this fragment never takes focus when a caller asks it to.
     */
    public final boolean focusContent() {
        return false;
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = null;
        int id;
        // attachToRoot is false because the fragment framework attaches the view returned from
        // onCreateView.
        root = inflater.inflate(R.layout.fragment_home_file, container, false);

        // Every required view must be present; otherwise the missing id is reported.
        missing:
        {
            // id is set before each lookup, so on a break it names the first missing view. The
            // found views are only checked for presence, since the binding receives just the root.
            id = R.id.formatHint;
            TextView formatHint = (TextView) ViewBindings.findChildViewById(root, id);
            if (formatHint == null) break missing;

            id = R.id.frameQr;
            FrameLayout frameQr = (FrameLayout) ViewBindings.findChildViewById(root, id);
            if (frameQr == null) break missing;

            id = R.id.guideQrGroup;
            Group guideQrGroup = (Group) ViewBindings.findChildViewById(root, id);
            if (guideQrGroup == null) break missing;

            id = R.id.hGridView;
            VerticalGridView hGridView = (VerticalGridView) ViewBindings.findChildViewById(root, id);
            if (hGridView == null) break missing;

            id = R.id.ivQrCode;
            ImageView ivQrCode = (ImageView) ViewBindings.findChildViewById(root, id);
            if (ivQrCode == null) break missing;

            id = R.id.qrBottomSlot;
            LinearLayout qrBottomSlot = (LinearLayout) ViewBindings.findChildViewById(root, id);
            if (qrBottomSlot == null) break missing;

            id = R.id.qrCaption;
            TextView qrCaption = (TextView) ViewBindings.findChildViewById(root, id);
            if (qrCaption == null) break missing;

            id = R.id.qrLoading;
            ProgressBar qrLoading = (ProgressBar) ViewBindings.findChildViewById(root, id);
            if (qrLoading == null) break missing;

            id = R.id.qrOfflineMask;
            View qrOfflineMask = ViewBindings.findChildViewById(root, id);
            if (qrOfflineMask == null) break missing;

            id = R.id.qrRetry;
            TextView qrRetry = (TextView) ViewBindings.findChildViewById(root, id);
            if (qrRetry == null) break missing;

            id = R.id.receivedTitle;
            TextView receivedTitle = (TextView) ViewBindings.findChildViewById(root, id);
            if (receivedTitle == null) break missing;

            id = R.id.steps;
            LinearLayout steps = (LinearLayout) ViewBindings.findChildViewById(root, id);
            if (steps == null) break missing;

            id = R.id.title;
            TextView title = (TextView) ViewBindings.findChildViewById(root, id);
            if (title == null) break missing;

            // The cast requires the layout's root element to be a ConstraintLayout.
            this._binding = new FragmentHomeFileBinding((ConstraintLayout) root);
            return getBinding().root;
        }
        String missingId = root.getResources().getResourceName(id);
        Logger2.error("Missing required view with ID: ".concat(missingId));
        // With a null view, the fragment framework skips onViewCreated, so getBinding is never
        // read while it is still null.
        return null;
    }

    @Override
    public void onDestroyView() {
        // Cleared before calling super so the binding does not hold the destroyed view hierarchy.
        this._binding = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ConstraintLayout root = getBinding().root;
        // The file screen starts hidden, and nothing in this class makes it visible again.
        root.setVisibility(View.GONE);
    }
}
