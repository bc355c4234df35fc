package unnamed

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter

/** A leanback grid's adapter over a list of items shown by one presenter. */
class PresenterBridge(val items: ArrayObjectAdapter) : ItemBridgeAdapter(items)

/** Shows this grid's items with [presenter]; returns the grid's new adapter. */
fun BaseGridView.bindPresenter(presenter: Presenter): PresenterBridge =
    PresenterBridge(ArrayObjectAdapter(presenter)).also { adapter = it }

fun BaseGridView.bridgeAdapter(): PresenterBridge = adapter as PresenterBridge

/** Replaces the items (the grid rebinds them all). */
fun PresenterBridge.submitItems(list: List<*>) = items.setItems(list, null)
