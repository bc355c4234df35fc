package unnamed;

public class PermissionCheckerApi29 extends PermissionCheckerBase {
    public PermissionCheckerApi29() {
        super(29);
    }
}
