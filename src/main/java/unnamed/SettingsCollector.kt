/*
 * Each instance pairs a fixed target with the value passed to invoke. create copies the target and
 * stores the value in input, and invokeSuspend runs the matching branch without suspending.
 * Variant 0 returns a Boolean to its caller. The other variants update the lifecycle, the settings
 * screen or the view model's settings state and return Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScopeImpl

import com.sydavex.cast.cast.PairPhase
import com.sydavex.cast.data.model.SettingAction
import com.sydavex.cast.data.model.SettingTab
import com.sydavex.cast.data.model.UpgradeAM
import com.sydavex.cast.ui.setting.SettingActivity

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// Variant 0 compares pair phases, 1 registers a lifecycle scope, 2 renders the settings state,
// 3 writes a new device name into the settings tabs.
class SettingsCollector(
    @JvmField val target: Any?,
    completion: Continuation<Any?>?,
    @JvmField val variant: Int
) : SuspendLambda(2, completion), BinaryFunction {
    /**
     * Argument of invoke: a PairPhase, a CoroutineScope, a SettingsState or a device name, by
     * variant.
     */
    @JvmField
    var input: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val variant = this.variant
        val target = this.target
        when (variant) {
            0 -> {
                val collector = SettingsCollector(target as PairPhase, completion as Continuation<Any?>, 0)
                collector.input = value
                return collector as Continuation<Unit>
            }
            1 -> {
                val collector = SettingsCollector(
                    target as LifecycleCoroutineScopeImpl, completion as Continuation<Any?>, 1
                )
                collector.input = value
                return collector as Continuation<Unit>
            }
            2 -> {
                val collector = SettingsCollector(target as SettingActivity, completion as Continuation<Any?>, 2)
                collector.input = value
                return collector as Continuation<Unit>
            }
            else -> {
                val collector = SettingsCollector(target as SettingsViewModel, completion as Continuation<Any?>, 3)
                collector.input = value
                return collector as Continuation<Unit>
            }
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val variant = this.variant
        when (variant) {
            0 -> return (create(p1 as PairPhase, p2 as Continuation<*>) as SettingsCollector)
                .invokeSuspend(Result.success(Unit))
            1 -> {
                (create(p1 as CoroutineScope, p2 as Continuation<*>) as SettingsCollector)
                    .invokeSuspend(Result.success(Unit))
                return Unit
            }
            2 -> {
                (create(p1 as SettingsState, p2 as Continuation<*>) as SettingsCollector)
                    .invokeSuspend(Result.success(Unit))
                return Unit
            }
            else -> {
                (create(p1 as String, p2 as Continuation<*>) as SettingsCollector)
                    .invokeSuspend(Result.success(Unit))
                return Unit
            }
        }
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val variant = this.variant
        val target = this.target
        when (variant) {
            0 -> {
                val phase = input as PairPhase
                result.throwOnFailure()
                // True when the new phase is a different instance from the target phase; a repeat
                // of the same phase gives false.
                return phase !== (target as PairPhase)
            }
            1 -> {
                result.throwOnFailure()
                val scope = input as CoroutineScope
                val impl = target as LifecycleCoroutineScopeImpl
                val lifecycle = impl.lifecycle
                // Lifecycle states order DESTROYED below INITIALIZED, so the observer is added in
                // every state but DESTROYED, and a destroyed lifecycle cancels the scope's job
                // instead.
                if (lifecycle.currentState >= Lifecycle.State.INITIALIZED) {
                    lifecycle.addObserver(impl)
                } else {
                    scope.coroutineContext[Job]?.cancel(null)
                }
                return Unit
            }
            2 -> {
                val settings = input as SettingsState
                result.throwOnFailure()
                val activity = target as SettingActivity
                val tabs = settings.tabs
                val upgrade: UpgradeAM? = settings.upgrade
                // gridAdapter must be set before any state arrives; a null adapter throws
                // NullPointerException.
                activity.gridAdapter!!.submitList(tabs)
                // The upgrade dialog opens only when all hold: a check in progress, a prompt
                // requested, an upgrade present and hasUpdate true; if any is missing, only the
                // grid is refreshed.
                if (settings.checking && settings.promptUpgrade && upgrade != null && upgrade.hasUpdate()) {
                    UpgradeDialogs.show(activity, upgrade)
                }
                return Unit
            }
            else -> {
                val deviceName = input as String
                result.throwOnFailure()
                val uiState = (target as SettingsViewModel).uiState
                // Finds the tab whose action is DEVICE_NAME; the list must contain one, because
                // the index is used directly.
                val index = (uiState.value as SettingsState).tabs.indexOfFirst {
                    it.action == SettingAction.DEVICE_NAME
                }
                val tab: SettingTab = (uiState.value as SettingsState).tabs[index]
                val tabs = (uiState.value as SettingsState).tabs
                // The edit goes into a copy, so the list of the current SettingsState is left
                // unchanged and the new state gets its own list.
                val list = ArrayList(tabs)
                // Only the tab's third property takes the new device name.
                list[index] = tab.copy(
                    tab.component1(), tab.component2(), deviceName, tab.component4(), tab.component5()
                )
                // Reads uiState.value again and changes only tabs, keeping every other field of
                // the current state.
                uiState.value = (uiState.value as SettingsState).copy(tabs = list)
                return Unit
            }
        }
    }
}
