package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** View binding of layout fragment_home_scan_cast. */
public final class FragmentHomeScanCastBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final TextView deviceName;
    public final TextView error;
    public final TextView footerHint;
    public final TextView hint;
    public final ProgressBar loading;
    public final LinearLayout offlineContainer;
    public final ImageView qrCode;
    public final FrameLayout qrFrame;
    public final View qrOfflineMask;
    public final LinearLayout qrStatus;
    public final TextView qrStatusDesc;
    public final AppCompatImageView qrStatusIcon;
    public final TextView qrStatusTitle;
    public final TextView refreshQr;
    public final TextView retry;
    public final TextView step1Prefix;
    public final TextView step2;
    public final TextView step3Prefix;
    public final TextView title;
    public final TextView wifiName;

    public FragmentHomeScanCastBinding(ConstraintLayout root, TextView deviceName, TextView error, TextView footerHint,
                                       TextView hint, ProgressBar loading, LinearLayout offlineContainer, ImageView qrCode,
                                       FrameLayout qrFrame, View qrOfflineMask, LinearLayout qrStatus, TextView qrStatusDesc,
                                       AppCompatImageView qrStatusIcon, TextView qrStatusTitle, TextView refreshQr,
                                       TextView retry, TextView step1Prefix, TextView step2, TextView step3Prefix,
                                       TextView title, TextView wifiName) {
        this.root = root;
        this.deviceName = deviceName;
        this.error = error;
        this.footerHint = footerHint;
        this.hint = hint;
        this.loading = loading;
        this.offlineContainer = offlineContainer;
        this.qrCode = qrCode;
        this.qrFrame = qrFrame;
        this.qrOfflineMask = qrOfflineMask;
        this.qrStatus = qrStatus;
        this.qrStatusDesc = qrStatusDesc;
        this.qrStatusIcon = qrStatusIcon;
        this.qrStatusTitle = qrStatusTitle;
        this.refreshQr = refreshQr;
        this.retry = retry;
        this.step1Prefix = step1Prefix;
        this.step2 = step2;
        this.step3Prefix = step3Prefix;
        this.title = title;
        this.wifiName = wifiName;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
