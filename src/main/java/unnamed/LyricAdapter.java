package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvinia.music.n.NewMusicFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The AirPlay music screen's lyric lines: one TextView per line, the last (newest) one highlighted
 * (ScrollRunnable), the others in this style's colour (DeferredRunnable kind 9).
 */
public final class LyricAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements TextStyle {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Differ differ = new Differ();
    private List<LyricItem> items = new ArrayList<>();

    /** Replaces the lines, telling the list only what changed. */
    public final class Differ {
        public void submit(List<LyricItem> newItems, DiffUtilCallback<LyricItem> callback) {
            List<LyricItem> old = items;
            List<LyricItem> next = new ArrayList<>(newItems);
            DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override public int getOldListSize() { return old.size(); }
                @Override public int getNewListSize() { return next.size(); }
                @Override public boolean areItemsTheSame(int o, int n) { return callback.areItemsTheSame(old.get(o), next.get(n)); }
                @Override public boolean areContentsTheSame(int o, int n) { return callback.areContentsTheSame(old.get(o), next.get(n)); }
            });
            items = next;
            diff.dispatchUpdatesTo(LyricAdapter.this);
        }
    }

    public void clear() {
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getTextColor() {
        return 0x99FFFFFF;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // the list's own layout manager makes the params (the leanback grid takes only its own kind)
        view.setLayoutParams(((RecyclerView) parent).getLayoutManager().generateLayoutParams(
                new ViewGroup.LayoutParams(NewMusicFragment.lyricWidth, ViewGroup.LayoutParams.WRAP_CONTENT)));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, NewMusicFragment.lyricPaint.getTextSize());
        view.setPivotX(0f);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(items.get(position).text);
        boolean newest = position == items.size() - 1;
        handler.post(newest ? new ScrollRunnable(this, view, true) : new DeferredRunnable(9, this, view));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
