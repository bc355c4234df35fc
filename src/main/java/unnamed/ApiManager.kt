package unnamed

/** The one [ApiService] of the app: OkNetClient is set up for the cast backend, then ServiceLocator(1) builds it. */
object ApiManager {
    @JvmStatic
    val api: ApiService by lazy {
        OkNetClient.setup(NetConfig("http://api.castapp.example/"))
        ServiceLocator(1).invoke() as ApiService
    }
}
