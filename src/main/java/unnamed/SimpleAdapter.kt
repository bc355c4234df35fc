package unnamed

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list adapter whose rows are made by [creator] and filled by [binder] (view, position, item). */
class SimpleAdapter<T>(
    private val creator: (ViewGroup) -> View,
    private val binder: Triple<View, Int, T>.() -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<T> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(creator(parent)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        Triple(holder.itemView, position, items[position]).binder()

    override fun getItemCount() = items.size
}

fun <T> RecyclerView.bindAdapter(creator: (ViewGroup) -> View, binder: Triple<View, Int, T>.() -> Unit) {
    adapter = SimpleAdapter(creator, binder)
}

@Suppress("UNCHECKED_CAST")
fun <T> RecyclerView.adapter(): SimpleAdapter<T> = adapter as SimpleAdapter<T>

/** Replaces the rows with [list]. */
fun <T> SimpleAdapter<T>.fill(list: List<T>) {
    items = list.toList()
    notifyDataSetChanged()
}

/** These dp in pixels on this screen. */
fun Float.dpToPx(): Float = this * Resources.getSystem().displayMetrics.density
