package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.fenvinia.video.MediaController;

/**
 * The AirPlay MediaController's tabs row (twin of TabsPanel), one tab per PlaybackOptions group. Its focus, clicks
 * and keys (up to the play row, down to the options row) go to a MediaTabListener; while the options row has focus
 * the selected tab shows as selected.
 */
public final class MediaTabHost extends ControlPanel {
    public final HorizontalGridView gridView;
    public final TabAdapter adapter;

    public MediaTabHost(Context context, MediaController controller, HorizontalGridView gridView) {
        super(controller, gridView);
        this.gridView = gridView;
        MediaTabListener listener = new MediaTabListener(this);
        adapter = new TabAdapter(context, gridView);
        adapter.itemCallback = listener;
        adapter.listener = listener;
        gridView.setAdapter(adapter);
        gridView.setOnKeyInterceptListener(event -> {
            if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                listener.onKeyAction(1);
                return true;
            }
            if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN) return false;
            listener.onKeyAction(3);
            return true;
        });
    }

    public final void setOptionMode(boolean mode) {
        Presenter.ViewHolder holder = adapter.findHolder(adapter.selectedPosition);
        if (!(holder instanceof TabViewHolder)) return;
        TabViewHolder tab = (TabViewHolder) holder;
        adapter.resetTab(tab);
        if (mode) {
            tab.indicator.setVisibility(View.VISIBLE);
            tab.titleText.setTextColor(adapter.selectedColor);
        }
    }

    public final void clear() {
        setOptionMode(false);
        adapter.selectedPosition = -1;
    }

    public final void hide() {
        clear();
    }
}
