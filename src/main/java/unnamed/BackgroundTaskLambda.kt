/*
 * Runs one of three jobs, chosen by mode, as a two-argument suspend lambda whose subject type
 * depends on the mode. Mode 0 starts a ServerStartMonitor in a LauncherActivity's view model
 * scope. Mode 1 looks up the public IPv4 address over HTTP. Mode 2 launches further mode-2 jobs on
 * ProxyController.scope with its Throwable subject, one per client. invoke builds a fresh copy
 * with create and runs invokeSuspend on it at once; no branch suspends, so all the work, mode 1's
 * blocking network calls included, happens on the thread that calls invoke.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import com.sydavex.cast.ui.LauncherActivity
import com.sydavex.cast.ui.dialog.NetworkInfoDialog

import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.CoroutineScope

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.text.Regex

class BackgroundTaskLambda(
    private val subject: Any?,
    completion: Continuation<Any?>?,
    private val mode: Int
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return when (mode) {
            0 -> BackgroundTaskLambda(subject as LauncherActivity, completion as Continuation<Any?>, 0)
            1 -> BackgroundTaskLambda(subject as NetworkInfoDialog, completion as Continuation<Any?>, 1)
            else -> BackgroundTaskLambda(subject as Throwable, completion as Continuation<Any?>, 2)
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Modes 0 and 2 always return Unit; mode 1 returns the address string or null.
        return when (mode) {
            0 -> {
                (create(p1 as CoroutineScope, p2 as Continuation<*>) as BackgroundTaskLambda).invokeSuspend(Result.success(Unit))
                Unit
            }
            1 -> {
                (create(p1 as CoroutineScope, p2 as Continuation<*>) as BackgroundTaskLambda).invokeSuspend(Result.success(Unit))
            }
            else -> {
                (create(p1 as CoroutineScope, p2 as Continuation<*>) as BackgroundTaskLambda).invokeSuspend(Result.success(Unit))
                Unit
            }
        }
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (mode) {
            0 -> {
                val activity = subject as LauncherActivity
                val flag = LauncherActivity.DEFAULT_FLAG
                val state = activity.viewModel
                CoroutineBuilders.launch(LifecycleScopes.viewModelScope(state), null, null, ServerStartMonitor(null, 1), 3)
                Unit
            }
            1 -> {
                val endpoints = ListUtils.listOf(
                    "https://api.ipify.org",
                    "http://ip-api.com/line/?fields=query"
                )
                val ipv4Regex = Regex("\\d{1,3}(\\.\\d{1,3}){3}")

                // The setting cast.ip.server sends the lookups to a server on this machine, keeping their paths.
                val server = System.getProperty("cast.ip.server")
                for (endpoint in endpoints) {
                    try {
                        // When cast.ip.server is set, its trailing slashes are dropped and the
                        // endpoint's path and query (URL.file) are appended, so the second
                        // endpoint keeps /line/?fields=query.
                        val url = if (server.isNullOrEmpty()) endpoint as String else server.trimEnd('/') + URL(endpoint as String).file
                        val connection = URL(url).openConnection() as HttpURLConnection
                        connection.connectTimeout = 2500
                        connection.readTimeout = 2500
                        connection.requestMethod = "GET"
                        connection.instanceFollowRedirects = true
                        connection.connect()

                        val code = connection.responseCode
                        // Non-2xx answers, unmatched bodies and any thrown error all move on to
                        // the next endpoint; each attempt is bounded by the 2500 ms connect and
                        // read timeouts.
                        if (code in 200..299) {
                            val stream = connection.inputStream
                            val reader = stream.bufferedReader(Charsets.UTF_8)
                            val text = reader.use { it.readText() }

                            val result = StringUtils.trim(text).toString()
                            // The whole trimmed body must be four dot-separated groups of one to
                            // three digits.
                            if (ipv4Regex.matches(result)) {
                                connection.disconnect()
                                return result
                            }
                        }
                        connection.disconnect()
                    } catch (_: Throwable) {
                        // try next endpoint
                    }
                }
                // Reached only when no endpoint gave a matching answer.
                null
            }
            else -> {
                val clients = ProxyController.clients
                val error = subject as Throwable
                // One mode-2 job carrying the same error is launched per element of clients; the
                // isEmpty check reads ProxyController.clients again on every pass.
                for (client in clients) {
                    if (ProxyController.clients.isEmpty()) continue
                    CoroutineBuilders.launch(ProxyController.scope, null, null, BackgroundTaskLambda(error, null, 2), 3)
                }
                Unit
            }
        }
    }
}
