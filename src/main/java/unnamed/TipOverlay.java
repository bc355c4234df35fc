package unnamed;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydavex.cast.secret.R;

/** View binding of layout tip_overlay: the inline play overlay on the home screen. */
public final class TipOverlay implements ViewBinding {
    public final FrameLayout root;
    public final SurfaceView surface;
    public final TextView hintText;
    public final TextView closeButton;

    private TipOverlay(View root) {
        this.root = (FrameLayout) root;
        surface = root.findViewById(R.id.surface);
        hintText = root.findViewById(R.id.hintText);
        closeButton = root.findViewById(R.id.closeButton);
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static TipOverlay inflate(LayoutInflater inflater, ViewGroup parent) {
        return bind(inflater.inflate(R.layout.tip_overlay, parent, false));
    }

    public static TipOverlay bind(View root) {
        for (int id : new int[]{R.id.surface, R.id.hintText, R.id.closeButton}) {
            if (ViewBindings.findChildViewById(root, id) == null) {
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
            }
        }
        return new TipOverlay(root);
    }
}
