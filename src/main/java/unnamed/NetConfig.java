package unnamed;

/** The settings OkNetClient.setup takes: the base the API service answers at. */
public final class NetConfig {
    public final String baseUrl;

    public NetConfig(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
