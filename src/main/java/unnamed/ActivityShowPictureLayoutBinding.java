package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.sydavex.cast.secret.R;

/** Data binding of layout activity_show_picture_layout. */
public final class ActivityShowPictureLayoutBinding extends ViewDataBinding {
    public final ImageView pictureView;

    public ActivityShowPictureLayoutBinding(View root) {
        super(root);
        pictureView = root.findViewById(R.id.pictureView);
    }
}
