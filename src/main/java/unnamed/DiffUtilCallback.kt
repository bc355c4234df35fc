package unnamed

import androidx.recyclerview.widget.DiffUtil

/** Item comparison for list diffs; subclasses say when two items are the same and when equal. */
abstract class DiffUtilCallback<T : Any> : DiffUtil.ItemCallback<T>()
