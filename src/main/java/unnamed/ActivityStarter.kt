package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Starts an activity from any context: the caller fills the intent; outside an activity it gets a new task. */
object ActivityStarter {
    @JvmStatic
    fun start(context: Context, fill: (Intent) -> Unit) {
        val intent = Intent()
        fill(intent)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
