package unnamed;

/**
 * What a request or a pool is built from; kind tells which. request is the object it serves: the
 * upload's HttpRequestContext, or (kinds 22, 23) the owner whose pool this factory fills
 * (StatusHolder, SceneTransitions).
 */
public final class RequestContext {
    public final int kind;
    public final Object request;

    public RequestContext(int kind, Object request) {
        this.kind = kind;
        this.request = request;
    }
}
