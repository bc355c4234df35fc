/*
 * Hosts the settings grid and keeps it in step with SettingsViewModel state. onCreate inflates the
 * data-binding layout and builds the top bar and grid adapter. It then starts two collectors on
 * viewModel.state: one, active only while started, passes each state to SettingsCollector, and the
 * other sets the top-bar title from the state's message. On resume, focus goes back to the grid
 * once via post and again after 280 ms. Agreement dialogs are reused by tag when an instance that
 * is not yet added exists.
 */
package com.sydavex.cast.ui.setting

import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.sydavex.cast.secret.R
import com.sydavex.cast.ui.dialog.AgreementContentDialog
import kotlinx.coroutines.launch
import unnamed.ActivitySettingBinding
import unnamed.BaseActivity
import unnamed.SettingGridAdapter
import unnamed.GridItemFactory
import unnamed.SettingClickHandler
import unnamed.SettingsCollector
import unnamed.SettingsViewModel
import unnamed.TopBarHelper
import unnamed.suppressFocus

class SettingActivity : BaseActivity() {

    companion object {
        const val INITIAL_VALUE = 0

        // Focuses the selected grid item, or the grid itself when that item has no view
        fun requestListFocus(activity: SettingActivity) {
            // Returns early before onCreate has assigned binding, or while the suppressFocus flag
            // is set.
            if (!activity::binding.isInitialized || suppressFocus) return
            // A negative selectedPosition, which means nothing is selected, falls back to item 0.
            val index = activity.binding.gridView.selectedPosition.takeIf { it >= 0 } ?: 0
            val holder = activity.binding.gridView.findViewHolderForAdapterPosition(index)
            // Uses the bound view holder if there is one, otherwise the layout manager's view; if
            // neither exists or requestFocus refuses, the grid itself takes focus.
            val target = (holder?.itemView
                ?: activity.binding.gridView.layoutManager?.findViewByPosition(index))
            if (target?.requestFocus() != true) activity.binding.gridView.requestFocus()
        }
    }

    val viewModel: SettingsViewModel by viewModels()
    lateinit var binding: ActivitySettingBinding
    var topBarHelper: TopBarHelper? = null
    var gridAdapter: SettingGridAdapter? = null

    // Set by the settings click handler while clearing the cache / restarting the service.
    var clearing = false
    var restarting = false

    var isPaused: Boolean = false

    var isInitialized = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_setting, null, false)
        setContentView(binding.root)


        topBarHelper = TopBarHelper(this, binding.topBarLayout, binding.backIcon, binding.titleView)

        gridAdapter = SettingGridAdapter(
            binding.gridView,
            SettingClickHandler(this),
            GridItemFactory(6, this)
        )

        lifecycleScope.launchWhenStarted {
            // The cast lets each emitted state be passed to the SettingsCollector instance as a
            // suspend function call.
            viewModel.state.collect { (SettingsCollector(this@SettingActivity, null, 2) as suspend (Any?) -> Any?)(it) }
        }

        lifecycleScope.launch {
            // This collector is not tied to the started state, so the title keeps updating until
            // the scope is cancelled on destroy.
            viewModel.state.collect { uiState ->
                topBarHelper?.setTitle(uiState.message)
            }
        }

        viewModel.setRefreshing(false)
    }

    override fun onResume() {
        super.onResume()
        // Without binding there is no grid to post to.
        if (!::binding.isInitialized) return

        binding.gridView.post {
            requestListFocus(this)
        }

        // A second attempt after 280 ms gives the grid time to bind its items if the first call
        // found no view and focused the grid instead.
        binding.gridView.postDelayed({
            requestListFocus(this)
        }, 280L)
    }

    fun showAgreementDialog(agreementType: Int) {
        val tag = "AgreementContentDialog-$agreementType"
        // An existing fragment under this tag is reused only if it is a DialogFragment that is not
        // added; otherwise a new dialog is created with agreementType set. Because the tag
        // includes the type, each agreement type has its own slot.
        val dialog = supportFragmentManager.findFragmentByTag(tag)?.takeIf {
            it is DialogFragment && !it.isAdded
        } ?: AgreementContentDialog().apply {
            this.agreementType = agreementType
        }
        (dialog as DialogFragment).show(supportFragmentManager, tag)
    }

}
