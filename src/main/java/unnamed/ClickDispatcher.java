/*
 * One click listener class serves several screens: the action code fixed at construction picks
 * what a click does to the stored target, which is cast to the type that code expects. Codes 0, 2
 * and 6 dismiss dialogs, 1 sends back, 3 and 4 finish activities, 5 invokes an Action, 7 marks a
 * mirror activity as exiting before finishing it, 8 hands the click and view to the promo
 * fragment, and any other code opens the settings screen from the image view's context.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenvinia.mirror.MirrorActivity;
import com.sydavex.cast.ui.castplus.CastPlusPlayActivity;
import com.sydavex.cast.ui.dialog.AgreementContentDialog;
import com.sydavex.cast.ui.dialog.CastDetectQrDialog;
import com.sydavex.cast.ui.dialog.MiniProgramTutorialDialog;
import com.sydavex.cast.ui.error.ErrorActivity;
import com.sydavex.cast.ui.home.fragment.OpsPromoFragment;
import com.sydavex.cast.ui.setting.SettingActivity;

public final class ClickDispatcher implements View.OnClickListener {

    public final int action;
    /**
     * Must be of the type matched to action; a mismatch throws ClassCastException at click time,
     * not at construction.
     */
    public final Object target;

    public ClickDispatcher(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ((AgreementContentDialog) target).dismiss();
                break;
            case 1:
                ((android.app.Activity) target).onBackPressed();
                break;
            case 2:
                ((CastDetectQrDialog) target).dismiss();
                break;
            case 3:
                ((CastPlusPlayActivity) target).finish();
                break;
            case 4:
                ((ErrorActivity) target).finish();
                break;
            case 5:
                ((Action) target).invoke();
                break;
            case 6:
                ((MiniProgramTutorialDialog) target).dismiss();
                break;
            case 7:
                MirrorActivity mirrorActivity = (MirrorActivity) target;
                mirrorActivity.exitRequested = true;
                mirrorActivity.finish();
                break;
            case 8:
                OpsPromoFragment.handleClick((OpsPromoFragment) target, view);
                break;
            // Any code outside 0 to 8 falls here, so the target is then treated as an
            // AppCompatImageView.
            default:
                ((AppCompatImageView) target).getContext()
                        .startActivity(new Intent(((AppCompatImageView) target).getContext(), SettingActivity.class));
                break;
        }
    }
}
