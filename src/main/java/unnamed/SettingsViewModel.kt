/*
 * Holds the settings screen's state as a StateFlow: an ordered list of setting rows plus refresh,
 * message and upgrade-check fields. The constructor builds the rows once synchronously and then
 * rebuilds them in a coroutine. setRefreshing starts one more rebuild, but only on its first call.
 * updateTab patches a single row, setChecked runs an upgrade query and stores its result, and
 * normalizeTip maps empty or success-like replies to a no-upgrade message.
 */
package unnamed

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.sydavex.cast.App
import com.sydavex.cast.data.model.SettingAction
import com.sydavex.cast.data.model.SettingTab
import com.sydavex.cast.secret.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

class SettingsViewModel(application: Application) : AndroidViewModelBase(application) {
    /**
     * This is the single source of state; state and uiState both expose this same object.
     */
    private val stateFlow: MutableStateFlow<SettingsState>
    /**
     * The rebuild lambdas read this when they run, so a value set before a rebuild executes is
     * carried into the new state.
     */
    private var refreshing = false
    /**
     * Guards setRefreshing so that its rebuild coroutine is launched at most once per view model.
     */
    private val started = AtomicBoolean(false)

    init {
        // Takes a snapshot of the device name; the later rebuild rereads the flow, so a change
        // made in between is picked up.
        val name = CastHelper.deviceNameFlow.value
        // Reads the application singleton before the context lookup below.
        App.instance
        val context: Context = AppContextProvider.getApp()
        // Any failure of the package lookup leaves versionName null instead of failing
        // construction.
        val versionName = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Throwable) {
            null
        }
        val version = (versionName ?: "").cutAt('-')
        // A blank or empty cut version falls back to the fixed text 1.0.1; for example, a null
        // versionName becomes empty and shows 1.0.1.
        val versionTip = if (version.isBlankOrEmpty()) "1.0.1" else version
        // Row order here is the display order. updateTab finds rows by action, not by position.
        // The video-code row falls back to a fixed label when no player-mode name is found.
        val tabs = listOf(
            SettingTab(R.string.set_tab_device_name, tip = name, action = SettingAction.DEVICE_NAME),
            SettingTab(
                R.string.set_tab_video_code,
                tip = CastManager.getPlayerModes()?.get(CastManager.getPlayerMode()) as String? ?: "星河放映机",
                action = SettingAction.VIDEO_CODE,
            ),
            SettingTab(
                R.string.set_tab_tutorial,
                tip = application.getString(R.string.set_tab_tutorial_tip),
                action = SettingAction.TUTORIAL,
            ),
            SettingTab(
                R.string.set_tab_clear_cache,
                tip = application.getString(R.string.set_clear_cache_tip),
                action = SettingAction.CLEAR_CACHE,
            ),
            SettingTab(R.string.set_tab_network_check, action = SettingAction.NETWORK_CHECK),
            SettingTab(R.string.set_tab_device_info, action = SettingAction.DEVICE_INFO),
            SettingTab(
                R.string.set_tab_update,
                tip = versionTip,
                action = SettingAction.UPDATE,
            ),
            SettingTab(
                R.string.set_tab_restart,
                tip = application.getString(R.string.set_restart_tip),
                action = SettingAction.RESTART,
            ),
        )
        // The initial state carries the rows, with the other four constructor arguments null or
        // false.
        stateFlow = MutableStateFlow(SettingsState(tabs, null, false, false, null))
        viewModelScope.launch {
            // Rebuilds every row from live sources, reading the version through
            // App.instance.getVersionName instead of the package manager.
            stateFlow.update { current ->
                val updatedTabs = listOf(
                    SettingTab(
                        R.string.set_tab_device_name,
                        tip = CastHelper.deviceNameFlow.value,
                        action = SettingAction.DEVICE_NAME,
                    ),
                    SettingTab(
                        R.string.set_tab_video_code,
                        tip = CastManager.getPlayerModes()?.get(CastManager.getPlayerMode()) as String?
                            ?: "星河放映机",
                        action = SettingAction.VIDEO_CODE,
                    ),
                    SettingTab(
                        R.string.set_tab_tutorial,
                        tip = application.getString(R.string.set_tab_tutorial_tip),
                        action = SettingAction.TUTORIAL,
                    ),
                    SettingTab(
                        R.string.set_tab_clear_cache,
                        tip = application.getString(R.string.set_clear_cache_tip),
                        action = SettingAction.CLEAR_CACHE,
                    ),
                    SettingTab(R.string.set_tab_network_check, action = SettingAction.NETWORK_CHECK),
                    SettingTab(R.string.set_tab_device_info, action = SettingAction.DEVICE_INFO),
                    SettingTab(
                        R.string.set_tab_update,
                        tip = App.instance.getVersionName().cutAt('-')
                            .takeIf(String::isNotBlankOrEmpty) ?: "1.0.1",
                        action = SettingAction.UPDATE,
                    ),
                    SettingTab(
                        R.string.set_tab_restart,
                        tip = application.getString(R.string.set_restart_tip),
                        action = SettingAction.RESTART,
                    ),
                )
                // Only tabs, refreshing and message are passed, so every other SettingsState field
                // takes its constructor default instead of being copied from current.
                SettingsState(
                    tabs = updatedTabs,
                    refreshing = refreshing,
                    message = current.message,
                )
            }
        }
    }

    /**
     * Read-only view of stateFlow for observers.
     */
    val state: StateFlow<SettingsState> = stateFlow

    fun setRefreshing(refreshing: Boolean) {
        this.refreshing = refreshing
        // compareAndSet flips started only once; later calls just store the flag, which takes
        // effect the next time a rebuild reads it.
        if (started.compareAndSet(false, true)) {
            viewModelScope.launch {
                stateFlow.update { current ->
                    val updatedTabs = listOf(
                        SettingTab(
                            R.string.set_tab_device_name,
                            tip = CastHelper.deviceNameFlow.value,
                            action = SettingAction.DEVICE_NAME,
                        ),
                        SettingTab(
                            R.string.set_tab_video_code,
                            tip = CastManager.getPlayerModes()?.get(CastManager.getPlayerMode()) as String?
                                ?: "星河放映机",
                            action = SettingAction.VIDEO_CODE,
                        ),
                        SettingTab(
                            R.string.set_tab_tutorial,
                            tip = application.getString(R.string.set_tab_tutorial_tip),
                            action = SettingAction.TUTORIAL,
                        ),
                        SettingTab(
                            R.string.set_tab_clear_cache,
                            tip = application.getString(R.string.set_clear_cache_tip),
                            action = SettingAction.CLEAR_CACHE,
                        ),
                        SettingTab(
                            R.string.set_tab_network_check,
                            action = SettingAction.NETWORK_CHECK,
                        ),
                        SettingTab(R.string.set_tab_device_info, action = SettingAction.DEVICE_INFO),
                        SettingTab(
                            R.string.set_tab_update,
                            tip = App.instance.getVersionName().cutAt('-')
                                .takeIf(String::isNotBlankOrEmpty) ?: "1.0.1",
                            action = SettingAction.UPDATE,
                        ),
                        SettingTab(
                            R.string.set_tab_restart,
                            tip = application.getString(R.string.set_restart_tip),
                            action = SettingAction.RESTART,
                        ),
                    )
                    // This is the same construction as in init: fields other than tabs, refreshing
                    // and message revert to their defaults.
                    SettingsState(
                        tabs = updatedTabs,
                        refreshing = refreshing,
                        message = current.message,
                    )
                }
            }
        }
    }

    fun normalizeTip(raw: String?): String {
        // Null input becomes the empty string, which the first branch handles.
        val text = raw?.trimText()?.toString() ?: ""
        // For example, null, "", "OK" and "Success" all give the no_upgrade_tip resource text; any
        // other text is returned as trimmed.
        return when {
            text.isEmpty() -> application.getString(R.string.no_upgrade_tip)
            text.equals("ok", ignoreCase = true) -> application.getString(R.string.no_upgrade_tip)
            text.equals("success", ignoreCase = true) -> application.getString(R.string.no_upgrade_tip)
            else -> text
        }
    }

    fun updateTab(action: SettingAction, refreshing: Boolean, tip: String?) {
        // Rows are matched by action; if two rows share an action, only the first is changed.
        val index = stateFlow.value.tabs.indexOfFirst { it.action == action }
        // An action with no matching row leaves the state untouched.
        if (index < 0) return
        val current = stateFlow.value.tabs[index]
        val updatedTabs = stateFlow.value.tabs.toMutableList().apply {
            // A null tip keeps the row's existing tip, while isLoading is always replaced by
            // refreshing.
            this[index] = current.copy(tip = tip ?: current.tip, isLoading = refreshing)
        }
        // Reads value and writes it back without update, so only the tabs field of the snapshot
        // read here changes.
        stateFlow.value = stateFlow.value.copy(tabs = updatedTabs)
    }

    /** Marks the update row checked; a check asks the backend, and its answer is offered through the state. */
    fun setChecked(checked: Boolean) {
        // checking is stored for both true and false; clearing it does not cancel a fetch that has
        // already started.
        stateFlow.update { it.copy(checking = checked) }
        if (checked) {
            viewModelScope.launch {
                // Suspends until the upgrade query returns. The result is stored with
                // promptUpgrade set to true, and checking is left as it was.
                val upgrade = UpgradeChecker().fetchUpgrade()
                stateFlow.update { it.copy(upgrade = upgrade, promptUpgrade = true) }
            }
        }
    }

    /**
     * Exposes the same flow as a mutable type, so callers can assign state directly and bypass the
     * methods above.
     */
    val uiState: MutableStateFlow<SettingsState> get() = stateFlow
}
