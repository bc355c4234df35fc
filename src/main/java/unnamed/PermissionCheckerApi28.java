package unnamed;

public class PermissionCheckerApi28 extends PermissionCheckerBase {
    public PermissionCheckerApi28() {
        super(28);
    }
}
