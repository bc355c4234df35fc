package unnamed;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Applies a NetConfig to the client and Retrofit builders: Gson bodies, and the base redirect of the setting. */
public final class ConfigAction {
    public final NetConfig config;

    public ConfigAction(NetConfig config) {
        this.config = config;
    }

    public void invoke(OkHttpClient.Builder client, Retrofit.Builder retrofit) {
        client.addInterceptor(new BaseUrlInterceptor(config.baseUrl));
        retrofit.addConverterFactory(GsonConverterFactory.create());
    }
}
