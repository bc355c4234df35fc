package unnamed;

public class PermissionCheckerApi28 extends Headers {
    public PermissionCheckerApi28() {
        super(28);
    }
}
