package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Tries a call again, up to {@code retries} more times, while it fails with an IOException. */
public final class RetryInterceptor implements Interceptor {
    public final int retries;

    public RetryInterceptor(int retries) {
        this.retries = retries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                return chain.proceed(chain.request());
            } catch (IOException e) {
                if (attempt >= retries || chain.call().isCanceled()) {
                    throw e;
                }
            }
        }
    }
}
