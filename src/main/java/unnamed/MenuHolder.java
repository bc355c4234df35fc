package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnotor.mediarender.ui.SeekView;
import com.melnotor.mediarender.video.MediaController;
import com.sydavex.cast.secret.R;

/**
 * The DLNA MediaController's play row: play/pause button, seek bar and total time. seeking is set
 * while the user moves the bar, so updateProgress leaves it alone. Down on the bar goes to the
 * tabs row.
 */
public final class MenuHolder extends ControlPanel {
    public final SeekView seekView;
    public final ImageView playButton;
    public final TextView durationText;
    public boolean seeking;

    public MenuHolder(Context context, MediaController controller, View playLayout) {
        super(controller, playLayout);
        seekView = playLayout.findViewById(R.id.seekView);
        playButton = playLayout.findViewById(R.id.playButton);
        durationText = playLayout.findViewById(R.id.tv_totalTime);
        seekView.setOnSeekListener(new ControllerSeekListener(this));
        playButton.setOnClickListener(v -> controller.togglePlayPause());
        seekView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN || event.getAction() != KeyEvent.ACTION_DOWN) return false;
            if (controller.tabsGridView.getChildCount() > 0) {
                controller.tabsGridView.requestFocus();
                controller.onPanelFocused(controller.tabsPresenter);
            }
            return true;
        });
    }
}
