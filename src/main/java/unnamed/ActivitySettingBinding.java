package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.VerticalGridView;

import com.sydavex.cast.secret.R;

/** Data binding of layout activity_setting. */
public final class ActivitySettingBinding extends ViewDataBinding {
    public final LinearLayout topBarLayout;
    public final ImageView backIcon;
    public final TextView titleView;
    public final VerticalGridView gridView;

    public ActivitySettingBinding(View root) {
        super(root);
        topBarLayout = root.findViewById(R.id.topBarLayout);
        backIcon = root.findViewById(R.id.backIcon);
        titleView = root.findViewById(R.id.titleView);
        gridView = root.findViewById(R.id.gridView);
    }
}
