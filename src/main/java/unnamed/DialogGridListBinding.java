package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavex.cast.secret.R;

/** View binding of layout dialog_grid_list: the set-device-name and set-video-code dialogs. */
public final class DialogGridListBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView titleView;
    public final VerticalGridView gridView;

    private DialogGridListBinding(View root) {
        this.root = (LinearLayout) root;
        titleView = root.findViewById(R.id.titleView);
        gridView = root.findViewById(R.id.gridView);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static DialogGridListBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.dialog_grid_list, null, false);
        for (int id : new int[]{R.id.titleView, R.id.gridView}) {
            if (ViewBindings.findChildViewById(root, id) == null) {
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
            }
        }
        return new DialogGridListBinding(root);
    }
}
