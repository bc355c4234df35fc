package unnamed;

public class PermissionCheckerApi23 extends PermissionCheckerBase {
    public PermissionCheckerApi23() {
        super(23);
    }
}
