package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/** The one [PrivateCastApi] of the app, built on first use by ServiceLocator(2). */
object ApiClientProvider {
    private val api by lazy { ServiceLocator(2).invoke() as PrivateCastApi }

    @JvmStatic
    fun service(): PrivateCastApi = api

    @JvmStatic
    fun get(): ApiClientProvider = this

    /** [PrivateCastApi.request] run for a state machine that passes its own [completion]. */
    @Suppress("UNCHECKED_CAST")
    fun request(content: String, completion: Continuation<Unit>): Any? {
        val call: suspend () -> Any? = { api.request(content) }
        return call.startCoroutineUninterceptedOrReturn(completion as Continuation<Any?>)
    }
}
