package unnamed;

import android.graphics.Bitmap;

/**
 * Told while a bitmap is decoded from a stream: once its bounds have been read, and when the
 * decode has finished.
 */
public interface DecodeCallbacks {
    void markComplete();

    void onDecoded(BitmapPool pool, Bitmap bitmap);
}
