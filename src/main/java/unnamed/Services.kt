package unnamed

/** The controller the launcher's start monitor watches: the file-push server's. */
object Services {
    @JvmField
    val controller: Lazy<ProxyController> = lazy { ProxyController }
}
