package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Retrofit;

/**
 * The shared Retrofit of the API service and the services made from it, one per interface.
 * setup hands over the settings; ServiceLocator(1) builds the Retrofit from them on first use.
 */
public final class OkNetClient {
    public static volatile boolean configured;
    public static volatile NetConfig pendingConfig;
    public static volatile Retrofit mRetrofit;
    public static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static void setup(NetConfig config) {
        pendingConfig = config;
    }
}
