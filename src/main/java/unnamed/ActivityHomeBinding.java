package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavex.cast.secret.R;
import com.sydavex.cast.ui.home.HomeStatusBar;
import com.sydavex.cast.widget.LeanbackViewPager;

/** View binding of layout activity_home. */
public final class ActivityHomeBinding implements ViewBinding {
    public final FrameLayout rootLayout;
    public final VerticalGridView menuGrid;
    public final LeanbackViewPager viewPager;
    public final HomeStatusBar statusBar;
    public final HomeStatusBar brand;
    public final AppCompatImageView settingsButton;
    public final TextView actionButton;
    public final TextView primaryTextButton;
    public final TextView secondaryTextButton;

    private ActivityHomeBinding(View root) {
        rootLayout = (FrameLayout) root;
        menuGrid = root.findViewById(R.id.menuGrid);
        viewPager = root.findViewById(R.id.viewPager);
        statusBar = root.findViewById(R.id.statusBar);
        // The status bar's helpers read it as brand; its entries are the home screen's buttons.
        brand = statusBar;
        settingsButton = statusBar.findViewById(R.id.setting);
        actionButton = statusBar.findViewById(R.id.btnDetect);
        primaryTextButton = statusBar.findViewById(R.id.wifi);
        secondaryTextButton = statusBar.findViewById(R.id.device);
    }

    @Override
    public FrameLayout getRoot() {
        return rootLayout;
    }

    public static ActivityHomeBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_home, null, false));
    }

    public static ActivityHomeBinding bind(View root) {
        int[] ids = {R.id.menuGrid, R.id.viewPager, R.id.statusBar, R.id.brand, R.id.setting,
                R.id.btnDetect, R.id.wifi, R.id.device};
        for (int id : ids) {
            if (ViewBindings.findChildViewById(root, id) == null) {
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
            }
        }
        return new ActivityHomeBinding(root);
    }
}
