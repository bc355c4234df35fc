package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinia.ui.SeekView;
import com.fenvinia.video.MediaController;
import com.sydavex.cast.secret.R;

/**
 * The AirPlay MediaController's play row (twin of MenuHolder): play/pause button, seek bar and
 * total time. seeking is set while the user moves the bar, so updateProgress leaves it alone.
 * Down on the bar goes to the tabs row. host is the MediaController, as controller is.
 */
public final class PlayControlPanel extends ControlPanel {
    public final MediaController host;
    public final SeekView seekView;
    public final ImageView playPauseButton;
    public final TextView durationView;
    public boolean seeking;

    public PlayControlPanel(Context context, MediaController controller, View playLayout) {
        super(controller, playLayout);
        host = controller;
        seekView = playLayout.findViewById(R.id.seekView);
        playPauseButton = playLayout.findViewById(R.id.playButton);
        durationView = playLayout.findViewById(R.id.tv_totalTime);
        seekView.setOnSeekListener(new PlayerSeekListener(this));
        playPauseButton.setOnClickListener(v -> controller.togglePlayPause());
        seekView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN || event.getAction() != KeyEvent.ACTION_DOWN) return false;
            if (controller.tabsGridView.getChildCount() > 0) {
                controller.tabsGridView.requestFocus();
                controller.updateFocusedPresenter(controller.tabsPresenter);
            }
            return true;
        });
    }
}
