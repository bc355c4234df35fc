package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/** One-layout RecyclerView adapter: rows inflated from [layoutRes], bound and watched through callbacks. */
class ItemAdapter(private val layoutRes: Int) : RecyclerView.Adapter<ItemBinding>() {
    var onBind: ((ItemBinding) -> Unit)? = null
    var onFocusChange: ((ItemBinding, View, Boolean) -> Unit)? = null
    private var onClick: ((ItemBinding, View) -> Unit)? = null
    private var items: List<Any?> = emptyList()
    val differ = Differ()

    /** Replaces the rows, telling the list only what changed. */
    inner class Differ {
        @Suppress("UNCHECKED_CAST")
        fun <T : Any> submit(newItems: List<T>, callback: DiffUtilCallback<T>) {
            val old = items
            val next = newItems.toList()
            val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize() = old.size
                override fun getNewListSize() = next.size
                override fun areItemsTheSame(o: Int, n: Int) = callback.areItemsTheSame(old[o] as T, next[n])
                override fun areContentsTheSame(o: Int, n: Int) = callback.areContentsTheSame(old[o] as T, next[n])
            })
            items = next
            diff.dispatchUpdatesTo(this@ItemAdapter)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemBinding {
        val holder = ItemBinding(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))
        holder.itemView.setOnClickListener { v -> onClick?.invoke(holder, v) }
        holder.itemView.setOnFocusChangeListener { v, hasFocus -> onFocusChange?.invoke(holder, v, hasFocus) }
        return holder
    }

    override fun onBindViewHolder(holder: ItemBinding, position: Int) {
        holder.model = items[position]
        onBind?.invoke(holder)
    }

    override fun getItemCount() = items.size

    companion object {
        @JvmStatic
        fun addClickListener(adapter: ItemAdapter, listener: (ItemBinding, View) -> Unit) {
            adapter.onClick = listener
        }

        @JvmStatic
        fun setItems(adapter: ItemAdapter, items: List<*>) {
            adapter.items = items.toList()
            adapter.notifyDataSetChanged()
        }
    }
}
