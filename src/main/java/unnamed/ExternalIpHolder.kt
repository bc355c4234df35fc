package unnamed

/** The address the file-push server binds to; null binds every interface. */
object ExternalIpHolder {
    @Volatile
    var externalIp: String? = null
}
