package unnamed;

import com.sydavex.cast.App;

/** Access to the running Application. */
public final class AppProvider {
    private AppProvider() {
    }

    public static App getApp() {
        return App.instance;
    }
}
