package unnamed;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sydavex.cast.ui.home.picture.ShowPictureActivity;

/** Closes the picture viewer when its image can't be loaded; a loaded image is left to Glide. */
public final class GlideRequestListener implements RequestListener<Drawable> {
    public final ShowPictureActivity activity;

    public GlideRequestListener(ShowPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        activity.finish();
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
