package com.sydavex.cast.ui.castplus

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.leanback.widget.HorizontalGridView
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.sydavex.cast.CastPlusService
import com.sydavex.cast.secret.R
import unnamed.AppGlobals
import unnamed.BaseActivity
import unnamed.BroadcastSender
import unnamed.ClickHandler
import unnamed.ContentLoader
import unnamed.CoroutineBuilders
import unnamed.ItemAdapter
import unnamed.ItemBinding
import unnamed.PlayerPrefs

/** One digit of the new password; [active] marks the slot the next digit goes to. */
class PwdSlot(var text: String = "", var active: Boolean = false)

/** View binding of layout activity_cast_plus_pwd. */
class CastPlusPwdBinding(private val rootView: View) : ViewBinding {
    val titleView: TextView = rootView.findViewById(R.id.titleView)
    val gridView: HorizontalGridView = rootView.findViewById(R.id.gridView)
    val keyboardView: HorizontalGridView = rootView.findViewById(R.id.keyboardView)
    val actionView: TextView = rootView.findViewById(R.id.actionView)

    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) =
            CastPlusPwdBinding(inflater.inflate(R.layout.activity_cast_plus_pwd, null, false))
    }
}

/**
 * The Cast+ password (AppGlobals.hwCastPwd): shows the current one and takes six new digits from
 * a number row (ClickHandler kind 0 fills the slots); OK stores it and tells CastPlusService.
 */
class CastPlusPwdActivity : BaseActivity() {
    lateinit var binding: CastPlusPwdBinding
    val items = List(6) { PwdSlot() }
    var selectedIndex = 0
    var pendingItem: PwdSlot? = null

    /** The active slot's cursor, blinked by ContentLoader variant 0. */
    var cursorView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CastPlusPwdBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleView.text = getString(R.string.huawei_cast_pwd, AppGlobals.hwCastPwd)

        val slots = ItemAdapter(R.layout.item_cast_plus_pwd)
        slots.onBind = { holder -> bindSlot(holder) }
        binding.gridView.adapter = slots
        ItemAdapter.setItems(slots, items)

        val keys = ItemAdapter(R.layout.item_cast_plus_pwd)
        keys.onBind = { holder -> (holder.findView(R.id.digitText) as TextView).text = holder.model.toString() }
        val onDigit = ClickHandler(0, this)
        ItemAdapter.addClickListener(keys) { holder, view -> onDigit.invoke(holder, view) }
        binding.keyboardView.adapter = keys
        ItemAdapter.setItems(keys, listOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 0))

        binding.actionView.setOnClickListener { save() }
        activate(0)
        CoroutineBuilders.launch(lifecycleScope, null, null, ContentLoader(this, null), 3)
    }

    private fun bindSlot(holder: ItemBinding) {
        val slot = holder.model as PwdSlot
        holder.itemView.isFocusable = false
        (holder.findView(R.id.digitText) as TextView).text = slot.text
        val cursor = holder.findView(R.id.pwdCursor)
        if (slot.active) {
            cursorView = cursor
        } else {
            cursor.visibility = View.GONE
            if (cursorView === cursor) cursorView = null
        }
    }

    /** Makes slot [index] the next to fill, clearing it and the ones after it. */
    private fun activate(index: Int) {
        for ((i, slot) in items.withIndex()) {
            if (i >= index) slot.text = ""
            slot.active = i == index
        }
        selectedIndex = index
        pendingItem = items[index]
        binding.gridView.adapter?.notifyDataSetChanged()
    }

    /** Back takes the last digit away; with none entered it leaves. */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_DEL) {
            val last = items.indexOfLast { it.text.isNotEmpty() }
            if (last >= 0) {
                if (event.action == KeyEvent.ACTION_UP) activate(last)
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    private fun save() {
        val pwd = items.joinToString("") { it.text }
        if (pwd.length < items.size) {
            binding.keyboardView.requestFocus()
            return
        }
        PlayerPrefs.putString(AppGlobals.settings, "hw_cast_pwd", pwd)
        BroadcastSender.getInstance(this)
            .sendBroadcast(Intent(CastPlusService.ACTION_MODE_CHANGE).putExtra(CastPlusService.KEY_NEW_PWD, true))
        finish()
    }
}
