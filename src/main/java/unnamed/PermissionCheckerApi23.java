package unnamed;

public class PermissionCheckerApi23 extends Headers {
    public PermissionCheckerApi23() {
        super(23);
    }
}
