/*
 * Fetches data from the service, checks the result and requires non-null data.
 */
package unnamed

suspend fun fetchDataLambda(): Any? {
    val api = ApiClientProvider.service()
    val result = api.fetchData()
    return requireNotNull(result.checkOrThrow().data)
}
