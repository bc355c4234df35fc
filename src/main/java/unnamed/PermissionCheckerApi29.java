package unnamed;

public class PermissionCheckerApi29 extends Headers {
    public PermissionCheckerApi29() {
        super(29);
    }
}
