package com.sydavex.cast.hot

import android.app.Activity
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

/**
 * Stand-in for the hot-module loader (its code and module server are not in the sources): it keeps
 * the bound activity; with no module source the check finds nothing to load.
 */
object HotModuleManager {
    private var activity: WeakReference<Activity>? = null

    @JvmStatic
    fun bindActivity(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    @JvmStatic
    fun checkAndUpdateAsync(activity: Activity) {
        bindActivity(activity)
    }

    /** The primary and secondary hot modules loaded: with no module source, none. */
    @JvmStatic
    fun loadPrimary(): Any? = null

    @JvmStatic
    fun loadSecondary(): Any? = null

    /** Hands callback the int held in value (posted to the main thread as DeferredRunnable kind 3). */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun runCallback(callback: Function1<*, *>, value: Ref.IntRef) {
        (callback as (Int) -> Any?)(value.element)
    }
}
