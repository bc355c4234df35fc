package unnamed;

/**
 * Told of the DLNA renderer's actions; type 1 is the DLNA renderer. The notify helpers reach the
 * listener registered in CallbackRegistry; callers check that there is one.
 */
public interface RenderListener {
    void onMediaSet(int type);

    void onPlay(int type);

    void onStop(int type);

    static void notifyMediaSet(int type) {
        CallbackRegistry.INSTANCE.callback.onMediaSet(type);
    }

    static void notifyPlay(int type) {
        CallbackRegistry.INSTANCE.callback.onPlay(type);
    }

    static void notifyStop(int type) {
        CallbackRegistry.INSTANCE.callback.onStop(type);
    }
}
