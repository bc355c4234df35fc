package unnamed;

/** The settings store the start-up applies. */
public final class SettingsProvider {
    private SettingsProvider() {
    }

    public static PlayerPrefs get() {
        return AppGlobals.settings;
    }
}
