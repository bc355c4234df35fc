package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Row holder of [ItemAdapter]: the bound model and lookups into the row's views. */
class ItemBinding(view: View) : RecyclerView.ViewHolder(view) {
    var model: Any? = null

    fun findView(id: Int): View = itemView.findViewById(id)
        ?: throw NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(id))

    /** The row's position in the adapter; -1 while it is not bound. */
    fun itemPosition(): Int = bindingAdapterPosition
}
