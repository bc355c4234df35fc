package unnamed

import com.sydavex.cast.api.ApiResult
import com.sydavex.cast.data.model.PrivateCastPairRegisterAM
import com.sydavex.cast.data.model.PrivateCastPairRegisterBody
import com.sydavex.cast.data.model.PrivateCastPairWatchAM
import com.sydavex.cast.data.model.UiConfigAM
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/** The private-cast calls and the UI configuration, built by ServiceLocator(2), reached through ApiClientProvider. */
interface PrivateCastApi {
    @GET("api/v1/ui/config")
    suspend fun fetchData(): ApiResult<UiConfigAM>

    @POST("api/v1/private-cast/pairs")
    suspend fun registerPrivatePair(@Body body: PrivateCastPairRegisterBody): ApiResult<PrivateCastPairRegisterAM>

    /** The pair registered by the TV [tvId] under [token] (the session id). */
    @GET("api/v1/private-cast/pairs/watch")
    suspend fun watchPrivatePair(@Query("tvId") tvId: String, @Query("token") token: String): ApiResult<PrivateCastPairWatchAM>

    /** [url] taken relative to the base, or as it stands when absolute. */
    @GET
    suspend fun request(@Url url: String): ApiResult<Any?>
}
