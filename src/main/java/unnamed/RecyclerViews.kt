package unnamed

import androidx.recyclerview.widget.RecyclerView

/** The [ItemAdapter] of a list. */
object RecyclerViews {
    @JvmStatic
    fun attachAdapter(list: RecyclerView, adapter: ItemAdapter) {
        list.adapter = adapter
    }

    @JvmStatic
    fun itemAdapter(list: RecyclerView): ItemAdapter = list.adapter as ItemAdapter
}
