package unnamed

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.locks.ReentrantLock

/**
 * Builds a runtime-permission request on an activity and tells a [PermissionCallback] its outcome; without an
 * activity, one of a XileCastService's DNS-SD registration slots: [registration], read and set under [lock].
 */
class DialogBinding(private val activity: FragmentActivity?) {
    @JvmField val lock = ReentrantLock()
    @JvmField var registration: Any? = null
    private val permissions = ArrayList<String>()

    constructor() : this(null)

    fun permission(name: String): DialogBinding {
        permissions.add(name)
        return this
    }

    /** Asks through a headless fragment; all granted → onGranted(true), else onDenied(asked not to ask again). */
    fun request(callback: PermissionCallback) {
        val fragment = RequestFragment()
        fragment.permissions = permissions.toTypedArray()
        fragment.callback = callback
        activity!!.supportFragmentManager.beginTransaction().add(fragment, null).commitAllowingStateLoss()
    }

    class RequestFragment : Fragment() {
        var permissions: Array<String> = emptyArray()
        var callback: PermissionCallback? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            @Suppress("DEPRECATION")
            requestPermissions(permissions, 1)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, names: Array<String>, results: IntArray) {
            val denied = names.filterIndexed { i, _ -> results.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
            val target = callback ?: return
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            if (results.isNotEmpty() && denied.isEmpty()) target.onGranted(true)
            else target.onDenied(denied.isNotEmpty() && denied.none { shouldShowRequestPermissionRationale(it) })
        }
    }
}
