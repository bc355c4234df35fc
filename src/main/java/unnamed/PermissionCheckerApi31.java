package unnamed;

public class PermissionCheckerApi31 extends PermissionCheckerBase {
    public PermissionCheckerApi31() {
        super(31);
    }
}
