/*
 * Contract for a view that shows video: callers register RenderHolderCallback listeners and pass
 * video size, rotation, aspect ratio and display size.
 */
package unnamed;

import android.view.View;

public interface VideoSurface {
    void addCallback(RenderHolderCallback callback);

    View getView();

    boolean isReady();

    void removeCallback(RenderHolderCallback callback);

    void setAspectRatio(int aspectRatio);

    void setDisplaySize(int width, int height);

    void setVideoRotation(int rotation);

    void setVideoSize(int width, int height);
}
