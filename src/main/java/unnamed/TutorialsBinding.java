package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.HorizontalGridView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavex.cast.secret.R;

/** View binding of layout fragment_home_tutorials. */
public final class TutorialsBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ImageView bgImage;
    public final TutorialsContentBinding content;
    public final TextView supportAppsLabel;
    public final HorizontalGridView appGrid;

    private TutorialsBinding(View root, TutorialsContentBinding content) {
        this.root = (ConstraintLayout) root;
        this.content = content;
        bgImage = root.findViewById(R.id.bgImage);
        supportAppsLabel = root.findViewById(R.id.supportAppsLabel);
        appGrid = root.findViewById(R.id.appGrid);
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static TutorialsBinding bind(View root) {
        for (int id : new int[]{R.id.bgImage, R.id.content, R.id.supportAppsLabel, R.id.appGrid}) {
            if (ViewBindings.findChildViewById(root, id) == null) {
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
            }
        }
        return new TutorialsBinding(root, TutorialsContentBinding.bind(root.findViewById(R.id.content)));
    }
}
