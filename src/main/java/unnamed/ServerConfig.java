package unnamed;

/** What CastServer.init starts the receivers with: the name they announce. */
public final class ServerConfig {
    public final String deviceName;

    private ServerConfig(String deviceName) {
        this.deviceName = deviceName;
    }

    public static ServerConfig create() {
        return new ServerConfig(CastHelper.getDeviceName());
    }
}
