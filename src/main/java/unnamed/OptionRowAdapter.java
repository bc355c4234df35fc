package unnamed;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydavex.cast.secret.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of a MediaController menu row (a tab per option group, or the options of one group), one
 * focusable label each. The row's panel says how an item reads and what a click or focus does.
 */
public abstract class OptionRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ArrayList items = new ArrayList();
    public final ListAdapterUpdater updater = new ListAdapterUpdater(this);

    public abstract String label(Object item);

    public abstract boolean checked(int position, Object item);

    public abstract void onClick(int position, Object item);

    public abstract void onFocus(int position, Object item);

    public final void setItems(List list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public final void notifyInserted(int start, int count) {
        notifyItemRangeInserted(start, count);
    }

    /** Recolours the bound labels in place (a payload keeps the holders and the focus). */
    public final void refresh() {
        notifyItemRangeChanged(0, items.size(), Boolean.TRUE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int pad = parent.getResources().getDimensionPixelSize(R.dimen.px_positive_16);
        view.setPadding(pad * 2, pad, pad * 2, pad);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.setGravity(Gravity.CENTER);
        view.setFocusable(true);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) { };
        view.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position >= 0) onClick(position, items.get(position));
        });
        view.setOnFocusChangeListener((v, hasFocus) -> {
            v.setBackgroundColor(hasFocus ? v.getResources().getColor(R.color.cast_focus, null) : Color.TRANSPARENT);
            int position = holder.getBindingAdapterPosition();
            if (hasFocus && position >= 0) onFocus(position, items.get(position));
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        Object item = items.get(position);
        view.setText(label(item));
        view.setTextColor(checked(position, item) ? view.getResources().getColor(R.color.cast_accent, null) : Color.WHITE);
    }
}
