package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/** Shared state of the focus outlines: [suppressed] hides them all, [listeners] re-evaluate on change. */
object FocusSweepConfig {
    @JvmField
    @Volatile
    var suppressed: Boolean = false

    @JvmField
    val listeners = CopyOnWriteArrayList<Runnable>()
}
