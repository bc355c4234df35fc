package unnamed

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import com.sydavex.cast.data.model.SettingTab
import com.sydavex.cast.secret.R
import com.sydavex.cast.ui.setting.SettingActivity

/** While set, screens leave focus where it is (a dialog over them holds it). */
@JvmField
var suppressFocus = false

/** Makes and fills grid rows by kind; kind 6: a settings row (name on the left, tip on the right). */
class GridItemFactory(private val kind: Int, private val activity: SettingActivity) {
    fun create(parent: ViewGroup): View {
        val density = activity.resources.displayMetrics.density
        val pad = (24 * density).toInt()
        return LinearLayout(parent.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(pad, pad / 2, pad, pad / 2)
            isFocusable = true
            isClickable = true
            setBackgroundResource(R.drawable.bg_focus_button)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(TextView(context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(TextView(context), LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    fun bind(row: View, tab: SettingTab) {
        val group = row as LinearLayout
        (group.getChildAt(0) as TextView).setText(tab.nameRes)
        (group.getChildAt(1) as TextView).text = if (tab.isLoading) "…" else tab.tip.orEmpty()
    }
}

/** The settings list: rows from [factory], a click hands the row's tab to [onClick]. */
class SettingGridAdapter(
    grid: VerticalGridView,
    private val onClick: (Any?) -> Any?,
    private val factory: GridItemFactory,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var tabs: List<SettingTab> = emptyList()

    init {
        grid.adapter = this
    }

    fun submitList(list: List<SettingTab>) {
        tabs = list.toList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = object : RecyclerView.ViewHolder(factory.create(parent)) {}
        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos >= 0) onClick(tabs[pos])
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = factory.bind(holder.itemView, tabs[position])

    override fun getItemCount() = tabs.size

    /** The click callback the rows hand their tab to. */
    val callback: (Any?) -> Any? get() = onClick
}
