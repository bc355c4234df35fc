package unnamed;

/**
 * Told of the DLNA renderer's actions; type 1 is the DLNA renderer. The notify helpers reach the
 * listener registered in RenderListenerHolder; callers check that there is one.
 */
public interface RenderListener {
    void onMediaSet(int type);

    void onPlay(int type);

    void onStop(int type);

    static void notifyMediaSet(int type) {
        RenderListenerHolder.INSTANCE.callback.onMediaSet(type);
    }

    static void notifyPlay(int type) {
        RenderListenerHolder.INSTANCE.callback.onPlay(type);
    }

    static void notifyStop(int type) {
        RenderListenerHolder.INSTANCE.callback.onStop(type);
    }
}
