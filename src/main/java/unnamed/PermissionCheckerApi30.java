package unnamed;

public class PermissionCheckerApi30 extends PermissionCheckerBase {
    public PermissionCheckerApi30() {
        super(30);
    }
}
