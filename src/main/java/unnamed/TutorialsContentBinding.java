package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavex.cast.secret.R;

/** View binding of layout tutorials_content (included in fragment_home_tutorials as content). */
public final class TutorialsContentBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView outScene;
    public final TextView inTransition;
    public final TextView callback;
    public final TextView inScene;
    public final ImageView view;
    public final TextView outTransition;

    private TutorialsContentBinding(View root) {
        this.root = (LinearLayout) root;
        outScene = root.findViewById(R.id.outScene);
        inTransition = root.findViewById(R.id.inTransition);
        callback = root.findViewById(R.id.callback);
        inScene = root.findViewById(R.id.inScene);
        view = root.findViewById(R.id.view);
        outTransition = root.findViewById(R.id.outTransition);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static TutorialsContentBinding bind(View root) {
        int[] ids = {R.id.outScene, R.id.inTransition, R.id.callback, R.id.inScene, R.id.view, R.id.outTransition};
        for (int id : ids) {
            if (ViewBindings.findChildViewById(root, id) == null) {
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
            }
        }
        return new TutorialsContentBinding(root);
    }
}
