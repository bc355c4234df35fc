package unnamed;

import android.view.View;

/**
 * One row of a video MediaController (play row, tabs row or options row), for the DLNA and the
 * AirPlay screens alike. The MediaController is told which row holds focus.
 */
public abstract class ControlPanel {
    public final Object controller;
    public final View contentView;

    public ControlPanel(Object controller, View contentView) {
        this.controller = controller;
        this.contentView = contentView;
    }
}
