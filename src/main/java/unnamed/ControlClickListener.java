package unnamed;

import android.app.Activity;
import android.view.View;

import com.melnotor.mediarender.video.MediaController;

/**
 * Clicks on the DLNA MediaController: kind 0 (title bar) and 1 (controls) keep it shown for another
 * 3 s; kind 2 (the touch back button) closes the video screen.
 */
public final class ControlClickListener implements View.OnClickListener {
    public final MediaController controller;
    public final int kind;

    public ControlClickListener(MediaController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 2) {
            ((Activity) controller.getContext()).finish();
        } else {
            controller.scheduleAutoHide();
        }
    }
}
