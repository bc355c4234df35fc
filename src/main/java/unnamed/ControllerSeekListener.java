package unnamed;

import com.melnotor.mediarender.video.MediaController;

/**
 * The DLNA SeekView's listener: a committed position seeks the player and lets the play row
 * follow the player again.
 */
public final class ControllerSeekListener implements OnSeekListener {
    public final MenuHolder state;

    public ControllerSeekListener(MenuHolder state) {
        this.state = state;
    }

    @Override
    public void seekTo(long positionMs) {
        MediaController controller = (MediaController) state.controller;
        if (controller.videoView != null) {
            controller.videoView.seekTo((int) positionMs);
        }
        state.seeking = false;
        controller.scheduleAutoHide();
    }
}
