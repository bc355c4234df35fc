package unnamed;

/**
 * Listener type IjkVideoView.setOnRenderCallback accepts; the view keeps none.
 */
public interface RenderCallback {
}
