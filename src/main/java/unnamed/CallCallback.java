package unnamed;

import retrofit2.Response;

/**
 * Told how a PendingCall ended (DeferredAction kinds 6 and 7).
 */
public interface CallCallback {
    void onResponse(PendingCall call, Response response);

    void onFailure(PendingCall call, Throwable t);
}
