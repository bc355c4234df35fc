package unnamed;

public class PermissionCheckerApi30 extends Headers {
    public PermissionCheckerApi30() {
        super(30);
    }
}
