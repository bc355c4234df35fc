package unnamed;

public class PermissionCheckerApi26 extends PermissionCheckerBase {
    public PermissionCheckerApi26() {
        super(26);
    }
}
