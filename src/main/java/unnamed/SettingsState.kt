package unnamed

import com.sydavex.cast.data.model.SettingAction
import com.sydavex.cast.data.model.SettingTab
import com.sydavex.cast.data.model.UpgradeAM

/** What the settings screen shows: its tabs, the one in focus, whether a check or a refresh runs, and a message. */
data class SettingsState(
    val tabs: List<SettingTab>,
    val focused: SettingAction? = null,
    val checking: Boolean = false,
    val refreshing: Boolean,
    val message: String?,
    val promptUpgrade: Boolean = false,
    val upgrade: UpgradeAM? = null,
)
