package unnamed

import androidx.recyclerview.widget.RecyclerView

/** The list's adapter; a list without one is a programming error. */
fun requireAdapter(list: RecyclerView): RecyclerView.Adapter<*> =
    list.adapter ?: throw IllegalStateException("RecyclerView has no adapter")
