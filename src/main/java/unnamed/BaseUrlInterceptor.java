package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the requests under {@code base} to the server named by the system property
 * {@value #SETTING} (e.g. http://127.0.0.1:8080/), keeping the rest of the URL; without the
 * setting they go out as they are.
 */
public final class BaseUrlInterceptor implements Interceptor {
    public static final String SETTING = "cast.api.server";
    public final String base;

    public BaseUrlInterceptor(String base) {
        this.base = trimSlash(base);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString(), to = resolve(url);
        return chain.proceed(to.equals(url) ? request : request.newBuilder().url(to).build());
    }

    /** [url] on the set server when it lies under {@code base}, else as it stands. */
    public String resolve(String url) {
        String server = System.getProperty(SETTING);
        return server == null || server.isEmpty() || !url.startsWith(base) ? url : trimSlash(server) + url.substring(base.length());
    }

    private static String trimSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
