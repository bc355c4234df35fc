package unnamed;

import com.fenvinia.video.MediaController;

/**
 * Twin of MediaControllerRunnable for the AirPlay MediaController: both steps (0 at once, 1 200 ms
 * later) apply the current scale again.
 */
public final class ScaleRunnable implements Runnable {
    public final MediaController controller;
    public final int step;

    public ScaleRunnable(MediaController controller, int step) {
        this.controller = controller;
        this.step = step;
    }

    @Override
    public void run() {
        controller.applyScale();
    }
}
