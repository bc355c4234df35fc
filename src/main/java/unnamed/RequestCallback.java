package unnamed;

import java.io.IOException;

/**
 * Told how an HTTP call ended: with a raw response or with an I/O failure.
 */
public interface RequestCallback {
    void onFailure(IOException exception);

    void onResponse(okhttp3.Response response);
}
