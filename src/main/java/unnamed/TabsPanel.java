package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;

import com.melnotor.mediarender.video.MediaController;

/**
 * The DLNA MediaController's tabs row, one tab per PlayerOptions group. Focusing a tab loads its
 * options; clicking it opens the options row, or goes back to the play row when that tab's
 * options already show. Up goes to the play row, down to the options row.
 */
public final class TabsPanel extends ControlPanel {
    public final HorizontalGridView gridView;
    public final OptionRowAdapter adapter;
    public int selectedPosition = -1;
    public boolean optionsFocused;

    public TabsPanel(Context context, MediaController controller, HorizontalGridView gridView) {
        super(controller, gridView);
        this.gridView = gridView;
        adapter = new OptionRowAdapter() {
            @Override
            public String label(Object item) {
                return ((OptionGroup) item).title;
            }

            @Override
            public boolean checked(int position, Object item) {
                return optionsFocused && position == selectedPosition;
            }

            @Override
            public void onClick(int position, Object item) {
                boolean shown = controller.optionsGridView.getVisibility() == View.VISIBLE;
                if (shown && controller.currentItem == item) {
                    controller.showPlayControls();
                    return;
                }
                select(position, (OptionGroup) item);
                if (!shown) controller.showOptions();
            }

            @Override
            public void onFocus(int position, Object item) {
                select(position, (OptionGroup) item);
            }
        };
        adapter.setItems(PlayerOptions.groups);
        gridView.setAdapter(adapter);
        gridView.setOnKeyInterceptListener(event -> {
            if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                controller.showPlayControls();
                return true;
            }
            if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN) return false;
            OptionsPanel options = controller.optionsPresenter;
            if (options.gridView.getVisibility() == View.VISIBLE && options.gridView.getChildCount() > 0) {
                options.gridView.requestFocus();
                controller.onPanelFocused(options);
            }
            return true;
        });
    }

    public final void select(int position, OptionGroup group) {
        MediaController controller = (MediaController) this.controller;
        controller.scheduleAutoHide();
        selectedPosition = position;
        if (controller.currentItem != group) {
            controller.currentItem = group;
            controller.optionsPresenter.adapter.setItems(group.options);
        }
        adapter.refresh();
    }

    public final void setOptionsFocused(boolean focused) {
        optionsFocused = focused;
        adapter.refresh();
    }

    public final void clear() {
        selectedPosition = -1;
        optionsFocused = false;
        adapter.refresh();
    }

    public final void clearSelection() {
        clear();
    }
}
