/*
 * A function object that either starts an agreement fetch coroutine or acts on a settings tab
 * click, chosen by kind and the receiver given at construction. For kinds 0 to 2, p0 is the
 * caller's continuation and the result is the fetched value or the suspended marker. For kind 3,
 * p0 is the clicked SettingTab and the result is Unit.
 */
package unnamed

import android.content.Intent
import androidx.fragment.app.DialogFragment
import com.sydavex.cast.data.model.SettingAction
import com.sydavex.cast.data.model.SettingTab
import com.sydavex.cast.secret.R
import com.sydavex.cast.ui.dialog.AgreementContentDialog
import com.sydavex.cast.ui.dialog.MiniProgramTutorialDialog
import com.sydavex.cast.ui.dialog.SetDeviceNameDialog
import com.sydavex.cast.ui.dialog.SetVideoCodeDialog
import com.sydavex.cast.ui.setting.DeviceInfoActivity
import com.sydavex.cast.ui.setting.NetworkCheckActivity
import com.sydavex.cast.ui.setting.SettingActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.await

/** kind 0、2 加载用户协议,kind 1 加载隐私协议,kind 3 处理设置项点击。 */
class SettingClickHandler private constructor(
    val kind: Int,
    private val receiver: Any
) : Function1<Any?, Any?> {

    constructor(dialog: AgreementContentDialog, kind: Int) : this(kind, dialog)
    constructor(activity: SettingActivity) : this(3, activity)

    override fun invoke(p0: Any?): Any? = when (kind) {
        0, 2 -> {
            // The current time in milliseconds goes with each request, so every fetch carries a
            // different value.
            val request: suspend () -> Any? = {
                ApiServices.agreementApi.value.fetchUserAgreement(System.currentTimeMillis()).await()
            }
            // Starts the request on the caller's continuation without dispatching; it returns the
            // result if await finishes at once, otherwise the suspended marker, and the
            // continuation is resumed later.
            request.startCoroutineUninterceptedOrReturn(p0 as Continuation<Any?>)
        }
        1 -> {
            val request: suspend () -> Any? = {
                ApiServices.agreementApi.value.fetchPrivacyAgreement(System.currentTimeMillis()).await()
            }
            request.startCoroutineUninterceptedOrReturn(p0 as Continuation<Any?>)
        }
        else -> {
            val tab = p0 as SettingTab
            val activity = receiver as SettingActivity
            handleSettingTab(tab, activity)
            Unit
        }
    }

    private fun handleSettingTab(tab: SettingTab, receiver: SettingActivity) {
        when (tab.action) {
            SettingAction.DEVICE_NAME -> {
                // A dialog found under this tag is reused only if it is not currently added;
                // otherwise a fresh instance is created and shown under the same tag.
                val dialog = (receiver.supportFragmentManager.findFragmentByTag("SetDeviceNameDialog")
                    as? DialogFragment)?.takeUnless { it.isAdded } ?: SetDeviceNameDialog()
                dialog.show(receiver.supportFragmentManager, "SetDeviceNameDialog")
            }
            SettingAction.UPDATE -> {
                // While the state's checking flag is false, a click only sets it and shows a
                // please-wait toast; a later click shows the upgrade dialog when an upgrade
                // reports an update, or the no-upgrade tip.
                val (checked, upgrade) = receiver.viewModel.state.value.let { it.checking to it.upgrade }
                if (!checked) {
                    receiver.viewModel.setChecked(true)
                    UiRunner.showToast(receiver, "正在处理，请稍后...")
                } else if (upgrade != null && upgrade.hasUpdate()) {
                    UpgradeDialogs.show(receiver, upgrade)
                } else {
                    UiRunner.showToast(receiver, receiver.getString(R.string.no_upgrade_tip))
                }
            }
            SettingAction.CLEAR_CACHE -> {
                // The clearing flag blocks repeat clicks while a clear runs; SettingActionTask
                // kind 0 then works on the IO dispatcher within the activity's lifecycle scope.
                if (receiver.clearing) return
                receiver.clearing = true
                receiver.viewModel.updateTab(SettingAction.CLEAR_CACHE, true, "正在清理缓存...")
                receiver.lifecycleScope.launch(
                    Dispatchers.IO,
                    block = SettingActionTask(receiver, null, 0) as suspend CoroutineScope.() -> Unit
                )
            }
            SettingAction.NETWORK_CHECK ->
                receiver.startActivity(Intent(receiver, NetworkCheckActivity::class.java))
            SettingAction.DEVICE_INFO ->
                receiver.startActivity(Intent(receiver, DeviceInfoActivity::class.java))
            SettingAction.RESTART -> {
                // This follows the same guard pattern as cache clearing, using the restarting flag
                // and SettingActionTask kind 1.
                if (receiver.restarting) return
                receiver.restarting = true
                receiver.viewModel.updateTab(SettingAction.RESTART, true, "正在重启服务...")
                receiver.lifecycleScope.launch(
                    Dispatchers.IO,
                    block = SettingActionTask(receiver, null, 1) as suspend CoroutineScope.() -> Unit
                )
            }
            SettingAction.USER_AGREEMENT -> receiver.showAgreementDialog(1)
            SettingAction.PRIVACY_AGREEMENT -> receiver.showAgreementDialog(2)
            SettingAction.VIDEO_CODE -> {
                val dialog = (receiver.supportFragmentManager.findFragmentByTag("SetVideoCodeDialog")
                    as? DialogFragment)?.takeUnless { it.isAdded } ?: SetVideoCodeDialog().apply {
                        this.callback = receiver.viewModel
                    }
                dialog.show(receiver.supportFragmentManager, "SetVideoCodeDialog")
            }
            SettingAction.TUTORIAL -> {
                val dialog = (receiver.supportFragmentManager.findFragmentByTag("MiniProgramTutorialDialog")
                    as? DialogFragment)?.takeUnless { it.isAdded } ?: MiniProgramTutorialDialog()
                dialog.show(receiver.supportFragmentManager, "MiniProgramTutorialDialog")
            }
            SettingAction.NONE -> { /* no-op */ }
        }
    }
}
