/*
 * Handles clicks on an agreement dialog, with the kind fixed at construction choosing the action.
 * Kinds 0 and 1 open the dialog's content view with arguments 1 and 2. Kind 2 continues into the
 * app: it posts a SwitchRunnable on the launcher activity when one is set, and otherwise opens
 * home and finishes the dialog's activity. Any other kind finishes an activity and kills the
 * process.
 */
package unnamed;

import android.app.Activity;
import android.os.Process;
import android.view.View;

import com.sydavex.cast.App;
import com.sydavex.cast.ui.dialog.AgreementDialog;

public final class AgreementClickListener implements View.OnClickListener {
    public final int kind;
    public final AgreementDialog dialog;

    public AgreementClickListener(AgreementDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        AgreementDialog dialog = this.dialog;
        switch (kind) {

            case 0:
                dialog.showAgreementContentDialog(1);
                break;
            case 1:
                dialog.showAgreementContentDialog(2);
                break;
            case 2:
                Activity launcher2 = dialog.launcherActivity;
                if (launcher2 != null) {
                    // Posting to the decor view queues the switch on the UI thread, so it runs
                    // after this click callback returns.
                    launcher2.getWindow().getDecorView().post(new SwitchRunnable(10, launcher2));
                } else {
                    App current = App.instance;
                    // With no launcher activity, home is opened from the clicked view's context
                    // before the hosting activity is finished.
                    AppProvider.getApp().openHome(view.getContext());
                    
                    Activity activity = dialog.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
                break;
            default:
                Activity launcher = dialog.launcherActivity;
                if (launcher != null) {
                    launcher.finish();
                    // Both branches kill the process after finishing, so the exit does not depend
                    // on a launcher activity being present.
                    Process.killProcess(Process.myPid());
                } else {
                    Activity activity = dialog.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                    Process.killProcess(Process.myPid());
                }
        }
    }
}
