package unnamed;

public class PermissionCheckerApi31 extends Headers {
    public PermissionCheckerApi31() {
        super(31);
    }
}
