package unnamed;

import java.io.IOException;

/**
 * An HTTP call that turns the raw response into a typed one.
 */
public interface Fetcher {
    retrofit2.Response parseResponse(okhttp3.Response raw) throws IOException;
}
