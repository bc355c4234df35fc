package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavex.cast.secret.R;
import com.sydavex.cast.widget.RoundClipConstraintLayout;

/** View binding of layout fragment_home_ops. */
public final class FragmentHomeOpsBinding implements ViewBinding {
    public final RoundClipConstraintLayout root;
    public final ImageView cover;
    public final LinearLayout downloadOverlay;
    public final ProgressBar downloadProgress;
    public final TextView downloadText;

    private FragmentHomeOpsBinding(RoundClipConstraintLayout root, ImageView cover, LinearLayout downloadOverlay,
                                   ProgressBar downloadProgress, TextView downloadText) {
        this.root = root;
        this.cover = cover;
        this.downloadOverlay = downloadOverlay;
        this.downloadProgress = downloadProgress;
        this.downloadText = downloadText;
    }

    @Override
    public RoundClipConstraintLayout getRoot() {
        return root;
    }

    public static FragmentHomeOpsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_home_ops, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FragmentHomeOpsBinding bind(View root) {
        int[] ids = {R.id.cover, R.id.downloadOverlay, R.id.downloadProgress, R.id.downloadText};
        for (int id : ids) {
            if (ViewBindings.findChildViewById(root, id) == null) {
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
            }
        }
        return new FragmentHomeOpsBinding((RoundClipConstraintLayout) root, root.findViewById(R.id.cover),
                root.findViewById(R.id.downloadOverlay), root.findViewById(R.id.downloadProgress), root.findViewById(R.id.downloadText));
    }
}
