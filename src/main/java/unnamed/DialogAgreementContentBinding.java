package unnamed;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.sydavex.cast.widget.LoadingView;

/** View binding of layout dialog_agreement_content. */
public final class DialogAgreementContentBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView agreementClose;
    public final TextView agreementContent;
    public final TextView agreementTitle;
    public final FrameLayout frameLoading;
    public final LoadingView viewLoading;

    public DialogAgreementContentBinding(LinearLayout root, TextView agreementClose, TextView agreementContent,
                                         TextView agreementTitle, FrameLayout frameLoading, LoadingView viewLoading) {
        this.root = root;
        this.agreementClose = agreementClose;
        this.agreementContent = agreementContent;
        this.agreementTitle = agreementTitle;
        this.frameLoading = frameLoading;
        this.viewLoading = viewLoading;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
