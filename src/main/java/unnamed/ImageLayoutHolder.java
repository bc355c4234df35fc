package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.sydavex.cast.secret.R;

/** The AirPlay picture screen's views (image_player_layout): the picture and, as view, the loading spinner. */
public final class ImageLayoutHolder {
    public final ImageView imageView;
    public final View view;

    public ImageLayoutHolder(Activity activity) {
        imageView = activity.findViewById(R.id.imageView);
        view = activity.findViewById(R.id.loading);
    }
}
