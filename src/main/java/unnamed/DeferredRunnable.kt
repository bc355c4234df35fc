/*
 * One Runnable type carries several small UI and queue tasks, picking the task by kind and casting
 * first and second to the types that task needs; if kind and arguments don't match, run throws
 * ClassCastException.
 */
package unnamed

import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.azhon.appupdate.view.UpdateDialogActivity
import com.sydavex.cast.hot.HotHostBridgeImpl
import com.sydavex.cast.hot.HotModuleManager
import com.sydavex.cast.ui.dialog.NetworkInfoDialog
import com.sydavex.cast.ui.home.fragment.ScanCastFragment
import com.sydavex.cast.ui.home.fragment.TutorialsFragment
import kotlin.jvm.internal.Ref

/** 按 kind 选择要执行的任务。 */
class DeferredRunnable(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val resetter = first as Releasable
                val block = second as Runnable
                // The finally block makes release happen even when the block throws, so the
                // resetter is freed on both paths.
                try {
                    block.run()
                } finally {
                    resetter.release()
                }
            }
            1 -> {
                val q = first as RunnableQueue
                val task = second as Runnable
                // A full pending queue is reported through Failures.fail; only an accepted task
                // triggers a drain.
                if (!q.pending.offer(task)) {
                    Failures.fail("cannot enqueue any more runnables")
                } else {
                    q.drainQueue()
                }
            }
            2 -> HotHostBridgeImpl.postToast(first as HotHostBridgeImpl, second as String)
            3 -> HotModuleManager.runCallback(first as Function1<*, *>, second as Ref.IntRef)
            4 -> {
                val dialog = first as NetworkInfoDialog
                val message = second as TextView
                // Focus is requested only while the dialog is still attached, so a run posted
                // after dismissal does nothing.
                if (dialog.isAdded) {
                    message.requestFocus()
                    message.requestFocusFromTouch()
                }
            }
            5 -> (first as Context2).applyTypeface(second as Typeface)
            6 -> (first as ScanCastFragment).updateOfflineLayout(second as LinearLayout)
            // The argument order is reversed here: first is the binding, second the fragment.
            7 -> (second as TutorialsFragment).applyTabScale(first as TutorialsBinding)
            8 -> {
                val btnUpdate = first as View
                val activity = second as UpdateDialogActivity
                // If the given view refuses focus, the activity's own update button is tried
                // instead.
                if (!btnUpdate.requestFocus()) {
                    activity.btnUpdate.requestFocus()
                }
            }
            else -> {
                // Any kind above 8 lands here and resets the view to the style's color, the
                // default typeface and unit scale.
                val style = first as TextStyle
                val fontView = second as TextView
                fontView.setTextColor(style.textColor)
                fontView.setTypeface(Typeface.DEFAULT)
                fontView.scaleX = 1.0f
                fontView.scaleY = 1.0f
            }
        }
    }
}
