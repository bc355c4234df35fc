package unnamed;

import android.content.Context;
import android.view.KeyEvent;

import androidx.leanback.widget.HorizontalGridView;

import com.melnotor.mediarender.video.MediaController;
import com.melnotor.mediarender.video.VideoActivity;

/**
 * The DLNA MediaController's options row: the options of the focused tab's group. A click checks
 * the option and applies it: group 0 the speed, group 1 the picture scale, group 2 the decoder
 * (saved, then the video is opened again). Up goes back to the tabs row.
 */
public final class OptionsPanel extends ControlPanel {
    public final HorizontalGridView gridView;
    public final OptionRowAdapter adapter;

    public OptionsPanel(Context context, MediaController controller, HorizontalGridView gridView) {
        super(controller, gridView);
        this.gridView = gridView;
        adapter = new OptionRowAdapter() {
            @Override
            public String label(Object item) {
                return ((ChoiceOption) item).label;
            }

            @Override
            public boolean checked(int position, Object item) {
                return ((ChoiceOption) item).selected;
            }

            @Override
            public void onClick(int position, Object item) {
                choose(position, (ChoiceOption) item);
            }

            @Override
            public void onFocus(int position, Object item) {
                controller.scheduleAutoHide();
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnKeyInterceptListener(event -> {
            if (event.getAction() != KeyEvent.ACTION_DOWN || event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP) return false;
            controller.tabsGridView.requestFocus();
            controller.onPanelFocused(controller.tabsPresenter);
            return true;
        });
    }

    public final void choose(int position, ChoiceOption option) {
        MediaController controller = (MediaController) this.controller;
        controller.scheduleAutoHide();
        OptionGroup group = controller.currentItem;
        if (group == null) return;
        for (ChoiceOption o : group.options) {
            o.selected = o == option;
        }
        adapter.refresh();
        switch (PlayerOptions.groups.indexOf(group)) {
            case 0:
                controller.modeIndex = position;
                // A speed the player can't take (the system player below API 23) leaves it at 1.0.
                try {
                    controller.videoView.setSpeed((Float) option.value);
                } catch (UnsupportedOperationException ignored) {
                }
                break;
            case 1:
                controller.scaleIndex = position;
                controller.restartPlayback();
                break;
            default:
                if (controller.optionIndex != position) {
                    controller.optionIndex = position;
                    PlayerPrefs.instance.setPlayerMode((Integer) option.value);
                    ((VideoActivity) controller.getContext()).startPlayback();
                }
        }
    }
}
