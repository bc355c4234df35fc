package unnamed;

public class PermissionCheckerApi26 extends Headers {
    public PermissionCheckerApi26() {
        super(26);
    }
}
