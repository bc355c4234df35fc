package unnamed;

/** Applies the stored settings at start-up: the receiver's name and hardware address are made and stored on first run. */
public final class ConfigLoader {
    private ConfigLoader() {
    }

    public static void apply(PlayerPrefs prefs) {
        prefs.getName();
        prefs.getHwAddress();
    }
}
