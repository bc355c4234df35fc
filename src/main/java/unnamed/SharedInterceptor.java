package unnamed;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Logs each API call: method, URL, status and time taken. One instance serves every client. */
public final class SharedInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        Log.d("OkNet", request.method() + " " + request.url() + " -> " + response.code() + " ("
                + (System.nanoTime() - start) / 1_000_000L + " ms)");
        return response;
    }
}
