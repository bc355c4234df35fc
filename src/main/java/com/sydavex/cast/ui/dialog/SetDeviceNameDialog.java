/*
 * Shows a vertical grid of six preset device-name choices. onCreateView inflates the shared grid
 * binding, sets 24dp row spacing and auto-measure, and gives an ItemBinder using
 * item_set_device_name its click, focus and bind handlers, several of which hold this dialog. It
 * then hands the binder to ArgumentProcessor.setupAdapter, reads the adapter back from the grid
 * and fills it with the presets. setActivatedItem marks one grid child as activated and clears the
 * rest.
 */
package com.sydavex.cast.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavex.cast.data.model.SetNameItem;
import com.sydavex.cast.secret.R;

import java.util.ArrayList;

import unnamed.ArrayBackedList;
import unnamed.ClickHandler;
import unnamed.DialogGridListBinding;
import unnamed.CoroutineBuilders;
import unnamed.ArgumentProcessor;
import unnamed.ItemAdapter;
import unnamed.ItemBinder;
import unnamed.ItemClickListener;
import unnamed.ItemFocusListener;

/**
 * 设置设备名称弹窗：在 VerticalGridView 中列出可选的设备名称。
 */
public final class SetDeviceNameDialog extends DialogFragment {

    /**
     * Assigned in onCreateView; setActivatedItem reads it, so it must be called after the view
     * exists.
     */
    public DialogGridListBinding binding;

    public SetDeviceNameDialog() {
        setStyle(STYLE_NORMAL, R.style.AppThemeBase);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogGridListBinding binding = DialogGridListBinding.inflate(inflater);
        this.binding = binding;

        Context context = binding.root.getContext();
        // Converts 24dp to pixels for this screen's density before using it as row spacing.
        binding.gridView.setVerticalSpacing(CoroutineBuilders.dpToPx(context, 24f));
        RecyclerView.LayoutManager manager = binding.gridView.getLayoutManager();
        if (manager != null) {
            // Auto-measure lets the grid take its size from its items; a grid with no layout
            // manager skips it.
            manager.setAutoMeasureEnabled(true);
        }

        VerticalGridView gridView = binding.gridView;
        ItemBinder binder = new ItemBinder(R.layout.item_set_device_name);
        binder.onItemClickListener = new ItemClickListener(5, this);
        ItemBinder.bind(binder, new ClickHandler(3, this));
        binder.focusObserver = new ItemFocusListener(1);
        ArgumentProcessor.setupAdapter(gridView, binder);

        // The adapter is read back from the grid after setupAdapter has been given the binder, so
        // this step must come after that call.
        ItemAdapter adapter = ArgumentProcessor.getAdapter(binding.gridView);
        // Display order follows this array; each entry pairs a label string with a view id.
        SetNameItem[] items = {
                new SetNameItem(R.string.device_name_default, R.id.id_device_name_default),
                new SetNameItem(R.string.device_name_bedroom, R.id.id_device_name_bedroom),
                new SetNameItem(R.string.device_name_living_room, R.id.id_device_name_living_room),
                new SetNameItem(R.string.device_name_study_room, R.id.id_device_name_study_room),
                new SetNameItem(R.string.device_name_custom, R.id.id_device_name_custom),
                new SetNameItem(R.string.device_name_restore, R.id.id_device_name_restore)
        };
        // new ArrayList copies the array-backed list, so the adapter gets its own list.
        ItemAdapter.setItems(adapter, new ArrayList<>(new ArrayBackedList(0, items)));

        return binding.root;
    }

    /** 只把传入的条目设为激活状态，其余子项取消激活 */
    public final void setActivatedItem(View item) {
        // Only the currently laid-out children are visited; grid items that are not laid out are
        // left unchanged.
        ViewGroup grid = this.binding.gridView;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (child == null) {
                throw new IndexOutOfBoundsException();
            }
            // equals compares item with each child, so exactly the matching child ends up
            // activated; a null item throws here.
            child.setActivated(item.equals(child));
        }
    }
}
