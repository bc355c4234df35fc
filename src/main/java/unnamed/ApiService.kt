package unnamed

import com.sydavex.cast.api.ApiResult
import com.sydavex.cast.api.CreateSessionBody
import com.sydavex.cast.data.model.AppDownloadAM
import com.sydavex.cast.data.model.CastSessionAM
import com.sydavex.cast.data.model.UpgradeAM
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The cast backend's API, built by OkNetClient (ServiceLocator(1)) and reached through ApiManager. */
interface ApiService {
    @POST("api/v1/cast/sessions")
    suspend fun createSession(@Body body: CreateSessionBody): ApiResult<CastSessionAM>

    /** The startup call; its answer carries the upgrade on offer, if any. */
    @GET("api/v1/app/upgrade")
    suspend fun ping(): ApiResult<UpgradeAM>

    /** The apps of a store category (e.g. "LIVE"). */
    @GET("api/v1/apps")
    suspend fun fetchApps(@Query("category") category: String): ApiResult<List<AppDownloadAM>>

    @GET("api/v1/agreements/user")
    fun fetchUserAgreement(@Query("t") time: Long): Call<ApiResult<String>>

    @GET("api/v1/agreements/privacy")
    fun fetchPrivacyAgreement(@Query("t") time: Long): Call<ApiResult<String>>
}
