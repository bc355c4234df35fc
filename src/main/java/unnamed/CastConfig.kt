package unnamed

import androidx.core.content.edit

/** The app's settings as App, the Huawei Cast+ tab and service read them: the AppGlobals store. */
object CastConfig {
    @JvmField
    val settings: PlayerPrefs = AppGlobals.settings

    @JvmStatic
    fun isAgreementAllowed() = AppGlobals.isAgreementAllowed()

    /** Records the accepted agreement (App.openHome runs once it is accepted), so the launcher skips it from now on. */
    @JvmStatic
    fun resetSettings() = settings.preferences.edit(commit = true) { putBoolean("allow_agreement", true) }

    @JvmStatic
    val isHwCastSwitchOn get() = AppGlobals.isHwCastSwitchOn

    @JvmStatic
    val isHwCastPwdSwitchOn get() = AppGlobals.isHwCastPwdSwitchOn

    @JvmStatic
    val castPassword get() = AppGlobals.hwCastPwd
}
