package unnamed;

import android.content.Context;
import android.view.KeyEvent;

import androidx.leanback.widget.HorizontalGridView;

import com.fenvinia.video.MediaController;
import com.fenvinia.video.VideoActivity;

/**
 * The AirPlay MediaController's options row (twin of OptionsPanel): the options of the focused
 * tab. A click checks the option and applies it: tab 0 the speed, tab 1 the picture scale, tab 2
 * the decoder (saved, then the video is loaded again). Up goes back to the tabs row. host is the
 * MediaController, as controller is.
 */
public final class TabBinding extends ControlPanel {
    public final MediaController host;
    public final HorizontalGridView list;
    public final OptionRowAdapter adapterHolder;

    public TabBinding(Context context, MediaController controller, HorizontalGridView gridView) {
        super(controller, gridView);
        host = controller;
        list = gridView;
        adapterHolder = new OptionRowAdapter() {
            @Override
            public String label(Object item) {
                return ((TabOption) item).label;
            }

            @Override
            public boolean checked(int position, Object item) {
                return ((TabOption) item).checked;
            }

            @Override
            public void onClick(int position, Object item) {
                choose(position, (TabOption) item);
            }

            @Override
            public void onFocus(int position, Object item) {
                controller.scheduleHide();
            }
        };
        gridView.setAdapter(adapterHolder);
        gridView.setOnKeyInterceptListener(event -> {
            if (event.getAction() != KeyEvent.ACTION_DOWN || event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP) return false;
            controller.tabsGridView.requestFocus();
            controller.updateFocusedPresenter(controller.tabsPresenter);
            return true;
        });
    }

    public final void choose(int position, TabOption option) {
        MediaController controller = host;
        controller.scheduleHide();
        TabData tab = controller.currentMenu;
        if (tab == null) return;
        for (TabOption o : tab.items) {
            o.checked = o == option;
        }
        adapterHolder.refresh();
        switch (PlaybackOptions.optionGroups.indexOf(tab)) {
            case 0:
                controller.speedIndex = position;
                // A speed the player can't take (the system player below API 23) leaves it at 1.0.
                try {
                    controller.player.setSpeed((Float) option.value);
                } catch (UnsupportedOperationException ignored) {
                }
                break;
            case 1:
                controller.scaleIndex = position;
                controller.reapplyScale();
                break;
            default:
                if (controller.playerModeIndex != position) {
                    controller.playerModeIndex = position;
                    PlayerPrefs.instance.setPlayerMode((Integer) option.value);
                    ((VideoActivity) controller.getContext()).loadMedia();
                }
        }
    }
}
