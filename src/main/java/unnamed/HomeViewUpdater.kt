/*
 * Applies a collected UI state to HomeActivity. create builds one instance per value and stores it
 * in input, and invokeSuspend applies it at once without suspending. The two branches share the
 * activity's statusReady, contentReady and navInitialized flags, so the order in which the states
 * arrive decides whether the pager is hidden or made visible.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package unnamed

import android.view.View
import android.widget.TextView

import com.sydavex.cast.secret.R
import com.sydavex.cast.ui.home.HomeActivity
import com.sydavex.cast.ui.home.HomeSideMenuController
import com.sydavex.cast.ui.home.HomeStatusBar

import java.util.Objects

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

// Variant 0 applies the navigation state to the home screen, variant 1 the status bar state.
class HomeViewUpdater(
    @JvmField val activity: HomeActivity,
    completion: Continuation<Any?>?,
    @JvmField val variant: Int
) : SuspendLambda(2, completion), BinaryFunction {
    /**
     * Value passed to invoke: a ListState for variant 0, a FeatureUiState for variant 1.
     */
    @JvmField
    var input: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val variant = this.variant
        val activity = this.activity
        when (variant) {
            0 -> {
                val updater = HomeViewUpdater(activity, completion as Continuation<Any?>, 0)
                updater.input = value
                return updater as Continuation<Unit>
            }
            else -> {
                val updater = HomeViewUpdater(activity, completion as Continuation<Any?>, 1)
                updater.input = value
                return updater as Continuation<Unit>
            }
        }
    }

    /**
     * Always returns Unit because neither branch suspends.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val variant = this.variant
        when (variant) {
            0 -> {
                (create(p1 as ListState, p2 as Continuation<*>) as HomeViewUpdater)
                    .invokeSuspend(Result.success(Unit))
                return Unit
            }
            else -> {
                (create(p1 as FeatureUiState, p2 as Continuation<*>) as HomeViewUpdater)
                    .invokeSuspend(Result.success(Unit))
                return Unit
            }
        }
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val variant = this.variant
        val activity = this.activity
        when (variant) {
            0 -> {
                val navState = input as ListState
                result.throwOnFailure()
                Objects.toString(navState)
                val state = navState.loadState
                // States other than LoadedState are ignored, so they leave the menu and the
                // loading flag unchanged.
                if (state is LoadedState) {
                    val newItems = CollectionHelpers.toList(navState.items)
                    val sideMenu: HomeSideMenuController = activity.sideMenu
                    sideMenu.submit(newItems)
                    // Only the first loaded state sets up the pager: if content is not ready, it
                    // is hidden when the status bar has not reported yet, or made visible at zero
                    // alpha with the menu grid hidden when it has; later states only refresh the
                    // content.
                    if (!activity.navInitialized) {
                        activity.navInitialized = true
                        if (!activity.contentReady) {
                            val pager: View = activity.binding.viewPager
                            if (!activity.statusReady) {
                                pager.visibility = View.GONE
                            } else {
                                pager.animate().cancel()
                                activity.binding.viewPager.alpha = 0.0f
                                activity.binding.menuGrid.visibility = View.GONE
                                activity.binding.viewPager.visibility = View.VISIBLE
                            }
                        }
                        // Page 0 is selected without animation before updateContent, and
                        // HomeActivityTask(activity, 5) is posted to the pager's message queue, so
                        // it runs after the current pass.
                        activity.binding.viewPager.setCurrentItem(0, false)
                        activity.updateContent()
                        activity.binding.viewPager.post(HomeActivityTask(activity, 5))
                    } else {
                        activity.updateContent()
                    }
                    activity.viewModel().setLoading(false)
                }
                return Unit
            }
            else -> {
                val status = input as FeatureUiState
                result.throwOnFailure()
                // Marks the status bar as reported, so a later first navigation state shows the
                // pager at zero alpha instead of hiding it.
                activity.statusReady = true
                val bar: HomeStatusBar = activity.binding.statusBar
                val text = status.detectTitle
                val tvDetect: TextView = bar.btnDetect
                // A blank label falls back to the default detect text.
                tvDetect.text = text?.let { TextHelpers.trim(it).toString() }?.takeIf { it.isNotEmpty() }
                    ?: bar.context.getString(R.string.home_status_detect)
                activity.binding.statusBar.setDetectVisible(status.detectAvailable)
                // Shows the pager here only when content is ready; otherwise the navigation branch
                // decides.
                if (activity.contentReady) {
                    activity.binding.viewPager.visibility = View.VISIBLE
                }
                return Unit
            }
        }
    }
}
