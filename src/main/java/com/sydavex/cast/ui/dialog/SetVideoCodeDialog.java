/*
 * Shows a grid of video codec modes taken from CastManager.getPlayerModes. It uses the same grid
 * binding, 24dp spacing and item_set_device_name layout as the device-name dialog, but sets its
 * own title and click handlers. The public callback field is set from outside and cleared when the
 * dialog is dismissed, so the dialog does not keep it once closed.
 */
package com.sydavex.cast.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavex.cast.data.model.VideoCodeItem;
import com.sydavex.cast.secret.R;

import java.util.ArrayList;
import java.util.Map;

import unnamed.CastManager;
import unnamed.ClickHandler;
import unnamed.DialogGridListBinding;
import unnamed.CoroutineBuilders;
import unnamed.EditorAction;
import unnamed.ArgumentProcessor;
import unnamed.ItemAdapter;
import unnamed.ItemBinder;
import unnamed.ItemFocusListener;
import unnamed.SettingsViewModel;

/**
 * 视频编码设置弹窗：在 VerticalGridView 中列出可选的编码方式。
 */
public final class SetVideoCodeDialog extends DialogFragment {

    public DialogGridListBinding binding;
    /**
     * Set by the caller and cleared in onDismiss.
     */
    public SettingsViewModel callback;

    public SetVideoCodeDialog() {
        setStyle(STYLE_NORMAL, R.style.AppThemeBase);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogGridListBinding binding = DialogGridListBinding.inflate(inflater);
        this.binding = binding;
        // Sets the title on the shared grid layout.
        binding.titleView.setText(getString(R.string.set_video_code_title));

        Context context = binding.root.getContext();
        binding.gridView.setVerticalSpacing(CoroutineBuilders.dpToPx(context, 24f));
        RecyclerView.LayoutManager manager = binding.gridView.getLayoutManager();
        if (manager != null) {
            manager.setAutoMeasureEnabled(true);
        }

        VerticalGridView gridView = binding.gridView;
        ItemBinder binder = new ItemBinder(R.layout.item_set_device_name);
        binder.onItemClickListener = new EditorAction(9);
        ItemBinder.bind(binder, new ClickHandler(4, this));
        binder.focusObserver = new ItemFocusListener(2);
        ArgumentProcessor.setupAdapter(gridView, binder);

        ArrayList<VideoCodeItem> items = new ArrayList<>();
        // Each key must be a Number and each value a String, or the casts below throw
        // ClassCastException. Items follow the map's iteration order.
        Map<?, ?> playerModes = CastManager.getPlayerModes();
        // When the map is null or empty, setItems is never called, so the adapter keeps whatever
        // setupAdapter gave it.
        if (playerModes != null && !playerModes.isEmpty()) {
            for (Map.Entry<?, ?> entry : playerModes.entrySet()) {
                int id = ((Number) entry.getKey()).intValue();
                String name = (String) entry.getValue();
                items.add(new VideoCodeItem(name, id));
            }
            ItemAdapter.setItems(ArgumentProcessor.getAdapter(binding.gridView), items);
        }
        return binding.root;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dropping the callback on dismiss keeps a closed dialog from holding the view model.
        this.callback = null;
    }
}
