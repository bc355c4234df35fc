package unnamed;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.sydavex.cast.widget.AppCompatTextViewCompat;

/** View binding of layout tutorials_cast_plus_layout. */
public final class TutorialsCastPlusLayoutBinding implements ViewBinding {
    public final LinearLayout root;
    public final FrameLayout hwCastDetailLayout;
    public final SwitchCompat hwCastPwdSwitch;
    public final FrameLayout hwCastPwdSwitchLayout;
    public final AppCompatTextViewCompat hwCastPwdText;
    public final SwitchCompat hwCastSwitch;
    public final FrameLayout hwCastSwitchLayout;

    public TutorialsCastPlusLayoutBinding(LinearLayout root, FrameLayout hwCastDetailLayout, SwitchCompat hwCastPwdSwitch,
                                          FrameLayout hwCastPwdSwitchLayout, AppCompatTextViewCompat hwCastPwdText,
                                          SwitchCompat hwCastSwitch, FrameLayout hwCastSwitchLayout) {
        this.root = root;
        this.hwCastDetailLayout = hwCastDetailLayout;
        this.hwCastPwdSwitch = hwCastPwdSwitch;
        this.hwCastPwdSwitchLayout = hwCastPwdSwitchLayout;
        this.hwCastPwdText = hwCastPwdText;
        this.hwCastSwitch = hwCastSwitch;
        this.hwCastSwitchLayout = hwCastSwitchLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
