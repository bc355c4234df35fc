package unnamed;

/**
 * Told the result of a Fetcher's call: a parsed response or the failure.
 */
public interface LoadListener {
    void onSuccess(Fetcher fetcher, retrofit2.Response response);

    void onError(Fetcher fetcher, Throwable error);
}
