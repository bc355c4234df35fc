package unnamed;

/** Device-name upkeep of the home screen. */
public final class DeviceNameConfigKt {
    private DeviceNameConfigKt() {
    }

    /** Back on the home screen: the device name is recomputed, so a changed name shows at once. */
    public static void onHomeResumed() {
        CastHelper.getDeviceName();
    }

    /** The app's config store (CastHelper's scope). */
    public static final AppScope config = CastHelper.scope;

    /** Location was refused: the device name shown is recomputed, as on the home screen's resume. */
    public static void onPermissionDenied() {
        CastHelper.getDeviceName();
    }
}
