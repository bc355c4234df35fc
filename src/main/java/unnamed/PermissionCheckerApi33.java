package unnamed;

public class PermissionCheckerApi33 extends Headers {
    public PermissionCheckerApi33() {
        super(33);
    }
}
