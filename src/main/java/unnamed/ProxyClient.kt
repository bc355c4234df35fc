package unnamed

/** What a file-push client asks of the server (StartupTask phase 10). */
object ProxyClient {
    /** Moves the file-push server to [port]; like every port change it takes effect on the next (re)start. */
    fun update(port: Int) {
        ProxyController.portFlow.value = port
    }
}
