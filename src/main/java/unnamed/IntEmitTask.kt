/*
 * Emits the stored integer to CastHelper.events each time run is called.
 */
package unnamed

class IntEmitTask(private val value: Int) {
    suspend fun run() {
        CastHelper.events.emit(value)
    }
}
