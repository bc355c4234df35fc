package unnamed;

/**
 * Binds one side (view or state) of a XileCastService's ButlerController back to it.
 */
public final class ControllerBinding extends TextureHolder {
    public final ButlerController controller;

    public ControllerBinding(ButlerController controller) {
        this.controller = controller;
    }
}
