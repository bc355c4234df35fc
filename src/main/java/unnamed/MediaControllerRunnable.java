/*
 * Reapplies the MediaController's current scale when run, typically after being posted; both the
 * mode 0 branch and the default branch call applyCurrentScale, so the outcome is the same whatever
 * mode is passed.
 */
package unnamed;

import com.melnotor.mediarender.video.MediaController;

public final class MediaControllerRunnable implements Runnable {
    public final int mode;

    public final MediaController controller;

    public MediaControllerRunnable(MediaController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.controller.applyCurrentScale();
                return;
            default:
                this.controller.applyCurrentScale();
                return;
        }
    }
}
