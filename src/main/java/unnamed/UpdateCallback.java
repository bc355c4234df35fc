package unnamed;

import androidx.annotation.NonNull;

/** Compares lyric lines for LyricAdapter's diff (kind 1): the same line object, same text and index. */
public final class UpdateCallback extends DiffUtilCallback<LyricItem> {
    public UpdateCallback(int kind) {
    }

    @Override
    public boolean areItemsTheSame(@NonNull LyricItem oldItem, @NonNull LyricItem newItem) {
        return oldItem == newItem;
    }

    @Override
    public boolean areContentsTheSame(@NonNull LyricItem oldItem, @NonNull LyricItem newItem) {
        return oldItem.index == newItem.index && oldItem.text.equals(newItem.text);
    }
}
