/*
 * Dispatches a two-argument callback on a numeric kind, casting owner and both arguments to the
 * types each case expects. Kinds 0 to 5 handle grid item clicks: each receives an item binding and
 * its view, then updates the owning activity, dialog or adapter. They return Unit or whatever the
 * delegated method returns. Kind 6 and the default kind are text searches: they take a
 * CharSequence and a start index and return the match position paired with its length, or null. An
 * owner that doesn't match its kind fails with a ClassCastException.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.VerticalGridView
import com.sydavex.cast.data.model.SetNameItem
import com.sydavex.cast.data.model.SettingAction
import com.sydavex.cast.data.model.SettingTab
import com.sydavex.cast.data.model.VideoCodeItem
import com.sydavex.cast.secret.R
import com.sydavex.cast.ui.castplus.CastPlusPwdActivity
import com.sydavex.cast.ui.dialog.CustomDeviceNameDialog
import com.sydavex.cast.ui.dialog.SetDeviceNameDialog
import com.sydavex.cast.ui.dialog.SetVideoCodeDialog
import com.sydavex.cast.ui.home.HomeSideMenuController
import com.sydavex.cast.ui.home.fragment.HotFragment
import kotlin.jvm.functions.Function2

/**
 * kind selects the branch of invoke, and owner must be the type that branch casts to.
 */
