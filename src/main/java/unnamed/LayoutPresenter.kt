package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.RecyclerView

/** Leanback presenter of one item layout, bound and watched through callbacks. */
class LayoutPresenter(private val layoutRes: Int) : Presenter() {
    var onBind: ((Holder) -> Unit)? = null
    var onFocusChange: ((Holder, View, Boolean) -> Unit)? = null
    private var onClick: ((Holder, View) -> Unit)? = null

    class Holder(view: View) : Presenter.ViewHolder(view) {
        var item: Any? = null

        fun findView(id: Int): View = view.findViewById(id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        /** The item's position in the grid; -1 while it is not laid out in one. */
        fun adapterPosition(): Int = (view.parent as? RecyclerView)?.getChildAdapterPosition(view) ?: -1
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val holder = Holder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))
        holder.view.setOnClickListener { v -> onClick?.invoke(holder, v) }
        holder.view.setOnFocusChangeListener { v, hasFocus -> onFocusChange?.invoke(holder, v, hasFocus) }
        return holder
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val holder = viewHolder as Holder
        holder.item = item
        onBind?.invoke(holder)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        (viewHolder as Holder).item = null
    }

    companion object {
        @JvmStatic
        fun setOnItemClick(presenter: LayoutPresenter, listener: (Holder, View) -> Unit) {
            presenter.onClick = listener
        }
    }
}
