package unnamed

/** The agreement texts come from the [ApiService] of [ApiManager]. */
object ApiServices {
    @JvmField
    val agreementApi: Lazy<ApiService> = lazy { ApiManager.api }
}
