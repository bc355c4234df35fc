package unnamed;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sydavex.cast.widget.LoadingView;
import com.sydavex.cast.widget.focus.FocusActionTextView;

/** View binding of layout dialog_agreement. */
public final class AgreementDialogBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final FrameLayout loadingFrame;
    public final FocusActionTextView agreeButton;
    public final TextView contentText;
    public final FocusActionTextView notAgreeButton;
    public final FocusActionTextView privacyButton;
    public final FocusActionTextView userAgreementButton;
    public final LoadingView loadingView;

    public AgreementDialogBinding(ConstraintLayout root, FrameLayout loadingFrame, FocusActionTextView agreeButton,
                                  TextView contentText, FocusActionTextView notAgreeButton, FocusActionTextView privacyButton,
                                  FocusActionTextView userAgreementButton, LoadingView loadingView) {
        this.root = root;
        this.loadingFrame = loadingFrame;
        this.agreeButton = agreeButton;
        this.contentText = contentText;
        this.notAgreeButton = notAgreeButton;
        this.privacyButton = privacyButton;
        this.userAgreementButton = userAgreementButton;
        this.loadingView = loadingView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
