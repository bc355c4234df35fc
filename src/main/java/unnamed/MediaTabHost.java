package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;

import com.fenvinia.video.MediaController;

/**
 * The AirPlay MediaController's tabs row (twin of TabsPanel), one tab per PlaybackOptions group.
 * Focusing a tab loads its options; clicking it opens the options row, or goes back to the play
 * row when that tab's options already show. Up goes to the play row, down to the options row.
 */
public final class MediaTabHost extends ControlPanel {
    public final HorizontalGridView gridView;
    public final OptionRowAdapter adapter;
    public int selectedPosition = -1;
    public boolean optionMode;

    public MediaTabHost(Context context, MediaController controller, HorizontalGridView gridView) {
        super(controller, gridView);
        this.gridView = gridView;
        adapter = new OptionRowAdapter() {
            @Override
            public String label(Object item) {
                return ((TabData) item).label;
            }

            @Override
            public boolean checked(int position, Object item) {
                return optionMode && position == selectedPosition;
            }

            @Override
            public void onClick(int position, Object item) {
                boolean shown = controller.optionsGridView.getVisibility() == View.VISIBLE;
                if (shown && controller.currentMenu == item) {
                    controller.showPlayControls();
                    return;
                }
                select(position, (TabData) item);
                if (!shown) controller.showTabs();
            }

            @Override
            public void onFocus(int position, Object item) {
                select(position, (TabData) item);
            }
        };
        adapter.setItems(PlaybackOptions.optionGroups);
        gridView.setAdapter(adapter);
        gridView.setOnKeyInterceptListener(event -> {
            if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                controller.showPlayControls();
                return true;
            }
            if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN) return false;
            TabBinding options = controller.optionsPresenter;
            if (options.gridView.getVisibility() == View.VISIBLE && options.gridView.getChildCount() > 0) {
                options.gridView.requestFocus();
                controller.updateFocusedPresenter(options);
            }
            return true;
        });
    }

    public final void select(int position, TabData tab) {
        MediaController controller = (MediaController) this.controller;
        controller.scheduleHide();
        selectedPosition = position;
        if (controller.currentMenu != tab) {
            controller.currentMenu = tab;
            controller.optionsPresenter.adapter.setItems(tab.items);
        }
        adapter.refresh();
    }

    public final void setOptionMode(boolean mode) {
        optionMode = mode;
        adapter.refresh();
    }

    public final void clear() {
        selectedPosition = -1;
        optionMode = false;
        adapter.refresh();
    }

    public final void hide() {
        clear();
    }
}
