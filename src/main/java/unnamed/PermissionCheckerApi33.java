package unnamed;

public class PermissionCheckerApi33 extends PermissionCheckerBase {
    public PermissionCheckerApi33() {
        super(33);
    }
}
