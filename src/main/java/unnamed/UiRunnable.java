package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.fenvinia.image.ImageActivity;

/**
 * Shows a picture file on the AirPlay picture screen (on the UI thread) and hides its loading
 * spinner; show false (a failed download) only hides the spinner.
 */
public final class UiRunnable implements Runnable {
    public final ImageActivity activity;
    public final boolean show;
    public final String path;

    public UiRunnable(ImageActivity activity, boolean show, String path) {
        this.activity = activity;
        this.show = show;
        this.path = path;
    }

    @Override
    public void run() {
        activity.viewHolder.view.setVisibility(View.GONE);
        if (!show) return;
        // The picture is decoded no larger than needed for the screen.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (activity.screenWidth > 0 && options.outWidth / (sample * 2) >= activity.screenWidth
                && options.outHeight / (sample * 2) >= activity.screenHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            activity.viewHolder.imageView.setImageBitmap(bitmap);
        }
    }
}
