package unnamed;

/** The device's cast name, kept in the app settings under "device_name". */
public final class DeviceNames {
    /** The settings that hold the name. */
    public static final LazyValue instance = new LazyValue(() -> AppGlobals.settings);

    /**
     * The stored name as resolveDeviceName accepts it; a name it replaces (none stored yet, or a
     * generic one) is stored, so the suffixed default stays the same from then on.
     */
    public static String getDefaultName() {
        PlayerPrefs settings = (PlayerPrefs) instance.getValue();
        synchronized (AppGlobals.INSTANCE) {
            String stored = settings.preferences.getString("device_name", "");
            String name = AppGlobals.INSTANCE.resolveDeviceName(stored == null ? "" : stored);
            if (!name.equals(stored)) {
                PlayerPrefs.putString(settings, "device_name", name);
            }
            return name;
        }
    }
}
