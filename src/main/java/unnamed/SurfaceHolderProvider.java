package unnamed;

import android.view.SurfaceHolder;

/**
 * A render view's holder that may offer a SurfaceHolder for the player to draw on.
 */
public interface SurfaceHolderProvider {
    SurfaceHolder getSurfaceHolder();
}