public class ClickHandler(
    val kind: Int,
    val owner: Any?
) :
    Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val activity = owner as CastPlusPwdActivity
                val holder = p1 as ItemBinding
                val view = p2 as View
                // The bound model is a number, and it is written as the filled slot's text.
                val pos = (holder.model as Number).toInt()

                val current = activity.items
                // Fills the first empty slot; when every slot is filled, focus moves to the action
                // view and the click does nothing else.
                val index = current.indexOfFirst { it.text.isEmpty() }
                val target = if (index == -1) {
                    (activity.binding.actionView as TextView).requestFocus()
                    return Unit
                } else current[index]

                // Example: with texts ["1","",""] and pos 5, "5" goes into slot 1, slot 0 is
                // deactivated, slot 2 is activated and selectedIndex becomes 2.
                target.text = pos.toString()
                target.active = false

                // Each changed slot is notified on its own, so the grid rebinds only those
                // positions.
                requireAdapter(activity.binding.gridView as HorizontalGridView).notifyItemChanged(index)
                val previous = index - 1
                val previousItem = current.getOrNull(previous)
                if (previousItem != null) {
                    previousItem.active = false
                    requireAdapter(activity.binding.gridView as HorizontalGridView).notifyItemChanged(previous)
                }
                val next = current.getOrNull(index + 1)
                next?.let {
                    it.active = true
                    requireAdapter(activity.binding.gridView as HorizontalGridView).notifyItemChanged(index + 1)
                }
                // Recomputed after filling; -1 means all slots are full, so the pending item is
                // cleared.
                activity.selectedIndex = current.indexOfFirst { it.text.isEmpty() }
                if (activity.selectedIndex == -1) {
                    activity.pendingItem = null
                }
                return Unit
            }

            1 -> {
                return (owner as HomeSideMenuController).onItemClicked(p1 as LayoutPresenter.Holder, p2 as View)
            }

            2 -> {
                return (owner as HotFragment).handleAppClick(p1 as ItemBinding, p2 as View)
            }

            3 -> {
                val dialog = owner as SetDeviceNameDialog
                val holder = p1 as ItemBinding
                val view = p2 as View
                val item = holder.model as SetNameItem
                // Preset names are applied directly and restore resets to the default id and name;
                // any other item opens the custom-name dialog.
                when (item.nameRes) {
                    R.string.device_name_default,
                    R.string.device_name_bedroom,
                    R.string.device_name_living_room,
                    R.string.device_name_study_room -> {
                        val name = dialog.getString(item.nameRes)
                        CastHelper.changeDeviceName(item.id, name)
                        dialog.setActivatedItem(view)
                        dialog.dismiss()
                    }

                    R.string.device_name_restore -> {
                        CastHelper.changeDeviceName(
                            R.id.id_device_name_default,
                            dialog.getString(R.string.device_name_default)
                        )
                        dialog.dismiss()
                    }

                    else -> {
                        // The tag lookup keeps repeated clicks from opening a second custom-name
                        // dialog.
                        val existing = dialog.childFragmentManager.findFragmentByTag("CustomDeviceNameDialog")
                        if (existing is CustomDeviceNameDialog) return Unit

                        val customDialog = CustomDeviceNameDialog()
                        customDialog.listener = DeviceNameHolder(22, dialog)
                        customDialog.show(dialog.childFragmentManager, "CustomDeviceNameDialog")
                        return Unit
                    }
                }
                return Unit
            }

            4 -> {
                val dialog = owner as SetVideoCodeDialog
                val holder = p1 as ItemBinding
                val view = p2 as View
                val item = holder.model as VideoCodeItem

                // The mode is stored first because the tab tip below is read back through
                // getPlayerMode.
                CastManager.setPlayerMode(item.id)

                val parent: ViewGroup = dialog.binding.gridView as VerticalGridView
                // Only the clicked child stays activated; every other visible child is cleared.
                var count = 0
                while (count < parent.childCount) {
                    // getChildAt returns null past the end, which is turned into an exception
                    // here.
                    val child = parent.getChildAt(count) ?: throw IndexOutOfBoundsException()
                    count++
                    child.isActivated = view == child
                }

                val viewModel = dialog.callback
                if (viewModel != null) {
                    val state = viewModel.uiState
                    // The video code tab's tip is set to the new mode's name in a copied tab list;
                    // if no such tab exists, the state is left as it is.
                    val videoCodeIndex = state.value.tabs.indexOfFirst { it.action == SettingAction.VIDEO_CODE }
                    if (videoCodeIndex >= 0) {
                        val videoCodeTab = state.value.tabs[videoCodeIndex]
                        val tabs = ArrayList(state.value.tabs)
                        val subtitle = CastManager.getPlayerModes()?.get(CastManager.getPlayerMode()) as String?
                        tabs[videoCodeIndex] = videoCodeTab.copy(tip = subtitle)
                        state.value = state.value.copy(tabs = tabs)
                    }
                }
                dialog.dismiss()
                return Unit
            }

            5 -> {
                val refs = owner as SettingGridAdapter
                val holder = p1 as ItemBinding
                val view = p2 as View
                val action = holder.model as SettingTab
                // Clicks on a tab that is still loading are ignored.
                if (action.isLoading) return Unit

                // Shrinks the view to 96 percent over 80 ms, then forwards the tab to the settings
                // callback without waiting for the animation.
                view.animate().scaleX(0.96f).scaleY(0.96f).setDuration(80L)
                    .withEndAction(ViewRunnable(view, 2)).start()
                (refs.callback as SettingClickHandler).invoke(action)
                return Unit
            }

            6 -> {
                val chars = owner as CharArray
                val seq = p1 as CharSequence
                val start = p2 as Int
                // Case-sensitive search for any of the characters from start; a hit always has
                // length 1.
                val idx = seq.indexOfAny(chars, start, false)
                return if (idx < 0) null else Pair(idx, 1)
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                val strings = owner as List<String>
                val seq = p1 as CharSequence
                val start = p2 as Int
                // With one candidate a plain indexOf is enough; with several, each position from
                // start is tried in turn.
                val matched: Pair<Int, String>? = if (strings.size == 1) {
                    val single = strings.single()
                    val idx = seq.indexOf(single, start, false)
                    if (idx < 0) null else Pair(idx, single)
                } else {
                    // A negative start is treated as 0, and the range reaches seq.length, so an
                    // empty candidate can match at the very end.
                    val range = (if (start < 0) 0 else start)..seq.length
                    var found: Pair<Int, String>? = null
                    // Both loops compare the same way; only the regionMatches overload differs
                    // between String and other sequences.
                    if (seq is String) {
                        for (idx in range) {
                            // At each position the first list entry that matches wins, so list
                            // order decides ties. Example: ["ab","a"] in "xab" from 0 gives (1,
                            // 2), while ["a","ab"] gives (1, 1).
                            val candidate = strings.firstOrNull { it.regionMatches(0, seq, idx, it.length, false) }
                            if (candidate != null) {
                                found = Pair(idx, candidate)
                                break
                            }
                        }
                    } else {
                        for (idx in range) {
                            val candidate = strings.firstOrNull {
                                (it as CharSequence).regionMatches(0, seq, idx, it.length, false)
                            }
                            if (candidate != null) {
                                found = Pair(idx, candidate)
                                break
                            }
                        }
                    }
                    found
                }
                // Only the matched string's length is returned, not the string itself.
                return if (matched != null) Pair(matched.first, matched.second.length) else null
            }
        }
    }
}
