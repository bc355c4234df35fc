/*
 * Tracks an ImageView and the SizeReadyCallbacks waiting for its size. A PreDrawListener of kind 3
 * calls resolveSize for width and height, notifies every callback once both are usable, then
 * removes the listener stored in preDrawListener and clears the list. cachedMaxSize is static, so
 * all trackers share one display measurement, taken the first time it is needed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;

public final class ViewSizeTracker {
    public final ImageView view;
    public final ArrayList callbacks = new ArrayList();
    public PreDrawListener preDrawListener;

    public ViewSizeTracker(ImageView view) {
        this.view = view;
    }

    public static Integer cachedMaxSize;

    /**
     * Tries the layout-param size minus padding, then the measured size minus padding; example:
     * params -2, width 0, padding 10 gives -12, then -10.
     */
    public final int resolveSize(int size, int layoutParamSize, int paddingSize) {
        int layoutParamSize2 = layoutParamSize - paddingSize;
        if (layoutParamSize2 > 0) {
            return layoutParamSize2;
        }
        int size2 = size - paddingSize;
        if (size2 > 0) {
            return size2;
        }
        // Returns 0 (not ready) unless the size is WRAP_CONTENT and no layout is pending.
        if (this.view.isLayoutRequested() || layoutParamSize != -2) {
            return 0;
        }
        Log.isLoggable("ViewTarget", 4);
        // WRAP_CONTENT with no measured size: fall back to the larger display dimension
        Integer maxDisplayLength = cachedMaxSize;
        if (maxDisplayLength == null) {
            Context context = this.view.getContext();
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            ArgumentChecks.checkNotNull(windowManager, "Argument must not be null");
            Display defaultDisplay = windowManager.getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            int i = point.x;
            int i2 = point.y;
            // The larger of the display's width and height is the same in either orientation; once
            // cached, it is never recomputed.
            maxDisplayLength = Integer.valueOf(Math.max(i, i2));
            cachedMaxSize = maxDisplayLength;
        }
        return maxDisplayLength.intValue();
    }
}
