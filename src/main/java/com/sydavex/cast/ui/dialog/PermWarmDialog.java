/*
 * Shows a translucent permission prompt with cancel and setting buttons. onCreateView checks every
 * required child view, builds a PermWarmBinding and gives each button its own
 * PermWarmClickListener. dismissAndRelease closes the dialog and, if a LocationPermissionRequester
 * has been stored in requester, can restart the cast scan and starts the requester's guide holder
 * in the background. requester must be set before the dialog is closed, or closing only dismisses.
 */
package com.sydavex.cast.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewbinding.ViewBindings;

import com.sydavex.cast.secret.R;

import unnamed.CastHelper;
import unnamed.ErrorUtils;
import unnamed.LocationPermissionRequester;
import unnamed.PermWarmBinding;
import unnamed.PermWarmClickListener;
import unnamed.StatusHolder;

/**
 * 权限提示弹框，提供取消与设置两个按钮。
 */
public final class PermWarmDialog extends DialogFragment {
    /**
     * Set from outside; dismissAndRelease always clears it, so each requester is notified at most
     * once.
     */
    public LocationPermissionRequester requester;
    public PermWarmBinding binding;

    public PermWarmDialog() {
        // The style is set in the constructor so it is in place before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.AppThemeBase_Translucent);
    }

    /**
     * 关闭弹框并通知请求方，之后释放请求方引用。
     *
     * @param restart 为 true 时先调用 CastHelper.restartScan()
     */
    public final void dismissAndRelease(boolean restart) {
        // Dismisses first, then optionally runs CastHelper.restartScan() before the callback. The
        // requester is cleared even when it was already null, so a second call only dismisses.
        dismiss();
        LocationPermissionRequester requester = this.requester;
        if (requester != null) {
            if (restart) {
                CastHelper.restartScan();
            }
            // A requester with no guide holder is released without starting anything.
            StatusHolder callback = requester.getGuideHolder();
            if (callback != null) {
                callback.startInBackground();
            }
        }
        this.requester = null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent; its root is cast to FrameLayout when the binding
        // is built.
        View view = inflater.inflate(R.layout.dialog_perm_warm, null, false);
        // 逐个校验布局中必需的子视图，缺失时报告其资源名
        int missingId = R.id.badge;
        if ((TextView) ViewBindings.findChildViewById(view, R.id.badge) != null) {
            missingId = R.id.btnRow;
            if ((LinearLayout) ViewBindings.findChildViewById(view, R.id.btnRow) != null) {
                missingId = R.id.cancel;
                TextView cancel = (TextView) ViewBindings.findChildViewById(view, R.id.cancel);
                if (cancel != null) {
                    missingId = R.id.content;
                    if ((TextView) ViewBindings.findChildViewById(view, R.id.content) != null) {
                        missingId = R.id.setting;
                        TextView setting = (TextView) ViewBindings.findChildViewById(view, R.id.setting);
                        if (setting != null) {
                            missingId = R.id.title;
                            if ((TextView) ViewBindings.findChildViewById(view, R.id.title) != null) {
                                // Only cancel and setting are kept in the binding; the other views
                                // are checked but not stored.
                                this.binding = new PermWarmBinding((FrameLayout) view, cancel, setting);
                                setting.setOnClickListener(new PermWarmClickListener(this, 0));
                                this.binding.cancel.setOnClickListener(new PermWarmClickListener(this, 1));
                                return this.binding.root;
                            }
                        }
                    }
                }
            }
        }
        // The message carries the full resource name of the first missing view.
        ErrorUtils.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        return null;
    }
}
