package unnamed;

/**
 * Told the outcome of a permission request: granted or not, or denied (permanently when the
 * user asked not to be asked again).
 */
public interface PermissionCallback {
    void onGranted(boolean isGranted);

    void onDenied(boolean permanently);
}
