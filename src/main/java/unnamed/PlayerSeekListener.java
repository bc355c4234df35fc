package unnamed;

import com.fenvinia.video.MediaController;

/**
 * The AirPlay SeekView's listener: a committed position seeks the player and lets the play row
 * follow the player again. Twin of ControllerSeekListener.
 */
public final class PlayerSeekListener implements OnSeekListener {
    public final PlayControlPanel panel;

    public PlayerSeekListener(PlayControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public void seekTo(long positionMs) {
        MediaController controller = (MediaController) panel.controller;
        if (controller.player != null) {
            controller.player.seekTo((int) positionMs);
        }
        panel.seeking = false;
        controller.scheduleHide();
    }
}
